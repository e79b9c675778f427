/*
 * Stands in for the station routes of the main API: account/getStationList (every line with its
 * stations; codes and names from TicketServerLines.json, which the ticket SDK's lines use too, the
 * dot and name rect on the 3400 x 2996 network map from StationApiMap.json) and
 * account/getStationService (one station's entrances, facilities, transfers, toilets, and its
 * first and last trains each way, worked out from the line's times and the station's place on it).
 */
package com.raltelin.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StationApi {

    /** Minutes a train takes from one station to the next. */
    static final int MINUTES_A_STOP = 3;

    private StationApi() {
    }

    static void register(StubServer s) {
        s.route("account/getStationList", AccountApi.form((req, token) -> {
            JsonObject tickets = read("TicketServerLines.json");
            JsonObject places = read("StationApiMap.json").getAsJsonObject("stations");
            List<Map<String, Object>> lines = new ArrayList<>();
            for (JsonElement l : tickets.getAsJsonArray("lineCodeRecord")) {
                JsonObject line = l.getAsJsonObject();
                List<Map<String, Object>> stations = new ArrayList<>();
                for (JsonObject station : stationsOf(tickets, str(line, "lineCode"))) {
                    String code = str(station, "stationCode");
                    JsonArray dot = places.getAsJsonObject(code).getAsJsonArray("dot");
                    JsonArray rect = places.getAsJsonObject(code).getAsJsonArray("name");
                    Map<String, Object> m = row(code, line, code);
                    m.put("stationNameZh", str(station, "stationNameZH"));
                    m.put("stationNameEn", str(station, "stationNameEN"));
                    m.put("lineNameZh", str(line, "lineNameZH"));
                    m.put("lineNameEn", str(line, "lineNameEN"));
                    m.put("dotX", dot.get(0).getAsString());
                    m.put("dotY", dot.get(1).getAsString());
                    m.put("btnOriginX", rect.get(0).getAsString());
                    m.put("btnOriginY", rect.get(1).getAsString());
                    m.put("btnWidth", rect.get(2).getAsString());
                    m.put("btnHeight", rect.get(3).getAsString());
                    m.put("orderIndex", stations.size() + 1);
                    stations.add(m);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("id", str(line, "lineCode"));
                info.put("lineCode", str(line, "lineCode"));
                info.put("lineNameZh", str(line, "lineNameZH"));
                info.put("lineNameEn", str(line, "lineNameEN"));
                info.put("basiStationCodeList", stations);
                lines.add(info);
            }
            return AccountApi.reply(AccountApi.CODE_OK, "success",
                    Collections.<String, Object>singletonMap("results", lines));
        }));
        s.route("account/getStationService", AccountApi.form((req, token) -> {
            String code = req.params.get("stationCode");
            JsonObject tickets = read("TicketServerLines.json");
            JsonObject map = read("StationApiMap.json");
            JsonObject place = code == null ? null : map.getAsJsonObject("stations").getAsJsonObject(code);
            if (place == null) {
                return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "unknown stationCode", null);
            }
            JsonObject line = null;
            List<JsonObject> stations = null;
            for (JsonElement l : tickets.getAsJsonArray("lineCodeRecord")) {
                List<JsonObject> of = stationsOf(tickets, str(l.getAsJsonObject(), "lineCode"));
                for (JsonObject station : of) {
                    if (code.equals(str(station, "stationCode"))) {
                        line = l.getAsJsonObject();
                        stations = of;
                    }
                }
            }
            Map<String, Object> results = new LinkedHashMap<>();
            List<Map<String, Object>> exits = new ArrayList<>();
            for (JsonElement e : place.getAsJsonArray("exits")) {
                Map<String, Object> m = row(code + "E" + (exits.size() + 1), line, code);
                m.put("exitIndex", exits.size() + 1);
                m.put("exitName", str(e.getAsJsonObject(), "name"));
                m.put("exitInfo", str(e.getAsJsonObject(), "info"));
                m.put("exitLat", str(e.getAsJsonObject(), "lat"));
                m.put("exitLong", str(e.getAsJsonObject(), "long"));
                exits.add(m);
            }
            List<Map<String, Object>> facilities = new ArrayList<>();
            List<Map<String, Object>> toilets = new ArrayList<>();
            for (JsonElement f : place.getAsJsonArray("facilities")) {
                Map<String, Object> m = row(code + "F" + (facilities.size() + 1), line, code);
                m.put("facilitiesIndex", facilities.size() + 1);
                m.put("facilitiesType", str(f.getAsJsonObject(), "type"));
                m.put("facilitiesInfo", str(f.getAsJsonObject(), "info"));
                m.put("facilitiesNum", str(f.getAsJsonObject(), "num"));
                facilities.add(m);
                if ("11".equals(m.get("facilitiesType"))) {
                    toilets.add(m);
                }
            }
            List<Map<String, Object>> transits = new ArrayList<>();
            for (JsonElement t : place.getAsJsonArray("transits")) {
                Map<String, Object> m = row(code + "T" + (transits.size() + 1), line, code);
                m.put("transitIndex", transits.size() + 1);
                for (String key : new String[]{"name", "info", "distance", "lat", "long"}) {
                    m.put("transit" + Character.toUpperCase(key.charAt(0)) + key.substring(1), str(t.getAsJsonObject(), key));
                }
                transits.add(m);
            }
            results.put("exitList", exits);
            results.put("facilitiesList", facilities);
            results.put("toiletList", toilets);
            results.put("transitList", transits);
            results.put("timeList", times(map.getAsJsonObject("lines").getAsJsonObject(str(line, "lineCode")), line, stations, code));
            return AccountApi.reply(AccountApi.CODE_OK, "success",
                    Collections.<String, Object>singletonMap("results", results));
        }));
    }

    /**
     * One row for the station's line: direction 1 toward the line's last station, direction 2
     * toward its first, each leaving the station MINUTES_A_STOP later per stop from the terminus
     * the trains start at; a terminus has only the direction away from itself.
     */
    private static List<Map<String, Object>> times(JsonObject hours, JsonObject line, List<JsonObject> stations, String code) {
        int at = 0;
        while (!code.equals(str(stations.get(at), "stationCode"))) {
            at++;
        }
        int last = stations.size() - 1;
        Map<String, Object> m = row(code + "S", line, code);
        m.put("lineNameZh", str(line, "lineNameZH"));
        if (at < last) {
            m.put("direction1", str(stations.get(last), "stationNameZH"));
            m.put("firsttime1", clock(str(hours, "firstTime"), at));
            m.put("endtime1", clock(str(hours, "endTime"), at));
        }
        if (at > 0) {
            m.put("direction2", str(stations.get(0), "stationNameZH"));
            m.put("firsttime2", clock(str(hours, "firstTime"), last - at));
            m.put("endtime2", clock(str(hours, "endTime"), last - at));
        }
        return Collections.singletonList(m);
    }

    private static String clock(String start, int stops) {
        String[] hm = start.split(":");
        int minutes = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + stops * MINUTES_A_STOP;
        return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    private static Map<String, Object> row(String id, JsonObject line, String stationCode) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("lineCode", str(line, "lineCode"));
        m.put("stationCode", stationCode);
        return m;
    }

    /** The line's stations in the order the ticket lines file gives them. */
    private static List<JsonObject> stationsOf(JsonObject tickets, String lineCode) {
        List<JsonObject> stations = new ArrayList<>();
        for (JsonElement s : tickets.getAsJsonArray("stationCodeRecord")) {
            if (lineCode.equals(str(s.getAsJsonObject(), "lineCode"))) {
                stations.add(s.getAsJsonObject());
            }
        }
        return stations;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    private static JsonObject read(String file) throws Exception {
        byte[] data = Files.readAllBytes(Paths.get(System.getProperty("user.dir"),
                "stubs/server/com/raltelin/stubserver", file));
        return AccountApi.GSON.fromJson(new String(data, StandardCharsets.UTF_8), JsonObject.class);
    }
}
