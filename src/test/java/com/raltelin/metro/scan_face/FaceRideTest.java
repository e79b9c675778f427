/*
 * Walks the face-ride flow under Robolectric: the mine tab's face row, the registration screens,
 * pay-way selection and the service switch, with FaceApi and PayApi holding server-side state.
 * ScreenTest supplies log-in, the main screen, toasts, list rows and waiting for started
 * activities; this class adds sign and mineTab. Each test seeds FaceApi's whitelist and face
 * states or PayApi channels before building the screen that reads them. It then drives the screen
 * and checks the server state it changes.
 */
package com.raltelin.metro.scan_face;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.raltelin.metro.MainActivity;
import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.util.ButtonUtils;
import com.raltelin.stubserver.AccountApi;
import com.raltelin.stubserver.FaceApi;
import com.raltelin.stubserver.PayApi;
import com.raltelin.stubserver.StubServer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.raltelin.metro.bank.ScreenTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: the face ride, from the mine page's row through registration, and its branches. */
@RunWith(RobolectricTestRunner.class)
public class FaceRideTest extends ScreenTest {

    @Test
    public void aListedUserWithASignedCardAppliesForFaceRide() throws Exception {
        AppUser user = logIn("13800000301");
        // Whitelisted, so the face row leads to registration and not to the fail tips.
        FaceApi.WHITELIST.add(user.getUserId());
        // Two signed channels, bank 07 with flag 0 and bank 03 with flag 1; the select step later
        // makes bank 03's flag 0.
        sign(user, "07", "0", "6214830000000301");
        sign(user, "03", "1", "6214830000000302");
        ActivityController<MainActivity> main = mineTab(user);
        TextView label = main.get().findViewById(R.id.face_scan_status);
        // The label is awaited at the unregistered text, labels[0] in the next test.
        TestSession.await(() -> "未注册".equals(label.getText().toString()));
        main.get().findViewById(R.id.ll_face_scan).performClick();
        Intent register = awaitStarted(main.get(), ScanFaceRegisterActivity.class);

        Activity entry = Robolectric.buildActivity(ScanFaceRegisterActivity.class, register).setup().get();
        entry.findViewById(R.id.register_btn).performClick();
        RegisterLicenseActivity license = Robolectric.buildActivity(RegisterLicenseActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        WebView agreement = license.findViewById(R.id.license_content);
        // The agreement page is the metro.portal.url system property plus the protocol page path.
        assertEquals(System.getProperty("metro.portal.url") + "assets/html/userProtocol.html",
                shadowOf(agreement).getLastLoadedUrl());
        View agree = license.findViewById(R.id.agree_btn);
        assertFalse(agree.isEnabled());
        // The agree button stays disabled until four seconds of main-looper time have passed.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(agree.isEnabled());
        agree.performClick();

        PaySWaySelectActivity select = Robolectric.buildActivity(PaySWaySelectActivity.class,
                shadowOf(license).getNextStartedActivity()).setup().get();
        RecyclerView channels = select.findViewById(R.id.rv_msg);
        TestSession.await(() -> channels.getAdapter().getItemCount() == 2);
        // Tapping the select control on row 1 changes that channel's flag on the server, awaited
        // as bank 03's flag turning 0.
        row(channels, 1).findViewById(R.id.select_button_layout).performClick();
        TestSession.await(() -> "0".equals(PayApi.channel(user.getMobile(), "03").flag));
        select.findViewById(R.id.way_agree_btn).performClick();
        Intent step2 = awaitStarted(select, RegisterStep2Activity.class);
        // Agreeing sets the user's face state to 1 on the server, which the next test's labels
        // show as the not-opened text.
        assertEquals(1, (int) FaceApi.FACE_STATES.get(user.getUserId()));

        RegisterStep2Activity done = Robolectric.buildActivity(RegisterStep2Activity.class, step2).setup().get();
        done.findViewById(R.id.service_phone).performClick();
        // Confirming the call dialog starts a dial intent with the service number.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
        Intent dial = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-12345678", dial.getDataString());
        done.findViewById(R.id.take_guide).performClick();
        assertEquals(TakeSubwayGuideActivity.class.getName(),
                shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        // Pause and resume make the mine tab read the face state again, so the label moves to the
        // state-1 text.
        main.pause().resume();
        TestSession.await(() -> "未开通".equals(label.getText().toString()));
    }

    @Test
    public void eachFaceStateOpensItsScreenAndAnUnlistedUserTheFailTips() throws Exception {
        AppUser user = logIn("13800000302");
        ActivityController<MainActivity> main = mineTab(user);
        TextView label = main.get().findViewById(R.id.face_scan_status);
        // labels[state] and screens[state] are what each face state should show and open. The user
        // is never whitelisted, so state 0 gets the fail tips and not registration.
        String[] labels = {"未注册", "未开通", "已开通", "已关闭", "未绑定支付", "已禁用"};
        Class<?>[] screens = {RegisterFailTipsActivity.class, RegisterStep2Activity.class, ServiceSwitchActivity.class,
                ServiceSwitchActivity.class, ServiceSwitchActivity.class, ServiceSwitchActivity.class};
        for (int state = 0; state < screens.length; state++) {
            FaceApi.FACE_STATES.put(user.getUserId(), state);
            // Pause and resume make the tab read the state just stored.
            main.pause().resume();
            String expected = labels[state];
            TestSession.await(() -> expected.equals(label.getText().toString()));
            ButtonUtils.isFastDoubleClick(0); // a tap elsewhere, so the row's next tap counts
            main.get().findViewById(R.id.ll_face_scan).performClick();
            awaitStarted(main.get(), screens[state]);
        }

        // State 5 (removed): the service switch turns face pay back on.
        ServiceSwitchActivity service = Robolectric.buildActivity(ServiceSwitchActivity.class).setup().get();
        // State 5, the last one the loop set, starts the switch off; a click turns face pay on at
        // the server, and the label follows.
        Switch facePay = service.findViewById(R.id.sw_face_pay);
        TextView state = service.findViewById(R.id.tv_face_state);
        TestSession.await(() -> "人脸注册已删除".equals(state.getText().toString()));
        assertFalse(facePay.isChecked());
        facePay.performClick();
        TestSession.await(() -> FaceApi.FACE_STATES.get(user.getUserId()) == FaceApi.FACE_STATE_ON);
        TestSession.await(() -> "刷脸乘车已开通".equals(state.getText().toString()));
        assertTrue(facePay.isChecked());
    }

    @Test
    public void enrollingWithNoSignedChannelIsRefused() throws Exception {
        // No sign call, so both of this user's channels stay unsigned.
        AppUser user = logIn("13800000303");
        FaceApi.WHITELIST.add(user.getUserId());
        PaySWaySelectActivity select = Robolectric.buildActivity(PaySWaySelectActivity.class).setup().get();
        RecyclerView channels = select.findViewById(R.id.rv_msg);
        TestSession.await(() -> channels.getAdapter().getItemCount() == 2);
        row(channels, 0).findViewById(R.id.select_button_layout).performClick();
        // Selecting an unsigned channel is refused with a toast, and agreeing with nothing
        // selected is refused with another.
        assertEquals("请签约后再切换扣款渠道", toast());
        select.findViewById(R.id.way_agree_btn).performClick();
        assertEquals("请先选择支付方式", toast());
        // After a second of looper time, nothing has started and no face state was stored.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(select).getNextStartedActivity());
        assertNull(FaceApi.FACE_STATES.get(user.getUserId()));
    }

    @Test
    public void aFailedPullDownReloadClosesItsHeader() throws Exception {
        logIn("13800000304");
        PaySWaySelectActivity select = Robolectric.buildActivity(PaySWaySelectActivity.class).setup().get();
        RecyclerView channels = select.findViewById(R.id.rv_msg);
        TestSession.await(() -> channels.getAdapter().getItemCount() == 2);
        AtomicInteger asked = new AtomicInteger();
        // Each reload is counted and answered with a parameter error; the replaced route is
        // restored in finally.
        StubServer.Route list = StubServer.start().route("account/getMyPayWay", req -> {
            asked.incrementAndGet();
            return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "busy", null);
        });
        try {
            PtrFrameLayout pull = select.findViewById(R.id.ptrFrame);
            // Zero close durations let the header close without an animation to wait out.
            pull.setDurationToClose(0);
            pull.setDurationToCloseHeader(0);
            // Starts a refresh with no drag; isRefreshing is true at once.
            pull.autoRefresh(true, 0);
            assertTrue(pull.isRefreshing());
            TestSession.await(() -> asked.get() > 0);
            // Each poll idles the looper for a second so the failed reply's handler and the header
            // close can run.
            TestSession.await(() -> {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return !pull.isRefreshing();
            });
        } finally {
            StubServer.start().route("account/getMyPayWay", list);
        }
    }

    /**
     * Marks the user's channel for bankCode as signed and sets its flag, card number and creation
     * time.
     */
    private static void sign(AppUser user, String bankCode, String flag, String bankNo) {
        PayApi.Channel channel = PayApi.channel(user.getMobile(), bankCode);
        channel.signState = "1";
        channel.flag = flag;
        channel.bankNo = bankNo;
        channel.createTime = "2024-05-01 10:00:00";
    }

    /** The main screen, with the user synced, on its mine tab. */
    private static ActivityController<MainActivity> mineTab(AppUser user) {
        ActivityController<MainActivity> main = mainScreen(user);
        main.get().findViewById(R.id.tab_mine).performClick();
        // Idles so the tab switch finishes before the caller reads its views.
        ShadowLooper.idleMainLooper();
        return main;
    }
}
