/*
 * Tests the face API in two ways. First, a Retrofit ApiService is built from the local server's
 * base URL, HttpHeaderInterceptor, Gson conversion and the RxJava2 call adapter, and
 * queryFaceState is checked for answering inside the BaseResult envelope. Second, Flowables are
 * subscribed directly by a ProgressSubscriber subclass to see how failures reach onErrorHandle as
 * APIException. @Config runs the tests under a plain Application instead of the app's own class.
 */
package com.raltelin.metro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.raltelin.metro.scan_face.http.APIException;
import com.raltelin.metro.scan_face.http.ApiService;
import com.raltelin.metro.scan_face.http.BaseResult;
import com.raltelin.metro.scan_face.http.HttpHeaderInterceptor;
import com.raltelin.metro.scan_face.http.ProgressSubscriber;
import com.raltelin.metro.scan_face.http.body.RequestBody;
import com.raltelin.metro.scan_face.info.DataInfo;
import com.raltelin.stubserver.StubServer;

import io.reactivex.Flowable;
import io.reactivex.exceptions.Exceptions;

import java.net.SocketTimeoutException;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Face API replies: the BaseResult envelope from the stand-in, and how ProgressSubscriber turns
 * failures into APIException.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceResultTest {

    /**
     * Overrides only the two hooks ProgressSubscriber calls, keeping the last value or
     * APIException they receive.
     */
    private static class Recorder<T> extends ProgressSubscriber<T> {
        T next;
        APIException error;

        @Override
        protected void onNextHandle(T t) {
            next = t;
        }

        @Override
        protected void onErrorHandle(APIException e) {
            error = e;
        }
    }

    /**
     * Each call builds a new Retrofit and client; only the base URL comes from the running server.
     */
    private static ApiService service() throws Exception {
        return new Retrofit.Builder()
                .baseUrl(StubServer.start().baseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(new HttpHeaderInterceptor()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    @Test
    public void stubAnswersInTheBaseResultEnvelope() throws Exception {
        RequestBody body = new RequestBody();
        body.setUserid("u1");
        // blockingFirst waits for the first emission, so no polling is needed.
        BaseResult<DataInfo> ok = service().queryFaceState(body).blockingFirst();
        assertTrue(ok.isSuccess());
        assertEquals(0, ok.getData().getFace_state());

        // A body without a user id still arrives as a BaseResult, with isSuccess false and code
        // 400, rather than as a stream error.
        BaseResult<DataInfo> bad = service().queryFaceState(new RequestBody()).blockingFirst();
        assertFalse(bad.isSuccess());
        assertEquals(400, bad.getCode());
    }

    @Test
    public void failedResultReachesSubscriberAsTheSameApiException() {
        APIException thrown = new APIException(-1, "not on the list");
        Recorder<Object> recorder = new Recorder<>();
        Flowable.just(1).map(i -> {
            // Exceptions.propagate lets the lambda throw; assertSame then requires the subscriber
            // to pass on this instance, not a new APIException built from it.
            throw Exceptions.propagate(thrown);
        }).subscribe(recorder);
        assertSame(thrown, recorder.error);
        assertEquals(-1, recorder.error.getCode());
    }

    @Test
    public void timeoutBecomesNoNetwork() {
        Recorder<Object> recorder = new Recorder<>();
        // A SocketTimeoutException must come out flagged as no network and not as an invalid
        // token.
        Flowable.error(new SocketTimeoutException()).subscribe(recorder);
        assertTrue(recorder.error.isNoNetwork());
        assertFalse(recorder.error.isTokenInvalid());
    }
}
