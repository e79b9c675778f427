/*
 * Sends the pay-way requests used by the bank screens. Each public method starts from
 * RequestParamsUtil's fixed parameters for mContext and adds any bank fields. It replaces the map
 * with the result of addSign and subscribes to the matching PayWaysGatewayService observable.
 * Results and errors reach the caller's OnHttpCallBack through BaseGateway's handleSuccessConsumer
 * and handleFailureConsumer. Each subscription is passed to addDisposable. Bank fields are always
 * put before addSign is called, so the map handed to signing already holds them.
 */
package com.raltelin.metro.bank;

import android.content.Context;

import com.raltelin.metro.entry.ChangeChannleRs;
import com.raltelin.metro.entry.PayWayRs;
import com.raltelin.metro.http.BaseGateway;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.model.Response;
import com.raltelin.metro.http.request.RequestParamsUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class PayWaysGateway extends BaseGateway{

    public PayWaysGateway(Context context) {
        super(context);
    }

    public void getPayWayList(final OnHttpCallBack<PayWayRs> callBack) {

        // A fresh map from getFixParams is used for every call, so parameters from one request
        // never carry into the next.
        Map<String, String> map = RequestParamsUtil.getFixParams(mContext);

        // The map is reassigned to what addSign returns, and only that returned map reaches the
        // service.
        map = RequestParamsUtil.addSign(map);

        Disposable disposable = PayWaysGatewayService.getPayWayList(map)
                .subscribe(new Consumer<PayWayRs>() {
                    @Override
                    public void accept(@NonNull PayWayRs rs) throws Exception {
                        // The success path and the failure consumer both take the same callBack,
                        // so the caller learns the outcome through that one object.
                        handleSuccessConsumer(rs, callBack);
                    }
                }, handleFailureConsumer(callBack));

        // The subscription goes to the base class's disposable tracking instead of being dropped,
        // so it is managed together with the other requests of this gateway.
        addDisposable(disposable);
    }

    public void getChangePayWay(String bankCode, final OnHttpCallBack<ChangeChannleRs> callBack) {

        Map<String, String> map = RequestParamsUtil.getFixParams(mContext);

        // bankCode is the only field added on top of the fixed parameters for a channel change.
        map.put("bankCode", bankCode);

        map = RequestParamsUtil.addSign(map);

        Disposable disposable = PayWaysGatewayService.getChangePayWay(map)
                .subscribe(new Consumer<ChangeChannleRs>() {
                    @Override
                    public void accept(@NonNull ChangeChannleRs rs) throws Exception {
                        handleSuccessConsumer(rs, callBack);
                    }
                }, handleFailureConsumer(callBack));

        addDisposable(disposable);
    }
    /**
     * 解除支付渠道
     */
    public void RelievePayWay(PayWayRs.PayWayData payWayData, final OnHttpCallBack<Response> callBack) {
        Map<String, String> map = RequestParamsUtil.getFixParams(mContext);
        // Only bankCode from the chosen PayWayData is sent for the first termination request.
        map.put("bankCode", payWayData.getBankCode());
        map = RequestParamsUtil.addSign(map);
        Disposable disposable = PayWaysGatewayService
                .getRelievePayWay(map)
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(@NonNull Response response) throws Exception {
                        handleSuccessConsumer(response, callBack);
                    }
                }, handleFailureConsumer(callBack));

        addDisposable(disposable);
    }
    /**
     * 再次解除支付渠道
     */
    public void AgainRelievePayWay(PayWayRs.PayWayData payWayData, final OnHttpCallBack<Response> callBack) {
        Map<String, String> map = RequestParamsUtil.getFixParams(mContext);
        map.put("bankCode", payWayData.getBankCode());
        // The repeat termination also sends bankNo, so the server gets both the bank code and the
        // card number from the same PayWayData.
        map.put("bankNo", payWayData.getBankNo());
        map = RequestParamsUtil.addSign(map);
        Disposable disposable = PayWaysGatewayService
                .getAgainRelievePayWay(map)
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(@NonNull Response response) throws Exception {
                        handleSuccessConsumer(response, callBack);
                    }
                }, handleFailureConsumer(callBack));

        addDisposable(disposable);
    }
}
