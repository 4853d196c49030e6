/*
 * Application class whose onCreate only runs the parent SDK application's onCreate.
 */
package com.alnenor.sdk.open;

public class GameApplication extends com.ymzeexiaomi.GameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
