/*
 * Feeds a pop-up list in which each row shows a StatusPopWindowItem's title and icon, with one row
 * marked as selected. The adapter keeps the caller's list and a selected index that starts at 0.
 * setSelectedItem moves that index and asks the list to redraw. getView then gives the selected
 * row the main colour and a visible arrow, and every other row the plain colour with the arrow
 * hidden.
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
import com.garletro.client.ui.view.StatusPopWindowItem;

import java.util.ArrayList;

public class StatusPopUpAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<StatusPopWindowItem> mActionItems;
	private LayoutInflater mInflater;
	/**
	 * Compared with each row's position, so a value outside 0..count-1 highlights no row.
	 */
	private int selectedIndex;
	public StatusPopUpAdapter(Context context,
			ArrayList<StatusPopWindowItem> actionItems) {
		mContext = context;
		mActionItems = actionItems;
		selectedIndex=0;
		mInflater=(LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setSelectedItem(int index){
		selectedIndex=index;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mActionItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mActionItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled: a view is inflated and its children cached in a tagged ViewHolder
		// only when no view is offered for reuse.
		if(convertView==null)
		{
			convertView = mInflater.inflate(R.layout.status_pop_item, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView
					.findViewById(R.id.popup_username);
			holder.im = (ImageView) convertView
					.findViewById(R.id.popup_portrait);
			holder.arrowImage = (ImageView) convertView
					.findViewById(R.id.popup_right_arrow);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder) convertView.getTag();
		}

		StatusPopWindowItem item = mActionItems.get(position);
		// A null entry skips every setter, so a reused row keeps the text, icon and colour it
		// showed before.
		if (item != null) {
			holder.tv.setText(item.mTitle);
			holder.im.setImageDrawable(item.mDrawable);
			if(selectedIndex==position){
				holder.tv.setTextColor(mContext.getResources().getColor(R.color.home_btn_main_color));
				holder.arrowImage.setVisibility(View.VISIBLE);
			}else{
				holder.tv.setTextColor(mContext.getResources().getColor(R.color.status_pop_up_color));
				holder.arrowImage.setVisibility(View.GONE);
			}

		}
		return convertView;
	}
	public static class ViewHolder{
		public TextView tv;
		public ImageView im;
		public ImageView arrowImage;
		
	}

}
