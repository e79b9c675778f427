/*
 * Lists one category of a station's nearby services. getStationServiceSuccess stores the response
 * and calls switchData. switchData refills the shared mList from one of the response's lists and
 * notifies the adapter that initView built on that same list. The response is saved into the
 * instance state and read back in onCreateView. Tapping an entrance item opens
 * StationLocationActivity with that entrance's data.
 */
package com.raltelin.metro.station;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.raltelin.metro.R;
import com.raltelin.metro.adapter.NearByServiceAdapter;
import com.raltelin.metro.base.BaseFragment;
import com.raltelin.metro.entry.NearbyServiceRs;

import java.util.ArrayList;
import java.util.List;

public class NearByServiceFragment extends BaseFragment implements StationServiceContract.StationDetailView{
    private NearbyServiceRs mServiceRs;
    private View mRootView;
    private List<MultiItemEntity> mList = new ArrayList<>();
    private NearByServiceAdapter mAdapter;

    public static NearByServiceFragment getInstance() {
        return new NearByServiceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept and returned on later onCreateView calls, so the RecyclerView
        // and adapter are set up only once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_station_nearby_service, container, false);
            initView();
        }

        if (savedInstanceState != null) {
            // Only the stored response is restored here; switchData is not called, so the list
            // stays empty until switchData runs again.
            mServiceRs = (NearbyServiceRs) savedInstanceState.getSerializable("NearbyServiceRs");

        }
        return mRootView;
    }

    private void initView() {
        RecyclerView rvNearByService = mRootView.findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // The adapter is given mList itself. switchData therefore clears and refills that list in
        // place instead of replacing it, so notifyDataSetChanged is enough to refresh.
        mAdapter = new NearByServiceAdapter(getActivity(), mList);
        rvNearByService.setLayoutManager(manager);
        rvNearByService.setAdapter(mAdapter);
        mAdapter.setOnEntranceListener(new NearByServiceAdapter.OnEntranceListener() {
            @Override
            public void jump2Location(NearbyServiceRs.NearbyServiceData.EntranceData entranceData) {
                Intent intent = new Intent(mActivity, StationLocationActivity.class);
                intent.putExtra("stationEntranceData", entranceData);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void getStationServiceSuccess(NearbyServiceRs nearbyServiceRs, int serviceType) {
        mServiceRs = nearbyServiceRs;
        switchData(serviceType);
    }

    /**
     * Maps position to a category: 0 is exits, 1 facilities, 2 transit, 3 times, and any other
     * value the toilet list. It does nothing while no response or results are present.
     */
    public void switchData(int position) {
        if (mServiceRs == null || mServiceRs.results == null)
            return;
        mList.clear();
        if (position==0) {
            mList.addAll(mServiceRs.results.exitList);
        } else if (1 == position) {
            // Removes only the first facility with type "11", and removes it from the stored
            // response's own list. Each later call with position 1 therefore removes the next such
            // entry.
            for(int i=0;i<mServiceRs.results.facilitiesList.size();i++){
                if(mServiceRs.results.facilitiesList.get(i).facilitiesType.equals("11")){//去掉卫生间
                    mServiceRs.results.facilitiesList.remove(i);
                    break;
                }
            }
            mList.addAll(mServiceRs.results.facilitiesList);
        } else if (2 == position) {
            mList.addAll(mServiceRs.results.transitList);
        } else if (3 == position) {
            mList.addAll(mServiceRs.results.timeList);
        } else {
            mList.addAll(mServiceRs.results.toiletList);
        }

        // The adapter is null if switchData runs before onCreateView. mList is still filled, and
        // the adapter shows it once it is built on that list.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreateView reads, so a re-created fragment gets the last
        // response back.
        outState.putSerializable("NearbyServiceRs", mServiceRs);
    }
}
