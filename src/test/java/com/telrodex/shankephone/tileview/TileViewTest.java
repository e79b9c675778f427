/*
 * Exercises TileView directly on a 1000 by 1000 layout of a 3400 by 2996 map. It checks how a
 * touch becomes a map pixel, drag panning, scroll clamping at the edges, and which detail level
 * supplies tiles. Each test gets a fresh view from setUp, and tearDown destroys it.
 */
package com.telrodex.shankephone.tileview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telrodex.shankephone.tileview.graphics.BitmapProvider;
import com.telrodex.shankephone.tileview.tiles.Tile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TileViewTest {
    /**
     * Tile names the bitmap provider was asked for; guarded by its own monitor because requests
     * can come from other threads.
     */
    private final List<String> requested = new ArrayList<>();
    /**
     * Map points reported by the station click listener.
     */
    private final List<int[]> taps = new ArrayList<>();
    private TileView tileView;

    @Before
    public void setUp() {
        tileView = new TileView(RuntimeEnvironment.getApplication());
        // The map's full-size pixel size; sizes at other scales are derived from it.
        tileView.setSize(3400, 2996);
        tileView.setBitmapProvider(new BitmapProvider() {
            @Override
            public Bitmap getBitmap(Tile tile, Context context) {
                synchronized (requested) {
                    // Fills the level's format with column and row, so column 4 and row 4 on the
                    // 0.5 level read 3/4_4.
                    requested.add(String.format((String) tile.getData(), tile.getColumn(), tile.getRow()));
                    requested.notifyAll();
                }
                return Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
            }
        });
        // Two levels, full size and half size; the scale decides which one supplies tiles.
        tileView.addDetailLevel(1f, "4/%d_%d");
        tileView.addDetailLevel(0.5f, "3/%d_%d");
        tileView.setScaleLimits(0, 2);
        tileView.setOnStationClickListener(new StationClickListener() {
            @Override
            public void onStationClicked(int x, int y) {
                taps.add(new int[]{x, y});
            }
        });
        // Starts at 0.4, which the half-size level serves.
        tileView.setScale(0.4f);
        tileView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        tileView.layout(0, 0, 1000, 1000);
    }

    @After
    public void tearDown() {
        tileView.destroy();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        tileView.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Waits at most about 5 s on the list's monitor and returns a copy of it. If time runs out it
     * returns what has arrived, and the size checks fail.
     */
    private List<String> awaitTiles(int count) throws InterruptedException {
        synchronized (requested) {
            long end = System.currentTimeMillis() + 5000;
            while (requested.size() < count && System.currentTimeMillis() < end) {
                requested.wait(100);
            }
            return new ArrayList<>(requested);
        }
    }

    @Test
    public void tapReportsMapPixelUnderFinger() {
        tileView.setScale(0.5f);
        tileView.scrollTo(300, 200);
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        touch(MotionEvent.ACTION_UP, 100, 50);

        assertEquals(1, taps.size());
        // Scroll (300, 200) plus touch (100, 50) gives view pixel (400, 250); divided by scale 0.5
        // that is map pixel (800, 500).
        assertEquals(800, taps.get(0)[0]);
        assertEquals(500, taps.get(0)[1]);
    }

    @Test
    public void dragPansInsteadOfTapping() {
        tileView.setScale(0.5f);
        tileView.scrollTo(300, 200);
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        touch(MotionEvent.ACTION_MOVE, 400, 450);
        touch(MotionEvent.ACTION_MOVE, 300, 400);
        touch(MotionEvent.ACTION_UP, 300, 400);

        assertTrue(taps.isEmpty());
        // The finger moved 200 left and 100 up, so the scroll moves the other way: 300 + 200 = 500
        // and 200 + 100 = 300.
        assertEquals(500, tileView.getScrollX());
        assertEquals(300, tileView.getScrollY());
    }

    @Test
    public void scrollStopsAtMapEdges() {
        // at 0.4 the map shows as 1360 x 1198 in a 1000 x 1000 view, its tile layer too
        View tiles = tileView.getChildAt(0);
        // 3400 × 0.4 = 1360 and 2996 × 0.4 = 1198.4, which truncates to 1198.
        assertEquals(1360, tiles.getMeasuredWidth());
        assertEquals(1198, tiles.getMeasuredHeight());
        tileView.scrollTo(-50, 5000);
        assertEquals(0, tileView.getScrollX());
        // A negative x clamps to 0, and y clamps to 1198 − 1000 = 198, the most that can be
        // scrolled.
        assertEquals(198, tileView.getScrollY());
    }

    @Test
    public void tilesComeFromTheLevelThatSuitsTheScale() throws InterruptedException {
        // scale 0.4 uses the 0.5 level: a 1000 px screen spans 2500 map px, 5 tiles of 512
        List<String> tiles = awaitTiles(25);
        assertEquals(25, tiles.size());
        assertTrue(tiles.contains("3/4_4"));
        for (String tile : tiles) {
            assertTrue(tile, tile.startsWith("3/"));
        }

        // above 0.5 the full-size level is used: 1250 map px, 5 tiles of 256
        tileView.setScale(0.8f);
        // The list holds every request so far; the 25 after the first 25 are the ones made after
        // the change to 0.8.
        tiles = awaitTiles(50).subList(25, 50);
        assertTrue(tiles.contains("4/4_4"));
        for (String tile : tiles) {
            assertTrue(tile, tile.startsWith("4/"));
        }
    }
}
