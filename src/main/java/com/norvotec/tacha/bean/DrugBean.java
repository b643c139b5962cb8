/*
 * Serializable holder for one sensitive-item record, with an accessor per field. String getters
 * turn null into an empty string, except getId, getImage and getVideo, which return the stored
 * value. image and video have getters but no setters, so only deserialization or reflection fills
 * them; otherwise they stay null.
 */
package com.norvotec.tacha.bean;

import java.io.Serializable;

/**
 * 敏感物
 */
public class DrugBean implements Serializable{

	private String id; // 敏感物id
	/**
	 * An int, so an unset state reads 0.
	 */
	private int state; // 状态
	private String remark; // 备注

	private String comName; // 单位名称
	private String address; // 地址
	private String img; // 图片
	private String latitude; // 经纬度

	private String cphone; // 联系电话
	private String cperson; // 联系人

	/**
	 * Separate from img above; getImg is null-safe while getImage is not.
	 */
	private String image; // 图片
	private String video; // 视频

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getLatitude() {
		return (latitude == null) ? "" : latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getCphone() {
		return (cphone == null) ? "" : cphone;
	}

	public void setCphone(String cphone) {
		this.cphone = cphone;
	}

	public String getCperson() {
		return (cperson == null) ? "" : cperson;
	}

	public void setCperson(String cperson) {
		this.cperson = cperson;
	}

	public String getImage() {
		return image;
	}

	public String getVideo() {
		return video;
	}
}
