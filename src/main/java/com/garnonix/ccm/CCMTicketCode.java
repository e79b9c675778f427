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
     * Created on first use by getCCMTicketCode and shared by every static call; access is not
     * synchronized.
     */
    private static CcmActions.CcmActionHandler ticketCode;

    /**
     * Public names do not match the handler methods they call: init runs startAuth, fetch runs
     * startPay, push runs startRecharge.
     */
    public static void init(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().startAuth(activity, parameters, callback);
    }

    public static void fetch(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().startPay(activity, parameters, callback);
    }

    public static void push(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().startRecharge(activity, parameters, callback);
    }

    public static void queryStationList(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().startQuery(activity, parameters, callback);
    }

    /**
     * requestExcessFare goes to startRefund, requestTransList to startBind,
     * requestLineStationCodeVersion to startUnbind.
     */
    public static void requestExcessFare(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().startRefund(activity, parameters, callback);
    }

    public static void requestTransList(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().startBind(activity, parameters, callback);
    }

    public static void requestLineStationCodeVersion(Activity activity, HashMap<String, Object> parameters, SdkCCMCallback callback) {
        getCCMTicketCode().startUnbind(activity, parameters, callback);
    }

    /**
     * Calls initialize on the handler and keeps the same instance; if none exists yet, one is
     * created first.
     */
    public static void destroy() {
        getCCMTicketCode().initialize();
    }

    private static CcmActions.CcmActionHandler getCCMTicketCode() {
        if (ticketCode == null) {
            ticketCode = new TicketCodePresenter();
        }

        return ticketCode;
    }
}
