/*
 * Sends the two message requests. Each one builds the fixed request parameters, signs them,
 * subscribes to the observable from MessageGatewayService, and routes the result to the caller's
 * OnHttpCallBack through the base gateway's success and failure handlers. Each subscription is
 * registered with addDisposable so the base class keeps track of it.
 */
package com.raltelin.metro.message;

import android.content.Context;

import com.raltelin.metro.entry.MessageRs;
import com.raltelin.metro.entry.ModifyMessageRs;
import com.raltelin.metro.http.BaseGateway;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.request.RequestParamsUtil;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class MessageGateway extends BaseGateway {

    public MessageGateway(Context context) {
        super(context);
    }


    public void getMessageList(final OnHttpCallBack<MessageRs> onHttpCallBack) {
        // Only the fixed parameters plus a signature are sent; the request has no message-specific
        // arguments.
        Map<String, String> params = RequestParamsUtil.getFixParams(mContext);
        addDisposable(MessageGatewayService.getMessageList(RequestParamsUtil.addSign(params))
                .subscribe(new Consumer<MessageRs>() {
                    @Override
                    public void accept(MessageRs messageRs) throws Exception {
                        handleSuccessConsumer(messageRs, onHttpCallBack);
                    }
                }, handleFailureConsumer(onHttpCallBack)));
    }

    public void modifyMessage(final OnHttpCallBack<ModifyMessageRs> onHttpCallBack) {
        // Built the same way as the list request; only the endpoint and response type differ.
        Map<String, String> params = RequestParamsUtil.getFixParams(mContext);
        addDisposable(MessageGatewayService.modifyMessage(RequestParamsUtil.addSign(params))
                .subscribe(new Consumer<ModifyMessageRs>() {
                    @Override
                    public void accept(ModifyMessageRs modifyMessageRs) throws Exception {
                        handleSuccessConsumer(modifyMessageRs, onHttpCallBack);
                    }
                }, handleFailureConsumer(onHttpCallBack)));
    }

}
