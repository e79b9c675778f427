/*
 * Drives the ticket SDK's static CCMTicketCode calls in Robolectric against the local
 * TicketServer, and reads results through a collecting callback and the values PrefsStore keeps.
 * Results arrive later, so each test waits with await, which idles the main looper while it polls
 * a condition. setUp gives the SDK a fresh RSA pair through system properties and starts the
 * server. tearDown destroys the SDK and clears its static handler and TicketDao instance by
 * reflection. TicketServer users and static fields such as lines and failReports are shared, so
 * each test that needs a user takes a different id.
 */
package com.garnonix.ccm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.util.Base64;

import com.garnonix.ccm.db.TicketDao;
import com.garnonix.ccm.model.NotiAgmVerifyResultRq;
import com.garnonix.ccm.model.RequestTransListRs;
import com.garnonix.ccm.ticket2.TicketApi;
import com.garnonix.ccm.utils.PrefsStore;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltelin.stubserver.StubServer;
import com.raltelin.stubserver.TicketServer;

import io.reactivex.observers.TestObserver;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The ticket SDK's jobs through CCMTicketCode against the ticket-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CCMTicketCodeTest {

    private Activity activity;

    /** Collects every result the SDK reports. */
    static class Results implements SdkCCMCallback {
        /**
         * Copy-on-write lists let the polling test thread read while callbacks append from any
         * thread; codes and maps stay index-aligned, with one entry each per callback.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        final List<HashMap<String, Object>> maps = new CopyOnWriteArrayList<>();

        @Override
        public void onReceiveResult(int actionCode, HashMap<String, Object> parameters) {
            codes.add(actionCode);
            maps.add(parameters);
        }
    }

    @Before
    public void setUp() throws Exception {
        // the run's own RSA pair: private half to the SDK, public half to the stand-in
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
        System.setProperty("ccm.rsa.private.key", privateKey);
        System.setProperty("ccm.rsa.public.key", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Bluetooth on and location permissions granted is the state the gate-advert tests need
        // for scan results to reach the SDK.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        CCMTicketCode.destroy();
        // the SDK keeps one handler and one database for the process; a new test is a new process
        java.lang.reflect.Field handler = CCMTicketCode.class.getDeclaredField("ticketCode");
        handler.setAccessible(true);
        handler.set(null, null);
        java.lang.reflect.Field dao = TicketDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
    }

    private static HashMap<String, Object> params(String user) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("providerId", "01");
        map.put("thirdUserId", user);
        map.put("cardId", "card-" + user);
        map.put("cardType", "02");
        // The random value carries +, / and =, characters that Base64 and URL encoding treat
        // specially, and it differs per user like the other fields.
        map.put("random", "r+/=" + user);
        return map;
    }

    /**
     * Polls the condition and idles the main looper between tries so posted callbacks run; the 20
     * ms sleep lets worker threads progress. Once millis have passed, fail throws AssertionError,
     * which ends the loop; a condition already true returns at once without idling.
     */
    private void await(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String stored(String key) {
        return PrefsStore.getString(activity, key);
    }

    /** init, then wait until its key list and industry data are stored. */
    private void init(String user) throws InterruptedException {
        Results results = new Results();
        CCMTicketCode.init(activity, params(user), results);
        // get(0) is read right after init returns, so init must report its first result, 0,
        // synchronously, or this throws IndexOutOfBoundsException.
        assertEquals(Integer.valueOf(0), results.codes.get(0));
        // The third condition ties the stored data to this user, so data stored for a different
        // user does not end the wait.
        await("init data", 5000, () -> !stored("local_u_k").isEmpty() && !stored("local_ble_data").isEmpty()
                && user.equals(stored("third_user_id")));
    }

    private static boolean sm2Verifies(TicketServer.User user, byte[] message, byte[] signature) {
        // The first 64 hex digits of publicKey are the point's x and the rest its y.
        // PlainDSAEncoding expects the signature as raw r followed by s, and keyUserId is the SM2
        // signer ID that goes into the digest; init(false, ...) selects verification.
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        ECPublicKeyParameters key = new ECPublicKeyParameters(curve.getCurve().createPoint(
                new BigInteger(user.publicKey.substring(0, 64), 16), new BigInteger(user.publicKey.substring(64), 16)), domain);
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(false, new ParametersWithID(key, user.keyUserId.getBytes(StandardCharsets.UTF_8)));
        signer.update(message, 0, message.length);
        return signer.verifySignature(signature);
    }

    @Test
    public void fetchGivesSignedQrCodeThatRefreshesUntilDestroy() throws Exception {
        init("u1");
        TicketServer.User user = TicketServer.user("u1");
        // Taken after init, so the later equality shows that fetch made no key request of its own.
        int keyRequests = user.keyRequests;
        Results results = new Results();
        CCMTicketCode.fetch(activity, params("u1"), results);
        // At least two results show the code was refreshed without a second fetch call.
        await("two codes", 8000, () -> results.maps.size() >= 2);

        assertEquals("fetch after init uses the stored keys", keyRequests, user.keyRequests);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            assertEquals(Integer.valueOf(0), results.codes.get(i));
            assertEquals("01", results.maps.get(i).get("qrStatus"));
            String hex = TicketServer.hex(Base64.decode((String) results.maps.get(i).get("qrcode"), Base64.DEFAULT));
            // industry data 62, BLE area 22, time 8, validity 2, random 12, two constant bytes 4
            assertTrue(hex.startsWith(user.industryData().substring(0, 22)));
            // The offsets come from the field sizes above: 62+22+8+2+12+4 = 110 hex digits of
            // signed data, then 128 hex digits (64 bytes, r and s) of signature up to 238, then
            // the postfix. The signature covers the plain part and the postfix joined together.
            String plain = hex.substring(0, 110);
            String postfix = hex.substring(238);
            // After the postfix's first byte, 01 followed by the x half of the user's public key
            // must come.
            assertEquals("01" + user.publicKey.substring(0, 64), postfix.substring(2, 68));
            assertTrue(sm2Verifies(user, TicketServer.unhex(plain + postfix), TicketServer.unhex(hex.substring(110, 238))));
            codes.add(hex);
        }
        // Chars 92 to 94 start after 62+22+8 digits, the field listed as validity; the two codes
        // must differ there.
        assertNotEquals(codes.get(0).substring(92, 94), codes.get(1).substring(92, 94));

        // After destroy, the test idles the main looper for four seconds and requires the result
        // count to stay the same, so refreshes must stop with destroy.
        CCMTicketCode.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        int count = results.maps.size();
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(count, results.maps.size());
    }

    @Test
    public void expiredIndustryDataGives77776AndExpiredKey77775() throws Exception {
        TicketServer.User user = TicketServer.user("u2");
        // No init runs first; the result codes come from fetch alone.
        user.idsLife = -60;
        Results results = new Results();
        CCMTicketCode.fetch(activity, params("u2"), results);
        await("result", 5000, () -> !results.codes.isEmpty());
        assertEquals(Integer.valueOf(77776), results.codes.get(0));

        // destroy ends the first fetch before the second, which restores the industry data life
        // and expires the key instead.
        CCMTicketCode.destroy();
        user.idsLife = 86400;
        user.keyLife = -60;
        Results again = new Results();
        CCMTicketCode.fetch(activity, params("u2"), again);
        await("result", 5000, () -> !again.codes.isEmpty());
        assertEquals(Integer.valueOf(77775), again.codes.get(0));
    }

    @Test
    public void queryStationListReturnsServerLinesAndStations() throws Exception {
        Results results = new Results();
        CCMTicketCode.queryStationList(activity, params("u3"), results);
        await("stations", 5000, () -> !results.codes.isEmpty());

        assertEquals(Integer.valueOf(0), results.codes.get(0));
        // The path is read relative to the working directory, so the test must run from the
        // directory that holds stubs/.
        JsonObject file = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                "stubs/server/com/raltelin/stubserver/TicketServerLines.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(file.get("lineCodeRecord"), JsonParser.parseString((String) results.maps.get(0).get("lines")));
        assertEquals(file.get("stationCodeRecord"), JsonParser.parseString((String) results.maps.get(0).get("stations")));
        // The first query also stores the line version taken from the server data.
        assertEquals("2", stored("save_line_code_version"));

        // the server's stations turn newer (10 after 3): init's version check fetches and stores them
        JsonObject newer = file.deepCopy();
        newer.addProperty("stationCodeIdx", "10");
        JsonObject station = new JsonObject();
        station.addProperty("stationCode", "0103");
        station.addProperty("stationNameZH", "新区");
        station.addProperty("lineCode", "01");
        newer.getAsJsonArray("stationCodeRecord").add(station);
        try {
            // lines is static on TicketServer, so finally puts it back to null for later tests
            // whatever the assertions do.
            TicketServer.lines = newer;
            // A throwaway Results is passed because only the stored version is awaited, not init's
            // callback.
            CCMTicketCode.init(activity, params("u3"), new Results());
            await("new station version", 5000, () -> "10".equals(stored("save_station_code_version")));
            Results again = new Results();
            CCMTicketCode.queryStationList(activity, params("u3"), again);
            await("stations", 5000, () -> !again.codes.isEmpty());
            // The second query must return the station list that includes the added 0103.
            assertEquals(newer.get("stationCodeRecord"), JsonParser.parseString((String) again.maps.get(0).get("stations")));
        } finally {
            TicketServer.lines = null;
        }
    }

    @Test
    public void requestTransListReturnsOnePageOfRecords() throws Exception {
        TicketServer.User user = TicketServer.user("u4");
        // Three rides at two per page give two pages; page 2 holds only the third ride, which the
        // last assertions check.
        for (int i = 1; i <= 3; i++) {
            Map<String, String> ride = new LinkedHashMap<>();
            ride.put("entryDate", "2024010" + i + "083000");
            ride.put("entryStationName", "station " + i);
            user.rides.add(ride);
        }
        HashMap<String, Object> params = params("u4");
        params.put("pageNumber", "2");
        params.put("pageSize", "2");
        Results results = new Results();
        // sent at a local afternoon hour (15), which a 12-hour stamp would put twelve hours off
        TimeZone zone = TimeZone.getDefault();
        // Picks the offset that makes the local hour 15 now: (15 - utcHour + 36) % 24 - 12. At 03
        // UTC that is 48 % 24 - 12 = -12, and 03 - 12 wraps to 15. Adding 36 keeps the left
        // operand positive, and results stay within -12..+11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12)));
        try {
            CCMTicketCode.requestTransList(activity, params, results);
            await("records", 5000, () -> !results.codes.isEmpty());
        } finally {
            // The default zone is restored in finally because later tests format dates with it.
            TimeZone.setDefault(zone);
        }

        assertEquals(Integer.valueOf(0), results.codes.get(0));
        assertEquals("2", results.maps.get(0).get("pageNumber"));
        assertEquals("2", results.maps.get(0).get("totalPage"));
        JsonArray records = JsonParser.parseString((String) results.maps.get(0).get("ticketTransRecord")).getAsJsonArray();
        assertEquals(1, records.size());
        assertEquals("station 3", records.get(0).getAsJsonObject().get("entryStationName").getAsString());
    }

    @Test
    public void aServerCallThroughTheResponseTransformerCompletes() throws Exception {
        // test() subscribes at once; await polls completions while idling the main looper, and
        // then exactly one value must have arrived.
        TestObserver<RequestTransListRs> observer = TicketApi.fetchTransList("").test();
        await("completion", 5000, () -> observer.completions() > 0);
        assertEquals(1, observer.valueCount());
    }

    @Test
    public void requestExcessFareSendsBleFieldsAndStoresNewIndustryData() throws Exception {
        init("u5");
        TicketServer.User user = TicketServer.user("u5");
        // Read before the request, so the expected BLE time is built from the server's value for
        // this user.
        long handleDate = user.handleDate;
        HashMap<String, Object> params = params("u5");
        params.put("excessFareType", "01");
        params.put("upgradeStationCode", "0102");
        Results results = new Results();
        CCMTicketCode.requestExcessFare(activity, params, results);
        await("excess fare", 5000, () -> !results.codes.isEmpty());

        assertEquals("excess fare accepted", results.maps.get(0).get("retMsg"));
        // The last entry in the server's list is the request this test just sent.
        Map<String, String> sent = TicketServer.EXCESS_FARES.get(TicketServer.EXCESS_FARES.size() - 1);
        assertEquals("card-u5", sent.get("cardId"));
        assertEquals("1", sent.get("bleTikcetTransSeq"));
        assertEquals("05", sent.get("bleCardStatus"));
        assertEquals("0101FFFF", sent.get("bleTransDeviceCode"));
        // The expected bleTransDatetime counts handleDate seconds from the base stamp in the
        // default zone; 86400 seconds add one day to it.
        long base = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse("20000101000000").getTime();
        assertEquals(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(base + handleDate * 1000),
                sent.get("bleTransDatetime"));
        // Only the first 22 hex digits are compared, as in the fetch test, so the fields after
        // them may differ.
        assertEquals(user.industryData().substring(0, 22), stored("local_industry").substring(0, 22));
        assertTrue(stored("local_ble_data").startsWith("040102"));
    }

    @Test
    public void pushStoresIndustryDataAndDropsExpiredData() throws Exception {
        init("u6");
        TicketServer.User user = TicketServer.user("u6");
        user.qrStatus = "04";
        user.transSeq = 2;
        // Built after qrStatus 04 and transSeq 2 are set, so the pushed data carries both; the
        // stored BLE data must then begin with 04 and end with 2 as eight hex digits.
        String pushed = user.industryData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("msgInfo", pushed);
        // The assertions follow at once, without await, so push must store its data before it
        // returns.
        CCMTicketCode.push(activity, params, new Results());

        assertEquals(pushed, stored("local_industry"));
        assertTrue(stored("local_ble_data").startsWith("04") && stored("local_ble_data").endsWith("00000002"));

        // Data pushed after expiry must be ignored; the store keeps the first pushed value.
        user.idsLife = -60;
        params.put("msgInfo", user.industryData());
        CCMTicketCode.push(activity, params, new Results());
        assertEquals(pushed, stored("local_industry"));
    }

    /** An entry gate (station 0102, device 0007) in reach, advertising the user's entry. */
    public static void gateNearby(TicketServer.User user) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The payload holds station and device as two shorts, the low 32 bits of the hex
        // itpUserId, 0x04, then 2 and 0 as shorts: 13 bytes, zero-padded to 22. The (int) cast
        // keeps ids above 7FFFFFFF in four bytes.
        byte[] payload = ByteBuffer.allocate(22).putShort((short) 0x0102).putShort((short) 0x0007)
                .putInt((int) Long.parseLong(user.itpUserId, 16)).put((byte) 0x04).putShort((short) 2).putShort((short) 0)
                .array();
        // 30 bytes: the 8 given bytes, then the 22-byte payload; 25 counts the three header bytes
        // after it plus the payload, 3 + 22.
        byte[] advert = ByteBuffer.allocate(30).put(new byte[]{3, 0x03, 0x0D, 0x18, 25, 0x16, 0x0D, 0x18}).put(payload).array();
        // The shadow scanner hands this result to scans the SDK starts; -50 is the RSSI.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(advert), -50, 0L));
    }

    @Test
    public void gateAdvertIsReportedAndAFailedReportIsKeptAndSentAgain() throws Exception {
        TicketServer.User user = TicketServer.user("u7");
        gateNearby(user);
        int reports = TicketServer.REPORTS.size();
        // Set after the reports are counted, so the test can require that the first report leaves
        // REPORTS unchanged and is kept in TicketDao.
        TicketServer.failReports = 1;

        init("u7");
        CCMTicketCode.fetch(activity, params("u7"), new Results());
        // One kept row in TicketDao with no new server report shows that the failed report was
        // stored to be sent again.
        await("kept report", 8000, () -> TicketDao.getInstance(activity).loadAll().size() == 1);
        assertEquals(reports, TicketServer.REPORTS.size());
        assertTrue(stored("local_ble_data").startsWith("040102"));

        // This wait needs both a new server report and an empty table, so sending again must also
        // remove the kept row.
        await("report sent again", 8000, () -> TicketServer.REPORTS.size() > reports
                && TicketDao.getInstance(activity).loadAll().isEmpty());
        Map<String, String> report = TicketServer.REPORTS.get(reports);
        assertEquals(user.ticketLogicNo, report.get("cardId"));
        assertEquals("01", report.get("trxType"));
        // The device code joins the station and device the advert carries, 0102 and 0007.
        assertEquals("01020007", report.get("handleDeviceCode"));
        assertEquals("05", report.get("lastTicketStatus"));
        assertEquals("市民广场", user.rides.get(0).get("entryStationName"));
    }

    @Test
    public void scanningStartsAgainAfterAGateAdvertCannotBeHandled() throws Exception {
        TicketServer.User user = TicketServer.user("u8");
        gateNearby(user);
        int reports = TicketServer.REPORTS.size();
        init("u8");
        String workKey = stored("local_w_k");
        // The override removes the work key on the first callback only, before that result is
        // recorded, so codes is still empty at that point.
        Results results = new Results() {
            @Override
            public void onReceiveResult(int actionCode, HashMap<String, Object> parameters) {
                if (codes.isEmpty()) {
                    // the first code is shown, then its gate advert finds no work key
                    PrefsStore.remove(activity, "local_w_k");
                }
                super.onReceiveResult(actionCode, parameters);
            }
        };
        CCMTicketCode.fetch(activity, params("u8"), results);
        // Waits for the PostPayBLEManager log with a NullPointerException, the sign that the
        // advert was handled without the key; no report may follow it.
        await("advert handled without the work key", 8000, () -> ShadowLog.getLogsForTag("PostPayBLEManager").stream()
                .anyMatch(item -> item.throwable instanceof NullPointerException));
        assertEquals(reports, TicketServer.REPORTS.size());

        PrefsStore.putString(activity, "local_w_k", workKey);
        // With the key back, idleFor moves the main looper clock 15 s, so delayed tasks posted
        // there, such as the scan restart, run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await("report after the scan restarts", 8000, () -> TicketServer.REPORTS.size() > reports);
        assertEquals(user.ticketLogicNo, TicketServer.REPORTS.get(reports).get("cardId"));
    }

    @Test
    public void aKeptReportLoadsWithItsOvertimeAmount() {
        // A row stored through insertRecord must come back from loadAll with its overtime amount
        // unchanged; no server or init is involved.
        NotiAgmVerifyResultRq report = new NotiAgmVerifyResultRq();
        report.setHandleDateTime("20240101083000");
        report.setOvertimeAmount("300");
        TicketDao.getInstance(activity).insertRecord(report, "r");
        assertEquals("300", TicketDao.getInstance(activity).loadAll().get(0).getNotiAgmVerifyResultRq().getOvertimeAmount());
    }
}
