/*
 * Sends the signed pre-create code request and routes each response code to one method of the
 * callback. It also loads the reasons offered for ticket repair. Both requests start from
 * RequestParamsUtil's fixed parameters, are signed with addSign and are registered through
 * addDisposable. Stream errors go to handleFailureConsumer.
 */
package com.raltelin.metro.qrcode;

import android.content.Context;

import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.entry.PreCreateCodeRs;
import com.raltelin.metro.entry.RepairTicketReasonRs;
import com.raltelin.metro.http.BaseGateway;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.PreCreateCodeCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.http.exception.ResponseException;
import com.raltelin.metro.http.request.RequestParamsUtil;
import com.raltelin.metro.util.ToastHelper;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class QrTicketGateway extends BaseGateway {
    private static final String TAG = "QrTicketGateway";

    public QrTicketGateway(Context context) {
        super(context);
        mContext = context;
    }

    private Context mContext;

    /*请求预生成乘车码数据*/
    public void preCreateCode(final PreCreateCodeCallBack<PreCreateCodeRs> callBack) {

        Map<String, String> fixParams = RequestParamsUtil.getFixParams(mContext);
        // freshFlag is read from MApplication when the request is built; the presenter's callbacks
        // set it back to 0.
        fixParams.put("freshFlag", MApplication.freshFlag+"");
        addDisposable(QrTicketGatewayService.preCreateCode(RequestParamsUtil.addSign(fixParams))
                .subscribe(new Consumer<PreCreateCodeRs>() {
                    @Override
                    public void accept(PreCreateCodeRs preCreateCodeRs) throws Exception {
                        // USER_QUERY_BANK and SYSTEM_EXCEPTION both go to onOtherError. Any
                        // unlisted code also goes there, after its server message is toasted here,
                        // and the presenter's onOtherError can toast that message again.
                        if (preCreateCodeRs.getCode() == ResponseException.STATUS_CODE_SUCCESS) {
                            callBack.onSuccess(preCreateCodeRs);
                        } else if (preCreateCodeRs.getCode() == ExceptionManager.USER_NOT_SIGN_BANK) {
                            callBack.onUnSignBank(preCreateCodeRs);
                        } else if (preCreateCodeRs.getCode() == ExceptionManager.SIGN_BANK_ERROR) {
                            callBack.onSignStatusError(preCreateCodeRs);
                        } else if (preCreateCodeRs.getCode() == ExceptionManager.USER_QUERY_BANK){
                            callBack.onOtherError(preCreateCodeRs);
                        } else if (preCreateCodeRs.getCode() == ExceptionManager.RELOGIN_AGAIN){
                            callBack.onReloginError(preCreateCodeRs);
                        } else if (preCreateCodeRs.getCode() == ExceptionManager.SYSTEM_EXCEPTION) {
                            callBack.onOtherError(preCreateCodeRs);
                        } else {
                            ToastHelper.toast(mContext, preCreateCodeRs.getMessage());
                            callBack.onOtherError(preCreateCodeRs);
                        }
                    }
                }, handleFailureConsumer(callBack)));

    }


    public void repairTicket(final OnHttpCallBack<RepairTicketReasonRs> callback) {

        Map<String, String> mParams = RequestParamsUtil.getFixParams(mContext);
        // Asks the dictionary endpoint for type "bz_reason"; the reply is handed to
        // handleSuccessConsumer with the callback.
        mParams.put("dictType", "bz_reason");

        addDisposable(QrTicketGatewayService.getRepairTicketReason(RequestParamsUtil.addSign(mParams))
                .subscribe(new Consumer<RepairTicketReasonRs>() {
                    @Override
                    public void accept(RepairTicketReasonRs repairTicketReasonRs) throws Exception {
                        handleSuccessConsumer(repairTicketReasonRs, callback);
                    }
                }, handleFailureConsumer(callback)));

    }
}
