/*
 * Stand-in for the channel SDK's billing (the SDK is not served): it logs the order and the role
 * and always answers unpaid.
 */
package com.ymzeexiaomi;

import android.app.Activity;
import android.util.Log;

import com.ymzeexiaomi.entity.GameRoleInfo;
import com.ymzeexiaomi.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i(Sdk.TAG, "pay " + orderInfo + " role " + roleInfo);
        Platform.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "-1");
    }
}
