/*
 * The screen reached after face-pay activation succeeds. Two rows open TakeSubwayGuideActivity,
 * one with an expanded group and one without, and a third row opens a service-phone dialog. The
 * dialog is built once and reused. Its right button passes the number to the dialer through
 * ACTION_DIAL.
 */
package com.raltelin.metro.scan_face;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.raltelin.metro.R;
import com.raltelin.metro.dialog.CustomDialog;

public class RegisterStep2Activity extends NewBaseActivity{
    private LinearLayout tips;
    private LinearLayout guide;
    private LinearLayout service;
    private CustomDialog mDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_step2;
    }

    private void initView(){
        tips = findViewById(R.id.open_tips);
        guide = findViewById(R.id.take_guide);
        service = findViewById(R.id.service_phone);
        titleBar.setTitle("刷脸乘车");
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterStep2Activity.this, TakeSubwayGuideActivity.class);
                // Same target as the guide row below; only this row sends expandGroup 0.
                intent.putExtra("expandGroup", 0);
                startActivity(intent);
            }
        });
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterStep2Activity.this, TakeSubwayGuideActivity.class);
                startActivity(intent);
            }
        });
        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("021-12345678");
            }
        });
    }


    private void showDialog(final String tel) {
        // Created lazily and kept, so later taps reconfigure the same dialog instead of stacking
        // new ones.
        if (mDialog == null) {
            mDialog = new CustomDialog(this, CustomDialog.STYLE_MESSAGE_TWO_BTN_DIALOG);
        }
        mDialog.setTitleContent("客服电话");
        mDialog.setMessage("021-12345678");
        mDialog.setTwoButtonText("取消", "呼叫");
        // Each call replaces the listener, so the right button dials the tel passed to the most
        // recent call.
        mDialog.setListener(new CustomDialog.CustomDialogClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // The left button only dismisses the dialog; it leaves it built for reuse.
                mDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                callPhone(tel);
            }

            @Override
            public void onRightButtonClickGetData(View view, String inputData) {
            }
        });
        mDialog.show();
    }

    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed. The tel: scheme marks the data as a phone number.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

}
