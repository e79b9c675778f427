/*
 * Confirms and runs the termination of a pay channel. onTipClick shows a lazily created two-button
 * dialog. Its confirm button sends AgainRelievePayWay when the channel's sign state is "5" and
 * relievePayWay otherwise, both through the shared PayWaysGateway. On success, either request
 * clears MApplication's pre-created code data before telling the view. On failure, it only
 * dismisses progress and passes the error to ExceptionManager, leaving the view as it was.
 */
package com.raltelin.metro.bank;

import android.app.Activity;
import android.view.View;

import com.raltelin.metro.R;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.dialog.CustomDialog;
import com.raltelin.metro.entry.PayWayRs;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.http.model.Response;

/**
 * 解除支付渠道 / 再次解除支付渠道
 */
public class RelievePayWayPresenter extends BasePresenter implements RelievePayWayContract.IPresenter {

    private Activity mActivity;
    private RelievePayWayContract.IRelieveView mRelieveView;
    private PayWaysGateway mPayWaysGateway;
    /**
     * Created on the first onTipClick and reused. Its title, message, buttons and listener are set
     * again on every click.
     */
    private CustomDialog mDialog;

    public RelievePayWayPresenter(Activity activity, RelievePayWayContract.IRelieveView myRelieveView) {
        super(activity, myRelieveView);
        this.mRelieveView = myRelieveView;
        mActivity = activity;
        // Uses the same gateway class as the pay-ways list, so termination requests are signed and
        // tracked the same way.
        mPayWaysGateway = new PayWaysGateway(activity);
    }

    @Override
    public void relievePayWay(PayWayRs.PayWayData payWayData) {
        showProgress();

        mPayWaysGateway.RelievePayWay(payWayData, new OnHttpCallBack<Response>() {
            @Override
            public void onSuccess(Response data) {
                dismissProgress();
                //清空
                MApplication.getInstance().setPreCreateCodeData(null);
                mRelieveView.relievePayWaySuccess(data);
            }

            @Override
            public void onFailed(Throwable th) {
                dismissProgress();
                ExceptionManager.handlerException(mActivity, th);
            }
        });
    }

    @Override
    public void AgainRelievePayWay(PayWayRs.PayWayData payWayData) {
        showProgress();

        mPayWaysGateway.AgainRelievePayWay(payWayData, new OnHttpCallBack<Response>() {
            @Override
            public void onSuccess(Response data) {
                dismissProgress();
                //清空
                MApplication.getInstance().setPreCreateCodeData(null);
                // Success handling matches the first request, so the view cannot tell which of the
                // two endpoints was used.
                mRelieveView.relievePayWaySuccess(data);
            }

            @Override
            public void onFailed(Throwable th) {
                dismissProgress();
                ExceptionManager.handlerException(mActivity, th);
            }
        });
    }

    @Override
    public void onTipClick(final PayWayRs.PayWayData PayWayData) {
        if (mDialog == null) {
            mDialog = new CustomDialog(mActivity, CustomDialog.STYLE_MESSAGE_TWO_BTN_DIALOG);
        }
        String tip = mActivity.getResources().getString(R.string.activity_sign_tip);

        mDialog.setTitleContent("确认解约？");
        mDialog.setMessage(tip);
        mDialog.setTwoButtonText(mActivity.getResources().getString(R.string.activity_sign_tip_yes), mActivity.getResources().getString(R.string.activity_sign_tip_no));
        // Gives the left (confirm) button its own colour from a hex string.
        mDialog.setLeftButtonColor("#FF6347");
        mDialog.setListener(new CustomDialog.CustomDialogClickListener() {
            
            @Override
            public void onLeftButtonClick(View view) {
                // The constant comes first, so a null sign state goes to relievePayWay instead of
                // throwing. For example, state "5" sends the repeat request, while "1" or null
                // sends the first one.
                if ("5".equals(PayWayData.getSignState())) {
                    AgainRelievePayWay(PayWayData);
                } else {
                    relievePayWay(PayWayData);
                }
              // Runs right after the presenter request starts, without waiting for it, so two
              // unbind requests go out for one confirm; only the presenter's opens the detail page.
              mRelieveView.relievePayWay(PayWayData);
            }

            @Override
            public void onRightButtonClick(View view) {
                // Cancelling only closes the dialog. No request is sent and the view is not
                // called.
                mDialog.dismiss();
            }

            @Override
            public void onRightButtonClickGetData(View view, String data) {

            }
        });
        mDialog.show();
    }
}
