/*
 * Drives the home tab of MainActivity under Robolectric against a local HTTP server started once
 * for the class, and checks three things: what home shows from server replies, what it keeps
 * showing from its preference cache once offline, and where each shortcut tile leads. Every test
 * opens home through openHome, which first runs the push service so a token is saved before the
 * activity's first requests. TestSession.await polls until a condition holds, so assertions run
 * only after the replies have reached the views. fetchToken and pause are public static so other
 * tests can reuse them.
 */
package com.raltelin.metro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.raltelin.metro.MainActivity;
import com.raltelin.metro.news.OperateActivity;
import com.raltelin.metro.web.WebActivity;
import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.entry.BannerRs;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.push.CssPushService;
import com.raltelin.stubserver.HomeApi;
import com.raltelin.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;

/** J5 and J7: the home tab filled from the server, its cache, the unread dot and the shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Robolectric gives each test a fresh application; the token, the preference cache and the
     * started-service queue used below all live on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs once before the class's tests, so every activity built here has a server to send its
     * home requests to.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Before
    public void forgetTaps() {
        TestSession.forgetTaps();
    }

    /**
     * Runs the push service once and waits for the token it fetches. From a class's second test on
     * the push stand-in (a singleton that outlives the test's app) asks for it twice, and the
     * second token would replace the one a user logs in under.
     */
    public static void fetchToken(Context context) {
        // The shadow exposes the queue of services the app asked to start, which Robolectric
        // records instead of running.
        ShadowApplication shadowApp = shadowOf((Application) context);
        Intent first = shadowApp.getNextStartedService();
        // Drains every later start request, so only the first intent is run and the queue is empty
        // for the rest of the test.
        while (shadowApp.getNextStartedService() != null) {
            // the repeated request
        }
        // Creates the service from the first intent and delivers one onStartCommand with flags 0
        // and start id 1, which makes it fetch the token.
        Robolectric.buildService(CssPushService.class, first).create().startCommand(0, 1);
        // Blocks until a non-empty token is stored, so the activity built afterwards sends
        // authorised requests.
        TestSession.await(() -> !MPreference.getToken(context).isEmpty());
    }

    /** Waits out the double-tap guard of the home tiles (BtnClickUtils, on the real clock). */
    public static void pause() throws InterruptedException {
        Thread.sleep(850);
    }

    /**
     * The order matters: the token must exist before setup() creates and resumes MainActivity, or
     * its first calls would be refused.
     */
    static MainActivity openHome(Context context) {
        fetchToken(context);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Asks the drawable's shadow which resource id it was inflated from, so a test can compare the
     * menu icon against R.drawable ids (menu_iocn is the layout's id as written).
     */
    static int menuIcon(MainActivity main) {
        ImageView menu = main.findViewById(R.id.menu_iocn);
        return shadowOf(menu.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsServerDataAndTheDotFollowsLogin() throws IOException {
        // Registers a release on the server before home opens; home answers it with the
        // UpdateNoticeDialog checked below, and the finally block puts the earlier release back so
        // later tests don't get the dialog.
        HomeApi.release(2, "2.0.0", "0", "", "新版本");
        try {
            MainActivity main = openHome(app);
            TextView news1 = main.findViewById(R.id.title_news1);
            // A non-empty first news title marks that the home replies have been applied to the
            // views.
            TestSession.await(() -> news1.getText().length() > 0);
            ViewGroup banner = main.findViewById(R.id.banner);
            // The banner holds one child more than the server's picture list, e.g. four children
            // for three pictures.
            assertEquals(HomeApi.PICTURES.size() + 1, banner.getChildCount());
            // The pictures are also saved in preferences under index_Img; the offline test depends
            // on this cache.
            List<BannerRs.BannerData> cached = MPreference.getDataList(app, "index_Img", BannerRs.BannerData.class);
            assertEquals("scanFace", cached.get(0).getId());
            for (BannerRs.BannerData picture : cached) {
                // Fetches each cached picture URL and checks the first element TestSession.get
                // returns, so every cached URL must be served as PNG.
                assertEquals("image/png", TestSession.get(picture.getPic())[0]);
            }
            ViewGroup marquee = main.findViewById(R.id.marqueeview);
            // The marquee holds one child per news item of type "1", in server order, while
            // title_news2 shows the second item of type "3".
            assertEquals(HomeApi.newsOf("1").size(), marquee.getChildCount());
            assertEquals(HomeApi.newsOf("1").get(0).get("title"), ((TextView) marquee.getChildAt(0)).getText().toString());
            assertEquals(HomeApi.newsOf("3").get(1).get("title"), ((TextView) main.findViewById(R.id.title_news2)).getText().toString());
            // Logged out: a count of 0, the plain icon.
            assertEquals(R.drawable.ic_menu_msg, menuIcon(main));
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag("UpdateNoticeDialog"));

            // The message is stored for this number before login, so the unread count fetched
            // after login is above zero and the icon switches to the dotted drawable.
            HomeApi.addMessage("13900000005", "欢迎", "欢迎使用", "内容");
            TestSession.logIn(app, "13900000005");
            TestSession.await(() -> menuIcon(main) == R.drawable.ic_menu_msg_show_point);
        } finally {
            HomeApi.release(1, "1.0.0", "1", "", "");
        }
    }

    @Test
    public void offlineHomeShowsTheCachedBannersAndNews() throws InterruptedException {
        // Opening online first fills the preference cache; the first title is kept to compare
        // against the offline screen.
        MainActivity online = openHome(app);
        TextView news1 = online.findViewById(R.id.title_news1);
        TestSession.await(() -> news1.getText().length() > 0);
        String cachedTitle = news1.getText().toString();

        // With no active network the new activity has no connection to report.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // No reply brings data any more: without its token every call is refused.
        MPreference.saveToken(app, "");
        // This second MainActivity starts with an empty token, so its requests are refused and
        // only cached data can fill it.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        pause(); // the refused replies land meanwhile
        // Runs the main-looper callbacks that were posted while the refused replies came in,
        // before the views are read.
        ShadowLooper.idleMainLooper();
        assertEquals(cachedTitle, ((TextView) offline.findViewById(R.id.title_news1)).getText().toString());
        assertEquals(HomeApi.PICTURES.size() + 1, ((ViewGroup) offline.findViewById(R.id.banner)).getChildCount());
        // News titles and banners come back from the cache, but the marquee stays empty.
        assertEquals(0, ((ViewGroup) offline.findViewById(R.id.marqueeview)).getChildCount());
    }

    @Test
    public void shortcutsOpenTheRideGuideTheNoticesAndTheServicePages() throws InterruptedException {
        MainActivity main = openHome(app);
        main.findViewById(R.id.ll_ride_guide).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        // The intent the tile started is handed to a real BusRideGuideActivity so its nine items
        // can be clicked.
        BusRideGuideActivity guide = Robolectric.buildActivity(BusRideGuideActivity.class, list).setup().get();
        int[] items = {R.id.tv_item_1, R.id.tv_item_2, R.id.tv_item_3, R.id.tv_item_4, R.id.tv_item_5,
                R.id.tv_item_6, R.id.tv_item_7, R.id.tv_item_8, R.id.tv_item_9};
        for (int i = 0; i < items.length; i++) {
            guide.findViewById(items[i]).performClick();
            Intent page = shadowOf(guide).getNextStartedActivity();
            BusRideGuideDetailActivity detail = Robolectric.buildActivity(BusRideGuideDetailActivity.class, page).setup().get();
            // The detail layout's root is the first child of the content frame; its second child
            // holds the text naming the item.
            ViewGroup content = (ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
            // Each page is the layout of its own item (here: a text naming it).
            assertEquals(((TextView) guide.findViewById(items[i])).getText(), ((TextView) content.getChildAt(1)).getText());
        }
        // Only nine items lead to pages; the tenth stays hidden.
        assertEquals(View.GONE, guide.findViewById(R.id.tv_item_10).getVisibility());

        // Each later tile click comes after a pause, or the double-tap guard would ignore it.
        pause();
        main.findViewById(R.id.ll_operate).performClick();
        OperateActivity operate = Robolectric.buildActivity(OperateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView notices = operate.findViewById(R.id.rv_notice);
        // The notice list fills asynchronously; its final count must equal the number of type-"1"
        // news items.
        TestSession.await(() -> notices.getAdapter().getItemCount() > 0);
        assertEquals(HomeApi.newsOf("1").size(), notices.getAdapter().getItemCount());

        int[] tiles = {R.id.ll_customer, R.id.ll_about_us};
        String[] pages = {"html/page/service1.html", "html/page/about.html"};
        for (int i = 0; i < tiles.length; i++) {
            pause();
            main.findViewById(tiles[i]).performClick();
            WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            WebView view = web.findViewById(R.id.web_view);
            // The customer tile loads service1.html and the about tile loads about.html, both
            // under WebActivity.WEB_BASE_URL, read back from the WebView shadow.
            assertEquals(WebActivity.WEB_BASE_URL + pages[i], shadowOf(view).getLastLoadedUrl());
        }
    }
}
