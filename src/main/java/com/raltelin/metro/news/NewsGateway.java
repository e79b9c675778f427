/*
 * Requests one news type from the server. The fixed request parameters plus newsType are signed
 * and sent through HomeGatewayService, and BaseGateway's success and failure handlers pass the
 * reply to the caller's callback.
 */
package com.raltelin.metro.news;

import android.content.Context;

import com.raltelin.metro.entry.NewsRs;
import com.raltelin.metro.home.HomeGatewayService;
import com.raltelin.metro.http.BaseGateway;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.request.RequestParamsUtil;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class NewsGateway extends BaseGateway {

    public NewsGateway(Context context) {
        super(context);
    }

    /**
     * 获取新闻列表
     *
     * @param newsType Constant.NEWS_TYPE_*
     */
    public void getNewsList(String newsType, final OnHttpCallBack<NewsRs> callBack) {
        Map<String, String> params = RequestParamsUtil.getFixParams(mContext);
        params.put("newsType", newsType);
        // addSign runs after newsType is put in, so that parameter is part of what gets signed.
        addDisposable(HomeGatewayService.getNewsList(RequestParamsUtil.addSign(params))
                .subscribe(new Consumer<NewsRs>() {
                    @Override
                    public void accept(NewsRs newsRs) throws Exception {
                        handleSuccessConsumer(newsRs, callBack);
                    }
                }, handleFailureConsumer(callBack)));
    }
}
