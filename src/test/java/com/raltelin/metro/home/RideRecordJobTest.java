package com.raltelin.metro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.adapter.RideRecordAdapter;
import com.raltelin.metro.app.UserManager;
import com.raltelin.metro.bank.ScreenTest;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.scan_face.info.RecordInfo;
import com.raltelin.stubserver.PayApi;
import com.raltelin.stubserver.QrApi;
import com.raltelin.stubserver.StubServer;
import com.raltelin.stubserver.TicketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** J9: QR rides from the ticket SDK merged with face-pay rides, newest first, ten a page, the latest 100, each row with its own payment status, the ticket SDK started again after a failed start (pull to refresh is left untested: its scroller never ends on a paused clock). */
@RunWith(RobolectricTestRunner.class)
public class RideRecordJobTest extends ScreenTest {

    private static void qrRide(TicketServer.User ticket, int day) {
        Map<String, String> ride = new LinkedHashMap<>();
        ride.put("entryDate", String.format("202401%02d080000", day));
        ride.put("entryStationName", "A" + day);
        ride.put("exitDate", String.format("202401%02d083000", day));
        ride.put("exitStationName", "B" + day);
        ride.put("payAmount", "200");
        ticket.rides.add(0, ride);
    }

    private static String entry(RecordInfo.RecordInfoAll item) {
        return item.getRecordInfo() != null ? item.getRecordInfo().getEntryGateStationName()
                : item.getRideRecordRs().getEntryStationName();
    }

    private static int rows(RideRecordAdapter adapter) {
        int n = 0;
        while (adapter.getItem(n) != null) {
            n++;
        }
        return n;
    }

    /** Scrolls to the list's end, as a user would to load the next page. */
    private static void scrollToEnd(RecyclerView list, RideRecordAdapter adapter) {
        list.scrollToPosition(adapter.getItemCount() - 1);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // each shown row tells its own payment status: only the failed face-pay ride F20 fails
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            RecordInfo.RecordInfoAll item = adapter.getItem(list.getChildAdapterPosition(row));
            if (item != null) {
                assertEquals("F20".equals(entry(item)) ? "支付失败" : "",
                        ((TextView) row.findViewById(R.id.payment_status)).getText().toString());
            }
        }
    }

    /** Logs in a rider whose first pay channel is signed and starts the main screen. */
    private static AppUser signedRider(String mobile) throws Exception {
        PayApi.channelsOf(mobile).get(0).signState = "1";
        AppUser user = logIn(mobile);
        // the app's start (getNewInfo) hands the user to the face API's requests
        mainScreen(user);
        return user;
    }

    @Test
    public void recordsOfBothKindsNewestFirstPagedAndRefreshed() throws Exception {
        AppUser user = signedRider("13900000031");
        TicketServer.User ticket = TicketServer.user(user.getUserId());
        for (int day = 1; day <= 12; day += 1) {
            qrRide(ticket, day);
        }
        QrApi.addFaceRide(user.getUserId(), "2024-01-05 12:00:00", "F5", "2024-01-05 12:30:00", "G5", "300");
        QrApi.addFaceRide(user.getUserId(), "2024-01-20 12:00:00", "F20", "2024-01-20 12:30:00", "G20", "300");
        QrApi.FACE_RIDES.get(user.getUserId()).get(1).put("paymentStatus", "3");

        RideRecordActivity screen = Robolectric.buildActivity(RideRecordActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_record);
        RideRecordAdapter adapter = (RideRecordAdapter) list.getAdapter();
        TestSession.await(() -> rows(adapter) == 10);
        assertEquals("F20", entry(adapter.getItem(0)));
        assertEquals("A12", entry(adapter.getItem(1)));
        assertEquals("F5", entry(adapter.getItem(8)));
        row(list, 0);
        assertNotNull(list.findViewHolderForAdapterPosition(3)); // several rides a screen

        scrollToEnd(list, adapter);
        TestSession.await(() -> rows(adapter) == 14);
        assertEquals("A1", entry(adapter.getItem(13)));

        // 101 rides: the screen shows the latest 100
        for (int i = 0; i < 87; i++) {
            QrApi.addFaceRide(user.getUserId(), "2023-12-01 12:00:00", "F0", "2023-12-01 12:30:00", "G0", "300");
        }
        RecyclerView all = Robolectric.buildActivity(RideRecordActivity.class).setup().get().findViewById(R.id.rv_record);
        RideRecordAdapter allAdapter = (RideRecordAdapter) all.getAdapter();
        TestSession.await(() -> rows(allAdapter) == 10);
        for (int page = 2; page <= 11; page++) {
            scrollToEnd(all, allAdapter);
        }
        assertEquals(100, rows(allAdapter));
    }

    @Test
    public void aFailedTicketSdkInitRunsAgainOnTheNextPreCreate() throws Exception {
        String mobile = "13900000032";
        AppUser user = signedRider(mobile);
        TicketServer.User ticket = TicketServer.user(user.getUserId());

        // The ticket server is busy when the records start the ticket SDK: its init fails.
        AtomicInteger refused = new AtomicInteger();
        StubServer.Route keyList = StubServer.start().route("its-app/ci/app/requestKeyList", req -> {
            refused.incrementAndGet();
            return StubServer.Response.json("{\"retCode\":\"9999\",\"retMsg\":\"system busy\"}");
        });
        try {
            Robolectric.buildActivity(RideRecordActivity.class).setup();
            TestSession.await(() -> refused.get() > 0);
        } finally {
            StubServer.start().route("its-app/ci/app/requestKeyList", keyList);
        }

        // Logged out and in again, the records ask for the pre-create data, and start the SDK again.
        UserManager.getInstance().loginOut(RuntimeEnvironment.getApplication());
        logIn(mobile);
        Robolectric.buildActivity(RideRecordActivity.class).setup();
        TestSession.await(() -> ticket.keyRequests == 1);
    }
}
