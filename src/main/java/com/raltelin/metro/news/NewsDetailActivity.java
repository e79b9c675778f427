package com.raltelin.metro.news;

import android.text.TextUtils;

import com.raltelin.metro.web.WebActivity;

/**
 * 资讯详情: shows the page at the "url" extra; the "title" extra (or else "desc") names it.
 */
public class NewsDetailActivity extends WebActivity {

    @Override
    protected String pageTitle() {
        String title = getIntent().getStringExtra("title");
        String desc = getIntent().getStringExtra("desc");
        return TextUtils.isEmpty(title) ? (desc == null ? "" : desc) : title;
    }

    @Override
    protected String pageUrl() {
        String url = getIntent().getStringExtra("url");
        return TextUtils.isEmpty(url) ? null : url;
    }
}
