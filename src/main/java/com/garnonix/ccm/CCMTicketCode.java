/*
 * Exposes static ticket-code operations that each pass their activity, parameter map and callback
 * unchanged to one CcmActions.CcmActionHandler held in a static field. The handler is a
 * TicketCodePresenter created on first use by getCCMTicketCode, so every call goes to the same
 * instance. That includes destroy, and calls made after destroy still reach that instance.
 */
package com.garnonix.ccm;

import android.app.Activity;

import com.garnonix.ccm.ticket.CcmActions;
import com.garnonix.ccm.ticket.TicketCodePresenter;

import java.util.HashMap;

/***
 * Static entry point that forwards every call to a lazily created handler.
 */
public class CCMTicketCode {
    /**
     * Shared by all the static methods. It is null until the first call and is never reset
     * afterwards, because destroy leaves the field as it is.
     */
    private static CcmActions.CcmActionHandler ticketCode;

    public static void init(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().init(activity, parameters, callback);
    }

    public static void fetch(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().fetch(activity, parameters, callback);
    }

    public static void push(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().push(activity, parameters, callback);
    }

    public static void queryStationList(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().queryStationList(activity, parameters, callback);
    }

    public static void requestExcessFare(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().requestExcessFare(activity, parameters, callback);
    }

    public static void requestTransList(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().requestTransList(activity, parameters, callback);
    }

    public static void requestLineStationCodeVersion(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().requestLineStationCodeVersion(activity, parameters, callback);
    }

    /**
     * Calls destroy on the handler and keeps the same instance; if none exists yet, one is
     * created first.
     */
    public static void destroy() {
        getCCMTicketCode().destroy();
    }

    /**
     * Lazy creation: whichever public method runs first builds the presenter, and every later call
     * reuses it.
     */
    private static CcmActions.CcmActionHandler getCCMTicketCode() {
        if (ticketCode == null) {
            ticketCode = new TicketCodePresenter();
        }

        return ticketCode;
    }
}
