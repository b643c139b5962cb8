/*
 * Serializable holder for one chemical report, filled and read field by field through accessors.
 * String getters turn null into an empty string, except getId and getDate, which return the stored
 * value, and getReportName, which returns "未知". phone and telephone are distinct fields with their
 * own accessors, and so are img and image, so writing one leaves the other unchanged.
 */
package com.norvotec.tacha.bean;

import java.io.Serializable;

/**
 * 化学品
 */
public class ChemicalBean implements Serializable{

	private String id; // 化学品id
	private String companyId; // 公司id
	private String buyingChannel; // 购买渠道

	private String date; // 上报时间
	private String address; // 地址
	private String telephone; // 联系方式
	private String comName; // 公司名称
	private String idCard; // 身份证号码

	private String personName; // 上报人
	private String companyPhone; // 公司联系方式
	private String personLiable; // 负责人
	private String reportName; // 填报人
	private String phone; // 联系方式

	private String img; // 图片
	private String remark; // 备注
	private String latitude; // 经纬度
	/**
	 * These are int fields, so an unset state or sqlId reads 0.
	 */
	private int state; // 状态

	private String image; // 图片
	private String video; // 视频
	/**
	 * Integer key kept next to the String id; the two are set independently.
	 */
	private int sqlId;

	/**
	 * Returns the raw id, so null is possible.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Null becomes an empty string, so callers can pass the value on or compare it without a null
	 * check.
	 */
	public String getCompanyId() {
		return companyId == null ? "" : companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getBuyingChannel() {
		return buyingChannel == null ? "" : buyingChannel;
	}

	public void setBuyingChannel(String buyingChannel) {
		this.buyingChannel = buyingChannel;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRemark() {
		return (remark == null) ? "" : remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPhone() {
		return (phone == null) ? "" : phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getComName() {
		return (comName == null) ? "" : comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getAddress() {
		return (address == null) ? "" : address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImg() {
		return (img == null) ? "" : img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImage() {
		// Reads image, which is separate from the img field read by getImg.
		return (image == null) ? "" : image;
	}

	public String getVideo() {
		return (video == null) ? "" : video;
	}

	public String getLatitude() {
		return (latitude == null) ? "" : latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getCompanyPhone() {
		return (companyPhone == null) ? "" : companyPhone;
	}

	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}
	
	public String getPersonLiable() {
		return (personLiable == null) ? "" : personLiable;
	}

	public void setPersonLiable(String personLiable) {
		this.personLiable = personLiable;
	}
	
	public String getReportName() {
		// A null report name reads as "未知" rather than empty.
		return reportName == null ? "未知" : reportName;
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
		// Reads telephone, not phone; getPhone above reads a separate field.
		return (telephone == null) ? "" : telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public int getSqlId() {
		return sqlId;
	}

	public void setSqlId(int sqlId) {
		this.sqlId = sqlId;
	}

	public String getDate() {
		// Returns null when no date was set, unlike most getters here.
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
