/*
 * Hooks into RongIM message sending. onSend returns null for every outgoing message, and onSent
 * only logs the reported error code and returns false.
 */
package com.lorvizo.jushou;

import com.lorvizo.jushou.util.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

class SendMessageListener implements RongIM.OnSendMessageListener {
    final JuShouApp app;

    SendMessageListener(JuShouApp app) {
        this.app = app;
    }

    @Override
    public Message onSend(Message message) {
        return null;
    }

    @Override
    public boolean onSent(Message message,
                          RongIM.SentMessageErrorCode sentMessageErrorCode) {
        Logger.log(sentMessageErrorCode);
        return false;
    }
}
