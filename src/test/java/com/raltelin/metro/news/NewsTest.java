/*
 * Checks the news entry points. The home tab's news row, banner and scrolling notice each start
 * NewsDetailActivity, whose WebView loads a URL built from the server's data. "More news" switches
 * the main container to NewsFragment, whose list matches the server and grows after a pull.
 * WebActivity maps each business key to a page under its base URL and a title. openedUrl consumes
 * the next started activity, checks that it is the detail screen, builds it and returns the URL
 * its WebView loaded. idOf finds a news id by title in the server's list of one type.
 */
package com.raltelin.metro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltelin.metro.MainActivity;
import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.app.Constant;
import com.raltelin.metro.message.MessageActivityTest;
import com.raltelin.metro.home.HomeFragmentTest;
import com.raltelin.metro.view.CustomTitleBar;
import com.raltelin.metro.web.WebActivity;
import com.raltelin.stubserver.HomeApi;
import com.raltelin.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

/** J6: news details from the home tab, the news tab ("more news") and the pages by business key. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * This is the context for building intents, fetching the token and reading string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws IOException {
        // The server is started once, before any test of the class.
        StubServer.start();
    }

    @Before
    public void forgetTaps() {
        // Each test clicks several views, so remembered taps from an earlier test must not
        // suppress them.
        TestSession.forgetTaps();
    }

    private String openedUrl(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // Robolectric's WebView shadow reports the last URL passed to loadUrl, so no page actually
        // loads.
        return shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void newsRowBannerNoticeAndMoreNewsOpenTheirPages() throws Exception {
        HomeFragmentTest.fetchToken(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView news2 = main.findViewById(R.id.title_news2);
        // The second news title is filled only once the server's home data has arrived.
        TestSession.await(() -> news2.getText().length() > 0);

        main.findViewById(R.id.ll_news2).performClick();
        // The expected URL is NEWS_DETAIL_URL followed by the id of the type "3" item whose title
        // the row shows.
        assertEquals(WebActivity.NEWS_DETAIL_URL + idOf("3", news2.getText().toString()), openedUrl(main));
        // Banner 0 is the face-ride one; banner 1 is the server's first picture.
        ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(1).performClick();
        // Banner 1 opens the server's picture url unchanged, with no prefix added.
        assertEquals(HomeApi.PICTURES.get(0).get("url"), openedUrl(main));
        // The marquee's first child is the notice currently shown.
        TextView notice = (TextView) ((ViewGroup) main.findViewById(R.id.marqueeview)).getChildAt(0);
        notice.performClick();
        // startsWith lets the URL carry more after the id of the type "1" item with that title.
        assertTrue(openedUrl(main).startsWith(WebActivity.NEWS_DETAIL_URL + idOf("1", notice.getText().toString())));

        HomeFragmentTest.pause();
        main.findViewById(R.id.tv_more_news).performClick();
        // Idling the main looper runs the fragment transaction started by the click.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof NewsFragment);
        RecyclerView rows = main.findViewById(R.id.rv_news);
        // The expected row count comes from the server's own NEWS list, so adding news elsewhere
        // does not break it.
        int count = HomeApi.newsOf(Constant.NEWS_TYPE_NEWS).size();
        TestSession.await(() -> rows.getAdapter().getItemCount() == count);

        // Pulled down, the tab shows what the server added since; its row opens it.
        String id = HomeApi.addNews(Constant.NEWS_TYPE_NEWS, "新线开通", "三号线今日开通。");
        // The pull calls the frame's handler directly, bypassing the scroll animation.
        MessageActivityTest.pullToRefresh(main.findViewById(R.id.ptrFrame));
        TestSession.await(() -> rows.getAdapter().getItemCount() == count + 1);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // Row 0 is the item just added, which the list shows first.
        rows.getChildAt(0).performClick();
        assertEquals(WebActivity.NEWS_DETAIL_URL + id, openedUrl(main));
    }

    @Test
    public void businessKeysOpenTheirPagesWithTheirTitles() throws IOException {
        // keys, pages and titles are parallel. "unknown" maps to no page (a null URL) and to 0,
        // meaning an empty title.
        String[] keys = {Constant.BUSINESS_ABOUT_US, Constant.BUSINESS_CUSTOMER_SERVICE, Constant.BUSINESS_HELP,
                Constant.BUSINESS_REGISTER, Constant.BUSINESS_NEWS_LIST, Constant.BUSINESS_NEWS_LIST_NEWS2,
                Constant.BUSINESS_RIDE_GUIDE, Constant.BUSINESS_USERAUTH, Constant.BUSINESS_BANKAUTH_RALTELIN,
                Constant.BUSINESS_BANKAUTH_GUIZHOU, "unknown"};
        String[] pages = {Constant.ABOUT_US_URL, Constant.CUSTOMER_SERVICE_URL, Constant.HELP_URL,
                Constant.RIDE_REGISTER_URL, Constant.NEWS_LIST_URL, Constant.NEWS_LIST_URL2, Constant.RIDE_GUIDE_URL,
                Constant.USERAUTH_URL, Constant.BANKAUTH_URL_RALTELIN, Constant.BANKAUTH_URL_GUIZHOU, null};
        // Both news-list keys share the news fragment title, and the three auth keys share one
        // title.
        int[] titles = {R.string.web_title_about_us, R.string.web_title_customer_service, R.string.web_title_help,
                R.string.web_title_register, R.string.title_fragment_news, R.string.title_fragment_news,
                R.string.web_title_ride_guide, R.string.web_title_auth, R.string.web_title_auth, R.string.web_title_auth, 0};
        for (int i = 0; i < keys.length; i++) {
            Intent intent = new Intent(app, WebActivity.class).putExtra(Constant.KEY_BUSINESS, keys[i]);
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
            // A known key loads WEB_BASE_URL plus its page, while the unknown key loads nothing.
            assertEquals(pages[i] == null ? null : WebActivity.WEB_BASE_URL + pages[i], url);
            CustomTitleBar title = web.findViewById(R.id.title_bar);
            assertEquals(titles[i] == 0 ? "" : app.getString(titles[i]), title.getTitleName());
            // Only a loaded page can be fetched; the server's page must contain the screen's
            // title.
            if (url != null) {
                // the page answers with the screen's title
                assertTrue(TestSession.get(url)[1].contains(title.getTitleName()));
            }
        }
    }

    /**
     * The search is linear, and a missing title fails the test with the title in the message
     * rather than returning null.
     */
    private static String idOf(String type, String title) {
        for (java.util.Map<String, String> news : HomeApi.newsOf(type)) {
            if (title.equals(news.get("title"))) {
                return news.get("id");
            }
        }
        throw new AssertionError("no news " + title);
    }
}
