/*
 * Builds a full-width dialog pinned to the bottom of the window, with three text views that use
 * this class as their click listener. onClick closes the dialog first and then forwards a camera
 * or album choice to the listener. Cancel falls through to the default branch and only closes.
 * show() does nothing while the owning activity is finishing.
 */
package com.raltelin.metro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.raltelin.metro.R;

/**
 * Bottom sheet to pick the avatar's source: camera, albums or cancel. Each choice closes it first.
 */
public class SelectPhotoDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private SelectPhotoDialogItemClickListener mListener;

    public interface SelectPhotoDialogItemClickListener {
        void takePhoto();

        void selectAlbums();
    }

    public SelectPhotoDialog(@NonNull Activity activity) {
        super(activity, R.style.custom_dialog);
        mActivity = activity;
        setContentView(R.layout.dialog_select_photo);
        Window window = getWindow();
        // Width, height and gravity are set on the window after setContentView so the sheet spans
        // the screen width at the bottom edge.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_select_albums).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setOnSelectPhotoDialogItemClickListener(SelectPhotoDialogItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog closes even when no listener is set.
        dismiss();
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_take_photo:
                mListener.takePhoto();
                break;
            case R.id.tv_select_albums:
                mListener.selectAlbums();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // On Android, adding a dialog window for a finishing activity can fail with a
        // BadTokenException, so the show is skipped in that case.
        if (!mActivity.isFinishing()) {
            super.show();
        }
    }
}
