package com.garnonix.ccm.model;

public class RequestTransListRq extends CommonInfo {

    private String pageNumber;
    private String pageSize;
    private String totalPage;

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }
}
