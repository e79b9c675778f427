/*
 * Pairs the screen callbacks LoginActivity implements with the presenter actions it calls, such as
 * requesting an SMS code or logging in.
 */
package com.raltelin.metro.login;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;

/**
 *
 * 登录契约接口类
 */
public interface LoginContract {
    interface ILoginView extends IBaseView{

        void GetPreCreateCodeSuccess();

        void onLocalCheckFailed(String msg);

        void onRequestAuthCodeSuccess(String authCode);

        void loginSuccess();
    }

    interface IPresenter extends IBasePresenter {
        void GetPreCreateCode();

        void onRequestAuthCode(String phoneNumber);

        /**
         * actionCode is the activity's action extra, and -1 when that extra is absent.
         */
        void click2Login(String phoneNumber,String authCode,int actionCode);

        void jump2WebActivity(String openType);
    }

}
