/*
 * Displays the activation-guide layout from getLayoutId, with the title set in initView. The
 * onClick and onUpdate callbacks it declares for its interfaces leave the screen unchanged.
 */
package com.raltelin.metro.scan_face;

import android.os.Bundle;
import android.view.View;

import com.raltelin.metro.MainContract;
import com.raltelin.metro.R;
import com.raltelin.metro.dialog.CustomDialog;
import com.raltelin.metro.entry.VersionRs;
import com.raltelin.metro.util.update.OnUpdateListener;

public class ScanFaceRegisterGuideActivity extends NewBaseActivity  implements View.OnClickListener, MainContract.IMainView, OnUpdateListener {
    private boolean hasPermission = false;
    private CustomDialog mDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_face_register_guide;
    }

    private void initView(){
        // titleBar is not declared here, so it comes from NewBaseActivity; it is set after
        // super.onCreate has run.
        titleBar.setTitle("开通指南");
    }

    @Override
    public void onUpdate(VersionRs.VersionData versionData) {

    }

    @Override
    public void onClick(View v) {

    }
}
