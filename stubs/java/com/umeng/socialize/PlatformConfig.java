/* Stand-in for Umeng's com.umeng.socialize.PlatformConfig (not served by any registry): takes the values, does nothing else. */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
