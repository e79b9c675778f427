/*
 * Checks that tapping MarqueeView reports whichever notice is showing at that moment, with its
 * position and the very object passed in. Each notice is given by id and title JSON parsed with
 * Gson, and the flipper is moved on by idling the main looper's clock.
 */
package com.raltelin.metro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.raltelin.metro.entry.NewsRs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarqueeViewTest {

    @Test
    public void tapReportsTheNoticeOnShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeView marquee = new MarqueeView(activity);
        activity.setContentView(marquee);
        // Robolectric's window never reports itself shown, and the flipper runs only while it is
        marquee.dispatchWindowVisibilityChanged(View.VISIBLE);
        // Collects each click's position and notice for the checks below.
        final List<Object[]> clicks = new ArrayList<>();
        marquee.setOnItemClickListener(new MarqueeView.ItemClickListener() {
            @Override
            public void onItemClick(int position, NewsRs.NewsData cache) {
                clicks.add(new Object[]{position, cache});
            }
        });
        Gson gson = new Gson();
        NewsRs.NewsData first = gson.fromJson("{\"id\":\"1\",\"title\":\"Line 1 closes early\"}", NewsRs.NewsData.class);
        NewsRs.NewsData second = gson.fromJson("{\"id\":\"2\",\"title\":\"New exit at Central\"}", NewsRs.NewsData.class);
        marquee.startMarquee(Arrays.asList(first, second));

        // Tapping the first view reports notice 0.
        marquee.getCurrentView().performClick();
        // 3100 ms of looper time is enough for the flipper to move on to the second notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        marquee.getCurrentView().performClick();

        // The same objects must come back, checked by identity with assertSame.
        assertEquals(2, clicks.size());
        assertEquals(0, clicks.get(0)[0]);
        assertSame(first, clicks.get(0)[1]);
        assertEquals(1, clicks.get(1)[0]);
        assertSame(second, clicks.get(1)[1]);
    }
}
