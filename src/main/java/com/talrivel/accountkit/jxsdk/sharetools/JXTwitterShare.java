/*
 * Shares a bitmap to Twitter through the tweet composer, after making sure storage write
 * permission and a login session exist. SafeShare is the entry point. Without the permission, it
 * registers a listener and then requests the permission under code 10086. That grant, or a
 * permission already held, leads to CheckLoginShare, which reuses the active session or authorizes
 * a new one and calls Share only on success. Share stores the bitmap in the media store and
 * launches the composer with that image, and failures along the way are reported to the user by
 * alert.
 */
package com.talrivel.accountkit.jxsdk.sharetools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.accountkit.utils.PermissionUtil;
import com.talrivel.accountkit.utils.PermissionUtilListener;
import com.talrivel.tools.JXLog;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

public class JXTwitterShare {
    public final static String TAG = "JXTwitterShare";

    /**
     * The context must be an Activity, because the login path casts it.
     */
    public static void SafeShare(final Context context,final Bitmap bitmap,final String msg)
    {
        if(!PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            // The listener is set before the request so the result has somewhere to go, and the
            // code passed below must match the one checked in the callback.
            PermissionUtil.initListener(new PermissionUtilListener() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String str, int state, boolean isShowAgain) {
                    // Only the request made below with code 10086, when granted, goes on to share;
                    // a denial does nothing.
                    if(requestCode==10086&&state==PackageManager.PERMISSION_GRANTED)
                    {
                        CheckLoginShare(context,bitmap,msg);
                    }
                }
            });
            PermissionUtil.RequestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,10086);
        }else{
            CheckLoginShare(context,bitmap,msg);
        }
    }

    private static void CheckLoginShare(final Context context,final Bitmap bitmap,final String msg)
    {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            TwitterAuthClient twitterAuthClient = new TwitterAuthClient();
            // Login runs asynchronously, and Share is reached only from the success callback, with
            // the newly returned session.
            twitterAuthClient.authorize((Activity) context, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    JXLog.e(TAG,"========================登录成功");
                    JXSDK.instance().showAlert("Twitterログイン成功しました");
                    Share(result.data,context,bitmap,msg);
                }

                @Override
                public void failure(TwitterException exception) {
                    JXLog.e(TAG,"========================授权失败");
                    JXSDK.instance().showAlert("Twitterログイン失敗しました");
                }
            });
        }else{
            Share(session,context,bitmap,msg);
        }
    }

    private static void Share(TwitterSession session,Context context,Bitmap bitmap,String msg)
    {
        try {
            // Register the bitmap in the media store and hand its uri to the tweet composer
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),bitmap,"twitter_share",msg));
            // The msg argument ends up only as the media store description, while the tweet text
            // is always the fixed hashtag.
            Intent intent = new ComposerActivity.Builder(context).session(session).image(uri).text("#三国ロマンス").createIntent();
            context.startActivity(intent);
        }catch (Exception e)
        {
            JXSDK.instance().showAlert("シェア失敗しました");
            e.printStackTrace();
        }
    }
}
