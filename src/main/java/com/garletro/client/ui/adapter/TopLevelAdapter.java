/*
 * Shows each Business entry's key as a row of a bottom-dialog list and highlights one row. _Level
 * starts at 0, so the first row gets the main colour until setLevel chooses another index and
 * redraws. Every other row gets a fixed gray.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.Business;

import java.util.List;

public class TopLevelAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Business> itemStrs ; 
	private int _Level;

	public TopLevelAdapter(Context context, List<Business> list) {
		mContext = context;
		itemStrs = list;
	}

	@Override
	public int getCount() {
		return itemStrs.size();
	}

	@Override
	public Object getItem(int position) {
		return itemStrs.get(position);
	}

	public void setLevel(int temp){
		_Level=temp;
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row and caches its TextView in a tagged ViewHolder only when no recycled view
		// is offered.
		if(convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_list_item,null);
			holder=new ViewHolder();
			holder.tvItem=(TextView) convertView.findViewById(R.id.dialog_bottom_list_item_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
	
		// An index outside the list, such as a negative one, leaves every row gray.
		if(position==_Level){
			holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.home_btn_main_color));
		}
		else
		{
			holder.tvItem.setTextColor(Color.parseColor("#ff999999"));
		}
		holder.tvItem.setText(itemStrs.get(position).getKey());
		return convertView;
	}
	
	private class ViewHolder{
		TextView tvItem;
	}

}
