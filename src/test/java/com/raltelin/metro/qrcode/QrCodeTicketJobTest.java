/*
 * Drives the QR ride-code tab and the excess-fare screen under Robolectric against StubServer,
 * with TicketServer, PayApi, QrApi and AccountApi holding the server-side state that tests seed or
 * inspect. Each test signs a user in through TestSession, sometimes setting pay-channel sign
 * states first. It then hosts QrCodeTicketFragment and polls its views with TestSession.await. The
 * view helpers and network read the shared fields app and tab, so the tab must be hosted before
 * any view check. Tests that swap a server route keep the route they replaced and put it back, so
 * later steps and tests get the normal reply.
 */
package com.raltelin.metro.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garnonix.ccm.CCMTicketCode;
import com.garnonix.ccm.CCMTicketCodeTest;
import com.garnonix.ccm.utils.PrefsStore;
import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.bank.AuthMetroActivity;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.login.LoginActivity;
import com.raltelin.metro.login.SessionJobTest;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.stubserver.AccountApi;
import com.raltelin.stubserver.PayApi;
import com.raltelin.stubserver.QrApi;
import com.raltelin.stubserver.StubServer;
import com.raltelin.stubserver.TicketServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** J10 (the QR tab) and J12 (excess fare) through the screens, and the tab's branches. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTicketJobTest {

    /**
     * Robolectric's application, taken again in setUp for each test; used for strings, system
     * services, broadcasts and started-activity checks.
     */
    private Application app;
    /**
     * Activity hosting the fragment, set by openTab or directly by a test; every view lookup goes
     * through it.
     */
    private FragmentActivity tab;

    @BeforeClass
    public static void server() throws Exception {
        // Started before any test, so log-in, code and excess-fare requests have a server to
        // answer them.
        StubServer.start();
    }

    @After
    public void leaveTab() {
        // Destroys CCMTicketCode after each test, so its state does not carry into the next test.
        CCMTicketCode.destroy();
    }

    @Before
    public void setUp() {
        // Clears what TestSession remembered of taps in earlier tests.
        TestSession.forgetTaps();
        app = RuntimeEnvironment.getApplication();
        // Bluetooth is on by default, so the tab does not ask to enable it;
        // refusingBluetoothAsksOnce turns it off before opening the tab.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Sets sign states on the user's pay channels in list order, states[0] on channel 0 and so on,
     * then logs in. The user must have at least as many channels as states given; with no states
     * the channels keep what PayApi gives them.
     */
    private AppUser signedIn(String mobile, String... states) throws Exception {
        for (int i = 0; i < states.length; i++) {
            PayApi.channelsOf(mobile).get(i).signState = states[i];
        }
        return TestSession.logIn(app, mobile);
    }

    /** The tab on screen, then the connectivity broadcast the system keeps sticky. */
    private void openTab() {
        tab = SessionJobTest.host(new QrCodeTicketFragment());
        network(true);
    }

    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            shadowOf(cm).setActiveNetworkInfo(null);
        } else if (cm.getActiveNetworkInfo() == null) {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        }
        // A sticky broadcast also reaches a receiver registered after it was sent, so the tab sees
        // the current state either way.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The condition holds at once, so this await only serves as a pause after the broadcast.
        TestSession.await(() -> true);
    }

    private View view(int id) {
        return tab.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private boolean qrShown() {
        // The code counts as shown only when the image view holds a bitmap and is visible; any
        // other drawable fails the check.
        return ((ImageView) view(R.id.iv_qr)).getDrawable() instanceof BitmapDrawable && shown(R.id.iv_qr);
    }

    /**
     * Depth-first, pre-order search from root for the first TextView whose text equals text
     * exactly, or null if there is none. Buttons are TextViews, so they match too.
     */
    private static TextView button(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = button(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void rideCodeThroughAGateEntryThenAnExcessFareForAMissedEntry() throws Exception {
        // Channel 0 is signed, so the tab can show a code.
        AppUser user = signedIn("13900000021", "1");
        openTab();
        TestSession.await(this::qrShown);
        assertEquals(app.getString(R.string.ccm_text_tip_code), ((TextView) view(R.id.tv_tip_code)).getText().toString());

        // before entering, the code opens an entry gate
        TestSession.await(() -> "进站码".equals(((TextView) view(R.id.tv_qr_status)).getText().toString()));
        TicketServer.User ticket = TicketServer.user(user.getUserId());

        // a gate entry reported to the ticket server: the server pushes the new code data
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CCMTicketCodeTest.gateNearby(ticket);
        // Each poll runs the services the app has started. It waits until the stored code data
        // begins with the user's itpUserId followed by 04, the state in which the label then shows
        // the exit text.
        TestSession.await(() -> {
            TestSession.runStartedServices(app);
            return PrefsStore.getString(app, "local_industry").startsWith(ticket.itpUserId + "04");
        });
        TestSession.await(() -> "出站码".equals(((TextView) view(R.id.tv_qr_status)).getText().toString()));
        // The un-enter button is read only after the code has switched to exit mode.
        TextView unEnter = (TextView) view(R.id.tv_un_enter_or_exit);
        assertEquals(app.getString(R.string.ccm_text_un_enter), unEnter.getText().toString());

        // The test checks that one label text is in the dialog, then clicks a button with a
        // different text; that starts the excess-fare screen with type 02.
        unEnter.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(button(dialog, "进站补登"));
        button(dialog, "补登进站").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("02", intent.getStringExtra("excessFareType"));

        RequestExcessFareActivity fare = Robolectric.buildActivity(RequestExcessFareActivity.class, intent).setup().get();
        RecyclerView reasons = fare.findViewById(R.id.rv_reason);
        TestSession.await(() -> reasons.getAdapter().getItemCount() == 3);
        assertNotNull(reasons.findViewHolderForAdapterPosition(2)); // every reason row is laid out
        // Submitting with no reason picked is refused with a toast.
        fare.findViewById(R.id.btn_repair_station).performClick();
        assertEquals("请选择补站原因", SessionJobTest.toast());

        // Lets queued main-thread work settle before a reason row is tapped.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        reasons.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Called with 0 so the double-click guard sees another tap before the submit button;
        // without it, the next click could be swallowed.
        com.raltelin.metro.util.ButtonUtils.isFastDoubleClick(0);
        fare.findViewById(R.id.btn_repair_station).performClick();
        assertEquals("请选择补站站点", SessionJobTest.toast());

        fare.findViewById(R.id.tv_station).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's content root holds a container whose second child holds the wheels; the
        // second wheel lists the stations.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(Arrays.asList("北站", "市民广场"), Arrays.asList(((NumberPicker) wheels.getChildAt(1)).getDisplayedValues()));
        button(picker.getWindow().getDecorView(), "确定").performClick();
        assertTrue(((TextView) fare.findViewById(R.id.tv_station)).getText().length() > 0);
        // Counted before submitting, so the check below sees exactly one new excess fare.
        int before = TicketServer.EXCESS_FARES.size();
        // a refused excess fare keeps the screen for another try
        StubServer.Route excessFare = StubServer.start().route("its-app/ci/app/requestExcessFare",
                req -> StubServer.Response.json("{\"retCode\":\"9999\",\"retMsg\":\"system busy\"}"));
        com.raltelin.metro.util.ButtonUtils.isFastDoubleClick(0);
        fare.findViewById(R.id.btn_repair_station).performClick();
        TestSession.await(() -> "system busy".equals(SessionJobTest.toast()));
        // The refused request leaves the activity open for a retry.
        assertFalse(fare.isFinishing());
        // Restores the saved route, so the next submit reaches the normal handler.
        StubServer.start().route("its-app/ci/app/requestExcessFare", excessFare);
        com.raltelin.metro.util.ButtonUtils.isFastDoubleClick(0);
        fare.findViewById(R.id.btn_repair_station).performClick();
        TestSession.await(fare::isFinishing);
        assertEquals(before + 1, TicketServer.EXCESS_FARES.size());
        // The stored reason is that of row 0, the row tapped above.
        assertEquals("闸机故障", TicketServer.EXCESS_FARES.get(before).get("upgradeReason"));
        // The accepted excess fare moves the ticket user to status 05.
        assertEquals("05", ticket.qrStatus);
    }

    @Test
    public void theTabFollowsLogInAndTheBankSignStates() throws Exception {
        openTab();
        // Before log-in the tab shows its logged-out panel.
        assertTrue(shown(R.id.un_login_view));
        view(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        String mobile = "13900000022";
        TestSession.logIn(app, mobile);
        // A user logged in with no sign states set lands on the unbind-card panel.
        TestSession.await(() -> shown(R.id.unbind_card_view));
        view(R.id.btn_open).performClick();
        assertEquals(AuthMetroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Each pair sets the sign states of channels 0 and 1, and panels[i] is the panel expected:
        // 3 and 5 give un_binding_view, 4 and 2 give unbind_card_view, 1 and 4 give
        // bind_card_view.
        String[][] cases = {{"3", "5"}, {"4", "2"}, {"1", "4"}};
        int[] panels = {R.id.un_binding_view, R.id.unbind_card_view, R.id.bind_card_view};
        for (int i = 0; i < cases.length; i++) {
            PayApi.channelsOf(mobile).get(0).signState = cases[i][0];
            PayApi.channelsOf(mobile).get(1).signState = cases[i][1];
            // The event makes the tab read the channels again, so the new states show.
            EventBus.getDefault().post(new EventBusAction.BindCardSuccess(null));
            // Copied to a local so the lambda captures an effectively final value.
            int panel = panels[i];
            TestSession.await(() -> shown(panel));
        }
        // The last case leaves channel 0 signed, so the tab ends by showing the code.
        TestSession.await(this::qrShown);
    }

    @Test
    public void preCreateAnswersWithoutResultsKeepTheCodeOrShowTheUnsignedView() throws Exception {
        AppUser user = signedIn("13900000025", "1");
        // Status 04 starts the user inside the station, which the label shows as the exit code.
        TicketServer.user(user.getUserId()).qrStatus = "04";
        openTab();
        TestSession.await(() -> qrShown() && "出站码".equals(((TextView) view(R.id.tv_qr_status)).getText().toString()));
        // The reply code sent by the swapped route: 100003 first, then changed between refreshes.
        AtomicInteger code = new AtomicInteger(100003);
        AtomicInteger asked = new AtomicInteger();
        // Every preCreateCode call is counted and answered with the current code and no results;
        // the replaced route is kept for the finally block.
        StubServer.Route preCreate = StubServer.start().route("account/preCreateCode", req -> {
            asked.incrementAndGet();
            return AccountApi.reply(code.get(), "银行查询异常", null);
        });
        try {
            // inside the station, an error without results keeps the stored code
            int toasts = ShadowToast.shownToastCount();
            refresh(asked);
            assertNotNull(MPreference.getObject(app, "PreCreateCode"));
            TestSession.await(this::qrShown);
            // a success without results shows no error
            code.set(0);
            refresh(asked);
            assertEquals(toasts, ShadowToast.shownToastCount());
            // The sign-state code switches the tab to the unbind-card panel.
            code.set(QrApi.CODE_SIGN_STATE);
            refresh(asked);
            TestSession.await(() -> shown(R.id.unbind_card_view));
        } finally {
            StubServer.start().route("account/preCreateCode", preCreate);
        }
    }

    /**
     * Posts the event that triggers a code request and waits until the route has been hit again.
     * It then idles the main looper 100 ms so the reply's UI work runs before the caller checks.
     */
    private void refresh(AtomicInteger asked) {
        int before = asked.get();
        EventBus.getDefault().post(new EventBusAction.BindCardSuccess(null));
        TestSession.await(() -> asked.get() > before);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void refusingBluetoothAsksOnce() throws Exception {
        signedIn("13900000026", "1");
        // Turned off after setUp turned it on, so opening the tab asks to enable Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        openTab();
        ShadowActivity host = shadowOf(tab);
        TestSession.await(() -> host.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult ask = host.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // Cancelling the enable request is the refusal.
        host.receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        TestSession.await(() -> true);
        assertEquals("必须开启蓝牙才能使用乘车功能", SessionJobTest.toast());
        // No second enable request follows the refusal.
        assertNull(host.getNextStartedActivityForResult());
    }

    @Test
    public void leavingTheTabWhileItsCodeLoadsClosesTheLoadingDialog() throws Exception {
        // A bare FragmentActivity with commitNow, instead of the shared host, so the test holds
        // the controller and can destroy the activity.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new QrCodeTicketFragment()).commitNow();
        // The log-in has the tab ask for the code, behind its loading dialog.
        signedIn("13900000027", "1");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the host must dismiss the loading dialog it was showing.
        host.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // The code's answer still lands, on the closed tab.
        TestSession.await(() -> MApplication.getInstance().getPreCreateCodeData() != null);
    }

    @Test
    public void anExpiredTicketShowsTheInvalidCode() throws Exception {
        AppUser user = signedIn("13900000023", "1");
        // A negative idsLife makes the ticket already expired when the tab loads it.
        TicketServer.user(user.getUserId()).idsLife = -60;
        openTab();
        TestSession.await(() -> app.getString(R.string.ccm_text_tip_invalid_code).equals(((TextView) view(R.id.tv_tip_code)).getText().toString()));
    }

    @Test
    public void offlineTheCachedCodeServesALimitedNumberOfPulls() throws Exception {
        signedIn("13900000024", "1");
        // Hosted without openTab, so the network can be off at the first broadcast.
        tab = SessionJobTest.host(new QrCodeTicketFragment());
        network(false);
        // Offline with no code yet, the tab asks for a network.
        assertEquals("请打开网络连接获取最新的二维码", SessionJobTest.toast());

        network(true);
        // One online load gives the tab a code to serve offline.
        TestSession.await(this::qrShown);
        network(false);
        // The counter starts at 2, numbering the online load as pull 1. The loop makes eleven
        // offline pulls, and after them the bound-card panel still shows.
        for (int pull = 2; pull <= 12; pull++) {
            view(R.id.ll_refresh_qr).performClick();
            TestSession.await(() -> true);
        }
        assertTrue(shown(R.id.bind_card_view));
        // The next click, pull 13, is past the limit: it is refused with a toast, the un-binding
        // panel shows, and the sign-status row becomes invisible.
        view(R.id.ll_refresh_qr).performClick();
        assertEquals("离线拉码受限，请连接网络恢复使用", SessionJobTest.toast());
        assertTrue(shown(R.id.un_binding_view));
        assertEquals(View.INVISIBLE, view(R.id.ll_sing_status).getVisibility());
    }
}
