/*
 * Checks how the SDK shares a screenshot: what screenShotToShare posts to the host handler, and
 * how JXTwitterShare.SafeShare asks for storage permission, signs in to Twitter when no session
 * exists and then opens the tweet composer. It also checks what the composer's result broadcasts
 * show. Permission answers go through JXSDK's PermissionUtil and sign-in answers through
 * accountCenter.onActivityResult. Started screens are read from the shadow activity, so each read
 * consumes them.
 */
package com.talrivel.accountkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.talrivel.accountkit.data.JXShareArg;
import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.accountkit.jxsdk.sharetools.JXTwitterShare;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends HostTestBase {
    /**
     * The permission SafeShare must request before it goes on; request code 10086 carries the
     * request.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * A small image to share; its pixels are never checked.
     */
    private final Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

    @Before
    public void setUpMediaStore() {
        // Registers a media provider under the MediaStore authority so that MediaStore calls made
        // while sharing resolve to a provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Takes every screen started so far and gives the composer among them, or null. */
    private Intent composer() {
        Intent composer = null;
        // Drains every started screen, so a later call sees only screens started after this one;
        // if several composers were started, the last one is returned.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && ComposerActivity.class.getName().equals(started.getComponent().getClassName())) {
                composer = started;
            }
        }
        return composer;
    }

    private void assertComposerOpened() {
        Intent composer = composer();
        // The composer text is a fixed hashtag, not the "msg" given to SafeShare.
        assertEquals("#三国ロマンス", composer.getStringExtra(ComposerActivity.EXTRA_TEXT));
        assertNotNull(composer.<Uri>getParcelableExtra(ComposerActivity.EXTRA_IMAGE_URI));
    }

    @Test
    public void screenShotToSharePostsArgWithScreenshotAndTexts() {
        accountCenter.screenShotToShare("game", "title", "desc", "url", "wbtitle", "wbimage", 1, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message reaches the host handler, with what 1010 and a JXShareArg as obj.
        assertEquals(Collections.singletonList(1010), whats());
        JXShareArg arg = (JXShareArg) messages.get(0).obj;
        // The screenshot has the size of the activity's decor view.
        assertEquals(activity.getWindow().getDecorView().getWidth(), arg.image.getWidth());
        assertEquals(activity.getWindow().getDecorView().getHeight(), arg.image.getHeight());
        // The channel is fixed at "android_jp" and the two ints become cat and topbarflg; wbtitle
        // and wbimage are not checked.
        assertEquals("game title desc url android_jp 1 2",
                arg.gameUrl + " " + arg.title + " " + arg.description + " " + arg.url + " " + arg.channel + " " + arg.cat + " " + arg.topbarflg);
    }

    @Test
    public void shareAsksStoragePermissionAndGoesOnOnlyWhenGranted() {
        JXTwitterShare.SafeShare(activity, image, "msg");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10086, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Asking for permission also starts a screen for result with the same request code.
        startedForResult(10086);

        JXSDK.instance().getPermissionUtil().onRequestPermissionsResult(10086, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial stops the share: no sign-in screen is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        JXSDK.instance().getPermissionUtil().onRequestPermissionsResult(10086, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant resumes the share and, since setup left no Twitter session, starts Twitter
        // sign-in.
        startedForResult(TwitterAuthClient.REQUEST_CODE);
    }

    @Test
    public void shareOpensComposerWithSessionOrAfterSignIn() {
        // Granted up front, so no permission request interrupts these three shares.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("t"), 5));
        // With an active session the composer opens directly.
        JXTwitterShare.SafeShare(activity, image, "msg");
        assertComposerOpened();

        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        JXTwitterShare.SafeShare(activity, image, "msg");
        startedForResult(TwitterAuthClient.REQUEST_CODE);
        // Without a session, sign-in comes first, and a successful result shows the login toast
        // and then opens the composer.
        accountCenter.onActivityResult(TwitterAuthClient.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(TwitterAuthClient.EXTRA_USER_ID, "5").putExtra(TwitterAuthClient.EXTRA_TOKEN, "t"));
        assertEquals("Twitterログイン成功しました", ShadowToast.getTextOfLatestToast());
        assertComposerOpened();

        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        JXTwitterShare.SafeShare(activity, image, "msg");
        // A canceled sign-in shows the failure toast and opens no composer.
        accountCenter.onActivityResult(TwitterAuthClient.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("Twitterログイン失敗しました", ShadowToast.getTextOfLatestToast());
        assertNull(composer());
    }

    @Test
    public void composerBroadcastsReachReceiverThroughManifest() {
        String[][] cases = {
                {"com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS", "シェア完了しました"},
                {"com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE", "シェア失敗しました"},
                {"com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL", "シェア中止しました"}};
        for (String[] broadcast : cases) {
            // Each action is sent as a broadcast through the activity and must produce its own
            // toast once the main looper runs.
            activity.sendBroadcast(new Intent(broadcast[0]).putExtra("EXTRA_TWEET_ID", 9L));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(broadcast[1], ShadowToast.getTextOfLatestToast());
        }
        // Over all three broadcasts only one Unity ShareResult message is sent, and its text is
        // empty.
        assertEquals(Collections.singletonList("ShareResult "), unity());
    }
}
