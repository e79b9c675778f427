/*
 * Reads and writes app settings in the private SharedPreferences file metro_preference, using
 * static helpers that open the file from the given Context. Plain values are stored as they are.
 * putObject wraps an object with its class name so getObject can rebuild it with Gson. setDataList
 * stores a list as a JSON array, which getDataList reads back for a given element class. All
 * writes use apply. The token, time difference, login state, client id, device id and face-login
 * flag each have a fixed key.
 */
package com.raltelin.metro.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * App settings in one SharedPreferences file. Objects and lists are stored as JSON under their
 * own key; an object also records its class so getObject can rebuild it.
 */
public class MPreference {
    private static final String FILE_NAME = "metro_preference";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_TIMES_DIFF = "times_diff";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_FACE_LOGIN = "face_login";

    private static final Gson sGson = new Gson();

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, not null, so an unset value looks the same as
        // one saved empty.
        return sp(context).getString(key, "");
    }

    /**
     * Removes whatever is stored under the key, a string, an object or a list.
     */
    public static void removeString(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void putObject(Context context, String key, Object object) {
        // A null object removes the key, so getObject then returns null rather than an older
        // value.
        if (object == null) {
            removeString(context, key);
            return;
        }
        JsonObject holder = new JsonObject();
        // Stored as {"class": runtime class name, "value": object as JSON}; the runtime class is
        // used, so a subclass is rebuilt as itself.
        holder.addProperty("class", object.getClass().getName());
        holder.add("value", sGson.toJsonTree(object));
        putString(context, key, holder.toString());
    }

    /**
     * Returns the object last put under the key, or null when there is none.
     */
    public static Object getObject(Context context, String key) {
        String json = sp(context).getString(key, null);
        if (json == null) {
            return null;
        }
        // Any failure here, such as text that is not such a holder or a class that cannot be
        // loaded, gives null instead of an exception.
        try {
            JsonObject holder = JsonParser.parseString(json).getAsJsonObject();
            Class<?> type = Class.forName(holder.get("class").getAsString());
            return sGson.fromJson(holder.get("value"), type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> void setDataList(Context context, String key, List<T> list) {
        // Gson writes a null list as the JSON text null, which getDataList reads back as null.
        putString(context, key, sGson.toJson(list));
    }

    /**
     * Returns the list last saved under the key, or null when there is none.
     */
    public static <T> List<T> getDataList(Context context, String key, Class<T> type) {
        String json = sp(context).getString(key, null);
        if (json == null) {
            return null;
        }
        // getParameterized builds List<type> at run time, so elements are rebuilt as that class
        // rather than as Gson's default maps.
        return sGson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    public static void saveToken(Context context, String token) {
        putString(context, KEY_TOKEN, token);
    }

    public static String getToken(Context context) {
        return getString(context, KEY_TOKEN);
    }

    /**
     * Keeps server time minus local time, so local time plus this difference is the server's
     * clock.
     */
    public static void saveTimesDiff(Context context, long serverTime) {
        // Example: a server time of 1,000,500 ms saved at local time 1,000,000 ms stores 500.
        sp(context).edit().putLong(KEY_TIMES_DIFF, serverTime - System.currentTimeMillis()).apply();
    }

    public static long getTimesDiff(Context context) {
        // 0 when never saved, so local time is used as it is.
        return sp(context).getLong(KEY_TIMES_DIFF, 0L);
    }

    public static void saveLoginStatus(Context context, boolean logined) {
        sp(context).edit().putBoolean(KEY_LOGIN_STATUS, logined).apply();
    }

    public static boolean getLoginStatus(Context context) {
        return sp(context).getBoolean(KEY_LOGIN_STATUS, false);
    }

    public static void removeLoginStatus(Context context) {
        removeString(context, KEY_LOGIN_STATUS);
    }

    public static void setClientId(Context context, String clientId) {
        putString(context, KEY_CLIENT_ID, clientId);
    }

    public static String getClientId(Context context) {
        return getString(context, KEY_CLIENT_ID);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        putString(context, KEY_DEVICE_ID, deviceId);
    }

    public static String getDeviceId(Context context) {
        return getString(context, KEY_DEVICE_ID);
    }

    public static void saveFaceLogin(Context context, boolean open) {
        sp(context).edit().putBoolean(KEY_FACE_LOGIN, open).apply();
    }

    public static boolean getFaceLogin(Context context) {
        return sp(context).getBoolean(KEY_FACE_LOGIN, false);
    }
}
