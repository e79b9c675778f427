package com.raltelin.metro.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltelin.metro.MainActivity;
import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.home.HomeFragmentTest;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.stubserver.HomeApi;
import com.raltelin.stubserver.SessionApi;
import com.raltelin.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** J8: the message centre from the home title menu, read marking, the detail page. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Before
    public void forgetTaps() {
        TestSession.forgetTaps();
    }

    /** Counts the ModifyMsgStatus events the message centre posts. */
    public static class ReadEvents {
        int count;

        @Subscribe
        public void on(EventBusAction.ModifyMsgStatus event) {
            count++;
        }
    }

    private static int menuIcon(MainActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.menu_iocn)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A pull past the header, as the frame reports it to the screen's handler (the frame's own
     * scroll animation never ends on Robolectric's paused clock).
     */
    public static void pullToRefresh(PtrFrameLayout frame) throws ReflectiveOperationException {
        Field field = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        field.setAccessible(true);
        PtrHandler handler = (PtrHandler) field.get(frame);
        assertTrue(handler.checkCanDoRefresh(frame, frame.getContentView(), frame.getHeaderView()));
        handler.onRefreshBegin(frame);
    }

    private static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void readingTheMessagesClearsTheDotAndARowOpensItsDetail() throws Exception {
        String mobile = "13900000008";
        HomeApi.addMessage(mobile, "系统维护通知", "今晚维护", "<b>今晚</b>23:00至次日1:00维护。");
        HomeFragmentTest.fetchToken(app);
        TestSession.logIn(app, mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSession.await(() -> menuIcon(main) == R.drawable.ic_menu_msg_show_point);

        main.findViewById(R.id.ll_menu).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        RecyclerView list = centre.findViewById(R.id.rv_msg);
        TestSession.await(() -> list.getAdapter().getItemCount() == 1);
        // Marked read on the server, and the home tab's dot goes.
        TestSession.await(() -> HomeApi.unread(mobile) == 0);
        TestSession.await(() -> menuIcon(main) == R.drawable.ic_menu_msg);

        // Pull to refresh brings a newer message, which is marked read in turn.
        HomeApi.addMessage(mobile, "新线开通", "三号线开通", "三号线今日开通运营。");
        pullToRefresh(centre.findViewById(R.id.ptrFrame));
        TestSession.await(() -> list.getAdapter().getItemCount() == 2);
        TestSession.await(() -> HomeApi.unread(mobile) == 0);

        layOut(list);
        list.getChildAt(1).performClick();
        Intent detailIntent = shadowOf(centre).getNextStartedActivity();
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, detailIntent).setup().get();
        HomeApi.Message first = HomeApi.MESSAGES.get(mobile).get(1);
        assertEquals(first.title, ((TextView) detail.findViewById(R.id.tv_msg_title)).getText().toString());
        assertEquals(first.summary, ((TextView) detail.findViewById(R.id.tv_author)).getText().toString());
        assertEquals("今晚23:00至次日1:00维护。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(first.updateDate.substring(0, 10), ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void anEmptyListShowsNoRowsAndStillMarksRead() throws IOException {
        HomeFragmentTest.fetchToken(app);
        TestSession.logIn(app, "13900000009");
        ReadEvents events = new ReadEvents();
        EventBus.getDefault().register(events);
        try {
            MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
            TestSession.await(() -> events.count == 1);
            assertEquals(0, ((RecyclerView) centre.findViewById(R.id.rv_msg)).getAdapter().getItemCount());
            assertNull(shadowOf(centre).getNextStartedActivity());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void aFailedRefreshEndsThePullAndLeavingWhileLoadingClosesTheDialog() throws Exception {
        HomeFragmentTest.fetchToken(app);
        TestSession.logIn(app, "13900000010");
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TestSession.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The session ends on the server (as a restart does), and the user pulls the list: the
        // refresh fails, which sends the user to log in, and the pull ends. The frame starts the
        // refresh as on a release past the header; its header closes at once (a scroll never
        // ends on a paused clock).
        SessionApi.dropToken(MPreference.getToken(app));
        PtrFrameLayout frame = centre.findViewById(R.id.ptrFrame);
        frame.setDurationToCloseHeader(0);
        frame.autoRefresh(true, 0);
        assertTrue(frame.isRefreshing());
        TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the frame's least loading time
        assertFalse(frame.isRefreshing());

        // Left while its list loads, the screen closes its loading dialog.
        ActivityController<MessageActivity> leaving = Robolectric.buildActivity(MessageActivity.class).create().start().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        leaving.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }
}
