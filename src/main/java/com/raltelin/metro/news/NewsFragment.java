/*
 * Shows the Constant.NEWS_TYPE_NEWS items in a pull-to-refresh RecyclerView. The presenter is made
 * in onCreate. The view is built and the first load asked for in onCreateView. Each pull-down asks
 * the presenter again, and it answers through getNewsListSuccess or getNewsListFailed. Both end
 * the refresh and set the empty hint. mNewsList is the list the adapter holds, so it is refilled
 * in place. A row tap goes back to the presenter, which opens the detail page.
 */
package com.raltelin.metro.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.app.Constant;
import com.raltelin.metro.base.BaseFragment;
import com.raltelin.metro.entry.NewsRs;
import com.raltelin.metro.view.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 资讯Tab: the daily news from the server, pulled down to refresh; a row opens its detail page.
 */
public class NewsFragment extends BaseFragment implements NewsContract.INewsView, NewsAdapter.OnItemClickListener {

    private View mRootView;
    private NewsPresenter mNewsPresenter;
    private NewsAdapter mNewsAdapter;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private RecyclerView rvNews;
    private TextView tvEmpty;
    /**
     * The adapter is given this very list in initView, so only clear and refill it; assigning a
     * new list would leave the adapter showing the old one.
     */
    private List<NewsRs.NewsData> mNewsList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewsPresenter = new NewsPresenter(mActivity, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Like the home tab, the view is built and the list requested once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_news, container, false);
            initView(mRootView);
            mNewsPresenter.getNewsList(Constant.NEWS_TYPE_NEWS);
        }
        return mRootView;
    }

    private void initView(View view) {
        CustomTitleBar titleBar = view.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.title_fragment_news);
        titleBar.showBackButton(false);
        tvEmpty = view.findViewById(R.id.tv_empty);
        rvNews = view.findViewById(R.id.rv_news);
        rvNews.setLayoutManager(new LinearLayoutManager(mActivity));
        mNewsAdapter = new NewsAdapter(mNewsList);
        mNewsAdapter.setOnItemClickListener(this);
        rvNews.setAdapter(mNewsAdapter);
        mPtrFrameLayout = view.findViewById(R.id.ptrFrame);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when rvNews is scrolled to its top; the check uses rvNews
                // rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rvNews, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mNewsPresenter.getNewsList(Constant.NEWS_TYPE_NEWS);
            }
        });
    }

    @Override
    public void getNewsListSuccess(List<NewsRs.NewsData> newsList) {
        // Both answers end the pull animation, so the header never stays open after a request.
        mPtrFrameLayout.refreshComplete();
        mNewsList.clear();
        mNewsList.addAll(newsList);
        mNewsAdapter.notifyDataSetChanged();
        tvEmpty.setVisibility(mNewsList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getNewsListFailed() {
        mPtrFrameLayout.refreshComplete();
        // A failed load keeps the items already shown; the empty hint appears only when the list
        // is still empty.
        tvEmpty.setVisibility(mNewsList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(NewsRs.NewsData item) {
        mNewsPresenter.jumpNewsDetail(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRootView = null;
        // The presenter hides its progress indicator and calls the gateway's onDispose.
        mNewsPresenter.onDestroy();
    }
}
