/*
 * Bridges Unity and QilePlugin. Unity calls callSdkInfo with a CallMethod code, a string argument
 * and a target object name, and the switch maps the code onto a plugin call. Most plugin calls are
 * posted as Runnables to a Handler on the main looper, while uploadRole, getagreement,
 * sendExtraData and GetBindAccountData run on the caller's thread. Results go back through
 * CallUnity, Logout and GameExit, which address the target saved by the first callSdkInfo, so they
 * need that call to have happened first.
 */
package com.alnenor.sdk.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alnenor.sdk.open.QilePlugin;
import com.alnenor.sdk.unity.UnityAction;
import com.alnenor.sdk.unity.UnityMessageHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给unity 回调函数
 *
 */
public class CallbackCenterUnity {
	private static final int REQUEST_ACHIEVEMENTS=5001;
	private static final int REQUEST_LEADERBOARD=5002;
	private static final String LOG = "hyg";
    /**
     * Set while an exit request is in flight. onFinish clears it once more than 100 ms have passed
     * since the last accepted request.
     */
    public static boolean exitshow = false;
	static private long lastFinishTime = System.currentTimeMillis();
	//回调目标
	static String callTarget;
	
	/**
	 * Result kinds numbered 1 to 6. GetType returns the int, which is the form CallUnity takes as
	 * backMethod.
	 */
	public enum BackMethod
    {
        intisucc(1),//初始化
        loginsucc(2),//登录
        logoutsucc(3),//logout
        exitsucc(4),//退出
        switchsucc(5),//切换账号
        dogetagreementsucc(6),//获取协议

        ;
        private int type;
        private BackMethod(int type)
        {
            this.type=type;
        }

        public int GetType() {
            return type;
        }
    }
	
	public enum CallMethod
    {
		dologin(1),  //登录
		dologout(2), //退出
		doexit(3), //退出游戏
		dopay(4),//支付
		docreaterole(5),//创建角色上报
		doentergame(6),//进入游戏上报
		dolvup(7),//升级上报
        dogetagreement(8),//获取协议

        ;
        private int type;
        private CallMethod(int type)
        {
            this.type=type;
        }

        public int GetType() {
            return type;
        }

        /**
         * Linear scan over every constant. An unknown code returns null, which callSdkInfo treats
         * as a no-op.
         */
        public static CallMethod valuesof(int type){
            for (CallMethod method : values()) {
                if (method.GetType() == type) {
                    return method;
                }
            }
            return null;
        }
    }
	
	
	public enum GetMethod
    {
		
        channelid(1),//获取渠道id
        ;
        private int type;
        private GetMethod(int type)
        {
            this.type=type;
        }

        public int GetType() {
            return type;
        }

        public static GetMethod valuesof(int type){
            for (GetMethod method : values()) {
                if (method.GetType() == type) {
                    return method;
                }
            }
            return null;
        }
    }
	
	/**
	 * Any code other than 1 (channelid) yields the empty string rather than null.
	 */
	static public String getSdkInfo(int getMethod) {
		GetMethod method=GetMethod.valuesof(getMethod);
		String callBackInfo = "";
		if (method != null) switch (method) {
		case channelid:
			callBackInfo = getChannelId();
			break;
		default:
			break;
		}
		return callBackInfo;
	}


	/**
	 * 接收unity调用
	 * @param callMethod 调用接口类型
	 * @param strInfo    参数
	 * @param callTarget 回调目标
	 * @return
	 */
	static public boolean callSdkInfo(int callMethod,String strInfo,String callTarget) {
		// Only the first non-null target is kept. A different target passed later is ignored, so
		// every callback keeps going to the first one.
		if(CallbackCenterUnity.callTarget==null)
		{
			CallbackCenterUnity.callTarget=callTarget;
		}
		CallMethod method=CallMethod.valuesof(callMethod);
		if (method != null) switch (method) {
			case dologin:
				startLogin();
				break;

			case dologout:
				startLogout();
				break;

			case doexit:
				// Exit uses type 3 and goes through the 100 ms debounce in onFinish.
				onFinish(callTarget,3);
				break;

			case dopay:
				//获取订单信息
				startPay(strInfo);
				break;

			case docreaterole:
				//提交游戏数据信息
				uploadRole(strInfo,true);
				break;
			// Entering the game and levelling up both report with isCreat false; only role
			// creation passes true.
			case doentergame:
			case dolvup:
				uploadRole(strInfo,false);
				break;
			case dogetagreement:
				getagreement();
				break;
			default:
				break;
		}
		// Returns true for any code, even an unknown one where nothing runs.
		return true;
	}

	static public void CallUnityTipCode(int code)
	{
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("tipcode",code);
			CallUnity(0,jsonObject);
		}catch (JSONException e)
		{}

	}


	/**
	 * Runs on the caller's thread. A null payload becomes an empty object and GameMethod is added
	 * to it in place, so CallUnity(2, {"uid":"x"}) sends {"uid":"x","GameMethod":2} with action
	 * sdkCallBack. If adding the key throws a JSONException, the exception is dropped and the
	 * payload is sent without the key.
	 */
	static public void CallUnity(int backMethod,JSONObject callbackInfo)
	{
		try {
			if(callbackInfo==null)
			{
				callbackInfo=new JSONObject();
			}
			callbackInfo.put("GameMethod",backMethod);
		}catch (JSONException e)
		{
		}
		UnityMessageHelper.sendMessage(callTarget, UnityAction.sdkCallBack,callbackInfo != null ? callbackInfo.toString() : "");
	}
	
	/**
	 * Drops repeat exit requests within 100 ms. A call at t=0 is accepted, one at t=50 returns
	 * early because exitshow is still set and 50 is not over 100, and one at t=150 clears the flag
	 * and goes through. Rejected calls do not move lastFinishTime, and strInfo is not read.
	 */
	static public void onFinish(String strInfo,final int type) {
		if(System.currentTimeMillis()-lastFinishTime>100){
			exitshow=false;
		}
		if(exitshow){
			return;
		}
		exitshow=true;
		lastFinishTime = System.currentTimeMillis();
		post(new Runnable() {
			@Override
			public void run() {
				QilePlugin.inst().onFinish(type);
			}
		});
	}

	/**
	 * Unlike the two-argument form, this has no debounce and always requests type 2.
	 */
	static public void onFinish(String strInfo) {
		post(new Runnable() {
			@Override
			public void run() {
				QilePlugin.inst().onFinish(2);
			}
		});

	}

	static public void UpDateGame(String url)
	{
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getActivity().startActivity(intent);
	}


	static public void openWebView(final String title, final String curl, final String createAccountUrl) {
		post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	
	/**
	 * 开始登录
	 */
	static public void startLogin() {
		post(new Runnable() {
			@Override
			public void run() {
				QilePlugin.inst().loginsdk();
			}
		});
	}
	
	static public void startLogout() {
		post(new Runnable() {
			@Override
			public void run() {
				QilePlugin.inst().logoutsdk();
			}
		});
	}
	
	
	static public void swtichLogin(final int type) {
		post(new Runnable() {
			@Override
			public void run() {
				QilePlugin.inst().swtichLogin(type);
			}
		});
	}
	
	static public void GetBindAccountData() {
		QilePlugin.inst().GetBindAccountData(false);
	}
	
	static public void BindAccount(final String param) {
		post(new Runnable() {
			@Override
			public void run() {
				// Stays -1 when param is not JSON or lacks an int bindtype, and -1 is still passed
				// on.
				int binktype=-1;
				try {
					binktype = new JSONObject(param).getInt("bindtype");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				QilePlugin.inst().BindAccount(binktype);
			}
		});
	}

	
	static public void copyString(final String param)
	{
		// Builds a fresh Handler on the main looper for each call, so the clipboard write happens
		// on the main thread even when Unity calls from another thread.
		Handler handler = new Handler(getActivity().getMainLooper()){
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ClipboardManager cmb = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText(null, param));
			}
		};
		handler.sendEmptyMessage(0);
	}
	
	
	/**
	 * 游戏自己定义的统计，可不传入，也可以不管
	 * @param btnName
	 * @param uuid 
	 */
	static public void GameStat(String btnName,String uuid) {
		System.out.println("btnName:"+btnName);
		System.out.println("uuid:"+uuid);
	}
	
	/**
	 * 获取渠道号
	 * @return
	 */
	static public String getChannelId() {
		return QileDeviceInfoHelper.inst().getChannelID();
	}
	
	
	static public String getDeviceName()
	{
		return QileDeviceInfoHelper.inst().getMobileType();
	}
	
	static public void getGoodsList()
	{
		post(new Runnable() {
			@Override
			public void run() {
				QilePlugin.inst().getgoodsdata();
			}
		});
	}
	
	static public void startPay(final String orderinfo) {
		post(new Runnable() {
			@Override
			public void run() {
				QilePlugin.inst().pay(orderinfo);
			}
		});
	}
	
	static public void uploadRole(String strInfo,boolean isCreat) {
		QilePlugin.inst().uplaodrole(strInfo,isCreat);
	}

	static public void getagreement() {
		QilePlugin.inst().getagreement();
	}

	/**
	 * type is not read. content must be a JSON object string; otherwise the error is printed and
	 * nothing reaches the plugin.
	 */
	static public void sendExtraData(String type,String content) {
		try {
			JSONObject contentjs=new JSONObject(content);
			QilePlugin.inst().sendExtraData(contentjs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static public void openAv(String title, String path, int type, String url)
	{
		Log.d(LOG,"openAV");
	}
	
	private static void unregistUploadHeadReceiver(){
	}
	
	static public void submitScore( String leaderBoardId, String score){
		
	}
	
	static public void showRanking(String playerId){
		
	}
	
	static public void unlockAchievements(String playerId, String achieveId){
		
	}
	
	static public void showAchievements(String playerId){

	}
	
	private static void checkIsNeedToUpdateGame(String apkUrl,boolean isCompulsoryFlag){
	}

	private static void post(Runnable r){
		getHandler().post(r);
	}

	private static Handler handler;

	/**
	 * Created once, on the first post, and bound to the main looper. That looper is shared by
	 * every activity of the process, so a later change of activity does not affect it.
	 */
	private static Handler getHandler(){
		if (handler == null) {
			handler = new Handler(getActivity().getMainLooper());
		}
		return handler;
	}

	/**
	 * Reads UnityPlayer.currentActivity on every call, so it follows whichever activity Unity
	 * holds at that moment.
	 */
	private static Activity getActivity(){
		return UnityPlayer.currentActivity;
	}

	/**
	 * numberId is not read. The same intent is tried first with a market URI for this package,
	 * then with the store web URL, and a toast appears only when neither resolves to an activity.
	 */
	static public void gotoMarket(String numberId){
		//前往商店地址
		Intent intent = new Intent(Intent.ACTION_VIEW);
		//替换成自己的应用商店包名即可
		intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {//可以接收
			getActivity().startActivity(intent);
		} else {
			//没有应用市场，我们通过浏览器跳转到Google Play
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {//可以接收
				getActivity().startActivity(intent);

			} else {//没有浏览器应用，就会提示并引导下载浏览器
				Toast.makeText(getActivity(), "您没安装应用市场和浏览器，请安装后尝试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends the LogOut action with no payload to the saved target.
	 */
	public static void Logout()
	{
		UnityMessageHelper.sendMessage(callTarget, UnityAction.LogOut);
	}
	// 正常退出游戏
	public static void GameExit()
	{
		UnityMessageHelper.sendMessage(callTarget, UnityAction.GameExit);
	}

	public static void initGoogApi(Activity activity) {

	}

	public static void ratingApp() {

	}

	public static void adaption(String stringInfo)
	{
	}
}
