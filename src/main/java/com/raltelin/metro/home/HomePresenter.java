/*
 * Loads the home screen's data in one combined gateway request and hands each part (version,
 * banners, notices, latest news, unread message count) to the view, skipping any part that is
 * missing or empty. The other methods open screens. Web pages and news details open directly. Ride
 * records and the message center go through a UserManager login check, whose callback does the
 * navigation. showProgress and dismissProgress from BasePresenter bracket the combined request,
 * and onDestroy dismisses progress and disposes the gateway.
 */
package com.raltelin.metro.home;

import android.app.Activity;
import android.content.Intent;

import com.raltelin.metro.app.AppNavigator;
import com.raltelin.metro.app.Constant;
import com.raltelin.metro.app.UserManager;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.entry.BannerRs;
import com.raltelin.metro.entry.HomeRs;
import com.raltelin.metro.entry.MessageCountRs;
import com.raltelin.metro.entry.NewsRs;
import com.raltelin.metro.entry.VersionRs;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.login.LoginCallBack;
import com.raltelin.metro.message.MessageActivity;
import com.raltelin.metro.news.NewsDetailActivity;
import com.raltelin.metro.web.WebActivity;
import com.raltelin.metro.preference.MPreference;

import java.util.List;

/**
 * 首页P层
 */
public class HomePresenter extends BasePresenter implements HomeContract.IPresenter{

    private String TAG = HomePresenter.class.getSimpleName();
    private Activity mActivity;
    private HomeContract.IHomeView mView;
    private HomeGateway mHomeGateway;

    public HomePresenter(Activity activity, HomeContract.IHomeView view) {
        super(activity, view);
        this.mActivity = activity;
        this.mView = view;
        // Each presenter builds its own HomeGateway, which onDestroy later releases.
        mHomeGateway = new HomeGateway(activity);
    }

    @Override
    public void getHomeData() {
        // The progress shown here is dismissed on success, after every part has been dispatched,
        // and on failure.
        showProgress();
        mHomeGateway.getHomeData(Constant.NEWS_TYPE_NOTICE, Constant.NEWS_TYPE_NEWS, new OnHttpCallBack<HomeRs>() {
            @Override
            public void onSuccess(HomeRs homeRs) {
                // A null response dispatches nothing but still falls through to dismissProgress.
                if (homeRs != null) {
                    //获取版本信息
                    VersionRs versionRs = homeRs.getVersionRs();
                    if (versionRs != null && versionRs.getResults() != null && versionRs.getResults() != null) {
                        mView.getVersionSuccess(versionRs.getResults());
                    }
                    //获取轮播图
                    BannerRs bannerRs=  homeRs.getBannerRs();
                    // Each part is checked on its own, so a missing or empty part does not stop
                    // the others from reaching the view.
                    if(bannerRs !=null && bannerRs.getResults()!=null && !bannerRs.getResults().isEmpty()){
                        mView.getBannerDataSuccess(bannerRs.getResults());
                    }
                    //公告数据
                    NewsRs noticeRs=  homeRs.getNewsRs();
                    if(noticeRs !=null&& noticeRs.getResults()!=null && !noticeRs.getResults().isEmpty()){
                        mView.getNoticeDataSuccess(noticeRs.getResults());
                    }
                    //最新新闻
                    NewsRs newsRs = homeRs.getTwoNewsRs();
                    if(newsRs !=null && newsRs.getResults()!=null && !newsRs.getResults().isEmpty()){
                        // The view receives at most two items. With five results, subList(0, 2)
                        // passes the first two; with one result, the whole list is passed.
                        if(newsRs.getResults().size()>=2){
                            List<NewsRs.NewsData> newsList =newsRs.getResults().subList(0,2);
                            mView.getTwoNewsDataSuccess(newsList);
                        }else{
                            mView.getTwoNewsDataSuccess(newsRs.getResults());
                        }
                    }
                    //获取信息中心的未读消息数
                    MessageCountRs messageCountRs = homeRs.getMessageCountRs();
                    // The unread count is forwarded only when the nested response reports code 0.
                    if (messageCountRs != null && messageCountRs.getCode() == 0) {
                        mView.getMessageCountSuccess(homeRs.getMessageCountRs().getResults().getCount());
                    }
                }
                dismissProgress();
            }

            @Override
            public void onFailed(Throwable t) {
                dismissProgress();
                // The progress indicator is dismissed before the error is handed to
                // ExceptionManager with the activity.
                ExceptionManager.handlerException(mActivity, t);
            }
        });
    }

    /**
     * 跳转到网页
     * @param business
     */
    @Override
    public void jump2WebActivity(String business) {
        AppNavigator.jump2Web(mActivity, business);
    }
    @Override
    public void jump2WebActivity(String business,String newsId,String newsTitle) {
        AppNavigator.jump2Web(mActivity, business, newsId,newsTitle);
    }

    /**
     * 资讯详情
     * @param newsData
     */
    public void jumpNewsDetail(NewsRs.NewsData newsData){
        Intent intent = new Intent(mActivity,NewsDetailActivity.class);
        // The detail URL is NEWS_DETAIL_URL with the item's id appended; the title and description
        // travel as extras.
        intent.putExtra("url",WebActivity.NEWS_DETAIL_URL+newsData.getId());
        intent.putExtra("title",newsData.getTitle());
        intent.putExtra("desc",newsData.getDescription());
        mActivity.startActivity(intent);
    }

    /**
     * 乘车记录
     */
    @Override
    public void jump2TicketRecord() {
        //检查用户是否已经登录，如果已经登录，跳转到乘车记录界面，否则就登录
        LoginCallBack loginCallBack = new LoginCallBack() {
            @Override
            public void userLogined() {
                AppNavigator.startActivity(mActivity ,RideRecordActivity.class);
            }
        };
        // Navigation runs only inside userLogined, and the action constant travels with the
        // callback to UserManager. onMsgMenuClick follows the same pattern with
        // ACTIVITY_ACTION_NEWS.
        UserManager.getInstance().isLogined(mActivity, loginCallBack, Constant.ACTIVITY_ACTION_TICKET_RECORD);
    }

    /**
     * 获取首页消息数量
     */
    @Override
    public void getMessageCount() {
        // No request is made unless the stored login status is true; otherwise the view keeps its
        // previous count.
        if (MPreference.getLoginStatus(mActivity)) {
            mHomeGateway.getMessageCount(new OnHttpCallBack<MessageCountRs>() {
                @Override
                public void onSuccess(MessageCountRs messageCountRs) {
                    // Here the count is forwarded whenever the response is non-null, without the
                    // code check used in getHomeData.
                    if (messageCountRs != null) {
                        mView.getMessageCountSuccess(messageCountRs.getResults().getCount());
                    }
                }

                @Override
                public void onFailed(Throwable t) {
                    // This request never shows progress, so failure only passes the error to
                    // ExceptionManager.
                    ExceptionManager.handlerException(mActivity, t);
                }
            });
        }
    }

    /**
     * 消息中心
     */
    @Override
    public void onMsgMenuClick() {
        LoginCallBack loginCallBack = new LoginCallBack() {
            @Override
            public void userLogined() {
                AppNavigator.startActivity(mActivity, MessageActivity.class);
            }
        };
        UserManager.getInstance().isLogined(mActivity, loginCallBack, Constant.ACTIVITY_ACTION_NEWS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Progress is dismissed in case getHomeData is still running, and the gateway is released
        // through onDispose.
        dismissProgress();
        if (mHomeGateway != null) {
            mHomeGateway.onDispose();
        }
    }
}
