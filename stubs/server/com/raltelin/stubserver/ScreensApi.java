/*
 * Stands in for the route the news screens call: account/getNewsList on the main API (the news of
 * one newsType, from the list held here). metroApi/switchFacePay lives in FaceApi, with the face
 * state it moves.
 */
package com.raltelin.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ScreensApi {

    /** face_state of an approved registration (face pay on) and of a removed one (off). */
    public static final int FACE_STATE_ON = 4;
    public static final int FACE_STATE_OFF = 5;

    /** The news the server holds, newest first; each: id, newsType, title, description, pic. */
    static final List<Map<String, String>> NEWS = new CopyOnWriteArrayList<>();

    private ScreensApi() {
    }

    /** Adds a news item at the top of its type's list and returns its id. */
    public static String addNews(String newsType, String title, String description) {
        String id = String.valueOf(NEWS.size() + 1);
        Map<String, String> news = new LinkedHashMap<>();
        news.put("id", id);
        news.put("newsType", newsType);
        news.put("title", title);
        news.put("description", description);
        news.put("pic", "");
        NEWS.add(0, news);
        return id;
    }

    static void register(StubServer s) {
        if (NEWS.isEmpty()) {
            addNews("1", "运营时间调整公告", "即日起首班车提前至6:30发车。");
            addNews("3", "地铁1号线客流创新高", "昨日全线网客运量再创新高。");
            addNews("3", "乘车码支持多家银行卡", "新增两家银行的代扣签约。");
            addNews("2", "乘车有礼活动", "使用乘车码乘车即可参与抽奖。");
        }
        s.route("account/getNewsList", AccountApi.form((req, token) -> {
            String type = req.params.get("newsType");
            if (type == null || type.isEmpty()) {
                return AccountApi.reply(AccountApi.CODE_PARAM_INVALID, "newsType is required", null);
            }
            List<Map<String, String>> results = new ArrayList<>();
            for (Map<String, String> news : NEWS) {
                if (type.equals(news.get("newsType"))) {
                    results.add(news);
                }
            }
            return AccountApi.reply(AccountApi.CODE_OK, "success",
                    java.util.Collections.<String, Object>singletonMap("results", results));
        }));
    }
}
