/*
 * Tests SMS-code login and logout through LoginActivity and MineFragment, against user, code,
 * channel and ticket state kept by the server's SessionApi, PayApi, QrApi and TicketServer. Each
 * login test first runs the started services until a push client id is stored. The test then fills
 * the phone and code fields, ticks the agreement and clicks. Outcomes are checked in preferences,
 * in MApplication's pre-create data, in the events collected by JobTest and in the next started
 * activity. host and toast are public static helpers for other screen tests.
 */
package com.raltelin.metro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.home.RideRecordActivity;
import com.raltelin.metro.mine.MineFragment;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.qrcode.PreCreateCodeData;
import com.raltelin.metro.util.ButtonUtils;
import com.raltelin.metro.JobTest;
import com.raltelin.stubserver.AccountApi;
import com.raltelin.stubserver.PayApi;
import com.raltelin.stubserver.QrApi;
import com.raltelin.stubserver.SessionApi;
import com.raltelin.stubserver.StubServer;
import com.raltelin.stubserver.TicketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J2 (log in with an SMS code) and J3 (log out) through the screens, with their refusals. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest extends JobTest {

    /** An activity showing the fragment, as MainActivity shows its tabs. */
    public static FragmentActivity host(Fragment fragment) {
        // A bare FragmentActivity hosts the fragment in android.R.id.content; commitNow attaches
        // it synchronously, so its views can be found right after.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSession.await(() -> true);
        return activity;
    }

    /** The text of the latest toast, ToastHelper's or the error handler's (utilcode's view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // With no toast, or with text recorded by the shadow, the shadow's text is returned, which
        // is null when no toast was shown.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // Otherwise the toast uses its own view, and the text is read from the
        // android.R.id.message TextView inside it.
        TextView text = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Login needs the push client id, so each login test waits until it is stored and non-empty.
     */
    private void pushReady() {
        TestSession.runStartedServices(app);
        TestSession.await(() -> MPreference.getClientId(app) != null && !MPreference.getClientId(app).isEmpty());
    }

    private static void type(LoginActivity login, String phone, String code) {
        ((TextView) login.findViewById(R.id.edt_phone_number)).setText(phone);
        ((TextView) login.findViewById(R.id.edt_verify_code)).setText(code);
    }

    @Test
    public void logInFromTheMinePageReturnsToItsAction() {
        pushReady();
        String mobile = "13900000001";
        // The first pay channel is marked signed, as logging in from the ride-record action
        // requires.
        PayApi.channelsOf(mobile).get(0).signState = "1";
        FragmentActivity main = host(new MineFragment());
        // While logged out, tapping ride records starts LoginActivity instead of the records.
        main.findViewById(R.id.ll_ride_record).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        TextView getCode = login.findViewById(R.id.tv_get_verify_code);
        type(login, mobile, "");
        getCode.performClick();
        // After a code is requested the button is disabled and shows a countdown containing 60;
        // idling the main looper 61 seconds runs the countdown out and enables it again.
        TestSession.await(() -> !getCode.isClickable());
        assertTrue(getCode.getText().toString().contains("60"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isClickable());

        type(login, mobile, SessionApi.codeSentTo(mobile));
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        TestSession.await(login::isFinishing);

        assertTrue(MPreference.getLoginStatus(app));
        String userId = SessionApi.USERS.get(mobile).userId;
        // After login the pre-create data names the server's user id, and the ticket SDK then
        // requests its keys for that user.
        assertEquals(userId, MApplication.getInstance().getPreCreateCodeData().getThirdUserId());
        TestSession.await(() -> TicketServer.user(userId).keyRequests > 0);
        assertTrue(events.stream().anyMatch(e -> e instanceof EventBusAction.Login));
        Intent next = shadowOf(app).getNextStartedActivity();
        // Login finishes and then starts RideRecordActivity, the action the user was taken away
        // from.
        assertEquals(RideRecordActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginRefusesABadPhoneAWrongCodeAndAnUntickedAgreement() {
        pushReady();
        String mobile = "13900000002";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A seven-digit phone number is refused locally with a toast, and no code is sent to it.
        type(login, "1390000", "");
        login.findViewById(R.id.tv_get_verify_code).performClick();
        assertEquals(app.getString(R.string.login_input_valid_phone_number), ShadowToast.getTextOfLatestToast());
        assertNull(SessionApi.codeSentTo("1390000"));

        type(login, mobile, "");
        ButtonUtils.isFastDoubleClick(0);
        login.findViewById(R.id.tv_get_verify_code).performClick();
        TestSession.await(() -> SessionApi.codeSentTo(mobile) != null);
        String code = SessionApi.codeSentTo(mobile);

        type(login, mobile, code);
        login.findViewById(R.id.btn_login).performClick();
        // A correct code is still refused while the agreement box is unticked.
        assertEquals(app.getString(R.string.login_agree_clause), ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        // Picks a code that cannot match the sent one: 111111 if the server sent 000000, otherwise
        // 000000.
        type(login, mobile, code.equals("000000") ? "111111" : "000000");
        ButtonUtils.isFastDoubleClick(0);
        login.findViewById(R.id.btn_login).performClick();
        TestSession.await(() -> app.getString(R.string.SMS_VERIFY_ERROR).equals(toast()));
        assertFalse(MPreference.getLoginStatus(app));
        assertFalse(login.isFinishing());
        // After a wrong code the user is not logged in, the screen stays open and the server
        // creates no account.
        assertFalse(SessionApi.USERS.containsKey(mobile));
    }

    @Test
    public void logInEndsItsWaitOnAPreCreateAnswerWithoutResultsOrWithAnUnlistedCode() throws Exception {
        pushReady();
        // The first code, QrApi.CODE_SIGN_STATE, must end the login quietly; the second must show
        // the server's message.
        int[] codes = {QrApi.CODE_SIGN_STATE, 100004};
        for (int i = 0; i < codes.length; i++) {
            String mobile = "1390000001" + i;
            int code = codes[i];
            // The preCreateCode route is swapped for this iteration, and the previous route is
            // restored in finally so later tests get normal answers.
            StubServer.Route preCreate = StubServer.start().route("account/preCreateCode",
                    req -> AccountApi.reply(code, "系统维护中", null));
            try {
                LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
                type(login, mobile, "");
                ButtonUtils.isFastDoubleClick(0);
                login.findViewById(R.id.tv_get_verify_code).performClick();
                TestSession.await(() -> SessionApi.codeSentTo(mobile) != null);
                type(login, mobile, SessionApi.codeSentTo(mobile));
                ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
                ButtonUtils.isFastDoubleClick(0);
                // Counting toasts before the click lets the assertion below expect no new toast
                // when i is 0 and exactly one when i is 1.
                int toasts = ShadowToast.shownToastCount();
                login.findViewById(R.id.btn_login).performClick();
                TestSession.await(login::isFinishing);
                // the sign-state answer ends quietly; an unlisted code shows its message
                assertEquals(toasts + i, ShadowToast.shownToastCount());
            } finally {
                StubServer.start().route("account/preCreateCode", preCreate);
            }
        }
        // The last toast is the message from the second iteration's reply.
        assertEquals("系统维护中", toast());
    }

    @Test
    public void logOutFromTheMinePageClearsTheSession() throws Exception {
        TestSession.logIn(app, "13900000003");
        String token = MPreference.getToken(app);
        // Pre-create data is seeded both in preferences and in MApplication, so the test can check
        // that logout clears both.
        MPreference.putObject(app, "PreCreateCode", new PreCreateCodeData());
        MApplication.getInstance().setPreCreateCodeData(new PreCreateCodeData());
        FragmentActivity main = host(new MineFragment());
        main.findViewById(R.id.btn_login_out).performClick();
        TestSession.await(() -> !MPreference.getLoginStatus(app));
        // The server no longer maps the old token to a user, so logout also reached the server.
        assertNull(SessionApi.userOf(token));
        assertNull(MPreference.getObject(app, "PreCreateCode"));
        assertNull(MApplication.getInstance().getPreCreateCodeData());
        assertTrue(events.stream().anyMatch(e -> e instanceof EventBusAction.LoginOut));
    }

    @Test
    public void aStaleTokenSendsTheUserToLogInAgain() throws Exception {
        TestSession.logIn(app, "13900000004");
        // The token is dropped on the server only, so the app still believes it is logged in when
        // the logout request is sent.
        SessionApi.dropToken(MPreference.getToken(app));
        FragmentActivity main = host(new MineFragment());
        main.findViewById(R.id.btn_login_out).performClick();
        TestSession.await(() -> !MPreference.getLoginStatus(app));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Skips any other started activities until LoginActivity; if none is found the intent
        // becomes null and the assertion fails.
        while (intent != null && !LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
