/*
 * Parcelable holder for one message, so it can travel between Android components, for example as
 * an Intent extra. writeToParcel writes all fourteen String fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that order into a new instance. A Parcel carries no
 * field names, so the two sequences must stay aligned. Every getter turns null into an empty
 * string, while the parcel code copies the raw fields, so nulls survive the round trip.
 */
package com.norvotec.tacha.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息对象
 */
public class MessageBean implements Parcelable{

    private String pushNewsId; // 消息id
    private String title; // 标题
    private String content; // 内容
    private String date; // 消息发布时间
    private String push;

    private String reception; // 接收查看人id
    private String pushType; // 接收查看类型
    private String personType; // 消息人员类型
    private String readInfo; // 是否已读
    private String drugInfoDelete; // 毒品上报模块是否删除了信息

    private String authManagerDelete; // 是否已删除授权管理
    private String tag;
    private String alias;
    private String messageId;

    public String getPushNewsId() {
        // Null-safe getters let callers use the value without a null check.
        return (pushNewsId == null) ? "" : pushNewsId;
    }

    /**
     * Setters store the value as given, including null.
     */
    public void setPushNewsId(String pushNewsId) {
        this.pushNewsId = pushNewsId;
    }

    public String getTitle() {
        return (title == null) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return (content == null) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return (date == null) ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPush() {
        return (push == null) ? "" : push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getReception() {
        return (reception == null) ? "" : reception;
    }

    public void setReception(String reception) {
        this.reception = reception;
    }

    public String getPushType() {
        return (pushType == null) ? "" : pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getPersonType() {
        return (personType == null) ? "" : personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getReadInfo() {
        return (readInfo == null) ? "" : readInfo;
    }

    public void setReadInfo(String readInfo) {
        this.readInfo = readInfo;
    }

    public String getDrugInfoDelete() {
        return (drugInfoDelete == null) ? "" : drugInfoDelete;
    }

    public void setDrugInfoDelete(String drugInfoDelete) {
        this.drugInfoDelete = drugInfoDelete;
    }

    public String getAuthManagerDelete() {
        return (authManagerDelete == null) ? "" : authManagerDelete;
    }

    public void setAuthManagerDelete(String authManagerDelete) {
        this.authManagerDelete = authManagerDelete;
    }

    public String getTag() {
        return (tag == null) ? "" : tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAlias() {
        return (alias == null) ? "" : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getMessageId() {
        return (messageId == null) ? "" : messageId;
    }

    public void setMessageId(String mesId) {
        this.messageId = mesId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors; only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here defines the layout that createFromParcel reads. Swapping title and
        // content in only one of the two places would show each message's content as its title. A
        // field added in one place only would shift every later field.
        parcel.writeString(this.pushNewsId);
        parcel.writeString(this.title);
        parcel.writeString(this.content);
        parcel.writeString(this.date);
        parcel.writeString(this.push);

        parcel.writeString(this.reception);
        parcel.writeString(this.pushType);
        parcel.writeString(this.personType);
        parcel.writeString(this.readInfo);
        parcel.writeString(this.drugInfoDelete);

        parcel.writeString(this.authManagerDelete);
        parcel.writeString(this.tag);
        parcel.writeString(this.alias);
        parcel.writeString(this.messageId);
    }

    /**
     * The framework finds this through a public static field named CREATOR, so the name and
     * modifiers must stay as they are.
     */
    public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {

        @Override
        public MessageBean[] newArray(int size) {
            // Returns an array of size null slots for the framework to fill.
            return new MessageBean[size];
        }

        @Override
        public MessageBean createFromParcel(Parcel parcel) {
            // Fields are assigned directly, bypassing setters, so raw nulls from readString are
            // kept.
            MessageBean bean = new MessageBean();
            bean.pushNewsId = parcel.readString(); // 消息id
            bean.title = parcel.readString(); // 标题
            bean.content = parcel.readString(); // 内容
            bean.date = parcel.readString(); // 消息发布时间
            bean.push = parcel.readString();

            bean.reception = parcel.readString(); // 接收查看人id
            bean.pushType = parcel.readString(); // 接收查看类型
            bean.personType = parcel.readString(); // 消息人员类型
            bean.readInfo = parcel.readString(); // 是否已读
            bean.drugInfoDelete = parcel.readString(); // 毒品上报模块是否删除了信息

            bean.authManagerDelete = parcel.readString(); // 是否已删除授权管理
            bean.tag = parcel.readString();
            bean.alias = parcel.readString();
            // Reading the last field here matches the last write; each readString consumes the
            // next string written.
            bean.messageId = parcel.readString();
            return bean;
        }
    };
}
