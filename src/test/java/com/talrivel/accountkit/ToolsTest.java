/*
 * Runs under Robolectric and checks, against the app's own context, the helpers the account code
 * depends on: the account-center class name, network state codes and the Android ID fallback, the
 * key-value store, login data validation and its save and load round trip, parsing of a ticket
 * JSON answer, and MD5 signing of ticket post parameters. The tests share only the application
 * field.
 */
package com.talrivel.accountkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.accountkit.jxsdk.data.JXLoginData;
import com.talrivel.accountkit.utils.MD5Util;
import com.talrivel.accountkit.utils.PIGlobalTools;
import com.talrivel.accountkit.utils.PIRWer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void globalToolsReadAssetNetworkAndAndroidId() throws Exception {
        String name = PIGlobalTools.getAccountCenterName(app);
        // Class.forName throws if the stored name names no class, so this fails before the
        // equality check when the name is wrong.
        assertEquals(AccountCenter.class, Class.forName(name));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        setConnected(connectivity, ConnectivityManager.TYPE_WIFI, true);
        setConnected(connectivity, ConnectivityManager.TYPE_MOBILE, true);
        // The codes as asserted: Wi-Fi and mobile both connected give 2, mobile only gives 3,
        // neither gives 1; Wi-Fi alone is not covered.
        assertEquals(2, PIGlobalTools.getNetState(app));
        setConnected(connectivity, ConnectivityManager.TYPE_WIFI, false);
        assertEquals(3, PIGlobalTools.getNetState(app));
        setConnected(connectivity, ConnectivityManager.TYPE_MOBILE, false);
        assertEquals(1, PIGlobalTools.getNetState(app));
        // A null context must give 0 rather than throw.
        assertEquals(0, PIGlobalTools.getNetState(null));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", PIGlobalTools.getAndroidID(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // A missing Android ID falls back to the literal nullandroidid, not to null or an empty
        // string.
        assertEquals("nullandroidid", PIGlobalTools.getAndroidID(app));
    }

    /**
     * Replaces the shadowed network info for one type only; the available flag stays true, so only
     * the connected state changes between calls.
     */
    private static void setConnected(ConnectivityManager connectivity, int type, boolean connected) {
        NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true, connected));
    }

    @Test
    public void rwerWritesReadsAndRemoves() {
        PIRWer rwer = PIRWer.instance(app);
        // A missing key reads as an empty string, not null.
        assertEquals("", rwer.read("k"));
        rwer.write("k", "v");
        // A fresh instance() call must see the written value.
        assertEquals("v", PIRWer.instance(app).read("k"));
        rwer.remove("k");
        assertEquals("", rwer.read("k"));
    }

    @Test
    public void loginDataChecksTypesAndSavesTogether() {
        // check() accepts id 0 with a 10-character jxuid, but rejects a negative id, a 9-character
        // jxuid and a null jxuid.
        assertTrue(new JXLoginData(0, "0123456789", "", "", 0, "T").check());
        assertFalse(new JXLoginData(-1, "0123456789", "", "", 0, "T").check());
        assertFalse(new JXLoginData(1, "012345678", "", "", 0, "T").check());
        assertFalse(new JXLoginData(1, null, "", "", 0, "T").check());

        // The login type follows the other-SDK uid: null and fb_u give 2000, fb_u1 gives 1000,
        // gg_12 gives 0.
        assertEquals(2000, new JXLoginData(1, "j", null, "", 0, "").getLoginType());
        assertEquals(2000, new JXLoginData(1, "j", "fb_u", "", 0, "").getLoginType());
        assertEquals(1000, new JXLoginData(1, "j", "fb_u1", "", 0, "").getLoginType());
        assertEquals(0, new JXLoginData(1, "j", "gg_12", "", 0, "").getLoginType());

        // Nothing has been saved yet, so the loaded data must fail check().
        assertFalse(JXLoginData.getLoginData(app).check());
        new JXLoginData(3, "jx12345678", "tt_5", "m", 0, "TAG1").saveData(app);
        JXLoginData read = JXLoginData.getLoginData(app);
        assertEquals("{JXLoginData id:3 code:0 jxuid:jx12345678 othersdkuid:tt_5 mark:m}", read.showString());
        // showString leaves out the tag id, so it is checked on its own after the round trip.
        assertEquals("TAG1", read.getTagid());
    }

    @Test
    public void ticketAnswerIsReadWholeOrNotAtAll() {
        JXLoginData data = JXSDK.getTicketFromHttpJsonResult(
                "{\"code\":0,\"id\":4,\"mark\":\"ok\",\"jxuid\":\"jx0123456789\",\"otheruid\":\"gg_1\",\"tagid\":\"ABCD\"}");
        assertEquals("{JXLoginData id:4 code:0 jxuid:jx0123456789 othersdkuid:gg_1 mark:ok}", data.showString());
        assertEquals("ABCD", data.getTagid());
        // An answer without otheruid and tagid gives null rather than a partly filled object, and
        // so does text that is not JSON.
        assertNull(JXSDK.getTicketFromHttpJsonResult("{\"code\":0,\"id\":4,\"mark\":\"ok\",\"jxuid\":\"jx0123456789\"}"));
        assertNull(JXSDK.getTicketFromHttpJsonResult("java.net.ConnectException"));
    }

    @Test
    public void postTicketSignIsMd5OfSignstrAndKey() {
        // MD5 returns lowercase hex; abc is the standard test vector.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.MD5("abc"));
        assertNull(JXSDK.addPostTicketSign(null));
        List<NameValuePair> params = JXSDK.addPostTicketSign(new ArrayList<>());
        assertEquals("signstr", params.get(0).getName());
        // The signstr value is x followed by digits, and the sign placed after it is the MD5 of
        // that value with the key appended.
        assertTrue(params.get(0).getValue().matches("x\\d+"));
        assertEquals("sign", params.get(1).getName());
        assertEquals(MD5Util.MD5(params.get(0).getValue() + "YOUR_TICKET_KEY"), params.get(1).getValue());
    }
}
