/*
 * Metro map screen. onCreateView builds a full-size TileView, the title bar, the search entry and
 * the tips banner, starts the station presenter, and configures the map to load tiles from assets
 * at two detail levels. A tap on the map asks MapManager which stations lie at that point; the
 * first one gets a popup callout, and the map zooms to scale 1 and centres on it. The popup's
 * detail action opens StationServiceActivity. The tile view is destroyed in onDestroy.
 */
package com.raltelin.metro.station;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrodex.shankephone.tileview.StationClickListener;
import com.telrodex.shankephone.tileview.TileView;
import com.raltelin.metro.R;
import com.raltelin.metro.app.AppNavigator;
import com.raltelin.metro.app.MapManager;
import com.raltelin.metro.base.BaseFragment;
import com.raltelin.metro.entry.StationCode;
import com.raltelin.metro.view.CustomTitleBar;
import com.raltelin.metro.view.MapPopupView;

import java.util.List;

public class StationFragment extends BaseFragment implements CustomTitleBar.OnCustomTitleBarClickListener,
        StationContract.IStationView, MapPopupView.OnMapPopupClickedListener,View.OnClickListener {
    private CustomTitleBar mTitleBar;
    private RelativeLayout rlSearch;
    private View mRootView;
    private StationPresenter mStationPresenter;
    private MapPopupView mapPopupView;
    private TileView mTileView;
    private RelativeLayout mRlTips;
    private ImageView mIvTipsClose;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_station, container, false);
        initView(mRootView);
        mStationPresenter = new StationPresenter(mActivity, this);
        mStationPresenter.initStationAndLine();
        initMap();
        return mRootView;
    }

    public void initView(View view) {
        LinearLayout root_view = view.findViewById(R.id.root_view);
        // Each call replaces the previous TileView in root_view with a new one that fills the
        // parent.
        root_view.removeView(mTileView);
        mTileView = new TileView(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTileView.setLayoutParams(layoutParams);
        root_view.addView(mTileView);

        mTitleBar = view.findViewById(R.id.title_bar);
        rlSearch = view.findViewById(R.id.rl_search);

        mTitleBar.setBackButtonBg(R.drawable.ic_home_back);
        mTitleBar.setTitle(mActivity.getResources().getString(R.string.title_fragment_station));
        mTitleBar.setOnTitleBarClickListener(this);
        // One popup is created per view and reused for every station tap.
        mapPopupView = new MapPopupView(mActivity);
        mapPopupView.setOnMapPopupClickedListener(this);
        rlSearch.setOnClickListener(this);

        mRlTips = view.findViewById(R.id.rl_tips);
        mIvTipsClose = view.findViewById(R.id.iv_tips_close);
        mIvTipsClose.setOnClickListener(this);

    }

    private void initMap() {
        int width = MapManager.getInstance().getMapWidth();
        int height = MapManager.getInstance().getMapHeight();
        // The map's logical size comes from MapManager. The initial centring below is computed
        // from the same width.
        mTileView.setSize(width, height);

        // BitmapProviderDisk receives each detail level's pattern as the tile data and fills in
        // the column and row.
        mTileView.setBitmapProvider(new BitmapProviderDisk());
        mTileView.setBackgroundColor(getResources().getColor(R.color.white));

        // Two detail levels: scale 1 uses tiles from folder "4" and scale 0.5 from folder "3".
        mTileView.addDetailLevel(1f, "4/%d_%d.png");
        mTileView.addDetailLevel(0.5f, "3/%d_%d.png");

        // The map starts zoomed out at 0.4, inside the 0 to 2 limits set next.
        mTileView.setScale(0.4f);

        mTileView.setScaleLimits(0, 2);
        mTileView.setViewportPadding(256);
        mTileView.setShouldRenderWhilePanning(true);
        mTileView.setOnStationClickListener(new StationClickListener() {
            @Override
            public void onStationClicked(int x, int y) {
                List<StationCode> stationList = MapManager.getInstance().getClickedStation(x, y);
                // Tapping a point with no station closes any open popup.
                if (null == stationList || stationList.size() <= 0) {
                    hidMapPopup();
                    return;
                }
                // When several stations lie at the tapped point, only the first is shown.
                StationCode stationCode = stationList.get(0);
                // The old callout is removed before a new one is added, so only one popup is on
                // the map at a time.
                if (mTileView.isMarkerAdded(mapPopupView)) {
                    mTileView.removeCallout(mapPopupView);
                }
                double dotX = 0 ;
                double dotY = 0 ;
                // Missing coordinates default to 0 instead of failing in parseDouble.
                if(!TextUtils.isEmpty(stationCode.getDotX())){
                    dotX = Double.parseDouble(stationCode.getDotX());
                }
                if(!TextUtils.isEmpty(stationCode.getDotY())){
                    dotY = Double.parseDouble(stationCode.getDotY());
                }
                mTileView.addCallout(mapPopupView, dotX, dotY,
                        -0.5f, -1f);
                mapPopupView.setStationCode(stationCode);
                mapPopupView.transitionIn();

                //单击站点跳转居中大图查看
                mTileView.setScale(1f);
                // The scale is set to 1 first, so getScale() passes 1 and the slide centres the
                // station at full size.
                mTileView.slideToAndCenterWithScale(dotX, dotY, mTileView.getScale());
            }
        });

        // Centres on the horizontal middle of the map's top edge: a width of 4000 gives x = 2000,
        // y = 0.
        int initX = (int) (width * 0.5);//初始化地图震中位置
        frameTo(initX, 0);
    }

    public void frameTo(final double x, final double y) {
        if (mTileView != null) {
            // The slide is queued on the view's message queue, so it runs after the current
            // creation pass instead of immediately.
            mTileView.post(new Runnable() {
                @Override
                public void run() {
                    mTileView.slideToAndCenter(x, y);
                }
            });
        }
    }

    @Override
    public void onBackClicked(View view) {

    }

    @Override
    public void onMenuClicked(View menu) {

    }

    @Override
    public void initStationAndLineComplete() {

    }

    private void hidMapPopup() {
        if (mTileView != null) {
            mTileView.removeCallout(mapPopupView);
        }
    }

    //地图弹框的站点详情
    @Override
    public void onStationDetailClicked(StationCode stationCode) {
        //跳转地铁服务
        Intent intent = new Intent(mActivity, StationServiceActivity.class);
        intent.putExtra("stationCode", stationCode);
        intent.putExtra("selectLine", stationCode.getLineCode());
        // The same zero-based position is derived from the order index as in
        // SelectStationActivity, so StationServiceActivity gets the same extras from both screens.
        intent.putExtra("position",stationCode.getOrderIndex()-1);
        mActivity.startActivity(intent);
        // The popup is removed after the service screen is launched, so it is gone when the user
        // returns.
        hidMapPopup();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                AppNavigator.startActivity(mActivity, SelectStationActivity.class);
                break;
            case R.id.iv_tips_close:
                // Hides the tips banner only for this view; a re-inflated view shows it again.
                mRlTips.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTileView!=null){
            // The tile view is released only if onCreateView built one.
            mTileView.destroy();
        }
    }
}
