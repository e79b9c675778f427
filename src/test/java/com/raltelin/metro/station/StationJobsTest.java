/*
 * Drives the station screens through Robolectric against StubServer's data. It covers the main
 * screen's preload service, taps on the TileView map with their callout and details link, the
 * station picker's line list and search, the station services tabs, and the centring of the
 * station strip. setUp runs before each test: it waits for the app's start to store a token, then
 * empties MapManager's cached lines and stations. Every screen in a test reads that singleton, so
 * each test loads its data anew. Assertions on lists go through shown, which idles the main looper
 * first, so the texts compared are those laid out on screen.
 */
package com.raltelin.metro.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.raltelin.metro.MainActivity;
import com.raltelin.metro.R;
import com.raltelin.metro.TestSession;
import com.raltelin.metro.app.MapManager;
import com.raltelin.metro.entry.LineInfo;
import com.raltelin.metro.entry.StationCode;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.stubserver.StubServer;
import com.telrodex.shankephone.tileview.TileView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The station jobs J17 to J20 through their screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {
    /**
     * The Robolectric application, taken in setUp and used to read started services and the stored
     * token.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once, before any setUp; each screen's calls in every test go to this server.
        StubServer.start();
    }

    @Before
    public void setUp() {
        TestSession.forgetTaps();
        app = RuntimeEnvironment.getApplication();
        // Runs the services the app's start queued, since Robolectric only records started
        // services. The wait then blocks until one of them has put a token in MPreference, before
        // any screen makes a call.
        TestSession.runStartedServices(app);
        TestSession.await(() -> !TextUtils.isEmpty(MPreference.getToken(app)));
        // MapManager is a singleton, so its lines and stations would carry over from the last
        // test. The preload test below counts the station list up from empty to 4.
        MapManager.getInstance().cacheLineList(null);
        MapManager.getInstance().getStationsList().clear();
    }

    @Test
    public void mainScreenPreloadsLinesAndStationRects() {
        // Building MainActivity queues StationLineService among its services. The loop keeps the
        // last matching intent, which is handed to a service built by hand.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent preload = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (StationLineService.class.getName().equals(intent.getComponent().getClassName())) {
                preload = intent;
            }
        }
        // The service is built from the intent the activity sent, so it sees that intent's extras.
        ServiceController<StationLineService> service = Robolectric.buildService(StationLineService.class, preload);
        // SDK 35 refuses a foreground start to an app that declares no foreground service permission
        shadowOf(service.get()).setThrowInStartForeground(new SecurityException("FOREGROUND_SERVICE"));
        // Runs the preload with flags 0 and start id 1; because startForeground throws, the path
        // after a refused foreground start is the one taken.
        service.create().startCommand(0, 1);

        // The stub data holds four stations on two lines; the wait ends once all four have been
        // cached.
        TestSession.await(() -> MapManager.getInstance().getStationsList().size() == 4);
        assertEquals(2, MapManager.getInstance().getLineInfoList().size());
        // Map point (2600, 900) falls within 东湖's stored area, so the lookup by point finds it
        // first.
        assertEquals("东湖", MapManager.getInstance().getClickedStation(2600, 900).get(0).getStationNameZh());
    }

    @Test
    public void mapTapShowsCalloutCentresAndOpensServices() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_station).performClick();
        // Both conditions are needed: the map view must exist, and taps are matched against the
        // station list, which loads on its own.
        TestSession.await(() -> main.findViewById(R.id.root_view) != null
                && MapManager.getInstance().getStationsList().size() == 4);
        View root = main.findViewById(R.id.root_view);
        // The TileView is root_view's first child; the callout views are looked up under root_view
        // as well.
        TileView map = (TileView) ((ViewGroup) root).getChildAt(0);
        // One idle second lets layout give the map a size; tapAt halves the width, so a map still
        // at zero size would be panned to the wrong place.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(map.getWidth() > 0);

        tapAt(map, 1700, 1500); // 市民广场's dot
        assertEquals("市民广场", ((TextView) root.findViewById(R.id.map_popup_name)).getText().toString());
        // After the tap the map settles at scale 1 with the station at the view's centre. The
        // tolerance of 2 allows for the integer scroll, for example scrollX 1200 + width 1000 / 2
        // = 1700.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, map.getScale(), 0f);
        assertEquals(1700, map.getScrollX() + map.getWidth() / 2, 2);
        assertEquals(1500, map.getScrollY() + map.getHeight() / 2, 2);

        // The name label is a hit area too, not only the dot.
        tapAt(map, 1150, 720); // 北站's name
        assertEquals("北站", ((TextView) root.findViewById(R.id.map_popup_name)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Details opens StationServiceActivity for 北站, code 0101, at position 0 on its line, and
        // removes the callout from root_view.
        root.findViewById(R.id.map_popup_detail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(StationServiceActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("0101", ((StationCode) detail.getSerializableExtra("stationCode")).getStationCode());
        assertEquals(0, detail.getIntExtra("position", -1));
        assertNull(root.findViewById(R.id.map_popup_name));

        // A tap on empty map closes an open callout and starts nothing; the earlier started
        // activity was already taken, so null here means none since.
        tapAt(map, 1700, 1500);
        tapAt(map, 3000, 2800); // no station there
        assertNull(root.findViewById(R.id.map_popup_name));
        assertNull(shadowOf(main).getNextStartedActivity());

        // The search box opens the station picker.
        main.findViewById(R.id.rl_search).performClick();
        assertEquals(SelectStationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectStationByLineAndBySearch() {
        Activity select = Robolectric.buildActivity(SelectStationActivity.class).setup().get();
        RecyclerView lines = select.findViewById(R.id.rv_line);
        RecyclerView stations = select.findViewById(R.id.rv_station);
        // The picker opens on the first of the two lines and lists its stations in order.
        TestSession.await(() -> lines.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("1号线", "2号线"), shown(lines, R.id.tv_line));
        assertEquals(Arrays.asList("北站", "市民广场"), shown(stations, R.id.tv_station));

        // Choosing 2号线 swaps the station list to that line's stations.
        lines.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList("东湖", "南站"), shown(stations, R.id.tv_station));

        EditText input = select.findViewById(R.id.et_station);
        input.setText("站");
        assertEquals(Arrays.asList("北站", "南站"), shown(stations, R.id.tv_station));
        assertEquals(View.GONE, lines.getVisibility());
        // A pinyin prefix matches too: dongh finds 东湖.
        input.setText("dongh");
        assertEquals(Arrays.asList("东湖"), shown(stations, R.id.tv_station));
        input.setText("xyz");
        assertEquals(0, shown(stations, R.id.tv_station).size());
        // Clearing the keyword brings back the line still selected, 2号线.
        input.setText("");
        assertEquals(Arrays.asList("东湖", "南站"), shown(stations, R.id.tv_station));

        // Initials match: SMGC finds 市民广场.
        input.setText("SMGC");
        assertEquals(Arrays.asList("市民广场"), shown(stations, R.id.tv_station));
        // The intent carries the station's own line, 01, and its index on that line, 1, not its
        // row 0 in the results.
        stations.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(select).getNextStartedActivity();
        assertEquals("0102", ((StationCode) detail.getSerializableExtra("stationCode")).getStationCode());
        assertEquals("01", detail.getStringExtra("selectLine"));
        assertEquals(1, detail.getIntExtra("position", -1));
    }

    @Test
    public void stationServicesByTabAndEntranceOnMap() {
        // Picks 北站 through the picker, as a user would.
        StationServiceActivity services = openServices("北站");
        RecyclerView top = services.findViewById(R.id.line_recycler);
        RecyclerView list = services.findViewById(R.id.recycler);
        // The entrance tab comes first; the top strip lists the stations of 北站's line.
        TestSession.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("北站", "市民广场"), shown(top, R.id.station_list_name));
        assertEquals(Arrays.asList("A口", "B口"), shown(list, R.id.tv_export));

        services.findViewById(R.id.rl_service).performClick();
        assertEquals(2, shown(list, R.id.tv_title).size()); // the toilet has a tab of its own
        services.findViewById(R.id.rl_bus).performClick();
        assertEquals(Arrays.asList("北站公交枢纽"), shown(list, R.id.tv_title));
        services.findViewById(R.id.rl_time).performClick();
        // 北站 has trains only in one direction, so the other direction shows empty text.
        assertEquals(Arrays.asList("市民广场"), shown(list, R.id.tv_positive_direction));
        assertEquals(Arrays.asList(""), shown(list, R.id.tv_negative_direction));
        services.findViewById(R.id.rl_toilet).performClick();
        // The toilet text keeps its line break.
        assertEquals(Arrays.asList("站厅层B口旁\n含无障碍卫生间"), shown(list, R.id.tv_content));

        // Choosing the second station in the strip loads 市民广场; the wait is for its toilet text,
        // which arrives from the server.
        top.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSession.await(() -> shown(list, R.id.tv_content).contains("站厅层C口旁"));
        // of its two toilets the service tab leaves one out and hides the other; back on the tab
        // after another, the row that held a toilet shows its new facility
        services.findViewById(R.id.rl_service).performClick();
        assertEquals(Arrays.asList("各出入口"), shown(list, R.id.tv_content));
        services.findViewById(R.id.rl_bus).performClick();
        // Called only for its layout pass, so the bus rows are bound before the service tab is
        // shown again.
        shown(list, R.id.tv_title);
        services.findViewById(R.id.rl_service).performClick();
        assertEquals(Arrays.asList("各出入口"), shown(list, R.id.tv_content));
        services.findViewById(R.id.rl_entrance).performClick();
        assertEquals(Arrays.asList("C口"), shown(list, R.id.tv_export));

        // Tapping the C口 row opens the entrance's location screen; the intent is passed on to
        // StationLocationActivity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent entrance = shadowOf(services).getNextStartedActivity();
        Activity location = Robolectric.buildActivity(StationLocationActivity.class, entrance).setup().get();
        // The map camera is centred on the entrance's coordinates, checked to 1e-9.
        LatLng marker = ((MapView) location.findViewById(R.id.mapView)).getMap().getCameraPosition().target;
        assertEquals(31.2301, marker.latitude, 1e-9);
        assertEquals(117.2902, marker.longitude, 1e-9);
    }

    @Test
    public void stationWithoutServicesShowsEmptyTabsAndOnlyItsOneWayTrains() {
        // 南站 has no facilities in the stub data and trains in one direction only.
        StationServiceActivity services = openServices("南站");
        RecyclerView list = services.findViewById(R.id.recycler);
        services.findViewById(R.id.rl_time).performClick();
        // The timetable tab has one row, whose only train runs in the negative direction, to 东湖.
        TestSession.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("东湖"), shown(list, R.id.tv_negative_direction));
        assertEquals(Arrays.asList(""), shown(list, R.id.tv_positive_direction));
        // Each other tab is empty for this station.
        for (int tab : new int[]{R.id.rl_entrance, R.id.rl_service, R.id.rl_bus, R.id.rl_toilet}) {
            services.findViewById(tab).performClick();
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void theStationListCentresTheOpenedAndTheTappedStation() {
        // A line longer than the screen: eight stations of 64 dp on a 320 dp screen.
        List<StationCode> stations = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            StationCode station = new StationCode();
            station.setLineCode("09");
            station.setStationCode(String.format("09%02d", i));
            station.setStationNameZh("站" + i);
            station.setOrderIndex(i);
            stations.add(station);
        }
        LineInfo line = new LineInfo();
        line.setLineCode("09");
        line.setBasiStationCodeList(stations);
        // The cache is set directly here, so the strip is built from this line; setUp had cleared
        // it.
        MapManager.getInstance().cacheLineList(Collections.singletonList(line));

        // Opened on the fourth station, as the map popup's details do.
        Intent open = new Intent(app, StationServiceActivity.class).putExtra("stationCode", stations.get(3))
                .putExtra("selectLine", "09").putExtra("position", 3);
        StationServiceActivity services = Robolectric.buildActivity(StationServiceActivity.class, open).setup().get();
        RecyclerView top = services.findViewById(R.id.line_recycler);
        // Idling lets the strip's scroll to the opened station finish before positions are read.
        ShadowLooper.idleMainLooper();
        assertCentred(top, 3);
        // Tapping 站3 recentres the strip on it.
        top.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertCentred(top, 2);
    }

    private static void assertCentred(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Compares centres within 1 px to absorb the integer halves. For example, a row at left
        // 128 and right 192 is centred on a 320 px list.
        assertEquals(list.getWidth() / 2, (item.getLeft() + item.getRight()) / 2, 1);
    }

    /** Finds the station by name in the station picker, as a user would, and opens its services. */
    private StationServiceActivity openServices(String name) {
        Activity select = Robolectric.buildActivity(SelectStationActivity.class).setup().get();
        RecyclerView stations = select.findViewById(R.id.rv_station);
        // The picker must have loaded its stations before a keyword can filter them.
        TestSession.await(() -> stations.getAdapter().getItemCount() > 0);
        ((EditText) select.findViewById(R.id.et_station)).setText(name);
        // Called only for its layout pass, so the first matching row has a view holder to click.
        shown(stations, R.id.tv_station);
        stations.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Robolectric.buildActivity(StationServiceActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
    }

    /** Taps the map where map point (x, y) is, first panning it into view as a drag would. */
    private static void tapAt(TileView map, int x, int y) {
        // Map pixels become view pixels by multiplying by the scale. At scale 1 in a 1000 px view,
        // map x 1700 gives scrollX 1200.
        map.scrollTo((int) (x * map.getScale()) - map.getWidth() / 2, (int) (y * map.getScale()) - map.getHeight() / 2);
        // The offsets are taken from the scroll the map actually accepted, since it may clamp at
        // an edge, so the touch still lands on the map point.
        float sx = x * map.getScale() - map.getScrollX();
        float sy = y * map.getScale() - map.getScrollY();
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time, with no move between, make a tap rather than a
        // drag; each event is recycled after dispatch.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, sx, sy, 0);
            map.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The texts the list shows in views of that id, after a layout pass. */
    private static List<String> shown(RecyclerView list, int id) {
        // Idling first lets pending adapter changes reach the screen.
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        // Only attached child rows are read, so rows not laid out do not count; rows that are not
        // VISIBLE are skipped too.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
