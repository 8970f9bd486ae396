/*
 * Reacts to the tweet composer's result broadcasts by action name. A successful upload logs the
 * tweet id, tells the Unity object XCodeMsgManager through ShareResult with an empty message, and
 * shows an alert. Failure and cancel only show an alert, and any other action is ignored.
 */
package com.talrivel.accountkit.jxsdk.sharetools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.tools.JXLog;
import com.unity3d.player.UnityPlayer;

public class JXTwitterShareReceiver extends BroadcastReceiver {
    public static String TAG = "JXTwitterShareReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            Long tweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");
            JXLog.e(TAG,"===onReceive:"+tweetId);
            // Only the success branch notifies the Unity side.
            UnityPlayer.UnitySendMessage("XCodeMsgManager","ShareResult","");
            JXSDK.instance().showAlert("シェア完了しました");
        }else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            JXSDK.instance().showAlert("シェア失敗しました");
        }else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            JXSDK.instance().showAlert("シェア中止しました");
        }
    }
}
