/*
 * Builds and sends three account requests and connects the static service calls to OnHttpCallBack
 * listeners. Each subscription is registered with addDisposable. Responses go through
 * BaseGateway's handleSuccessConsumer and errors through handleFailureConsumer, so callers only
 * deal with the callback. The context is kept so the fixed parameters, token and timestamp can be
 * read.
 */
package com.raltelin.metro.mine;

import android.content.Context;
import android.text.TextUtils;

import com.raltelin.metro.entry.ModifyNickNameRs;
import com.raltelin.metro.entry.UploadPhotoRs;
import com.raltelin.metro.entry.UserInfoRs;
import com.raltelin.metro.http.BaseGateway;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.request.RequestParamsUtil;
import com.raltelin.metro.preference.MPreference;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * description: 用户信息网关
 */
public class UserInfoGateway extends BaseGateway {
    private Context mContext;

    public UserInfoGateway(Context context) {
        super(context);
        this.mContext = context;
    }

    public void getUserInfoFromServer(final OnHttpCallBack<UserInfoRs> httpCallBack) {
        // Sends only the fixed parameters, passed through addSign.
        addDisposable(UserInfoGatewayService.getUserInfo(RequestParamsUtil.addSign(RequestParamsUtil.getFixParams(mContext))).subscribe(new Consumer<UserInfoRs>() {
            @Override
            public void accept(UserInfoRs userInfoRs) throws Exception {
                handleSuccessConsumer(userInfoRs, httpCallBack);
            }
        }, handleFailureConsumer(httpCallBack)));
    }

    public void uploadPhoto(String filePath, final OnHttpCallBack<UploadPhotoRs> httpCallBack) {
        // An empty or null path returns without sending anything and without calling the callback.
        if (TextUtils.isEmpty(filePath)){
            return;
        }
        File file = new File(filePath);
        RequestBody fileRQ = RequestBody.create(MediaType.parse("image/*"), file);
        // The image is sent as a multipart form part named image, using the file's name, together
        // with token and timestamp parts. Unlike the other two requests, these fields are not
        // passed through addSign.
        addDisposable(UserInfoGatewayService.uploadPhoto(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", file.getName(), fileRQ)
                .addFormDataPart("token", MPreference.getToken(mContext))
                .addFormDataPart("timestamp", RequestParamsUtil.getTimestamp(mContext))
                .build()).subscribe(new Consumer<UploadPhotoRs>() {
            @Override
            public void accept(UploadPhotoRs uploadPhotoRs) throws Exception {
                handleSuccessConsumer(uploadPhotoRs, httpCallBack);
            }
        },handleFailureConsumer(httpCallBack)));
    }

    public void modifyNickName(String nickName, final OnHttpCallBack<ModifyNickNameRs> httpCallBack) {
        Map<String,String>params = RequestParamsUtil.getFixParams(mContext);
        // nickName is put into the map before addSign runs, so it is part of what addSign
        // receives.
        params.put("nickName",nickName);
        addDisposable(UserInfoGatewayService.modifyNickName(RequestParamsUtil.addSign(params)).subscribe(new Consumer<ModifyNickNameRs>() {
            @Override
            public void accept(ModifyNickNameRs modifyNickNameRs) throws Exception {
                handleSuccessConsumer(modifyNickNameRs, httpCallBack);
            }
        }, handleFailureConsumer(httpCallBack)));
    }

}
