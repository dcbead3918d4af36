/*
 * Photo record that can be passed as a Parcelable, with image_url and thumb_image_url in place of
 * PhotoEntity's subpath fields. The Parcel constructor reads back exactly what writeToParcel
 * writes, id, image_url, thumb_image_url, in that order; changing one side alone shifts the
 * values.
 */
package com.lorvizo.jushou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoEntityNew extends BaseEntity implements Parcelable {

    public String id;
    public String image_url;
    public String thumb_image_url;
    /**
     * Not parceled, so a copy rebuilt from a Parcel has localPath null.
     */
    public String localPath;

    /**
     * The subpath argument is stored in image_url; thumb_image_url and localPath stay null.
     */
    public PhotoEntityNew(String id, String subpath) {
        this.id = id;
        this.image_url = subpath;
    }

    protected PhotoEntityNew(Parcel in) {
        id = in.readString();
        image_url = in.readString();
        thumb_image_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(image_url);
        dest.writeString(thumb_image_url);
    }

    public static final Creator<PhotoEntityNew> CREATOR = new Creator<PhotoEntityNew>() {
        @Override
        public PhotoEntityNew createFromParcel(Parcel in) {
            return new PhotoEntityNew(in);
        }

        @Override
        public PhotoEntityNew[] newArray(int size) {
            return new PhotoEntityNew[size];
        }
    };
}
