package com.alipay.sdk.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The two keys of this install that its tid row is kept under: the package name and the Android
 * id.
 */
public final class a {
    private final String firstKey;
    private final String secondKey;

    private a(String firstKey, String secondKey) {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    public static a a(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new a(context.getPackageName(), androidId == null ? "" : androidId);
    }

    public String a() {
        return firstKey;
    }

    public String b() {
        return secondKey;
    }
}
