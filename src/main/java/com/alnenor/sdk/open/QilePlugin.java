/*
 * Connects game calls to the ymzeexiaomi SDK singletons and sends SDK results back through
 * CallbackCenterUnity.CallUnity. One lazily created instance holds the Activity given to init. The
 * login, logout, payment, role upload, exit and permission calls pass that Activity on, so init
 * must run before any of them. initQkNotifiers registers the SDK's init, login, logout,
 * switch-account, pay and exit listeners. The login and switch listeners turn the SDK's UserInfo
 * into JSON with userToJson, which also stores it in UserInfoManager for later callbacks to read.
 * Payment and role upload take one JSON string and parse it into the SDK's OrderInfo and
 * GameRoleInfo.
 */
package com.alnenor.sdk.open;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.alnenor.sdk.game.CallbackCenterUnity;
import com.alnenor.sdk.game.QileDeviceInfoHelper;
import com.alnenor.sdk.game.UserInfoManager;
import com.ymzeexiaomi.BaseCallBack;
import com.ymzeexiaomi.Extend;
import com.ymzeexiaomi.Payment;
import com.ymzeexiaomi.Platform;
import com.ymzeexiaomi.Sdk;
import com.ymzeexiaomi.User;
import com.ymzeexiaomi.entity.GameRoleInfo;
import com.ymzeexiaomi.entity.OrderInfo;
import com.ymzeexiaomi.entity.UserInfo;
import com.ymzeexiaomi.notifier.ExitNotifier;
import com.ymzeexiaomi.notifier.InitNotifier;
import com.ymzeexiaomi.notifier.LoginNotifier;
import com.ymzeexiaomi.notifier.LogoutNotifier;
import com.ymzeexiaomi.notifier.PayNotifier;
import com.ymzeexiaomi.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class QilePlugin {
    /**
     * Single shared instance, created on the first inst() call and returned by every later one.
     */
    private static QilePlugin qileSDK;
    private static final Object _lock = new Object();

    /**
     * Checks qileSDK once without the lock and again while holding _lock, so two threads racing on
     * the first call still create only one instance, and later calls skip the lock.
     */
    public static QilePlugin inst() {
        if(qileSDK ==null){
            synchronized (_lock){
                if(qileSDK ==null){
                    qileSDK = new QilePlugin();
                }
            }
        }
        return qileSDK;
    }
    /**
     * Set by init, which UnityPlayerActivity.onCreate calls; it stays null until then, and the SDK
     * calls below pass it on unchanged.
     */
    private Activity _activity;
    public Activity getActivity()
    {
    return _activity;
    }
    public void init(Activity activity)
    {
        _activity=activity;
    }
    private int channelType;
    /**
     * UnityPlayerActivity.initGameNotify calls this before Sdk.init, so the InitNotifier is
     * registered before initialisation can report.
     */
    public void initQkNotifiers() {
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                /**
                 * 初始化成功
                 */
                log("初始化成功");
            }
            @Override
            public void onFailed(String msg, String code) {
                /**
                 * 初始化失败
                 */
                log("初始化失败");
            }
        });
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                /**
                 * 登录成功
                 * userInfo：用户信息
                 */

               //这里判断是否接入防沉迷
                userToJson(userInfo);
                // userToJson runs here for its side effect: it stores the login JSON in
                // UserInfoManager, and both success paths below read it back through getUserjson.
                // When extension function 105 is supported, its callback decides between reporting
                // loginsucc and logging out.
                if (Extend.getInstance().isFunctionSupported(105))
                {
                    Extend.getInstance().callFunctionWithParamsCallBack(_activity, 105, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... objects) {
                            // Only a non-empty result is handled, and its first element is cast to
                            // JSONObject.
                            if (objects != null && objects.length > 0) {
                                JSONObject data = (JSONObject) objects[0];
                                Log.d("qilegame 防沉迷", "==========" + data.toString());
                                try {
                                    String uid = data.optString("uid");//用户uid
                                    int age = data.optInt("age");//用户年龄
                                    boolean realName = data.getBoolean("realName");//是否实名注册
                                    boolean resumeGame = data.getBoolean("resumeGame");//是否允许继续游戏
                                    String other = data.optString("other");//预留字段
                                    // Play goes on if the user is real-name registered or resuming
                                    // is allowed; otherwise, a missing flag included, the user is
                                    // logged out and Unity gets no loginsucc.
                                    if(realName || resumeGame){
                                        //开始游戏
                                        CallbackCenterUnity.CallUnity(CallbackCenterUnity.BackMethod.loginsucc.GetType(), UserInfoManager.inst().getUserjson());
                                    }else{
                                        //退出到登陆界面
                                        logoutsdk();
                                    }


                                } catch (JSONException e) {
                                    // A malformed result also ends in logoutsdk, whose
                                    // LogoutNotifier then reports logoutsucc instead of loginsucc.
                                    logoutsdk();
                                }
                            }
                        }

                        @Override
                        public void onFailed(Object... objects) {

                        }
                    });
                }else{
                    // Without function 105, login success is reported straight away with the JSON
                    // that userToJson has just stored.
                    CallbackCenterUnity.CallUnity(CallbackCenterUnity.BackMethod.loginsucc.GetType(), UserInfoManager.inst().getUserjson());
                }
            }

            @Override
            public void onFailed(String msg, String code) {
                log("登录失败");
            }

            @Override
            public void onCancel() {

            }
        });
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {

                // Reports logoutsucc with a null payload; a rejected real-name check also arrives
                // here by way of logoutsdk.
                CallbackCenterUnity.CallUnity(CallbackCenterUnity.BackMethod.logoutsucc.GetType(),null);
            }
            @Override
            public void onFailed(String msg, String code) {
            }
        });
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                /**
                 * 切换账号成功
                 * userInfo：用户信息
                 */
                JSONObject data = userToJson(userInfo);
                // Unlike login, the switch goes out at once with the new account's JSON, which
                // userToJson has also stored as the current user JSON.
                CallbackCenterUnity.CallUnity(CallbackCenterUnity.BackMethod.switchsucc.GetType(),data);
            }
            @Override
            public void onFailed(String msg, String code) {
            }
            @Override
            public void onCancel() {
            }
        });
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String orderId, String msg, String code) {
                /**
                 * 支付成功
                 * orderId：订单号
                 */
            }
            @Override
            public void onFailed(String orderId, String msg, String code) {
                /**
                 * 支付失败
                 * orderId：订单号
                 */
            }
            @Override
            public void onCancel(String orderId) {
                /**
                 * 支付取消
                 * orderId：订单号
                 */
            }
        });
        // Only a confirmed exit is reported, as exitsucc with a null payload; a cancelled exit
        // sends nothing.
        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                /**
                 * 退出游戏
                 */
              CallbackCenterUnity.CallUnity(CallbackCenterUnity.BackMethod.exitsucc.GetType(),null);
            }
            @Override
            public void onFailed(String msg, String code) {
                /**
                 * 退出取消
                 */
            }
        });
    }
    /**
     * Builds the openid/token/platid/channelid object shared by the login and switch paths and
     * stores it as UserInfoManager's user JSON before returning it. For example, UID "42" and
     * token "t" give {"openid":"42","token":"t","platid":…,"channelid":…}, with the last two read
     * from QileDeviceInfoHelper. If a put throws, the store is skipped, but the partly filled
     * object is still returned.
     */
    JSONObject userToJson(UserInfo userinfo)
    {
        JSONObject data = new JSONObject();
        try {
            data.put("openid", userinfo.getUID());
            data.put("token", userinfo.getToken());
            data.put("platid",QileDeviceInfoHelper.inst().getPlatID());
            data.put("channelid",QileDeviceInfoHelper.inst().getChannelID());
            UserInfoManager.inst().setUserjson(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
    public void log(String msg){
        Log.i("qilesdk", msg);
    }
    /**
     * data holds JSON text with cyid and cysid. These replace the stored user info and
     * go to Unity under the same keys userToJson uses. A missing key skips both the update and the
     * callback.
     */
    void switchLoginSuccess(String data, String unityCallback) {
        /**
         * 切换账号登录成功
         */
            String platid = QileDeviceInfoHelper.inst().getPlatID();
            String channelid = QileDeviceInfoHelper.inst().getChannelID();
            try {
                // The text is parsed and both keys are read before any state changes, so malformed
                // input leaves UserInfoManager untouched and sends nothing.
                JSONObject object=new JSONObject(data);
                String cyid=object.getString("cyid");
                String cysid=object.getString("cysid");
                log("CYSID"+unityCallback+data);
                UserInfoManager.inst().setUserInfo(cyid,cysid);
                JSONObject json=new JSONObject();
                json.put("openid",cyid);
                json.put("token",cysid);
                json.put("platid",platid);
                json.put("channelid",channelid);
                CallbackCenterUnity.CallUnity(CallbackCenterUnity.BackMethod.switchsucc.GetType(),json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }
    public void swtichLogin(int channelType) {
        log("swtichLogin");
    }
    /**
     * Expects {"orderj":{...}} with goodsid, goodsname, orderid, count (int), amount (double),
     * goodsdesc, uid, roleid and serverid. The same string also goes to GetRoleInfo when paying.
     */
    public OrderInfo GetOrderInfo(String data) {
        OrderInfo info = new OrderInfo();
        try {
            JSONObject object=new JSONObject(data);
            JSONObject JSOrder=object.getJSONObject("orderj");

            info.setGoodsID(JSOrder.getString("goodsid"));
            info.setGoodsName(JSOrder.getString("goodsname"));
            info.setCpOrderID(JSOrder.getString("orderid"));
            info.setCount(JSOrder.getInt("count"));
            info.setAmount(JSOrder.getDouble("amount"));
            info.setGoodsDesc(JSOrder.getString("goodsdesc"));
            // Joins six values with commas in a fixed order. For example, app ID "A", uid "u1",
            // roleid "r9", orderid "o5", serverid "s2" and goodsid "g3" give "A,u1,r9,o5,s2,g3".
            info.setExtrasParams(QileDeviceInfoHelper.inst().getAppID()+","+JSOrder.getString("uid")+","+ JSOrder.getString("roleid")+","+
                    JSOrder.getString("orderid")+","+JSOrder.getString("serverid")+","+JSOrder.getString("goodsid"));
        } catch (Exception es) {
        }
        // A missing or mistyped key stops the setters at that key, and the catch returns the
        // partly filled OrderInfo rather than null.
        return info;
    }
    /**
     * Reads the "role" object of the same payload; every field uses getString, so each key must be
     * present. Android's org.json accepts a numeric value there, turning 30 into "30".
     */
    private GameRoleInfo GetRoleInfo(String data) {
        GameRoleInfo info = new GameRoleInfo();
        try {

            JSONObject object=new JSONObject(data);

            JSONObject JSRole = object.getJSONObject("role");
            info.setServerID(JSRole.getString("serverid"));
            info.setServerName(JSRole.getString("servername"));
            info.setGameRoleName(JSRole.getString("rolename"));
            info.setGameRoleID(JSRole.getString("roleid"));
            info.setGameBalance(JSRole.getString("balance"));
            info.setVipLevel(JSRole.getString("viplv"));
            info.setGameUserLevel(JSRole.getString("level"));
            info.setPartyName(JSRole.getString("partname"));
            info.setRoleCreateTime(JSRole.getString("createtime"));
            info.setGameRoleGender(JSRole.getString("gender"));
            info.setGameRolePower(JSRole.getString("power"));
            info.setPartyId(JSRole.getString("partyid"));
            info.setProfessionId(JSRole.getString("professionid"));
            info.setProfession(JSRole.getString("professionname"));
            info.setPartyRoleId(JSRole.getString("partyroleid"));
            info.setPartyRoleName(JSRole.getString("partyrolename"));
            // friendlist is read last, so if only this key is missing, every other role field is
            // already set.
            info.setFriendlist((JSRole.getString("friendlist")));
        } catch (Exception es) {
        }
        // As with GetOrderInfo, a failure returns the object filled up to the first bad key.
        return info;
    }
    /**
     * The one string must hold both "orderj" and "role"; it is parsed twice, once by each builder,
     * before the Activity and both objects go to Payment.
     */
    public void pay(String data) {
        OrderInfo payinfo =GetOrderInfo(data);
        GameRoleInfo roleinfo=GetRoleInfo(data);
        Payment.getInstance().pay(_activity,payinfo,roleinfo);
    }
    public void uplaodrole(String data,boolean isCreateRole) {
        // Takes the same {"role":{...}} shape as pay; isCreateRole is passed to the SDK unchanged.
        User.getInstance().setGameRoleInfo(_activity,GetRoleInfo(data),isCreateRole);
    }
    /**
     * The result comes through the LoginNotifier registered in initQkNotifiers, not as a return
     * value, so the notifiers must be set first.
     */
    public void loginsdk() {
        /**
         * 开始登录
         */
        /**
         * activity：上下文
         */
        User.getInstance().login(_activity);
    }
    /**
     * The result comes through the LogoutNotifier, which reports logoutsucc.
     */
    public void logoutsdk() {
        /**
         * 开始登出
         */
        User.getInstance().logout(_activity);
    }
    public void sendExtraData(JSONObject data) {
        try {
            String uid=data.getString("uid");
            String roleId=data.getString("roleid");
            String zoneId=data.getString("zoneid");
            String zoneName=data.getString("zonename");
            String nickname=data.getString("nickname");
            String level=data.getString("level");
            String vipLevel=data.getString("vipLevel");
            String gem=data.getString("gem");
            String power= data.getString("ce");
            String partyId = data.getString("leagueuid");
            String partyName = data.getString("leaguename");
            String createTime =data.getString("rolecreatetime");
            String isCreateRole = data.getString("brolecreate");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Code 3 starts the SDK's exit flow, whose outcome comes back through the ExitNotifier. Code 4
     * ends the process at once with no SDK exit, and other codes, 2 included, do nothing.
     */
    public void onFinish(int exitCode) {
        if (exitCode == 2) {
        } else if (exitCode == 3) {
            Sdk.getInstance().exit(_activity);
        } else if (exitCode == 4) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    /**
     * Every key except "image" is required; a missing one throws JSONException, which is printed,
     * and no share happens. The keys map as follows: "content" becomes description, "location"
     * becomes imageURL, "url" becomes sharePath, and "image" becomes content, which is null when
     * absent. Only sharetype 1 leads to FBShare.
     */
    public void StartShare(String data) {
        try {
            JSONObject object=new JSONObject(data);
            String title=object.getString("title");
            String description=object.getString("content");
            String imageURL=object.getString("location");
            String sharePath=object.getString("url");
            String content=null;
            if(object.has("image"))
            {
               content =object.getString("image");
            }
            int shareType=object.getInt("sharetype");

            if(shareType==1)
            {
                FBShare(title,description,sharePath,imageURL,content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    void FBShare(String title,String description,String sharePath,String imageURL,String content)
    {
    }

    void TwitterShare()
    {
    }
    public void GetBindAccountData(boolean state)
    {
    }
    public void BindAccount(int accounttype)
    {
    }
    public void ClearToken()
    {
    }

    public void getagreement()
    {

        // State 1 marks the agreement as pending. UnityPlayerActivity.onRequestPermissionsResult
        // then reports dogetagreementsucc once and moves the state to 2. Below API 23, or when
        // both permissions are already granted, no request is made, so it is reported here.
        UserInfoManager.inst().agreementstate=1;
        // Runtime permission checks only exist from API 23 (M); below that, permissions are
        // granted at install time.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            try {

                //检查是否拥有权限
                if (ContextCompat.checkSelfPermission(_activity,
                        Manifest.permission.READ_PHONE_STATE) !=
                        PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(_activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    //请求权限
                    ActivityCompat.requestPermissions(_activity,
                            new String[]{Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    CallbackCenterUnity.CallUnity(CallbackCenterUnity.BackMethod.dogetagreementsucc.GetType(), UserInfoManager.inst().getUserjson());
                    UserInfoManager.inst().agreementstate=2;
                }
            } catch (Exception e) {
                // If the check itself throws, the permissions are still requested with the same
                // request code. State 1 is then left for onRequestPermissionsResult to end.
                ActivityCompat.requestPermissions(_activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }

        } else {
            CallbackCenterUnity.CallUnity(CallbackCenterUnity.BackMethod.dogetagreementsucc.GetType(), UserInfoManager.inst().getUserjson());
            UserInfoManager.inst().agreementstate=2;
        }
    }
    public void getgoodsdata()
    {
    }


}
