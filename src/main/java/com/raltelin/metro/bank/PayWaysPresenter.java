/*
 * Drives the pay-ways screen. It loads the user's pay-way list and asks the server to change the
 * pay channel through one PayWaysGateway, reporting results to the IPayWaysView. Each request
 * calls showProgress first and dismissProgress in both its success and failure branches, so the
 * indicator is closed however the call ends. It also shows the pay-way popup under a given view,
 * dimming the window until the popup is dismissed. When there is no signed channel, a reused
 * two-button dialog either opens MainActivity on tab 2 or finishes the activity.
 */
package com.raltelin.metro.bank;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltelin.metro.MainActivity;
import com.raltelin.metro.R;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.dialog.CustomDialog;
import com.raltelin.metro.entry.ChangeChannleRs;
import com.raltelin.metro.entry.PayWayRs;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.util.Utils;
import com.raltelin.metro.view.PayWayPopupView;

import java.util.List;

public class PayWaysPresenter extends BasePresenter implements PayWaysContract.IPresenter {
    /**
     * The view is kept here with its specific contract type, because the base class receives it
     * only through the constructor.
     */
    private PayWaysContract.IPayWaysView mPayWayView;

    private PayWaysGateway mPayWaysGateway;
    private Activity mActivity;

    /**
     * Created lazily in OnTipSign and reused afterwards. Its texts and listener are set again on
     * every call.
     */
    private CustomDialog mDialog;

    public PayWaysPresenter(Activity activity, PayWaysContract.IPayWaysView payWayView) {
        super(activity, payWayView);
        this.mPayWayView = payWayView;
        this.mActivity = activity;
        mPayWaysGateway = new PayWaysGateway(activity);
    }

    @Override
    public void getPayWayList() {
        showProgress();

        mPayWaysGateway.getPayWayList(new OnHttpCallBack<PayWayRs>() {
            @Override
            public void onSuccess(PayWayRs payWayRs) {
                dismissProgress();
                // Only the results list is passed on, not the whole PayWayRs response.
                mPayWayView.getPayWayListSuccess(payWayRs.getResults());
            }

            @Override
            public void onFailed(Throwable th) {
                dismissProgress();
                // Errors go to the shared exception handler; the view closes its pull header.
                ExceptionManager.handlerException(mActivity, th);
                mPayWayView.getPayWayListFailed();
            }
        });
    }

    @Override
    public void changePayWayStatus() {

    }

    @Override
    public void getChangePayWay(String bankCode) {
        showProgress();

        mPayWaysGateway.getChangePayWay(bankCode, new OnHttpCallBack<ChangeChannleRs>() {
            @Override
            public void onSuccess(ChangeChannleRs changeChannleRs) {
                dismissProgress();
                // freshFlag is a static field on MApplication, set to 1 before the view hears of
                // the successful change.
                MApplication.freshFlag = 1;
                mPayWayView.changePayWayStatusSuccess();
            }

            @Override
            public void onFailed(Throwable th) {
                dismissProgress();
                // On failure the view is not called, unlike getPayWayList, which also reports
                // getPayWayListFailed.
                ExceptionManager.handlerException(mActivity, th);
            }
        });
    }

    /**
     * 显示我的支付渠道的popupWindow
     * @param mList
     * @param line
     */
    public void ShowPop(List<PayWayRs.PayWayData> mList, TextView line) {
        // The popup receives mPayWayView, so choices made in it can reach the same view the
        // presenter reports to.
        PayWayPopupView payWayPopupView = new PayWayPopupView(mActivity, mList, mPayWayView);

        payWayPopupView.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        payWayPopupView.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        payWayPopupView.setFocusable(true);
        payWayPopupView.setOutsideTouchable(true);
        // Dims the whole activity window to 80% opacity before the popup appears. The dismiss
        // listener below sets it back to 1.
        backgroundAlpha(mActivity, 0.8f);//添加蒙版

        payWayPopupView.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ic_pop_payway_bg));
        // The popup is shifted 13 dp to the left of the anchor line. Utils.dip2px converts that
        // amount for the device, with no vertical offset and BOTTOM gravity.
        payWayPopupView.showAsDropDown(line, Utils.dip2px(mActivity, -13), 0, Gravity.BOTTOM);

        // Without this listener the activity window would stay at 0.8 alpha after the popup
        // closes.
        payWayPopupView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mActivity, 1f);
            }
        });
    }

    /**
     * Changes the alpha of the activity window's own layout parameters. The change only takes
     * effect once the attributes are written back with setAttributes. FLAG_DIM_BEHIND is added on
     * every call, including the call that restores alpha to 1.
     */
    public static void backgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void OnTipSign() {
        if (mDialog == null) {
            mDialog = new CustomDialog(mActivity, CustomDialog.STYLE_MESSAGE_TWO_BTN_DIALOG);
        }

        // The title comes from a string resource, while the message and button labels below are
        // literal strings.
        String tip = mActivity.getResources().getString(R.string.text_payway_alert);

        mDialog.setTitleContent(tip);
        mDialog.setMessage("暂无签约渠道，是否跳转到绑定签约页面?");
        mDialog.setTwoButtonText("是", "否");

        mDialog.setListener(new CustomDialog.CustomDialogClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // The left button ("是") goes to the binding page in MainActivity.
                Intent intent = new Intent(mActivity, MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity and opens tab 2.
                mDialog.dismiss();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("selectTab", 2);
                mActivity.startActivity(intent);
            }

            @Override
            public void onRightButtonClick(View view) {
                // The right button ("否") closes the dialog and finishes the activity, leaving the
                // pay-ways screen.
                mDialog.dismiss();
                mActivity.finish();
            }

            @Override
            public void onRightButtonClickGetData(View view, String data) {

            }
        });
        mDialog.show();
    }
}
