/*
 * Copies the user id, card id, mobile number, real name and nickname from an AppUser into the
 * fields the face API uses.
 */
package com.raltelin.metro.scan_face.http.body;

import com.raltelin.metro.entry.AppUser;

/**
 * The app user as the face API knows it.
 */
public class AppUserBody {
    private String userid;
    private String cardId;
    private String mobile;
    private String realName;
    private String nickName;

    /**
     * The values are copied at construction, so later changes to the AppUser are not seen here.
     */
    public AppUserBody(AppUser user) {
        userid = user.getUserId();
        cardId = user.getCardId();
        mobile = user.getMobile();
        realName = user.getRealName();
        nickName = user.getNickName();
    }

    public String getUserid() {
        return userid;
    }

    public String getCardId() {
        return cardId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealName() {
        return realName;
    }
}
