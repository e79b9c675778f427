/*
 * Stand-in for the ticket server behind the ride-code SDK (com.garnonix.ccm): the its-app/ci/app/
 * endpoints. Every request must carry a valid RSA signature (SHA256withRSA over
 * bizData, providerId, random and timestamp, sorted, "k=v" joined by "&"; public half from the
 * setting ccm.rsa.public.key). Each user gets an SM2 key pair whose private key is 3DES-wrapped
 * under a per-user work key (sent as Base64), and industry data with an expiry; lines and stations
 * come from TicketServerLines.json; gate reports and excess-fare requests are recorded, and gate
 * reports open and close the user's ride records. Both change the user's code data, which the
 * app's sessions of that user get pushed ("02").
 */
package com.raltelin.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TicketServer {

    private static final String PATH = "its-app/ci/app/";
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final BigInteger CA_KEY = new BigInteger(255, RANDOM).add(BigInteger.ONE);

    /** One ticket user: card identity, keys, ticket state and rides. */
    public static final class User {
        public final String thirdUserId;
        public final String itpUserId;
        public final String ticketLogicNo;
        public final byte[] workKey = new byte[16];
        public final BigInteger privateKey = new BigInteger(255, RANDOM).add(BigInteger.ONE);
        public final String publicKey;
        public final String keyUserId = "1234567812345678";
        /** Lifetimes in seconds of what the server issues next; negative issues expired data. */
        public long keyLife = 30 * 86400L;
        public long idsLife = 86400L;
        public String qrStatus = "05";
        public String lastStationCode = "0101";
        public long handleDate = now2000() - 3600;
        public int transSeq = 1;
        public volatile int keyRequests;
        public final List<Map<String, String>> rides = new CopyOnWriteArrayList<>();

        User(String thirdUserId, int n) {
            this.thirdUserId = thirdUserId;
            this.itpUserId = String.format("1%07X", n);
            this.ticketLogicNo = String.format("20000000%08X", n);
            RANDOM.nextBytes(workKey);
            ECPoint q = SM2.getG().multiply(privateKey).normalize();
            publicKey = hex(q.getAffineXCoord().getEncoded()) + hex(q.getAffineYCoord().getEncoded());
        }

        /** Industry data as the SDK parses it: 62 hex characters. */
        public synchronized String industryData() {
            return itpUserId + qrStatus + lastStationCode + hex8(handleDate) + hex8(now2000() + idsLife)
                    + ticketLogicNo + "0002" + String.format("%08X", transSeq) + "01" + "01";
        }
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> EXCESS_FARES = new CopyOnWriteArrayList<>();
    /** How many of the next gate reports to refuse. */
    public static volatile int failReports;
    /** The lines and stations with their versions; null reads TicketServerLines.json again. */
    public static volatile JsonObject lines;

    private interface Handler {
        Map<String, Object> handle(JsonObject biz, StubServer.Request request) throws Exception;
    }

    static void register(StubServer s) {
        if (System.getProperty("ccm.rsa.private.key") == null) {
            handKeys();
        }
        route(s, "requestKeyList", TicketServer::keyList);
        route(s, "requestIndustryData", (biz, r) -> ok("cardData", user(biz).industryData()));
        route(s, "requestLineStationCodeVersion", (biz, r) -> {
            JsonObject lines = lines();
            return ok("lineCodeIdx", lines.get("lineCodeIdx").getAsString(),
                    "stationCodeIdx", lines.get("stationCodeIdx").getAsString());
        });
        route(s, "requestLineStationCodeList", (biz, r) -> {
            Map<String, Object> result = ok();
            result.putAll(GSON.fromJson(lines(), Map.class));
            return result;
        });
        route(s, "requestTransList", TicketServer::transList);
        route(s, "requestExcessFare", TicketServer::excessFare);
        route(s, "notiAgmVerifyResult", TicketServer::report);
    }

    /** For a run that hands no key: a fresh RSA pair, private half to the SDK, public half here. */
    public static void handKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            System.setProperty("ccm.rsa.private.key", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
            System.setProperty("ccm.rsa.public.key", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static User user(String thirdUserId) {
        return USERS.computeIfAbsent(thirdUserId, id -> new User(id, USERS.size() + 1));
    }

    private static void route(StubServer s, String name, Handler handler) {
        s.route(PATH + name, request -> {
            Map<String, Object> result;
            if (!signatureValid(request, name)) {
                result = fail("9001", "sign error");
            } else if (!timestampFresh(request.params.get("timestamp"))) {
                result = fail("9002", "timestamp out of range");
            } else {
                JsonObject biz = GSON.fromJson(request.params.get("bizData"), JsonObject.class);
                result = handler.handle(biz, request);
            }
            return StubServer.Response.json(GSON.toJson(result));
        });
    }

    private static boolean signatureValid(StubServer.Request request, String name) throws Exception {
        String publicKey = System.getProperty("ccm.rsa.public.key");
        if (publicKey == null || !"01".equals(request.params.get("signType"))) {
            return false;
        }
        // the SDK sends random unescaped on the gate report
        String random = "notiAgmVerifyResult".equals(name) ? rawParam(request.text(), "random") : request.params.get("random");
        StringBuilder source = new StringBuilder();
        String[][] fields = {{"bizData", request.params.get("bizData")}, {"providerId", request.params.get("providerId")},
                {"random", random}, {"timestamp", request.params.get("timestamp")}};
        for (String[] field : fields) {
            if (field[1] != null && !field[1].isEmpty()) {
                source.append(source.length() > 0 ? "&" : "").append(field[0]).append('=').append(field[1]);
            }
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
        signature.update(source.toString().getBytes(StandardCharsets.UTF_8));
        String sign = request.params.get("sign");
        return sign != null && signature.verify(Base64.getDecoder().decode(sign));
    }

    /** The request time (yyyyMMddHHmmssSSS) must be within ten minutes of the server's. */
    private static boolean timestampFresh(String timestamp) {
        try {
            long time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).parse(timestamp).getTime();
            return Math.abs(System.currentTimeMillis() - time) <= 10 * 60 * 1000L;
        } catch (java.text.ParseException | RuntimeException e) {
            return false;
        }
    }

    private static String rawParam(String form, String key) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return null;
    }

    private static Map<String, Object> keyList(JsonObject biz, StubServer.Request request) throws Exception {
        User user = user(biz);
        if (user == null) {
            return fail("8001", "unknown user");
        }
        user.keyRequests++;
        long expiry = now2000() + user.keyLife;
        String yBit = user.publicKey.charAt(127) % 2 == 0 ? "00" : "01";
        String certified = "01" + user.publicKey.substring(0, 64) + yBit + hex8(expiry);
        Map<String, String> userKey = new LinkedHashMap<>();
        userKey.put("keyId", "01");
        userKey.put("keyPrivate", hex(des(Cipher.ENCRYPT_MODE, user.workKey, fixed32(user.privateKey))));
        userKey.put("keyPublic", user.publicKey);
        userKey.put("keyPublicEffectiveDate", String.valueOf(expiry));
        userKey.put("keyUserId", user.keyUserId);
        userKey.put("caIdx", "01");
        userKey.put("signData", hex(sm2Sign(CA_KEY, unhex(certified))));
        Map<String, String> workKey = new LinkedHashMap<>();
        workKey.put("keyId", "02");
        workKey.put("keyWrapValue", Base64.getEncoder().encodeToString(user.workKey));
        return ok("keyList", Arrays.asList(userKey, workKey));
    }

    private static Map<String, Object> transList(JsonObject biz, StubServer.Request request) {
        User user = user(biz);
        if (user == null) {
            return fail("8001", "unknown user");
        }
        int page = number(biz, "pageNumber", 1);
        int size = number(biz, "pageSize", 10);
        List<Map<String, String>> rides = new ArrayList<>(user.rides);
        int from = (int) Math.min((long) (page - 1) * size, rides.size());
        return ok("pageNumber", String.valueOf(page), "pageSize", String.valueOf(size),
                "totalPage", String.valueOf(Math.max(1, (rides.size() + (long) size - 1) / size)),
                "ticketTransRecord", rides.subList(from, (int) Math.min((long) from + size, rides.size())));
    }

    private static Map<String, Object> excessFare(JsonObject biz, StubServer.Request request) {
        User user = user(biz);
        if (user == null) {
            return fail("8001", "unknown user");
        }
        EXCESS_FARES.add(GSON.fromJson(biz, Map.class));
        synchronized (user) {
            // type 01 makes up a missing entry, any other a missing exit
            user.qrStatus = "01".equals(biz.get("excessFareType").getAsString()) ? "04" : "05";
            user.lastStationCode = biz.get("upgradeStationCode").getAsString();
            user.handleDate = now2000();
            user.transSeq++;
        }
        String cardData = user.industryData();
        AccountApi.push(user.thirdUserId, "02", cardData);
        Map<String, Object> result = ok("cardData", cardData);
        result.put("retMsg", "excess fare accepted");
        return result;
    }

    private static Map<String, Object> report(JsonObject biz, StubServer.Request request) throws Exception {
        if (failReports > 0) {
            failReports--;
            return fail("9999", "system busy");
        }
        Map<String, String> report = GSON.fromJson(biz, Map.class);
        User user = null;
        for (User u : USERS.values()) {
            if (u.ticketLogicNo.equals(report.get("cardId"))) {
                user = u;
            }
        }
        if (user == null || !hex(des(Cipher.DECRYPT_MODE, user.workKey, unhex(report.get("itpUserId")))).startsWith(user.itpUserId)) {
            return fail("8002", "card does not match user");
        }
        REPORTS.add(report);
        String station = stationName(report.get("handleStationCode"));
        if ("01".equals(report.get("trxType"))) {
            Map<String, String> ride = new LinkedHashMap<>();
            ride.put("entryDate", report.get("handleDateTime"));
            ride.put("entryStationName", station);
            user.rides.add(0, ride);
        } else if ("02".equals(report.get("trxType")) && !user.rides.isEmpty()) {
            Map<String, String> ride = user.rides.get(0);
            ride.put("exitDate", report.get("handleDateTime"));
            ride.put("exitStationName", station);
            ride.put("payAmount", report.get("trxAmount"));
        }
        synchronized (user) {
            // an entry leaves a code for the exit gate, an exit one for the next entry
            user.qrStatus = "01".equals(report.get("trxType")) ? "04" : "05";
            user.handleDate = now2000();
            user.transSeq++;
        }
        AccountApi.push(user.thirdUserId, "02", user.industryData());
        return ok();
    }

    private static User user(JsonObject biz) {
        String id = biz.has("thirdUserId") ? biz.get("thirdUserId").getAsString() : "";
        return id.isEmpty() ? null : user(id);
    }

    private static JsonObject lines() throws Exception {
        if (lines == null) {
            byte[] data = Files.readAllBytes(Paths.get(System.getProperty("user.dir"),
                    "stubs/server/com/raltelin/stubserver/TicketServerLines.json"));
            lines = GSON.fromJson(new String(data, StandardCharsets.UTF_8), JsonObject.class);
        }
        return lines;
    }

    private static String stationName(String code) throws Exception {
        for (Object station : GSON.fromJson(lines().get("stationCodeRecord"), List.class)) {
            Map<?, ?> map = (Map<?, ?>) station;
            if (map.get("stationCode").equals(code)) {
                return (String) map.get("stationNameZH");
            }
        }
        return code;
    }

    private static int number(JsonObject biz, String key, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(biz.get(key).getAsString()));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> result = fail("0000", "SUCCESS");
        for (int i = 0; i < pairs.length; i += 2) {
            result.put((String) pairs[i], pairs[i + 1]);
        }
        return result;
    }

    private static Map<String, Object> fail(String code, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("retCode", code);
        result.put("retMsg", message);
        return result;
    }

    /** Seconds since 2000-01-01 00:00:00 in the default zone, the SDK's ticket clock. */
    public static long now2000() {
        try {
            long base = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse("20000101000000").getTime();
            return (System.currentTimeMillis() - base) / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex8(long value) {
        return String.format("%08X", value);
    }

    private static byte[] fixed32(BigInteger value) {
        byte[] raw = value.toByteArray();
        byte[] out = new byte[32];
        int n = Math.min(raw.length, 32);
        System.arraycopy(raw, raw.length - n, out, 32 - n, n);
        return out;
    }

    private static byte[] des(int mode, byte[] key16, byte[] data) throws Exception {
        byte[] key = Arrays.copyOf(key16, 24);
        System.arraycopy(key16, 0, key, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "DESede"));
        return cipher.doFinal(data);
    }

    private static byte[] sm2Sign(BigInteger key, byte[] data) throws Exception {
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        ECDomainParameters domain = new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());
        signer.init(true, new ParametersWithID(new ParametersWithRandom(new ECPrivateKeyParameters(key, domain), RANDOM),
                "1234567812345678".getBytes(StandardCharsets.UTF_8)));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    public static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    public static byte[] unhex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
