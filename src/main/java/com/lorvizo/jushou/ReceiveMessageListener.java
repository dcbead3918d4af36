/*
 * Reacts to each incoming IM message in two ways. It broadcasts the new total unread count with
 * action JuShouAct.ACTION_UNREAD under the "rongCloud" extra. It also forwards the message to
 * JuShouApp's MessageHandler, which does the database and cache work.
 */
package com.lorvizo.jushou;

import android.content.Intent;
import android.os.Bundle;

import com.lorvizo.jushou.util.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

class ReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    final JuShouApp app;

    ReceiveMessageListener(JuShouApp app) {
        this.app = app;
    }

    @Override
    public boolean onReceived(Message message, int i) {
        int totalUnreadCount = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
        Logger.log("receviceMessage------------>:" + message.getObjectName() + "getTotalUnreadCount->:" + totalUnreadCount);

        Intent unreadMessageIntent = new Intent(JuShouAct.ACTION_UNREAD);
        unreadMessageIntent.putExtra("rongCloud", totalUnreadCount);
        JuShouApp.appContext.sendBroadcast(unreadMessageIntent);

        Bundle bundle = new Bundle();
        // The IM message travels as a Parcelable under "msg", the key MessageHandler reads back.
        bundle.putParcelable("msg", message);
        android.os.Message handlerMessage = new android.os.Message();
        handlerMessage.setData(bundle);
        app.messageHandler.sendMessage(handlerMessage);
        return false;
    }
}
