/*
 * Checks the mine tab of the main screen under Robolectric against the stub server. Logged in, the
 * tab shows the masked mobile, card id, version and, after a resume, the face label, and each row
 * starts its own screen. Logged out, it shows the click-to-login nickname and the gated rows start
 * the login screen instead. mineTab builds the main activity and switches to the tab, and next
 * consumes one started activity per call, so each click must be followed by exactly one next.
 */
package com.raltelin.metro.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.raltelin.metro.MainActivity;
import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.bank.PayWaysActivity;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.home.RideRecordActivity;
import com.raltelin.metro.login.LoginActivity;
import com.raltelin.metro.message.MessageActivity;
import com.raltelin.metro.scan_face.http.HttpClient;
import com.raltelin.metro.web.WebActivity;
import com.raltelin.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J21, the mine tab: the logged-in user (or the default one), the face label, the version, and
 * each row behind the login gate.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest {

    /**
     * The server is started once for the whole class, before any test in it runs.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void forgetTaps() {
        // Remembered taps are cleared so a row clicked in an earlier test is not ignored here as a
        // repeat tap.
        TestSession.forgetTaps();
    }

    @Test
    public void loggedInUserAndRowsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // logIn returns the user whose metro id the card line must show.
        AppUser user = TestSession.logIn(app, "13812345678");
        ActivityController<MainActivity> controller = mineTab();
        MainActivity main = controller.get();
        TextView nick = main.findViewById(R.id.tv_nick_name);
        TextView mobile = main.findViewById(R.id.tv_mobile);
        TextView card = main.findViewById(R.id.tv_card_id);
        // The mobile line is gone for a logged-out user, so its turning visible marks the moment
        // the logged-in header has been filled.
        TestSession.await(() -> mobile.getVisibility() == View.VISIBLE);
        assertEquals("暂未设置昵称", nick.getText().toString());
        // The first three and last four digits stay and the middle four are starred, after the
        // label.
        assertEquals("手机号：138****5678", mobile.getText().toString());
        assertEquals("乘车卡号：" + user.getMetroId(), card.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login_out).getVisibility());
        assertEquals("1.0.0", ((TextView) main.findViewById(R.id.tv_app_version_name)).getText().toString());
        // The face label comes from the face API once the user is known there: on the next resume.
        TestSession.await(() -> HttpClient.getInstance().getRequestBody().getAppuser() != null);
        // The face label is read on resume, so the pause and resume come only after the face API's
        // request body holds the app user awaited above.
        controller.pause().resume();
        TextView face = main.findViewById(R.id.face_scan_status);
        TestSession.await(() -> face.getText().length() > 0);
        assertEquals("未注册", face.getText().toString());

        // rows and screens are parallel arrays: row i must start screens[i]. The first two rows
        // both open the profile.
        int[] rows = {R.id.ll_modify_info, R.id.ll_user, R.id.ll_pay_ways, R.id.ll_ride_record,
                R.id.ll_mine_message, R.id.ll_customer_service};
        Class<?>[] screens = {UserInfoActivity.class, UserInfoActivity.class, PayWaysActivity.class,
                RideRecordActivity.class, MessageActivity.class, WebActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each click queues one started activity, and next takes it off the queue, so the next
            // pass reads only its own click.
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }
    }

    @Test
    public void loggedOutShowsDefaultUserAndRowsAskForLogin() {
        // Nothing logs in here, so the tab shows the default user.
        MainActivity main = mineTab().get();
        TextView nick = main.findViewById(R.id.tv_nick_name);
        assertEquals(main.getString(R.string.text_click_to_login), nick.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_mobile).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_login_out).getVisibility());
        // With no user known to the face API, the face label stays empty.
        assertEquals("", ((TextView) main.findViewById(R.id.face_scan_status)).getText().toString());
        // Face scan first: pay ways, tapped again within a second of its last tap, would be ignored.
        for (int row : new int[]{R.id.ll_face_scan, R.id.ll_user, R.id.ll_modify_info, R.id.ll_pay_ways,
                R.id.ll_ride_record, R.id.ll_mine_message}) {
            // Each gated row starts the login screen rather than its own screen.
            main.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), next(main));
        }
        // Pages open to everyone need no login.
        main.findViewById(R.id.ll_about_us).performClick();
        assertEquals(WebActivity.class.getName(), next(main));
        // The about-us click started exactly one activity, and nothing else is queued.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * setup runs the activity through create, start, resume and visible. The await then lets the
     * mine fragment's views appear after the tab click, before callers look them up.
     * UserInfoJobTest uses this helper too.
     */
    public static ActivityController<MainActivity> mineTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_mine).performClick();
        TestSession.await(() -> controller.get().findViewById(R.id.tv_nick_name) != null);
        return controller;
    }

    static String next(Activity activity) {
        // If nothing was started, this throws a NullPointerException and the test fails.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
