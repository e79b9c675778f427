/*
 * A singleton that gates actions on the saved login flag and manages login and logout. When the
 * user is logged in, a callback runs at once; otherwise the login screen opens. Logout clears the
 * saved flag, the cached QR strings and the in-memory pre-created code, and posts EventBus events.
 * Login and profile changes are also broadcast as EventBus events.
 */
package com.raltelin.metro.app;

import android.content.Context;
import android.content.Intent;

import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.entry.UserInfoRs;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.login.LoginActivity;
import com.raltelin.metro.login.LoginCallBack;
import com.raltelin.metro.mine.UserInfoCallBack;
import com.raltelin.metro.mine.UserInfoGateway;
import com.raltelin.metro.preference.MPreference;

import org.greenrobot.eventbus.EventBus;

public class UserManager {
    private static final String TAG = "UserManager";
    private static UserManager mInstance;

    private UserManager() {
    }

    /**
     * Created lazily on the first call, then shared.
     */
    public static UserManager getInstance() {
        if (mInstance == null)
            mInstance = new UserManager();
        return mInstance;
    }

    /**
     * When the user is logged in, the callback runs synchronously. Otherwise only LoginActivity
     * opens and the callback is never called, so the caller's action does not resume on its own
     * after login.
     */
    public void isLogined(Context context, LoginCallBack loginCallBack) {
        if (MPreference.getLoginStatus(context)) {
            loginCallBack.userLogined();
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("back", "0");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same as the overload above, but it also passes the int action to LoginActivity under the
     * "action" extra.
     */
    public void isLogined(Context context, LoginCallBack loginCallBack, int action) {
        if (MPreference.getLoginStatus(context)) {
            loginCallBack.userLogined();
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("back", "0");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("action", action);
            context.startActivity(intent);
        }
    }

    /**
     * A logged-out user gets unLoginedUseDefault straight away, with no network request.
     */
    public void getUserInfo(final Context context, UserInfoCallBack userInfoCallBack) {
        if (MPreference.getLoginStatus(context)) {
            getUserInfoFromServer(context, userInfoCallBack);
        } else {
            userInfoCallBack.unLoginedUseDefault();
        }
    }

    private void getUserInfoFromServer(final Context context, final UserInfoCallBack callBack) {
        UserInfoGateway gateway = new UserInfoGateway(context);
        // On success the AppUser from the response goes to onUserLogined. On failure
        // ExceptionManager handles the error first, then onFail is called.
        gateway.getUserInfoFromServer(new OnHttpCallBack<UserInfoRs>() {
            @Override
            public void onSuccess(UserInfoRs rs) {
                AppUser appUser = rs.getResults().getAppUser();
                callBack.onUserLogined(appUser);
            }

            @Override
            public void onFailed(Throwable throwable) {
                ExceptionManager.handlerException(context, throwable);
                callBack.onFail();
            }
        });
    }


    /**
     * Clears the saved login state and the two cached QR strings, posts LoginOut, then drops the
     * in-memory pre-created code data.
     */
    public void loginOut(Context context) {
        MPreference.saveLoginStatus(context, false);
        MPreference.removeLoginStatus(context);
        // 临时生成的二维码信息
        MPreference.removeString(context, "QrStatus");
        MPreference.removeString(context, "PreCreateCode");
        EventBus.getDefault().post(new EventBusAction.LoginOut());

        // 退出登陆后清除订单号缓存
        MApplication.getInstance().setPreCreateCodeData(null);
    }

    /**
     * Does the same as loginOut but also posts AutoLoginOut after LoginOut. This lets subscribers
     * tell an automatic logout apart from one the user chose.
     */
    public void AutologinOut(Context context) {
        MPreference.saveLoginStatus(context, false);
        MPreference.removeLoginStatus(context);
        // 临时生成的二维码信息
        MPreference.removeString(context, "QrStatus");
        MPreference.removeString(context, "PreCreateCode");
        EventBus.getDefault().post(new EventBusAction.LoginOut());
        EventBus.getDefault().post(new EventBusAction.AutoLoginOut());
        // 退出登陆后清除订单号缓存
        MApplication.getInstance().setPreCreateCodeData(null);
    }

    /**
     * Only the login flag is saved. The user object travels in the Login event and is not stored
     * here.
     */
    public void loginSuccess(Context context, AppUser appUser) {
        MPreference.saveLoginStatus(context, true);
        EventBus.getDefault().post(new EventBusAction.Login(appUser));
    }

    /**
     * These events carry only the changed avatar or nickname value, not the whole user.
     */
    public void sendUserAvatarModifyEvent(AppUser user) {
        EventBus.getDefault().post(new EventBusAction.ModifyAvatar(user.getAvatar()));
    }

    public void sendNickNameModifyEvent(AppUser user) {
        EventBus.getDefault().post(new EventBusAction.ModifyNickName(user.getNickName()));
    }

}
