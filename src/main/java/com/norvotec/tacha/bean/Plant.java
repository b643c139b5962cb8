/*
 * Holds three text values for a plant and moves them across Android Parcels. writeToParcel writes
 * them in a fixed order, and CREATOR rebuilds an instance through the protected constructor, which
 * reads them back in that same order. Getters return an empty string in place of null.
 */
package com.norvotec.tacha.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Plant implements Parcelable {
    private String baike_url;//百科网址链接
    private String image_url;//关联图片
    private String description;//描述

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side without
     * the other shifts each value into the wrong field.
     */
    protected Plant(Parcel in) {
        baike_url = in.readString();
        image_url = in.readString();
        description = in.readString();
    }

    public static final Creator<Plant> CREATOR = new Creator<Plant>() {
        @Override
        public Plant createFromParcel(Parcel in) {
            return new Plant(in);
        }

        @Override
        public Plant[] newArray(int size) {
            return new Plant[size];
        }
    };

    /**
     * Returns "" for a null field so callers need no null check; the two getters below do the
     * same.
     */
    public String getBaike_url() {
        return baike_url == null ? "" : baike_url;
    }

    public String getImage_url() {
        return image_url == null ? "" : image_url;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baike_url);
        dest.writeString(image_url);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
