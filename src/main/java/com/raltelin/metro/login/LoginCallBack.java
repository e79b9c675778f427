/*
 * Callback with a single method for reporting that the user has logged in.
 */
package com.raltelin.metro.login;

public interface LoginCallBack {
    //登录成功回调
    public void userLogined();
}
