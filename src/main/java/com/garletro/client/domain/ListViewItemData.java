/*
 * Holds per-row image data for a list item: a fixed set of three image path slots, each paired
 * with an existence flag.
 */
package com.garletro.client.domain;

public class ListViewItemData {
	private int totalCount;// 显示总个数

	private String[] imageArray;// 显示图片路径名称字符串

	private boolean[] imageExistArray;

	public ListViewItemData() {
		// Slots start as empty paths and false flags; the setters replace the arrays without
		// changing totalCount.
		totalCount = 3;
		imageArray = new String[totalCount];
		imageExistArray = new boolean[totalCount];

		for (int i = 0; i < totalCount; i++) {
			imageArray[i] = "";
		}
	}

	public String[] getImageArray() {
		return imageArray;
	}

	public boolean[] getImageExistArray() {
		return imageExistArray;
	}

	public void setImageArray(String[] image_array) {
		this.imageArray = image_array;
	}

	public void setImageExistArray(boolean[] imageExistArray) {
		this.imageExistArray = imageExistArray;
	}
}
