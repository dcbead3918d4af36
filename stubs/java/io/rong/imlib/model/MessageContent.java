// Stands in for RongCloud's IM message content base (io.rong.imlib.model.MessageContent).
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private String extra;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    protected abstract String getObjectName();

    @Override
    public int describeContents() {
        return 0;
    }

    protected void writeBase(Parcel dest) {
        UserInfo u = userInfo;
        dest.writeString(extra);
        dest.writeString(u == null ? null : u.getUserId());
        dest.writeString(u == null ? null : u.getName());
        dest.writeString(u == null || u.getPortraitUri() == null ? null : u.getPortraitUri().toString());
    }

    protected void readBase(Parcel in) {
        extra = in.readString();
        String id = in.readString();
        String name = in.readString();
        String portrait = in.readString();
        if (id != null) {
            userInfo = new UserInfo(id, name, portrait == null ? null : Uri.parse(portrait));
        }
    }
}
