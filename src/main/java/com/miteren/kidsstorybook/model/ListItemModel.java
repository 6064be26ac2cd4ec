package com.miteren.kidsstorybook.model;

/**
 * One row of CustomDialog's list: its text and the drawable resource of its icon.
 */
public class ListItemModel {
	private String itemName;
	/**
	 * A drawable resource id, held as an int rather than a name.
	 */
	private int iconName;

	public ListItemModel(String itemName, int iconName) {
		this.itemName = itemName;
		this.iconName = iconName;
	}
	public String getItemName() {
		return itemName;
	}
	public int getIconName() {
		return iconName;
	}
}
