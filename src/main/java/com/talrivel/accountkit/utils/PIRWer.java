/*
 * Lazily created singleton over the private user_info SharedPreferences. The first caller's
 * context builds it, and later contexts are ignored.
 */
package com.talrivel.accountkit.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PIRWer {
	
	private SharedPreferences userInfo;
	
	private static PIRWer piRWer;
	
	private PIRWer(Context ctx)
	{
		userInfo = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}
	
	public static PIRWer instance(Context ctx)
	{
		if(piRWer == null)
			piRWer = new PIRWer(ctx);
		return piRWer;
	}
	
	public void write(String key,String value)
	{
		userInfo.edit().putString(key, value).commit();
	}
	
	public void remove(String key)
	{
		userInfo.edit().remove(key).commit();
	}
	
	public String read(String key)
	{
		// A missing key reads as an empty string, not null.
		return userInfo.getString(key, "");
	}


}
