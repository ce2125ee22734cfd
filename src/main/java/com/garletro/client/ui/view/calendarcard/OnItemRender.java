/*
 * Callback that receives a CheckableLayout and the CardGridItem it displays.
 */
package com.garletro.client.ui.view.calendarcard;

public interface OnItemRender {

	public void onRender(CheckableLayout view, CardGridItem item);

}
