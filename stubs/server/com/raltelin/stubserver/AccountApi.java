/*
 * Stands in for the app's main API (HttpGateway's host): form-encoded POSTs answered with the
 * Response envelope {"code", "message", ...}. Every call must carry a valid sign; every call but
 * common/getToken also a fresh timestamp and a token this server issued. Also registers FaceApi.
 */
package com.raltelin.stubserver;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountApi {

    /** The key the app signs with (RequestParamsUtil). */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** Largest distance allowed between a request's timestamp and this server's clock. */
    public static final long MAX_SKEW_MS = 5 * 60 * 1000L;

    public static final int CODE_OK = 0;
    public static final int CODE_RELOGIN = 9999;          // ExceptionManager.RELOGIN_AGAIN
    public static final int CODE_PARAM_INVALID = 100006;  // ExceptionManager.PARAM_INVALID

    static final Gson GSON = new Gson();
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    /** Push client id per token, as common/setCid stored it. */
    static final Map<String, String> CLIENT_IDS = new ConcurrentHashMap<>();
    /** The user (by mobile number) logged in under each token; account/login fills it. */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

    private AccountApi() {
    }

    public interface FormHandler {
        StubServer.Response handle(StubServer.Request request, String token) throws Exception;
    }

    static void register(StubServer s) {
        s.route("common/getToken", req -> {
            if (!signOk(req.params)) {
                return reply(CODE_PARAM_INVALID, "sign error", null);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.add(token);
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("time", System.currentTimeMillis());
            extra.put("results", java.util.Collections.singletonMap("token", token));
            return reply(CODE_OK, "success", extra);
        });
        s.route("common/setCid", form((req, token) -> {
            String cid = req.params.get("cId");
            if (cid == null || cid.isEmpty()) {
                return reply(CODE_PARAM_INVALID, "cId is required", null);
            }
            CLIENT_IDS.put(token, cid);
            return reply(CODE_OK, "success", null);
        }));
        FaceApi.register(s);
    }

    /**
     * Wraps a main API route: the handler runs only for a request with a valid sign, a timestamp
     * within MAX_SKEW_MS and a known token.
     */
    public static StubServer.Route form(FormHandler handler) {
        return req -> {
            if (!signOk(req.params)) {
                return reply(CODE_PARAM_INVALID, "sign error", null);
            }
            long timestamp;
            try {
                timestamp = Long.parseLong(req.params.get("timestamp"));
            } catch (NumberFormatException e) {
                return reply(CODE_PARAM_INVALID, "timestamp is required", null);
            }
            if (Math.abs(System.currentTimeMillis() - timestamp) > MAX_SKEW_MS) {
                return reply(CODE_PARAM_INVALID, "timestamp expired", null);
            }
            String token = req.params.get("token");
            if (token == null || !TOKENS.contains(token)) {
                return reply(CODE_RELOGIN, "token invalid", null);
            }
            return handler.handle(req, token);
        };
    }

    /**
     * Sends a pass-through push {"msgType", "msgContent"} to the client id that common/setCid
     * registered for each session of the user (by user id), as the backend's push does.
     */
    static void push(String userId, String type, String content) {
        for (Map.Entry<String, String> session : SESSIONS.entrySet()) {
            SessionApi.User user = SessionApi.USERS.get(session.getValue());
            if (user != null && user.userId.equals(userId)) {
                pushTo(session.getKey(), type, content);
            }
        }
    }

    /** Sends the push to the client id registered under the token, if any. */
    static void pushTo(String token, String type, String content) {
        String cid = CLIENT_IDS.get(token);
        if (cid != null) {
            Map<String, String> message = new LinkedHashMap<>();
            message.put("msgType", type);
            message.put("msgContent", content);
            PushManager.getInstance().deliver(cid, GSON.toJson(message).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The mobile number of the user logged in under the token, or null. */
    public static String userOf(String token) {
        return token == null ? null : SESSIONS.get(token);
    }

    /**
     * The sign rule: upper-case hex SHA-256 of the parameters sorted by name, as
     * "k1=v1&k2=v2&...&key=SIGN_KEY", with "sign" itself left out.
     */
    public static boolean signOk(Map<String, String> params) throws Exception {
        String sign = params.get("sign");
        if (sign == null) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        text.append("key=").append(SIGN_KEY);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                    .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return hex.toString().equals(sign);
    }

    /** The Response envelope with any extra top-level fields (e.g. "results"). */
    public static StubServer.Response reply(int code, String message, Map<String, Object> extra) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        if (extra != null) {
            body.putAll(extra);
        }
        return StubServer.Response.json(GSON.toJson(body));
    }
}
