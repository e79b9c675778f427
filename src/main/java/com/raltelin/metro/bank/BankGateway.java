/*
 * Sends three bank requests: the channel list, an SMS code for card binding, and contract signing.
 * Each method starts from the fixed parameters of RequestParamsUtil.getFixParams and adds its own
 * fields. It then passes the map through addSign, subscribes to the matching BankGatewayService
 * observable, and registers the subscription with addDisposable. Success and failure reach the
 * caller's OnHttpCallBack through the inherited handleSuccessConsumer and handleFailureConsumer.
 */
package com.raltelin.metro.bank;

import android.content.Context;

import com.raltelin.metro.entry.PayWayRs;
import com.raltelin.metro.entry.SignBankAuthCodeRs;
import com.raltelin.metro.entry.SignContractRs;
import com.raltelin.metro.http.BaseGateway;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.request.RequestParamsUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

/**************************************************
 * 说    明：绑定银行卡、查询所有签约渠道。
 **************************************************/
public class BankGateway extends BaseGateway {
    private Context mContext;

    public BankGateway(Context context) {
        super(context);
        mContext = context;
    }

    public void getPayWays(final OnHttpCallBack<PayWayRs> callBack) {
        // The channel query sends only the fixed parameters, with no user data.
        Map<String, String> conditionMap = RequestParamsUtil.getFixParams(mContext);
        addDisposable(BankGatewayService.getPayWays(RequestParamsUtil.addSign(conditionMap)).subscribe(new Consumer<PayWayRs>() {
            @Override
            public void accept(final PayWayRs data) throws Exception {
                // Success goes through handleSuccessConsumer rather than straight to
                // callBack.onSuccess; errors go to the consumer that handleFailureConsumer builds
                // for the same callback.
                handleSuccessConsumer(data, callBack);
            }
        }, handleFailureConsumer(callBack)));
    }

    public void sendAuthCodeForSignBank(String userName, String certNo, String mobile, String bankCardNo, String paymentVendor, final OnHttpCallBack<SignBankAuthCodeRs> callBack) {
        Map<String, String> conditionMap = RequestParamsUtil.getFixParams(mContext);
        // These keys differ from signContract, which sends the same caller arguments as name,
        // cardId and bankMobile.
        conditionMap.put("userName", userName);
        conditionMap.put("certNo", certNo);
        conditionMap.put("mobile", mobile);
        conditionMap.put("bankCardNo", bankCardNo);
        conditionMap.put("paymentVendor", paymentVendor);

        // All fields are put before addSign is called, so the map it receives already holds them.
        addDisposable(BankGatewayService.sendMessageForSignBank(RequestParamsUtil.addSign(conditionMap)).subscribe(new Consumer<SignBankAuthCodeRs>() {
            @Override
            public void accept(final SignBankAuthCodeRs data) throws Exception {
                handleSuccessConsumer(data, callBack);
            }
        }, handleFailureConsumer(callBack)));
    }

    public void signContract(String userName, String certNo, String mobile, String msgCode, String paymentVendor, final OnHttpCallBack<SignContractRs> callBack) {
        Map<String, String> conditionMap = RequestParamsUtil.getFixParams(mContext);
        conditionMap.put("name", userName);
        conditionMap.put("cardId", certNo);
        conditionMap.put("bankMobile", mobile);
        conditionMap.put("smsValidationCode", msgCode);
        conditionMap.put("paymentVendor", paymentVendor);

        addDisposable(BankGatewayService.signContract(RequestParamsUtil.addSign(conditionMap)).subscribe(new Consumer<SignContractRs>() {
            @Override
            public void accept(final SignContractRs result) throws Exception {
                handleSuccessConsumer(result, callBack);
            }
        }, handleFailureConsumer(callBack)));
    }
}
