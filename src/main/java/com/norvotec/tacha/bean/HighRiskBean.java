/*
 * Serializable high-risk place record whose name and address getters turn null into an empty
 * string.
 */
package com.norvotec.tacha.bean;

import java.io.Serializable;

/**
 * 高危场所
 */
public class HighRiskBean implements Serializable {

	private String name; // 名称
	private String address; // 地址
	private int type; // 场所类型

	public String getName() {
		return (name == null) ? "" : name;
	}

	public String getAddress() {
		return (address == null) ? "" : address;
	}

	public int getType() {
		return type;
	}
}
