/*
 * Screen with the face-riding title, whose layout and title bar are set up by the base activity
 * before the title is set.
 */
package com.raltelin.metro.scan_face;

import android.os.Bundle;

import com.raltelin.metro.R;

public class NoFaceDataActivity extends NewBaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

    }

    private void initView() {

        titleBar.setTitle("刷脸乘车");

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_no_face_data;
    }
}
