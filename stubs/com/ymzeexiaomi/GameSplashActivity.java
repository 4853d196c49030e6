/*
 * Stand-in for the channel SDK's splash screen (the SDK is not served): a plain view in the
 * subclass's colour, then onSplashStop() after a short delay.
 */
package com.ymzeexiaomi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public abstract class GameSplashActivity extends Activity {
    public static final long SPLASH_MILLIS = 1000;

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Log.i(Sdk.TAG, "splash stop");
            onSplashStop();
        }, SPLASH_MILLIS);
    }
}
