/*
 * Runs the app under Robolectric from a command line, with no device, by having JUnit run its one
 * test method. launch() repeats Android's start: it resolves the launcher intent, sets up that
 * activity, runs the looper to its end so the splash starts the next activity, and then sets up
 * that one; the tests reuse it. session() turns each input line into a reflective call. After each
 * call it idles the looper, grants any new permission request, and prints started activities, new
 * toasts and clipboard changes. It stops when the process is killed or input ends, and the exit
 * status is 0 only if the run succeeded.
 */
package com.alnenor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;

import com.alnenor.sdk.game.CallbackCenterUnity;
import com.alnenor.sdk.open.QilePlugin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * The start: runs the app under Robolectric as Android does, from the launcher through the splash
 * into the activity it opens, then plays the part of Unity's scripts. Each line of standard input
 * is one call, "CallbackCenterUnity.method [args]" or "QilePlugin.method [args]", the arguments a
 * JSON array (a JSON object is passed on as its text).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * getLastRequestedPermission keeps returning the same request after later lines, so the
     * request already answered is kept here to avoid answering it twice.
     */
    private ShadowActivity.PermissionsRequest answered;

    public static void main(String[] args) {
        // Makes ShadowLog print to standard output, so the Unity and ChannelSdk log lines appear
        // alongside the session's own output.
        System.setProperty("robolectric.logging", "stdout");
        // JUnitCore runs session under RobolectricTestRunner, which is what provides the Android
        // environment; calling session directly would have none.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Starts the activity that the manifest's launcher intent resolves to, runs its splash to the
     * end and returns the activity it started, created and resumed.
     */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // setup creates, starts and resumes the activity and makes it visible before the
        // controller is returned.
        return Robolectric.buildActivity(activityClass(next), next).setup();
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component named in the intent is not an
        // Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    @Test
    public void session() throws Exception {
        Activity activity = launch().get();
        System.out.println("started: " + activity.getClass().getName() + " created and resumed");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Prints each new clip; for example the line CallbackCenterUnity.copyString ["x"] leads to
        // "clipboard: x".
        clipboard.addPrimaryClipChangedListener(() ->
                System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // The count is taken before the call, so only a toast shown while handling this line
            // is printed.
            int toasts = ShadowToast.shownToastCount();
            try {
                Object value = call(line);
                System.out.println("-> " + value);
            } catch (InvocationTargetException e) {
                System.out.println("!! " + e.getCause());
            } catch (Exception e) {
                System.out.println("!! " + e);
            }
            // Work that the call posted runs before its effects are inspected below.
            shadowOf(Looper.getMainLooper()).idle();
            answerPermissionRequest();
            // Drains the queue of started intents, so each one is printed once.
            for (Intent opened; (opened = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("activity started: " + opened.getAction() + " " + opened.getDataString());
            }
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // A killed process ends the session, and main then exits with the JUnit result.
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                System.out.println("process killed");
                return;
            }
        }
    }

    /** Runs one line's call and gives its return value. */
    private static Object call(String line) throws Exception {
        // For example, CallbackCenterUnity.callSdkInfo [1, "", "GameRoot"] gives the name
        // CallbackCenterUnity.callSdkInfo and an array of three arguments.
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        // A line with no space gets no arguments. Text that is not a JSON array throws, and
        // session prints the exception after "!!".
        JSONArray args = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
        // With no dot, indexOf gives -1, which is clamped to 0; the owner is then "", and the line
        // is rejected below.
        String owner = name.substring(0, Math.max(name.indexOf('.'), 0));
        Object target;
        if (owner.equals("QilePlugin")) {
            target = QilePlugin.inst();
        } else if (owner.equals("CallbackCenterUnity")) {
            target = null;
        } else {
            throw new IllegalArgumentException("not CallbackCenterUnity.method or QilePlugin.method: " + name);
        }
        // The +1 skips the dot after the owner.
        String methodName = name.substring(owner.length() + 1);
        Class<?> type = target == null ? CallbackCenterUnity.class : QilePlugin.class;
        // Overloads are told apart only by their number of parameters; the first declared method
        // that matches the name and count is called.
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    Object arg = args.get(i);
                    if (types[i] == int.class) {
                        // A JSON number is cut to an int, so 6.5 is passed as 6.
                        values[i] = ((Number) arg).intValue();
                    } else if (types[i] == boolean.class) {
                        values[i] = arg;
                    } else {
                        // Every other parameter gets text: a JSON object is passed as its JSON
                        // string, 5 as "5", and JSON null as null.
                        values[i] = arg == JSONObject.NULL ? null : arg.toString();
                    }
                }
                // This lets the line reach private methods as well.
                method.setAccessible(true);
                // target is null for CallbackCenterUnity, whose methods are called as statics.
                return method.invoke(target, values);
            }
        }
        throw new NoSuchMethodException(name + " with " + args.length() + " arguments");
    }

    /** A permission request that a call made is answered as a user tapping Allow would. */
    private void answerPermissionRequest() {
        // The plugin's activity is the one asked, since the request is made on that activity.
        Activity activity = QilePlugin.inst().getActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        System.out.println("permissions allowed: " + String.join(", ", request.requestedPermissions));
        // Granting on the shadow application first means that later permission checks also pass,
        // before the result is delivered.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // PERMISSION_GRANTED is 0.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }
}
