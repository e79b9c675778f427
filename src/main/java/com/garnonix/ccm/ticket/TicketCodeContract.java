package com.garnonix.ccm.ticket;

public interface TicketCodeContract {

    interface Presenter extends CcmActions.CcmActionHandler {
    }
}
