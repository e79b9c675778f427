package com.raltelin.metro.news;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;
import com.raltelin.metro.entry.NewsRs;

import java.util.List;

/**
 * The news list (news tab) and the notice list (OperateActivity): the presenter loads one news
 * type from the server and opens a row's detail page.
 */
public interface NewsContract {

    interface IPresenter extends IBasePresenter {
        void getNewsList(String newsType);

        void jumpNewsDetail(NewsRs.NewsData newsData);
    }

    interface INewsView extends IBaseView {
        void getNewsListSuccess(List<NewsRs.NewsData> newsList);

        void getNewsListFailed();
    }
}
