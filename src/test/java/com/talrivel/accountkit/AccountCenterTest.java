/*
 * Checks AccountCenter's game-facing calls through the host set up by HostTestBase. Most tests
 * call a method, idle the main looper, then compare the posted handler message codes and the Unity
 * or tracker log lines with exact lists. Calls that post after a delay are awaited instead. The
 * last test builds minimal TrueType files to check TTFParser's family-name lookup.
 */
package com.talrivel.accountkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.talrivel.tools.TTFParser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountCenterTest extends HostTestBase {

    @Test
    public void unityInitTellsUnityThenPostsLoginAfterDelay() {
        accountCenter.unityInit("");
        // After idling, only the Unity line is there; the 1003 login arrives later, so it is
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("DebugCharge release"), unity());
        assertTrue(messages.isEmpty());
        await(() -> whats().equals(Collections.singletonList(1003)));
    }

    @Test
    public void accountswitchLogsOutThenPostsLogin() {
        accountCenter.accountswitch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(1005), whats());
        assertEquals(Collections.singletonList("LogoutFromSDK "), unity());
        // The logout message 1005 arrives at once and the login 1003 follows later, in that order.
        await(() -> whats().equals(Arrays.asList(1005, 1003)));
    }

    @Test
    public void gameCallsPostTheirHandlerMessages() throws Exception {
        accountCenter.switchAccount();
        accountCenter.accountStatus();
        accountCenter.onKeyback("");
        accountCenter.appstoreReview("url");
        accountCenter.jumpToUpdate(7, "app://x", "https://update");
        shadowOf(Looper.getMainLooper()).idle();
        // One message per call, in call order: switchAccount 1001, accountStatus 1007, onKeyback
        // 1000, appstoreReview 1009, jumpToUpdate 1004.
        assertEquals(Arrays.asList(1001, 1007, 1000, 1009, 1004), whats());
        // The fifth message, from jumpToUpdate, carries its three arguments as a JSONObject.
        JSONObject update = (JSONObject) messages.get(4).obj;
        assertEquals(7, update.getInt("code"));
        assertEquals("app://x", update.getString("scheme"));
        assertEquals("https://update", update.getString("url"));
    }

    @Test
    public void exitDialogOkExitsAndCancelPostsMessage() {
        assertTrue(accountCenter.showExitDialog());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ゲームを終了しますか？", shadowOf(dialog).getTitle().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("キャンセル", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // OK sends ExitGameApplication to Unity and posts no handler message; Cancel, below, posts
        // 1002.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("ExitGameApplication "), unity());
        assertTrue(messages.isEmpty());

        accountCenter.showExitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(1002), whats());
    }

    @Test
    public void appInfoAndInstance() {
        assertSame(accountCenter, AccountCenterBase.getInstance());
        assertEquals("v1.0_1", accountCenter.getAppVersion());
        assertEquals("android_jp", accountCenter.getAppChannel());
        assertEquals("jp.jxdq.and.sglms", accountCenter.getPackageName());
        // A center built with null activity and handler reports this fixed package name.
        assertEquals("com.xd.rotk.unknow", new AccountCenter(null, null).getPackageName());
    }

    @Test
    public void onlyRoleType4FinishesActivity() {
        // Role type "1" leaves the activity running; only "4" finishes it.
        accountCenter.submitLoginGameRole("1", "r", "name", "1", "z", "zone", "0");
        assertFalse(activity.isFinishing());
        accountCenter.submitLoginGameRole("4", "r", "name", "1", "z", "zone", "0");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void joinPasteboardCopiesTextAndNullAsEmpty() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        accountCenter.JoinPasteboard("abc");
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A null string is pasted as ""; both calls log the same AppsFlyerLib line.
        accountCenter.JoinPasteboard(null);
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Arrays.asList("JoinPasteboard null", "JoinPasteboard null"), logs("AppsFlyerLib"));
    }

    @Test
    public void userInfoSetsTrackerAndEventUnlessLevelIsNoNumber() {
        accountCenter.setUserInfoToApp("u1", "name", "s1", "12");
        assertEquals(Arrays.asList("setUser u1 TGTTypeRegistered TGTSexUnknown 0 name", "setServer s1", "setLevel 12"),
                logs("TyrantdbGameTracker"));
        // The AppsFlyer event is cropro_shared, with the user id as pid.
        assertTrue(logs("AppsFlyerLib").get(0).matches("cropro_shared \\{.*pid=u1.*}"));

        // A level that is not a number throws, and no second AppsFlyer event is logged.
        assertThrows(NumberFormatException.class, () -> accountCenter.setUserInfoToApp("u2", "name", "s1", "high"));
        assertEquals(1, logs("AppsFlyerLib").size());
    }

    @Test
    public void gatrackSendsFourValues() {
        accountCenter.sendgatrack("lvup", "hero", "lv5", 5);
        String event = logs("AppsFlyerLib").get(0);
        assertTrue(event.startsWith("lvup {"));
        // The fourth value is the second one followed by "_": "lv5" becomes "lv5_".
        for (String value : new String[]{"af_param_1=hero", "af_param_2=lv5", "af_param_3=5", "af_param_4=lv5_"}) {
            assertTrue(event, event.contains(value));
        }
    }

    @Test
    public void lifecycleReachesUnityAndTracker() {
        accountCenter.onCreate();
        accountCenter.onResume();
        accountCenter.onStop();
        accountCenter.onPause();
        // onPause reaches Unity as BattlePause but writes no tracker line; onCreate, onResume and
        // onStop each write one.
        assertEquals(Arrays.asList("init YOUR_TYRANTDB_APP_ID 日版android", "onResume", "onStop"), logs("TyrantdbGameTracker"));
        assertEquals(Collections.singletonList("BattlePause "), unity());
    }

    /** A TrueType file with a name table: a subfamily record, then the family in the given platform. */
    private static File font(int platform, byte[] family) throws Exception {
        byte[] subfamily = "Regular".getBytes(StandardCharsets.ISO_8859_1);
        ByteBuffer b = ByteBuffer.allocate(58 + subfamily.length + family.length);
        b.putInt(0x00010000).putShort((short) 1).putShort((short) 16).putShort((short) 0).putShort((short) 0);
        b.put("name".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(28).putInt(30 + subfamily.length + family.length);
        b.putShort((short) 0).putShort((short) 2).putShort((short) 30);
        b.putShort((short) 1).putShort((short) 0).putShort((short) 0).putShort((short) 2).putShort((short) subfamily.length).putShort((short) 0);
        b.putShort((short) platform).putShort((short) 1).putShort((short) 0).putShort((short) 1)
                .putShort((short) family.length).putShort((short) subfamily.length);
        b.put(subfamily).put(family);
        File file = File.createTempFile("font", ".ttf");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    @Test
    public void fontNameIsFamilyOfEachPlatformAndEmptyWhenFileIsMissing() throws Exception {
        TTFParser parser = new TTFParser();
        // Platform 3 is read as UTF-16BE, so a non-Latin family name comes back unchanged.
        parser.parse(font(3, "源ノ角".getBytes(StandardCharsets.UTF_16BE)).getPath());
        assertEquals("源ノ角", parser.getFontName());
        parser.parse(font(1, "Mac Family".getBytes(StandardCharsets.ISO_8859_1)).getPath());
        assertEquals("Mac Family", parser.getFontName());
        // The center's font name is expected to be empty in this setup, where its font file is
        // missing.
        assertEquals("", accountCenter.getFontName());
    }
}
