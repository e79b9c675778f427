/*
 * Second Retrofit holder, set up like HttpHelp with the same timeouts, interceptor, Gson settings
 * and 100 MB cache size. It differs in its own cache folder and a base URL read from the
 * metro.face2.url system property. HttpClient2 gets its ApiService proxy here, so its requests
 * share neither a connection pool nor a cache with HttpClient's. The static handle* mappers repeat
 * HttpHelp's: each fails the stream with an APIException when isSuccess is false.
 */
package com.raltelin.metro.scan_face.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raltelin.metro.app.MApplication;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpHelp2 {
    /**
     * Seconds, applied to the read, write and connect timeouts. It is separate from
     * HttpHelp.DEFAULT_TIMEOUT, so the two can diverge.
     */
    public static final int DEFAULT_TIMEOUT = 60;
    private Retrofit mRetrofit;

    public static HttpHelp2 getInstance() {
        return HttpHelp2.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final HttpHelp2 INSTANCE = new HttpHelp2();
    }

    private HttpHelp2() {
        initRetrofit();
    }

    private void initRetrofit() {
        // 100 MB, in a directory of its own: two caches must not open one folder.
        Cache cache = new Cache(new File(MApplication.getInstance().getCacheDir(), "piggy_cache2"),
                1024 * 1024 * 100);
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(cache)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new HttpHeaderInterceptor())
                .build();
        // Same Gson settings as HttpHelp: nulls are written explicitly and Dates use the 24-hour
        // pattern with seconds.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .serializeNulls()
                .create();
        mRetrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("metro.face2.url", "https://www.fastmock.site/"))
                .build();
    }

    public <T> T getService(Class<T> service) {
        // Proxies made here use this Retrofit's client and base URL, not HttpHelp's.
        return mRetrofit.create(service);
    }

    /**
     * Unwraps the data after the success check. A null data ends the stream with a
     * NullPointerException from map rather than an APIException.
     */
    static public <T> Function<BaseResult<T>, T> handleResultData() {//实体返回
        return tResultBase -> {
            if (!tResultBase.isSuccess()) {
                throw Exceptions.propagate(new APIException(tResultBase.getCode(), tResultBase.getMessage()));
            }
            return tResultBase.getData();
        };
    }

    /**
     * Keeps the typed envelope after the same success check.
     */
    static public <T> Function<BaseResult<T>, BaseResult<T>> handleResult() {
        return tResultBase -> {
            if (!tResultBase.isSuccess()) {
                throw Exceptions.propagate(new APIException(tResultBase.getCode(), tResultBase.getMessage()));
            }
            return tResultBase;
        };
    }

    /**
     * Raw-typed variant for endpoints declared as plain BaseResult.
     */
    static public Function<BaseResult, BaseResult> handleBaseResult() { //直接返回BaseResult实体
        return baseResult -> {
            if (!baseResult.isSuccess()) {
                throw Exceptions.propagate(new APIException(baseResult.getCode(), baseResult.getMessage()));
            }
            return baseResult;
        };
    }

    /**
     * List-envelope check that returns the BaseListResult unchanged.
     */
    static public <T> Function<BaseListResult<T>, BaseListResult<T>> handleBaseListResult() {
        return tResultBase -> {
            if (!tResultBase.isSuccess()) {
                throw Exceptions.propagate(new APIException(tResultBase.getCode(), tResultBase.getMessage()));
            }
            return tResultBase;
        };
    }


    /**
     * Unwraps the list after the check; a null list fails as in handleResultData.
     */
    static public <T> Function<BaseListResult<T>, List<T>> handleBaseListResultData() {//返回 list<T>
        return tResultBase -> {
            if (!tResultBase.isSuccess()) {
                throw Exceptions.propagate(new APIException(tResultBase.getCode(), tResultBase.getMessage()));
            }
            return tResultBase.getData();
        };
    }

}
