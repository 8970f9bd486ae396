/*
 * Signs a player in with a Google account, or links a Google account to an existing guest account,
 * using the same server endpoint as the other login types. login and bindSDK both open the Google
 * sign-in screen, under different request codes, so the two flows can be told apart. The returned
 * task goes to loginProcess or handleBindResult, which prefix the Google account id with "gg_" and
 * post it to the server on a background thread. A Handler processes the reply, and on success the
 * login data is saved, Google is recorded as the last login type, and the delegate, Unity and
 * AppsFlyer are notified. guest_uid carries the guest id from bindSDK to handleBindResult, so
 * bindSDK must run first.
 */
package com.talrivel.accountkit.jxsdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.talrivel.accountkit.jxsdk.JXCallbackParams;
import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.accountkit.jxsdk.data.JXLoginData;
import com.talrivel.accountkit.jxsdk.network.HttpsPostThread;
import com.talrivel.accountkit.jxsdk.network.NetThread;
import com.talrivel.accountkit.jxsdk.network.NetThreadData;
import com.talrivel.tools.JXLog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JXGoogleHelper implements JXHelperInterface{
    private static String TAG = "==JXGoogleHelper==";
    public Context ctx;
    /**
     * The client and its options are rebuilt on every login or bind call rather than kept from
     * construction.
     */
    GoogleSignInClient mGoogleSignInClient;
    GoogleSignInOptions gso;
    /**
     * Marks a server-side uid as coming from Google; generalOtherUid prepends it, so account id
     * "123" becomes "gg_123".
     */
    public static final String subUid = "gg_";
    /**
     * Set by bindSDK and read by handleBindResult when the sign-in result returns; stays empty
     * until a bind has started.
     */
    String guest_uid = "";

    /**
     * The context must be an Activity, because login and bindSDK cast it to start the sign-in
     * screen.
     */
    public JXGoogleHelper(Context c) {
        ctx = c;
    }

    @Override
    public void login() {
        // Asks for the account id, which becomes the server uid, and the email, on top of the
        // default sign-in scopes.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(ctx, gso);
        // The result returns to the activity under the sign-in request code, which keeps it apart
        // from the bind flow's code.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        ((Activity)ctx).startActivityForResult(signInIntent, JXCallbackParams.START_ACTIVITY_REQUEST_CODE_GOOGLE_SIGNIN);
    }

    @Override
    public void logout() {

    }

    @Override
    public boolean isLoggedIn() {
        JXLoginData loginData = JXSDK.instance().readLoginData();
        // True only when saved login data exists and the stored last login type is Google; unlike
        // the guest helper, a missing record does not reset the stored type.
        if (loginData == null || JXSDK.instance().getLastLoginType()!=getSDKType()) {
            return false;
        }else {
            return true;
        }
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void loginProcess(Object object) {
        try {
            // The object must be the Task<GoogleSignInAccount> from the sign-in screen; only
            // ApiException is caught, so a different type escapes as ClassCastException.
            Task<GoogleSignInAccount> completedTask = (Task<GoogleSignInAccount>)object;
            // getResult rethrows a failed sign-in as ApiException; the catch below then shows its
            // status code and makes no server request.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Concatenating with "" makes a null id the text "null" instead of throwing.
            String userId = "" + account.getId();

            String othersdkuid = generalOtherUid(userId);
            JXLog.e(TAG, "======= othersdkuid:" + othersdkuid);
            requestForJxuidWithotherSdk(othersdkuid);
        } catch (ApiException e) {
            JXLog.e(TAG, "signInResult:failed code=" + e.getStatusCode());
            JXSDK.instance().showAlert("Googleログイン失敗しました code=" + e.getStatusCode());
        }

    }

    @Override
    public String generalOtherUid(Object object) {
        String id = (String)object;
        return subUid + id;
    }

    @Override
    public void requestForJxuidWithotherSdk(String othersdkuid) {
        // Returns without a request or any callback for null or anything under three characters; a
        // uid from generalOtherUid is always at least three long because of its prefix.
        if (othersdkuid == null || othersdkuid.length() < 3) {
            return;
        }

        String url = JXSDK.SDK_HOST + JXSDK.SDK_NET_FUNC;
        NetThreadData threadData = new NetThreadData();
        List<NameValuePair> paramslist = new ArrayList<>();
        paramslist.add(new BasicNameValuePair("action", "othersdklogin"));
        paramslist.add(new BasicNameValuePair("platform", "android"));
        paramslist.add(new BasicNameValuePair("source", "android_jp"));
        paramslist.add(new BasicNameValuePair("othersdkuid", othersdkuid));

        // Signing runs after every field is added, and its returned list is the one that gets
        // posted.
        paramslist = JXSDK.addPostTicketSign(paramslist);

        // With no Looper argument the Handler binds to the calling thread's looper, so the reply
        // is processed on the thread that started the request, not the network thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                NetThreadData threadData = (NetThreadData)msg.obj;
                // The body is parsed before msg.what is checked, so a reply that yields no login
                // data ends here with a failure callback and alert, whatever the status.
                JXLoginData loginData = JXSDK.getTicketFromHttpJsonResult((String)threadData.resultObj);
                if (loginData == null) {
                    JXSDK.instance().accountDelegate.onLoginFailed("");
                    JXSDK.instance().showAlert("Googleログイン失敗しました");
                    return;
                }

                switch (msg.what) {
                    case NetThread.SUCCESS:
                        JXLog.e(TAG, "othersdkhandler 返回参数===" + threadData.resultObj);
                        // Only server code 0 completes the login; any other code reports failure
                        // to the delegate without an alert.
                        if (loginData.getCode() == 0) {
                            loginGame(loginData);
                            JXSDK.instance().showAlert("Googleログイン成功しました");
                        }else {
                            JXSDK.instance().accountDelegate.onLoginFailed("");
                        }
                        break;
                    case NetThread.ERROR:
                        JXLog.e(TAG, "othersdkhandler 失败：" + threadData.resultObj);
                        JXSDK.instance().accountDelegate.onLoginFailed("");
                        JXSDK.instance().showAlert("Googleログイン失敗しました");
                        break;
                    // Status values other than SUCCESS and ERROR get a separate network-error
                    // alert.
                    default:
                        JXLog.e(TAG, "othersdkhandler 异常代码：" + msg.what + "  result：" + threadData.resultObj);
                        JXSDK.instance().accountDelegate.onLoginFailed("");
                        JXSDK.instance().showAlert("ネットワーク通信エラー");
                        break;
                }

            }
        };

        HttpsPostThread thread = new HttpsPostThread(handler,url,paramslist,threadData);
        thread.start();
    }

    @Override
    public void loginGame(JXLoginData loginData) {
        // Persists the record and marks Google as the last login type, which is what isLoggedIn
        // later checks, before the delegate and Unity receive the jxuid and tag id.
        JXSDK.instance().saveLoginData(loginData);
        JXSDK.instance().saveLastLoginType(getSDKType());
        JXSDK.instance().accountDelegate.onLoginSucceed(loginData.getJxuid());
        UnityPlayer.UnitySendMessage("XCodeMsgManager", "SetJXAccountID", loginData.getTagid());
        AppsFlyerLib.getInstance().trackEvent(ctx, "google_login_success", null);
        // The bind counterpart, bindLoginGame, closes the account center instead of the login UI.
        JXSDK.instance().dismissLoginUI();
    }

    @Override
    public int getSDKType() {
        return JXCallbackParams.SDKTYPE_GOOGLE;
    }

    @Override
    public boolean isSupportBind() {
        return true;
    }

    @Override
    public void bindSDK(String guestuid) {
        // The guest id has to be stored before the sign-in screen opens, because the result is
        // handled later in handleBindResult.
        guest_uid = guestuid;
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(ctx, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        ((Activity)ctx).startActivityForResult(signInIntent, JXCallbackParams.START_ACTIVITY_REQUEST_CODE_GOOGLE_BIND);
    }

    /**
     * Mirrors loginProcess for the bind request code: the same id handling, but it posts a guest
     * bind paired with the saved guest_uid.
     */
    public void handleBindResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String userId = "" + account.getId();

            String othersdkuid = generalOtherUid(userId);
            bindProcess(guest_uid,othersdkuid);
            JXLog.e(TAG, "======= othersdkuid:" + othersdkuid + "   guest_uid:" + guest_uid);
        } catch (ApiException e) {
            JXLog.e(TAG, "signInResult:failed code=" + e.getStatusCode());
            JXSDK.instance().showAlert("Googleログイン失敗しました code=" + e.getStatusCode());
        }

    }

    @Override
    public void requestForBindJxuidWithOtherSDK(String jxid, String othersdkuid) {
        // Both ids must be non-null and at least three characters long, so a bind result arriving
        // while guest_uid is still empty is dropped without a callback.
        if (othersdkuid == null || othersdkuid.length() < 3 ||jxid == null || jxid.length() < 3 ) {
            return;
        }

        String url = JXSDK.SDK_HOST + JXSDK.SDK_NET_FUNC;
        NetThreadData threadData = new NetThreadData();
        List<NameValuePair> paramslist = new ArrayList<>();
        paramslist.add(new BasicNameValuePair("action", "guestbind"));
        paramslist.add(new BasicNameValuePair("platform", "android"));
        paramslist.add(new BasicNameValuePair("source", "android_jp"));
        paramslist.add(new BasicNameValuePair("othersdkuid", othersdkuid));
        paramslist.add(new BasicNameValuePair("jxuid", jxid));

        paramslist = JXSDK.addPostTicketSign(paramslist);

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                NetThreadData threadData = (NetThreadData)msg.obj;
                // The same parse-first check applies; a reply with no login data reports a bind
                // error and alert.
                JXLoginData loginData = JXSDK.getTicketFromHttpJsonResult((String)threadData.resultObj);
                if (loginData == null) {
                    JXSDK.instance().accountDelegate.onGuestBindError();
                    JXSDK.instance().showAlert("Google連携失敗しました");
                    return;
                }

                switch (msg.what) {
                    case NetThread.SUCCESS:
                        JXLog.e(TAG, "bindhandler 返回参数===" + threadData.resultObj);
                        // Code 0 completes the bind and signs the player in as Google; code 1 and
                        // every other code report through onLoginFailed rather than
                        // onGuestBindError.
                        if (loginData.getCode() == 0) {
                            bindLoginGame(loginData);
                            JXSDK.instance().showAlert("Google連携成功しました");
                        } else if (loginData.getCode() == 1) {
                            JXSDK.instance().accountDelegate.onLoginFailed("");
                            JXSDK.instance().showAlert("Google連携失敗しました");
                        } else {
                            JXSDK.instance().accountDelegate.onLoginFailed("");
                            JXSDK.instance().showAlert("Google連携失敗しました");
                        }
                        break;
                    case NetThread.ERROR:
                        JXLog.e(TAG, "bindhandler 失败：" + threadData.resultObj);
                        JXSDK.instance().accountDelegate.onGuestBindError();
                        JXSDK.instance().showAlert("Google連携失敗しました");
                        break;
                    // Unexpected status values report a bind error without an alert.
                    default:
                        JXLog.e(TAG, "bindhandler 异常代码：" + msg.what + "  result：" + threadData.resultObj);
                        JXSDK.instance().accountDelegate.onGuestBindError();
                        break;
                }

            }
        };

        HttpsPostThread thread = new HttpsPostThread(handler,url,paramslist,threadData);
        thread.start();
    }

    @Override
    public void bindProcess(String guestid, String othersdkuid) {
        requestForBindJxuidWithOtherSDK(guestid,othersdkuid);
    }

    /**
     * Saves the record the same way loginGame does, but logs a bind event and closes the account
     * center.
     */
    @Override
    public void bindLoginGame(JXLoginData loginData) {
        JXSDK.instance().saveLoginData(loginData);
        JXSDK.instance().saveLastLoginType(getSDKType());
        JXSDK.instance().accountDelegate.onLoginSucceed(loginData.getJxuid());
        UnityPlayer.UnitySendMessage("XCodeMsgManager", "SetJXAccountID", loginData.getTagid());
        AppsFlyerLib.getInstance().trackEvent(ctx, "guest_bind_success_gg", null);
        JXSDK.instance().dismissAccountCenterUI();
    }
}
