/*
 * Carries out the account tab's actions for the IMineView it is given. Loading the user, logout
 * and the version check go through UserManager, UserInfoGateway and HomeGateway and report back
 * through the view callbacks. Navigation to account screens is wrapped in UserManager.isLogined,
 * whose userLogined callback starts the target activity. Where an action constant is passed as
 * well, the fragment's ActivityAction handler can repeat the jump. The owning view calls onDestroy
 * to release the user-info gateway.
 */
package com.raltelin.metro.mine;

import android.app.Activity;

import com.raltelin.metro.app.AppNavigator;
import com.raltelin.metro.app.Constant;
import com.raltelin.metro.app.UserManager;
import com.raltelin.metro.bank.PayWaysActivity;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.entry.LoginOutRs;
import com.raltelin.metro.entry.VersionRs;
import com.raltelin.metro.home.HomeGateway;
import com.raltelin.metro.home.RideRecordActivity;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.login.LoginCallBack;
import com.raltelin.metro.message.MessageActivity;

public class MinePresenter extends BasePresenter implements MineContract.IPresenter {

    private Activity mActivity;
    private MineContract.IMineView mMineView;
    private UserInfoGateway mUserInfoGateway;
    private HomeGateway mHomeGateway;

    MinePresenter(Activity activity, MineContract.IMineView mView) {
        super(activity, mView);
        this.mActivity = activity;
        this.mMineView = mView;
        mUserInfoGateway = new UserInfoGateway(activity);
        mHomeGateway = new HomeGateway(activity);
    }

    @Override
    public void getUserInfo() {
        // Progress is shown before the lookup and dismissed in each of the three outcomes; the
        // not-logged-in case and the failure case both fall back to the default header.
        showProgress();
        UserManager.getInstance().getUserInfo(mActivity, new UserInfoCallBack() {
            @Override
            public void onUserLogined(AppUser appUser) {
                dismissProgress();
                mMineView.getUserInfoSuccess(appUser);
            }

            @Override
            public void unLoginedUseDefault() {
                dismissProgress();
                mMineView.setDefalutUser();
            }

            @Override
            public void onFail() {
                dismissProgress();
                mMineView.setDefalutUser();
            }
        });
    }

    @Override
    public void onUserLayoutClick() {
        // Opens the same screen as modifyUserInfo, and like jump2PayWays passes no action
        // constant, unlike jump2RideRecord and jump2MineMessage.
        UserManager.getInstance().isLogined(mActivity, new LoginCallBack() {
            @Override
            public void userLogined() {
                AppNavigator.startActivity(mActivity, UserInfoActivity.class);
            }
        });
    }


    @Override
    public void jump2RideRecord() {
        UserManager.getInstance().isLogined(mActivity, new LoginCallBack() {
            @Override
            public void userLogined() {
                AppNavigator.startActivity(mActivity, RideRecordActivity.class);
            }
        }, Constant.ACTIVITY_ACTION_TICKET_RECORD);
    }

    @Override
    public void jump2MineMessage() {
        UserManager.getInstance().isLogined(mActivity, new LoginCallBack() {
            @Override
            public void userLogined() {
                AppNavigator.startActivity(mActivity, MessageActivity.class);
            }
        }, Constant.ACTIVITY_ACTION_NEWS);
    }

    @Override
    public void modifyUserInfo() {
        UserManager.getInstance().isLogined(mActivity, new LoginCallBack() {
            @Override
            public void userLogined() {
                AppNavigator.startActivity(mActivity, UserInfoActivity.class);
            }
        });
    }


    @Override
    public void jump2PayWays() {
        UserManager.getInstance().isLogined(mActivity, new LoginCallBack() {
            @Override
            public void userLogined() {
                AppNavigator.startActivity(mActivity, PayWaysActivity.class);
            }
        });
    }

    @Override
    public void onLoginOut() {
        // UserManager logs out locally only after the server call succeeds; on failure
        // ExceptionManager handles the throwable and local login state is left unchanged.
        showProgress();
        mUserInfoGateway.loginOut(new OnHttpCallBack<LoginOutRs>() {
            @Override
            public void onSuccess(LoginOutRs loginOutRs) {
                dismissProgress();
                UserManager.getInstance().loginOut(mActivity);
            }

            @Override
            public void onFailed(Throwable throwable) {
                dismissProgress();
                ExceptionManager.handlerException(mActivity, throwable);
            }
        });
    }



    @Override
    public void getVersion() {
        // A null results object still dismisses the progress, but the view receives nothing and
        // shows no toast.
        mHomeGateway.getVersion(new OnHttpCallBack<VersionRs>() {

            @Override
            public void onSuccess(VersionRs versionRs) {
                dismissProgress();
                if (versionRs.getResults() != null) {
                    dismissProgress();
                    mMineView.getVersionSuccess(versionRs.getResults());
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                dismissProgress();
                ExceptionManager.handlerException(mActivity, throwable);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Calls onDispose on the user-info gateway and dismisses any progress still showing.
        super.onDestroy();
        if (mUserInfoGateway != null) {
            mUserInfoGateway.onDispose();
        }
        dismissProgress();
    }
}
