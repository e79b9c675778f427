package com.garnonix.ccm.ticket;

import android.app.Activity;

import com.garnonix.ccm.SdkCCMCallback;

import java.util.HashMap;

public class CcmActions {

    /**
     * A set of SDK entry points. Every action except destroy takes the calling Activity and a
     * free-form parameter map, and reports through SdkCCMCallback.
     */
    public interface CcmActionHandler {
        public void destroy();

        public void init(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);

        public void fetch(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);

        public void push(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);

        public void queryStationList(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);

        public void requestExcessFare(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);

        public void requestTransList(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);

        public void requestLineStationCodeVersion(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);
    }
}
