/*
 * Reports one of three outcomes of a user lookup: logged in with a user, not logged in, or
 * failure.
 */
package com.raltelin.metro.mine;

import com.raltelin.metro.entry.AppUser;

/**
 * description: 用户信息返回接口回调
 */
public interface UserInfoCallBack {
    void onUserLogined(AppUser appUser);

    void unLoginedUseDefault();

    void onFail();
}
