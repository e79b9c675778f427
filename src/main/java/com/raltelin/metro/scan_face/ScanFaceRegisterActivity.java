/*
 * Entry screen of face-pay registration. The register button opens RegisterLicenseActivity, and
 * the guide link opens ScanFaceRegisterGuideActivity. The screen does not finish itself on either
 * tap; PaySWaySelectActivity closes it through ActivityManager once activation succeeds.
 */
package com.raltelin.metro.scan_face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.raltelin.metro.R;

public class ScanFaceRegisterActivity extends NewBaseActivity {
    private Button register;
    private View lookGuide;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_face_register;
    }

    private void initView() {
        register = findViewById(R.id.register_btn);
        lookGuide = findViewById(R.id.look_guide);
        titleBar.setTitle("刷脸乘车");
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScanFaceRegisterActivity.this, RegisterLicenseActivity.class);
                // This screen stays on the back stack, so pressing back from the license screen
                // returns here.
                startActivity(intent);
            }
        });
        lookGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScanFaceRegisterActivity.this, ScanFaceRegisterGuideActivity.class);
                startActivity(intent);
            }
        });
    }

}
