/*
 * Response carrying a SignBankAuthCodeData in results, which holds a return code and message, an
 * SMS sequence number and a pay agreement number. The payload and every field start as null.
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

public class SignBankAuthCodeRs extends Response{
    private SignBankAuthCodeData results;

    /**
     * Plain holder with no Serializable marker; all four values are Strings with no checks.
     */
    public static class SignBankAuthCodeData{
        private String retCode;
        private String retMsg;
        /**
         * Kept as a String, so any leading zeros are preserved.
         */
        private String smsSeqNo;
        private String payAgreementNo;

        public String getPayAgreementNo() {
            return payAgreementNo;
        }

        public void setPayAgreementNo(String payAgreementNo) {
            this.payAgreementNo = payAgreementNo;
        }

        public String getSmsSeqNo() {
            return smsSeqNo;
        }

        public void setSmsSeqNo(String smsSeqNo) {
            this.smsSeqNo = smsSeqNo;
        }

        public String getRetCode() {
            return retCode;
        }

        public void setRetCode(String retCode) {
            this.retCode = retCode;
        }

        public String getRetMsg() {
            return retMsg;
        }

        public void setRetMsg(String retMsg) {
            this.retMsg = retMsg;
        }
    }

    public SignBankAuthCodeData getResults() {
        return results;
    }

    public void setResults(SignBankAuthCodeData results) {
        this.results = results;
    }
}
