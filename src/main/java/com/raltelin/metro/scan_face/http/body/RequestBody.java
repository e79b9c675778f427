/*
 * Collects every field any face API request body can carry in one mutable object; each caller sets
 * only the fields its call needs and leaves the rest null. Only appuser has a getter, so a caller
 * can read the user part back after setting it.
 */
package com.raltelin.metro.scan_face.http.body;

import java.util.List;

/**
 * JSON body of the face API calls; each call fills only the fields it needs.
 */
public class RequestBody {
    private AppUserBody appuser;
    private List<BankInfoBody> bankInfo;
    private String userid;
    private String cardId;
    private String mobile;
    private String userName;
    private String status;
    private String bankNo;
    private String bankName;
    private String signTime;
    /**
     * Boxed Integer, so paging stays null until setCurrentPage or setPageSize is called, even
     * though those setters take a plain int.
     */
    private Integer currentPage;
    private Integer pageSize;

    public AppUserBody getAppuser() {
        return appuser;
    }

    public void setAppuser(AppUserBody appuser) {
        this.appuser = appuser;
    }

    /**
     * The caller's list reference is stored as is, so later changes to that list show up in this
     * body.
     */
    public void setBankInfo(List<BankInfoBody> bankInfo) {
        this.bankInfo = bankInfo;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
