/*
 * Shows a tips screen with two rows that both open TakeSubwayGuideActivity. The title is set on
 * the inherited titleBar. The introduction row adds an expandGroup extra of 0, and the guide row
 * starts the same activity with no extra.
 */
package com.raltelin.metro.scan_face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.raltelin.metro.R;

public class RegisterFailTipsActivity extends NewBaseActivity {
    private LinearLayout open_introduction;
    private LinearLayout open_guide;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_fali_tips;
    }

    private void initView(){
        open_introduction = findViewById(R.id.open_introduction);
        open_guide = findViewById(R.id.open_guide);
        titleBar.setTitle("刷脸乘车");
        open_introduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterFailTipsActivity.this, TakeSubwayGuideActivity.class);
                // Only this row passes expandGroup, so this value is the one difference between
                // the two rows' intents.
                intent.putExtra("expandGroup", 0);
                startActivity(intent);
            }
        });
        open_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterFailTipsActivity.this, TakeSubwayGuideActivity.class);
                startActivity(intent);
            }
        });
    }
}
