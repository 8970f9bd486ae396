package com.talrivel.accountkit;

import com.talrivel.accountkit.data.PIUserInfo;

/**
 * Callbacks the game receives from the account SDK for login, logout, init and payment outcomes.
 */
public interface ProcessListener {

    /**
     * 返回登录后的用户信息
     *
     * @param userInfo
     */
    void userInfoCallback(PIUserInfo userInfo);

    /**
     * 登陆成功<br>
     * 游戏接受登陆用户id跟token换取用户数据
     *
     * @param token
     */
    void onLoginSuccess(String token);


    /**
     * 注销登录成功
     */
    void onLogoutSuccess();

    /**
     * 登录取消
     */
    void onLoginCanceled();

    /**
     * 初始化成功
     */
    void onInitComplete();

    /**
     * 充值回调
     */
    void onPaySuccess();

    /**
     * 登录失败回调
     */
    void onLoginFail();
}
