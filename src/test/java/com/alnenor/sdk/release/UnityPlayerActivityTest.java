/*
 * Checks the app's start and the activity that hosts Unity. The launcher intent resolves to
 * SplashActivity, which shows a white view; once its posted tasks run, it finishes and starts
 * UnityPlayerActivity. That activity becomes UnityPlayer.currentActivity and the SDK logs its init
 * line under qilesdk. The tests also check that a launcher launch which is not its task's root is
 * closed before any setup, and that lifecycle calls and input reach both Unity and the channel
 * SDK. Both are read back from the captured log by tag.
 */
package com.alnenor.sdk.release;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alnenor.sdk.open.GameApplication;
import com.alnenor.start.Start;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /**
     * Keeps only the first word of each message; for example "injectEvent ..." becomes
     * "injectEvent", so the lists compare event names only.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg.split(" ")[0]);
        }
        return messages;
    }

    @Test
    public void launcherOpensWhiteSplashThenUnityPlayerActivityWithSdkReady() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application class that the manifest names.
        assertTrue(app instanceof GameApplication);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // runToEndOfTasks also runs delayed tasks, so whatever the splash posts in order to move
        // on has run before the checks.
        shadowOf(getMainLooper()).runToEndOfTasks();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());

        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        assertFalse(activity.isFinishing());
        assertSame(activity, UnityPlayer.currentActivity);
        // The SDK's init-success line shows that the activity initialised it during setup.
        assertTrue(logs("qilesdk").contains("初始化成功"));
    }

    @Test
    public void notTaskRootClosesOnlyALauncherLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> created = new ArrayList<>();
        // Records each created activity, to show that the closed launch creates no other activity,
        // such as the splash.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { created.add(activity); }
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
        // ACTION_MAIN with CATEGORY_LAUNCHER is what marks this as a launcher launch.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, UnityPlayerActivity.class);
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, launcher);
        // Set before create, because the task-root check is made while the activity is being
        // created.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        assertEquals(List.of(controller.get()), created);
        // Neither the Unity player nor the SDK was set up before the activity finished.
        assertNull(controller.get().mUnityPlayer);
        assertFalse(logs("qilesdk").contains("初始化成功"));
        controller.destroy();

        // Opened by the splash, in the same task.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, new Intent(app, UnityPlayerActivity.class));
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertFalse(controller.get().isFinishing());
        assertTrue(logs("qilesdk").contains("初始化成功"));
    }

    @Test
    public void lifecycleAndInputReachUnityAndTheSdk() throws Exception {
        ActivityController<? extends Activity> controller = Start.launch();
        UnityPlayerActivity activity = (UnityPlayerActivity) controller.get();
        ShadowLog.clear();

        // Runs a full background and foreground cycle before the other callbacks are called one by
        // one.
        controller.pause().stop().restart().resume();
        activity.onNewIntent(new Intent("again"));
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // This constructor builds an ACTION_MULTIPLE event that carries the characters "ab".
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        controller.pause().stop().destroy();

        // Unity sees only pause and resume from the cycle, not stop, restart or start. The three
        // memory calls give two lowMemory entries, and the key down, multiple-key and touch events
        // give one injectEvent each.
        assertEquals(List.of("pause", "resume", "newIntent", "lowMemory", "lowMemory", "configurationChanged",
                "windowFocusChanged", "injectEvent", "injectEvent", "injectEvent", "pause", "destroy"), logs("Unity"));
        // The SDK gets each lifecycle step and the activity result, but none of the memory,
        // configuration, focus or input calls.
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult", "onPause", "onStop", "onDestroy"), logs("ChannelSdk"));
    }
}
