/*
 * Serializable holder for one area entry, filled and read field by field through accessors.
 * getName, getAddress, getResponsibleId, getNewDate, getPersonName, getIdCard and getTelephone
 * turn null into an empty string. getPhone, getOwnerIdCard, getLatlug and getDetailedAddress
 * return the stored value, which may be null.
 */
package com.norvotec.tacha.bean;

import java.io.Serializable;

/**
 * 区域列表页 数据
 */
public class AreaBean implements Serializable{

	/**
	 * These are int fields, so an unset id or type reads 0.
	 */
	private int id; // 区域id
	private int type; // 类型
	private String name; // 区域名称
	private String address; // 地址
	private String ownerIdCard; // 业主身份证号码
	private String responsibleId; // 负责人id

	private String newDate; // 时间
	/**
	 * Shared by two accessor pairs: setPhone and setTelephone both write it, getPhone returns it
	 * raw, and getTelephone returns an empty string for null.
	 */
	private String phone; // 电话
	private String personName; // 联系人
	private String idCard; // 联系人身份证
	private String detailedAddress; // 详细地址
	private String latlug;

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setResponsibleId(String responsibleId) {
		this.responsibleId = responsibleId;
	}

	public void setNewDate(String date) {
		this.newDate = date;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		// Null-safe getters like this let callers use the value without a null check.
		return (name == null) ? "" : name;
	}

	public String getAddress() {
		return (address == null) ? "" : address;
	}

	public String getResponsibleId() {
		return (responsibleId == null) ? "" : responsibleId;
	}

	public String getNewDate() {
		return (newDate == null) ? "" : newDate;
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
		return (phone == null) ? "" : phone;
	}

	public void setTelephone(String phone) {
		this.phone = phone;
	}

	public String getOwnerIdCard() {
		return ownerIdCard;
	}

	public void setOwnerIdCard(String ownerIdCard) {
		this.ownerIdCard = ownerIdCard;
	}

	public String getLatlug() {
		return latlug;
	}

	public void setLatlug(String latlug) {
		this.latlug = latlug;
	}

	public String getDetailedAddress() {
		return detailedAddress;
	}

	public void setDetailedAddress(String detailedAddress) {
		this.detailedAddress = detailedAddress;
	}
}
