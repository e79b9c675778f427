/*
 * Holds the single Retrofit that HttpClient uses and supplies the mappers that turn server
 * envelopes into values or errors. The Retrofit is built once, on the first getInstance call. It
 * uses a 100 MB OkHttp disk cache, 60-second timeouts, HttpHeaderInterceptor on every call, and a
 * Gson that writes nulls and uses a fixed date pattern. getService creates API proxies from it.
 * The static handle* functions go into map, so that a response whose isSuccess is false becomes an
 * APIException error in the stream.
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

public class HttpHelp {
    /**
     * Seconds; applied to the read, write and connect timeouts alike.
     */
    public static final int DEFAULT_TIMEOUT = 60;
    private Retrofit mRetrofit;

    public static HttpHelp getInstance() {
        return HttpHelp.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final HttpHelp INSTANCE = new HttpHelp();
    }

    private HttpHelp() {
        initRetrofit();
    }

    private void initRetrofit() {
        // 1024 * 1024 * 100 = 104,857,600 bytes, the size that OkHttp evicts the cache down to.
        Cache cache = new Cache(new File(MApplication.getInstance().getCacheDir(), "piggy_cache"),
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
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .serializeNulls()
                .create();
        mRetrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("metro.face.url", "https://faceapi.example:50080/"))
                .build();
    }

    public <T> T getService(Class<T> service) {
        // Each call builds a new proxy; the client, cache and converters are shared.
        return mRetrofit.create(service);
    }

    static public <T> Function<BaseResult<T>, T> handleResultData() {//实体返回
        // Throwing inside map ends the stream with onError carrying the server's code and message,
        // and no further items are emitted.
        return tResultBase -> {
            if (!tResultBase.isSuccess()) {
                throw Exceptions.propagate(new APIException(tResultBase.getCode(), tResultBase.getMessage()));
            }
            // A null getData makes RxJava 2's map fail the stream with NullPointerException;
            // handleBaseResult avoids this by returning the envelope itself.
            return tResultBase.getData();
        };
    }

    /**
     * Same check as handleResultData, but keeps the typed envelope for callers that need the code
     * or message on success.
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
     * Raw-typed variant used by the endpoints declared as plain BaseResult.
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
     * List-envelope counterpart: checks isSuccess and returns the BaseListResult unchanged.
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
     * Unwraps the list after the check. A null list fails in map with NullPointerException, as in
     * handleResultData.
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
