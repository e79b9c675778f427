/*
 * Stands in for the main API routes of the home tab and the message centre:
 *   account/getVersion      the current release of the app type asked for ("type", "0" is Android),
 *                           from VERSIONS; a test raises it with release(...) (UpdateUtil prompts
 *                           when versionNum is above the app's versionCode, 1).
 *   account/getPicList      the released home banners (PICTURES, addPicture).
 *   account/getNewsList     the news of one newsType ("1" notices, "2" activities, "3" news),
 *                           newest first (NEWS, addNews).
 *   account/getMessageCount the logged-in user's unread messages (0 without a user).
 *   account/getMessageList  the logged-in user's messages, newest first (addMessage).
 *   account/modifyMessage   marks all of the user's messages read, so the count falls to 0.
 * It also serves the app's web pages (metro.web.url: html/page/*.html, each a plain page with its
 * title) and the banner pictures, each a plain picture of one colour.
 */
package com.raltelin.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class HomeApi {

    /** A release as VersionRs.VersionData names it. */
    public static final class Version {
        public String versionNum;
        public String versionName;
        public String url;
        public String isForce;
        public String content;
    }

    /** One message of a user; read is kept here and not sent. */
    public static final class Message {
        public String id;
        public String title;
        public String summary;
        public String content;
        public String updateDate;
        transient boolean read;
    }

    /** The current release per app type. */
    public static final Map<String, Version> VERSIONS = new ConcurrentHashMap<>();
    /** The banners, in order; each: id, title, pic, picType, url, releaseStatus. */
    public static final List<Map<String, String>> PICTURES = new CopyOnWriteArrayList<>();
    /** The news, newest first; each: id, newsType, title, description, pic. */
    public static final List<Map<String, String>> NEWS = new CopyOnWriteArrayList<>();
    /** Each user's messages (by mobile), newest first. */
    public static final Map<String, List<Message>> MESSAGES = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    private HomeApi() {
    }

    /** Makes this the current Android release (type "0"); isForce as the app reads it. */
    public static Version release(int versionNum, String versionName, String isForce, String url, String content) {
        Version v = new Version();
        v.versionNum = String.valueOf(versionNum);
        v.versionName = versionName;
        v.isForce = isForce;
        v.url = url;
        v.content = content;
        VERSIONS.put("0", v);
        return v;
    }

    /** Adds a released banner at the end and returns its id. */
    public static String addPicture(String title, String pic, String url) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("id", String.valueOf(IDS.incrementAndGet()));
        p.put("title", title);
        p.put("pic", pic);
        p.put("picType", "1");
        p.put("url", url);
        p.put("releaseStatus", "1");
        PICTURES.add(p);
        return p.get("id");
    }

    /** Adds a news item at the top of its type's list and returns its id. */
    public static String addNews(String newsType, String title, String description) {
        Map<String, String> news = new LinkedHashMap<>();
        news.put("id", String.valueOf(IDS.incrementAndGet()));
        news.put("newsType", newsType);
        news.put("title", title);
        news.put("description", description);
        news.put("pic", "");
        NEWS.add(0, news);
        return news.get("id");
    }

    /** The news of one type, newest first. */
    public static List<Map<String, String>> newsOf(String newsType) {
        List<Map<String, String>> results = new ArrayList<>();
        for (Map<String, String> news : NEWS) {
            if (newsType.equals(news.get("newsType"))) {
                results.add(news);
            }
        }
        return results;
    }

    /** Gives the user (by mobile) a new unread message, dated now. */
    public static Message addMessage(String mobile, String title, String summary, String content) {
        Message m = new Message();
        m.id = String.valueOf(IDS.incrementAndGet());
        m.title = title;
        m.summary = summary;
        m.content = content;
        m.updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        MESSAGES.computeIfAbsent(mobile, k -> new CopyOnWriteArrayList<>()).add(0, m);
        SessionApi.User user = SessionApi.USERS.get(mobile);
        if (user != null) {
            AccountApi.push(user.userId, "03", title);
        }
        return m;
    }

    /** The user's unread messages. */
    public static int unread(String mobile) {
        int n = 0;
        for (Message m : MESSAGES.getOrDefault(mobile, Collections.emptyList())) {
            n += m.read ? 0 : 1;
        }
        return n;
    }

    /** The app's pages (Constant's html/page paths) with their titles. */
    private static final String[][] PAGES = {{"about", "关于我们"}, {"service1", "在线客服"}, {"help", "帮助"},
            {"list", "资讯"}, {"manage", "资讯"}, {"agree", "用户协议"}, {"guide", "乘车指南"},
            {"agreeUser", "授权协议"}, {"agreeBank", "授权协议"}, {"agreeGuizhou", "授权协议"}};

    private static StubServer.Response html(String title, String text) {
        String html = "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text
                + "</p></body></html>";
        return new StubServer.Response(200, "text/html; charset=utf-8",
                html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Serves a banner-sized PNG of one colour at the path. */
    private static void picture(StubServer s, String path, Color color) throws IOException {
        BufferedImage image = new BufferedImage(720, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        s.route(path, req -> new StubServer.Response(200, "image/png", png.toByteArray()));
    }

    static void register(StubServer s) throws IOException {
        if (VERSIONS.isEmpty()) {
            release(1, "1.0.0", "1", "", "");
        }
        if (PICTURES.isEmpty()) {
            addPicture("乘车码上线", s.baseUrl() + "pic/banner-1.png", s.baseUrl() + "html/page/guide.html");
            addPicture("文明乘车", s.baseUrl() + "pic/banner-2.png", s.baseUrl() + "html/page/help.html");
        }
        picture(s, "pic/banner-1.png", new Color(0x2E9E4F));
        picture(s, "pic/banner-2.png", new Color(0xF08A24));
        // the face-ride banner, on the face backend's web host (metro.face.web.url)
        picture(s, "assets/common/images/metro-banner.png", new Color(0x7B3FA0));
        for (String[] page : PAGES) {
            s.route("html/page/" + page[0] + ".html", req -> html(page[1], ""));
        }
        if (NEWS.isEmpty()) {
            addNews("1", "运营时间调整公告", "即日起首班车提前至6:30发车。");
            addNews("3", "地铁1号线客流创新高", "昨日全线网客运量再创新高。");
            addNews("3", "乘车码支持多家银行卡", "新增两家银行的代扣签约。");
            addNews("2", "乘车有礼活动", "使用乘车码乘车即可参与抽奖。");
        }
        // The news detail page the app opens in a WebView (metro.web.url), built from the kept news.
        s.route("html/page/detail.html", req -> {
            for (Map<String, String> news : NEWS) {
                if (news.get("id").equals(req.params.get("the_id"))) {
                    return html(news.get("title"), news.get("description"));
                }
            }
            return new StubServer.Response(404, "text/plain", new byte[0]);
        });
        s.route("account/getNewsList", AccountApi.form((req, token) -> {
            String type = req.params.get("newsType");
            if (type == null || type.isEmpty()) {
                return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "newsType is required", null);
            }
            return AccountApi.reply(AccountApi.CODE_OK, "success", SessionApi.results(newsOf(type)));
        }));
        s.route("account/getVersion", AccountApi.form((req, token) -> {
            String type = req.params.get("type");
            if (type == null || type.isEmpty()) {
                return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "type is required", null);
            }
            return AccountApi.reply(AccountApi.CODE_OK, "success", SessionApi.results(VERSIONS.get(type)));
        }));
        s.route("account/getPicList", AccountApi.form((req, token) -> {
            List<Map<String, String>> released = new ArrayList<>();
            for (Map<String, String> p : PICTURES) {
                if ("1".equals(p.get("releaseStatus"))) {
                    released.add(p);
                }
            }
            return AccountApi.reply(AccountApi.CODE_OK, "success", SessionApi.results(released));
        }));
        s.route("account/getMessageCount", AccountApi.form((req, token) -> {
            String mobile = AccountApi.userOf(token);
            int count = mobile == null ? 0 : unread(mobile);
            return AccountApi.reply(AccountApi.CODE_OK, "success",
                    SessionApi.results(Collections.singletonMap("count", count)));
        }));
        s.route("account/getMessageList", AccountApi.form((req, token) -> {
            String mobile = AccountApi.userOf(token);
            if (mobile == null) {
                return AccountApi.reply(AccountApi.CODE_RELOGIN, "not logged in", null);
            }
            return AccountApi.reply(AccountApi.CODE_OK, "success",
                    SessionApi.results(MESSAGES.getOrDefault(mobile, Collections.emptyList())));
        }));
        s.route("account/modifyMessage", AccountApi.form((req, token) -> {
            String mobile = AccountApi.userOf(token);
            if (mobile == null) {
                return AccountApi.reply(AccountApi.CODE_RELOGIN, "not logged in", null);
            }
            for (Message m : MESSAGES.getOrDefault(mobile, Collections.emptyList())) {
                m.read = true;
            }
            return AccountApi.reply(AccountApi.CODE_OK, "success", null);
        }));
    }
}
