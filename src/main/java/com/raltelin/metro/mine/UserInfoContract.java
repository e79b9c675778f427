/*
 * Pairs the screen's view callbacks with its presenter actions. The view receives the loaded user,
 * a new avatar URL and a new nickname, and the presenter starts the avatar pick and the nickname
 * edit and takes activity results.
 */
package com.raltelin.metro.mine;

import android.content.Intent;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;
import com.raltelin.metro.entry.AppUser;

/**
 * description: 用户信息契约
 */

public interface UserInfoContract {

    interface IUserInfoView extends IBaseView{
        void getUserInfoFromNetSuccess(AppUser appUser);

        void modifyAvatarSuccess(String avatarUrl);

        void modifyNickNameSuccess(String newNickName);
    }


    interface IPresenter extends IBasePresenter{
        void pickUserHead();

        void modifyNickName(String nickName);

        void handleActivityResult(int requestCode, int resultCode, Intent data);
    }

}
