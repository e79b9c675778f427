package com.garnonix.ccm.model;

import com.garnonix.ccm.model.base.CssResponse;
import java.util.List;

/**
 * 乘车记录分页
 */
public class RequestTransListRs extends CssResponse {

    private String pageNumber;
    private String pageSize;
    private String totalPage;
    private List<TransRecord> ticketTransRecord;

    public String getPageNumber() {
        return pageNumber;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public List<TransRecord> getTicketTransRecord() {
        return ticketTransRecord;
    }
}
