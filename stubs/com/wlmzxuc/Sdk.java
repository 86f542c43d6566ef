/*
 * Stand-in for the channel SDK (not the real SDK): a plain replacement so that the app runs here.
 */
package com.wlmzxuc;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Initialisation, exit and the activity lifecycle as the channel receives them. The lifecycle
 * calls only log what they got.
 */
public class Sdk {

    static final String TAG = "wlmzxuc";

    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.d(TAG, "init " + productCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().getInitNotifier().onSuccess();
            }
        });
    }

    public void exit(Activity activity) {
        Log.d(TAG, "exit " + activity);
        Platform.getInstance().getExitNotifier().onSuccess();
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart " + activity);
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + activity + " " + requestCode + " " + resultCode);
    }
}
