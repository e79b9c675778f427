/*
 * Declares the home screen's presenter and view roles. The view calls presenter methods to load
 * data or to navigate, and the presenter hands results back through the view's ...Success
 * callbacks, one callback for each kind of data.
 */
package com.raltelin.metro.home;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;
import com.raltelin.metro.entry.BannerRs;
import com.raltelin.metro.entry.NewsRs;
import com.raltelin.metro.entry.VersionRs;

import java.util.List;

public interface HomeContract {

    interface IPresenter extends IBasePresenter {

        void onMsgMenuClick();

        void getHomeData();

        void getMessageCount();

        void jump2WebActivity(String business);

        /**
         * This overload also passes the news id and title, for news detail pages.
         */
        void jump2WebActivity(String business, String newsId, String newsTitle);

        void jump2TicketRecord();

    }

    interface IHomeView extends IBaseView {

        /**
         * Each callback receives data that has already loaded; the type of each argument shows
         * which response entity it comes from.
         */
        void getBannerDataSuccess(List<BannerRs.BannerData> dataList);

        void getMessageCountSuccess(int messageCount);

        void getNoticeDataSuccess(List<NewsRs.NewsData> noticeList);

        void getVersionSuccess(VersionRs.VersionData data);

        void getTwoNewsDataSuccess(List<NewsRs.NewsData> dataList);

    }

}
