/*
 * Stand-in for one of the channel SDK's listeners (the SDK is not served).
 */
package com.ymzeexiaomi.notifier;

public interface PayNotifier {
    void onSuccess(String orderId, String msg, String code);

    void onFailed(String orderId, String msg, String code);

    void onCancel(String orderId);
}
