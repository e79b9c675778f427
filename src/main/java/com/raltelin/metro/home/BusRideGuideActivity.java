/*
 * Shows a list of ride-guide entries and opens a detail screen for the one tapped. onCreate sets
 * the layout, binds the view fields with ButterKnife, then initView sets the title, the back
 * action and one shared click listener on all ten entries. onClick maps the tapped view's id to a
 * layout resource and passes it in the "layout" extra to BusRideGuideDetailActivity, which
 * inflates that layout.
 */
package com.raltelin.metro.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltelin.metro.R;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.view.CustomTitleBar;

public class BusRideGuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they are null before binding.
     */
    @BindView(R.id.title_bar)
    CustomTitleBar mTitleBar;
    @BindView(R.id.tv_item_1)
    AppCompatTextView mTvItem1;
    @BindView(R.id.tv_item_2)
    AppCompatTextView mTvItem2;
    @BindView(R.id.tv_item_3)
    AppCompatTextView mTvItem3;
    @BindView(R.id.tv_item_4)
    AppCompatTextView mTvItem4;
    @BindView(R.id.tv_item_5)
    AppCompatTextView mTvItem5;
    @BindView(R.id.tv_item_6)
    AppCompatTextView mTvItem6;
    @BindView(R.id.tv_item_7)
    AppCompatTextView mTvItem7;
    @BindView(R.id.tv_item_8)
    AppCompatTextView mTvItem8;
    @BindView(R.id.tv_item_9)
    AppCompatTextView mTvItem9;
    @BindView(R.id.tv_item_10)
    AppCompatTextView mTvItem10;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_ride_guide);
        // Binding must come after setContentView, because the lookups search the content just set
        // and a required id that is missing throws.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTitleBar.setTitle("乘车指南");
        // Back closes this screen; the menu callback is left empty, so a menu tap does nothing.
        mTitleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View view) {
                finish();
            }

            @Override
            public void onMenuClicked(View view) {

            }
        });

        // Every entry shares this activity as its listener, so onClick has to tell the entries
        // apart by view id.
        mTvItem1.setOnClickListener(this);
        mTvItem2.setOnClickListener(this);
        mTvItem3.setOnClickListener(this);
        mTvItem4.setOnClickListener(this);
        mTvItem5.setOnClickListener(this);
        mTvItem6.setOnClickListener(this);
        mTvItem7.setOnClickListener(this);
        mTvItem8.setOnClickListener(this);
        mTvItem9.setOnClickListener(this);
        mTvItem10.setOnClickListener(this);
        // The tenth entry gets a listener but is then set to GONE, so it takes no space and cannot
        // be tapped while hidden.
        mTvItem10.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch; for an id matching no case, no extra is added and
        // the detail screen falls back to its -1 default, showing only its title bar.
        Intent intent = new Intent(BusRideGuideActivity.this, BusRideGuideDetailActivity.class);
        // For example, tapping tv_item_3 stores view_bus_ride_guide_3 under "layout"; this key
        // must match the one BusRideGuideDetailActivity reads.
        switch (v.getId()) {
            case R.id.tv_item_1:
                intent.putExtra("layout", R.layout.view_bus_ride_guide_1);
                break;
            case R.id.tv_item_2:
                intent.putExtra("layout", R.layout.view_bus_ride_guide_2);
                break;
            case R.id.tv_item_3:
                intent.putExtra("layout", R.layout.view_bus_ride_guide_3);
                break;
            case R.id.tv_item_4:
                intent.putExtra("layout", R.layout.view_bus_ride_guide_4);
                break;
            case R.id.tv_item_5:
                intent.putExtra("layout", R.layout.view_bus_ride_guide_5);
                break;
            case R.id.tv_item_6:
                intent.putExtra("layout", R.layout.view_bus_ride_guide_6);
                break;
            case R.id.tv_item_7:
                intent.putExtra("layout", R.layout.view_bus_ride_guide_7);
                break;
            case R.id.tv_item_8:
                intent.putExtra("layout", R.layout.view_bus_ride_guide_8);
                break;
            case R.id.tv_item_9:
                intent.putExtra("layout", R.layout.view_bus_ride_guide_9);
                break;
            case R.id.tv_item_10:
                intent.putExtra("layout", R.layout.view_bus_ride_guide_10);
                break;
        }
        startActivity(intent);
    }
}
