/*
 * Defines the contract that a platform-specific account center fulfils for the Unity layer:
 * activity lifecycle callbacks, login and account actions, payment, sharing, tracking and small
 * utilities. It also holds the static instance that getInstance returns and can read a short
 * adpath asset.
 */
package com.talrivel.accountkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.io.InputStream;

public abstract class AccountCenterBase {

    /**
     * Stays null until a subclass stores itself here, as AccountCenter.init does, so getInstance
     * callers must handle null before that.
     */
    public static AccountCenterBase accountCenter;

    /**
     * 得到单例
     *
     * @return AccountCenterBase 返回父类，由子类生成实体类
     */
    public static AccountCenterBase getInstance() {
        return accountCenter;
    }

    /**
     * 读取assets中的adpath文件内容
     *
     * @return String 读取失败时返回null
     */
    public static String getAdpath(Context context) {
        String adpath = null;
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream inputStream = context.getAssets().open("adpath")) {
            byte[] bytes = new byte[256];
            // Makes a single read of at most 256 bytes, so longer content, or bytes that only a
            // later read would return, is dropped.
            int length = inputStream.read(bytes);
            // Decodes with the platform default charset and trims surrounding whitespace; an empty
            // file makes read return -1, so new String throws and the method returns null, just as
            // it does when the asset is missing.
            adpath = new String(bytes, 0, length).trim();
        } catch (Exception e) {
        }
        return adpath;
    }

    /**
     * Implementations set up their state here; AccountCenter stores the activity and handler that
     * all its other calls use.
     */
    public abstract void init(Activity context, Handler hand);

    public abstract void unityInit(String data);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onKeyback(String data);

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract String getAppVersion();

    public abstract String getAppChannel();

    public abstract String getPackageName();

    public abstract void login(String data);

    public abstract void logout();

    public abstract void openWeb();

    public abstract void accountswitch();

    public abstract void changePassword();

    public abstract void accountStatus();

    public abstract void switchAccount();


    /**
     * 获取本地货币符号
     *
     * @return String 返回货币符号，如：$
     */
    public abstract String getLocalCurrency(int id);

    /**
     * 进行购买
     *
     * @param buy_id     购买物品ID
     * @param packet_num 规格
     */
    public abstract void pay(int buy_id, int packet_num, String roleid, String sid);

    /**
     * 进行购买
     *
     * @param buy_id     购买物品ID
     * @param packet_num 规格
     */
    public abstract void dopay(int buy_id, int packet_num, String roleid, String sid, String pay_ext);

    //切换账户
    public abstract void relogin(String app, String name, String sid);

    /**
     * 加入粘贴板
     *
     * @param data 粘贴内容
     */
    public abstract void JoinPasteboard(String data);

    /**
     * Receives the current user's id, name, server id and level as strings; AccountCenter parses
     * the level as an integer.
     */
    public abstract void setUserInfoToApp(String userid, String username, String sid, String userlevel);

    /**
     * 提交游戏角色信息
     */
    public abstract void submitLoginGameRole(String dataType, String roleId, String roleName, String roleLevel, String zoneId, String ZoneName, String roleCTime);
    /**
     * 提供SDK 额外的一些接口
     *
     * @param modelid
     *            ：接口参数。
     */
    public abstract void otherOrder(int modelid);

    public abstract void jumpToUpdate(int appID, String scheme,  String url);

    public abstract String getFontName();

    //分享-参数分别是图片，城池ID，等级，标题文字
    public abstract void screenShotToShare(String game_url, String wxntitle, String wxndescription, String Url, String weibotitle,
                                           String weiboimage, int cat, int topbarflg);

    //Gatracker记录：type - name - type 分别为Trkname - param0 - param1
    public abstract void sendgatrack(String type, String name, String param0, int param1);

    public abstract void appstoreReview(String msg);
}
