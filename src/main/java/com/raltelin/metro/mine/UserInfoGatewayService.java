/*
 * Holds one Retrofit-created UserInfoService for three account endpoints and offers static methods
 * that wrap each call with BaseGatewayService.applySchedulers. The service is created once, when
 * the class loads, from the inherited mRetrofit.
 */
package com.raltelin.metro.mine;

import com.raltelin.metro.entry.ModifyNickNameRs;
import com.raltelin.metro.entry.UploadPhotoRs;
import com.raltelin.metro.entry.UserInfoRs;
import com.raltelin.metro.http.BaseGatewayService;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * description: 用户信息服务类
 */
public class UserInfoGatewayService extends BaseGatewayService{
    private static final String TAG = "UserInfoGatewayService";
    private static UserInfoService mService = mRetrofit.create(UserInfoService.class);

    /**
     * 获取用户信息
     */
    public static Observable<UserInfoRs> getUserInfo(Map<String,String>params){
        return mService.getUserInfo(params).compose(BaseGatewayService.<UserInfoRs>applySchedulers());
    }

    /**
     * 修改用户头像，上传头像
     */
    public static Observable<UploadPhotoRs>uploadPhoto(RequestBody requestBody){
        return mService.uploadPhoto(requestBody).compose(BaseGatewayService.<UploadPhotoRs>applySchedulers());
    }

    /**
     * 修改用户昵称
     */
    public static Observable<ModifyNickNameRs>modifyNickName(Map<String,String>params){
        return mService.modifyNickName(params).compose(BaseGatewayService.<ModifyNickNameRs>applySchedulers());
    }

    /**
     * getUserInfo and modifyNickName send their map as form-encoded fields. uploadPhoto posts the
     * body built by the gateway as it is and has no FormUrlEncoded annotation, which Retrofit does
     * not allow together with a Body parameter.
     */
    public interface UserInfoService{
        @FormUrlEncoded
        @POST("account/getUserInfo")
        Observable<UserInfoRs>getUserInfo(@FieldMap Map<String,String>params);

        @POST("account/updatePhoto")
        Observable<UploadPhotoRs>uploadPhoto(@Body RequestBody requestBody);

        @FormUrlEncoded
        @POST("account/updateNikeName")
        Observable<ModifyNickNameRs>modifyNickName(@FieldMap Map<String,String>params);



    }

}
