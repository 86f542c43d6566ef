/*
 * Callbacks that match the Activity lifecycle and input methods; onKeyDown returns whether the key
 * was handled, and Lksdk reports false when no listener is set.
 */
package com.seltedor.sdk;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * Activity lifecycle and key events that Lksdk hands on to the channel bridge.
 */
public interface IActivityListener {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);
}
