/*
 * Names the internal error codes. Each login path has its own range: guest near -100, Facebook
 * near -200, binding near -58, and stored login data near -1000.
 */
package com.talrivel.accountkit.jxsdk;

/**
 * error code  内 部 关 联
 */
public class JXConstError {
	//正常返回
	public static final int ERROR_OK = 0;//oK		
	//Guest登录的错误
	public static final int ERROR_GUEST_LD_READ_ERROR = -100;
	public static final int ERROR_GUEST_LOGIN_ERROR = -105;
	public static final int ERROR_GUEST_REQUEST_ERROR_0 = -108;
	public static final int ERROR_GUEST_REQUEST_ERROR_1 = -109;

	//Facebook登录的错误
	public static final int ERROR_FB_LOGIN_ERROR = -205;
	/**
	 * Derived from the login error, so the two request errors are -205 - 3 = -208 and -205 - 4 =
	 * -209.
	 */
	public static final int ERROR_FB_REQUEST_ERROR_0 = ERROR_FB_LOGIN_ERROR - 3;
	public static final int ERROR_FB_REQUEST_ERROR_1 = ERROR_FB_LOGIN_ERROR - 4;	
	public static final int ERROR_FB_LOGIN_CANCEL = -201;

	//bind  error
	public static final int ERROR_BIND_REQUEST_ERROR_0 = -58;	
	public static final int ERROR_BIND_REQUEST_ERROR_1 = -59;

	/**
	 * The five values are -1006, -1007, -1008, -1009 and, for _4, -1005. The suffix order does not
	 * follow the numeric order.
	 */
	public static final int ERROR_LOGINDADA_ERROR_0 = -1006;
	public static final int ERROR_LOGINDADA_ERROR_1 = -1007;
	public static final int ERROR_LOGINDADA_ERROR_2 = -1008;
	public static final int ERROR_LOGINDADA_ERROR_3 = -1009;
	public static final int ERROR_LOGINDADA_ERROR_4 = -1005;
	
	
}
