/*
 * Contract each login provider implements: start and check a login, map a provider id to a server
 * uid and request its account, and link the provider to a guest account; getSDKType names the
 * provider.
 */
package com.talrivel.accountkit.jxsdk.helper;

import com.talrivel.accountkit.jxsdk.data.JXLoginData;

public interface JXHelperInterface {
    void login();

    void logout();

    boolean isLoggedIn();
    boolean isLogin();

    void loginProcess(Object object);

    String generalOtherUid(Object object);

    void requestForJxuidWithotherSdk(String othersdk);

    void loginGame(JXLoginData loginData);

    public int getSDKType();
    public boolean isSupportBind();
    public void bindSDK(String guestuid);
    public void requestForBindJxuidWithOtherSDK( String jxid,String othersdk);
    public void bindProcess(String guestid, String othersdkuid);
    public void bindLoginGame(JXLoginData loginData);

}
