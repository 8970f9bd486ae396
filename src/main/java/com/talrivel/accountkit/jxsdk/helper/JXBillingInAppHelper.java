/*
 * Runs in-app purchases through BillingClient and delivers each purchase to the game. dobuy starts
 * the purchase flow with a JSON payload holding role, server and extra data. The activity result
 * comes back through onGetActivityResult, and owned purchases can also be swept up by
 * receivedBroadcast. Both paths end in consumeAndDeliver, which consumes the purchase, sends
 * PayResult to Unity and logs af_purchase to AppsFlyer. init must run first, and ctx must be an
 * Activity for dobuy.
 */
package com.talrivel.accountkit.jxsdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.BillingClient;
import com.android.vending.billing.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.tools.JXLog;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * In-app purchase: a completed purchase is consumed, then reported to the game and to AppsFlyer.
 */
public class JXBillingInAppHelper {
	private static String TAG = "==JXBillingInAppHelper==";
	/**
	 * The request code the purchase flow is launched with.
	 */
	public static final int REQUEST_CODE_BUY = 10001;
	private Context ctx;
	private BillingClient billingClient;

	public void init(Context ctx) {
		this.ctx = ctx;
		billingClient = new BillingClient();
	}

	public void dobuy(String sku_id, String roleid, String sid, String extra_param) {
		try {
			// The payload rides along with the purchase and comes back through
			// getDeveloperPayload, so the game can tell which role and server the purchase belongs
			// to.
			JSONObject payload = new JSONObject();
			payload.put("roleid", roleid);
			payload.put("sid", sid);
			payload.put("extra", extra_param);
			billingClient.launchPurchaseFlow((Activity) ctx, sku_id, REQUEST_CODE_BUY, payload.toString());
		} catch (Exception e) {
			JXLog.e(TAG, "dobuy failed:" + e);
			JXSDK.instance().showAlert("購入失敗しました");
		}
	}

	public void onGetActivityResult(int requestCode, int resultCode, Intent data) {
		billingClient.handleActivityResult(requestCode, resultCode, data, new BillingClient.PurchaseListener() {
			@Override
			public void onPurchaseFinished(Purchase purchase) {
				// A null purchase means the flow did not complete; the resultCode is logged and
				// the user is alerted.
				if (purchase == null) {
					JXLog.e(TAG, "purchase not completed, resultCode:" + resultCode);
					JXSDK.instance().showAlert("購入失敗しました");
					return;
				}
				consumeAndDeliver(purchase);
			}
		});
	}

	/**
	 * Delivers the purchases that are owned and not yet consumed.
	 */
	public void receivedBroadcast() {
		for (Purchase purchase : billingClient.queryPurchases()) {
			consumeAndDeliver(purchase);
		}
	}

	/**
	 * The purchase is consumed before it is reported. If building or sending the Unity message
	 * fails, the failure is only logged and the AppsFlyer event is still sent.
	 */
	private void consumeAndDeliver(Purchase purchase) {
		billingClient.consume(purchase);
		JXLog.e(TAG, "consumed sku:" + purchase.getSku() + " payload:" + purchase.getDeveloperPayload());
		try {
			JSONObject result = new JSONObject();
			result.put("productid", purchase.getSku());
			result.put("payload", purchase.getDeveloperPayload());
			// Calls PayResult on the Unity object XCodeMsgManager with {"productid": sku,
			// "payload": developer payload}.
			UnityPlayer.UnitySendMessage("XCodeMsgManager", "PayResult", result.toString());
		} catch (Exception e) {
			JXLog.e(TAG, "PayResult failed:" + e);
		}
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_content_id", purchase.getSku());
		eventValue.put("af_payload", purchase.getDeveloperPayload());
		AppsFlyerLib.getInstance().trackEvent(ctx, "af_purchase", eventValue);
	}
}
