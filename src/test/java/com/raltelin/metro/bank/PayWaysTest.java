/*
 * Tests the pay-channel list against the channel state PayApi keeps per mobile number and channel
 * code. Each test seeds channels through sign, drives PayWaysActivity, and checks both the rows
 * shown and the fields the server stores. The default is switched through the title menu's popup
 * in pickInPopup, and unbinding goes through RelievePayWayActivity in confirmUnbinding, where the
 * test waits for the page to finish and then counts the detail-page starts. The first test reaches
 * the list from the mine tab and ends by waiting for the synced FaceApi bank list to drop the
 * unbound card.
 */
package com.raltelin.metro.bank;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.raltelin.metro.MainActivity;
import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.stubserver.FaceApi;
import com.raltelin.stubserver.PayApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the pay channels of the mine page, switching the default and unbinding. */
@RunWith(RobolectricTestRunner.class)
public class PayWaysTest extends ScreenTest {

    @Test
    public void theListSwitchesTheDefaultAndUnbindsASignedChannel() throws Exception {
        // Within these tests this number is used only here, so the channels seeded below are the
        // ones this test sets up.
        String mobile = "13800000201";
        AppUser user = logIn(mobile);
        // Two signed channels, 07 with flag 0 and 03 with flag 1; the assertions below treat flag
        // 0 as the default, whose row shows tv_payway.
        sign(mobile, "07", "0", "6214830000000201");
        sign(mobile, "03", "1", "6214830000000202");
        MainActivity main = mainScreen(user).get();
        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ll_pay_ways).performClick();
        // awaitStarted runs the looper until the pay-ways intent appears and skips other starts;
        // the page is then built from that intent, as Robolectric only records starts.
        Intent open = awaitStarted(main, PayWaysActivity.class);
        PayWaysActivity ways = Robolectric.buildActivity(PayWaysActivity.class, open).setup().get();
        RecyclerView list = ways.findViewById(R.id.rv_msg);
        // The count is 2 even with one channel signed, as the second test shows, so this waits for
        // the server's answer rather than for the seeded rows.
        TestSession.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("已签约", status(list, 1));
        assertTrue(row(list, 0).findViewById(R.id.tv_payway).isShown());
        assertTrue(!row(list, 1).findViewById(R.id.tv_payway).isShown());

        // Reset so the check below can see the switch set it to exactly 1.
        MApplication.freshFlag = 0;
        // Position 1 in the popup is channel 03 here.
        pickInPopup(ways, 1);
        // The switch reaches the server asynchronously: 03 becomes flag 0 and 07 drops to 1.
        TestSession.await(() -> "0".equals(PayApi.channel(mobile, "03").flag));
        assertEquals("1", PayApi.channel(mobile, "07").flag);
        assertEquals(1, MApplication.freshFlag);
        // The list redraws after the switch, moving the default mark to row 1.
        TestSession.await(() -> row(list, 1).findViewById(R.id.tv_payway).isShown());

        // A row in signed state opens RelievePayWayActivity directly on the click.
        row(list, 1).performClick();
        Intent relieve = shadowOf(ways).getNextStartedActivity();
        assertEquals(RelievePayWayActivity.class.getName(), relieve.getComponent().getClassName());
        confirmUnbinding(relieve);
        assertEquals("4", PayApi.channel(mobile, "03").signState);
        // After 03 is unbound, the server holds 07 as flag 0 again.
        assertEquals("0", PayApi.channel(mobile, "07").flag);
        // The sync to FaceApi comes later, so this waits until the unbound card is gone from the
        // user's entry.
        TestSession.await(() -> !syncedBanks(user).contains("6214830000000202"));
    }

    @Test
    public void rowsOpenTheirScreenByStateAndAnUnsignedChannelIsNotSwitchedTo() throws Exception {
        String mobile = "13800000202";
        logIn(mobile);
        // Only 07 is signed, then moved to state 3; 03 stays unsigned.
        sign(mobile, "07", "1", "6214830000000203").signState = "3";
        // Built without the main screen; the controller is kept so pause and resume can make the
        // page load the list again.
        ActivityController<PayWaysActivity> controller = Robolectric.buildActivity(PayWaysActivity.class).setup();
        PayWaysActivity ways = controller.get();
        RecyclerView list = ways.findViewById(R.id.rv_msg);
        TestSession.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("解约中", status(list, 0));
        // In state 3 the row opens the detail page, not the release page.
        row(list, 0).performClick();
        assertEquals(PayWayDetailActivity.class.getName(), shadowOf(ways).getNextStartedActivity().getComponent().getClassName());
        // An unsigned row opens signing for its own channel, passing its code as wayCode.
        row(list, 1).performClick();
        Intent auth = shadowOf(ways).getNextStartedActivity();
        assertEquals(AuthMetroActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("03", auth.getStringExtra("wayCode"));

        // Picking the unsigned 03 is refused on the client: a toast, and its flag on the server
        // stays 1.
        pickInPopup(ways, 1);
        assertEquals("请签约后再切换扣款渠道", toast());
        assertEquals("1", PayApi.channel(mobile, "03").flag);

        // A failed cancellation goes to the bank's termination with the card number.
        PayApi.channel(mobile, "07").signState = "5";
        controller.pause().resume();
        TestSession.await(() -> "解约失败".equals(status(list, 0)));
        row(list, 0).performClick();
        // In state 5 the row goes straight to the release page.
        confirmUnbinding(shadowOf(ways).getNextStartedActivity());
        assertEquals("4", PayApi.channel(mobile, "07").signState);

        // With no channels left on the server, the next load shows a dialog instead of rows.
        PayApi.channelsOf(mobile).clear();
        // Kept so the wait below passes over the dialog left by the unbinding and waits for a new
        // one.
        Dialog unbinding = ShadowDialog.getLatestDialog();
        controller.pause().resume();
        TestSession.await(() -> ShadowDialog.getLatestDialog() != unbinding
                && ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn) != null);
        Thread.sleep(800); // the dialogs take a tap within 0.8 s of the last for a double tap
        // The left button leads to MainActivity on tab index 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn).performClick();
        Intent main = shadowOf(ways).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("selectTab", -1));
    }

    /**
     * Marks the channel PayApi keeps for this number and code with state 1, the given flag and
     * card; returns it so a caller can change it further.
     */
    private static PayApi.Channel sign(String mobile, String bankCode, String flag, String bankNo) {
        PayApi.Channel channel = PayApi.channel(mobile, bankCode);
        channel.signState = "1";
        channel.flag = flag;
        channel.bankNo = bankNo;
        channel.createTime = "2024-05-01 10:00:00";
        return channel;
    }

    /**
     * row() lays the list out at 1080×1920 first, so the holder exists.
     */
    private static String status(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_contract_status)).getText().toString();
    }

    /** Opens the title menu's channel popup and taps one channel in it. */
    private static void pickInPopup(Activity ways, int position) {
        // The title menu's click shows the popup; the shadow application keeps the latest one.
        ways.findViewById(R.id.menu_text).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView channels = popup.getContentView().findViewById(R.id.lv_payway);
        // performItemClick needs a view, so one is made from the adapter; the position serves as
        // the id too.
        channels.performItemClick(channels.getAdapter().getView(position, null, channels), position, position);
    }

    /** Confirms unbinding on the release page; once both its requests have answered, the detail page opened once. */
    private static void confirmUnbinding(Intent relieve) throws InterruptedException {
        // Built from the intent the list started, so the page gets that intent's extras.
        RelievePayWayActivity page = Robolectric.buildActivity(RelievePayWayActivity.class, relieve).setup().get();
        page.findViewById(R.id.btn_confirm).performClick();
        // The confirm button opens a dialog whose left button agrees.
        ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn).performClick();
        TestSession.await(page::isFinishing);
        Thread.sleep(500); // the other request's answer
        // Runs what the late answer posted to the main looper.
        ShadowLooper.idleMainLooper();
        int opened = 0;
        // Drains every start the page recorded; a count of 2 would mean each answer opened the
        // detail page.
        for (Intent i; (i = shadowOf(page).getNextStartedActivity()) != null; ) {
            opened += new ComponentName(page, PayWayDetailActivity.class).equals(i.getComponent()) ? 1 : 0;
        }
        assertEquals(1, opened);
    }

    private static String syncedBanks(AppUser user) {
        // A user never synced gives "null" here, which contains no card number.
        JsonElement banks = FaceApi.BANKS.get(user.getUserId());
        return String.valueOf(banks);
    }
}
