/*
 * Serializable place record: getAddress turns a null address into an empty string.
 */
package com.norvotec.tacha.bean;

import java.io.Serializable;

/**
 * 场所
 */
public class PlaceBean implements Serializable {

	private String address; // 地址
	private int type; // 场所类型

	public String getAddress() {
		return (address == null) ? "" : address;
	}

	public int getType() {
		return type;
	}
}
