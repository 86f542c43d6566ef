/*
 * Stand-in for the channel SDK (not the real SDK): a plain replacement so that the app runs here.
 */
package com.wlmzxuc.notifier;

import com.wlmzxuc.entity.UserInfo;

public interface LoginNotifier {

    void onSuccess(UserInfo userInfo);
    void onCancel();
    void onFailed(String message, String trace);
}
