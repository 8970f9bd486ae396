/*
 * Signs a user in with Twitter, or links a Twitter account to an existing guest account, and
 * exchanges the Twitter user id for an account on the game's own server. Both flows start with
 * TwitterAuthClient.authorize on the context cast to an Activity. The Twitter user id is turned
 * into a "tt_"-prefixed id and posted on a background HttpsPostThread, with action othersdklogin
 * for sign-in or guestbind for linking. The reply comes back through a Handler. On result code 0
 * the handler stores the login data and last login type, notifies the account delegate, sends the
 * tag id to Unity, logs an AppsFlyer event and closes the relevant UI. The host activity must pass
 * its activity results to onGetActivityResult, or the authorize callbacks never fire.
 */
package com.talrivel.accountkit.jxsdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.talrivel.accountkit.jxsdk.JXCallbackParams;
import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.accountkit.jxsdk.data.JXLoginData;
import com.talrivel.accountkit.jxsdk.network.HttpsPostThread;
import com.talrivel.accountkit.jxsdk.network.NetThread;
import com.talrivel.accountkit.jxsdk.network.NetThreadData;
import com.talrivel.tools.JXLog;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JXTwitterHelper implements JXHelperInterface {


	private static String TAG = "==JXTwitterHelper==";

	private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";

	private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

	public Context ctx;

	/**
	 * Prefix put in front of every Twitter user id sent to the server. It is 3 characters, so a
	 * prefixed id always passes the server-request length check of at least 3, even when the raw
	 * id is empty.
	 */
	public final static String subUid = "tt_";

	/**
	 * Created in the constructor, or later on first use, and shared by login, bind and
	 * onGetActivityResult so that the activity result reaches the same client that started
	 * authorization.
	 */
	TwitterAuthClient twitterAuthClient;

	public JXTwitterHelper(Context ctx) {
		this.ctx = ctx;
		Twitter.initialize(ctx);
		twitterAuthClient = getTwitterAuthClient();
		JXLog.e(TAG, "========================init ok");
	}

	/**
	 * Lazily creates the client once and returns the cached instance afterwards. If construction
	 * throws, the exception is swallowed and null is returned, and callers then show the failure
	 * alert.
	 */
	private TwitterAuthClient getTwitterAuthClient() {
		TwitterAuthClient ret = null;
		try {
			if (twitterAuthClient == null) {
				twitterAuthClient = new TwitterAuthClient();
				ret = twitterAuthClient;
			} else {
				ret = twitterAuthClient;
			}
		} catch (Exception ex) {
		}
		return ret;

	}

	@Override
	public int getSDKType() {
		return JXCallbackParams.SDKTYPE_TWITTER;
	}

	@Override
	public boolean isSupportBind() {
		return true;
	}

	@Override
	public boolean isLogin() {
		return false;
	}

	@Override
	public boolean isLoggedIn() {
		// True only when saved login data exists and the last saved login type is Twitter;
		// loginGame and bindLoginGame persist both values.
		boolean ret = false;
		JXLoginData loginData = JXSDK.instance().readLoginData();
		if (loginData != null) {
			int lastLoginType = JXSDK.instance().getLastLoginType();
			if (lastLoginType == JXCallbackParams.SDKTYPE_TWITTER) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void login() {

		JXLog.e(TAG, "========================login");
		TwitterAuthClient ts = getTwitterAuthClient();
		if (ts != null) {
			// ctx must be an Activity here, or the cast throws; the callback runs after
			// onGetActivityResult forwards the activity result.
			ts.authorize((Activity) ctx,
					new com.twitter.sdk.android.core.Callback<TwitterSession>() {
						@Override
						public void success(Result<TwitterSession> result) {
							JXLog.e(TAG, "========================登录成功");
							String userToken = String
									.valueOf(result.data.getAuthToken());
							String userId = ""
									+ result.data.getUserId();
							if (userToken == null || userId == null) {
								JXSDK.instance().showAlert(
										"Twitterログイン失敗しました");
							} else {
								loginProcess(result);
							}
						}

						@Override
						public void failure(TwitterException exception) {
							JXLog.e(TAG, "========================授权失败");
							JXSDK.instance().showAlert("Twitterログイン失敗しました");
						}
					});
		} else {
			JXSDK.instance().showAlert("Twitterログイン失敗しました");
		}

	}

	@Override
	public void logout() {

	}

	@Override
	public void loginProcess(Object result) {
		// result must be the Result<TwitterSession> from the authorize callback. For example, user
		// id 12345 becomes "tt_12345" before the server request.
		String userId = ""
				+ ((Result<TwitterSession>) result).data
				.getUserId();
		String othersdkuid = this.generalOtherUid(userId);
		JXLog.e(TAG, "========================othersdkuid:" + othersdkuid);
		this.requestForJxuidWithotherSdk(othersdkuid);
	}

	@Override
	public String generalOtherUid(Object obj) {

		String uid = (String) obj;

		String othersdkuid = subUid + uid;

		return othersdkuid;
	}

	@Override
	public void requestForJxuidWithotherSdk(String othersdkuid) {

		// Requests with an id shorter than 3 characters are dropped without any callback or alert.
		if (othersdkuid != null && othersdkuid.length() >= 3) {
			String url = JXSDK.SDK_HOST + JXSDK.SDK_NET_FUNC;

			NetThreadData td = new NetThreadData();

			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
			paramslist.add(new BasicNameValuePair("action", "othersdklogin"));
			paramslist.add(new BasicNameValuePair("platform", "android"));
			paramslist.add(new BasicNameValuePair("source", "android_jp"));
			paramslist.add(new BasicNameValuePair("othersdkuid", othersdkuid));
			// Signing runs last, after every field is in the list, and the returned list replaces
			// the local one that is posted.
			paramslist = JXSDK.addPostTicketSign(paramslist);

			// A Handler built with no Looper argument binds to the calling thread's Looper. This
			// method must therefore run on a thread that has one, such as the main thread, and
			// handleMessage runs there.
			HttpsPostThread thread = new HttpsPostThread(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					NetThreadData data = (NetThreadData) msg.obj;

					// The reply is parsed before msg.what is checked, so an unparsable reply fails
					// the login whatever status the thread reported.
					JXLoginData loginData = JXSDK
							.getTicketFromHttpJsonResult((String) data.resultObj);

					if (loginData == null) {
						JXSDK.instance().accountDelegate.onLoginFailed("");
						JXSDK.instance().showAlert("Twitterログイン失敗しました");
						return;
					}
					switch (msg.what) {
						case NetThread.SUCCESS: {

							JXLog.e(TAG,
									"othersdkhandler 返回参数===" + data.resultObj);

							// Only code 0 signs in; any other code reports failure to the delegate
							// without an alert.
							if (loginData.getCode() == 0) {
								// login
								loginGame(loginData);
								JXSDK.instance().showAlert("Twitterログイン成功しました");
								return;
							} else {
								JXSDK.instance().accountDelegate.onLoginFailed("");

							}
						}
						break;
						case NetThread.ERROR: {
							JXLog.e(TAG,
									"othersdkhandler 失败：" + data.resultObj);
							JXSDK.instance().accountDelegate.onLoginFailed("");
							JXSDK.instance().showAlert("Twitterログイン失敗しました");
						}
						break;
						// Any status other than SUCCESS or ERROR is treated as a network error.
						default: {
							JXLog.e(TAG,
									"othersdkhandler 异常代码：" + msg.what + "  result："
											+ data.resultObj);
							JXSDK.instance().accountDelegate.onLoginFailed("");
							JXSDK.instance().showAlert("ネットワーク通信エラー");
						}
					}

				}
			}, url, paramslist, td);
			thread.start();
		}
	}

	@Override
	public void loginGame(JXLoginData loginData) {

		// Login data and type are saved before the delegate is notified, so isLoggedIn already
		// returns true inside onLoginSucceed.
		JXSDK.instance().saveLoginData(loginData);
		JXSDK.instance().saveLastLoginType(JXCallbackParams.SDKTYPE_TWITTER);

		JXSDK.instance().accountDelegate.onLoginSucceed(loginData.getJxuid());

		// Passes the account's tag id to the Unity object XCodeMsgManager through its
		// SetJXAccountID method.
		UnityPlayer.UnitySendMessage("XCodeMsgManager", "SetJXAccountID",
				loginData.getTagid());

		AppsFlyerLib.getInstance().trackEvent(ctx, "twitter_login_success", null);

		JXSDK.instance().dismissLoginUI();
	}

	/* bind 绑定 */

	@Override
	public void bindSDK(final String guestuid) {

		// guestuid is final so that the anonymous callback can pass it to bindProcess after
		// authorization.
		TwitterAuthClient ts = getTwitterAuthClient();

		if (ts != null) {
			ts.authorize((Activity) ctx,
					new com.twitter.sdk.android.core.Callback<TwitterSession>() {
						@Override
						public void success(Result<TwitterSession> result) {

							String userToken = String
									.valueOf(result.data.getAuthToken());
							String userId = ""
									+ result.data.getUserId();
							if (userToken == null || userId == null) {
								JXSDK.instance().showAlert(
										"Twitterログイン失敗しました");
							} else {
								// The id is converted to a String first, because generalOtherUid
								// casts its argument to String.
								String othersdkuid = generalOtherUid(""
										+ result.data.getUserId());
								bindProcess(guestuid, othersdkuid);
							}
						}

						@Override
						public void failure(TwitterException exception) {
							JXSDK.instance().showAlert("Twitterログイン失敗しました");
						}
					});
		} else {
			JXSDK.instance().showAlert("Twitterログイン失敗しました");
		}
	}

	@Override
	public void requestForBindJxuidWithOtherSDK(String jxid,
												String othersdkuid) {
		// Both the guest account id and the prefixed Twitter id must be at least 3 characters;
		// otherwise nothing is sent.
		if (othersdkuid != null && othersdkuid.length() >= 3 && jxid != null && jxid.length() >= 3) {
			String url = JXSDK.SDK_HOST + JXSDK.SDK_NET_FUNC;

			NetThreadData td = new NetThreadData();

			List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
			paramslist.add(new BasicNameValuePair("action", "guestbind"));
			paramslist.add(new BasicNameValuePair("platform", "android"));
			paramslist.add(new BasicNameValuePair("source", "android_jp"));
			paramslist.add(new BasicNameValuePair("othersdkuid", othersdkuid));
			// The guest account id goes in the jxuid field, so the server links the Twitter id to
			// that existing account.
			paramslist.add(new BasicNameValuePair("jxuid", jxid));
			paramslist = JXSDK.addPostTicketSign(paramslist);

			HttpsPostThread thread = new HttpsPostThread(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					NetThreadData data = (NetThreadData) msg.obj;

					JXLoginData loginData = JXSDK
							.getTicketFromHttpJsonResult((String) data.resultObj);

					// A reply that cannot be parsed reports onGuestBindError, while a parsed reply
					// with a nonzero code reports onLoginFailed instead.
					if (loginData == null) {
						JXSDK.instance().accountDelegate.onGuestBindError();
						JXSDK.instance().showAlert("Twitter連携失敗しました");
						return;
					}

					switch (msg.what) {
						case NetThread.SUCCESS: {

							JXLog.e(TAG,
									"bindhandler 返回参数===" + data.resultObj);

							// Codes 1 and other nonzero codes are handled the same way: the
							// delegate's onLoginFailed plus a failure alert.
							if (loginData.getCode() == 0) {
								// login
								bindLoginGame(loginData);
								JXSDK.instance().showAlert("Twitter連携成功しました");
							} else if (loginData.getCode() == 1) {
								JXSDK.instance().accountDelegate.onLoginFailed("");
								JXSDK.instance().showAlert("Twitter連携失敗しました");
							} else {
								JXSDK.instance().accountDelegate.onLoginFailed("");
								JXSDK.instance().showAlert("Twitter連携失敗しました");
							}

						}
						break;
						case NetThread.ERROR: {
							JXLog.e(TAG,
									"bindhandler 失败：" + data.resultObj);
							JXSDK.instance().accountDelegate.onGuestBindError();
							JXSDK.instance().showAlert("Twitter連携失敗しました");
						}
						break;
						// Unexpected statuses report onGuestBindError but, unlike the ERROR case,
						// show no alert.
						default: {
							JXLog.e(TAG,
									"bindhandler 异常代码：" + msg.what + "  result："
											+ data.resultObj);
							JXSDK.instance().accountDelegate.onGuestBindError();
						}
					}
				}
			}, url, paramslist, td);
			thread.start();
		}
	}

	@Override
	public void bindProcess(String guestid, String othersdkuid) {

		this.requestForBindJxuidWithOtherSDK(guestid, othersdkuid);
	}

	@Override
	public void bindLoginGame(JXLoginData loginData) {

		// Same steps as loginGame, except for the analytics event name and closing the account
		// center instead of the login UI.
		JXSDK.instance().saveLoginData(loginData);
		JXSDK.instance().saveLastLoginType(JXCallbackParams.SDKTYPE_TWITTER);

		JXSDK.instance().accountDelegate.onLoginSucceed(loginData.getJxuid());

		UnityPlayer.UnitySendMessage("XCodeMsgManager", "SetJXAccountID",
				loginData.getTagid());

		AppsFlyerLib.getInstance().trackEvent(ctx, "guest_bind_success_tt", null);

		JXSDK.instance().dismissAccountCenterUI();

	}

	public void onGetActivityResult(int requestCode, int resultCode, Intent data) {

		// Results that arrive before the client exists are ignored; otherwise the client completes
		// any pending authorize call.
		if (twitterAuthClient != null) {
			twitterAuthClient.onActivityResult(requestCode, resultCode, data);
		}
	}

}
