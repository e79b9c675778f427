/* Stand-in for okhttputils' com.zhy.http.okhttp.OkHttpUtils (not served by any registry): the app makes its requests with OkHttp itself, so nothing here takes the client. */
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    public static void initClient(OkHttpClient okHttpClient) {
    }
}
