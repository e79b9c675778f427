/*
 * Stands in for the main API routes of the mine page and the profile screen, and for the file
 * hosts they load from:
 *   account/getUserInfo     the logged-in user (SessionApi.USERS).
 *   account/updateNikeName  sets the user's nickName (1 to 10 letters, digits, _ or CJK, as the
 *                           app's dialog allows).
 *   account/updatePhoto     multipart (image, token, timestamp; the app signs none of it): keeps
 *                           the picture, serves it back at a URL of its own and sets it as avatar.
 * The download host, a server of its own as a file host is (HEAD and Range requests answered as
 * a download client expects), serves at apkUrl(...):
 *   metro.apk  the app's own package as the build made it (target/resources.ap_, manifest
 *              package com.raltelin.metro), signed with the release key;
 *   other.apk  a package of another name (aapt from a bare manifest), same key.
 * The packages are signed on first request: keytool makes the release key, jarsigner signs.
 */
package com.raltelin.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class MineApi {

    public static final String APP_APK = "metro.apk";
    public static final String OTHER_APK = "other.apk";
    public static final String OTHER_PACKAGE = "com.raltelin.other";
    private static final String STORE_PASS = "stubrelease";
    private static final AtomicInteger UPLOADS = new AtomicInteger();
    private static File sKeyStore;
    private static HttpServer sFiles;
    private static final java.util.Map<String, byte[]> SIGNED = new java.util.concurrent.ConcurrentHashMap<>();

    private MineApi() {
    }

    static void register(StubServer s) {
        s.route("account/getUserInfo", AccountApi.form((req, token) -> {
            SessionApi.User user = SessionApi.userOf(token);
            return user == null ? AccountApi.reply(AccountApi.CODE_RELOGIN, "not logged in", null) : userReply(user);
        }));
        s.route("account/updateNikeName", AccountApi.form((req, token) -> {
            SessionApi.User user = SessionApi.userOf(token);
            if (user == null) {
                return AccountApi.reply(AccountApi.CODE_RELOGIN, "not logged in", null);
            }
            String name = req.params.get("nickName");
            if (name == null || !name.matches("[a-zA-Z0-9\\u4E00-\\u9FA5_]{1,10}")) {
                return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "invalid nickName", null);
            }
            user.nickName = name;
            return userReply(user);
        }));
        s.route("account/updatePhoto", req -> {
            String type = req.headers.getOrDefault("content-type", "");
            int b = type.indexOf("boundary=");
            if (!type.startsWith("multipart/form-data") || b < 0) {
                return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "multipart expected", null);
            }
            String body = new String(req.body, StandardCharsets.ISO_8859_1);
            String token = part(body, type.substring(b + 9), "token");
            String timestamp = part(body, type.substring(b + 9), "timestamp");
            String image = part(body, type.substring(b + 9), "image");
            if (token == null || !AccountApi.TOKENS.contains(token) || timestamp == null
                    || Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) > AccountApi.MAX_SKEW_MS) {
                return AccountApi.reply(AccountApi.CODE_RELOGIN, "token invalid", null);
            }
            SessionApi.User user = SessionApi.userOf(token);
            if (user == null) {
                return AccountApi.reply(AccountApi.CODE_RELOGIN, "not logged in", null);
            }
            // A JPEG or PNG only.
            if (image == null || !(image.startsWith("\u00ff\u00d8") || image.startsWith("\u0089PNG"))) {
                return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "image must be a picture", null);
            }
            byte[] picture = image.getBytes(StandardCharsets.ISO_8859_1);
            String path = "upload/avatar/" + user.userId + "-" + UPLOADS.incrementAndGet() + ".jpg";
            s.route(path, r -> new StubServer.Response(200, "image/jpeg", picture));
            user.avatar = s.baseUrl() + path;
            return userReply(user);
        });
    }

    /** The URL of a package on the download host, which starts on first use. */
    public static synchronized String apkUrl(String name) throws IOException {
        if (sFiles == null) {
            sFiles = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            sFiles.setExecutor(Executors.newCachedThreadPool());
            sFiles.createContext("/", MineApi::download);
            sFiles.start();
        }
        return "http://127.0.0.1:" + sFiles.getAddress().getPort() + "/" + name;
    }

    private static void download(HttpExchange exchange) throws IOException {
        byte[] file;
        try {
            String name = exchange.getRequestURI().getPath().substring(1);
            file = SIGNED.get(name);
            if (file == null && (APP_APK.equals(name) || OTHER_APK.equals(name))) {
                file = sign(APP_APK.equals(name) ? new File("target/resources.ap_") : otherPackage());
                SIGNED.put(name, file);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = file.length - 1;
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0]);
            to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            exchange.getResponseBody().write(file, from, to - from + 1);
        }
        exchange.close();
    }

    /** The release key's certificate (DER), as the installed app is signed with it. */
    public static synchronized byte[] releaseCertificate() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = Files.newInputStream(keyStore().toPath())) {
            store.load(in, STORE_PASS.toCharArray());
        }
        return store.getCertificate("release").getEncoded();
    }

    private static StubServer.Response userReply(SessionApi.User user) {
        return AccountApi.reply(AccountApi.CODE_OK, "success",
                SessionApi.results(Collections.singletonMap("appUser", user)));
    }

    /** The content of the form field of that name, or null. */
    private static String part(String body, String boundary, String name) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end > 0 && part.substring(0, end).contains("name=\"" + name + "\"")) {
                return part.substring(end + 4, part.length() - 2);
            }
        }
        return null;
    }

    private static byte[] sign(File unsigned) throws Exception {
        File signed = File.createTempFile("signed", ".apk");
        signed.deleteOnExit();
        Files.copy(unsigned.toPath(), signed.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        run(tool("jarsigner"), "-keystore", keyStore().getPath(), "-storepass", STORE_PASS,
                signed.getPath(), "release");
        return Files.readAllBytes(signed.toPath());
    }

    private static synchronized File keyStore() throws Exception {
        if (sKeyStore == null) {
            File store = File.createTempFile("release", ".p12");
            store.delete();
            store.deleteOnExit();
            run(tool("keytool"), "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
                    "-storepass", STORE_PASS, "-alias", "release", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=Metro Release");
            sKeyStore = store;
        }
        return sKeyStore;
    }

    private static File otherPackage() throws Exception {
        File dir = Files.createTempDirectory("other").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + OTHER_PACKAGE + "\" android:versionCode=\"2\"><application/></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        File out = new File(dir, "other.apk");
        run("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath());
        return out;
    }

    private static String tool(String name) {
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + name;
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = StubServer.readAll(p.getInputStream());
        if (p.waitFor() != 0) {
            throw new IOException(command[0] + ": " + new String(output, StandardCharsets.UTF_8));
        }
    }
}
