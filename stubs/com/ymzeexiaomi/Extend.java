/*
 * Stand-in for the channel SDK's optional functions (the SDK is not served). No function is
 * supported until a test's own call sets the payload that it answers with.
 */
package com.ymzeexiaomi;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Extend {
    private static final Extend INSTANCE = new Extend();
    private final Map<Integer, Object[]> answers = new HashMap<>();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public boolean isFunctionSupported(int functionType) {
        return answers.containsKey(functionType);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionType, BaseCallBack callBack) {
        Log.i(Sdk.TAG, "callFunction " + functionType);
        if (answers.containsKey(functionType)) {
            callBack.onSuccess(answers.get(functionType));
        }
    }

    /** For tests: the payload that the function answers with; null makes it unsupported again. */
    public void setAnswer(int functionType, Object[] payload) {
        if (payload == null) {
            answers.remove(functionType);
        } else {
            answers.put(functionType, payload);
        }
    }
}
