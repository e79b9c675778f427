/*
 * Exercises push handling on top of JobTest, whose app and events fields these tests use. A failed
 * log-in tap still gets the push client id registered under a new token. A client id the server
 * refuses is not kept, and the user is sent to log in. Server pushes raise a notification for a
 * new message, and after the same number logs in elsewhere they log the user out. awaitPush runs
 * started services on every poll, because pushes arrive as services the test must run itself.
 */
package com.raltelin.metro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.login.LoginActivity;
import com.raltelin.metro.login.SessionJobTest;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.JobTest;
import com.raltelin.stubserver.HomeApi;
import com.raltelin.stubserver.SessionApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** J4: the push client id reaches the server before log-in; the "01" and "03" messages the server pushes. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest extends JobTest {

    /** Runs the services the pushes start, as the system would, until the condition holds. */
    private void awaitPush(BooleanSupplier condition) {
        // Each poll runs pending started services first, so a push queued between polls is still
        // handled before the check.
        TestSession.await(() -> {
            TestSession.runStartedServices(app);
            return condition.getAsBoolean();
        });
    }

    /** The same number logs in on another device: a token, a code and a log-in of its own. */
    private void logInElsewhere(String mobile) throws IOException {
        Map<String, String> fields = new HashMap<>();
        // The token request carries no fields yet; the token it returns goes into the later
        // requests.
        String token = TestSession.post(app, "common/getToken", fields).getAsJsonObject("results").get("token").getAsString();
        fields.put("token", token);
        fields.put("accountName", mobile);
        fields.put("deviceNum", "other-device");
        // The code comes straight from the send-code response, so no message needs to be read.
        fields.put("verifyCode", TestSession.post(app, "account/sendMessage", fields)
                .getAsJsonObject("results").get("verifyCode").getAsString());
        // A code of 0 is the success answer; the app's own token is untouched.
        assertEquals(0, TestSession.post(app, "account/login", fields).get("code").getAsInt());
    }

    private String notification() {
        // Notification id 1 is read. A missing notification gives null rather than throwing.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void theClientIdIsRegisteredUnderAFreshTokenBeforeLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edt_phone_number)).setText("13900000011");
        ((TextView) login.findViewById(R.id.edt_verify_code)).setText("123456");
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // The log-in fails with a network-error toast, yet the push init it triggers still runs
        // below.
        assertEquals("网络异常，请稍后再试", SessionJobTest.toast());

        // The client id of the app's start first, then those of the tap's new init, one after the
        // other, as they would arrive on a device.
        Robolectric.buildService(CssPushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The first client id is saved locally before anything is compared.
        TestSession.await(() -> !MPreference.getClientId(app).isEmpty());
        // The services started by the tap's new init run after the first, in arrival order.
        TestSession.runStartedServices(app);
        TestSession.await(() -> true);
        // The server must hold the saved client id under the app's current token.
        assertEquals(MPreference.getClientId(app), SessionApi.clientIdOf(MPreference.getToken(app)));
        assertTrue(MPreference.getTimesDiff(app) != 0);
    }

    @Test
    public void aClientIdTheServerRefusesIsNotKept() {
        // The server knows no such token, so registering the client id under it is refused.
        MPreference.saveToken(app, "stale");
        TestSession.runStartedServices(app);
        // The refusal sends the app to log in, and the client id is left empty.
        TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", MPreference.getClientId(app));
    }

    @Test
    public void theServerPushesNewMessagesAndALogInElsewhereLogsOut() throws Exception {
        TestSession.logIn(app, "13900000012");
        String token = MPreference.getToken(app);
        HomeApi.addMessage("13900000012", "news for you", "summary", "content");
        // The new message must arrive as the notification's text.
        awaitPush(() -> "news for you".equals(notification()));

        logInElsewhere("13900000012");
        awaitPush(() -> !MPreference.getLoginStatus(app));
        // JobTest's collected events must include the forced log-out.
        assertTrue(events.stream().anyMatch(e -> e instanceof EventBusAction.AutoLoginOut));
        assertEquals("您的账号已在其他设备登录", notification());
        // The old token no longer maps to a user on the server.
        assertNull(SessionApi.userOf(token));
    }
}
