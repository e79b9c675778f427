/*
 * Shows the signed-in user's avatar, nickname and masked mobile number, and lets the user tap the
 * avatar row or the nickname row to change them. The activity creates a UserInfoPresenter and
 * passes it clicks, activity results and its destroy call. The presenter reports back through the
 * IUserInfoView methods, which only update widgets. The loaded user arrives in
 * getUserInfoFromNetSuccess, and later uploads or nickname edits arrive in modifyAvatarSuccess and
 * modifyNickNameSuccess.
 */
package com.raltelin.metro.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltelin.metro.R;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.util.GlideCircleTransform;
import com.raltelin.metro.util.PermissionUtils;
import com.raltelin.metro.util.Utils;
import com.raltelin.metro.view.CustomTitleBar;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, UserInfoContract.IUserInfoView {

    private  UserInfoPresenter mUserInfoPresenter;

    /**
     * Last user passed to getUserInfoFromNetSuccess, and null until then or if null was passed.
     */
    private AppUser mAppUser;
    private CustomTitleBar mTitleBar;
    private ImageView ivAvatar;
    private TextView tvNickName;
    private TextView tvMobile;
    private LinearLayout ll_user_head;
    private RelativeLayout rl_nick_name;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);
        // The presenter receives the Activity, which it uses for dialogs, resources and
        // startActivityForResult, and also receives this activity as its view.
        mUserInfoPresenter = new UserInfoPresenter(UserInfoActivity.this,this);
        // Registers the presenter with EventBus and starts the user info load, whose result comes
        // back later through the view callbacks.
        mUserInfoPresenter.onCreate();
        initView();

        setListener();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getString(R.string.title_activity_user_info));
        ivAvatar = findViewById(R.id.iv_avatar);
        tvNickName = findViewById(R.id.tv_nick_name);
        tvMobile = findViewById(R.id.tv_mobile);
        ll_user_head = findViewById(R.id.ll_user_head);
        rl_nick_name = findViewById(R.id.rl_nick_name);

        mTitleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {
                // Back closes the screen, and the menu action does nothing.
                finish();
            }

            @Override
            public void onMenuClicked(View v) {

            }
        });
    }

    private void setListener(){
        ll_user_head.setOnClickListener(this);
        rl_nick_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_user_head:
                mUserInfoPresenter.pickUserHead();
                break;
            case R.id.rl_nick_name:
                // The presenter uses the trimmed nickname on screen to choose the dialog wording:
                // empty text gives the set-nickname wording and any other text gives the modify
                // wording.
                String nickName = tvNickName.getText().toString().trim();
                mUserInfoPresenter.modifyNickName(nickName);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 100 is the request code the presenter uses when it asks for TAKE_PHOTO permissions, so
        // only that request is handed to PermissionUtils.
        if (requestCode == 100){
            PermissionUtils.onRequestMorePermissionsResult(UserInfoActivity.this,permissions,
                    new PermissionUtils.PermissionCheckCallBack(){

                        @Override
                        public void onPermissionGranted() {

                        }

                        @Override
                        public void onPermissionDenied(String... permission) {

                        }

                        @Override
                        public void onPermissionDeniedAndNeverAsk(String... permission) {

                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter, which acts on 100 (camera capture) and 102 (crop)
        // and ignores other codes.
        mUserInfoPresenter.handleActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter unregister from EventBus and dispose its gateway's requests.
        mUserInfoPresenter.onDestroy();
    }

    @Override
    public void getUserInfoFromNetSuccess(AppUser appUser) {
        this.mAppUser = appUser;
        // A null user leaves all widgets as they are.
        if (mAppUser == null){
            return;
        }
        this.mAppUser = appUser;
        String avatar = this.mAppUser.getAvatar();
        // A null or empty avatar shows the bundled default image instead. Both branches draw
        // through the same circular transform.
        if (TextUtils.isEmpty(avatar)){
            Glide.with(this).load(R.drawable.ic_default_user_avatar).transform(new GlideCircleTransform(
                    UserInfoActivity.this)).into(ivAvatar);
        }else{
            Glide.with(this).load(avatar).transform(new GlideCircleTransform(
                    UserInfoActivity.this)).into(ivAvatar);
        }
        String nickName = this.mAppUser.getNickName();
        // An empty nickname shows the default nickname string. An empty mobile leaves tvMobile
        // unchanged, and any other mobile is shown in the masked form from Utils.getMaskPhoneNum.
        if (TextUtils.isEmpty(nickName)){
            tvNickName.setText(getResources().getString(R.string.text_default_nick_name));
        }else{
            tvNickName.setText(nickName);
        }
        String mobile = this.mAppUser.getMobile();
        if (!TextUtils.isEmpty(mobile)){
            tvMobile.setText(Utils.getMaskPhoneNum(mobile));
        }
    }

    @Override
    public void modifyAvatarSuccess(String avatarUrl) {
        // Unlike the initial load, this has no default-image fallback, so the URL from the upload
        // response is loaded as given.
        Glide.with(this).load(avatarUrl).transform(new GlideCircleTransform(
                UserInfoActivity.this)).into(ivAvatar);
    }

    @Override
    public void modifyNickNameSuccess(String newNickName) {
        tvNickName.setText(newNickName);
    }
}
