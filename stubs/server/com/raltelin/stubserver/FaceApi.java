/*
 * Stands in for the face-payment API (HttpHelp's host): JSON POSTs answered with the BaseResult
 * envelope {"code", "message", "data"}, code 0 for success. Later areas add their routes with
 * json(...) and keep their state in the maps below.
 */
package com.raltelin.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FaceApi {

    public static final int CODE_OK = 0;
    public static final int CODE_BAD_REQUEST = 400;

    /** The last appuser object synced per userid. */
    static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    /** face_state per userid; 0 (not registered) when absent. */
    static final Map<String, Integer> FACE_STATES = new ConcurrentHashMap<>();

    private FaceApi() {
    }

    public interface JsonHandler {
        StubServer.Response handle(JsonObject body) throws Exception;
    }

    static void register(StubServer s) {
        s.route("metroApi/syncUserinfo", json(body -> {
            JsonObject user = body.has("appuser") && body.get("appuser").isJsonObject()
                    ? body.getAsJsonObject("appuser") : null;
            String userid = user == null ? null : string(user, "userid");
            if (userid == null) {
                return reply(CODE_BAD_REQUEST, "appuser.userid is required", null);
            }
            USERS.put(userid, user);
            return reply(CODE_OK, "success", null);
        }));
        s.route("metroApi/fm-passenger/queryFaceState", json(body -> {
            String userid = string(body, "userid");
            if (userid == null) {
                return reply(CODE_BAD_REQUEST, "userid is required", null);
            }
            return reply(CODE_OK, "success",
                    java.util.Collections.singletonMap("face_state", FACE_STATES.getOrDefault(userid, 0)));
        }));
    }

    /** Wraps a face API route: only a POST with a JSON object body reaches the handler. */
    public static StubServer.Route json(JsonHandler handler) {
        return req -> {
            if (!"POST".equals(req.method)
                    || !req.headers.getOrDefault("content-type", "").startsWith("application/json")) {
                return reply(CODE_BAD_REQUEST, "JSON POST expected", null);
            }
            JsonObject body;
            try {
                body = JsonParser.parseString(req.text()).getAsJsonObject();
            } catch (RuntimeException e) {
                return reply(CODE_BAD_REQUEST, "body is not a JSON object", null);
            }
            return handler.handle(body);
        };
    }

    /** A string member, or null when it is missing, null or empty. */
    public static String string(JsonObject o, String name) {
        if (!o.has(name) || o.get(name).isJsonNull()) {
            return null;
        }
        String value = o.get(name).getAsString();
        return value.isEmpty() ? null : value;
    }

    public static StubServer.Response reply(int code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        return StubServer.Response.json(AccountApi.GSON.toJson(body));
    }
}
