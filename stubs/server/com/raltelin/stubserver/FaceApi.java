/*
 * Stands in for the face-payment API (HttpHelp's host): JSON POSTs answered with the BaseResult
 * envelope {"code", "message", "data"}, code 0 for success. Keeps per userid the synced user and
 * bank cards, the face_state (0 not registered, 1 applied and under review, 2 failed, 3 rejected
 * and disabled, 4 approved: face pay on, 5 removed: face pay off), the whitelist of users who may
 * apply, and the card face pay deducts from. Also serves the face-ride agreement page.
 */
package com.raltelin.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FaceApi {

    public static final int CODE_OK = 0;
    public static final int CODE_BAD_REQUEST = 400;

    /** The last appuser object synced per userid. */
    static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    /** The bank cards (bankInfo) last synced per userid. */
    public static final Map<String, JsonArray> BANKS = new ConcurrentHashMap<>();
    /** face_state per userid; 0 (not registered) when absent. */
    public static final Map<String, Integer> FACE_STATES = new ConcurrentHashMap<>();
    /** The userids allowed to apply for face pay. */
    public static final Set<String> WHITELIST = ConcurrentHashMap.newKeySet();
    /** The card face pay deducts from, per userid, as noticeFacePay gave it. */
    static final Map<String, JsonObject> FACE_CARDS = new ConcurrentHashMap<>();

    public static final int FACE_STATE_APPLIED = 1;
    public static final int FACE_STATE_ON = 4;
    public static final int FACE_STATE_OFF = 5;
    /** The answer for a change the user's face_state or cards do not allow. */
    public static final int CODE_REFUSED = 1;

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
            if (body.has("bankInfo") && body.get("bankInfo").isJsonArray()) {
                BANKS.put(userid, body.getAsJsonArray("bankInfo"));
            }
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
        s.route("metroApi/fm-passenger/findOpenPermitRecord", json(body -> {
            String userid = string(body, "userid");
            if (userid == null) {
                return reply(CODE_BAD_REQUEST, "userid is required", null);
            }
            if (!WHITELIST.contains(userid)) {
                return reply(CODE_OK, "success", null);
            }
            Map<String, String> record = new LinkedHashMap<>();
            record.put("userid", userid);
            record.put("cardId", string(body, "cardId"));
            return reply(CODE_OK, "success", record);
        }));
        s.route("metroApi/noticeFacePay", json(body -> {
            String userid = string(body, "userid");
            String bankNo = string(body, "bankNo");
            if (userid == null || bankNo == null) {
                return reply(CODE_BAD_REQUEST, "userid and bankNo are required", null);
            }
            if (!WHITELIST.contains(userid) || FACE_STATES.getOrDefault(userid, 0) != 0) {
                return reply(CODE_REFUSED, "当前不能申请开通刷脸乘车", null);
            }
            if (!USERS.containsKey(userid) || signedBank(userid, bankNo) == null) {
                return reply(CODE_REFUSED, "扣款银行卡未签约", null);
            }
            FACE_CARDS.put(userid, body);
            FACE_STATES.put(userid, FACE_STATE_APPLIED);
            return reply(CODE_OK, "success", null);
        }));
        s.route("metroApi/fm-passenger/unbundleBankCard", json(body -> {
            String userid = string(body, "userid");
            String bankNo = string(body, "bankNo");
            if (userid == null || bankNo == null) {
                return reply(CODE_BAD_REQUEST, "userid and bankNo are required", null);
            }
            JsonElement bank = signedBank(userid, bankNo);
            if (bank != null) {
                BANKS.get(userid).remove(bank);
            }
            JsonObject card = FACE_CARDS.get(userid);
            if (card != null && bankNo.equals(string(card, "bankNo"))) {
                FACE_CARDS.remove(userid);
            }
            return reply(CODE_OK, "success", null);
        }));
        s.route("metroApi/switchFacePay", json(body -> {
            String userid = string(body, "userid");
            String status = string(body, "status");
            if (userid == null) {
                return reply(CODE_BAD_REQUEST, "userid is required", null);
            }
            if (!"1".equals(status) && !"0".equals(status)) {
                return reply(CODE_BAD_REQUEST, "status must be 1 or 0", null);
            }
            int state = FACE_STATES.getOrDefault(userid, 0);
            if (state != FACE_STATE_ON && state != FACE_STATE_OFF) {
                return reply(CODE_REFUSED, "人脸注册未通过，不能切换刷脸支付", null);
            }
            FACE_STATES.put(userid, "1".equals(status) ? FACE_STATE_ON : FACE_STATE_OFF);
            return reply(CODE_OK, "success", null);
        }));
        s.route("assets/html/userProtocol.html", req -> new StubServer.Response(200, "text/html; charset=utf-8",
                "<html><body><h3>刷脸乘车用户协议</h3><p>开通后，进站与出站刷脸完成扣款。</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8)));
    }

    /** The synced card of the user with that number and sign state "1", or null. */
    private static JsonElement signedBank(String userid, String bankNo) {
        for (JsonElement bank : BANKS.getOrDefault(userid, new JsonArray())) {
            JsonObject o = bank.getAsJsonObject();
            if (bankNo.equals(string(o, "bankNo")) && "1".equals(string(o, "signState"))) {
                return bank;
            }
        }
        return null;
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
