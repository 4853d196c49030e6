/*
 * Stand-in for the channel SDK's generic callback (the SDK is not served).
 */
package com.ymzeexiaomi;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
