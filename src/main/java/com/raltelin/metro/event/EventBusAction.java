package com.raltelin.metro.event;

import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.entry.SignContractRs;

/**
 * Every event the app posts on EventBus; subscribers take Object and dispatch on the class.
 */
public class EventBusAction {

    public static class Login {
        private final AppUser appUser;

        public Login(AppUser appUser) {
            this.appUser = appUser;
        }

        public AppUser getAppUser() {
            return appUser;
        }
    }

    public static class LoginOut {
    }

    /**
     * Posted after LoginOut when the server or another device ended the session.
     */
    public static class AutoLoginOut {
    }

    public static class ModifyAvatar {
        private final String avatar;

        public ModifyAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class ModifyNickName {
        private final String nickName;

        public ModifyNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }
    }

    /**
     * The screen the user wanted before logging in (Constant.ACTIVITY_ACTION_*).
     */
    public static class ActivityAction {
        private final int action;

        public ActivityAction(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    public static class BindCardSuccess {
        private final SignContractRs.SignContractData signInfo;

        public BindCardSuccess(SignContractRs.SignContractData signInfo) {
            this.signInfo = signInfo;
        }

        public SignContractRs.SignContractData getSignInfo() {
            return signInfo;
        }
    }

    /**
     * Messages were read or a ticket changed: counts and codes are fetched again.
     */
    public static class ModifyMsgStatus {
    }

    /**
     * A push message for the QR code ticket.
     */
    public static class ModifyPush {
        private final String msgInfo;

        public ModifyPush(String msgInfo) {
            this.msgInfo = msgInfo;
        }

        public String getMsgInfo() {
            return msgInfo;
        }
    }

    /**
     * The network state changed (NetworkUtil.getNetWorkState).
     */
    public static class OffPull {
        private final int netWorkState;

        public OffPull(int netWorkState) {
            this.netWorkState = netWorkState;
        }

        public int getNetWorkState() {
            return netWorkState;
        }
    }

    public static class PickImgFromAlbums {
        private final String photoPath;

        public PickImgFromAlbums(String photoPath) {
            this.photoPath = photoPath;
        }

        public String getPhotoPath() {
            return photoPath;
        }
    }

    public static class ToNewsTab {
    }
}
