/*
 * Connects Facebook sign-in to the game's own account server. A Facebook login result becomes an
 * id made of "fb_u" plus the Facebook user id, which is posted to the SDK server; the returned
 * account data is then saved and reported to the account delegate, Unity and AppsFlyer. Login
 * (login, registerFBLoginBtn, checkFacebookLoggedin) ends in loginGame, while guest binding
 * (bindSDK) also sends the saved account id and ends in bindLoginGame. Each flow stores a fresh
 * CallbackManager in callbackManager, and the hosting activity must forward its results through
 * onGetActivityResult for the Facebook callbacks to fire.
 */
package com.talrivel.accountkit.jxsdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.talrivel.accountkit.jxsdk.JXCallbackParams;
import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.accountkit.jxsdk.data.JXLoginData;
import com.talrivel.accountkit.jxsdk.network.HttpsPostThread;
import com.talrivel.accountkit.jxsdk.network.NetThread;
import com.talrivel.accountkit.jxsdk.network.NetThreadData;
import com.talrivel.tools.JXLog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JXFacebookHelper implements JXHelperInterface {

	private static String TAG = "===JXFacebookHelper===";
	/**
	 * Prefix for ids sent to the server; Facebook user id "12345" becomes "fb_u12345". Being four
	 * characters, it makes every id built here pass the length checks of at least 3.
	 */
	public static final String subUid = "fb_u";
	/**
	 * Must be an Activity for login and bindSDK, which cast it; it is also the context given to
	 * AppsFlyer.
	 */
	private Context ctx;
	/**
	 * Replaced on every login, bind or button registration, so onGetActivityResult forwards only
	 * to the newest manager.
	 */
	private CallbackManager callbackManager;

	public JXFacebookHelper(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Login outcomes: cancel goes to onLoginCanceled(false), a Facebook error to
	 * onLoginFailed(""), and success to loginProcess, which starts the server request before the
	 * token details are logged.
	 */
	public FacebookCallback<LoginResult> initFacebookCallbackForLogin() {
		return new FacebookCallback<LoginResult>(){
			@Override
			public void onCancel() {
				JXLog.e(TAG, "onCancel");
				JXSDK.instance().accountDelegate.onLoginCanceled(false);
			}

			@Override
			public void onError(FacebookException exception) {
				JXLog.e(TAG, "onError exception:" + exception.toString());
				JXSDK.instance().accountDelegate.onLoginFailed("");
			}

			@Override
			public void onSuccess(LoginResult loginresult) {
				loginProcess(loginresult);


				// Log text made from the access token fields and the recently granted and denied
				// permissions.
				String tokenInfo = loginresult.toString() + "  " + "\nuserid:" + loginresult.getAccessToken().getUserId() + "  "
						+ "\nApplicationId:"
						+ loginresult.getAccessToken().getApplicationId() + "  " + "\nPermissions:"
						+ loginresult.getAccessToken().getPermissions().toString() + "  " + "\nDeclinedPermissions:"
						+ loginresult.getAccessToken().getDeclinedPermissions().toString() + "  " + "\nLastRefresh:"
						+ loginresult.getAccessToken().getLastRefresh().toString() + "  " + "\nExpires:"
						+ loginresult.getAccessToken().getExpires().toString() + "  " + "\nsource name:"
						+ loginresult.getAccessToken().getSource().name() + "  " + "\nDeniedPermi:"
						+ loginresult.getRecentlyDeniedPermissions() + "  " + "\nGrantedPermi:"
						+ loginresult.getRecentlyGrantedPermissions();
				JXLog.e(TAG, "FB login Success paramsCode:0  paramsObject:" + tokenInfo);
			}
		};
	}
	
	/**
	 * Bind outcomes: cancel and error go to the delegate's guest-bind callbacks, while success
	 * sends the bind request.
	 */
	public FacebookCallback<LoginResult> initFacebookCallbackForBind() {
		return new FacebookCallback<LoginResult>(){
			@Override
			public void onCancel() {
				JXLog.e(TAG, "onCancel");
				JXSDK.instance().accountDelegate.onGuestBindCancel();
			}

			@Override
			public void onError(FacebookException exception) {
				JXLog.e(TAG, "onError exception:" + exception.toString());
				JXSDK.instance().accountDelegate.onGuestBindError();
			}

			@Override
			public void onSuccess(LoginResult loginresult) {
				// The account id comes from the login data saved earlier, paired with the new
				// Facebook id.
				bindProcess(JXSDK.instance().readLoginData().getJxuid(), generalOtherUid(loginresult));

				String tokenInfo = loginresult.toString() + "  " + "\nuserid:" + loginresult.getAccessToken().getUserId()
						+ "  " + "\nApplicationId:"
						+ loginresult.getAccessToken().getApplicationId() + "  " + "\nPermissions:"
						+ loginresult.getAccessToken().getPermissions().toString() + "  " + "\nDeclinedPermissions:"
						+ loginresult.getAccessToken().getDeclinedPermissions().toString() + "  " + "\nLastRefresh:"
						+ loginresult.getAccessToken().getLastRefresh().toString() + "  " + "\nExpires:"
						+ loginresult.getAccessToken().getExpires().toString() + "  " + "\nsource name:"
						+ loginresult.getAccessToken().getSource().name() + "  " + "\nDeniedPermi:"
						+ loginresult.getRecentlyDeniedPermissions() + "  " + "\nGrantedPermi:"
						+ loginresult.getRecentlyGrantedPermissions();
				JXLog.e(TAG, "FB login Success paramsCode:0  paramsObject:" + tokenInfo);

			}
		};
	}
	

	/**
	 * The button's login result still arrives only through onGetActivityResult, which needs the
	 * manager created here.
	 */
	public void registerFBLoginBtn(LoginButton loginButton) {
		callbackManager = CallbackManager.Factory.create();
		loginButton.registerCallback(callbackManager, initFacebookCallbackForLogin());
	}

	/**
	 * Gives the same "fb_u" form as generalOtherUid, but from a token alone, for reuse of an
	 * existing session.
	 */
	private String generalUidFromAccessToken(AccessToken accesstoken) {
		return subUid + accesstoken.getUserId();
	}

	public String getFacebookUid(LoginResult loginresult) {
		return subUid + loginresult.getAccessToken().getUserId();
	}

	@Override
	public void requestForJxuidWithotherSdk(String othersdkuid) {
		// A null id or one shorter than 3 characters sends nothing and fires no delegate callback.
		if (othersdkuid != null && othersdkuid.length() >= 3) {
			String url = JXSDK.SDK_HOST + JXSDK.SDK_NET_FUNC;
			NetThreadData data = new NetThreadData();

			// 发送登录请求
			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
			paramslist.add(new BasicNameValuePair("action", "othersdklogin"));
			paramslist.add(new BasicNameValuePair("platform", "android"));
			paramslist.add(new BasicNameValuePair("source", "android_jp"));
			paramslist.add(new BasicNameValuePair("othersdkuid", othersdkuid));

			// The signed list returned here replaces the unsigned one and is what gets posted.
			paramslist = JXSDK.addPostTicketSign(paramslist);

			// A Handler made with no Looper argument binds to the calling thread's Looper, so
			// handleMessage runs there and not on the network thread started below.
			HttpsPostThread loginTh = new HttpsPostThread(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					NetThreadData data = (NetThreadData) msg.obj;

					// The body is parsed before msg.what is checked, so an unparseable reply
					// reports failure whatever the status.
					JXLoginData loginData = JXSDK.getTicketFromHttpJsonResult((String) data.resultObj);
					if (loginData == null) {
						JXSDK.instance().accountDelegate.onLoginFailed("");
						return;
					}
					// Only SUCCESS with code 0 logs in; a SUCCESS with any other code, ERROR, or
					// an unknown status all end in onLoginFailed("").
					switch (msg.what) {
					case NetThread.SUCCESS:
						JXLog.e(TAG, "bindhandler 返回参数===" + data.resultObj);
						if (loginData.getCode() == 0) {
							loginGame(loginData);
						} else {
							JXSDK.instance().accountDelegate.onLoginFailed("");
						}
						break;
					case NetThread.ERROR:
						JXLog.e(TAG, "bindhandler 失败：" + data.resultObj);
						JXSDK.instance().accountDelegate.onLoginFailed("");
						break;
					default:
						JXLog.e(TAG, "bindhandler 异常代码：" + msg.what + "  result："
								+ data.resultObj);
						JXSDK.instance().accountDelegate.onLoginFailed("");
						break;
					}
				}
			}, url, paramslist, data);
			loginTh.start();
		}
	}

	@Override
	public void loginGame(JXLoginData ldata) {
		// Data and login type are saved before the delegate hears of success; the tag id then goes
		// to Unity's "XCodeMsgManager" object through its "SetJXAccountID" method.
		JXSDK.instance().saveLoginData(ldata);
		JXSDK.instance().saveLastLoginType(getSDKType());
		JXSDK.instance().accountDelegate.onLoginSucceed(ldata.getJxuid());
		UnityPlayer.UnitySendMessage("XCodeMsgManager", "SetJXAccountID",ldata.getTagid());
		AppsFlyerLib.getInstance().trackEvent(ctx, "facebook_login_success", null);
	}

	@Override
	public int getSDKType() {
		return JXCallbackParams.SDKTYPE_FACEBOOK;
	}

	@Override
	public boolean isSupportBind() {
		return false;
	}


	@Override
	public void bindSDK(String guestuid) {
		// guestuid is not read here; the bind callback takes the account id from saved login data
		// instead.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, initFacebookCallbackForBind());
		LoginManager loginmanager = LoginManager.getInstance();
		// Audience and login behaviour are set back to their current values.
		loginmanager.setDefaultAudience(loginmanager.getDefaultAudience());
		loginmanager.setLoginBehavior(loginmanager.getLoginBehavior());
		// Only public_profile is requested; the outcome reaches initFacebookCallbackForBind
		// through onGetActivityResult.
		loginmanager.logInWithReadPermissions((Activity) ctx, Arrays.asList("public_profile"));
	}

	@Override
	public void requestForBindJxuidWithOtherSDK(String jxuid, String otherUid) {
		// Both ids must be non-null and at least 3 characters long, or the request is skipped
		// without any callback.
		if (otherUid != null && otherUid.length() >= 3 && jxuid != null && jxuid.length()>=3) {
			String url = JXSDK.SDK_HOST + JXSDK.SDK_NET_FUNC;
			// 捆绑数据
			NetThreadData data = new NetThreadData();

			// 发送捆绑请求
			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
			paramslist.add(new BasicNameValuePair("action","guestbind"));
			paramslist.add(new BasicNameValuePair("platform","android"));
			paramslist.add(new BasicNameValuePair("source","android_jp"));
			paramslist.add(new BasicNameValuePair("othersdkuid",otherUid));
			paramslist.add(new BasicNameValuePair("jxuid",jxuid));

			paramslist = JXSDK.addPostTicketSign(paramslist);

			HttpsPostThread bindTh = new HttpsPostThread(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					NetThreadData data = (NetThreadData) msg.obj;

					JXLoginData loginData = JXSDK.getTicketFromHttpJsonResult((String) data.resultObj);
					if (loginData == null) {
						JXSDK.instance().accountDelegate.onLoginFailed("");
						return;
					}
					switch (msg.what) {
						case NetThread.SUCCESS:
							JXLog.e(TAG, "bindhandler 返回参数===" + data.resultObj);
							// Code 0 binds and shows the success alert; any other code reports
							// onLoginFailed("") and shows the failure alert.
							if (loginData.getCode() == 0) {
								bindLoginGame(loginData);
								JXSDK.instance().showAlert("Facebook連携成功しました");
							} else if (loginData.getCode() == 1)
							{
								JXSDK.instance().accountDelegate.onLoginFailed("");
								JXSDK.instance().showAlert("Facebook連携失敗しました");
							}
							else {
								JXSDK.instance().accountDelegate.onLoginFailed("");
								JXSDK.instance().showAlert("Facebook連携失敗しました");
							}
							break;
						case NetThread.ERROR:
							JXLog.e(TAG, "bindhandler 失败：" + data.resultObj);
							JXSDK.instance().accountDelegate.onLoginFailed("");
							break;
						default:
							JXLog.e(TAG, "bindhandler 异常代码：" + msg.what + "  result："
									+ data.resultObj);
							JXSDK.instance().accountDelegate.onLoginFailed("");
							break;
					}
				}
			}, url, paramslist, data);
			bindTh.start();
		}
	}


	@Override
	public void bindProcess(String jxid, String othersdkuid) {
		requestForBindJxuidWithOtherSDK(jxid, othersdkuid);
	}


	@Override
	public void bindLoginGame(JXLoginData ldata) {
		// Same save, notify and Unity steps as loginGame, but the AppsFlyer event is
		// "guest_bind_success_fb".
		JXSDK.instance().saveLoginData(ldata);
		JXSDK.instance().saveLastLoginType(getSDKType());
		JXSDK.instance().accountDelegate.onLoginSucceed(ldata.getJxuid());
		UnityPlayer.UnitySendMessage("XCodeMsgManager", "SetJXAccountID",ldata.getTagid());
		AppsFlyerLib.getInstance().trackEvent(ctx, "guest_bind_success_fb", null);
	}

	@Override
	public void login() {
		// The login callback is registered on the shared LoginManager, so a later bind or login
		// registration replaces it with a new manager.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, initFacebookCallbackForLogin());
		LoginManager loginmanager = LoginManager.getInstance();
		loginmanager.setDefaultAudience(loginmanager.getDefaultAudience());
		loginmanager.setLoginBehavior(loginmanager.getLoginBehavior());
		loginmanager.logInWithReadPermissions((Activity) ctx, Arrays.asList("public_profile"));
	}

	@Override
	public void logout() {
		
	}

	
	@Override
	public boolean isLoggedIn() {
		// Counts as logged in only with a current token that holds at least one granted
		// permission.
		AccessToken accesstoken = AccessToken.getCurrentAccessToken();
		return (accesstoken != null && !accesstoken.getPermissions().isEmpty());
	}

	@Override
	public boolean isLogin() {
		return false;
	}


	@Override
	public void loginProcess(Object obj) {
		// obj must be a LoginResult, because generalOtherUid casts it.
		String othersdkuid = generalOtherUid(obj);
		requestForJxuidWithotherSdk(othersdkuid);
	}

	@Override
	public String generalOtherUid(Object obj) {
		// Any other object type throws ClassCastException here.
		LoginResult loginresult = (LoginResult)obj;
		return subUid + loginresult.getAccessToken().getUserId();
	}

	/**
	 * Reuses an existing Facebook session to log in to the server without showing Facebook UI.
	 * Returns true as soon as a token exists, before the server replies.
	 */
	public boolean checkFacebookLoggedin() {
		AccessToken accesstoken = AccessToken.getCurrentAccessToken();
		boolean isFacebookLoggedin = isLoggedIn();
		if (isFacebookLoggedin) {
			String facebookUid = generalUidFromAccessToken(accesstoken);
			requestForJxuidWithotherSdk(facebookUid);
			return true;
		} 
		return false;
	}

	public void doFacebooklogout() {
		// Only detaches the callback; the field keeps its manager, and the Facebook session itself
		// is not ended here.
		if (callbackManager != null) {
			LoginManager.getInstance().unregisterCallback(callbackManager);
		}
	}

	/**
	 * Call this from the activity's onActivityResult; before any login or bind has created a
	 * manager, results are dropped.
	 */
	public void onGetActivityResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}


}
