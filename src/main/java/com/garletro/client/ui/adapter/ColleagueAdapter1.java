/*
 * Binds a list of AddressBook1 entries into rows inflated from range_list_new, filling four text
 * fields per row and expanding at most one row. The adapter keeps a single selected position,
 * clickTemp, starting at 0. setSeclection changes that position, and getView, through
 * setColleagueInfos, shows the expandable section and red icon only on the row at that position
 * while collapsing every other row. Row views are reused through a holder attached to each view's
 * tag.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.AddressBook1;

import java.util.List;

public class ColleagueAdapter1 extends BaseAdapter {

	private Context mContext;
	private List<AddressBook1> addressBooks;
	private boolean isNeedAlphabet = false;
	/**
	 * Position of the expanded row; 0 means the first row starts expanded before any selection is
	 * made.
	 */
	private int clickTemp = 0;
	
	//标识选择的Item
	public void setSeclection(int position) {
		// Only the stored position changes; rows already on screen keep their look until the list
		// rebinds them, for example after notifyDataSetChanged.
		clickTemp = position;
	}

	public ColleagueAdapter1(Context mContext, List<AddressBook1> addressBooks, boolean isNeedAlphabet) {
		super();
		this.mContext = mContext;
		this.addressBooks = addressBooks;
		this.isNeedAlphabet = isNeedAlphabet;
	}
	
	private void setColleagueInfos(ColleagueViewHolder colleagueViewHolder, AddressBook1 item, final int position){
		colleagueViewHolder.id = item.id;
		colleagueViewHolder.num.setText(item.getNum());
		colleagueViewHolder.top.setText(item.getTop());
		colleagueViewHolder.today.setText(item.getToday());
		colleagueViewHolder.yesteday.setText(item.getYesteday());
		
		// Both branches set the section and the icon explicitly because a recycled row may still
		// carry the expanded state of the row it showed before.
		if(clickTemp == position){
			if(colleagueViewHolder.mLinearLayout.getVisibility() == LinearLayout.GONE)
				colleagueViewHolder.mLinearLayout.setVisibility(LinearLayout.VISIBLE);
			// The icon is given a color resource rather than a drawable, so it shows as a solid
			// fill of that color.
			colleagueViewHolder.open_icon.setImageResource(R.color.red);
		} else {
			colleagueViewHolder.mLinearLayout.setVisibility(LinearLayout.GONE);
			colleagueViewHolder.open_icon.setImageResource(R.color.common_bg_frame_line);
		}
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so getView never reaches addressBooks.get on a null
		// list.
		return addressBooks != null ? addressBooks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return addressBooks != null ? addressBooks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, not the entry's own id field.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ColleagueViewHolder colleagueViewHolder ;  
		if (convertView == null) {
			colleagueViewHolder = new ColleagueViewHolder();
			// Inflating with a null parent means the layout_ attributes on the root of
			// range_list_new are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.range_list_new, null);
			colleagueViewHolder.top = (TextView) convertView.findViewById(R.id.top);
			colleagueViewHolder.num = (TextView) convertView.findViewById(R.id.num);
			colleagueViewHolder.today = (TextView) convertView.findViewById(R.id.today);
			colleagueViewHolder.yesteday = (TextView) convertView.findViewById(R.id.yesteday);
			colleagueViewHolder.portrait_icon = (ImageView) convertView.findViewById(R.id.portrait_icon);
			colleagueViewHolder.open_icon = (ImageView) convertView.findViewById(R.id.range_open_visible);
			colleagueViewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.range_visible_se);
			colleagueViewHolder.nLinearLayout = (LinearLayout) convertView.findViewById(R.id.open_left);
			
			// The holder rides on the view's tag so a recycled view skips the findViewById lookups
			// on later binds.
			convertView.setTag(colleagueViewHolder);
		} else {
			colleagueViewHolder = (ColleagueViewHolder) convertView.getTag();
		}
		
		setColleagueInfos(colleagueViewHolder, addressBooks.get(position), position);
		return convertView;
	}

	public void setDataSet(List<AddressBook1> items) {
		addressBooks = items;
	}
	public class ColleagueViewHolder {
		String id;
		TextView colleagueName;
		TextView num;
		TextView top;
		TextView today;
		TextView yesteday;
		ImageView portrait_icon;
		ImageView open_icon;
		LinearLayout mLinearLayout;
		LinearLayout nLinearLayout;
	}

}
