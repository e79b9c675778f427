package com.raltelin.metro.entry;

import java.io.Serializable;

/**
 * The logged-in user as the account API returns it.
 */
public class AppUser implements Serializable {
    private String userId;
    private String mobile;
    private String nickName;
    private String realName;
    private String avatar;
    private String metroId;
    private String cardId;
    /**
     * "1" when the user still has to complete the sign-up data.
     */
    private String userState;

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMetroId() {
        return metroId;
    }

    public String getCardId() {
        return cardId;
    }

    public String getUserState() {
        return userState;
    }
}
