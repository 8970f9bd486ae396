/*
 * Gets a guest account from the server, or reuses the saved one, and records it as the current
 * login. login checks isLoggedIn: if the stored data belongs to the guest type, autoLogin reuses
 * it; otherwise loginProcess calls requestTicket. requestTicket posts a signed "guest" request on
 * a background thread and handles the reply through a Handler. A successful reply, like a reused
 * record, passes through loginGame, which persists it, marks guest as the last type and notifies
 * the delegate, Unity and AppsFlyer. The bind and other-SDK methods do nothing, and isSupportBind
 * reports false.
 */
package com.talrivel.accountkit.jxsdk.helper;

import android.content.Context;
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
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JXGuestLoginHelper implements  JXHelperInterface{
    private static String TAG = "=JXGuestLoginHelper=";
    private Context ctx;

    public JXGuestLoginHelper(Context c) {
        ctx = c;
    }


    public void requestTicket() {
        String url = JXSDK.SDK_HOST + JXSDK.SDK_NET_FUNC;
        NetThreadData threadData = new NetThreadData();
        List<NameValuePair> paramslist = new ArrayList<>();
        paramslist.add(new BasicNameValuePair("action", "guest"));
        paramslist.add(new BasicNameValuePair("platform", "android"));
        paramslist.add(new BasicNameValuePair("source", "android_jp"));
        // The signature is added after the last field; the logged list is the signed one that gets
        // posted.
        paramslist = JXSDK.addPostTicketSign(paramslist);
        JXLog.e(TAG, "=====paramslist:" + paramslist.toString());
        // Created without a Looper, so the reply runs on the thread that called requestTicket.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                NetThreadData threadData = (NetThreadData)msg.obj;
                // Parsing comes before the status check, so an unreadable reply fails the login,
                // with no alert in the guest flow.
                JXLoginData loginData = JXSDK.getTicketFromHttpJsonResult((String)threadData.resultObj);
                if (loginData == null) {
                    JXSDK.instance().accountDelegate.onLoginFailed("");
                    return;
                }

                switch (msg.what) {
                    case NetThread.SUCCESS:
                        JXLog.e(TAG, "tickethandler 返回参数===" + threadData.resultObj);
                        // Only code 0 counts as success; any other code fails the login.
                        if (loginData.getCode() == 0) {
                            loginGame(loginData);
                        }else {
                            JXSDK.instance().accountDelegate.onLoginFailed("");
                        }
                        break;
                    case NetThread.ERROR:
                        JXLog.e(TAG, "tickethandler 失败：" + threadData.resultObj);
                        JXSDK.instance().accountDelegate.onLoginFailed("");
                        break;
                    default:
                        JXLog.e(TAG, "tickethandler 异常代码：" + msg.what + "  result：" + threadData.resultObj);
                        JXSDK.instance().accountDelegate.onLoginFailed("");
                        break;
                }

            }
        };

        HttpsPostThread thread = new HttpsPostThread(handler,url,paramslist,threadData);
        thread.start();
    }

    @Override
    public void login() {
        if (isLoggedIn()) {
            autoLogin();
        }else {
            loginProcess(null);
        }

    }
    /**
     * Reads the saved data again and falls back to a network request for a new guest ticket if
     * none is found.
     */
    public void autoLogin() {
        JXLoginData loginData = JXSDK.instance().readLoginData();
        if (loginData == null) {
            loginProcess(null);
        }else {
            loginGame(loginData);
        }
    }

    @Override
    public void logout() {

    }

    @Override
    public boolean isLoggedIn() {
        // Login data is only looked at when guest was the last type; a missing record resets the
        // stored type to SDKTYPE_NONE, so this check also clears a stale guest marker.
        if (JXSDK.instance().getLastLoginType() == getSDKType()) {
            JXLoginData loginData = JXSDK.instance().readLoginData();
            if (loginData == null) {
                JXSDK.instance().saveLastLoginType(JXCallbackParams.SDKTYPE_NONE);
                return false;
            }else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void loginProcess(Object object) {
        // The argument is ignored; each call sends a fresh guest request.
        requestTicket();
    }

    @Override
    public String generalOtherUid(Object object) {
        // Guests have no provider id, so no uid is built.
        return null;
    }

    @Override
    public void requestForJxuidWithotherSdk(String othersdk) {

    }

    /**
     * Unlike the Google helper, this leaves any login UI open.
     */
    @Override
    public void loginGame(JXLoginData loginData) {
        JXSDK.instance().saveLoginData(loginData);
        JXSDK.instance().saveLastLoginType(getSDKType());
        JXSDK.instance().accountDelegate.onLoginSucceed(loginData.getJxuid());
        UnityPlayer.UnitySendMessage("XCodeMsgManager", "SetJXAccountID", loginData.getTagid());
        AppsFlyerLib.getInstance().trackEvent(ctx, "guest_login_success", null);
    }

    @Override
    public int getSDKType() {
        return JXCallbackParams.SDKTYPE_GUEST;
    }

    @Override
    public boolean isSupportBind() {
        return false;
    }

    @Override
    public void bindSDK(String guestuid) {

    }

    @Override
    public void requestForBindJxuidWithOtherSDK(String jxid, String othersdk) {

    }

    @Override
    public void bindProcess(String guestid, String othersdkuid) {

    }

    @Override
    public void bindLoginGame(JXLoginData loginData) {

    }
}
