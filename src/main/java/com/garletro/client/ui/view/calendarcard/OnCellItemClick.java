/*
 * Callback interface that receives a clicked calendar cell's view and its CardGridItem.
 */
package com.garletro.client.ui.view.calendarcard;

import android.view.View;

/**
 * 单元格点击事件
 * 
 */
public interface OnCellItemClick {

	public void onCellClick(View v, CardGridItem item);

}
