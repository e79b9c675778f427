/*
 * Shows an update prompt built from a version record passed in through the fragment arguments,
 * filling in its version name and notes and reporting which button was pressed to a listener.
 * newInstance stores the record in the arguments, and onCreateView reads it back from there. The
 * listener is a plain field set by the caller. When the record's force flag equals
 * Constant.APP_UPDATE_FORCE, the cancel button is hidden and the dialog cannot be dismissed by
 * back or an outside tap. Building the view also stores the current time in preferences.
 */
package com.raltelin.metro.util.update;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.raltelin.metro.R;
import com.raltelin.metro.app.Constant;
import com.raltelin.metro.entry.VersionRs;
import com.raltelin.metro.preference.MPreference;

/**
 * The update prompt: the new version and its notes, with download and cancel. A forced update
 * (isForce Constant.APP_UPDATE_FORCE) has no cancel.
 */
public class UpdateNoticeDialog extends DialogFragment implements View.OnClickListener {

    private static final String KEY_VERSION_DATA = "versionData";

    private OnUpdateDialogListener mListener;

    public static UpdateNoticeDialog newInstance(VersionRs.VersionData versionData) {
        UpdateNoticeDialog dialog = new UpdateNoticeDialog();
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field, so the framework restores it with the
        // fragment's saved state.
        args.putSerializable(KEY_VERSION_DATA, versionData);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnUpdateDialogListener(OnUpdateDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, and the look comes from the custom_dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update_notice, container, false);
        // Precondition: the fragment was made through newInstance, since getArguments gives null
        // when no arguments were set.
        VersionRs.VersionData versionData = (VersionRs.VersionData) getArguments().getSerializable(KEY_VERSION_DATA);
        TextView tvVersion = view.findViewById(R.id.tv_version);
        TextView tvContent = view.findViewById(R.id.tv_update_content);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        tvVersion.setText(getString(R.string.update_version_name, versionData.getVersionName()));
        tvContent.setText(versionData.getContent());
        // Calling equals on the constant means a null force flag counts as not forced.
        boolean force = Constant.APP_UPDATE_FORCE.equals(versionData.getIsForce());
        btnCancel.setVisibility(force ? View.GONE : View.VISIBLE);
        // Not cancelable also blocks the back key and outside taps, so a forced prompt ends only
        // through download.
        setCancelable(!force);
        btnCancel.setOnClickListener(this);
        view.findViewById(R.id.btn_download).setOnClickListener(this);
        // UpdateUtil.shouldToast prompts again only on another day than this one.
        MPreference.putString(getActivity(), "nowDate", TimeUtils.getNowString());
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first and allows state loss, so a click that arrives after the state is saved
        // does not throw.
        dismissAllowingStateLoss();
        if (mListener == null) {
            return;
        }
        // Any id other than download, which here is only the cancel button, is reported as a
        // cancel.
        if (v.getId() == R.id.btn_download) {
            mListener.onDownload();
        } else {
            mListener.onCancel();
        }
    }
}
