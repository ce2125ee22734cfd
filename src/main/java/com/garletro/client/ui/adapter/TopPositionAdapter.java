/*
 * Presents Business keys as ranking options, one row per entry. The row at _Position gets the main
 * colour and all others a fixed gray. _Position starts at 0, so the first option is highlighted
 * until setPosition picks another and asks the list to redraw.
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

public class TopPositionAdapter extends BaseAdapter {
	private Context mContext;
	private List<Business> itemStrs ; 
	private int _Position;
	
	public TopPositionAdapter(Context context, List<Business> list) {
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
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setPosition(int temp){
		_Position=temp;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null) {
			// Uses the ranking option row layout but looks up the same dialog_bottom_list_item_tv
			// text id as the dialog adapters.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ranking_option_list_item,null);
			holder=new ViewHolder();
			holder.tvItem=(TextView) convertView.findViewById(R.id.dialog_bottom_list_item_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
	
		// Colour is reset on each bind so a reused row drops any highlight it had at another
		// position.
		if(position==_Position){
			holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.home_btn_main_color));
		}
		else
		{
			holder.tvItem.setTextColor(Color.parseColor("#ff999999"));
		}
		// The key text is set on every bind, so a recycled row never shows a stale option.
		holder.tvItem.setText(itemStrs.get(position).getKey());
		return convertView;
	}
	
	private class ViewHolder{
		TextView tvItem;
	}
}
