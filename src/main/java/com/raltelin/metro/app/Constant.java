/*
 * Shared constants used across the app. They cover intent-extra keys, business identifiers passed
 * to the web screen, relative page paths, tab indices, news-type codes, activity action codes and
 * activity request codes. AppNavigator reads KEY_BUSINESS, KEY_NEWS_ID and KEY_NEWS_TITLE when it
 * starts WebActivity.
 */
package com.raltelin.metro.app;

public class Constant {

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String REDIRECT_URL = "http://www.sina.com";
    /**
     * The scope list is one comma-separated string built by concatenation. Each joined piece must
     * keep its trailing comma, or two scopes run together.
     */
    public static final String SCOPE = "email,direct_messages_read," +
            "direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";

    /**
     * Action codes are the distinct values 1 to 3, so a receiver can tell apart which flow
     * triggered it.
     */
    public static final int ACTIVITY_ACTION_TICKET_RECORD = 0x01;          // 车票记录动作
    public static final int ACTIVITY_ACTION_NEWS = 0x02;                   // 资讯中心动作
    public static final int ACTIVITY_ACTION_REGISTER = 0x03;               // 注册动作

    /**
     * Tab indices run from 0 to 4 without gaps, in display order from home to mine.
     */
    public static final int INDEX_TAB_HOME = 0;                             // 首页
    public static final int INDEX_TAB_NEWS = 1;                             // 新闻
    public static final int INDEX_TAB_QRCODE_TICKET = 2;                    // 乘车码
    public static final int INDEX_TAB_STATION = 3;                          // 车站
    public static final int INDEX_TAB_MINE = 4;                             // 我的
    /**
     * These keys name intent extras. A change here must match on both the sending and the reading
     * side, or the extra reads back as missing.
     */
    public static final String KEY_BUSINESS = "business";                   // 启动网页的业务标识
    public static final String KEY_NEWS_ID = "newsId";                      // 新闻ID
    public static final String KEY_NEWS_TITLE = "newsTitle";                // 新闻标题

    /**
     * News types are strings "1" to "3", not ints, so they are compared as text.
     */
    public static final String NEWS_TYPE_NOTICE = "1";                      // 通知
    public static final String NEWS_TYPE_ACTIVITY = "2";                    // 活动
    public static final String NEWS_TYPE_NEWS = "3";                        // 日常新闻

    public static final String KEY_WEB_URL = "web_url";                     // Web页的url
    /**
     * Business identifiers are plain strings placed under KEY_BUSINESS, and each must be unique to
     * tell the pages apart.
     */
    public static final String BUSINESS_ABOUT_US = "aboutUs";               // 我的 - 关于我们
    public static final String BUSINESS_CUSTOMER_SERVICE = "customService"; // 我的 - 在线客服
    public static final String BUSINESS_HELP = "help";                      // 我的 - 帮助
    public static final String BUSINESS_NEWS_LIST = "newsList";             // 资讯中心 - 列表
    public static final String BUSINESS_NEWS_LIST_NEWS1 = "newsListNews1";  // 资讯中心 - 列表新闻详情
    public static final String BUSINESS_NEWS_LIST_NEWS2 = "newsListNews2";  // 资讯中心 - 列表新闻详情
    public static final String BUSINESS_REGISTER = "register";               // 乘车码 - 注册类
    public static final String BUSINESS_RIDE_GUIDE = "businessRideGuide";   // 首页 - 乘车指南
    public static final String BUSINESS_USERAUTH = "userAuth";               // 首页 - 货运平台平台用户授权
    public static final String BUSINESS_BANKAUTH_RALTELIN = "bankAuth_gy";   // 首页 - 银联交通平台用户授权
    public static final String BUSINESS_BANKAUTH_GUIZHOU = "bankAuth_gz";   // 首页 - 银联交通平台用户授权

    /**
     * Page paths are relative with no leading slash, so they only work once joined to a base
     * address.
     */
    public static final String ABOUT_US_URL = "html/page/about.html";                   // 关于我们
    public static final String CUSTOMER_SERVICE_URL = "html/page/service1.html";        // 在线客服
    public static final String HELP_URL = "html/page/help.html";                        // 帮助
    public static final String NEWS_LIST_URL = "html/page/list.html";                   // 资讯资讯
    public static final String NEWS_LIST_URL2 = "html/page/manage.html";                // 资讯资讯
    public static final String RIDE_REGISTER_URL = "html/page/agree.html";              // 注册页
    public static final String RIDE_GUIDE_URL = "html/page/guide.html";                 // 乘车指南
    public static final String USERAUTH_URL = "html/page/agreeUser.html";    // 货运平台授权页
    public static final String BANKAUTH_URL_RALTELIN = "html/page/agreeBank.html";   // 银联授权页（贵阳通）
    public static final String BANKAUTH_URL_GUIZHOU = "html/page/agreeGuizhou.html";// 银联授权页（贵州通）

    public static final String KEY_STATION_CODE = "stationCode";
    public static final String KEY_STATION_ENTRANCE_DATA = "stationEntranceData";
    public static final String KEY_ALBUMS_DATA = "albums_data"; // 选择相册中一张图片传递回来的数据

    // app升级方式 0为弹窗提示  1为强制提示
    public static final String APP_UPDATE_FORCE = "0";


    /**
     * Request codes 100 to 102 must stay distinct, because they are what tells the photo, album
     * and crop results apart when they come back.
     */
    public final static int REQUEST_CODE_TAKE_PHOTO = 100;
    public final static int REQUEST_CODE_ALBUMS = 101;
    public final static int REQUEST_CODE_CROP_PHOTO = 102;
}
