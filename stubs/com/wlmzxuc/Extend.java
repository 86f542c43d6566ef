/*
 * Stand-in for the channel SDK (not the real SDK): a plain replacement so that the app runs here.
 */
package com.wlmzxuc;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Extended channel functions. Function 105, the real-name query, is supported only once a real-name
 * answer has been given to the stand-in.
 */
public class Extend {

    public static final int FUNCTION_REAL_NAME = 105;

    private static final Extend instance = new Extend();

    private JSONObject realNameAnswer;
    private boolean realNameSucceeds;

    public static Extend getInstance() {
        return instance;
    }

    /** Sets the answer of the real-name query, or null when the channel does not offer it. */
    public void setRealNameAnswer(JSONObject answer, boolean succeeds) {
        realNameAnswer = answer;
        realNameSucceeds = succeeds;
    }

    public boolean isFunctionSupported(int function) {
        return function == FUNCTION_REAL_NAME && realNameAnswer != null;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int function, BaseCallBack callBack) {
        if (!isFunctionSupported(function)) {
            callBack.onFailed(new JSONObject());
        } else if (realNameSucceeds) {
            callBack.onSuccess(realNameAnswer);
        } else {
            callBack.onFailed(realNameAnswer);
        }
    }

    /** No channel type is set in this build. */
    public int getChannelType() {
        return 0;
    }
}
