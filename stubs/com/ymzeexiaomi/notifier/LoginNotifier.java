/*
 * Stand-in for one of the channel SDK's listeners (the SDK is not served).
 */
package com.ymzeexiaomi.notifier;

import com.ymzeexiaomi.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String msg, String code);

    void onCancel();
}
