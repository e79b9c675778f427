/*
 * Issues the home screen's network requests through HomeGatewayService and reports results to an
 * OnHttpCallBack through BaseGateway's success and failure handlers. getVersion makes one version
 * request. getHomeData runs five requests together and merges their results into one HomeRs. Each
 * subscription is passed to addDisposable.
 */
package com.raltelin.metro.home;

import android.content.Context;

import com.raltelin.metro.entry.BannerRs;
import com.raltelin.metro.entry.HomeRs;
import com.raltelin.metro.entry.MessageCountRs;
import com.raltelin.metro.entry.NewsRs;
import com.raltelin.metro.entry.VersionRs;
import com.raltelin.metro.http.BaseGateway;
import com.raltelin.metro.http.BaseGatewayService;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.request.RequestParamsUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function5;

import java.util.Map;

public class HomeGateway extends BaseGateway {
    private static final String TAG = HomeGateway.class.getSimpleName();

    /**
     * Used to build each request's fixed parameter map.
     */
    private Context mContext;

    public HomeGateway(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 获取版本
     *
     * @param callBack
     */
    public void getVersion(final OnHttpCallBack<VersionRs> callBack) {
        // A fresh fixed map for this request, with type set before addSign so the map given to
        // addSign already contains it.
        Map<String, String> params = RequestParamsUtil.getFixParams(mContext);
        params.put("type", "0");
        addDisposable(
                HomeGatewayService.getVersion(RequestParamsUtil.addSign(params))
                        .subscribe(new Consumer<VersionRs>() {
                            @Override
                            public void accept(VersionRs versionRs) throws Exception {
                                handleSuccessConsumer(versionRs, callBack);
                            }
                        }, handleFailureConsumer(callBack))
        );
    }

    /**
     * 获取首页数据
     *
     * @param article
     * @param callBack
     */
    public void getHomeData(String article, String TwoArticle, final OnHttpCallBack<HomeRs> callBack) {
        // Each request builds its own fixed map, so the extra fields of one request (type,
        // newsType) never end up in another's parameters.
        Map<String, String> versionMap = RequestParamsUtil.getFixParams(mContext);
        versionMap.put("type", "0");
        Observable<VersionRs> versionObservable = HomeGatewayService
                .getVersion(RequestParamsUtil.addSign(versionMap));

        Observable<BannerRs> bannerObservable = HomeGatewayService
                .getBannerList(RequestParamsUtil.addSign(RequestParamsUtil.getFixParams(mContext)));

        Map<String, String> newsMap = RequestParamsUtil.getFixParams(mContext);
        newsMap.put("newsType", article);
        Observable<NewsRs> newsObservable = HomeGatewayService
                .getNewsList(RequestParamsUtil.addSign(newsMap));

        Map<String, String> TwonewsMap = RequestParamsUtil.getFixParams(mContext);
        TwonewsMap.put("newsType", TwoArticle);
        Observable<NewsRs> TwonewsObservable = HomeGatewayService
                .getNewsList(RequestParamsUtil.addSign(TwonewsMap));

        Observable<MessageCountRs> messageObservable = BaseGatewayService
                .getMessageCount(RequestParamsUtil.addSign(RequestParamsUtil.getFixParams(mContext)));

        // zip waits for one response from each of the five requests and emits a single HomeRs.
        // article and TwoArticle arrive as newsRs and newsRs2, in that order. If any request
        // fails, the combined stream errors once and handleFailureConsumer receives it, so the
        // callback never gets partial data.
        addDisposable(Observable
                .zip(versionObservable, bannerObservable, newsObservable, TwonewsObservable, messageObservable, new Function5<VersionRs, BannerRs, NewsRs, NewsRs, MessageCountRs, HomeRs>() {
                    @Override
                    public HomeRs apply(VersionRs versionRs, BannerRs bannerRs, NewsRs newsRs, NewsRs newsRs2, MessageCountRs messageCountRs) {
                        HomeRs homeRs = new HomeRs();
                        homeRs.setVersionRs(versionRs);
                        homeRs.setBannerRs(bannerRs);
                        homeRs.setNewsRs(newsRs);
                        homeRs.setTwoNewsRs(newsRs2);
                        homeRs.setMessageCountRs(messageCountRs);
                        return homeRs;
                    }
                })
                .subscribe(new Consumer<HomeRs>() {
                    @Override
                    public void accept(HomeRs homeRs) {
                        handleSuccessConsumer(homeRs, callBack);
                    }
                }, handleFailureConsumer(callBack)));

    }

}
