package com.garnonix.ccm.ticket;

import android.app.Activity;

import com.garnonix.ccm.SdkCCMCallback;

import java.util.HashMap;

public class CcmActions {

    /**
     * A set of SDK entry points. Every action except initialize takes the calling Activity and a
     * free-form parameter map, and reports through SdkCCMCallback.
     */
    public interface CcmActionHandler {
        public void initialize();

        public void startAuth(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);

        public void startPay(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);

        public void startRecharge(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);

        public void startQuery(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);

        public void startRefund(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);

        public void startBind(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);

        public void startUnbind(Activity activity, HashMap<String, Object> params, SdkCCMCallback callback);
    }
}
