/*
 * Acts as the single entry point that ties together the sign-in providers, billing, tracking, the
 * dialogs and the stored login state. init stores the Context and builds each provider helper, so
 * it must run before the login, dialog, purchase and persistence methods. login reads the last
 * login type and the stored JXLoginData from the "JXSDK" SharedPreferences file, then hands them
 * to the matching helper or falls back to a guest login. Activity results go back to the helper
 * whose request code matches, and the static handler lets callers show or hide the loading dialog.
 */
package com.talrivel.accountkit.jxsdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.talrivel.accountkit.jxsdk.data.JXLoginData;
import com.talrivel.accountkit.jxsdk.game.JXAccountDelegate;
import com.talrivel.accountkit.jxsdk.helper.JXBillingInAppHelper;
import com.talrivel.accountkit.jxsdk.helper.JXFacebookHelper;
import com.talrivel.accountkit.jxsdk.helper.JXGoogleHelper;
import com.talrivel.accountkit.jxsdk.helper.JXGuestLoginHelper;
import com.talrivel.accountkit.jxsdk.helper.JXTwitterHelper;
import com.talrivel.accountkit.utils.MD5Util;
import com.talrivel.accountkit.utils.PermissionUtil;
import com.talrivel.accountkit.view.JXAccountCenterDialog;
import com.talrivel.accountkit.view.JXLoadingDialog;
import com.talrivel.accountkit.view.JXLoginDialog;
import com.talrivel.accountkit.view.JXNoticeDialog;
import com.talrivel.tools.JXLog;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 功能：
 * 			1、管理线程
 * 			2、提供一些公用接口组件，比如loadingUI,loginUI,accountUI,
 * 			3、提供一些公用方法，比如读取登录的数据，保存登陆的数据
 * 			4、提供统一接口
 * 
 * 针对不同的sdk，定制不同的帮助类，比如 facebook,guest
 */

public class JXSDK {
	/**
	 * While true, showLoginUI opens the notice dialog instead of the login dialog.
	 * chooseOK_in_noticeUI clears it, and because it is static it stays cleared for the rest of
	 * the process.
	 */
	public static boolean showNotice = true;
	/**
	 * Only read in doLastLogin: a value of 0 together with a last login type of Facebook starts a
	 * guest login.
	 */
	public static int loginType = 0 ;
	private static String TAG = "===JXSDK===";
	//--------------
	// ********************start

	public static String SDK_HOST = "https://auth.example";
	public static String SDK_NET_FUNC = "/jxsdk/getTicket";
	
	public static String encryptionKey = "YOUR_ENCRYPTION_KEY" ;
	// *************************end

	public Context ctx;
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static JXSDK instance() {
		if (null == instance)
			instance = new JXSDK();
		return instance;
	}
	
	private JXSDK() {
	}


	// ------------------静态变量部分
	private static JXSDK instance = null;

	/**
	 * Static so other code can post Handler_SHOW_LOADING or Handler_DISMISS_LOADING to it. It
	 * stays null until init assigns uiHandler.
	 */
	public static Handler handler;

	public static final int Handler_SHOW_LOADING = 2000;
	public static final int Handler_DISMISS_LOADING = 2001;
	public  String currentLoginUid;
	// ----------------_ui变量部分
	private JXNoticeDialog noticeDialog;
	private JXLoginDialog mainlogindialog;
	private JXLoadingDialog loadingDialog;
	private JXAccountCenterDialog accountCenterDialog;//帐户中心界面

	// ----------------_helper变量部分
	private JXFacebookHelper jxFacebookHelper;
	private JXTrackHelper jxTrackHelper;
	private JXGuestLoginHelper jxGuestLoginHelper;
	private JXBillingInAppHelper jxBillingInAppHelper;
	private JXTwitterHelper jxTwitterHelper;
	private JXGoogleHelper jxGoogleHelper;

	// --------------_中间变量
	private boolean isLogin = false;
	private JXLoginData loginData;
	private PermissionUtil permissionUtil;
	
	public JXAccountDelegate accountDelegate;
	

	/**
	 * Until this runs, ctx and every helper are null. That means login, dobuy, the dialogs and the
	 * SharedPreferences methods all depend on it having been called first.
	 */
	public void init(Context ctx, JXTrackHelper trackHelper,JXAccountDelegate accountDelegate) {
		this.ctx = ctx;
		handler = uiHandler;
		this.accountDelegate = accountDelegate;
		
		permissionUtil = new PermissionUtil();
		jxBillingInAppHelper = new JXBillingInAppHelper();
		jxBillingInAppHelper.init(ctx);
		jxGuestLoginHelper = new JXGuestLoginHelper(ctx);
		jxFacebookHelper = new JXFacebookHelper(ctx);
		jxTrackHelper = trackHelper;
		jxTwitterHelper=new JXTwitterHelper(ctx);
		jxGoogleHelper=new JXGoogleHelper(ctx);
	}
	
	
	
	public PermissionUtil getPermissionUtil() {
		if (permissionUtil == null) {
			permissionUtil = new PermissionUtil();
		}
		return permissionUtil;
	}

	/**
	 * 建议把以下的初始化 放在游戏登陆的时候
	 */
	public void setIsLogin(boolean islogin) {
		this.isLogin = islogin;
	}

	public boolean IsLogin() {
		return isLogin;
	}

	public void setLoginData(JXLoginData loginData) {
		this.loginData = loginData;
	}

	public JXLoginData getLoginData() {
		return this.loginData;
	}

	// 内购
	public void dobuy(String sku_id, String roleid, String sid,String extra_param) {
		JXLog.e(TAG, "dobuy sku_id:" + sku_id + " roleid:" + roleid + " sid:"+ sid);
		jxBillingInAppHelper.dobuy(sku_id, roleid, sid,extra_param);
	}


	/**
	 * 将服务器返回的json字符串转为 JXLoginData
	 * 
	 * @param json_str
	 * @return JXLoginData
	 */
	public static JXLoginData getTicketFromHttpJsonResult(String json_str) {
		JXLoginData result = null;
		String jxuid = null;
		String mark = null;
		int code = -1;
		String tagid = null;
		String otheruid = null;
		int id = 0;

		try {
			JSONObject jsonObj = new JSONObject(json_str);
			code = jsonObj.getInt("code");
			id = jsonObj.getInt("id"); // id 请无视
			mark = jsonObj.getString("mark");
			// 返回的jxuid 为服务器给的ticket
			jxuid = jsonObj.getString("jxuid"); 
			otheruid = jsonObj.getString("otheruid");
			tagid = jsonObj.getString("tagid");

			result = new JXLoginData(id, jxuid, otheruid, mark, code, tagid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// -----------------------------------------操作登录UI方法部分

// ************start
	/**
	 * 进入就直接的登录 走这里
	 */
	public void login() {
		// With no stored type (SDKTYPE_NONE), this is a first run and goes straight to guest
		// login.
		int lastloginType = JXSDK.instance().getLastLoginType();
		if (lastloginType == JXCallbackParams.SDKTYPE_NONE) {		//没有启动过SDK
			JXSDK.instance().doGuestLogin();
			return;
		}
		
		JXLoginData loginData = JXSDK.instance().readLoginData();  //启动过SDK，读取了客户端上一次的登录数据
		// A stored type with no stored data also falls back to guest login. A stored type outside
		// guest, Facebook, Twitter and Google leaves login doing nothing.
		if (loginData == null) {	//如果上一次的登录数据为空，就做依次guest登录		== 针对登录后就退出SDK,然后再次进入游戏后直接登录的处理
			doGuestLogin();
		} else {  //上一次不为空时，直接做一次登录。
			if (lastloginType == JXCallbackParams.SDKTYPE_GUEST)
				jxGuestLoginHelper.loginGame(loginData);
			else if (lastloginType == JXCallbackParams.SDKTYPE_FACEBOOK) {
				jxFacebookHelper.loginGame(loginData);
			}else if(lastloginType==JXCallbackParams.SDKTYPE_TWITTER){
				jxTwitterHelper.loginGame(loginData);
			}else if(lastloginType==JXCallbackParams.SDKTYPE_GOOGLE){
				jxGoogleHelper.loginGame(loginData);
			}
		}
	}
	
	/**
	 * 手动登录的时候将，显示加载动画的UI打开
	 */
	public void showLoadingUI() {
		JXLog.e(TAG, "====showLoadingUI");
		// The dialog is created once and reused until dismissLoadingUI drops it. Its listeners are
		// empty.
		if (loadingDialog == null) {
			loadingDialog = new JXLoadingDialog(ctx);
			loadingDialog
					.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {

						}
					});
			loadingDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

						}
					});
		}
		loadingDialog.show();
	}

	public void dismissLoadingUI() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			// Dropping the reference makes the next showLoadingUI build a fresh dialog.
			loadingDialog = null;
		}
	}

	/**
	 *  增加 Notic 界面 */ 
	public void showNoticUI() {
		JXLog.e(TAG, "====showNoticUI");
		if (noticeDialog == null) {
			noticeDialog = new JXNoticeDialog(ctx);
			noticeDialog
					.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {

						}
					});
			noticeDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

						}
					});
		}
		noticeDialog.show();
	}
	
	/**
	 * Clears the static notice flag first, so the showLoginUI call that follows opens the login
	 * dialog rather than the notice again.
	 */
	public void chooseOK_in_noticeUI(){
		
		JXSDK.showNotice = false;	//设置不用在显示notice界面
		this.showLoginUI();//显示登录界面
		
	}
	
	/**
	 * 需要时先显示公告界面，否则显示登录界面
	 */
	public void showLoginUI() {
		JXLog.e(TAG, "====showLoginUI");
		// The login dialog is built even when the notice is shown instead, so it is ready once the
		// notice is confirmed.
		if (mainlogindialog == null) {
			mainlogindialog = new JXLoginDialog(ctx);
			mainlogindialog
					.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							
						}
					});
			mainlogindialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							
						}
					});
		}
		if(showNotice){
			showNoticUI(); //显示公告界面
			
		}else{
			mainlogindialog.show();	//显示登录界面
			
		}
	}

	public void dismissLoginUI() {

		if (mainlogindialog != null) {
			if (mainlogindialog.isShowing())
				mainlogindialog.dismiss();
			// Same lifecycle as the loading dialog: a later showLoginUI creates a new one.
			mainlogindialog = null;
		}
	}
	
	public void showAccountCenterUI(){
		JXLog.e(TAG, "===showAccountCenterUI");
		if (accountCenterDialog == null) {
			accountCenterDialog = new JXAccountCenterDialog(ctx);
			accountCenterDialog
					.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {

						}
					});
			accountCenterDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

						}
					});
		}
		accountCenterDialog.show();
	}

	public void dismissAccountCenterUI(){
		if (accountCenterDialog != null) {
			if (accountCenterDialog.isShowing())
				accountCenterDialog.dismiss();
			accountCenterDialog = null;
		}
	}
	

	
	
	//-----------------------------------------  Twitter 操作-----start--------------
		public void doTwitterLogin(){
			jxTwitterHelper.login();
		}
		
		/**
		 * Binds using the jxuid from the stored login data. readLoginData returns null when
		 * nothing was saved, so saveLoginData must have run first. doGuestBind_Google has the same
		 * requirement.
		 */
		public void doGuestBind_Twitter(){
			JXLoginData loginData = readLoginData();
			jxTwitterHelper.bindSDK(loginData.getJxuid());
		}
		
	//-----------------------------------------  Twitter 操作-----end--------------
		
		
	//-----------------------------------------  Google 操作-----start--------------
	public void doGoogleLogin(){
		jxGoogleHelper.login();
	}
		
	public void doGuestBind_Google(){
		JXLoginData loginData = readLoginData();
		jxGoogleHelper.bindSDK(loginData.getJxuid());
	}
		
	//-----------------------------------------  Google 操作-----end--------------
		
		
	//-----------------------------------------  facebook 操作-----start--------------
	public void doFacebooklogin(){
		jxFacebookHelper.login();
	}
	public void doGuestLogin(){
		jxGuestLoginHelper.login();
	}
	
	/**
	 * 仅仅本地化游客登录
	 */
	public void doLastLogin(){
		int lastloginType = getLastLoginType();
		if(lastloginType == JXCallbackParams.SDKTYPE_NONE)	 //==0 没有登录过
			doGuestLogin();
		else if ((loginType == 0) && (lastloginType == JXCallbackParams.SDKTYPE_FACEBOOK)) //上次登录过facebook
			doGuestLogin();
		
	}
	
	public void registerFBLoginBtn(LoginButton loginButton){
		jxFacebookHelper.registerFBLoginBtn(loginButton);
	}
	//-----------------------------------------  facebook 操作-----end--------------
	
	public void logout(){
		
	}
	
	
	/**
	 * Code 140 goes to the Twitter helper, and the two Google codes parse the sign-in Task for
	 * either login or binding. Any other code is passed to both billing and Facebook, each of
	 * which gets the same result.
	 */
	public void onGetActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode==140){
			jxTwitterHelper.onGetActivityResult(requestCode, resultCode, data);
		}else if(requestCode== JXCallbackParams.START_ACTIVITY_REQUEST_CODE_GOOGLE_SIGNIN){
			
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			jxGoogleHelper.loginProcess(task);
		}else if(requestCode== JXCallbackParams.START_ACTIVITY_REQUEST_CODE_GOOGLE_BIND){
			
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			jxGoogleHelper.handleBindResult(task);
		}else{
			jxBillingInAppHelper.onGetActivityResult(requestCode, resultCode, data);
			jxFacebookHelper.onGetActivityResult(requestCode, resultCode, data);
		}
	}
	

	// --------------------------------------------对外登录结果返回与存储部分  device id  track------
	/**
	 * 对外SDK调试
	 */
	public static interface JXTrackHelper {
		public boolean track(int id, String track_msg_0, String track_msg_1);
	}
	
	

	/**
	 * track 功能
	 * @param id 当前跟踪id
	 * @param track_msg_0
	 * @param track_msg_1
	 * @return
	 */
	public boolean track(int id, String track_msg_0, String track_msg_1) {
		boolean result = false;
		if (jxTrackHelper == null) {
			result = false;
		} else {
			result = jxTrackHelper.track(id, track_msg_0, track_msg_1);
		}
		return result;
	}

	/**
	 * 内购逻辑部分
	 */
	public void receivedBroadcast() {	
		jxBillingInAppHelper.receivedBroadcast();
	}

	/**
	 * save the login data
	 * @param loginData
	 */
	public void saveLoginData(JXLoginData loginData) {
		if (loginData != null) {
			setLoginData(loginData);
			SharedPreferences.Editor ed = ctx.getSharedPreferences("JXSDK", Context.MODE_PRIVATE).edit();
			
			ed.putInt("logindata_id", loginData.getId());
			ed.putString("logindata_jxuid", loginData.getJxuid());
			ed.putString("logindata_other", loginData.getOthersdkuid());
			ed.putString("logindata_mark", loginData.getMark());
			ed.putInt("logindata_code", loginData.getCode());	
			ed.putString("logindata_tagid", loginData.getTagid());	
			this.setTagid(loginData.getTagid());
			
			ed.commit();
		}
	}

	/**
	 * -100 marks a missing id or code, and both must be present to build a result; missing strings
	 * read as "". Example: data with id 3 and code 0 is returned, while a stored id of -100 reads
	 * as no data.
	 */
	public JXLoginData readLoginData() {
		SharedPreferences sdata = ctx.getSharedPreferences("JXSDK", Context.MODE_PRIVATE);
		int id = sdata.getInt("logindata_id", -100);
		String jxuid = sdata.getString("logindata_jxuid", "");
		String othersdkuid = sdata.getString("logindata_other", "");
		String mark = sdata.getString("logindata_mark", "");
		int code = sdata.getInt("logindata_code", -100);
		String tagid = sdata.getString("logindata_tagid", "");
		
		JXLoginData ldata = null;

		if (id != -100 && code != -100) {
			ldata = new JXLoginData(id, jxuid, othersdkuid, mark, code,tagid);
		}
		return ldata;
	}
	
	
	/**
	 * 存储最近一次的登录设备类型
	 * @param type
	 */
	public void saveLastLoginType(int type){
		SharedPreferences.Editor ed = ctx.getSharedPreferences("JXSDK", Context.MODE_PRIVATE).edit();
		ed.putInt("last_loginType", type);
		ed.commit();
	}
	
	
	/**
	 * 获取最近一次的登录设备类型
	 * @return
	 */
	public int getLastLoginType(){
		SharedPreferences sdata = ctx.getSharedPreferences("JXSDK", Context.MODE_PRIVATE);
		return sdata.getInt("last_loginType", JXCallbackParams.SDKTYPE_NONE);
	}
	
	
	/**
	 * Updates an open account center dialog and also the static field, so a dialog created later
	 * starts with the same tagid.
	 */
	public void setTagid(String ta){
		if(accountCenterDialog!=null){
			accountCenterDialog.setTagid(ta);
		}
		JXAccountCenterDialog.tagid=ta;
		
		
	}

	/**
	 * 把信息加密用于服务器校验
	 * @param paramslist
	 * @return
	 */

	public static List<NameValuePair> addPostTicketSign(List<NameValuePair> paramslist) {
		if (paramslist == null) {
			return null;
		}
		String signstr = "x" + System.currentTimeMillis();
		String ticketKey = "YOUR_TICKET_KEY";
		String sign = MD5Util.MD5(signstr + ticketKey);
		paramslist.add(new BasicNameValuePair("signstr", signstr));
		paramslist.add(new BasicNameValuePair("sign", sign));
		return paramslist;
	}
	
	/**
	 * 显示用户的输入提示语
	 * @param msg
	 */
	public void showAlert(String msg){
		Toast toast= Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * 在ui线程切换加载动画的显示
	 */
	Handler uiHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case Handler_SHOW_LOADING:
				showLoadingUI();
				break;
			case Handler_DISMISS_LOADING:
				dismissLoadingUI();
				break;
			default:
				break;
			}

			// Returning false lets Handler also run its own handleMessage after this callback.
			return false;
		}
	});

	
}
