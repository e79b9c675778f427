/*
 * Links MessageActivity to MessageGateway. getMessageList shows progress, fetches the list and
 * passes its results to the view. modifyMessageStatus sends the modify request with no progress
 * indicator. Failures go to ExceptionManager; a failed list load tells the view first, so the view
 * can stop its refresh indicator.
 */
package com.raltelin.metro.message;

import android.app.Activity;

import com.raltelin.metro.base.BasePresenter;
import com.raltelin.metro.entry.MessageRs;
import com.raltelin.metro.entry.ModifyMessageRs;
import com.raltelin.metro.http.OnHttpCallBack;
import com.raltelin.metro.http.exception.ExceptionManager;

public class MessagePresenter extends BasePresenter implements MessageContract.IPresenter {

    private MessageContract.IMessageView mMessageView;
    private Activity mActivity;
    private MessageGateway mMessageGateway;

    public MessagePresenter(Activity activity, MessageContract.IMessageView messageView) {
        super(activity, messageView);
        this.mMessageView = messageView;
        this.mActivity = activity;
        this.mMessageGateway = new MessageGateway(activity);
    }

    @Override
    public void getMessageList() {
        showProgress();
        mMessageGateway.getMessageList(new OnHttpCallBack<MessageRs>() {
            @Override
            public void onSuccess(MessageRs messageRs) {
                dismissProgress();
                mMessageView.getMessageListSuccess(messageRs.getResults());
            }

            @Override
            public void onFailed(Throwable throwable) {
                dismissProgress();
                // Called before exception handling, so the view's refresh state resets whatever
                // the error handler does.
                mMessageView.getMessageListFailed();
                ExceptionManager.handlerException(mActivity, throwable);
            }
        });
    }

    @Override
    public void modifyMessageStatus() {
        mMessageGateway.modifyMessage(new OnHttpCallBack<ModifyMessageRs>() {
            @Override
            public void onSuccess(ModifyMessageRs modifyMessageRs) {
                mMessageView.modifyMessageStatusSuccess();
            }

            @Override
            public void onFailed(Throwable throwable) {
                ExceptionManager.handlerException(mActivity, throwable);
            }
        });
    }
}
