/*
 * Supplies single-text rows naming each CardLevel and highlights the row whose position was last
 * passed to setSelect. It inflates the same row layout as the consume-item list, and getView
 * restyles every bound row, so the list must be refreshed after setSelect.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.CardLevel;

import java.util.List;

public class CustomerCardLevelAdapter extends BaseAdapter {
	private Context context;
	private List<CardLevel> itemStrs;

	/**
	 * -1 highlights nothing, since positions start at 0.
	 */
	private int selectedIndex;

	public CustomerCardLevelAdapter(Context context, List<CardLevel> itemStrs) {
		this.context = context;

		this.itemStrs = itemStrs;
		selectedIndex = -1;
	}

	public int getCount() {
		// The list given to the constructor must be non-null; there is no guard here.
		return itemStrs.size();
	}

	public Object getItem(int position) {
		return itemStrs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelect(int select) {

		selectedIndex = select;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.consume_items_list_item, null);
			holder = new ViewHolder();
			holder.tvItem = (TextView) convertView.findViewById(R.id.dialog_bottom_list_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvItem.setText(itemStrs.get(position).getCardLevelName());
		// Setting the style in both branches clears any highlight a recycled view carried from
		// another position.
		if (position == selectedIndex) {
			holder.tvItem.setBackgroundResource(R.drawable.option_checked);
			holder.tvItem.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.tvItem.setBackgroundResource(R.drawable.option_normal);
			holder.tvItem.setTextColor(context.getResources().getColor(R.color.common_textcolor_primary));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvItem;
	}

}
