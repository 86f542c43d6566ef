/*
 * Stand-in for the channel SDK (not the real SDK): a plain replacement so that the app runs here.
 */
package com.wlmzxuc.notifier;

public interface ExitNotifier {

    void onSuccess();
    void onFailed(String message, String trace);
}
