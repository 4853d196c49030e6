/*
 * White-background splash screen that opens UnityPlayerActivity when the parent splash stops, then
 * finishes itself so it leaves the back stack.
 */
package com.alnenor.sdk.release;

import android.content.Intent;
import android.graphics.Color;

import com.ymzeexiaomi.GameSplashActivity;

public class SplashActivity extends GameSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        startActivity(new Intent(SplashActivity.this, UnityPlayerActivity.class));
        finish();
    }
}
