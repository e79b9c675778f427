/* Stand-in for the Getui push SDK's command-result message (not served by any registry). */
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private final int action;

    public GTCmdMessage(String appid, String clientId, String pkgName, int action) {
        super(appid, clientId, pkgName);
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
