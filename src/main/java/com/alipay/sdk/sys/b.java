package com.alipay.sdk.sys;

import android.content.Context;

/**
 * Process-wide settings; the caller sets the context that the tid store works in.
 */
public final class b {
    private static final b instance = new b();
    // Application context
    public Context context;

    private b() {
    }

    public static b a() {
        return instance;
    }
}
