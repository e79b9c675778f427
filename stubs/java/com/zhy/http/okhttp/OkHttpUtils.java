/* Stand-in for okhttputils' com.zhy.http.okhttp.OkHttpUtils (not served by any registry): holds the shared client. */
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    /** The client handed over by initClient. */
    public static volatile OkHttpClient client;

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }
}
