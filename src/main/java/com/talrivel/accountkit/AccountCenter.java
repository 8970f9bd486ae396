/*
 * Connects the Unity game to the JXSDK account and payment SDK and to the TyrantDB and AppsFlyer
 * trackers. The constructor runs init, which stores this instance as the static
 * AccountCenterBase.accountCenter, sets sdkInit and initialises JXSDK with the activity. Most
 * account and UI actions either call JXSDK directly or post a numbered message (1000 to 1010) to
 * the supplied Handler, whose owner performs the work. Login is deferred: unityInit and
 * accountswitch start delayLogin, which waits on a background thread until sdkInit is true and
 * then posts 1003. Game events go back to Unity as messages to the XCodeMsgManager object.
 */
package com.talrivel.accountkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.talrivel.accountkit.data.JXShareArg;
import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.accountkit.jxsdk.game.JXAccountDelegate;
import com.talrivel.tools.JXLog;
import com.talrivel.tools.TTFParser;
import com.talrivel.tools.sharelib.JXShare;
import com.unity3d.player.UnityPlayer;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.jxdq.and.sglms.R;

import org.json.JSONObject;

public class AccountCenter extends AccountCenterBase {

    public final static boolean testPay = false;
    /**
     * Receives every numbered request this class posts, so it must be non-null before any action
     * method or delayed login runs.
     */
    Handler handler;
    Activity activity;
    public static String TAG = "AccountCenter";
    public static String CHANNEL_NAME = "日版android";
    public static String APP_CHANNEL = "android_jp";
    /**
     * Set true by unityInit and not reset anywhere in this class.
     */
    public static boolean unityInit = false;
    /**
     * Set true by init; delayLogin and delayLastLogin keep re-polling until it is true before
     * posting their message.
     */
    public static boolean sdkInit = false;
    public static boolean isShowSDKLoginView = false;
    /**
     * Forwarded to Unity by unityInit only when non-empty; with the empty default nothing is sent.
     */
    String account_sid = "";
    String role_name = "";
    String facebook_appid = "YOUR_FACEBOOK_APP_ID";
    public AccountCenter(Activity context, Handler hand)
    {
        init(context, hand);

    }
    @Override
    public void init(Activity context, Handler hand) {
        // Almost every other method reads these two fields, so init has to finish before lifecycle
        // callbacks or actions arrive; the constructor ensures this by calling init first.
        activity = context;
        handler = hand;
        sdkInit = true;

        // Makes AccountCenterBase.getInstance return this object; constructing a second instance
        // would replace it.
        accountCenter = this;
        JXAccountDelegate accountManager = new JXAccountDelegate(activity);
        // The supplied track helper ignores its arguments and returns false for every event.
        JXSDK.instance().init(activity, new JXSDK.JXTrackHelper() {
            @Override
            public boolean track(int event_id, String track_msg_0, String track_msg_1) {
                return false;
            }
        }, accountManager);
    }

    public void unityInit(String data) {
        unityInit = true;
        // Schedules message 1003 on the handler about one second from now, provided sdkInit is
        // true by then.
        delayLogin("", 1000);
        UnityPlayer.UnitySendMessage("XCodeMsgManager", "DebugCharge","release");
        if(!account_sid.equals(""))
        {
            UnityPlayer.UnitySendMessage("XCodeMsgManager", "LoginResultFromAnySDK", account_sid);
        }
    }

    @Override
    public void onCreate() {
        // Starts the TyrantDB tracker under the CHANNEL_NAME label; onResume and onStop below
        // report lifecycle changes to the same tracker.
        TyrantdbGameTracker.init(activity, "YOUR_TYRANTDB_APP_ID", CHANNEL_NAME, null, false);

    }

    @Override
    public void onDestroy() {
    }

    public void checkProducts()
    {
        List<String> products=new ArrayList<String>();
        products.add("sglms_jpt_10");
        products.add("sglms_jpt_20");
        products.add("sglms_jpt_30");
        products.add("sglms_jpt_40");
        products.add("sglms_jpt_50");
        products.add("sglms_jpt_60");
        products.add("sglms_jpt_70");
        products.add("sglms_jpt_80");
        products.add("sglms_jpt_81");
        products.add("sglms_jpt_82");
        products.add("sglms_jpt_83");
        products.add("sglms_jpt_84");
        products.add("sglms_jpt_85");
        products.add("sglms_jpt_yk");
        products.add("sglms_jp_newbiepackage1");
        products.add("sglms_jp_newbiepackage2");
        products.add("sglms_jp_newbiepackage3");
        products.add("sglms_jp_limit_a");
        products.add("sglms_jp_limit_b");
        products.add("sglms_jp_limit_c");
        products.add("sglms_jp_limit_d");
        products.add("sglms_jp_limit_e");

    }
    @Override
    public void onPause() {
        // Notifies Unity through XCodeMsgManager.BattlePause, with an empty argument, each time
        // the activity pauses.
        UnityPlayer.UnitySendMessage("XCodeMsgManager", "BattlePause", "");
    }

    @Override
    public void onResume() {
        TyrantdbGameTracker.onResume(activity);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        TyrantdbGameTracker.onStop(activity);
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    /**
     * 必须覆盖此方法,调用此方法让SDK接收到activity的回传参数
     **/
        JXSDK.instance().onGetActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onKeyback(String data) {
        // Only posts message 1000; the back key itself is handled by the handler's owner.
        handler.sendEmptyMessage(1000);
    }

    /**
     * Builds a confirm dialog: OK dismisses it and asks Unity to exit through ExitGameApplication,
     * Cancel dismisses it and posts 1002 to the handler. Returns true when the dialog was shown
     * and false if building or showing it threw.
     */
    public boolean showExitDialog() {
        boolean bStatus = true;
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // 按下确定键后的事件
            builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    UnityPlayer.UnitySendMessage("XCodeMsgManager", "ExitGameApplication", "");
                }
            }).setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    handler.sendEmptyMessage(1002);
                }
            }).setTitle(R.string.exit_game).setCancelable(true).create();

            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
            bStatus = false;
        }
        return bStatus;
    }

    /**
     * Formats the installed version as v<versionName>_<versionCode>; for versionName 1.2.0 and
     * versionCode 15 the result is v1.2.0_15, and a null versionName gives v_15. Any lookup
     * failure returns an empty string.
     */
    public String getAppVersion() {
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);

            String versionName = (packageInfo.versionName == null) ? "" : packageInfo.versionName;
            String versionCode = (packageInfo.versionCode) + "";

            return "v" + versionName + "_" + versionCode;
        } catch (Exception e) {
            try {
                e.printStackTrace();
                return "";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }


    @Override
    public String getAppChannel() {

        return APP_CHANNEL;
    }


    public String getPackageName() {
        // Fallback used before init has stored an activity.
        if (activity == null)
            return "com.xd.rotk.unknow";

        return activity.getApplication().getPackageName();
    }

    /**
     * Waits delayTime milliseconds on a new thread, then posts message 1003 if sdkInit is true;
     * otherwise it calls delayLogin again with the same arguments, so the wait repeats until init
     * has run. With delayTime 1000 and sdkInit already true, 1003 arrives after about one second.
     * The data argument is only passed along.
     */
    public void delayLogin(String data, int delayTime) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Thread.sleep(delayTime);
                    if(!sdkInit)
                    {
                        // Each retry starts a fresh thread rather than looping, and the number of
                        // retries has no limit.
                        delayLogin(data,  delayTime);
                    }
                    else
                        handler.sendEmptyMessage(1003);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

            }

        }).start();

    }

    /**
     * Same polling as delayLogin, but once sdkInit is true it posts message 1006 carrying obj, so
     * the handler receives the object given here.
     */
    public void delayLastLogin(final Object obj, final int delayTime) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Thread.sleep(delayTime);
                    if(!sdkInit)
                    {
                        delayLastLogin(obj, delayTime);
                    }
                    else
                    {
                        // A new Message is built for each send, because a Message already handed
                        // to the queue must not be reused.
                        Message msg = new Message();
                        msg.obj = obj;
                        msg.what = 1006;
                        handler.sendMessage(msg);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

            }

        }).start();

    }

    public void login(String data) {
        // Starts the SDK login flow at once; unlike delayLogin it neither waits for sdkInit nor
        // goes through the handler.
        JXSDK.instance().login();

    }

    public void lastLogin(Object account) {

    }

    public void logout() {
        JXSDK.instance().logout();

    }

    public void openWeb() {

    }

    /**
     * Posts 1005 to the handler, tells Unity the SDK logged out, then schedules message 1003 about
     * 1.5 seconds later through delayLogin.
     */
    public void accountswitch() {
        handler.sendEmptyMessage(1005);
        UnityPlayer.UnitySendMessage("XCodeMsgManager", "LogoutFromSDK", "");
        delayLogin("", 1500);

    }

    public void changePassword() {

    }

    /**
     * Posts message 1007 with no payload.
     */
    public void accountStatus() {
        Message msg = new Message();
        msg.what = 1007;
        handler.sendMessage(msg);

    }

    /**
     * Posts message 1001; unlike accountswitch it neither informs Unity nor schedules a new login.
     */
    public void switchAccount() {

        JXLog.e(TAG, "===switchAccount");
        Message msg = new Message();
        msg.what = 1001;
        handler.sendMessage(msg);

    }

    @Override
    public String getLocalCurrency(int id) {
        String currency = "";
        switch (id) {
            case 1:
                break;
        }
        return currency;
    }

    @Override
    public void pay(int buy_id, int packet_num, String roleid, String sid) {
        // Delegates to dopay with pay_ext set to an empty string.
        dopay(buy_id, packet_num, roleid, sid, "");
    }

    @Override
    public void dopay(int buy_id, int packet_num, String roleid, String sid, String pay_ext) {

        // Fallback product id, kept for any buy_id that has no case below.
        String pid = "sglms_jpt_10";

        // Maps the game's numeric buy_id to a store product id: buy_id 3 becomes sglmsjp_800,
        // 10012 becomes sglms_jp_newbiepackage3, and an unlisted id such as 8 keeps sglms_jpt_10.
        switch (buy_id) {
            case 1:
                pid = "sglmsjp_80";
                break;
            case 2:
                pid = "sglmsjp_400";
                break;
            case 3:
                pid = "sglmsjp_800";
                break;
            case 4:
                pid = "sglmsjp_1320";
                break;
            case 5:
                pid = "sglmsjp_2000";
                break;
            case 6:
                pid = "sglmsjp_3350";
                break;
            case 7:
                pid = "sglmsjp_6600";
                break;
            case 10007:
                pid = "sglmsjp_7day";
                break;

            case 10008:
                pid = "sglmsjp_120";
                break;
            case 10009:
                pid = "sglmsjp_weapon";
                break;

            case 10010:
                pid = "sglms_jp_newbiepackage1";//新手礼包
                break;
            case 10011:
                pid = "sglms_jp_newbiepackage2";
                break;
            case 10012:
                pid = "sglms_jp_newbiepackage3";
                break;
            case 10000:
                pid = "sglmsjp_720";//成长基金
                break;
            case 10013:
                pid = "sglms_jp_limit_a";
                break;
            case 10014:
                pid = "sglms_jp_limit_b";
                break;
            case 10015:
                pid = "sglms_jp_limit_c";
                break;
            case 10016:
                pid = "sglms_jp_limit_d";
                break;
            case 10017:
                pid = "sglms_jp_limit_e";
                break;

            default:
                break;
        }
        // The chosen product id, role id, server id and extra payload are handed to JXSDK to start
        // the purchase.
        JXSDK.instance().dobuy(pid, roleid, sid, pay_ext);
    }

    public void relogin(String app, String name, String sid) {

    }

    public void JoinPasteboard(String data) {
        // Turns null into an empty string so that ClipData always receives text.
        if (data == null || data.equals("")) {
            data = "";
        }
        // Uses the context held by JXSDK, so JXSDK must already have been initialised by init.
        ClipboardManager mClipboardManager = (ClipboardManager) JXSDK.instance().ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", data);
        mClipboardManager.setPrimaryClip(mClipData);
        // After the copy, records a JoinPasteboard AppsFlyer event with no extra values.
        AppsFlyerLib.getInstance().trackEvent(JXSDK.instance().ctx, "JoinPasteboard", null);
    }

    @Override
    public void setUserInfoToApp(String userid, String username, String sid, String userlevel) {

        // Registers the user with TyrantDB as a registered user whose sex is unknown.
        TyrantdbGameTracker.setUser(userid, TyrantdbGameTracker.TGTUserType.TGTTypeRegistered, TyrantdbGameTracker.TGTUserSex.TGTSexUnknown, 0, username);
        TyrantdbGameTracker.setServer(sid);
        // userlevel must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException, and neither the AppsFlyer event nor the log line below runs.
        TyrantdbGameTracker.setLevel(Integer.parseInt(userlevel));
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("cpn", "vYlueL8lc4b");
        eventValue.put("pid", userid);

        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "cropro_shared", eventValue);

        JXLog.e(TAG, "userid:" + userid + "  sid:" + sid + "     userlevel:" + userlevel);
    }

    public void setLocalNotification(String textStr, int delayTime, int repeatInterval, String distinguishId) {

    }

    /**
     * Packs appID, scheme and url into a JSONObject under the keys code, scheme and url, then
     * posts it as message 1004; a JSONException from put is printed and nothing is sent.
     */
    public void jumpToUpdate(int appID, String scheme, String url) {
        try {
            Message msg = new Message();
            msg.what = 1004;

            JSONObject jobj= new JSONObject();
            jobj.put("code",appID);
            jobj.put("scheme",scheme);
            jobj.put("url",url);
            msg.obj = jobj;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void submitLoginGameRole(String dataType, String roleId, String roleName, String roleLevel, String zoneId, String ZoneName, String roleCTime) {
        // Keeps the role name in role_name; a dataType of 4 finishes the activity, and a null
        // dataType throws NullPointerException.
        role_name = roleName;
        if(dataType.equals("4"))
        {
            activity.finish();
        }
    }


    // /提供其他特定的单欲接口。
    @Override
    public void otherOrder(int modelid) {

    }

    /**
     * Parses the system DroidSansFallback font file with TTFParser and returns its font name, or
     * an empty string if the file is missing or cannot be parsed.
     */
    @Override
    public String getFontName() {
        String font_name = "";
        try {
            TTFParser parser = new TTFParser();
            parser.parse("/system/fonts/DroidSansFallback.ttf");
            font_name = parser.getFontName();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return font_name;
    }

    @Override
    public void screenShotToShare(String game_url, String wxntitle, String wxndescription, String Url, String weibotitle, String weiboimage,
                                  int cat, int topbarflg) {
        JXLog.e(TAG, "===screenShotToShare");
        String appChannel = getAppChannel();
        JXShareArg shareArg = new JXShareArg(null, game_url, wxntitle, wxndescription, Url, appChannel, cat, topbarflg);

        // The share argument, carrying the current app channel, passes through
        // JXShare.getFinalJXShareArg with the activity, and that result is posted as message 1010.
        Message msg = new Message();
        msg.what = 1010;
        msg.obj = JXShare.getFinalJXShareArg(activity, shareArg);
        handler.sendMessage(msg);
    }

    @Override
    public void sendgatrack(String type, String name, String param0, int param1) {
        // Appends the current epoch time in milliseconds to param0, so param0 run at time 123456
        // gives run_123456 and repeated calls normally differ in af_param_4.
        String timestring = param0 + "_" + System.currentTimeMillis();
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_param_1", name);
        eventValue.put("af_param_2", param0);
        eventValue.put("af_param_3", param1);
        eventValue.put("af_param_4", timestring);
        // type becomes the AppsFlyer event name, sent together with the four af_param values.
        AppsFlyerLib.getInstance().trackEvent(activity, type, eventValue);

    }

    @Override
    public void appstoreReview(final String gp_url) {
        try {
            // Only posts message 1009; the review itself is handled by the handler's owner.
            handler.sendEmptyMessage(1009);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
