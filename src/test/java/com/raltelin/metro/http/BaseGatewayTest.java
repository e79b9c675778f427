/*
 * Tests how BaseGateway.handleSuccessConsumer splits a parsed Response between the two
 * OnHttpCallBack methods. Code 0 goes to onSuccess as the same object. Any other code goes to
 * onFailed as a ResponseException carrying the server's code and message. A null reply goes to
 * onFailed as a NetworkConnectionException. The last test makes a real getToken call to the local
 * server and checks that nothing logged by OkHttp or android.util.Log contains a sign= parameter.
 */
package com.raltelin.metro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.raltelin.metro.TestSession;
import com.raltelin.metro.http.exception.NetworkConnectionException;
import com.raltelin.metro.http.exception.ResponseException;
import com.raltelin.metro.http.model.Response;
import com.raltelin.metro.http.request.RequestParamsUtil;
import com.raltelin.stubserver.StubServer;

import io.reactivex.observers.TestObserver;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** BaseGateway's split of replies into onSuccess and onFailed. */
@RunWith(RobolectricTestRunner.class)
public class BaseGatewayTest {
    /**
     * Rebuilt before every test in setUp, so no test sees another test's gateway.
     */
    private BaseGateway gateway;

    /**
     * Keeps the argument of whichever callback ran; a field left null means that callback was
     * never called.
     */
    private static class Recorder implements OnHttpCallBack<Response> {
        Response success;
        Throwable failure;

        @Override
        public void onSuccess(Response response) {
            success = response;
        }

        @Override
        public void onFailed(Throwable throwable) {
            failure = throwable;
        }
    }

    @Before
    public void setUp() {
        gateway = new BaseGateway(RuntimeEnvironment.getApplication());
    }

    /**
     * The assertions read the recorder straight away, so each case relies on handleSuccessConsumer
     * calling back before it returns.
     */
    private Recorder handle(Response response) {
        Recorder recorder = new Recorder();
        gateway.handleSuccessConsumer(response, recorder);
        return recorder;
    }

    private static Response response(int code, String message) {
        Response response = new Response();
        response.setCode(code);
        response.setMessage(message);
        return response;
    }

    @Test
    public void codeZeroIsSuccess() {
        Response ok = response(0, "success");
        Recorder recorder = handle(ok);
        // assertSame requires the very Response passed in, not a copy.
        assertSame(ok, recorder.success);
        assertNull(recorder.failure);
    }

    @Test
    public void otherCodeFailsWithServerCodeAndMessage() {
        Recorder recorder = handle(response(9999, "token invalid"));
        assertNull(recorder.success);
        ResponseException e = (ResponseException) recorder.failure;
        assertEquals(9999, e.getStatusCode());
        assertEquals("token invalid", e.getMessage());
    }

    @Test
    public void missingResponseIsNetworkFailure() {
        Recorder recorder = handle(null);
        assertNull(recorder.success);
        assertTrue(recorder.failure instanceof NetworkConnectionException);
    }

    @Test
    public void aGatewayCallCompletesAndLogsNoSignedParameters() throws Exception {
        StubServer.start();
        List<String> logged = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler is attached to the java.util.logging logger named after OkHttpClient and
        // catches what OkHttp logs there; the finally block removes it because that logger is
        // global to the JVM.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(handler);
        try {
            // addSign adds the signature to the fixed parameters, so the request carries the value
            // that must not show up in any log line.
            TestObserver<?> call = BaseGatewayService.getToken(RequestParamsUtil.addSign(
                    RequestParamsUtil.getFixParams(RuntimeEnvironment.getApplication()))).test();
            TestSession.await(() -> call.completions() > 0);
            // The call must complete with exactly one emitted value, so a failed or empty getToken
            // also fails the test.
            assertEquals(1, call.valueCount());
        } finally {
            Logger.getLogger(OkHttpClient.class.getName()).removeHandler(handler);
        }
        // android.util.Log output captured by Robolectric is added, so both logging paths are
        // searched.
        ShadowLog.getLogs().forEach(item -> logged.add(item.msg));
        assertTrue(logged.stream().noneMatch(message -> message.contains("sign=")));
    }
}
