/*
 * Response carrying a SignContractData in results for a contract signing reply. The nested data
 * class is Serializable and holds nine String fields: card, bank, sign type, payment vendor, sign
 * date, the sign value, and a return code with its message. Every accessor is a plain read or
 * write, so values keep exactly the form in which they were set.
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

import java.io.Serializable;

public class SignContractRs extends Response {

    /**
     * Null until setResults runs, so a reply with no payload must be handled before reading any
     * field.
     */
    private SignContractData results;

    public SignContractData getResults() {
        return results;
    }

    public void setResults(SignContractData results) {
        this.results = results;
    }

    /**
     * Implements Serializable, while the outer Response subclass does not declare it here.
     */
    public static class SignContractData implements Serializable {
        private String cardId;
        private String sign;
        private String cardType;
        private String bankNo;
        private String signType;
        private String paymentVendor;
        /**
         * retCode and retMsg arrive as a pair of Strings; any success test has to compare the
         * String code, not a number.
         */
        private String retCode;
        /**
         * Kept as a String with no parsing or format check.
         */
        private String signDate;
        private String retMsg;

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getBankNo() {
            return bankNo;
        }

        public void setBankNo(String bankNo) {
            this.bankNo = bankNo;
        }

        public String getSignType() {
            return signType;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }

        public String getPaymentVendor() {
            return paymentVendor;
        }

        public void setPaymentVendor(String paymentVendor) {
            this.paymentVendor = paymentVendor;
        }

        public String getRetCode() {
            return retCode;
        }

        public void setRetCode(String retCode) {
            this.retCode = retCode;
        }

        public String getSignDate() {
            return signDate;
        }

        public void setSignDate(String signDate) {
            this.signDate = signDate;
        }

        public String getRetMsg() {
            return retMsg;
        }

        public void setRetMsg(String retMsg) {
            this.retMsg = retMsg;
        }
    }
}
