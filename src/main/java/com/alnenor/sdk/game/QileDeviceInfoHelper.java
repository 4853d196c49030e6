package com.alnenor.sdk.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * The app, platform and channel ids, read once from the manifest's meta-data, and the device
 * model.
 */
public class QileDeviceInfoHelper {
    private static final QileDeviceInfoHelper instance = new QileDeviceInfoHelper();
    private String appID = "";
    private String platID = "";
    private String channelID = "";

    public static QileDeviceInfoHelper inst() {
        return instance;
    }

    public void init(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appID = metaValue(metaData, "QILE_APP_ID");
            platID = metaValue(metaData, "QILE_PLAT_ID");
            channelID = metaValue(metaData, "QILE_CHANNEL_ID");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("qilegame", "no meta-data", e);
        }
    }

    // aapt stores a value made of digits as a number, so each is read back as text.
    private static String metaValue(Bundle metaData, String key) {
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public String getAppID() {
        return appID;
    }

    public String getPlatID() {
        return platID;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getMobileType() {
        return Build.MODEL;
    }
}
