/*
 * Builds the OkHttp client and Retrofit instance that the HTTP layer uses. Builder stages values
 * on a bare BaseHttpGateway, and build copies them into a new instance. That instance's
 * constructor wires up the client at once with in-memory cookies, body-level logging and the
 * configured timeouts. The same client is also installed in OkHttpUtils, so both HTTP stacks share
 * its cookies and settings.
 */
package com.raltelin.metro.http;

import com.google.gson.Gson;
import com.raltelin.metro.util.MLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.MemoryCookieStore;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class BaseHttpGateway {

    private static final String TAG = "BaseHttpGateway";

    /**
     * Default timeouts in seconds, applied by HttpGateway through the builder.
     */
    public static final int READ_TIMEOUT = 15;
    public static final int CONNECT_TIMEOUT = 15;
    public static final int WRITE_TIMEOUT = 15;
    private static Gson sGson = new Gson();

    private String baseUrl;
    /**
     * A timeout left at 0 by the builder means no timeout in OkHttp.
     */
    private int readTimeout;
    private int connectTimeout;
    private int writeTimeout;
    private Converter.Factory factory;

    private Retrofit mRetrofit;

    /**
     * A bare instance used only as the builder's staging area; it never gets a client.
     */
    BaseHttpGateway() {
    }

    /**
     * Copies the staged values and builds the client immediately, so every setter must be called
     * before build.
     */
    public BaseHttpGateway(BaseHttpGateway builder) {
        baseUrl = builder.baseUrl;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        factory = builder.factory;
        init();
    }

    private void init() {
        // Cookies live only in memory and are lost when the process ends.
        CookieJarImpl cookieJar = new CookieJarImpl(new MemoryCookieStore());
        // BODY level logs full request and response bodies, including signed parameters, through
        // MLog, which the application turns off.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> MLog.d("OkHttp", message)).setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .cookieJar(cookieJar)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build();

        // Retrofit rejects a null base URL or converter factory, and the base URL must end in '/'
        // for the relative endpoint paths to resolve.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        // Replaces the global OkHttpUtils client on every build, so the most recently built
        // gateway wins.
        OkHttpUtils.initClient(client);
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public static class Builder {
        /**
         * The setters write into this staging object. Build can be called more than once, each
         * time giving a separate gateway with its own client.
         */
        private BaseHttpGateway gateway = new BaseHttpGateway();

        public Builder addConverterFactory(Converter.Factory factory) {
            gateway.factory = factory;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            gateway.baseUrl = baseUrl;
            return this;
        }

        public Builder writeTimeout(int timeout) {
            gateway.writeTimeout = timeout;
            return this;
        }

        public Builder connectTimeout(int timeout) {
            gateway.connectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            gateway.readTimeout = timeout;
            return this;
        }

        public BaseHttpGateway build() {
            return new BaseHttpGateway(gateway);
        }
    }
}
