/*
 * Reply listing the user's bank cards in results. Each entry holds the bank's code and name, the
 * card number, a signing state, a flag and a creation time. All of these are raw strings with no
 * parsing or checks. Entries are Serializable, so they can go into an Intent or Bundle.
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

import java.io.Serializable;
import java.util.List;

/**
 * The user's bank cards (pay ways).
 */
public class PayWayRs extends Response {
    private List<PayWayData> results;

    public List<PayWayData> getResults() {
        return results;
    }

    public static class PayWayData implements Serializable {
        private String bankCode;
        private String bankName;
        private String bankNo;
        private String signState;
        private String flag;
        private String createTime;

        public String getBankCode() {
            return bankCode;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankNo() {
            return bankNo;
        }

        public String getSignState() {
            return signState;
        }

        public String getFlag() {
            return flag;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
