package com.raltelin.metro;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltelin.metro.app.UserManager;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.http.request.RequestParamsUtil;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.util.BtnClickUtils;
import com.raltelin.metro.util.ButtonUtils;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Test set-up shared by the job tests: waits for the app's own start (push client id, token) and
 * logs a user in against the stand-in server, as a finished log-in leaves the app.
 */
public final class TestSession {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private TestSession() {
    }

    /**
     * Forgets the taps of the test before: the double-tap guards keep the last tap in statics,
     * while each test's clock starts anew, so a tap of the test before could drop this test's.
     */
    public static void forgetTaps() {
        ButtonUtils.isFastDoubleClick(0);
        try {
            Field last = BtnClickUtils.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Posts a signed main API form, as the app's gateways do, and returns the reply. */
    public static JsonObject post(Context context, String path, Map<String, String> fields) throws IOException {
        Map<String, String> params = RequestParamsUtil.getFixParams(context);
        params.putAll(fields);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : RequestParamsUtil.addSign(params).entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder()
                .url(System.getProperty("metro.api.url") + path).post(form.build()).build();
        try (okhttp3.Response response = CLIENT.newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** GETs the address as the app's web view or image loader does; fails unless it answers 200. Returns its type and body. */
    public static String[] get(String url) throws IOException {
        try (okhttp3.Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.code() != 200) {
                throw new AssertionError(url + " answered " + response.code());
            }
            return new String[]{response.header("Content-Type"), response.body().string()};
        }
    }

    /**
     * Runs the services the app has asked to start, as the system would (Robolectric only records
     * the requests): the push SDK's intent service among them, which fetches the token.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices(Context context) {
        ShadowApplication app = Shadows.shadowOf((Application) context.getApplicationContext());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the mobile number in once the app holds a token; returns the user. */
    public static AppUser logIn(Context context, String mobile) throws IOException {
        runStartedServices(context);
        await(() -> !TextUtils.isEmpty(MPreference.getToken(context)));
        Map<String, String> fields = new java.util.HashMap<>();
        fields.put("accountName", mobile);
        fields.put("deviceNum", "test-device");
        String code = post(context, "account/sendMessage", fields)
                .getAsJsonObject("results").get("verifyCode").getAsString();
        fields.put("verifyCode", code);
        JsonObject login = post(context, "account/login", fields);
        AppUser user = new Gson().fromJson(login.getAsJsonObject("results").get("appUser"), AppUser.class);
        UserManager.getInstance().loginSuccess(context, user);
        return user;
    }
}
