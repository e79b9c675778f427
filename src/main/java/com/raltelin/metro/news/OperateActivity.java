/*
 * Lists the Constant.NEWS_TYPE_NOTICE items with the same adapter and presenter as the news tab,
 * but with no pull-to-refresh. The list is requested once, in onCreate. The presenter answers
 * through getNewsListSuccess or getNewsListFailed, and a row tap asks it to open that item's
 * detail page. The title bar's back button finishes the screen; its menu button does nothing.
 */
package com.raltelin.metro.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.app.Constant;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.NewsRs;
import com.raltelin.metro.view.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营公告: the operating notices (news type "1") from the home shortcut; a row opens its page.
 */
public class OperateActivity extends BaseActivity implements NewsContract.INewsView, NewsAdapter.OnItemClickListener {

    private NewsPresenter mNewsPresenter;
    private NewsAdapter mNewsAdapter;
    private TextView tvEmpty;
    /**
     * The adapter is given this very list, so it is refilled in place rather than replaced.
     */
    private List<NewsRs.NewsData> mNoticeList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate);
        mNewsPresenter = new NewsPresenter(this, this);
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.title_activity_operate);
        titleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {
                finish();
            }

            @Override
            public void onMenuClicked(View v) {
            }
        });
        tvEmpty = findViewById(R.id.tv_empty);
        RecyclerView rvNotice = findViewById(R.id.rv_notice);
        rvNotice.setLayoutManager(new LinearLayoutManager(this));
        mNewsAdapter = new NewsAdapter(mNoticeList);
        mNewsAdapter.setOnItemClickListener(this);
        rvNotice.setAdapter(mNewsAdapter);
        // Requested after the adapter is attached, so the reply finds the adapter already in
        // place.
        mNewsPresenter.getNewsList(Constant.NEWS_TYPE_NOTICE);
    }

    @Override
    public void getNewsListSuccess(List<NewsRs.NewsData> newsList) {
        mNoticeList.clear();
        mNoticeList.addAll(newsList);
        mNewsAdapter.notifyDataSetChanged();
        tvEmpty.setVisibility(mNoticeList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getNewsListFailed() {
        // A failed load keeps whatever is shown; the empty hint appears only when nothing has
        // loaded.
        tvEmpty.setVisibility(mNoticeList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(NewsRs.NewsData item) {
        mNewsPresenter.jumpNewsDetail(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter hide its progress indicator and call its gateway's onDispose.
        mNewsPresenter.onDestroy();
    }
}
