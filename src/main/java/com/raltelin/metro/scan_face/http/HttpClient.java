/*
 * Process-wide singleton that gathers the signed-in user's profile and bank cards into one shared
 * RequestBody, then builds face-payment requests from it. getNewInfo has to run first because it
 * fills appuser and bankInfo. syncUserinfo sends that body whole, and the other calls copy user
 * fields from it; before getNewInfo they send bodies without those fields. Every request method
 * passes the Flowable through RxSchedulers.io_main and a success check that turns a failed
 * envelope into an APIException error. It then ties the subscription to the caller's
 * LifecycleOwner through AutoDispose.
 */
package com.raltelin.metro.scan_face.http;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import com.raltelin.metro.bank.PayWaysGateway;
import com.raltelin.metro.entry.PayWayRs;
import com.raltelin.metro.entry.UserInfoRs;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.mine.UserInfoGateway;
import com.raltelin.metro.scan_face.http.body.AppUserBody;
import com.raltelin.metro.scan_face.http.body.BankInfoBody;
import com.raltelin.metro.scan_face.http.body.RequestBody;
import com.raltelin.metro.scan_face.info.DataInfo;
import com.raltelin.metro.scan_face.info.RecordInfo;
import com.uber.autodispose.FlowableSubscribeProxy;

import java.util.ArrayList;

public class HttpClient extends AbsHttpClient{

    /**
     * Shared, mutable request state. getNewInfo sets appuser and bankInfo, and every request
     * method reads them.
     */
    private RequestBody mRequestBody;
    /**
     * Hides the superclass's private BaseApiService field; all request methods use this ApiService
     * proxy.
     */
    private ApiService mService;

    private HttpClient(){
        mRequestBody = new RequestBody();
        // The superclass constructor has already called HttpHelp.getInstance, so the shared
        // Retrofit exists by this line.
        mService = HttpHelp.getInstance().getService(ApiService.class);
    }

    public static HttpClient getInstance(){
        return SingletonHolder.INSTANCE;
    }

    @Override
    protected BaseApiService getBaseService() {
        return HttpHelp.getInstance().getService(BaseApiService.class);
    }

    public RequestBody getRequestBody(){
        return mRequestBody;
    }

    /**
     * 获取最新的信息
     * @param ctx
     */
    public void getNewInfo(Context ctx, Callback callback){
        UserInfoGateway userInfoGateway = new UserInfoGateway(ctx);
        userInfoGateway.getUserInfoFromServer(new OnHttpCallBack<UserInfoRs>() {
            @Override
            public void onSuccess(UserInfoRs userInfoRs) {
                // Replaces appuser on each successful profile fetch; a failed fetch keeps whatever
                // an earlier call stored. Bank cards are fetched only after this, because each
                // BankInfoBody takes the user id stored here.
                mRequestBody.setAppuser(new AppUserBody(userInfoRs.getResults().getAppUser()));
                PayWaysGateway payWaysGateway = new PayWaysGateway(ctx);
                payWaysGateway.getPayWayList(new OnHttpCallBack<PayWayRs>() {
                    @Override
                    public void onSuccess(PayWayRs payWayRs) {
                        // bankInfo is replaced only when the list is non-empty. A null or empty
                        // result leaves the previous cards in place.
                        if(payWayRs != null && payWayRs.getResults() != null && !payWayRs.getResults().isEmpty()){
                            ArrayList<BankInfoBody> temp = new ArrayList<>();
                            for (PayWayRs.PayWayData item:payWayRs.getResults()) {
                                BankInfoBody e = new BankInfoBody(item);
                                e.setUserid(mRequestBody.getAppuser().getUserid());
                                temp.add(e);
                            }
                            mRequestBody.setBankInfo(temp);
                        }
                        // The callback fires on both outcomes of each stage. The caller can learn
                        // what was loaded only by inspecting getRequestBody.
                        if (callback != null) {
                            callback.callback();
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        if (callback != null) {
                            callback.callback();
                        }
                    }
                });
            }

            @Override
            public void onFailed(Throwable throwable) {
                if (callback != null) {
                    callback.callback();
                }
            }
        });
    }

    /**
     * 同步用户信息
     * @param owner
     * @return
     */
    public FlowableSubscribeProxy<BaseResult> syncUserinfo(LifecycleOwner owner){
        // Sends the shared body itself, with whatever appuser and bankInfo were last stored.
        return mService.syncUserinfo(mRequestBody)
                .compose(RxSchedulers.io_main())
                .map(HttpHelp.handleBaseResult())
                .as(Rxlifecycle.bind(owner));
    }

    /**
     * 查询闪付名单
     * @param owner
     * @return
     */
    public FlowableSubscribeProxy<BaseResult> getWhiteList(LifecycleOwner owner){
        // A fresh body carries only the card id and the user id; the bank cards and other shared
        // fields are not sent.
        RequestBody body = new RequestBody();
        if (mRequestBody.getAppuser() != null) {
            body.setCardId(mRequestBody.getAppuser().getCardId());
            body.setUserid(mRequestBody.getAppuser().getUserid());
        }
        return mService.getWhiteList(body)
                .compose(RxSchedulers.io_main())
                .map(HttpHelp.handleBaseResult())
                .as(Rxlifecycle.bind(owner));
    }

    /**
     * 查询人脸绑定状态
     * @param owner
     * @return
     */
    public FlowableSubscribeProxy<DataInfo> queryFaceState(LifecycleOwner owner){
        // handleResultData unwraps the envelope, so subscribers receive DataInfo rather than
        // BaseResult.
        RequestBody requestBody = new RequestBody();
        if (mRequestBody.getAppuser() != null) {
            requestBody.setUserid(mRequestBody.getAppuser().getUserid());
        }
        return mService.queryFaceState(requestBody)
                .compose(RxSchedulers.io_main())
                .map(HttpHelp.handleResultData())
                .as(Rxlifecycle.bind(owner));
    }

    /**
     * 开通/关闭人脸支付
     * @param owner
     * @return
     */
    public FlowableSubscribeProxy<BaseResult> switchFacePay(LifecycleOwner owner, String status){
        RequestBody body = new RequestBody();
        if (mRequestBody.getAppuser() != null) {
            body.setUserid(mRequestBody.getAppuser().getUserid());
            body.setMobile(mRequestBody.getAppuser().getMobile());
            body.setCardId(mRequestBody.getAppuser().getCardId());
        }
        // The status is set even when appuser is null; the body then carries only the status.
        body.setStatus(status);
        return mService.switchFacePay(body)
                .compose(RxSchedulers.io_main())
                .map(HttpHelp.handleBaseResult())
                .as(Rxlifecycle.bind(owner));
    }

    /**
     * 通知闪付绑定银行卡
     * @param owner
     * @return
     */
    public FlowableSubscribeProxy<BaseResult> noticeFacePay(LifecycleOwner owner,PayWayRs.PayWayData bankData){
        RequestBody body = new RequestBody();
        if (mRequestBody.getAppuser() != null) {
            body.setUserid(mRequestBody.getAppuser().getUserid());
            body.setMobile(mRequestBody.getAppuser().getMobile());
            body.setCardId(mRequestBody.getAppuser().getCardId());
            body.setUserName(mRequestBody.getAppuser().getRealName());
        }
        // bankData is read without a null check, so a null card throws NullPointerException on the
        // caller's thread before any request is built.
        body.setBankNo(bankData.getBankNo());
        body.setBankName(bankData.getBankName());
        body.setSignTime(bankData.getCreateTime());
        return mService.noticeFacePay(body)
                .compose(RxSchedulers.io_main())
                .map(HttpHelp.handleBaseResult())
                .as(Rxlifecycle.bind(owner));
    }

    /**
     * 解绑银行卡
     * @param owner
     * @return
     */
    public FlowableSubscribeProxy<BaseResult> unbundleBankCard(LifecycleOwner owner, PayWayRs.PayWayData bankData){
        RequestBody body = new RequestBody();
        if (mRequestBody.getAppuser() != null) {
            body.setUserid(mRequestBody.getAppuser().getUserid());
            body.setCardId(mRequestBody.getAppuser().getCardId());
        }
        // Only the bank number identifies the card to unbind. bankData must be non-null here as
        // well.
        body.setBankNo(bankData.getBankNo());
        return mService.unbundleBankCard(body)
                .compose(RxSchedulers.io_main())
                .map(HttpHelp.handleBaseResult())
                .as(Rxlifecycle.bind(owner));
    }

    /**
     * 绑定记录
     * @param owner
     * @param currentPage
     * @param pageSize
     * @return
     */
    public FlowableSubscribeProxy<RecordInfo.RecordInfoBase> blingRecord(LifecycleOwner owner, int currentPage, int pageSize) {
        RequestBody body = new RequestBody();
        if (mRequestBody.getAppuser() != null) {
            body.setUserid(mRequestBody.getAppuser().getUserid());
        }
        // Paging values are passed through as given, with no range checks.
        body.setCurrentPage(currentPage);
        body.setPageSize(pageSize);
        return mService.blingRecord(body)
                .compose(RxSchedulers.io_main())
                .map(HttpHelp.handleResultData())
                .as(Rxlifecycle.bind(owner));
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE thread-safely on the first getInstance call, and
     * that call also builds HttpHelp's Retrofit.
     */
    private static class SingletonHolder {
        private static final HttpClient INSTANCE = new HttpClient();
    }

}
