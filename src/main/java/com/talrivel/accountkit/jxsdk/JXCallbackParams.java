/*
 * Carries the result the SDK hands back to the game after a login attempt: which provider ran
 * (sdktype), the outcome code (paramsCode) and the JXLoginData it produced. toString and getUserid
 * both branch on the provider first and the outcome second, and only the Facebook and guest
 * providers get any detail.
 */
package com.talrivel.accountkit.jxsdk;

import com.talrivel.accountkit.jxsdk.data.JXLoginData;

/**
 * SDK 登录成功后给游戏客户端回调结果参数结构
 */
public class JXCallbackParams {
	public static final int START_ACTIVITY_REQUEST_CODE_GOOGLE_SIGNIN = 90000 ;
	public static final int START_ACTIVITY_REQUEST_CODE_GOOGLE_BIND = 90001 ;
	
	public static final int SUCCESS = 0 ;
	public static final int FAILED = 1 ;
	public static final int CANCEL = 2;//用户取消
	public static final int ERROR = 3;//发生错误
	public static final int OTHER = 4;
	
	
	// sdk类型标志区别
	public static final int SDKTYPE_NONE = 0 ;
	public static final int SDKTYPE_FACEBOOK = 1000 ;
	public static final int SDKTYPE_GUEST = 2000 ;
	public static final int SDKTYPE_GAMECENTER = 3000 ;
	public static final int SDKTYPE_TWITTER = 4000 ;
	public static final int SDKTYPE_GOOGLE = 5000 ;
	//-----------
	public int sdktype = SDKTYPE_FACEBOOK;		//facebook sdk	
	
	public int paramsCode ;
	public JXLoginData paramsObject ;
	
	/**
	 * Facebook results print SUCCESS, ERROR and CANCEL; a Facebook FAILED or OTHER code gives an
	 * empty string. Guest results also print FAILED. Any other provider, Twitter and Google
	 * included, gives the fixed unknown-type text. Every branch except Facebook CANCEL calls
	 * paramsObject.showString(), so those branches need paramsObject to be set.
	 */
	@Override
	public String toString() {
		
		String str = "" ;
		if(sdktype == SDKTYPE_FACEBOOK){
			if(paramsCode == SUCCESS)
				str = "CallbackParams SUCCESS paramsCode:"+paramsCode+"  paramsObject:"+paramsObject.showString() ;
			else if(paramsCode == ERROR)
				str = "CallbackParams ERROR paramsCode:"+paramsCode+"  paramsObject:"+paramsObject.showString() ;
			else if(paramsCode == CANCEL)
				str = "CallbackParams CANCEL paramsCode:"+paramsCode ;
		}else if(sdktype == SDKTYPE_GUEST){
			if(paramsCode == SUCCESS)
				str = "CallbackParams SUCCESS paramsCode:"+paramsCode+"  paramsObject:"+paramsObject.showString() ;
			else if(paramsCode == ERROR)
				str = "CallbackParams ERROR paramsCode:"+paramsCode+"  paramsObject:"+paramsObject.showString() ;
			else if(paramsCode == CANCEL)
				str = "CallbackParams CANCEL paramsCode:"+paramsCode+"  paramsObject:" +paramsObject.showString();
			else if(paramsCode == FAILED)
				str = "CallbackParams FAILED paramsCode:"+paramsCode+"  paramsObject:" +paramsObject.showString();
		}else{
			str = "unkonw sdk type";
		}
		return str;
	}
	
	/**
	 * Returns the jxuid only when the code is SUCCESS, the provider is Facebook or guest, and
	 * paramsObject is non-null. Every other combination, such as a successful Google login,
	 * returns null.
	 */
	public String getUserid(){
		String jxuid  = null;
		if(paramsCode == SUCCESS){
			if(sdktype == SDKTYPE_FACEBOOK){
				if(paramsObject != null)
					jxuid = paramsObject.getJxuid();
			}else if(sdktype == SDKTYPE_GUEST){
				if(paramsObject != null)
					jxuid = paramsObject.getJxuid();
			}
		}
		
		
		return jxuid;
	}
	
}
