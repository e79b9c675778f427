/*
 * Drives the home screen: a banner carousel, a notice marquee, two news slots and shortcut tiles.
 * On first view creation it inflates the layout, wires clicks and asks HomePresenter for home
 * data. The presenter answers through the IHomeView callbacks, which fill the widgets and cache
 * banners and articles in MPreference so they can be shown when the network is unavailable. A
 * banner entry with id "scanFace" is put in front of the server banners; tapping it checks login,
 * then queries the face registration state and opens the matching screen. EventBus events refresh
 * the unread-message icon or resume an action after login.
 */
package com.raltelin.metro.home;

import android.content.Context;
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
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltelin.metro.R;
import com.raltelin.metro.app.AppNavigator;
import com.raltelin.metro.app.Constant;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.app.UserManager;
import com.raltelin.metro.base.BaseFragment;
import com.raltelin.metro.entry.BannerRs;
import com.raltelin.metro.entry.NewsRs;
import com.raltelin.metro.entry.VersionRs;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.login.LoginCallBack;
import com.raltelin.metro.news.NewsDetailActivity;
import com.raltelin.metro.news.OperateActivity;
import com.raltelin.metro.web.WebActivity;
import com.raltelin.metro.preference.MPreference;
import com.raltelin.metro.scan_face.RegisterFailTipsActivity;
import com.raltelin.metro.scan_face.RegisterStep2Activity;
import com.raltelin.metro.scan_face.ScanFaceRegisterActivity;
import com.raltelin.metro.scan_face.ServiceSwitchActivity;
import com.raltelin.metro.scan_face.http.APIException;
import com.raltelin.metro.scan_face.http.BaseResult;
import com.raltelin.metro.scan_face.http.HttpClient;
import com.raltelin.metro.scan_face.http.ProgressSubscriber;
import com.raltelin.metro.scan_face.info.DataInfo;
import com.raltelin.metro.util.BtnClickUtils;
import com.raltelin.metro.util.ButtonUtils;
import com.raltelin.metro.util.GlideImageLoader;
import com.raltelin.metro.util.MLog;
import com.raltelin.metro.util.NetworkUtil;
import com.raltelin.metro.util.Utils;
import com.raltelin.metro.util.update.DownloadState;
import com.raltelin.metro.util.update.OnUpdateListener;
import com.raltelin.metro.util.update.UpdateUtil;
import com.raltelin.metro.view.CustomTitleBar;
import com.raltelin.metro.view.MarqueeView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment
        implements HomeContract.IHomeView, View.OnClickListener, MarqueeView.ItemClickListener {
    /** The face-ride banner's picture, on the face backend's host (a setting). */
    private static final String FACE_BANNER_URL = System.getProperty("metro.face.web.url",
            "https://face.metro.example:50080/") + "assets/common/images/metro-banner.png";
    private View mRootView;
    private Banner mBanner;
    private MarqueeView mMarqueeView;
    private HomePresenter mHomePresenter;
    private LinearLayout ll_news1, ll_news2;
    // 新闻控件
    private ArrayList<ImageView> mNewsViews;
    /**
     * Index i of mNewsViews, mTitleViews and mContentViews belongs to the same news slot. initView
     * adds the first slot's view and then the second's, and SetArticleData writes list item i into
     * index i.
     */
    private ArrayList<TextView> mTitleViews;
    private ArrayList<TextView> mContentViews;
    // 4项功能
    private LinearLayout ll_ride_guide, ll_customer, ll_ticket_record, ll_about_us;
    private RelativeLayout ll_operate;

    private ImageView mIvBanner1;
    private ImageView mIvBanner2;
    private ImageView mIvBanner3;

    private CustomTitleBar mTitleBar;

    private TextView tvMoreNews;

    /**
     * Set in onAttach only when the host context implements OnUpdateListener. Otherwise it stays
     * null, and getVersionSuccess then shows no update prompt.
     */
    private OnUpdateListener mOnUpdateListener;

    /**
     * Latest two-news result from the server. onClick reads index 0 and 1 from it to open the news
     * slots' details, so initView creates it before setListener attaches any click handler.
     */
    private List<NewsRs.NewsData> newcacheList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUpdateListener) {
            mOnUpdateListener = (OnUpdateListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because onStart runs on every return to the foreground; EventBus throws if the
        // same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because onCreateView calls getHomeData and the
        // title-bar menu listener calls into it.
        mHomePresenter = new HomePresenter(mActivity, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation. Inflation, listener wiring and the
        // home data request therefore run only the first time, or again after onDestroy clears
        // mRootView.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_home, container, false);
            initView(mRootView);
            setListener();
            mHomePresenter.getHomeData();
        }
        return mRootView;
    }

    /**
     * Looks up every widget, sets up the title bar, whose menu button opens messages through the
     * presenter, and builds the per-slot view lists. It must run before setListener, which
     * dereferences these fields.
     */
    public void initView(View view) {
        mBanner = view.findViewById(R.id.banner);
        mMarqueeView = view.findViewById(R.id.marqueeview);
        ll_ride_guide = view.findViewById(R.id.ll_ride_guide);
        ll_operate = view.findViewById(R.id.ll_operate);
        ll_customer = view.findViewById(R.id.ll_customer);
        ll_ticket_record = view.findViewById(R.id.ll_ticket_record);
        ll_about_us = view.findViewById(R.id.ll_about_us);
        ImageView news1 = view.findViewById(R.id.iv_news1);
        ImageView news2 = view.findViewById(R.id.iv_news2);
        TextView newsTitle1 = view.findViewById(R.id.title_news1);
        TextView newsTitle2 = view.findViewById(R.id.title_news2);
        TextView newsContent1 = view.findViewById(R.id.content_news1);
        TextView newsContent2 = view.findViewById(R.id.content_news2);
        ll_news1 = view.findViewById(R.id.ll_news1);
        ll_news2 = view.findViewById(R.id.ll_news2);
        tvMoreNews = view.findViewById(R.id.tv_more_news);
        mIvBanner1 = view.findViewById(R.id.iv_banner1);
        mIvBanner2 = view.findViewById(R.id.iv_banner2);
        mIvBanner3 = view.findViewById(R.id.iv_banner3);
        mTitleBar = view.findViewById(R.id.title_bar);
        mTitleBar.setBackButtonBg(R.drawable.ic_home_back);
        mTitleBar.hideBackName();
        mTitleBar.setTitle(mActivity.getResources().getString(R.string.home_fragment_title));
        mTitleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {

            }

            @Override
            public void onMenuClicked(View v) {
                mHomePresenter.onMsgMenuClick();
            }

        });
        mNewsViews = new ArrayList<>();
        mTitleViews = new ArrayList<>();
        mContentViews = new ArrayList<>();
        newcacheList = new ArrayList<>();

        mNewsViews.add(news1);
        mNewsViews.add(news2);
        mTitleViews.add(newsTitle1);
        mTitleViews.add(newsTitle2);
        mContentViews.add(newsContent1);
        mContentViews.add(newsContent2);
    }

    private void setListener() {
        ll_ride_guide.setOnClickListener(this);
        ll_operate.setOnClickListener(this);
        ll_customer.setOnClickListener(this);
        ll_ticket_record.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_news1.setOnClickListener(this);
        ll_news2.setOnClickListener(this);
        tvMoreNews.setOnClickListener(this);
        mIvBanner1.setOnClickListener(this);
        mIvBanner2.setOnClickListener(this);
        mIvBanner3.setOnClickListener(this);
        mMarqueeView.setOnItemClickListener(this);
        // Only when offline, this redraws the banners and articles last saved by
        // getBannerDataSuccess and getTwoNewsDataSuccess under the "index_Img" and "index_Article"
        // keys. The cached banner list already holds the scanFace entry at index 0, so its pics
        // and tap positions line up without prepending the entry again.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            List<BannerRs.BannerData> bannerList = MPreference.getDataList(getActivity(), "index_Img", BannerRs.BannerData.class);
            if (bannerList != null && !bannerList.isEmpty()) {
                List<String> arrUrl = new ArrayList<>();
                for (int i = 0; i < bannerList.size(); i++) {
                    arrUrl.add(bannerList.get(i).getPic());
                }
                SetImg(arrUrl, bannerList);
            }
            List<NewsRs.NewsData> newsdata = MPreference.getDataList(getActivity(), "index_Article", NewsRs.NewsData.class);
            if (newsdata != null && !newsdata.isEmpty()) {
                SetArticleData(newsdata);
            }

        }
    }

    @Override
    public void getBannerDataSuccess(List<BannerRs.BannerData> result) {
        List<String> arrUrl = new ArrayList<>();

        // The face image and its synthetic entry both go to position 0, so carousel position p
        // maps to result.get(p). With two server banners, arrUrl becomes [face, b0, b1] and result
        // becomes [scanFace, b0, b1]; tapping position 2 opens b1. The result list is changed in
        // place, so it must accept add.
        arrUrl.add(FACE_BANNER_URL);
        for (int i = 0; i < result.size(); i++) {
            arrUrl.add(result.get(i).getPic());
        }
        BannerRs.BannerData data = new BannerRs.BannerData();
        data.setId("scanFace");
        data.setPicType("0");
        data.setReleaseStatus("1");
        data.setUrl("https://v.qq.com/x/page/c07991q173q.html");
        data.setPic(FACE_BANNER_URL);
        result.add(0,data);
        // Saved after the insert, so an offline start in setListener restores the face entry too.
        MPreference.setDataList(getActivity(), "index_Img", result);
        SetImg(arrUrl, result);
    }

    @Override
    public void getNoticeDataSuccess(List<NewsRs.NewsData> result) {
        mMarqueeView.startMarquee(result);
    }

    @Override
    public void getTwoNewsDataSuccess(List<NewsRs.NewsData> result) {
        // Cleared and refilled rather than replaced, so the list that onClick reads stays the same
        // object. It is then cached for an offline start and drawn.
        newcacheList.clear();
        newcacheList.addAll(result);
        MPreference.setDataList(getActivity(), "index_Article", newcacheList);
        SetArticleData(newcacheList);
    }

    /**
     * Item i goes to news slot i through the three per-slot view lists. An empty pic, title or
     * description leaves that view unchanged, so a partial item keeps the older text or image
     * there. DiskCacheStrategy.ALL makes Glide keep both the source and the resized image on disk.
     */
    private void SetArticleData(List<NewsRs.NewsData> newscache) {
        for (int i = 0; i < newscache.size(); i++) {
            NewsRs.NewsData cache = newscache.get(i);
            if (!TextUtils.isEmpty(cache.getPic())) {
                Glide.with(mActivity)
                        .load(cache.getPic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(mNewsViews.get(i));
            }
            if (!TextUtils.isEmpty(cache.getTitle())) {
                mTitleViews.get(i).setText(cache.getTitle());
            }

            if (!TextUtils.isEmpty(cache.getDescription())) {
                mContentViews.get(i).setText(cache.getDescription());
            }
        }
    }

    /**
     * Gives the URL list to the banner view and starts it. arrUrl and bannerData must have the
     * same length and order, because a tap reports only its position, and that position indexes
     * bannerData.
     */
    private void SetImg(List<String> arrUrl, final List<BannerRs.BannerData> bannerData) {
        mBanner.setImages(arrUrl)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int pos) {
                        // Taps repeated too quickly are dropped by ButtonUtils, which is keyed
                        // here by the tapped position.
                        if (ButtonUtils.isFastDoubleClick(pos)) {
                            return;
                        }
                        BannerRs.BannerData data = bannerData.get(pos);
                        // The scanFace entry needs a logged-in user. userLogined runs
                        // queryFaceState directly, and ACTIVITY_ACTION_REGISTER is the same action
                        // that onEventMainThread answers with queryFaceState.
                        if ("scanFace".equals(data.getId())) {
                            UserManager
                                    .getInstance()
                                    .isLogined(mActivity,
                                            new LoginCallBack() {
                                                @Override
                                                public void userLogined() {
                                                    queryFaceState();

                                                }

                                            },
                                            Constant.ACTIVITY_ACTION_REGISTER);
                        } else {
                            // Any other banner opens its URL in NewsDetailActivity; the banner's
                            // title fills both the "title" and the "desc" extras.
                            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                            intent.putExtra("url", data.getUrl());
                            intent.putExtra("title", data.getTitle());
                            intent.putExtra("desc", data.getTitle());
                            startActivity(intent);
                            MLog.i("Burl", data.getUrl());
                        }
                    }
                }).start();
    }

    /**
     * Called only from queryFaceState when face_state is 0. A non-null, non-empty data field opens
     * face registration, while a null result or empty data opens the failure tips screen.
     */
    private void getWhiteList() {
        HttpClient.getInstance()
                .getWhiteList(this)
                .subscribe(new ProgressSubscriber<BaseResult>() {
                    @Override
                    protected void onNextHandle(BaseResult result) {
                        super.onNextHandle(result);
                        if (result != null && !"".equals(result.getData()) && result.getData() != null) {
                            AppNavigator.startActivity(mActivity, ScanFaceRegisterActivity.class);
                        } else {
                            AppNavigator.startActivity(mActivity, RegisterFailTipsActivity.class);
                        }
                    }

                    @Override
                    protected void onErrorHandle(APIException e) {
                        super.onErrorHandle(e);
                        if (e != null) {
                            // Code -1 routes to the failure tips, -100 is passed over silently,
                            // and any other code shows the error message as a toast when the
                            // message has text.
                            if(e.getCode() == -1){
                                // 调接口取申请结果的时候接口报错，判断为不在白名单内，跳转到申请失败界面
                                AppNavigator.startActivity(mActivity, RegisterFailTipsActivity.class);
                            }else if (e.getCode() != -100) {
                                if (null != e.getMessage() && !e.getMessage().isEmpty()) {
                                    ToastUtils.showShort(e.getMessage());
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Reached from a banner tap after login or from an ACTIVITY_ACTION_REGISTER event. face_state
     * 0 leads to the whitelist check, 1 to RegisterStep2Activity, and 2 through 5 all to
     * ServiceSwitchActivity; any other value opens nothing. Errors get only ProgressSubscriber's
     * base handling.
     */
    private void queryFaceState() {
        HttpClient.getInstance()
                .queryFaceState(this)
                .subscribe(new ProgressSubscriber<DataInfo>() {
                    @Override
                    protected void onNextHandle(DataInfo data) {
                        super.onNextHandle(data);
                        if (data.getFace_state() == 0) {// 未人脸注册（未在白名单）
                            getWhiteList();
                        } else if (data.getFace_state() == 1) {// 已受理人脸注册并且审核中
                            AppNavigator.startActivity(mActivity, RegisterStep2Activity.class);
                        } else if (data.getFace_state() == 2) {// 审批失败：人脸注册失败
                            AppNavigator.startActivity(mActivity, ServiceSwitchActivity.class);
                        } else if (data.getFace_state() == 3) {// 无效状态：人脸数据审批驳回同时禁用用户
                            AppNavigator.startActivity(mActivity, ServiceSwitchActivity.class);
                        } else if (data.getFace_state() == 4) {// 有效状态：人脸注册审批通过
                            AppNavigator.startActivity(mActivity, ServiceSwitchActivity.class);
                        } else if (data.getFace_state() == 5) {// 无效状态:人脸注册又被删除
                            AppNavigator.startActivity(mActivity, ServiceSwitchActivity.class);
                        }
                    }

                    @Override
                    protected void onErrorHandle(APIException e) {
                        super.onErrorHandle(e);

                    }
                });
    }

    @Override
    public void getMessageCountSuccess(int count) {
        showMsgMenuStatus(count);
    }

    @Override
    public void getVersionSuccess(VersionRs.VersionData versionData) {
        // A prompt appears only after every gate passes, in this order: UpdateUtil.shouldUpdate,
        // UpdateUtil.shouldToast, a host listener exists, and MApplication records no download
        // task. So no second prompt appears while a download is recorded.
        if (!UpdateUtil.shouldUpdate(versionData)) {
            return;
        }
        if (!UpdateUtil.shouldToast(getActivity(), versionData)) {
            return;
        }

        if (mOnUpdateListener != null && MApplication.DOWNLOAD_STATE == DownloadState.NO_TASK) {
            mOnUpdateListener.onUpdate(versionData);
        }

    }

    /**
     * 根据未读消息数量切换消息菜单图标
     *
     * @param unRead 未读消息数量
     */
    private void showMsgMenuStatus(int unRead) {
        if (mTitleBar != null) {
            // A positive count shows the menu icon with the dot; zero or a negative count shows
            // the plain icon.
            if (unRead > 0) {
                mTitleBar.setMenuImg(R.drawable.ic_menu_msg_show_point);
            } else {
                mTitleBar.setMenuImg(R.drawable.ic_menu_msg);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay runs only while the fragment is resumed; onPause stops it.
        mBanner.startAutoPlay();
        MLog.i("HomeFragment", "login success");
    }

    @Override
    public void onPause() {
        super.onPause();
        mBanner.stopAutoPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the kept root makes a later onCreateView inflate again and reload data. The
        // presenter is released, and the guard skips unregistering when onDestroyView has already
        // removed this subscriber.
        mRootView = null;
        mHomePresenter.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters whenever the view is torn down; onStart registers again if the fragment
        // comes back.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // A global fast-double-click check drops rapid taps on any view before the switch; the
        // operate tile is checked once more by its id.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_ride_guide:
                startActivity(new Intent(getActivity(), BusRideGuideActivity.class));
                break;
            case R.id.ll_operate:
                if (!ButtonUtils.isFastDoubleClick(R.id.ll_operate)) {
                    startActivity(new Intent(getActivity(), OperateActivity.class));
                }
                break;
            case R.id.ll_customer:
                mHomePresenter.jump2WebActivity("customService");
                break;
            case R.id.ll_ticket_record:
                mHomePresenter.jump2TicketRecord();
                break;
            case R.id.ll_about_us:
                mHomePresenter.jump2WebActivity("aboutUs");
                break;
            case R.id.ll_news1:
                // Each news slot opens only when the cached list reaches it: slot 1 needs at least
                // one item and slot 2 needs at least two.
                if (newcacheList.isEmpty()) {
                    return;
                }
                NewsRs.NewsData newsData1 = newcacheList.get(0);
                mHomePresenter.jumpNewsDetail(newsData1);
                break;
            case R.id.ll_news2:
                if (newcacheList.isEmpty() || newcacheList.size() < 2) {
                    return;
                }
                NewsRs.NewsData newsData2 = newcacheList.get(1);
                mHomePresenter.jumpNewsDetail(newsData2);
                break;
            case R.id.tv_more_news:
                // Posts a ToNewsTab event. This fragment's own Object subscriber also receives it,
                // but no branch matches it.
                EventBus.getDefault().post(new EventBusAction.ToNewsTab());
                break;
            case R.id.iv_banner2:
                Utils.jumpToWeiboProfileInfo(mActivity, "3088286420");
                break;
            case R.id.iv_banner3:
                mHomePresenter.jump2WebActivity("customService");
                break;
        }
    }

    /**
     * Subscribed to Object, so every posted event arrives here and is dispatched by type; other
     * types are ignored. Login and ModifyMsgStatus fetch the unread count again, LoginOut resets
     * the icon to the plain one, and ActivityAction resumes the action named by its code.
     */
    @Subscribe
    public void onEventMainThread(Object event) {
        if (event != null) {
            if (event instanceof EventBusAction.LoginOut) {
                if (mTitleBar != null) {
                    mTitleBar.setMenuImg(R.drawable.ic_menu_msg);
                }
            } else if (event instanceof EventBusAction.Login) {
                if (mHomePresenter != null) {
                    mHomePresenter.getMessageCount();
                }
            } else if (event instanceof EventBusAction.ModifyMsgStatus) {
                if (mHomePresenter != null) {
                    mHomePresenter.getMessageCount();
                }
            } else if (event instanceof EventBusAction.ActivityAction) {
                EventBusAction.ActivityAction action = (EventBusAction.ActivityAction) event;
                switch (action.getAction()) {
                    case Constant.ACTIVITY_ACTION_TICKET_RECORD:
                        mHomePresenter.jump2TicketRecord();
                        break;
                    case Constant.ACTIVITY_ACTION_NEWS:
                        mHomePresenter.onMsgMenuClick();
                        break;
                    case Constant.ACTIVITY_ACTION_REGISTER:
                        queryFaceState();
                        break;
                }

            }

        }
    }

    @Override
    public void onItemClick(int position, NewsRs.NewsData cache) {
        // Marquee notices open by id: the notice id and a back-button flag are appended to
        // WebActivity's news detail URL, and title and description go as extras.
        String url = WebActivity.NEWS_DETAIL_URL + cache.getId() + "&showbackbutton = false";
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", cache.getTitle());
        intent.putExtra("desc", cache.getDescription());
        startActivity(intent);
    }
}
