package com.raltelin.metro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltelin.metro.MainActivity;
import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.entry.BannerRs;
import com.raltelin.metro.news.NewsFragment;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.stubserver.HomeApi;
import com.raltelin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

/** J5 and J7: the home tab filled from the server, its cache, the unread dot and the shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    static MainActivity openHome(Context context) {
        TestSession.runStartedServices(context);
        TestSession.await(() -> !MPreference.getToken(context).isEmpty());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static int menuIcon(MainActivity main) {
        ImageView menu = main.findViewById(R.id.menu_iocn);
        return shadowOf(menu.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsServerDataAndTheDotFollowsLogin() throws IOException {
        HomeApi.release(2, "2.0.0", "0", "", "新版本");
        try {
            MainActivity main = openHome(app);
            TextView news1 = main.findViewById(R.id.title_news1);
            TestSession.await(() -> news1.getText().length() > 0);
            ViewGroup banner = main.findViewById(R.id.banner);
            assertEquals(HomeApi.PICTURES.size() + 1, banner.getChildCount());
            List<BannerRs.BannerData> cached = MPreference.getDataList(app, "index_Img", BannerRs.BannerData.class);
            assertEquals("scanFace", cached.get(0).getId());
            ViewGroup marquee = main.findViewById(R.id.marqueeview);
            assertEquals("运营时间调整公告", ((TextView) marquee.getChildAt(0)).getText().toString());
            assertEquals("乘车码支持多家银行卡", news1.getText().toString());
            // Logged out: a count of 0, the plain icon.
            assertEquals(R.drawable.ic_menu_msg, menuIcon(main));
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag("UpdateNoticeDialog"));

            HomeApi.addMessage("13900000005", "欢迎", "欢迎使用", "内容");
            TestSession.logIn(app, "13900000005");
            TestSession.await(() -> menuIcon(main) == R.drawable.ic_menu_msg_show_point);
        } finally {
            HomeApi.release(1, "1.0.0", "1", "", "");
        }
    }
}
