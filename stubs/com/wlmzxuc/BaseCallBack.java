/*
 * Stand-in for the channel SDK (not the real SDK): a plain replacement so that the app runs here.
 */
package com.wlmzxuc;

/**
 * Answer of an extended channel function.
 */
public interface BaseCallBack {

    void onSuccess(Object... args);

    void onFailed(Object... args);
}
