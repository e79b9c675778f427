/*
 * Shows a popup listing payment channels so the user can make one the default deduction channel.
 * The constructor copies the given list, creates the gateway and inflates the layout. Item clicks
 * check the sign state and flag in that copy, and only a signed channel that is not already the
 * default sends a change request. The result of that request goes back through the view callback
 * passed in, which shows progress before the request and hides it afterwards.
 */
package com.raltelin.metro.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.raltelin.metro.R;
import com.raltelin.metro.adapter.PopPayWayAdapter;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.bank.PayWaysContract;
import com.raltelin.metro.bank.PayWaysGateway;
import com.raltelin.metro.entry.ChangeChannleRs;
import com.raltelin.metro.entry.PayWayRs;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class PayWayPopupView extends PopupWindow {
	private LayoutInflater mInflater;
	private Context mContext;
	private PopPayWayAdapter popPayWayAdapter;
	private MyListView lv_payway;
	private View mRootView;
	private List<PayWayRs.PayWayData> mPlist;
	private PayWaysGateway mPayWaysGateway;
	private PayWaysContract.IPayWaysView mPayWayView;

	public PayWayPopupView(Activity cxt, List<PayWayRs.PayWayData> plist,PayWaysContract.IPayWaysView view) {
		super(cxt);
		mContext=cxt;
		// The list is copied, so later changes to the caller's list do not shift what the adapter
		// and click handler see at each position; a null plist throws here.
		mPlist= new ArrayList<>();
		mPlist.addAll(plist);
		mPayWaysGateway=new PayWaysGateway(cxt);
		mPayWayView=view;
		initView();
	}

	private void initView() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = mInflater.inflate(R.layout.pop_pay_way, null);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setViewData();
		setContentView(mRootView);
	}

	private void setViewData() {
		lv_payway=mRootView.findViewById(R.id.lv_payway);
		popPayWayAdapter= new PopPayWayAdapter(mContext,mPlist);
		lv_payway.setAdapter(popPayWayAdapter);
		lv_payway.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//1 正常 2 未签约 4 解约
				//flag 0默认渠道
				if("1".equals(mPlist.get(position).getSignState())){
					if("0".equals(mPlist.get(position).getFlag())){
						dismiss();
						ToastHelper.toast(mContext,"已是默认支付渠道");
					}else{
						// Progress is shown before the request, and both outcomes of
						// getChangePayWay hide it again.
						mPayWayView.onShowProgress("切换中");
						getChangePayWay(mPlist.get(position).getBankCode());
					}
				}else if("2".equals(mPlist.get(position).getSignState())||"4".equals(mPlist.get(position).getSignState())){
					ToastHelper.toast(mContext,"请签约后再切换扣款渠道");
					dismiss();
				}else{
					dismiss();
					ToastHelper.toast(mContext,"当前无法切换扣款渠道");
				}

			}
		});
	}

	/**
	 * Both callbacks hide progress and dismiss the popup, so a caller should show progress before
	 * calling this.
	 */
	public void getChangePayWay(String bankCode){
		mPayWaysGateway.getChangePayWay(bankCode, new OnHttpCallBack<ChangeChannleRs>() {
			@Override
			public void onSuccess(ChangeChannleRs dataRs) {
				// freshFlag is set before the view is told about the success.
				MApplication.freshFlag=1;
				mPayWayView.changePayWayStatusSuccess();
				mPayWayView.onDismissProgress();
				dismiss();
			}

			@Override
			public void onFailed(Throwable throwable) {
				// On failure the popup closes, progress is hidden, and the throwable is passed to
				// ExceptionManager to report.
				dismiss();
				mPayWayView.onDismissProgress();
				ExceptionManager.handlerException(mContext, throwable);
			}
		});
	}
}
