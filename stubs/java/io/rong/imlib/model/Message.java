// Stands in for RongCloud's IM message model (io.rong.imlib.model.Message).
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageContent content;

    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   MessageContent content) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getObjectName() {
        return content == null ? null : content.getObjectName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType.name());
        dest.writeString(targetId);
        dest.writeString(senderUserId);
        dest.writeParcelable(content, flags);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(Conversation.ConversationType.valueOf(in.readString()), in.readString(),
                    in.readString(), (MessageContent) in.readParcelable(MessageContent.class.getClassLoader()));
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
