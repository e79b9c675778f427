/*
 * Loading dialog with an animated RalteLinLoading view and a caption; BaseActivity and BaseFragment
 * use it. setContent chooses the caption, and show and dismiss start and stop the animation
 * together with the window, so callers never handle the animation directly.
 */
package com.raltelin.metro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.view.RalteLinLoading;

public class ProgressDialog extends Dialog {
    private RalteLinLoading mRalteLinLoading;
    private TextView progressText;
    private String loading;

    public ProgressDialog(Context context) {
        super(context, R.style.theme_dialog_alert);
        // Inflated with no parent; the child views are looked up before the view is set as content
        // below.
        View view = View.inflate(context, R.layout.view_progressbar2, null);
        RelativeLayout loadingView = view.findViewById(R.id.lodingView);
        mRalteLinLoading = view.findViewById(R.id.gui_yang_view);
        progressText = view.findViewById(R.id.tv_pro_text);
        // Cancelable by default, but the base screens set the flag again on every show.
        setCancelable(true);
        setContentView(view);
        loadingView.setAlpha(0.8f);
        // Default caption, read once here and used whenever setContent receives null or an empty
        // string.
        loading = context.getString(R.string.text_loading);
    }

    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            progressText.setText(content);
        } else {
            progressText.setText(loading);
        }
    }

    @Override
    public void show() {
        super.show();
        // Started after the window is shown, and dismiss stops it after hiding, so it runs only
        // while the dialog is visible.
        mRalteLinLoading.startAnimators();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mRalteLinLoading.stopAnimators();
    }
}
