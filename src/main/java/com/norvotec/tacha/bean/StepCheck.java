/*
 * Carries one record of three ints and ten strings across Android Parcels. writeToParcel writes
 * them in one fixed order, and the protected constructor, called from CREATOR, reads them back in
 * that same order. String getters return an empty string for null, while the int getters return
 * the stored value as is.
 */
package com.norvotec.tacha.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StepCheck implements Parcelable {
    private int id;
    private int aid;
    private int taskCompletion;
    private String name;
    private String surveyContent;
    private String creatTime;
    private String finishTime;
    private String unit;
    private String aname;
    private String endTime;
    private String surveyTick;
    private String imagePath;
    private String videoPath;

    /**
     * Reads the three ints first, then the ten strings, mirroring writeToParcel field for field; a
     * new field must go at the same position in both methods, or every later value lands in the
     * wrong field.
     */
    protected StepCheck(Parcel in) {
        id = in.readInt();
        aid = in.readInt();
        taskCompletion = in.readInt();
        name = in.readString();
        surveyContent = in.readString();
        creatTime = in.readString();
        finishTime = in.readString();
        unit = in.readString();
        aname = in.readString();
        endTime = in.readString();
        surveyTick = in.readString();
        imagePath = in.readString();
        videoPath = in.readString();
    }

    public static final Creator<StepCheck> CREATOR = new Creator<StepCheck>() {
        @Override
        public StepCheck createFromParcel(Parcel in) {
            return new StepCheck(in);
        }

        @Override
        public StepCheck[] newArray(int size) {
            return new StepCheck[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is what the constructor reads back, so at each position readInt and
        // readString must meet a value of their own type.
        dest.writeInt(id);
        dest.writeInt(aid);
        dest.writeInt(taskCompletion);
        dest.writeString(name);
        dest.writeString(surveyContent);
        dest.writeString(creatTime);
        dest.writeString(finishTime);
        dest.writeString(unit);
        dest.writeString(aname);
        dest.writeString(endTime);
        dest.writeString(surveyTick);
        dest.writeString(imagePath);
        dest.writeString(videoPath);
    }

    public int getId() {
        return id;
    }

    public int getAid() {
        return aid;
    }

    public int getTaskCompletion() {
        return taskCompletion;
    }

    /**
     * Null maps to "" here and in every string getter below, so display code never receives null.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getSurveyContent() {
        return surveyContent == null ? "" : surveyContent;
    }

    public String getCreatTime() {
        return creatTime == null ? "" : creatTime;
    }

    public String getFinishTime() {
        return finishTime == null ? "" : finishTime;
    }

    public String getUnit() {
        return unit == null ? "" : unit;
    }

    public String getAname() {
        return aname == null ? "" : aname;
    }

    public String getEndTime() {
        return endTime == null ? "" : endTime;
    }

    public String getSurveyTick() {
        return surveyTick == null ? "" : surveyTick;
    }

    public String getImagePath() {
        return imagePath == null ? "" : imagePath;
    }

    public String getVideoPath() {
        return videoPath == null ? "" : videoPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
