/*
 * Supplies list rows for a list of ClientsItems, each row a single text showing the item's name,
 * with at most one row highlighted. setSelect stores the highlighted position and getView compares
 * each bound position against it, so the caller must refresh the list after setSelect for the
 * change to show.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.ClientsItems;

import java.util.List;

public class ConsumeItemsAdapter extends BaseAdapter {
	private Context   mContext;
	private List<ClientsItems>  itemStrs;

	/**
	 * Position of the highlighted row; -1 matches no position, so nothing is highlighted until
	 * setSelect is called.
	 */
	private int selectedIndex;

	public ConsumeItemsAdapter(Context context, List<ClientsItems> itemStrs) {
		this.mContext = context;

		this.itemStrs = itemStrs;
		selectedIndex = -1;
	}

	public int getCount() {
		// The list passed to the constructor must be non-null; there is no guard here.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.consume_items_list_item, null);
			holder = new ViewHolder();
			holder.tvItem = (TextView) convertView.findViewById(R.id.dialog_bottom_list_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvItem.setText(itemStrs.get(position).getItemName());
		// Both branches set background and text colour because a recycled row may still carry the
		// highlight from its previous position.
		if (position == selectedIndex) {
			holder.tvItem.setBackgroundResource(R.drawable.option_checked);
			holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			holder.tvItem.setBackgroundResource(R.drawable.option_normal);
			holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvItem;
	}

}
