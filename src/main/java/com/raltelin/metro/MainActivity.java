/*
 * Hosts the five bottom tabs and swaps one content fragment per tab into main_container, marking
 * the chosen tab's icon and text as selected. Clicks, the "selectTab" extra in onNewIntent and a
 * ToNewsTab event all set mCurrentTabIndex and go through selectTab. selectTab creates each tab
 * fragment once, caches it in mRegisteredFragments and then restyles the tabs. Lifecycle and
 * back-press handling go to a MainPresenter built in onCreate, and the activity is registered with
 * EventBus from onStart until onDestroy. On creation it also blocks screenshots, selects the home
 * tab and chains a user-info sync after a fetch of new info.
 */
package com.raltelin.metro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltelin.metro.app.Constant;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.VersionRs;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.home.HomeFragment;
import com.raltelin.metro.login.LoginActivity;
import com.raltelin.metro.mine.MineFragment;
import com.raltelin.metro.news.NewsFragment;
import com.raltelin.metro.qrcode.QrCodeTicketFragment;
import com.raltelin.metro.scan_face.http.APIException;
import com.raltelin.metro.scan_face.http.BaseResult;
import com.raltelin.metro.scan_face.http.Callback;
import com.raltelin.metro.scan_face.http.HttpClient;
import com.raltelin.metro.scan_face.http.ProgressSubscriber;
import com.raltelin.metro.station.StationFragment;
import com.raltelin.metro.util.MLog;
import com.raltelin.metro.util.update.OnUpdateDialogListener;
import com.raltelin.metro.util.update.OnUpdateListener;
import com.raltelin.metro.util.update.UpdateActivity;
import com.raltelin.metro.util.update.UpdateNoticeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// 主页Tab的切换(两步完成tab切换)
// 1 主页选中图标和文字的切换
// 2 填充主页Fragment
public class MainActivity extends BaseActivity implements
        View.OnClickListener, MainContract.IMainView, OnUpdateListener {

    //主页tab
    private ImageView tabIconHome;//主页图标
    private ImageView tabIconNews;//新闻图标
    private ImageView tabIconQrCodeTicket;//二维码图标
    private ImageView tabIconStation;//站点图标
    private ImageView tabIconMine;//我图标
    private TextView tabTextHome;//主页文字
    private TextView tabTextNews;//新闻文字
    private TextView tabTextQrCodeTicket;//二维码文字
    private TextView tabTextStation;//站点文字
    private TextView tabTextMine;//我文字

    private RelativeLayout tabHome; // 主页
    private RelativeLayout tabNews;//新闻
    private RelativeLayout tabQrCode;//二维码
    private RelativeLayout tabStation;//站点
    private RelativeLayout tabMine;//我的

    /**
     * Holds one of the Constant.INDEX_TAB_* values. It is written before each selectTab call and
     * again inside selectTab, so after any selection it matches the tab that is shown.
     */
    private int mCurrentTabIndex;
    /**
     * Built in onCreate before any lifecycle callback that dereferences it: onResume,
     * onBackPressed and onDestroy all call into it without a null check.
     */
    private MainPresenter mMainPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //防截屏的
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        mMainPresenter = new MainPresenter(this, this);
        mMainPresenter.onCreate();
        // The view lookups must come before setListener and selectDefaultTab, because both
        // dereference these fields; in the other order they would throw a NullPointerException.
        initView();
        setListener();
        selectDefaultTab();

        //获取信息后同步用户信息
        HttpClient.getInstance().getNewInfo(mActivity, new Callback() {
            @Override
            public void callback() {
                // Runs only inside getNewInfo's callback, so the sync request is always issued
                // after the info fetch completes. Both handlers only delegate to
                // ProgressSubscriber's base behaviour.
                HttpClient.getInstance().syncUserinfo(MainActivity.this).subscribe(new ProgressSubscriber<BaseResult>() {
                    @Override
                    protected void onNextHandle(BaseResult result) {
                        super.onNextHandle(result);
                    }

                    @Override
                    protected void onErrorHandle(APIException e) {
                        super.onErrorHandle(e);
                    }
                });
            }
        });
    }

    /*
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch without the extra falls back to the home tab rather than keeping the tab that
        // was showing. For example, an intent carrying selectTab=INDEX_TAB_STATION opens the
        // station tab.
        mCurrentTabIndex = intent.getIntExtra("selectTab", Constant.INDEX_TAB_HOME);
        selectTab(mCurrentTabIndex);
    }

    @Override
    public void onUpdate(final VersionRs.VersionData versionData) {
        // Shows the update notice. Choosing download starts UpdateActivity and passes the same
        // versionData under the "versionData" key, while cancel only closes the dialog.
        final UpdateNoticeDialog noticeDialog = UpdateNoticeDialog.newInstance(versionData);
        noticeDialog.setOnUpdateDialogListener(new OnUpdateDialogListener() {
            @Override
            public void onDownload() {
                Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                intent.putExtra("versionData", versionData);
                MainActivity.this.startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
        noticeDialog.show(getSupportFragmentManager(), "UpdateNoticeDialog");
    }

    private void initView() {
        tabHome = findViewById(R.id.tab_home);
        tabNews = findViewById(R.id.tab_news);
        tabQrCode = findViewById(R.id.tab_qr_code);
        tabStation = findViewById(R.id.tab_station);
        tabMine = findViewById(R.id.tab_mine);
        tabIconHome = findViewById(R.id.tab_icon_home);
        tabIconNews = findViewById(R.id.tab_icon_news);
        tabIconQrCodeTicket = findViewById(R.id.tab_icon_qr_code);
        tabIconStation = findViewById(R.id.tab_icon_station);
        tabIconMine = findViewById(R.id.tab_icon_mine);
        tabTextHome = findViewById(R.id.tab_tv_home);
        tabTextNews = findViewById(R.id.tab_tv_news);
        tabTextQrCodeTicket = findViewById(R.id.tab_tv_qr_code);
        tabTextStation = findViewById(R.id.tab_tv_station);
        tabTextMine = findViewById(R.id.tab_tv_mine);
    }

    private void setListener() {
        tabHome.setOnClickListener(this);
        tabNews.setOnClickListener(this);
        tabQrCode.setOnClickListener(this);
        tabStation.setOnClickListener(this);
        tabMine.setOnClickListener(this);
    }

    /**
     * Runs during onCreate after initView, because setTabStatus styles the tab views looked up
     * there.
     */
    private void selectDefaultTab() {
        selectTab(Constant.INDEX_TAB_HOME);
    }

    /**
     * Maps a tab index to the fragment made for it. Entries are never removed, so switching away
     * and back reuses the same fragment object even though replace detaches it from the container.
     */
    private SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();

    /**
     * Brings the fragment for index into main_container and restyles the tab bar, creating the
     * fragment only on the first visit to that index.
     */
    private void selectTab(int index) {
        // Initialize the Fragment by chosen
        Fragment fragment = mRegisteredFragments.get(index);
        if (fragment == null) {
            MLog.d(TAG, "position:" + index + " fragment is null!");
            switch (index) {
                case Constant.INDEX_TAB_HOME:
                    fragment = new HomeFragment();
                    break;
                case Constant.INDEX_TAB_NEWS:
                    fragment = new NewsFragment();
                    break;
                case Constant.INDEX_TAB_QRCODE_TICKET:
                    fragment = new QrCodeTicketFragment();
                    break;
                case Constant.INDEX_TAB_STATION:
                    fragment = new StationFragment();
                    break;
                case Constant.INDEX_TAB_MINE:
                    fragment = new MineFragment();
                    break;
                default:
                    break;
            }
            // Caching right after creation makes a second visit skip the switch. For example,
            // Home, then News, then Home builds HomeFragment only once.
            mRegisteredFragments.put(index, fragment);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_container, fragment);
        // commitAllowingStateLoss is used because commit() throws IllegalStateException once the
        // activity's state has been saved. Selections can arrive from onNewIntent or EventBus at
        // such times.
        transaction.commitAllowingStateLoss();
        mCurrentTabIndex = index;
        // Styling is applied after the fragment transaction, using the index that was just stored.
        setTabStatus(mCurrentTabIndex);
    }

    @Override
    public void onClick(View v) {
        // An id not listed below leaves mCurrentTabIndex unchanged, so selectTab just re-shows the
        // current tab.
        switch (v.getId()) {
            case R.id.tab_home:
                mCurrentTabIndex = Constant.INDEX_TAB_HOME;
                break;
            case R.id.tab_news:
                mCurrentTabIndex = Constant.INDEX_TAB_NEWS;
                break;
            case R.id.tab_qr_code:
                mCurrentTabIndex = Constant.INDEX_TAB_QRCODE_TICKET;
                break;
            case R.id.tab_station:
                mCurrentTabIndex = Constant.INDEX_TAB_STATION;
                break;
            case R.id.tab_mine:
                mCurrentTabIndex = Constant.INDEX_TAB_MINE;
                break;
        }

        selectTab(mCurrentTabIndex);
    }

    /**
     * Every tab is first returned to its normal icon and colour, then only the tab at position is
     * highlighted. A position outside the five constants leaves all tabs unselected.
     */
    private void setTabStatus(int position) {
        resetTabStatus();
        switch (position) {
            case Constant.INDEX_TAB_HOME:
                tabIconHome.setImageResource(R.drawable.ic_home_select);
                tabTextHome.setTextColor(getResources().getColor(R.color.home_tab_text_color_select));
                break;
            case Constant.INDEX_TAB_NEWS:
                tabIconNews.setImageResource(R.drawable.ic_home_news_select);
                tabTextNews.setTextColor(getResources().getColor(R.color.home_tab_text_color_select));
                break;
            case Constant.INDEX_TAB_QRCODE_TICKET:
                tabIconQrCodeTicket.setImageResource(R.drawable.ic_home_qr_code_select);
                tabTextQrCodeTicket.setTextColor(getResources().getColor(R.color.home_tab_text_color_select));
                break;
            case Constant.INDEX_TAB_STATION:
                tabIconStation.setImageResource(R.drawable.ic_home_station_select);
                tabTextStation.setTextColor(getResources().getColor(R.color.home_tab_text_color_select));
                break;
            case Constant.INDEX_TAB_MINE:
                tabIconMine.setImageResource(R.drawable.ic_home_mine_select);
                tabTextMine.setTextColor(getResources().getColor(R.color.home_tab_text_color_select));
                break;

        }
    }

    /**
     * Sets all five tabs to their normal icon and text colour, so at most one tab looks selected
     * after setTabStatus.
     */
    private void resetTabStatus() {
        tabIconHome.setImageResource(R.drawable.ic_home_normal);
        tabTextHome.setTextColor(getResources().getColor(R.color.home_tab_text_color_normal));
        tabIconNews.setImageResource(R.drawable.ic_home_news_normal);
        tabTextNews.setTextColor(getResources().getColor(R.color.home_tab_text_color_normal));
        tabIconQrCodeTicket.setImageResource(R.drawable.ic_home_qr_code_normal);
        tabTextQrCodeTicket.setTextColor(getResources().getColor(R.color.home_tab_text_color_normal));
        tabIconStation.setImageResource(R.drawable.ic_home_station_normal);
        tabTextStation.setTextColor(getResources().getColor(R.color.home_tab_text_color_normal));
        tabIconMine.setImageResource(R.drawable.ic_home_mine_normal);
        tabTextMine.setTextColor(getResources().getColor(R.color.home_tab_text_color_normal));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMainPresenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EventBus throws if an object is registered twice. The isRegistered checks here and in
        // onStart keep the register and unregister calls balanced across repeated start and stop
        // cycles.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mMainPresenter.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system never finishes the activity directly; the presenter
        // decides between a toast and closing the app.
        mMainPresenter.onBackPressed();
    }

    /**
     * Receives any posted object. ToNewsTab switches to the news tab. AutoLoginOut opens
     * LoginActivity with back="1", and FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
     * LoginActivity in the task. Other event types and null are ignored.
     */
    @Subscribe
    public void onEventMainThread(Object event) {
        if (event!=null) {
            if(event instanceof EventBusAction.ToNewsTab){
                mCurrentTabIndex = Constant.INDEX_TAB_NEWS;
                selectTab(mCurrentTabIndex);
            } else if (event instanceof EventBusAction.AutoLoginOut) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.putExtra("back", "1");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
}
