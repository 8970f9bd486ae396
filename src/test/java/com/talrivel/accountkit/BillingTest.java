/*
 * Drives purchases through AccountCenter and checks what reaches the purchase screen, Unity and
 * the AppsFlyerLib log. Each test first calls pay or dopay, which starts a screen for result with
 * BUY. It then answers that screen through onActivityResult or receivedBroadcast.
 * BillingClient.setPaidForTest decides whether a paid purchase is found, and the base class resets
 * it to false before each test.
 */
package com.talrivel.accountkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingClient;
import com.talrivel.accountkit.jxsdk.JXSDK;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends HostTestBase {
    /**
     * Request code the purchase screen must be started with; startedForResult checks it, and
     * onActivityResult is answered with it.
     */
    private static final int BUY = 10001;

    /**
     * Requires exactly one Unity message and returns its text after the "PayResult " prefix, so
     * any second report fails the test here.
     */
    private String payResult() throws Exception {
        assertEquals(1, unity().size());
        assertTrue(unity().get(0).startsWith("PayResult "));
        return unity().get(0).substring("PayResult ".length());
    }

    @Test
    public void payStartsPurchaseOfMappedProductWithPayload() throws Exception {
        accountCenter.pay(3, 1, "role1", "s1");
        Intent purchase = startedForResult(BUY);
        assertEquals(BillingClient.ACTION_PURCHASE, purchase.getAction());
        assertEquals("sglmsjp_800", purchase.getStringExtra(BillingClient.EXTRA_SKU));
        JSONObject payload = new JSONObject(purchase.getStringExtra(BillingClient.EXTRA_PAYLOAD));
        assertEquals("role1", payload.getString("roleid"));
        assertEquals("s1", payload.getString("sid"));
        // pay takes no extra, so the payload carries an empty extra; dopay's last argument fills
        // it, as the next test shows.
        assertEquals("", payload.getString("extra"));

        // A second product number maps to a differently shaped SKU, so the mapping is not a fixed
        // prefix plus the number.
        accountCenter.pay(10006, 1, "role1", "s1");
        assertEquals("sglms_jpt_10", startedForResult(BUY).getStringExtra(BillingClient.EXTRA_SKU));
    }

    @Test
    public void unpaidResultShowsFailureAndPaidOneIsConsumedAndReported() throws Exception {
        accountCenter.pay(1, 1, "role1", "s1");
        // setPaidForTest is still false here, so an OK result with no purchase counts as a
        // failure: a toast, no Unity message and no purchase event.
        accountCenter.onActivityResult(BUY, Activity.RESULT_OK, null);
        assertEquals("購入失敗しました", ShadowToast.getTextOfLatestToast());
        assertTrue(unity().isEmpty());
        assertTrue(logs("AppsFlyerLib").isEmpty());

        BillingClient.setPaidForTest(true);
        accountCenter.dopay(3, 1, "role1", "s1", "ext");
        accountCenter.onActivityResult(BUY, Activity.RESULT_OK, null);
        JSONObject result = new JSONObject(payResult());
        assertEquals("sglmsjp_800", result.getString("productid"));
        assertEquals("ext", new JSONObject(result.getString("payload")).getString("extra"));
        String event = logs("AppsFlyerLib").get(0);
        assertTrue(event, event.startsWith("af_purchase {") && event.contains("af_content_id=sglmsjp_800")
                && event.contains("af_payload=" + result.getString("payload")));

        // The purchase was consumed when it was reported, so a later broadcast finds nothing to
        // redeliver and the Unity count stays at one.
        JXSDK.instance().receivedBroadcast();
        assertEquals(1, unity().size());
    }

    @Test
    public void receivedBroadcastDeliversOwnedPurchaseOnce() throws Exception {
        BillingClient.setPaidForTest(true);
        accountCenter.pay(5, 1, "role1", "s1");
        JXSDK.instance().receivedBroadcast();
        assertEquals("sglmsjp_2000", new JSONObject(payResult()).getString("productid"));
        // A second broadcast must neither report again nor log a second purchase event.
        JXSDK.instance().receivedBroadcast();
        assertEquals(1, unity().size());
        assertEquals(Collections.singletonList(logs("AppsFlyerLib").get(0)), logs("AppsFlyerLib"));
    }
}
