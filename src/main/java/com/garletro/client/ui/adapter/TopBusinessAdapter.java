/*
 * Lists Business entries by their key in a bottom dialog, drawing the entry at the chosen index in
 * the main colour and the rest in a fixed gray. The chosen index is an int field that starts at 0,
 * so the first row is highlighted until setBusiness moves it and triggers a redraw.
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

public class TopBusinessAdapter extends BaseAdapter {
	private Context mContext;
	private List<Business> itemStrs ; 
	private int _Business;
	 
	public TopBusinessAdapter(Context context,List<Business> list){
		mContext =context;
		itemStrs=list;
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
	
	public void setBusiness(int temp){
		_Business=temp;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A row view and its tagged holder are created only when no recycled view is offered.
		if(convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_list_item,null);
			holder=new ViewHolder();
			holder.tvItem=(TextView) convertView.findViewById(R.id.dialog_bottom_list_item_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
	
		// Both colours are set on every bind because a recycled row may still carry the highlight
		// from another position.
		if(position==_Business){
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
