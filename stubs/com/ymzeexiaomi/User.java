/*
 * Stand-in for the channel SDK's sign-in service (the SDK is not served). login makes an account
 * with a generated uid and token; a login while one is signed in is the SDK's account switch.
 */
package com.ymzeexiaomi;

import android.app.Activity;
import android.util.Log;

import com.ymzeexiaomi.entity.GameRoleInfo;
import com.ymzeexiaomi.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();
    private UserInfo account;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        boolean switching = account != null;
        account = new UserInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        Log.i(Sdk.TAG, "login " + account.getUID());
        if (switching) {
            Platform.getInstance().getSwitchAccountNotifier().onSuccess(account);
        } else {
            Platform.getInstance().getLoginNotifier().onSuccess(account);
        }
    }

    public void logout(Activity activity) {
        account = null;
        Log.i(Sdk.TAG, "logout");
        Platform.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i(Sdk.TAG, "setGameRoleInfo create=" + isCreateRole + " " + roleInfo);
    }
}
