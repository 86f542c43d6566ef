/*
 * A process-wide singleton, created on the first getInstance call and kept in a static field; this
 * is why tests reset it by reflection. Each on* method forwards to the listener given to
 * setActivityCallback, or does nothing while no listener is set.
 */
package com.seltedor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Keeps the host activity and hands its lifecycle and key events to the listener that the channel
 * bridge registered.
 */
public class Lksdk {

    private static Lksdk instance;

    private Activity activity;

    private IActivityListener activityListener;

    public static Lksdk getInstance() {
        if (instance == null) {
            instance = new Lksdk();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding.
     */
    public void setActivityCallback(IActivityListener listener) {
        activityListener = listener;
    }

    public void onCreate() {
        if (activityListener != null) {
            activityListener.onCreate();
        }
    }

    public void onStart() {
        if (activityListener != null) {
            activityListener.onStart();
        }
    }

    public void onResume() {
        if (activityListener != null) {
            activityListener.onResume();
        }
    }

    public void onPause() {
        if (activityListener != null) {
            activityListener.onPause();
        }
    }

    public void onStop() {
        if (activityListener != null) {
            activityListener.onStop();
        }
    }

    public void onRestart() {
        if (activityListener != null) {
            activityListener.onRestart();
        }
    }

    public void onDestroy() {
        if (activityListener != null) {
            activityListener.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityListener != null) {
            activityListener.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityListener != null) {
            activityListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Without a listener this returns false, so the caller treats the key as unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return activityListener != null && activityListener.onKeyDown(keyCode, event);
    }
}
