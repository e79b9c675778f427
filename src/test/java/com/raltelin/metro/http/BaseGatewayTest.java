package com.raltelin.metro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.raltelin.metro.http.exception.NetworkConnectionException;
import com.raltelin.metro.http.exception.ResponseException;
import com.raltelin.metro.http.model.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BaseGateway's split of replies into onSuccess and onFailed. */
@RunWith(RobolectricTestRunner.class)
public class BaseGatewayTest {
    private BaseGateway gateway;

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
}
