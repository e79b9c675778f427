/*
 * Runs the user info screen: it loads the user, edits the nickname through a text dialog, and
 * replaces the avatar through a camera or album pick, a system crop, compression and upload. The
 * avatar steps share state in fields. takePhoto stores the capture path, result code 100 crops
 * that file, cropUserHead picks the output file mUserHeadFile, and result code 102 compresses and
 * uploads that file. Album picks rejoin the same steps through an EventBus event that calls
 * cropUserHead. onCreate registers for that event, and onDestroy unregisters and disposes the
 * gateway's requests.
 */
package com.raltelin.metro.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.raltelin.metro.R;
import com.raltelin.metro.app.UserManager;
import com.raltelin.metro.app.pickimage.AlbumsActivity;
import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.dialog.CustomDialog;
import com.raltelin.metro.dialog.SelectPhotoDialog;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.entry.ModifyNickNameRs;
import com.raltelin.metro.entry.UploadPhotoRs;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;
import com.raltelin.metro.util.MLog;
import com.raltelin.metro.util.PermissionUtils;
import com.raltelin.metro.util.ToastHelper;
import com.raltelin.metro.util.Utils;
import com.raltelin.metro.util.compress.CustomLuBan;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * description: 用户信息P层
 */
public class UserInfoPresenter extends BasePresenter implements UserInfoContract.IPresenter {
    private static final String TAG = "UserInfoPresenter";
    private Activity mActivity;
    private UserInfoContract.IUserInfoView mUserInfoView;
    private UserInfoGateway mUserInfoGateway;

    /**
     * Directory and file name of the camera capture, set in takePhoto and joined by getImagePath;
     * both stay null until a photo is taken.
     */
    private String mImageCapturePath;
    private String mImageCaptureName;

    /**
     * Output of the crop: mCroppedImgUri is given to the crop intent as its target, and
     * mUserHeadFile is that same file, read back for compression.
     */
    private Uri mCroppedImgUri;
    private File mUserHeadFile;

    UserInfoPresenter(Activity activity,UserInfoContract.IUserInfoView view) {
        super(activity, view);
        this.mActivity = activity;
        this.mUserInfoView = view;
        mUserInfoGateway = new UserInfoGateway(mActivity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        getUserInfo();
    }

    public void getUserInfo(){
        // Each of the three callback branches dismisses the progress. Only a logged-in user is
        // passed to the view, so the not-logged-in and failure cases leave the screen unchanged.
        showProgress();
        UserManager.getInstance().getUserInfo(mActivity, new UserInfoCallBack() {
            @Override
            public void onUserLogined(AppUser appUser) {
                dismissProgress();
                mUserInfoView.getUserInfoFromNetSuccess(appUser);
            }

            @Override
            public void unLoginedUseDefault() {
                dismissProgress();
            }

            @Override
            public void onFail() {
                dismissProgress();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mUserInfoGateway != null) {
            mUserInfoGateway.onDispose();
        }
    }


    @Override
    public void pickUserHead() {
        checkPermissionAndPickUserHead();
    }

    @Override
    public void modifyNickName(String nickName) {
        String titleContent;
        String hint;

        // An empty current name gives the set-nickname title and hint. Any text, such as a default
        // name already on screen, gives the modify wording.
        if (TextUtils.isEmpty(nickName)){
            titleContent = mActivity.getResources().getString(R.string.text_set_nick_name);
            hint = mActivity.getResources().getString(R.string.text_input_your_nick_name);
        }else{
            titleContent = mActivity.getResources().getString(R.string.text_modify_nick_name);
            hint = mActivity.getResources().getString(R.string.text_input_your_new_nick_name);
        }
        final CustomDialog customDialog = new CustomDialog(mActivity, CustomDialog.STYLE_EDITTEXT_DIALOG);
        customDialog.setListener(new CustomDialog.CustomDialogClickListener() {
            @Override
            public void onLeftButtonClick(View v) {

            }

            @Override
            public void onRightButtonClick(View v) {

            }

            @Override
            public void onRightButtonClickGetData(View v, String data) {
                // An empty entry only shows a toast and keeps the dialog open. A non-empty entry
                // closes the dialog and sends the request. The left and plain right button
                // handlers do nothing.
                if (TextUtils.isEmpty(data)){
                    ToastHelper.toast(mActivity,mActivity.getResources().getString(
                            R.string.text_nick_name_is_invalid));
                    return;
                }
                customDialog.dismiss();
                upDateNickName(data);
            }
        });
        customDialog.setTitleContent(titleContent);
        customDialog.setEditTextHint(hint);
        customDialog.show();
    }

    private void upDateNickName(String newNickName) {
        showProgress();
        mUserInfoGateway.modifyNickName(newNickName, new OnHttpCallBack<ModifyNickNameRs>() {
            @Override
            public void onSuccess(ModifyNickNameRs modifyNickNameRs) {
                dismissProgress();
                // The view shows the nickname from the server response, not the typed text, and
                // the returned user is then posted through UserManager.
                mUserInfoView.modifyNickNameSuccess(modifyNickNameRs.getResults().getAppUser().getNickName());
                UserManager.getInstance().sendNickNameModifyEvent(modifyNickNameRs.getResults().getAppUser());

            }

            @Override
            public void onFailed(Throwable e) {
                dismissProgress();
                ExceptionManager.handlerException(mActivity, e);
            }
        });
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
       // 101, the code used for the album pick, has no case here; album photos enter through
       // onEventMainThread instead.
       switch (requestCode){
           case 100:
               // The capture path comes from the fields set in takePhoto. If no file was written
               // there, for example after a cancelled capture, only a log line follows.
               File file = new File(getImagePath());
               if (file.exists()) {
                   cropUserHead(getImagePath());
               } else {
                   MLog.d(TAG,"file not exist");
               }
               break;
           case 102:
               // A cancelled crop wrote no file, so nothing is uploaded.
               if (resultCode == Activity.RESULT_OK) {
                   uploadUserHeadPic();
               }
               break;
           default:
               break;
       }
    }

    private void cropUserHead(String path) {
        // Each crop gets a new timestamped file in the external cache folder, so earlier crops are
        // not overwritten.
        File file = Utils.getExtCacheDirectory(mActivity, "RalteLinMetro");
        mUserHeadFile = new File(file.getPath() + "/userHead" + System.currentTimeMillis()  + ".png");
        mCroppedImgUri = Uri.fromFile(mUserHeadFile);
        cropImageUri(Utils.getUri(mActivity, path));
    }



    private void cropImageUri(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The source URI is granted for reading so the crop activity can open it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        // Asks for a 1:1 area scaled to 200 by 200 pixels and written to mCroppedImgUri, not
        // returned inside the result Intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCroppedImgUri);
        intent.putExtra("return-data", false);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        Intent i = Intent.createChooser(intent, "裁剪图片");
        // Request code 102 brings the result back through handleActivityResult to
        // uploadUserHeadPic.
        mActivity.startActivityForResult(i, 102);
    }

    private void uploadUserHeadPic(){
        // This progress is dismissed either in the catch block or by the upload callbacks, because
        // a successful compression hands over to uploadPhoto.
        showProgress();
        try{
            File newFile = CustomLuBan.get(mActivity).load(mUserHeadFile).syncCompress();
            // Sizes are logged in whole kilobytes by integer division, e.g. 153,600 bytes is
            // logged as 150.
            MLog.d(TAG,"org size = "+mUserHeadFile.length()/1024+" new file =  size = "+newFile.length()/1024+"k   "+
                    CustomLuBan.get(mActivity).getImageSize(newFile.getPath())[0]+" * "+CustomLuBan.get
                    (mActivity).getImageSize(newFile.getPath())[1]);
            uploadPhoto(newFile.getPath());
        }catch (Exception e){
            MLog.d(TAG,"uploadUserHeadPic occurError1 "+e.getMessage());
            dismissProgress();
        }
    }

    private void uploadPhoto(String path){
        mUserInfoGateway.uploadPhoto(path, new OnHttpCallBack<UploadPhotoRs>() {
            @Override
            public void onSuccess(UploadPhotoRs uploadPhotoRs) {
                dismissProgress();
                // showUserHead returns without touching the view or posting an event if the
                // activity is finishing.
                showUserHead(uploadPhotoRs.getResults().getAppUser());

            }

            @Override
            public void onFailed(Throwable e) {
                dismissProgress();
                ExceptionManager.handlerException(mActivity,e);
            }
        });
    }

    private void showUserHead(AppUser appUser) {
        if (mActivity.isFinishing()){
            return;
        }
        mUserInfoView.modifyAvatarSuccess(appUser.getAvatar());
        UserManager.getInstance().sendUserAvatarModifyEvent(appUser);
    }


    private void checkPermissionAndPickUserHead() {
        // If the permissions are already held, the photo source dialog opens at once. Otherwise
        // they are requested with code 100, which the activity passes on to PermissionUtils.
        if (PermissionUtils.checkPermissionsGranted(mActivity,PermissionUtils.TAKE_PHOTO)){
            openSelectPhotoPop();
        }else{
            PermissionUtils.requestMultiPermissions(mActivity,PermissionUtils.TAKE_PHOTO,100);
        }
    }

    private void openSelectPhotoPop() {
        final SelectPhotoDialog selectPhotoCustomDialog = new SelectPhotoDialog(mActivity);
        selectPhotoCustomDialog.setOnSelectPhotoDialogItemClickListener(new SelectPhotoDialog.SelectPhotoDialogItemClickListener() {
            @Override
            public void takePhoto() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Path and name are kept in fields because handleActivityResult needs them after
                // the camera returns, and the timestamp name keeps each capture separate.
                mImageCapturePath = Utils.getExtCacheDirectory(mActivity, "RalteLinMetro").getPath();
                mImageCaptureName = System.currentTimeMillis() + ".jpg";
                // The camera writes its picture to this URI, and write permission is granted for
                // it.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getUri(mActivity,getImagePath()));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                mActivity.startActivityForResult(intent, 100);
            }

            @Override
            public void selectAlbums() {
                Intent intent = new Intent(mActivity, AlbumsActivity.class);
                mActivity.startActivityForResult(intent, 101);
            }
        });
        selectPhotoCustomDialog.show();
    }

    private String getImagePath() {
        return mImageCapturePath + "/" + mImageCaptureName;
    }

    @Subscribe
    public void onEventMainThread(Object event){
        if (event == null){
            return;
        }
        if (event instanceof EventBusAction.PickImgFromAlbums){
            cropUserHead(((EventBusAction.PickImgFromAlbums)event).getPhotoPath());
        }
    }


}
