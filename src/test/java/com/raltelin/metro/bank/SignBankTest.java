/*
 * Tests signing a bank channel across AuthMetroActivity, SignBankActivity and
 * SignBankSuccessActivity, with PayApi keeping the channel state and the SMS code it issued per
 * mobile number and channel code. Each page is built by hand from the intent the page before
 * started, and server replies are awaited by running the looper. The first test goes from the QR
 * tab to the success page and back to MainActivity, checking the stored channel and that one
 * BindCardSuccess event is posted; the second walks the form's field checks one at a time and then
 * a code the server refuses.
 */
package com.raltelin.metro.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltelin.metro.MainActivity;
import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.stubserver.PayApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J15: opening the ride service by signing a bank channel, and the checks signing rests on. */
@RunWith(RobolectricTestRunner.class)
public class SignBankTest extends ScreenTest {

    /**
     * Accepted by the form's certificate check; the second test refuses variants of it.
     */
    static final String CERT_NO = "11010519491231002X";

    /**
     * Kept in its own object so it can be registered only around the success page.
     */
    public static final class Events {
        final List<Object> got = new ArrayList<>();

        /**
         * Without sticky delivery, only posts made while registered are seen.
         */
        @Subscribe
        public void on(EventBusAction.BindCardSuccess e) {
            got.add(e);
        }
    }

    @Test
    public void signingFromTheQrTabOpensTheChannelAndReturnsToTheRideCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String mobile = "13800000101";
        AppUser user = logIn(mobile);
        MainActivity main = mainScreen(user).get();
        main.findViewById(R.id.tab_qr_code).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btn_open).performClick();
        Intent open = awaitStarted(main, AuthMetroActivity.class);
        // From the QR tab no channel is chosen yet.
        assertEquals("", open.getStringExtra("wayCode"));

        AuthMetroActivity auth = Robolectric.buildActivity(AuthMetroActivity.class, open).setup().get();
        RecyclerView list = auth.findViewById(R.id.rv_payways);
        TestSession.await(() -> list.getAdapter().getItemCount() == 2);
        // Row 0 is channel 07, as the next intent's wayCode shows.
        row(list, 0).performClick();
        // Next is refused until the agreement box is ticked.
        auth.findViewById(R.id.btn_next).performClick();
        assertEquals(app.getString(R.string.activity_auth_metro_tips_agreen_xiye), ShadowToast.getTextOfLatestToast());
        auth.findViewById(R.id.check_xieyi).performClick();
        auth.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(SignBankActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("07", next.getStringExtra("wayCode"));

        SignBankActivity sign = Robolectric.buildActivity(SignBankActivity.class, next).setup().get();
        fill(sign, "张三", mobile, CERT_NO, "6214830000000101");
        TextView getCode = sign.findViewById(R.id.tv_get_verify_code);
        getCode.performClick();
        // After the server's reply the get-code view no longer takes clicks.
        TestSession.await(() -> "短信验证码下发成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(getCode.isClickable());
        // The code is read from PayApi, where the server keeps it, in place of an SMS.
        text(sign, R.id.et_auth_code, PayApi.smsCodeOf(mobile, "07"));
        sign.findViewById(R.id.btn_confirm).performClick();
        // Confirming waits on the server, so the success page start is awaited.
        Intent done = awaitStarted(sign, SignBankSuccessActivity.class);

        PayApi.Channel channel = PayApi.channel(mobile, "07");
        // The first channel signed for this number is stored as state 1, flag 0, with the entered
        // card.
        assertEquals("1", channel.signState);
        assertEquals("0", channel.flag);
        assertEquals("6214830000000101", channel.bankNo);

        Events events = new Events();
        // Registered just before the success page is built, so only that page's posts count:
        // exactly one during its setup.
        EventBus.getDefault().register(events);
        try {
            SignBankSuccessActivity success = Robolectric.buildActivity(SignBankSuccessActivity.class, done).setup().get();
            // The card's last four digits.
            assertEquals("0101", ((TextView) success.findViewById(R.id.tv_bankNo)).getText().toString());
            assertEquals("贵州银行", ((TextView) success.findViewById(R.id.tv_pay_bank)).getText().toString());
            assertEquals(1, events.got.size());
            success.findViewById(R.id.btn_complete).performClick();
            Intent home = shadowOf(success).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(2, home.getIntExtra("selectTab", -1));
        } finally {
            // In finally, so a failed assertion does not leave the subscriber on the default bus
            // for later tests.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void theFormRefusesEachBadFieldAndTheServerAWrongCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String mobile = "13800000102";
        logIn(mobile);
        // Opened directly with wayCode 03, not through AuthMetroActivity.
        SignBankActivity sign = Robolectric.buildActivity(SignBankActivity.class,
                new Intent(app, SignBankActivity.class).putExtra("wayCode", "03")).setup().get();
        View getCode = sign.findViewById(R.id.tv_get_verify_code);
        View confirm = sign.findViewById(R.id.btn_confirm);

        // The two buttons take turns, so no tap counts as a double tap.
        refused(getCode, "请输入姓名");
        fill(sign, "李四", "1380000", CERT_NO, "6214830000000102");
        refused(confirm, "请输入正确的手机号码");
        fill(sign, "李四", mobile, "110105194912310021", "6214830000000102");
        refused(getCode, "请输入正确的证件号码");
        // The 15-digit certificate number passes here, so only the empty card number is refused.
        fill(sign, "李四", mobile, "110105491231002", "");
        refused(confirm, "银行卡号码不能为空");
        fill(sign, "李四", mobile, CERT_NO, "621483000000000102");
        // An 18-digit card is refused for its format, while the 16-digit one passes.
        refused(getCode, "银行卡号格式不正确");
        fill(sign, "李四", mobile, CERT_NO, "6214830000000102");
        // With every field valid, confirm still requires the SMS code.
        refused(confirm, "请输入短信验证码");
        // No refusal reached the server, as no code was issued.
        assertNull(PayApi.smsCodeOf(mobile, "03"));

        getCode.performClick();
        TestSession.await(() -> PayApi.smsCodeOf(mobile, "03") != null);
        String code = PayApi.smsCodeOf(mobile, "03");
        // Either way the entered code differs from the issued one.
        text(sign, R.id.et_auth_code, code.equals("000000") ? "000001" : "000000");
        confirm.performClick();
        // Read with toast(), as this message may come in a toast with its own view, whose text
        // getTextOfLatestToast would not return.
        TestSession.await(() -> "短信验证码错误".equals(toast()));
        assertNull(shadowOf(sign).getNextStartedActivity());
        // The channel stays in state 2 instead of reaching 1 as in a successful signing.
        assertEquals("2", PayApi.channel(mobile, "03").signState);
    }

    /**
     * The refusal toast is shown during the click, so no looper run is needed before the check.
     */
    private static void refused(View button, String toast) {
        button.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets the four form fields by id; text sets a view's text directly, with no typing.
     */
    static void fill(Activity a, String name, String mobile, String certNo, String bankNo) {
        text(a, R.id.et_name, name);
        text(a, R.id.et_mobile, mobile);
        text(a, R.id.et_certNo, certNo);
        text(a, R.id.et_bankNo, bankNo);
    }

    static void text(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }
}
