/*
 * Screen where the user confirms payment details, with a name, bank, number and phone text field
 * and a confirm button. The layout and title bar come from the base activity's onCreate, and this
 * class then looks up its own views and sets the title.
 */
package com.raltelin.metro.scan_face;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltelin.metro.R;

public class ConfirmPayInfoActivity extends NewBaseActivity{

    private TextView name;
    private TextView bank;
    private TextView number;
    private TextView phone;
    private Button confirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run after super.onCreate, because the layout is only set and titleBar only
        // assigned there; called earlier, findViewById finds nothing and titleBar is null.
        initView();

    }

    private void initView() {
        name = findViewById(R.id.info_name);
        bank = findViewById(R.id.info_bank);
        number = findViewById(R.id.info_number);
        phone = findViewById(R.id.info_phone);
        confirm = findViewById(R.id.info_confirm);

        //标题栏
        titleBar.setTitle("确认支付信息");

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_pay_info;
    }
}
