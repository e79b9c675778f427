/*
 * Signs requests with RequestParamsUtil and posts them as forms over OkHttp to StubServer,
 * checking the code in the JSON reply. A token is fetched first and stored, along with the server
 * time, through MPreference. The tests change what is stored to see the server accept a request,
 * reject its timestamp, or ask for log-in.
 */
package com.raltelin.metro.secure;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltelin.metro.http.request.RequestParamsUtil;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.stubserver.StubServer;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Requests built and signed by RequestParamsUtil, checked by the main API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignedRequestTest {
    /**
     * Reply codes for success, invalid parameters, and the request to log in again.
     */
    private static final int OK = 0;
    private static final int PARAM_INVALID = 100006;
    private static final int RELOGIN = 9999;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Started before each test; its base URL prefixes every path.
     */
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws IOException {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Sends params as a form POST and parses the body as a JSON object; try-with-resources closes
     * the response.
     */
    private JsonObject post(String path, Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Fetches a token as CssPushService does and stores it with the server time. */
    private void login() throws IOException {
        // Only the source parameters are signed here, as no token is stored yet.
        JsonObject rs = post("common/getToken",
                RequestParamsUtil.addSign(RequestParamsUtil.getFixParamsOnlySource(context)));
        assertEquals(OK, rs.get("code").getAsInt());
        MPreference.saveToken(context, rs.getAsJsonObject("results").get("token").getAsString());
        // The reply's time is stored as the server time that later signed timestamps follow.
        MPreference.saveTimesDiff(context, rs.get("time").getAsLong());
    }

    private Map<String, String> setCidParams() {
        Map<String, String> params = RequestParamsUtil.getFixParams(context);
        // Adds the client id to the fixed parameters that later requests carry.
        params.put("cId", "client-1");
        return params;
    }

    private int setCid(Map<String, String> params) throws IOException {
        return post("common/setCid", params).get("code").getAsInt();
    }

    @Test
    public void signedRequestPasses() throws IOException {
        login();
        assertEquals(OK, setCid(RequestParamsUtil.addSign(setCidParams())));
    }

    @Test
    public void timestampFollowsTheStoredServerTime() throws IOException {
        login();
        // A server clock ten minutes behind this one puts the timestamps out of the window.
        MPreference.saveTimesDiff(context, System.currentTimeMillis() - 10 * 60 * 1000L);
        // The signed timestamp falls too far from the server's clock and is refused.
        assertEquals(PARAM_INVALID, setCid(RequestParamsUtil.addSign(setCidParams())));
    }

    @Test
    public void unknownOrMissingTokenAsksForLogin() throws IOException {
        // With no token stored, and then with a made-up one, the server asks for log-in both
        // times.
        assertEquals(RELOGIN, setCid(RequestParamsUtil.addSign(setCidParams())));
        MPreference.saveToken(context, "forged");
        assertEquals(RELOGIN, setCid(RequestParamsUtil.addSign(setCidParams())));
    }
}
