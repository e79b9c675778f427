/*
 * Loads a news list through NewsGateway and reports it to the view, with a progress indicator
 * shown while the request runs. It also starts NewsDetailActivity for a chosen item. NewsFragment
 * and OperateActivity each make their own instance and differ only in the news type they pass.
 */
package com.raltelin.metro.news;

import android.app.Activity;
import android.content.Intent;

import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.entry.NewsRs;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.web.WebActivity;

import java.util.ArrayList;

/**
 * 资讯列表P层
 */
public class NewsPresenter extends BasePresenter implements NewsContract.IPresenter {

    private Activity mActivity;
    private NewsContract.INewsView mView;
    private NewsGateway mNewsGateway;

    public NewsPresenter(Activity activity, NewsContract.INewsView view) {
        super(activity, view);
        this.mActivity = activity;
        this.mView = view;
        mNewsGateway = new NewsGateway(activity);
    }

    @Override
    public void getNewsList(String newsType) {
        showProgress();
        mNewsGateway.getNewsList(newsType, new OnHttpCallBack<NewsRs>() {
            @Override
            public void onSuccess(NewsRs newsRs) {
                dismissProgress();
                // A reply without results shows an empty list.
                mView.getNewsListSuccess(newsRs.getResults() == null
                        ? new ArrayList<NewsRs.NewsData>() : newsRs.getResults());
            }

            @Override
            public void onFailed(Throwable t) {
                dismissProgress();
                // The view is told first, so its refresh and empty hint are settled before
                // ExceptionManager handles the error.
                mView.getNewsListFailed();
                ExceptionManager.handlerException(mActivity, t);
            }
        });
    }

    @Override
    public void jumpNewsDetail(NewsRs.NewsData newsData) {
        Intent intent = new Intent(mActivity, NewsDetailActivity.class);
        // The page address is NEWS_DETAIL_URL followed by the item's id; title and desc are passed
        // too, for NewsDetailActivity's page title.
        intent.putExtra("url", WebActivity.NEWS_DETAIL_URL + newsData.getId());
        intent.putExtra("title", newsData.getTitle());
        intent.putExtra("desc", newsData.getDescription());
        mActivity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides a progress indicator left open by an unfinished request, then calls the gateway's
        // onDispose.
        dismissProgress();
        mNewsGateway.onDispose();
    }
}
