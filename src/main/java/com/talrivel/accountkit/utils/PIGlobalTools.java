/*
 * Static helpers that read small config strings from app assets and query the device's network
 * state and identifiers.
 */
package com.talrivel.accountkit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.InputStream;

public class PIGlobalTools {

	/**
	 * Makes one read of at most 256 bytes and trims it. A missing asset, an empty file (a len of
	 * -1 makes the String constructor throw) or any other error leaves the default name.
	 */
	public static String getAccountCenterName(Context context) {
		String name = "com.pinidea.accountkit.AccountCenter_xd";
		try (InputStream stream = context.getAssets().open("acname")) {
			byte [] buffer = new byte[256];
			int len = stream.read(buffer);
			name = new String(buffer,0,len).trim();
		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * Same read as getAccountCenterName, but any failure returns null instead of a default.
	 */
	public static String getAdpath(Context context) {
		String path = null;
		try (InputStream stream = context.getAssets().open("adpath")) {
			byte [] buffer = new byte[256];
			int len = stream.read(buffer);
			path = new String(buffer,0,len).trim();
		} catch (Exception e) {
		}
		return path;
	}

	/**
	 * Returns 0 with no context, no connectivity service or an exception, 2 when Wi-Fi is
	 * connected, 3 when only mobile is, and otherwise 1. Wi-Fi is checked first, so both connected
	 * gives 2.
	 */
	public static int getNetState(Context ctx) {
		int state = 0;
		try {
			if (ctx == null)
				return state;
			ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan == null)
				return state;

			NetworkInfo networkInfoWIFI = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo networkInfo3G = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfoWIFI != null && networkInfoWIFI.isConnected())
				state = 2;// WIFI
			else if (networkInfo3G != null && networkInfo3G.isConnected())
				state = 3;// 3G
			else
				state = 1;

		} catch (Exception e) {

		}
		return state;
	}



	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	public static String getAndroidID(Context context) {
		String androidid = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID)
				;
		// A missing id is replaced by a fixed placeholder, so callers never get null.
		if(androidid == null)
			androidid = "nullandroidid";

		return androidid;
	}

}
