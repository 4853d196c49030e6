/*
 * Stand-in for one of the channel SDK's listeners (the SDK is not served).
 */
package com.ymzeexiaomi.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String msg, String code);
}
