/*
 * Shows one ride-guide page chosen by the caller. It reads a layout resource id from the "layout"
 * extra and inflates that layout into a ViewStub below a title bar. The back button closes the
 * screen.
 */
package com.raltelin.metro.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltelin.metro.R;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.view.CustomTitleBar;

public class BusRideGuideDetailActivity extends BaseActivity {


    @BindView(R.id.title_bar)
    CustomTitleBar mTitleBar;
    @BindView(R.id.view_stub)
    ViewStub mViewStub;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_ride_guide_detail);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTitleBar.setTitle("乘车指南");
        mTitleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View view) {
                finish();
            }

            @Override
            public void onMenuClicked(View view) {

            }
        });

        // -1 is the marker for a missing extra; in that case the stub is never inflated and the
        // page shows only the title bar.
        int layout = getIntent().getIntExtra("layout", -1);
        if (layout != -1) {
            // The resource must be set before inflate. A ViewStub can be inflated only once, so
            // this step relies on initView running once per onCreate.
            mViewStub.setLayoutResource(layout);
            mViewStub.inflate();
        }
    }
}
