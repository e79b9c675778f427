/*
 * Callback through which results return to the caller as an action code plus a parameter map.
 */
package com.garnonix.ccm;

import java.util.HashMap;

public interface SdkCCMCallback {

    void onReceiveResult(int actionCode, HashMap<String, Object> parameters);
}
