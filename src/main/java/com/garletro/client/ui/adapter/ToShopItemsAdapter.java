/*
 * Binds a list of ClientsItems to rows that show each item's name. One selected row gets a
 * different text colour and a visible right-hand image. The selection starts at the first row, and
 * setSelect moves it and triggers a redraw so the old and new rows swap styles.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.ClientsItems;

import java.util.List;

public class ToShopItemsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ClientsItems> itemStrs;
	private int selectedIndex;

	public ToShopItemsAdapter(Context context, List<ClientsItems> list) {
		mContext = context;
		itemStrs = list;
		selectedIndex = 0;
	}
	
	public int getCount() {
		return itemStrs.size();
	}

	public Object getItem(int position) {
		return itemStrs.get(position);
	}

	/**
	 * Ids are plain positions, so an item's id changes when the list is reordered or replaced.
	 */
	public long getItemId(int position) {
		return position;
	}

	public void setSelect(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.toshop_items_list_item, null);
			holder = new ViewHolder();
			holder.tvItem = (TextView) convertView
					.findViewById(R.id.toshop_item_tv);
			holder.rightImageView = (ImageView) convertView
					.findViewById(R.id.toshop_item_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvItem.setText(itemStrs.get(position).getItemName());
		// Both branches set colour and visibility because a recycled row may still carry the
		// selected style from its previous position.
		if (position == selectedIndex) {
			holder.rightImageView.setVisibility(View.VISIBLE);
			holder.tvItem.setTextColor(mContext.getResources().getColor(
					R.color.customer_total_num));
		} else {
			holder.rightImageView.setVisibility(View.GONE);
			holder.tvItem.setTextColor(mContext.getResources().getColor(
					R.color.common_textcolor_primary));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvItem;
		ImageView rightImageView;
	}

}
