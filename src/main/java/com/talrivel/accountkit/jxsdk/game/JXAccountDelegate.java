/*
 * Receives SDK callbacks for init, login and guest binding and passes some of them on. A
 * successful login sends the jxuid to the Unity game object "XCodeMsgManager". A canceled or
 * failed guest bind shows an alert through the JXSDK singleton. The other callbacks have empty
 * bodies.
 */
package com.talrivel.accountkit.jxsdk.game;

import android.content.Context;

import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.tools.JXLog;
import com.unity3d.player.UnityPlayer;

public class JXAccountDelegate {
    public static String TAG = "JXAccountDelegate";
    Context ctx;

    public JXAccountDelegate(Context context) {
        ctx = context;

    }

    /****************JXSDK回调*********************************/
    public void onInitSucceed() {

    }

    public void onInitFailed(String error_msg) {

    }

    public void onLoginSucceed(String jxuid) {
        JXLog.e(TAG, "======onLoginSucceed jxuid:" + jxuid);
        // The jxuid is the whole message string, so "LoginResultFromAnySDK" on the Unity side
        // receives it as its argument.
        UnityPlayer.UnitySendMessage("XCodeMsgManager", "LoginResultFromAnySDK", jxuid);
    }

    public void onLoginFailed(String error_msg) {
    }

    public void onLoginCanceled(boolean loginAgain) {

    }

    public void onGuestBindSucceed(String access_token) {

    }

    public void onGuestBindCancel() {
        JXSDK.instance().showAlert("連携をキャンセルします");
    }

    public void onGuestBindError() {
        JXSDK.instance().showAlert("連携エラー");
    }
}
