/*
 * Fetches a station's nearby-service data through StationGateway and hands it to the view,
 * together with the tab type it was requested for. The activity's progress indicator is shown for
 * the duration of the request.
 */
package com.raltelin.metro.station;

import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.entry.NearbyServiceRs;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;

public class StationServicePresenter extends BasePresenter implements StationServiceContract.IPresenter{

    private BaseActivity mActivity ;
    private StationServiceContract.StationDetailView mView ;
    private StationGateway mStationGateway;

    public StationServicePresenter(BaseActivity context , StationServiceContract.StationDetailView view){
        super(context,view);
        this.mActivity = context;
        this.mView = view;
        mStationGateway = new StationGateway(context);
    }

    @Override
    public void getStationService(String stationCode, final int type) {
        // type is final so the callback can return the caller's tab index unchanged. Both outcomes
        // dismiss this progress, and failures go to ExceptionManager without reaching the view.
        mActivity.showProgress("");
        mStationGateway.getStationService(stationCode, new OnHttpCallBack<NearbyServiceRs>() {
            @Override
            public void onSuccess(NearbyServiceRs rs) {
                mActivity.dismissProgress();
                mView.getStationServiceSuccess(rs, type);
            }

            @Override
            public void onFailed(Throwable e) {
                mActivity.dismissProgress();
                ExceptionManager.handlerException(mActivity,e);
            }
        });
    }


}
