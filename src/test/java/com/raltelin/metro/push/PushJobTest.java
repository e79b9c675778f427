package com.raltelin.metro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.raltelin.stubserver.SessionApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** J4: the push client id reaches the server before log-in; pushed "01" and "03" messages. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest extends JobTest {

    private void push(String type, String content) {
        com.igexin.sdk.PushManager.getInstance().deliver(app,
                ("{\"msgType\":\"" + type + "\",\"msgContent\":\"" + content + "\"}").getBytes(StandardCharsets.UTF_8));
        TestSession.runStartedServices(app);
        TestSession.await(() -> true);
    }

    private String notification() {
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
        assertEquals("网络异常，请稍后再试", SessionJobTest.toast());

        TestSession.runStartedServices(app);
        TestSession.await(() -> !MPreference.getClientId(app).isEmpty());
        String cid = com.igexin.sdk.PushManager.getInstance().getClientid(app);
        assertEquals(cid, MPreference.getClientId(app));
        assertEquals(cid, SessionApi.clientIdOf(MPreference.getToken(app)));
        assertTrue(MPreference.getTimesDiff(app) != 0);
    }

    @Test
    public void aClientIdTheServerRefusesIsNotKept() {
        MPreference.saveToken(app, "stale");
        TestSession.runStartedServices(app);
        TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", MPreference.getClientId(app));
    }

    @Test
    public void pushedMessagesNotifyAndAConflictLogsOut() throws Exception {
        TestSession.logIn(app, "13900000012");
        push("03", "news for you");
        assertEquals("news for you", notification());

        push("01", "logged in elsewhere");
        assertFalse(MPreference.getLoginStatus(app));
        assertTrue(events.stream().anyMatch(e -> e instanceof EventBusAction.AutoLoginOut));
        assertEquals("logged in elsewhere", notification());

        events.clear();
        push("01", "logged in elsewhere");
        assertTrue(events.isEmpty());
    }
}
