/*
 * Drives the app's start under Robolectric, moving time only through the main looper's clock.
 * Started activities are read from the shadow's queue, and getNextStartedActivity takes one intent
 * off it per call, so a null after a wait means nothing new was started. StubServer starts once
 * for the class, and launch permissions are granted before each test builds an activity.
 */
package com.raltelin.metro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.raltelin.metro.home.HomeFragment;
import com.raltelin.metro.mine.MineFragment;
import com.raltelin.metro.news.NewsFragment;
import com.raltelin.metro.qrcode.QrCodeTicketFragment;
import com.raltelin.metro.station.StationFragment;
import com.raltelin.metro.util.PermissionUtils;
import com.raltelin.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * J1, the start: the splash countdown (or a tap on its timer) opens MainActivity, and back during
 * it nothing; MainActivity's five tabs each show their fragment, the "selectTab" extra switches
 * tab, and two quick backs leave the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the app's HTTP classes read their host settings.
        StubServer.start();
    }

    @Before
    public void grantLaunchPermissions() {
        // Granted on the shadow application, before any activity is built in the test.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.LAUNCH_APP_PERMISSION);
    }

    @Test
    public void countdownOpensMainOnceTimerTapSkipsItAndBackLeavesIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the clock 2 s; the countdown has to be still running at this point.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 1.3 s more, 3.3 s in all, so the countdown ends after 2 s and by 3.3 s.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SplashActivity skipped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The tap starts MainActivity at once, with no looper time passing.
        skipped.findViewById(R.id.ll_timer).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());
        // The countdown was cancelled: it starts no second MainActivity.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(skipped).getNextStartedActivity());

        // Back during the countdown leaves the app: the countdown opens no MainActivity after it.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // One second in, well before the 3.3 s the first splash needed.
        left.get().onBackPressed();
        // The system's steps after back finishes the splash; the countdown must not start anything
        // after this.
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        // Five seconds have passed since the build, more than the first splash needed, so a start
        // by the countdown would be seen here.
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void tabsAndSelectTabExtraShowTheirFragments() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(shown(main) instanceof HomeFragment);
        // News comes first so every click changes the fragment, and home comes last to return to
        // where it began; tabs and fragments pair by index.
        int[] tabs = {R.id.tab_news, R.id.tab_qr_code, R.id.tab_station, R.id.tab_mine, R.id.tab_home};
        Class<?>[] fragments = {NewsFragment.class, QrCodeTicketFragment.class, StationFragment.class,
                MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(fragments[i], shown(main).getClass());
        }
        // newIntent hands the intent to the running activity's onNewIntent rather than building a
        // new one; index 3 shows the station fragment.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("selectTab", 3));
        assertTrue(shown(main) instanceof StationFragment);
        // Without the extra the home tab is selected.
        controller.newIntent(new Intent(main, MainActivity.class));
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back only shows the double_click_exit toast.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
        // The second back follows with no looper time between, so it falls inside whatever window
        // the first back opened.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Idles the main looper first so a pending fragment transaction commits; without it the lookup
     * could still return the fragment from before the click.
     */
    private static Fragment shown(MainActivity main) {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
