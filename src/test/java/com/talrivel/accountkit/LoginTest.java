/*
 * Covers logging in through AccountCenter and JXSDK: guest accounts, Google, Twitter and Facebook
 * sign-in, linking in the account center, transfer passwords and server failures. Sign-in tests
 * click a button in the login or account-center dialog and check which request code was started.
 * They then feed a result to accountCenter.onActivityResult and wait for the Unity messages or
 * toast that the login posts. Outcomes are read from the saved JXLoginData, getLastLoginType and
 * delegateCalls, and buttons and fields are picked by their position in layout order.
 */
package com.talrivel.accountkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.accountkit.jxsdk.data.JXLoginData;
import com.talrivel.accountkit.utils.MD5Util;
import com.talrivel.accountkit.view.JXLoadingDialog;
import com.talrivel.accountkit.view.JXLoginDialog;
import com.talrivel.accountkit.view.JXNoticeDialog;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends HostTestBase {

    /**
     * Login data as the SDK reads it back from its own storage after a login.
     */
    private JXLoginData saved() {
        return JXSDK.instance().readLoginData();
    }

    private void guestLogin() {
        // Counts from the current size so the helper also works after earlier messages, then waits
        // for the login result and the account ID.
        int before = unity().size();
        accountCenter.login("");
        await(() -> unity().size() == before + 2);
    }

    private Dialog loginDialog() {
        // Turned off so showLoginUI skips the notice and the latest dialog is the login dialog
        // itself.
        JXSDK.showNotice = false;
        JXSDK.instance().showLoginUI();
        return ShadowDialog.getLatestDialog();
    }

    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void firstLoginMakesGuestAccountAndNextLoginReusesIt() {
        guestLogin();
        JXLoginData first = saved();
        assertTrue(first.check());
        // 2000 is the last login type for a guest account; later tests see 5000, 4000 and 1000 for
        // Google, Twitter and Facebook.
        assertEquals(2000, JXSDK.instance().getLastLoginType());
        assertEquals(Arrays.asList("LoginResultFromAnySDK " + first.getJxuid(), "SetJXAccountID " + first.getTagid()), unity());

        // No await here: the comparison needs four messages already logged when login returns, so
        // reusing the saved account reports without waiting on the server and repeats the same ID
        // pair.
        accountCenter.login("");
        assertEquals(unity().subList(0, 2), unity().subList(2, 4));
    }

    @Test
    public void googleButtonLogsInAndCancelShowsFailure() {
        Dialog dialog = loginDialog();
        // The first button starts Google sign-in with code 90000 and closes the login dialog.
        views(dialog, Button.class).get(0).performClick();
        assertFalse(dialog.isShowing());
        startedForResult(90000);
        accountCenter.onActivityResult(90000, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g1"));
        await(() -> unity().size() == 2);
        assertEquals(5000, JXSDK.instance().getLastLoginType());
        // Saved other-SDK IDs prefix the provider's ID: "gg_" here, "tt_" for Twitter and "fb_u"
        // for Facebook.
        assertEquals("gg_g1", saved().getOthersdkuid());
        assertEquals("LoginResultFromAnySDK " + saved().getJxuid(), unity().get(0));
        assertEquals("Googleログイン成功しました", ShadowToast.getTextOfLatestToast());

        // Starting Google sign-in directly, without the dialog, and then canceling gives the
        // failure toast with code 12501.
        JXSDK.instance().doGoogleLogin();
        accountCenter.onActivityResult(90000, Activity.RESULT_CANCELED, null);
        assertEquals("Googleログイン失敗しました code=12501", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterButtonLogsInAndCancelShowsFailure() {
        // The second button starts Twitter sign-in with request code 140.
        views(loginDialog(), Button.class).get(1).performClick();
        startedForResult(140);
        accountCenter.onActivityResult(140, Activity.RESULT_OK,
                new Intent().putExtra(TwitterAuthClient.EXTRA_USER_ID, "77").putExtra(TwitterAuthClient.EXTRA_TOKEN, "t"));
        await(() -> unity().size() == 2);
        assertEquals(4000, JXSDK.instance().getLastLoginType());
        assertEquals("tt_77", saved().getOthersdkuid());
        assertEquals("Twitterログイン成功しました", ShadowToast.getTextOfLatestToast());

        JXSDK.instance().doTwitterLogin();
        accountCenter.onActivityResult(140, Activity.RESULT_CANCELED, null);
        assertEquals("Twitterログイン失敗しました", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookLoginLogsInAndCancelReachesDelegate() {
        JXSDK.instance().doFacebooklogin();
        startedForResult(LoginManager.REQUEST_CODE);
        accountCenter.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "42"));
        await(() -> unity().size() == 2);
        assertEquals(1000, JXSDK.instance().getLastLoginType());
        assertEquals("fb_u42", saved().getOthersdkuid());

        JXSDK.instance().doFacebooklogin();
        // A canceled Facebook login reaches the delegate's onLoginCanceled, and no failure
        // callback is recorded.
        accountCenter.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("canceled"), delegateCalls);
    }

    @Test
    public void accountCenterLinksGuestAndRefusesIdLinkedElsewhere() throws Exception {
        guestLogin();
        String guest = saved().getJxuid();
        JXSDK.instance().showAccountCenterUI();
        // In the account center the first button links Google with code 90001, which differs from
        // the login's 90000.
        views(ShadowDialog.getLatestDialog(), Button.class).get(0).performClick();
        startedForResult(90001);
        accountCenter.onActivityResult(90001, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g7"));
        awaitToast("Google連携成功しました");
        // Linking keeps the guest's jxuid but switches the last login type to Google's 5000.
        assertEquals(guest, saved().getJxuid());
        assertEquals(5000, JXSDK.instance().getLastLoginType());

        // Another device signs in with Twitter ID 99 first, so that ID already belongs to another
        // account.
        post("action", "othersdklogin", "othersdkuid", "tt_99");
        JXSDK.instance().showAccountCenterUI();
        views(ShadowDialog.getLatestDialog(), Button.class).get(1).performClick();
        startedForResult(140);
        accountCenter.onActivityResult(140, Activity.RESULT_OK,
                new Intent().putExtra(TwitterAuthClient.EXTRA_USER_ID, "99").putExtra(TwitterAuthClient.EXTRA_TOKEN, "t"));
        awaitToast("Twitter連携失敗しました");
        // The refused link leaves the last login type on Google.
        assertEquals(5000, JXSDK.instance().getLastLoginType());
    }

    @Test
    public void accountCenterSetsTransferPasswordOnlyForValidInput() {
        guestLogin();
        String tagid = saved().getTagid();
        JXSDK.instance().showAccountCenterUI();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<Button> buttons = views(dialog, Button.class);
        List<EditText> passwords = views(dialog, EditText.class);
        // The third button opens the password inputs; the seventh submits them.
        buttons.get(2).performClick();
        // Each refused input paired with the toast it must give: both empty, not matching, and too
        // short.
        String[][] refused = {
                {"", "", "引継ぎパスワードが入力されていません"},
                {"abcdef", "abcdeg", "引継ぎパスワードと再入力パスワードが一致しません"},
                {"abc", "abc", "引継ぎパスワードを英数6～12文字にしてください"}};
        for (String[] input : refused) {
            passwords.get(0).setText(input[0]);
            passwords.get(1).setText(input[1]);
            buttons.get(6).performClick();
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        // Letting delayed work run shows that each refusal gave exactly one toast and posted
        // nothing later.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(3, ShadowToast.shownToastCount());

        passwords.get(0).setText("secret1");
        passwords.get(1).setText("secret1");
        buttons.get(6).performClick();
        await(() -> !dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // After a valid password the dialog closes and the account's tagid is copied to the
        // clipboard.
        assertEquals(tagid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With the server gone the same submit fails: the delegate gets onLoginFailed and exactly
        // two more toasts show, the last being the transfer failure.
        server.stop();
        int shown = ShadowToast.shownToastCount();
        buttons.get(6).performClick();
        await(() -> !delegateCalls.isEmpty());
        assertEquals(Arrays.asList("failed"), delegateCalls);
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertEquals("引継ぎ失敗しました", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginDialogTransferRestoresAccountOnlyWithItsPassword() throws Exception {
        // Another device makes a guest account and sets its transfer password, sent as the
        // upper-case MD5 of JXSDK.encryptionKey followed by the password, which must match what
        // the client sends for "secret1" below.
        JSONObject other = post("action", "guest");
        post("action", "settagpassword", "tagid", other.getString("tagid"),
                "tagpassword", MD5Util.MD5(JXSDK.encryptionKey + "secret1").toUpperCase());
        Dialog dialog = loginDialog();
        List<Button> buttons = views(dialog, Button.class);
        List<EditText> fields = views(dialog, EditText.class);
        // The third button opens the transfer fields; the sixth submits them, first with both
        // fields empty.
        buttons.get(2).performClick();
        buttons.get(5).performClick();
        assertEquals("引継ぎIDとパスワードが入力されていません", ShadowToast.getTextOfLatestToast());

        fields.get(0).setText(other.getString("tagid"));
        fields.get(1).setText("wrong1");
        buttons.get(5).performClick();
        // A wrong password gives the not-found-or-wrong-password toast.
        awaitToast("引継ぎID存在しないか引継ぎパスワード間違えました");

        fields.get(1).setText("secret1");
        buttons.get(5).performClick();
        // The restored account replaces the local one: the result names the other device's jxuid,
        // and that jxuid is saved.
        await(() -> unity().size() == 1);
        assertEquals("LoginResultFromAnySDK " + other.getString("jxuid"), unity().get(0));
        assertEquals(other.getString("jxuid"), saved().getJxuid());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noticeComesBeforeLoginDialogAndLoadingFollowsHandler() {
        // showNotice is still true from setup, so the notice dialog comes first and its first
        // button opens the login dialog.
        JXSDK.instance().showLoginUI();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof JXNoticeDialog && notice.isShowing());
        views(notice, Button.class).get(0).performClick();
        assertFalse(notice.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof JXLoginDialog && ShadowDialog.getLatestDialog().isShowing());

        // The loading dialog is shown and dismissed through these handler messages, which take
        // effect once the main looper runs.
        JXSDK.handler.sendEmptyMessage(JXSDK.Handler_SHOW_LOADING);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof JXLoadingDialog && loading.isShowing());
        JXSDK.handler.sendEmptyMessage(JXSDK.Handler_DISMISS_LOADING);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void loginFailsWithoutServerOrWithErrorStatus() {
        String host = JXSDK.SDK_HOST;
        // A path that does not exist on the live server gives an error answer, the first failure
        // case.
        JXSDK.SDK_HOST = host + "/missing";
        accountCenter.login("");
        await(() -> delegateCalls.size() == 1);

        // The second case has no server at all; both cases reach onLoginFailed once, send nothing
        // to Unity and do not set the guest login type.
        server.stop();
        JXSDK.SDK_HOST = host;
        accountCenter.login("");
        await(() -> delegateCalls.size() == 2);
        assertEquals(Arrays.asList("failed", "failed"), delegateCalls);
        assertEquals(0, unity().size());
        assertNotEquals(2000, JXSDK.instance().getLastLoginType());
    }
}
