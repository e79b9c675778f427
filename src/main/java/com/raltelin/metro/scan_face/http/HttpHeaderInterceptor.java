/*
 * Gives each request a UTF-8 JSON Content-Type and asks for JSON back.
 */
package com.raltelin.metro.scan_face.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Marks every face API request as JSON.
 */
public class HttpHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value already set, so neither header is sent twice.
        Request request = chain.request().newBuilder()
                .header("Content-Type", "application/json; charset=UTF-8")
                .header("Accept", "application/json")
                .build();
        return chain.proceed(request);
    }
}
