/*
 * Opens a page of the app's web site in a WebView, chosen by a business key in the launching
 * intent. onCreate makes the title bar's back button finish the screen, enables JavaScript and DOM
 * storage, and then asks pageTitle and pageUrl for what to show; both are protected and can be
 * overridden. They map the same key through two separate switches, in urlOf and titleOf. A missing
 * or unknown key gives no page, and an empty title unless a news title was passed. The back key
 * walks the WebView's history before leaving, and onDestroy destroys the WebView.
 */
package com.raltelin.metro.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltelin.metro.R;
import com.raltelin.metro.app.Constant;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.view.CustomTitleBar;

/**
 * Shows the app's web page for a business key (Constant.KEY_BUSINESS); the news pages also take
 * the news id and title (Constant.KEY_NEWS_ID, KEY_NEWS_TITLE).
 */
public class WebActivity extends BaseActivity {

    /**
     * Host of the app's pages; Constant's page paths are relative to it.
     */
    public static final String WEB_BASE_URL = System.getProperty("metro.web.url", "https://app.metro.example/");
    /**
     * The news detail page, with the news id appended.
     */
    public static final String NEWS_DETAIL_URL = WEB_BASE_URL + "html/page/detail.html?the_id=";

    /**
     * Set in onCreate and used by onBackPressed and onDestroy, which both expect it to be set.
     */
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {
                finish();
            }

            @Override
            public void onMenuClicked(View v) {
            }
        });
        mWebView = findViewById(R.id.web_view);
        // Settings are changed before any load, so the first page already gets them.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links open inside this screen rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());

        // The title is set whether or not a page is found.
        titleBar.setTitle(pageTitle());
        String url = pageUrl();
        // An unknown business key leaves the page blank.
        if (url != null) {
            // Loads the page built from the intent extras.
            mWebView.loadUrl(url);
        }
    }

    /** The title: the news title when one is given, else the business page's name. */
    protected String pageTitle() {
        String newsTitle = getIntent().getStringExtra(Constant.KEY_NEWS_TITLE);
        int titleRes = titleOf(getIntent().getStringExtra(Constant.KEY_BUSINESS));
        // A non-empty news title wins; otherwise a known key gives its string, and an unknown one
        // gives an empty string because getString cannot take the id 0.
        return !TextUtils.isEmpty(newsTitle) ? newsTitle : titleRes == 0 ? "" : getString(titleRes);
    }

    /** The page to show, or null for none. */
    protected String pageUrl() {
        // Either extra may be missing and so null; urlOf handles both cases.
        return urlOf(getIntent().getStringExtra(Constant.KEY_BUSINESS), getIntent().getStringExtra(Constant.KEY_NEWS_ID));
    }

    /**
     * The page for a business key, or null for an unknown key; a news id is passed as the_id.
     */
    public static String urlOf(String business, String newsId) {
        String path = null;
        // A switch on a null String throws, so a missing key is checked first.
        if (business != null) {
            switch (business) {
                case Constant.BUSINESS_ABOUT_US:
                    path = Constant.ABOUT_US_URL;
                    break;
                case Constant.BUSINESS_CUSTOMER_SERVICE:
                    path = Constant.CUSTOMER_SERVICE_URL;
                    break;
                case Constant.BUSINESS_HELP:
                    path = Constant.HELP_URL;
                    break;
                // Two keys share the first news list page, the third goes to a second list page,
                // and titleOf gives all three the same title.
                case Constant.BUSINESS_NEWS_LIST:
                case Constant.BUSINESS_NEWS_LIST_NEWS1:
                    path = Constant.NEWS_LIST_URL;
                    break;
                case Constant.BUSINESS_NEWS_LIST_NEWS2:
                    path = Constant.NEWS_LIST_URL2;
                    break;
                case Constant.BUSINESS_REGISTER:
                    path = Constant.RIDE_REGISTER_URL;
                    break;
                case Constant.BUSINESS_RIDE_GUIDE:
                    path = Constant.RIDE_GUIDE_URL;
                    break;
                case Constant.BUSINESS_USERAUTH:
                    path = Constant.USERAUTH_URL;
                    break;
                // Each bank key has its own page, while titleOf gives these and user auth one
                // shared title.
                case Constant.BUSINESS_BANKAUTH_RALTELIN:
                    path = Constant.BANKAUTH_URL_RALTELIN;
                    break;
                case Constant.BUSINESS_BANKAUTH_GUIZHOU:
                    path = Constant.BANKAUTH_URL_GUIZHOU;
                    break;
                default:
                    break;
            }
        }
        // A null or unknown key both end here with no page.
        if (path == null) {
            return null;
        }
        // With the help key and news id "42" this gives WEB_BASE_URL + HELP_URL + "?the_id=42";
        // with a null or empty id the query is left off.
        return TextUtils.isEmpty(newsId) ? WEB_BASE_URL + path : WEB_BASE_URL + path + "?the_id=" + newsId;
    }

    /**
     * Returns 0 for no title; its cases should stay in step with urlOf so that every key with a
     * page also has a title.
     */
    private static int titleOf(String business) {
        if (business == null) {
            return 0;
        }
        switch (business) {
            case Constant.BUSINESS_ABOUT_US:
                return R.string.web_title_about_us;
            case Constant.BUSINESS_CUSTOMER_SERVICE:
                return R.string.web_title_customer_service;
            case Constant.BUSINESS_HELP:
                return R.string.web_title_help;
            case Constant.BUSINESS_NEWS_LIST:
            case Constant.BUSINESS_NEWS_LIST_NEWS1:
            case Constant.BUSINESS_NEWS_LIST_NEWS2:
                return R.string.title_fragment_news;
            case Constant.BUSINESS_REGISTER:
                return R.string.web_title_register;
            case Constant.BUSINESS_RIDE_GUIDE:
                return R.string.web_title_ride_guide;
            case Constant.BUSINESS_USERAUTH:
            case Constant.BUSINESS_BANKAUTH_RALTELIN:
            case Constant.BUSINESS_BANKAUTH_GUIZHOU:
                return R.string.web_title_auth;
            default:
                return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first undoes link navigation within the WebView and leaves the screen only when
        // there is no history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView before the activity finishes its own teardown.
        mWebView.destroy();
        super.onDestroy();
    }
}
