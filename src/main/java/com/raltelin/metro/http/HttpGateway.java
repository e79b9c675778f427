/*
 * Holds the app's single HTTP configuration: one BaseHttpGateway built with the base URL, the
 * default timeouts and a Gson converter.
 */
package com.raltelin.metro.http;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpGateway {

    private static final String TAG = HttpGateway.class.getSimpleName();

    public static final String BASE_HEAD = "Content-Type: application/json; charset=UTF-8";

    /**
     * Read from the metro.api.url system property when it is set, otherwise the built-in default.
     */
    private static final String BASE_URL = System.getProperty("metro.api.url", "https://api.transit-app.example/");

    private static HttpGateway httpGateway;
    private BaseHttpGateway mBaseHttpGateway;

    /**
     * Creates the instance on the first call and returns it afterwards, so later context arguments
     * have no effect.
     */
    public static HttpGateway getInstance(Context context) {
        if (httpGateway == null)
            httpGateway = new HttpGateway(context);

        return httpGateway;
    }

    /**
     * Public, so direct construction builds another client and resets the OkHttpUtils client as
     * well.
     */
    public HttpGateway(Context context) {
        mBaseHttpGateway = new BaseHttpGateway.Builder()
                .baseUrl(BASE_URL)
                .connectTimeout(BaseHttpGateway.CONNECT_TIMEOUT)
                .readTimeout(BaseHttpGateway.READ_TIMEOUT)
                .writeTimeout(BaseHttpGateway.WRITE_TIMEOUT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return mBaseHttpGateway.getRetrofit();
    }

}
