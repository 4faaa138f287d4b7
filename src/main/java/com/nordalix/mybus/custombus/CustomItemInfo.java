package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 首页的一个栏目：1 班次 2 月票 3 企业 4 即时 5 包车 6 约车
 */
public class CustomItemInfo implements Serializable {

	private int itemId;
	private String itemName;
	private String itemType;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

}
