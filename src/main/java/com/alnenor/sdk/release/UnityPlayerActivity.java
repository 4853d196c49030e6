/*
 * Hosts the Unity player and passes Activity lifecycle, input and permission events to it and to
 * the ymzeexiaomi Sdk singleton. onCreate first closes a duplicate launcher start. It then hands
 * this Activity to QilePlugin, registers the SDK listeners and initialises the SDK before
 * super.onCreate, and only then builds the UnityPlayer as the content view. The permission result
 * ends the agreement step that QilePlugin.getagreement opens, through the agreementstate field
 * shared in UserInfoManager.
 */
package com.alnenor.sdk.release;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.alnenor.sdk.game.CallbackCenterUnity;
import com.alnenor.sdk.game.QileDeviceInfoHelper;
import com.alnenor.sdk.game.UserInfoManager;
import com.alnenor.sdk.open.QilePlugin;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.ymzeexiaomi.Sdk;

import java.util.List;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {

    /**
     * Created at the end of onCreate; it stays null on the early-finish path, which onDestroy
     * allows for.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Per-instance guard, so initGameNotify registers listeners and initialises the SDK at most
     * once for this Activity object.
     */
    private boolean initnotify = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Lists this package's launcher activities only to log their names and flags; the list has
        // no effect on what follows.
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveinfo = packageManager.queryIntentActivities(intent,0);
        for (int i=0;i<resolveinfo.size();i++)
        {
            Log.i("qilegame", "onCreate: "+resolveinfo.get(i).activityInfo.name+" "+resolveinfo.get(i).activityInfo.flags);
        }

        //不是任务根且由启动器打开时直接关闭
        if (!isTaskRoot()) {
            // A launcher launch that is not the task root (the game already runs below it) closes
            // here, before Unity or the SDK is set up.
            String action = getIntent().getAction();
            Log.i("qilegame", "onCreate: action "+action);
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        }


        // Setup activity layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The window feature above has to be requested before setContentView. The "unity" extra
        // goes through updateUnityCommandLineArguments and is written back into the launch intent
        // before the UnityPlayer is created.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        // QilePlugin must hold this Activity before initGameNotify, because the login listener and
        // later SDK calls use it.
        QileDeviceInfoHelper.inst().init(getApplicationContext());
        QilePlugin.inst().init(this);

        initGameNotify();

        // super.onCreate runs after SDK init, and Sdk.onCreate follows it, before the player is
        // built.
        super.onCreate(savedInstanceState);

        Sdk.getInstance().onCreate(this);


        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
    /**
     * Hook for subclasses; the default returns the argument unchanged, null included.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
    @Override
    public void onUnityPlayerUnloaded() {
        // Unloading Unity sends the whole task to the background rather than finishing this
        // Activity.
        moveTaskToBack(true);
    }
    public void onUnityPlayerQuitted() {
        // Quitting Unity ends the whole process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    protected void onNewIntent(Intent intent)
    {
        // setIntent makes later getIntent calls return the new intent, and it runs before Unity
        // and the SDK receive it.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        Sdk.getInstance().onNewIntent(intent);

    }
    protected void onStop()
    {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this,requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and requestCode is not. Granted or not, a
        // pending state 1 reports dogetagreementsucc once and moves to 2, so a repeated result
        // reports nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(UserInfoManager.inst().agreementstate==1)
            {
                CallbackCenterUnity.CallUnity(CallbackCenterUnity.BackMethod.dogetagreementsucc.GetType(), UserInfoManager.inst().getUserjson());
                UserInfoManager.inst().agreementstate=2;
            }
        } else {
            if(UserInfoManager.inst().agreementstate==1) {
                CallbackCenterUnity.CallUnity(CallbackCenterUnity.BackMethod.dogetagreementsucc.GetType(), UserInfoManager.inst().getUserjson());
                UserInfoManager.inst().agreementstate=2;
            }
        }
    }
    /**
     * Listeners are registered before Sdk.init, so the InitNotifier is in place when
     * initialisation reports.
     */
    private void initGameNotify(){

        if (!initnotify)
        {
            initnotify = true;
            String appId = "YOUR_APP_ID";
            String appKey = "YOUR_APP_KEY";
            QilePlugin.inst().initQkNotifiers();
            Sdk.getInstance().init(UnityPlayerActivity.this,appId,appKey);
        }
    }
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level triggers Unity's low-memory handling; other levels go to
        // super alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
            mUnityPlayer.lowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to Unity. Other key events go through super, which
        // dispatches them to onKeyDown and onKeyUp below, and those inject them into Unity.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)        { return mUnityPlayer.injectEvent(event); }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)        { return mUnityPlayer.injectEvent(event); }
    @Override
    public boolean onTouchEvent(MotionEvent event)        { return mUnityPlayer.injectEvent(event); }
    @Override
    public boolean onGenericMotionEvent(MotionEvent event)        { return mUnityPlayer.injectEvent(event); }

    @Override
    protected void onDestroy ()
    {
        // The Unity player, if one was made, is destroyed before super and the SDK receive onDestroy.
        if (mUnityPlayer != null) mUnityPlayer.destroy();
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        // Unity pauses after super and before the SDK; onResume below follows the same order.
        mUnityPlayer.pause();
        Sdk.getInstance().onPause(this);
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        Sdk.getInstance().onResume(this);
    }
}
