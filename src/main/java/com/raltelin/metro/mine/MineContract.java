/*
 * Declares the two halves of the account tab: the callbacks that MineFragment implements to show
 * results, and the actions that MinePresenter carries out for it.
 */
package com.raltelin.metro.mine;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.entry.VersionRs;

public interface MineContract {

    interface IMineView extends IBaseView {

        void setDefalutUser();

        /**
         * 获取用户信息成功
         *
         * @param appUser
         */
        void getUserInfoSuccess(AppUser appUser);

        void getVersionSuccess(VersionRs.VersionData versionData);



    }

    /**
     * MinePresenter wraps the jump and modify actions in a login check, while getUserInfo,
     * onLoginOut and getVersion report back through the view.
     */
    interface IPresenter extends IBasePresenter {
        void getUserInfo();

        void onUserLayoutClick();

        void jump2RideRecord();

        void jump2MineMessage();

        void modifyUserInfo();

        void jump2PayWays();

        void onLoginOut();
        void getVersion();


    }
}
