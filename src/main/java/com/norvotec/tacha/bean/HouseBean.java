/*
 * Serializable holder for one house detail record, with a getter and setter per field. Every
 * String getter returns an empty string for null, so callers can use the values directly. The int
 * fields id, houseType, resultType, drugRelatedType and sqlId read 0 when never set.
 */
package com.norvotec.tacha.bean;

import java.io.Serializable;

/**
 *  房屋详情
 */
public class HouseBean implements Serializable{

	private int id; // 房屋id
	private String ownerName; // 业主姓名
	private String ownerIdCard; // 业主身份证号码
	/**
	 * Held as an int code; this class does not interpret its values.
	 */
	private int houseType;
	private String tenantName; // 租客姓名

	private String tenantIdcard; // 租客身份证号码
	private String img; // 图片
	/**
	 * resultType and result are independent fields: setting one does not update the other.
	 */
	private int resultType;
	private String result;
	private String createTime; // 创建时间

	private int drugRelatedType; // 是否涉毒
	private String address; // 地址
	private String phone; // 电话
	private String latitude; // 经度,纬度
	/**
	 * Integer key separate from id; the two are set independently.
	 */
	private int sqlId;

	public int getId() {
		return id;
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

	public String getImg() {
		return (img == null) ? "" : img;
	}

	public int getResultType() {
		return resultType;
	}

	public String getResult() {
		return (result == null) ? "" : result;
	}

	/**
	 * createTime is kept as text; no parsing or format check happens here.
	 */
	public String getCreateTime() {
		return (createTime == null) ? "" : createTime;
	}

	public int getDrugRelatedType() {
		return drugRelatedType;
	}

	public String getAddress() {
		return (address == null) ? "" : address;
	}

	public String getPhone() {
		return (phone == null) ? "" : phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Returns the stored text as given; this class does not split it into the two values named in
	 * the field comment.
	 */
	public String getLatitude() {
		return (latitude == null) ? "" : latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setOwnerIdCard(String ownerIdCard) {
		this.ownerIdCard = ownerIdCard;
	}

	public void setHouseType(int houseType) {
		this.houseType = houseType;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public void setTenantIdcard(String tenantIdcard) {
		this.tenantIdcard = tenantIdcard;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDrugRelatedType(int drugRelatedType) {
		this.drugRelatedType = drugRelatedType;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getSqlId() {
		return sqlId;
	}

	public void setSqlId(int sqlId) {
		this.sqlId = sqlId;
	}
}
