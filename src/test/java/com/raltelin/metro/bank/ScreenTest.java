package com.raltelin.metro.bank;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raltelin.metro.MainActivity;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.scan_face.http.HttpClient;
import com.raltelin.metro.scan_face.http.body.AppUserBody;
import com.raltelin.stubserver.FaceApi;
import com.raltelin.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the pay and face-ride screen tests share: the stand-in, log-in, the main screen, rows. */
public abstract class ScreenTest {

    private static final List<ActivityController<MainActivity>> MAIN_SCREENS = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void forgetTaps() {
        TestSession.forgetTaps();
    }

    /** Closes the main screens a test opened, so their tabs leave the event bus and receivers. */
    @After
    public void closeMainScreens() {
        for (ActivityController<MainActivity> main : MAIN_SCREENS) {
            main.pause().stop().destroy();
        }
        MAIN_SCREENS.clear();
    }

    public static AppUser logIn(String mobile) throws Exception {
        return TestSession.logIn(RuntimeEnvironment.getApplication(), mobile);
    }

    /** Starts the app's main screen and waits until it has synced the user to the face API. */
    public static ActivityController<MainActivity> mainScreen(AppUser user) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MAIN_SCREENS.add(main);
        TestSession.await(() -> {
            AppUserBody synced = HttpClient.getInstance().getRequestBody().getAppuser();
            return synced != null && user.getUserId().equals(synced.getUserid())
                    && FaceApi.BANKS.containsKey(user.getUserId());
        });
        return main;
    }

    /** The text of the latest toast, also of one utilcode's ToastUtils shows in its own view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            TextView message = toast.getView().findViewById(android.R.id.message);
            return message == null ? null : message.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }




    /** The row's view once the list has been laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the activity to start one of the given class; returns its intent. */
    public static Intent awaitStarted(Activity from, Class<?> type) {
        Intent[] started = new Intent[1];
        List<String> others = new ArrayList<>();
        try {
            TestSession.await(() -> {
                for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                        started[0] = i;
                    } else {
                        others.add(String.valueOf(i));
                    }
                }
                return started[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(type.getSimpleName() + " not started; started: " + others);
        }
        return started[0];
    }
}
