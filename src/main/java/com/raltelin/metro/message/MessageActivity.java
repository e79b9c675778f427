/*
 * Shows the user's messages in a RecyclerView with pull-to-refresh and opens a detail screen when
 * an item is tapped. The list loads once during setup and again on each pull. Each result replaces
 * the contents of messageList, the list instance the adapter was built on, before the adapter is
 * notified. When a list arrives while the screen is resumed, the presenter is asked to modify
 * message status, and a successful modification is broadcast as a ModifyMsgStatus event.
 */
package com.raltelin.metro.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltelin.metro.R;
import com.raltelin.metro.adapter.MessageAdapter;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.entry.MessageRs;
import com.raltelin.metro.event.EventBusAction;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.raltelin.metro.view.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageActivity extends BaseActivity implements MessageContract.IMessageView,
        MessageAdapter.OnItemClickListener {

    private CustomTitleBar mTitleBar;
    private RecyclerView rvMsg;
    private MessagePresenter mMessagePresenter;
    private MessageAdapter mMsgAdapter;
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * True only for loads started by a pull, so only those loads end the refresh indicator.
     */
    private boolean isRefresh;
    /**
     * The adapter holds this same instance, so its contents are changed in place with clear and
     * addAll and the list is never reassigned.
     */
    private List<MessageRs.MessageData> messageList = new ArrayList<>();
    /**
     * Set in onResume and cleared in onPause. The status change is requested only when a list
     * arrives between those two calls.
     */
    private boolean isResum;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mMessagePresenter = new MessagePresenter(this, this);
        initView();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.title_activity_message));
        mTitleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View view) {
                finish();
            }

            @Override
            public void onMenuClicked(View view) {
            }
        });

        rvMsg = findViewById(R.id.rv_msg);
        mMsgAdapter = new MessageAdapter(messageList);
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        rvMsg.setAdapter(mMsgAdapter);
        mMsgAdapter.setOnItemClickListener(this);
        mPtrFrameLayout = this.findViewById(R.id.ptrFrame);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            // Pulling is allowed only when rvMsg can't scroll further up. The recycler is checked
            // directly, not the content view passed in.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rvMsg, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The flag is set before the request so the result handler knows it must complete
                // the refresh.
                isRefresh = true;
                mMessagePresenter.getMessageList();
            }
        });
        // Initial load with isRefresh false, so no refresh indicator is completed for it.
        getDefaultList();
    }

    private void getDefaultList() {
        isRefresh = false;
        mMessagePresenter.getMessageList();
    }

    @Override
    public void getMessageListSuccess(List<MessageRs.MessageData> messages) {
        if (isRefresh && mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
        // Replaces the old contents rather than appending to them; an empty result clears the
        // screen.
        messageList.clear();
        messageList.addAll(messages);
        mMsgAdapter.notifyDataSetChanged();
        if (isResum) {
            mMessagePresenter.modifyMessageStatus();
        }
    }

    @Override
    public void getMessageListFailed() {
        // On failure the current list is kept, and only a pull-started refresh indicator is
        // stopped.
        if (isRefresh && mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void modifyMessageStatusSuccess() {
        EventBus.getDefault().post(new EventBusAction.ModifyMsgStatus());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResum = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResum = false;
    }

    /**
     * Passes the tapped item as a serializable extra under "MessageData", the key
     * MessageDetailActivity reads.
     */
    @Override
    public void onItemClick(int posotion, MessageRs.MessageData messageData) {
        Intent mIntent = new Intent(this, MessageDetailActivity.class);
        mIntent.putExtra("MessageData", messageData);
        startActivity(mIntent);
    }
}
