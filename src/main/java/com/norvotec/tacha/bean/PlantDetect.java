/*
 * Pairs a detected name with a nested Plant and passes both through Android Parcels; the nested
 * object is rebuilt by Plant's own CREATOR, located through Plant's class loader.
 */
package com.norvotec.tacha.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlantDetect implements Parcelable {
    private String name;//识别的植物种类

    private Plant baike_info;//百度百科中对应的植物信息

    protected PlantDetect(Parcel in) {
        name = in.readString();
        // Must come after the name read, matching writeToParcel; a null baike_info written by
        // writeParcelable reads back as null.
        baike_info = in.readParcelable(Plant.class.getClassLoader());
    }

    public static final Creator<PlantDetect> CREATOR = new Creator<PlantDetect>() {
        @Override
        public PlantDetect createFromParcel(Parcel in) {
            return new PlantDetect(in);
        }

        @Override
        public PlantDetect[] newArray(int size) {
            return new PlantDetect[size];
        }
    };

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Unlike getName, this has no null guard, so it can return null.
     */
    public Plant getBaike_info() {
        return baike_info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(baike_info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
