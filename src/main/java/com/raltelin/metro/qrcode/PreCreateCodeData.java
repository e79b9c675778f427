package com.raltelin.metro.qrcode;

import java.io.Serializable;
import java.util.List;

/**
 * What the ticket SDK needs to make a code for this user, with the sign state of each bank card;
 * kept in preferences for offline use.
 */
public class PreCreateCodeData implements Serializable {
    private String thirdUserId;
    private String cardId;
    private String cardType;
    private String random;
    private List<UserBankStatus> appUserBankList;

    public String getThirdUserId() {
        return thirdUserId;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getRandom() {
        return random;
    }

    public List<UserBankStatus> getAppUserBankList() {
        return appUserBankList;
    }

    /**
     * signState: 1 signed, 2 not signed, 3 being cancelled, 4 expired.
     */
    public static class UserBankStatus implements Serializable {
        private String bankCode;
        private String signState;

        public String getBankCode() {
            return bankCode;
        }

        public String getSignState() {
            return signState;
        }
    }
}
