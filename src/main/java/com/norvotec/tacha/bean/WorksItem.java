/*
 * Serializable record of one survey of a place or house that also serves as an offline draft, so
 * it can pass between screens in an Intent. Every String getter returns an empty string for null,
 * so callers can display or join fields without null checks. Only some fields have setters (ids,
 * type, state, tag, address, person data, phone, media and createTime). The report, owner, tenant
 * and result fields have no setter here.
 */
package com.norvotec.tacha.bean;

import java.io.Serializable;

/**
 * 踏查记录（场所或房屋），也用作离线草稿
 */
public class WorksItem implements Serializable {

	/**
	 * As an int this defaults to 0, so a new item has sqlId 0 until one is set.
	 */
	private int sqlId; // 本地草稿id
	private int type; // 场所类型
	private int state; // 是否异常 0.无 1.有
	private int tag; // 草稿所属场所类别
	private String address; // 地址
	private String reportName; // 上报人
	private String tasktime; // 踏查时间
	private String personName; // 负责人姓名
	private String idCard; // 负责人身份证
	private String telephone; // 负责人电话
	private String phone; // 电话（草稿、房屋）
	/**
	 * Joined with commas, as StringUtils.listToString builds it; for example "a.jpg,b.jpg" splits
	 * back into two paths.
	 */
	private String img; // 图片，逗号分隔
	private String video; // 视频
	private String createTime; // 创建时间
	private String ownerName; // 房主姓名
	private String ownerIdCard; // 房主身份证
	private int houseType; // 房屋类型
	private String tenantName; // 租客姓名
	private String tenantIdcard; // 租客身份证
	/**
	 * An unset int reads as 0, which is the normal result.
	 */
	private int resultType; // 踏查结果 0.正常 1.可疑 2.涉毒
	private int drugRelatedType; // 涉毒类型
	private String result; // 备注

	public int getSqlId() {
		return sqlId;
	}

	public void setSqlId(int sqlId) {
		this.sqlId = sqlId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getAddress() {
		return (address == null) ? "" : address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getReportName() {
		return (reportName == null) ? "" : reportName;
	}

	public String getTasktime() {
		return (tasktime == null) ? "" : tasktime;
	}

	public String getPersonName() {
		return (personName == null) ? "" : personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getIdCard() {
		return (idCard == null) ? "" : idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getTelephone() {
		return (telephone == null) ? "" : telephone;
	}

	public String getPhone() {
		return (phone == null) ? "" : phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * When unset this returns "", and "".split(",") yields one empty entry, not zero entries.
	 */
	public String getImg() {
		return (img == null) ? "" : img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getVideo() {
		return (video == null) ? "" : video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getCreateTime() {
		return (createTime == null) ? "" : createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOwnerName() {
		return (ownerName == null) ? "" : ownerName;
	}

	public String getOwnerIdCard() {
		return (ownerIdCard == null) ? "" : ownerIdCard;
	}

	public int getHouseType() {
		return houseType;
	}

	public String getTenantName() {
		return (tenantName == null) ? "" : tenantName;
	}

	public String getTenantIdcard() {
		return (tenantIdcard == null) ? "" : tenantIdcard;
	}

	public int getResultType() {
		return resultType;
	}

	public int getDrugRelatedType() {
		return drugRelatedType;
	}

	public String getResult() {
		return (result == null) ? "" : result;
	}
}
