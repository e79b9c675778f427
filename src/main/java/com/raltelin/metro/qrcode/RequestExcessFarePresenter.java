/*
 * Loads stations through the CCM SDK and reasons over HTTP through QrTicketGateway, then submits
 * the excess-fare request through the SDK. Station data is grouped by line before it reaches the
 * view. Submission builds a request map from the pre-create code data held by the application, the
 * chosen type, station and reason, and the current time. On success it posts a ModifyMsgStatus
 * event and finishes the activity. Both load calls show progress and dismiss it on every outcome
 * path.
 */
package com.raltelin.metro.qrcode;

import android.app.Activity;

import com.raltelin.metro.app.AppNavigator;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.entry.RepairTicketReasonRs;
import com.raltelin.metro.entry.SkpLine;
import com.raltelin.metro.entry.SkpStation;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.util.GsonUtil;
import com.raltelin.metro.util.MLog;
import com.raltelin.metro.util.ToastHelper;
import com.garnonix.ccm.CCMTicketCode;
import com.garnonix.ccm.SdkCCMCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RequestExcessFarePresenter extends BasePresenter implements RequestExcessFareContract.IPresenter {
    private String TAG = "RequestExcessFarePresenter";
    private Activity mActivity;
    private RequestExcessFareContract.RequestExcessFareView mView;
    private QrTicketGateway mQrTicketGateway;

    public RequestExcessFarePresenter(Activity activity, RequestExcessFareContract.RequestExcessFareView view) {
        super(activity, view);
        this.mActivity = activity;
        this.mView = view;
        mQrTicketGateway = new QrTicketGateway(activity);
    }

    @Override
    public void queryStationList() {
        showProgress();
        HashMap<String, Object> mHashMap = new HashMap<>();
        // "01" is sent as providerId here and in requestExcessFare.
        mHashMap.put("providerId", "01");
        CCMTicketCode.queryStationList(mActivity, mHashMap, new SdkCCMCallback() {
            @Override
            public void onReceiveResult(int retCode, HashMap<String, Object> hashMap) {
                MLog.d(TAG, "retCode = " + retCode + ";;;" + hashMap.toString());
                // retCode 0 means success; any other code shows the SDK's retMsg as a toast.
                if (0 == retCode) {
                    String lines = (String) hashMap.get("lines");
                    String stations = (String) hashMap.get("stations");
                    // If either JSON string is missing, the load ends with progress dismissed but
                    // no view callback, so the picker stays inert.
                    if (null == lines || null == stations) {
                        MLog.d(TAG, "lines or stations is null");
                        dismissProgress();
                        return;
                    }
                    List<SkpLine> linesList = GsonUtil.jsonToList(lines, SkpLine.class);
                    List<SkpStation> stationList = GsonUtil.jsonToList(stations, SkpStation.class);
                    List<List<SkpStation>> stationChildList = new ArrayList<>();
                    // Each line gets its own stations, by the line code each station carries.
                    for (int j = 0; j < linesList.size(); j++) {
                        List<SkpStation> lineStations = new ArrayList<>();
                        for (SkpStation station : stationList) {
                            // A station whose line code matches no line is dropped, and a line
                            // with no stations gets an empty list. For example, lines A, B with
                            // stations a1(A), b1(B), a2(A) give [[a1, a2], [b1]], keeping the
                            // order of the station JSON.
                            if (linesList.get(j).getLineCode().equals(station.getLineCode())) {
                                lineStations.add(station);
                            }
                        }
                        stationChildList.add(lineStations);
                    }
                    mView.queryStationListSuccess(linesList, stationChildList);
                    dismissProgress();
                } else {
                    String retMsg = (String) hashMap.get("retMsg");
                    ToastHelper.toast(mActivity, retMsg);
                    dismissProgress();
                }
            }
        });
    }

    @Override
    public void requestExcessFare(String excessFareType, String stationCode, String reason) {
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("providerId", "01");
        // These four values come from the pre-create code data held by the application instance.
        mHashMap.put("thirdUserId", MApplication.getInstance().getPreCreateCodeData().getThirdUserId());
        mHashMap.put("cardId", MApplication.getInstance().getPreCreateCodeData().getCardId());
        mHashMap.put("cardType", MApplication.getInstance().getPreCreateCodeData().getCardType());
        mHashMap.put("random", MApplication.getInstance().getPreCreateCodeData().getRandom());
        mHashMap.put("excessFareType", excessFareType);
        mHashMap.put("upgradeStationCode", stationCode);
        mHashMap.put("upgradeReason", reason);
        // Device-local time at submission, 14 digits: four for the year, then two each for month,
        // day, hour, minute and second.
        String time = formatDate();
        mHashMap.put("upgradeDateTime", time);
        CCMTicketCode.requestExcessFare(mActivity, mHashMap, new SdkCCMCallback() {
            @Override
            public void onReceiveResult(int retCode, HashMap<String, Object> hashMap) {
                MLog.i("QrCodeTicketFragment", "supplement_station_msg" + retCode);
                String retMsg = (String) hashMap.get("retMsg");
                // retMsg is shown for both success and failure.
                ToastHelper.toast(mActivity, retMsg);
                if (retCode == 0) {
                    MLog.i("QrCodeTicketFragment", "supplement_station_success");
                    // Subscribers elsewhere learn of the change through this event; on failure the
                    // screen stays open so the user can retry.
                    EventBus.getDefault().post(new EventBusAction.ModifyMsgStatus());
                    mActivity.finish();
                }

            }
        });
    }


    @Override
    public void getRepairReason() {
        showProgress();
        mQrTicketGateway.repairTicket(new OnHttpCallBack<RepairTicketReasonRs>() {
            @Override
            public void onSuccess(RepairTicketReasonRs model) {
                dismissProgress();
                mView.getRepairReasonSuccess(model.getResults());
            }

            @Override
            public void onFailed(Throwable e) {
                dismissProgress();
                // On failure the reason list stays empty, so no reason can be chosen and
                // submission stays blocked.
                ExceptionManager.handlerException(mActivity, e);

            }
        });
    }

    @Override
    public void GoHelp() {
        // Opens the in-app web page registered under the "help" key.
        AppNavigator.jump2Web(mActivity, "help");
    }


    private String formatDate() {
        Date date = new Date(System.currentTimeMillis());
        // A new formatter is made on each call, using the device's default time zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(date);
    }
}
