/*
 * Defines how MessageActivity and MessagePresenter talk to each other: the presenter loads or
 * modifies messages and reports the results back through the three view callbacks.
 */
package com.raltelin.metro.message;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;
import com.raltelin.metro.entry.MessageRs;

import java.util.List;

public class MessageContract {
    interface IMessageView extends IBaseView {
        void getMessageListSuccess(List<MessageRs.MessageData> messages);

        void getMessageListFailed();

        void modifyMessageStatusSuccess();
    }

    interface IPresenter extends IBasePresenter {
        void getMessageList();

        void modifyMessageStatus();
    }
}
