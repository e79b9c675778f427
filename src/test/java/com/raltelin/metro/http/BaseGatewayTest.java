package com.raltelin.metro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.raltelin.metro.http.exception.NetworkConnectionException;
import com.raltelin.metro.http.exception.ResponseException;
import com.raltelin.metro.http.model.Response;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * BaseGateway's split of replies into onSuccess and onFailed. BaseGateway needs MApplication,
 * which builds only once the push and analytics stand-ins exist, so both are reached by name and
 * the test is skipped while they are missing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseGatewayTest {
    private Object gateway;
    private Method handleSuccess;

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
    public void setUp() throws Exception {
        Class<?> gatewayClass;
        final Object app;
        try {
            gatewayClass = Class.forName("com.raltelin.metro.http.BaseGateway");
            app = Class.forName("com.raltelin.metro.app.MApplication").getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            assumeTrue("BaseGateway is not in the build yet", false);
            return;
        }
        // BaseGateway keeps context.getApplicationContext() as MApplication.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return (Context) app;
            }
        };
        gateway = gatewayClass.getConstructor(Context.class).newInstance(context);
        handleSuccess = gatewayClass.getMethod("handleSuccessConsumer", Response.class, OnHttpCallBack.class);
    }

    private Recorder handle(Response response) throws Exception {
        Recorder recorder = new Recorder();
        handleSuccess.invoke(gateway, response, recorder);
        return recorder;
    }

    private static Response response(int code, String message) {
        Response response = new Response();
        response.setCode(code);
        response.setMessage(message);
        return response;
    }

    @Test
    public void codeZeroIsSuccess() throws Exception {
        Response ok = response(0, "success");
        Recorder recorder = handle(ok);
        assertSame(ok, recorder.success);
        assertNull(recorder.failure);
    }

    @Test
    public void otherCodeFailsWithServerCodeAndMessage() throws Exception {
        Recorder recorder = handle(response(9999, "token invalid"));
        assertNull(recorder.success);
        ResponseException e = (ResponseException) recorder.failure;
        assertEquals(9999, e.getStatusCode());
        assertEquals("token invalid", e.getMessage());
    }

    @Test
    public void missingResponseIsNetworkFailure() throws Exception {
        Recorder recorder = handle(null);
        assertNull(recorder.success);
        assertTrue(recorder.failure instanceof NetworkConnectionException);
    }
}
