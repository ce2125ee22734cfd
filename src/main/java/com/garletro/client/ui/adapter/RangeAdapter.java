/*
 * Lists AddressBook entries in rows showing four text values: num, top, today and yesteday.
 * getView builds each row from the range_list_other layout once, caches the looked-up views in a
 * holder stored as the view tag, and on reuse only rebinds the texts through setColleagueInfos.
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
import com.garletro.client.domain.AddressBook;

import java.util.List;

public class RangeAdapter extends BaseAdapter {
	private List<AddressBook> addressBooks;
	private Context mContext;
	private boolean isNeedAlphabet = false;	



	public RangeAdapter(Context context, List<AddressBook> addressBooks, boolean needAlphabet) {
		mContext = context;
		this.addressBooks = addressBooks;
		isNeedAlphabet = needAlphabet;
	}

	private void setColleagueInfos(ColleagueViewHolder holder, AddressBook addressBook, int position) {
		// The entry id is copied onto the holder so the row carries the id of the entry it
		// currently shows; every bind overwrites it.
		holder.id = addressBook.id;
		holder.num.setText(addressBook.getNum());
		holder.top.setText(addressBook.getTop());
		holder.today.setText(addressBook.getToday());
		holder.yesteday.setText(addressBook.getYesteday());
	}

	@Override
	public int getCount() {
		return addressBooks != null ? addressBooks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return addressBooks != null ? addressBooks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColleagueViewHolder holder = null;
		// A null convertView means no row is available for reuse; otherwise the tag set below
		// returns the holder with its view lookups already done.
		if (convertView == null) {
			holder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.range_list_other, null);
			holder.top = (TextView) convertView.findViewById(R.id.top);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.today = (TextView) convertView.findViewById(R.id.today);
			holder.yesteday = (TextView) convertView.findViewById(R.id.yesteday);
			holder.portrait_icon = (ImageView) convertView.findViewById(R.id.portrait_icon);
			convertView.setTag(holder);
		} else {
			holder = (ColleagueViewHolder) convertView.getTag();
		}
		setColleagueInfos(holder, addressBooks.get(position), position);
		return convertView;
	}

	private class ColleagueViewHolder {
		String id;
		ImageView portrait_icon;
		TextView colleagueName;
		TextView num;
		TextView top;
		TextView today;
		TextView yesteday;
	}

	/**
	 * Replaces the backing list without refreshing; getCount and getView read the new list on the
	 * widget's next layout pass.
	 */
	public void setDataSet(List<AddressBook> addressBooks) {
		this.addressBooks = addressBooks;
	}
}
