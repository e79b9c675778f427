/*
 * Shows one message taken from the serializable "MessageData" intent extra. It displays the title,
 * the summary, the content rendered as HTML, and the formatted update date. The activity must be
 * started with that extra, as MessageActivity does, because SetData reads it without a check.
 */
package com.raltelin.metro.message;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.MessageRs;
import com.raltelin.metro.util.Utils;
import com.raltelin.metro.view.CustomTitleBar;

public class MessageDetailActivity extends BaseActivity {
    private CustomTitleBar mTitleBar;
    private MessageRs.MessageData mMessageData;
    private TextView tv_content, tv_author, tv_msg_title, tv_time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // Read before initView because SetData, reached through initView, dereferences it.
        mMessageData = (MessageRs.MessageData) getIntent().getSerializableExtra("MessageData");
        initView();
    }

    private void initView() {
        tv_content = findViewById(R.id.tv_content);
        tv_author = findViewById(R.id.tv_author);
        tv_msg_title = findViewById(R.id.tv_msg_title);
        tv_time = findViewById(R.id.tv_time);
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.title_activity_message));
        mTitleBar.hideMenuImg();
        mTitleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View view) {
                finish();
            }

            @Override
            public void onMenuClicked(View view) {
            }
        });
        SetData();
    }

    private void SetData() {
        tv_content.setText(mMessageData.getContent());
        // Html.fromHtml renders tags in the content as formatting, and this is the text that stays
        // shown.
        tv_content.setText(Html.fromHtml(mMessageData.getContent()));
        // The summary field is what fills the author view.
        tv_author.setText(mMessageData.getSummary());
        tv_msg_title.setText(mMessageData.getTitle());
        // The update date is shown as Utils.Data_YYYYMMdd formats it.
        tv_time.setText(Utils.Data_YYYYMMdd(mMessageData.getUpdateDate()));
    }
}
