/*
 * A singleton cache of metro map geometry for hit-testing taps. It turns each station's string
 * coordinates into a button rectangle and a dot rectangle. getClickedStation then returns every
 * station whose rectangles contain a point. It also keeps the line list and the map size.
 */
package com.raltelin.metro.app;

import android.graphics.Rect;
import android.text.TextUtils;

import com.raltelin.metro.entry.LineInfo;
import com.raltelin.metro.entry.StationCode;
import com.raltelin.metro.entry.StationRect;

import java.util.ArrayList;
import java.util.List;

public class MapManager {
    private static final String TAG = "MapManager";
    private static MapManager mapManager;
    /**
     * Default map size in the same coordinate space as the station rectangles. Callers can replace
     * it through the setters.
     */
    private int mapWidth = 3400;
    private int mapHeight = 2996;
    private ArrayList<StationRect> stationsArrayList;
    /**
     * These are half-extents. A dot at (500,400) gets Rect(440,340,560,460), a 120 by 120 box.
     */
    private static final int DOT_WIDTH = 60;
    private static final int DOT_HEIGHT = 60;
    private ArrayList<LineInfo> lineInfoList;

    private MapManager() {
        stationsArrayList = new ArrayList<>();
        lineInfoList = new ArrayList<>();
    }

    /**
     * Created lazily on the first call, then shared.
     */
    public static MapManager getInstance() {
        if (mapManager == null) {
            mapManager = new MapManager();
        }
        return mapManager;
    }

    /**
     * Replaces the cached lines. A null or empty list leaves the cache empty.
     */
    public void cacheLineList(List<LineInfo> list) {
        lineInfoList.clear();
        if (list != null && list.size() > 0) {
            lineInfoList.addAll(list);
        }
    }

    /**
     * Appends without clearing. Stations from earlier calls stay, so caching the same list twice
     * makes each station match twice.
     */
    public void cacheStationsRect(List<StationCode> stationCodes) {
        if (stationCodes != null && stationCodes.size() > 0) {
            for (StationCode stationCode : stationCodes) {
                // A null or empty string becomes 0. A non-numeric value makes Integer.parseInt
                // throw, which ends the loop and keeps the stations already added.
                int btnOriginX = TextUtils.isEmpty(stationCode.getBtnOriginX()) ? 0 :
                        Integer.parseInt(stationCode.getBtnOriginX());
                int btnOriginY = TextUtils.isEmpty(stationCode.getBtnOriginY()) ? 0 :
                        Integer.parseInt(stationCode.getBtnOriginY());
                int btnWidth = TextUtils.isEmpty(stationCode.getBtnWidth()) ? 0 :
                        Integer.parseInt(stationCode.getBtnWidth());
                int btnHeight = TextUtils.isEmpty(stationCode.getBtnHeight()) ? 0 :
                        Integer.parseInt(stationCode.getBtnHeight());
                int dotX = TextUtils.isEmpty(stationCode.getDotX()) ? 0 :
                        Integer.parseInt(stationCode.getDotX());
                int dotY = TextUtils.isEmpty(stationCode.getDotY()) ? 0 :
                        Integer.parseInt(stationCode.getDotY());
                // Built from origin plus size. Origin (100,200) with size 80x30 gives
                // Rect(100,200,180,230).
                Rect btnRect = new Rect(btnOriginX, btnOriginY, btnOriginX + btnWidth, btnOriginY + btnHeight);
                Rect dotRect = new Rect(dotX - DOT_WIDTH, dotY - DOT_HEIGHT, dotX + DOT_WIDTH, dotY + DOT_HEIGHT);
                StationRect stationRect = new StationRect();
                stationRect.setBtnRect(btnRect);
                stationRect.setDotRect(dotRect);
                stationRect.setStationCode(stationCode);
                stationsArrayList.add(stationRect);
            }
        }
    }

    /**
     * Returns every station whose button or dot contains the point, so overlapping areas yield
     * several. Rect.contains includes the left and top edges but not the right and bottom. A miss
     * returns an empty list, never null.
     */
    public List<StationCode> getClickedStation(int x, int y) {
        List<StationCode> stations = new ArrayList<>();
        for (StationRect stationRect : stationsArrayList) {
            if (stationRect.getBtnRect().contains(x, y) || stationRect.getDotRect().contains(x, y)) {
                stations.add(stationRect.getStationCode());
            }
        }
        return stations;
    }

    /**
     * Returns the cached list itself, so changes the caller makes affect later hit tests.
     */
    public ArrayList<StationRect> getStationsList() {
        return stationsArrayList;
    }

    public int getMapWidth() {
        return mapWidth;
    }

    public void setMapWidth(int mapWidth) {
        this.mapWidth = mapWidth;
    }

    public int getMapHeight() {
        return mapHeight;
    }

    public void setMapHeight(int mapHeight) {
        this.mapHeight = mapHeight;
    }

    public ArrayList<LineInfo> getLineInfoList() {
        return lineInfoList;
    }
}
