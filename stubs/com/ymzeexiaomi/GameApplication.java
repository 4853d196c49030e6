/*
 * Stand-in for the channel SDK's application base class (the SDK is not served). It adds nothing
 * to Application.
 */
package com.ymzeexiaomi;

import android.app.Application;

public class GameApplication extends Application {
}
