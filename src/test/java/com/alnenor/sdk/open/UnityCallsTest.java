/*
 * Drives the plugin the way Unity's scripts would: CallbackCenterUnity.callSdkInfo gets a method
 * code, a JSON string and a target object, and then the main looper is idled so posted work
 * finishes. What reached Unity and what the channel SDK was asked are both read back from
 * Robolectric's captured log, under the tags Unity and ChannelSdk. Each test begins from a
 * launched activity that has been logged out with code 2 and has an empty log. The codes used here
 * are 1 login, 2 logout, 3 exit, 4 pay, 5 to 7 role reports and 8 agreement.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import com.alnenor.sdk.game.CallbackCenterUnity;
import com.alnenor.sdk.game.UserInfoManager;
import com.alnenor.start.Start;
import com.ymzeexiaomi.Extend;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Unity's calls on CallbackCenterUnity and QilePlugin, and what Unity and the SDK receive. */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {
    private static final String TARGET = "GameRoot";
    /**
     * A role in the game's lowercase keys. ROLE_FIELDS is the same role as the SDK's field names
     * print it; for example "rolename":"Ann" appears as gameRoleName=Ann, and "viplv":"1" appears
     * as vipLevel=1.
     */
    private static final String ROLE = "{\"serverid\":\"s2\",\"servername\":\"S2\",\"rolename\":\"Ann\","
            + "\"roleid\":\"r3\",\"balance\":\"50\",\"viplv\":\"1\",\"level\":\"9\",\"partname\":\"P\","
            + "\"createtime\":\"100\",\"gender\":\"f\",\"power\":\"77\",\"partyid\":\"p1\",\"professionid\":\"2\","
            + "\"professionname\":\"mage\",\"partyroleid\":\"3\",\"partyrolename\":\"chief\",\"friendlist\":\"[]\"}";
    private static final String ROLE_FIELDS = "{serverID=s2, serverName=S2, gameRoleName=Ann, gameRoleID=r3, "
            + "gameBalance=50, vipLevel=1, gameUserLevel=9, partyName=P, roleCreateTime=100, gameRoleGender=f, "
            + "gameRolePower=77, partyId=p1, professionId=2, profession=mage, partyRoleId=3, partyRoleName=chief, "
            + "friendlist=[]}";
    private Activity activity;

    @Before
    public void launchSignedOut() throws Exception {
        activity = Start.launch().get();
        // UserInfoManager is a process-wide singleton, so this logout clears any user that the
        // launch or an earlier test signed in. Clearing the log then drops the callback the logout
        // caused.
        call(2, "");
        ShadowLog.clear();
    }

    @After
    public void unsupportAntiAddiction() {
        // Resets the answer that antiAddictionAnswerDecidesTheLogin sets for 105, so the logins in
        // the other tests do not depend on it.
        Extend.getInstance().setAnswer(105, null);
    }

    private static void call(int method, String info) {
        CallbackCenterUnity.callSdkInfo(method, info, TARGET);
        // Work that callSdkInfo posts to the main thread runs here, before any assertion reads the
        // log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Unity received, as "target method message". */
    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // The rest of the line has the form "target method message", for example "GameRoot
            // sdkCallBack {...}".
            if (item.msg.startsWith("UnitySendMessage ")) {
                messages.add(item.msg.substring("UnitySendMessage ".length()));
            }
        }
        return messages;
    }

    private static List<JSONObject> callbacks() throws JSONException {
        List<JSONObject> payloads = new ArrayList<>();
        for (String message : unityMessages()) {
            // Every message has to be an sdkCallBack to TARGET; a LogOut or GameExit message makes
            // this fail.
            assertTrue(message, message.startsWith(TARGET + " sdkCallBack "));
            payloads.add(new JSONObject(message.substring((TARGET + " sdkCallBack ").length())));
        }
        return payloads;
    }

    private static List<Integer> gameMethods() throws JSONException {
        List<Integer> methods = new ArrayList<>();
        for (JSONObject payload : callbacks()) {
            methods.add(payload.getInt("GameMethod"));
        }
        return methods;
    }

    private static JSONObject onlyCallback(int gameMethod) throws JSONException {
        // Fails unless exactly one callback was sent and it has this GameMethod; the failure lists
        // every method that was seen.
        assertEquals(List.of(gameMethod), gameMethods());
        return callbacks().get(0);
    }

    /** What the SDK was asked, the lines that start with prefix. */
    private static List<String> sdkLog(String prefix) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelSdk")) {
            // Matching is by prefix, so "exit" matches any SDK line that begins with those
            // letters.
            if (item.msg.startsWith(prefix)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void loginSendsTheUserWithPlatformAndChannel() throws Exception {
        call(1, "");
        JSONObject user = onlyCallback(2);
        // Besides openid and token, the user JSON sent to Unity carries the platform id and the
        // channel id.
        assertTrue(user.getString("openid").length() > 0);
        assertTrue(user.getString("token").length() > 0);
        assertEquals("1", user.getString("platid"));
        assertEquals("2001", user.getString("channelid"));
    }

    private static List<Integer> loginWithAntiAddictionAnswer(Object[] payload) throws JSONException {
        // Logging out first makes the login below a fresh one. A login while signed in is an
        // account switch, which sends 5 instead.
        call(2, "");
        ShadowLog.clear();
        // Sets what Extend answers for 105 before the login asks it.
        Extend.getInstance().setAnswer(105, payload);
        call(1, "");
        return gameMethods();
    }

    private static JSONObject antiAddiction(boolean realName, boolean resumeGame) throws JSONException {
        return new JSONObject().put("uid", "u1").put("age", 15).put("realName", realName)
                .put("resumeGame", resumeGame).put("other", "");
    }

    @Test
    public void antiAddictionAnswerDecidesTheLogin() throws Exception {
        // resumeGame true gives loginsucc (2), both flags false give logout (3), and an empty
        // answer sends nothing to Unity at all.
        assertEquals(List.of(2), loginWithAntiAddictionAnswer(new Object[]{antiAddiction(false, true)}));
        assertEquals(List.of(3), loginWithAntiAddictionAnswer(new Object[]{antiAddiction(false, false)}));
        assertEquals(List.of(), loginWithAntiAddictionAnswer(new Object[0]));
        // Only the two flags decide; without one of them the user is logged out.
        JSONObject flagsOnly = new JSONObject().put("realName", true).put("resumeGame", false);
        // With realName true, the login succeeds even though resumeGame is false.
        assertEquals(List.of(2), loginWithAntiAddictionAnswer(new Object[]{flagsOnly}));
        // JSONObject.put with null removes the key, and it also changes flagsOnly in place. This
        // answer therefore lacks resumeGame, and the login ends in logout (3) even though realName
        // is true.
        assertEquals(List.of(3), loginWithAntiAddictionAnswer(new Object[]{flagsOnly.put("resumeGame", null)}));
    }

    @Test
    public void logoutSendsLogoutsucc() throws Exception {
        call(2, "");
        // The logout payload holds only GameMethod, so its length is 1.
        assertEquals(1, onlyCallback(3).length());
    }

    @Test
    public void exitIsReportedOnceWithin100MsAndOtherExitCodes() throws Exception {
        // exitshow is static and shared by all tests in the process, so it is set here, before the
        // exits.
        CallbackCenterUnity.exitshow = false;
        call(3, "");
        // This second exit comes within 100 ms of the first one, so it reaches neither Unity nor
        // the SDK.
        call(3, "");
        assertEquals(List.of(4), gameMethods());
        Thread.sleep(150);
        // After 150 ms, which is past the 100 ms window, an exit counts again. Unity then has two
        // exit callbacks and the SDK has two exit calls.
        call(3, "");
        assertEquals(List.of(4, 4), gameMethods());
        assertEquals(2, sdkLog("exit").size());

        // onFinish with only a string neither asks the SDK to exit again nor kills the process.
        CallbackCenterUnity.onFinish("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sdkLog("exit").size());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        Thread.sleep(150);
        // With code 4, onFinish kills the process.
        CallbackCenterUnity.onFinish("", 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void payHandsOrderAndRoleToBilling() throws Exception {
        // extrasParams is built as "10001,uid,roleid,orderid,serverid,goodsid", here
        // 10001,u9,r3,o77,s2,g5. count stays 2 and amount stays 6.5.
        call(4, "{\"orderj\":{\"goodsid\":\"g5\",\"goodsname\":\"Gems\",\"orderid\":\"o77\",\"count\":2,"
                + "\"amount\":6.5,\"goodsdesc\":\"60 gems\",\"uid\":\"u9\",\"roleid\":\"r3\",\"serverid\":\"s2\"},"
                + "\"role\":" + ROLE + "}");
        // Without orderj, the SDK still gets a pay call, with default fields: null strings, count
        // 0 and amount 0.0.
        call(4, "{\"role\":" + ROLE + "}");
        assertEquals(List.of(
                "pay {goodsID=g5, goodsName=Gems, cpOrderID=o77, count=2, amount=6.5, goodsDesc=60 gems, "
                        + "extrasParams=10001,u9,r3,o77,s2,g5} role " + ROLE_FIELDS,
                "pay {goodsID=null, goodsName=null, cpOrderID=null, count=0, amount=0.0, goodsDesc=null, "
                        + "extrasParams=null} role " + ROLE_FIELDS), sdkLog("pay "));
        // Unpaid: nothing goes to Unity.
        assertEquals(List.of(), unityMessages());
    }

    @Test
    public void roleReportsTellCreateFromEnterAndLevelUp() {
        // Only code 5 reports create=true; codes 6 and 7 both send create=false.
        call(5, "{\"role\":" + ROLE + "}");
        call(6, "{\"role\":" + ROLE + "}");
        call(7, "{\"role\":" + ROLE + "}");
        assertEquals(List.of("setGameRoleInfo create=true " + ROLE_FIELDS, "setGameRoleInfo create=false " + ROLE_FIELDS,
                "setGameRoleInfo create=false " + ROLE_FIELDS), sdkLog("setGameRoleInfo"));
    }

    /** Logs in, checks that Unity got loginsucc, and gives the openid; the log starts afresh. */
    private static String logIn() throws JSONException {
        call(1, "");
        String openid = onlyCallback(2).getString("openid");
        ShadowLog.clear();
        return openid;
    }

    @Test
    public void agreementAsksPermissionsAndSendsTheUserOncePerResult() throws Exception {
        String openid = logIn();

        // Since the permissions are not yet granted, code 8 asks for READ_PHONE_STATE and
        // WRITE_EXTERNAL_STORAGE, in that order.
        call(8, "");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // The result is delivered twice for one request, yet only one agreement callback (6) is
        // sent, and it carries the signed-in openid.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(openid, onlyCallback(6).getString("openid"));

        call(8, "");
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // A new request that is answered with a denial still reports the agreement, so 6 is sent
        // whether the user grants or denies. The result reuses the earlier request's code and
        // names.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(List.of(6, 6), gameMethods());

        // Already granted: no request, the agreement is reported at once.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        call(8, "");
        assertEquals(List.of(6, 6, 6), gameMethods());
    }

    @Test
    public void sdkAccountSwitchSendsTheNewUser() throws Exception {
        String first = logIn();
        // A login while signed in is the SDK's account switch.
        call(1, "");
        JSONObject user = onlyCallback(5);
        assertNotEquals(first, user.getString("openid"));
        assertEquals(user.getString("openid"), UserInfoManager.inst().getUserjson().getString("openid"));
    }

    @Test
    public void switchLoginSuccessReplacesTheStoredUserUnlessAKeyIsMissing() throws Exception {
        // cyid and cysid become openid and token, and the platform and channel ids are added. The
        // second argument, "cb", is not checked here.
        QilePlugin.inst().switchLoginSuccess("{\"cyid\":\"c1\",\"cysid\":\"s1\"}", "cb");
        JSONObject sent = onlyCallback(5);
        assertEquals("c1", sent.getString("openid"));
        assertEquals("s1", sent.getString("token"));
        assertEquals("1", sent.getString("platid"));
        assertEquals("2001", sent.getString("channelid"));
        assertEquals("c1", UserInfoManager.inst().getUserjson().getString("openid"));
        assertEquals("s1", UserInfoManager.inst().getUserjson().getString("token"));

        ShadowLog.clear();
        // Without cysid, nothing is sent and the stored user still holds c1.
        QilePlugin.inst().switchLoginSuccess("{\"cyid\":\"c2\"}", "cb");
        assertEquals(List.of(), unityMessages());
        assertEquals("c1", UserInfoManager.inst().getUserjson().getString("openid"));
    }

    @Test
    public void infoGivesChannelIdAndDeviceModelAndUnknownCodesDoNothing() {
        // getSdkInfo(1) gives the channel id and code 2 gives "". callSdkInfo returns true even
        // for the unknown code 99 and sends nothing.
        assertEquals("2001", CallbackCenterUnity.getSdkInfo(1));
        assertEquals(Build.MODEL, CallbackCenterUnity.getDeviceName());
        assertEquals("", CallbackCenterUnity.getSdkInfo(2));
        assertTrue(CallbackCenterUnity.callSdkInfo(99, "", TARGET));
        assertEquals(List.of(), unityMessages());
    }

    @Test
    public void messagesToUnityGoToTheFirstTargetGiven() {
        // @Before already gave TARGET, so this later OtherRoot is ignored, and every message below
        // still goes to GameRoot.
        CallbackCenterUnity.callSdkInfo(2, "", "OtherRoot");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
        CallbackCenterUnity.CallUnityTipCode(7);
        CallbackCenterUnity.Logout();
        CallbackCenterUnity.GameExit();
        // CallUnityTipCode sends an sdkCallBack with tipcode and GameMethod 0. LogOut and GameExit
        // carry an empty message, which leaves the trailing space.
        assertEquals(List.of(TARGET + " sdkCallBack {\"tipcode\":7,\"GameMethod\":0}", TARGET + " LogOut ",
                TARGET + " GameExit "), unityMessages());
    }

    @Test
    public void copyStringPutsTheTextOnTheClipboard() {
        CallbackCenterUnity.copyString("code-123");
        // The clip is read only after the looper is idled, so a copy that was posted to the main
        // thread has run by then.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void updateGameOpensTheUrl() {
        // The started intent is read right away, with no idle.
        CallbackCenterUnity.UpDateGame("https://example.com/game.apk");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/game.apk", opened.getDataString());
    }

    private void installViewerFor(String uri) {
        // Registers an activity for exactly this VIEW intent and URI, so the package manager
        // resolves it; a URI that is not registered resolves to nothing.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.View";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), viewer);
    }

    @Test
    public void gotoMarketTriesTheStoreThenTheWebThenShowsAToast() {
        // With no viewer for either address, nothing is started and a toast is shown.
        CallbackCenterUnity.gotoMarket("1");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("您没安装应用市场和浏览器，请安装后尝试", ShadowToast.getTextOfLatestToast());

        String web = "https://play.google.com/store/apps/details?id=com.alnenor.game";
        // With only the web address resolvable, gotoMarket opens it.
        installViewerFor(web);
        CallbackCenterUnity.gotoMarket("1");
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the market address resolves as well, it is chosen over the web address.
        installViewerFor("market://details?id=com.alnenor.game");
        CallbackCenterUnity.gotoMarket("1");
        assertEquals("market://details?id=com.alnenor.game", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
