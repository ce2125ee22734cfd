/*
 * Lists ConsumeHistory records, each row showing bill date, item or product name, and amount.
 * getView recycles rows through a tag-held holder, and setColleagueInfos fills the three cells
 * from the record at that position. setDataSet replaces the list reference, and a null list yields
 * no rows.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.ConsumeHistory;

import java.text.SimpleDateFormat;
import java.util.List;

public class ConsumeRecordAdapter extends BaseAdapter {

	private Context mContext;

	private List<ConsumeHistory> addressBooks;

	public ConsumeRecordAdapter(Context mContext, List<ConsumeHistory> dataSet) {
		super();
		this.mContext = mContext;
		this.addressBooks = dataSet;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return addressBooks == null ? 0 : addressBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return addressBooks == null ? null : addressBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColleagueViewHolder viewHoder = null;
		if (null == convertView) {
			viewHoder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.consume_record_list_item, null);
			viewHoder.consumeDate = (TextView) convertView.findViewById(R.id.consume_date);
			viewHoder.cardName = (TextView) convertView.findViewById(R.id.consume_card_name);
			viewHoder.consumeAccount = (TextView) convertView.findViewById(R.id.consume_card_account);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ColleagueViewHolder) convertView.getTag();
		}
		setColleagueInfos(viewHoder, addressBooks.get(position), position);
		return convertView;
	}

	private void setColleagueInfos(ColleagueViewHolder viewHoder, ConsumeHistory consumeHistory, int position) {

		// A new formatter is built for every bound row. It uses the device's default locale and
		// time zone, so the same bill date can show as a different day in different zones.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// A bill date of 0 counts as unset, and the date text is cleared.
		if (consumeHistory.getBillDate() != 0) {
			// The numeric bill date is passed to format as a Number, which SimpleDateFormat reads
			// as milliseconds since the epoch.
			viewHoder.consumeDate.setText(sDateFormat.format(consumeHistory.getBillDate()));
		} else {
			viewHoder.consumeDate.setText("");
		}
		viewHoder.cardName.setText(consumeHistory.getItemOrProductName());
		viewHoder.consumeAccount.setText(consumeHistory.getAmount());
	}
	
	/**
	 * Keeps the caller's list reference; call notifyDataSetChanged afterwards so the list redraws.
	 */
	public void setDataSet(List<ConsumeHistory> dataSet) {
		addressBooks = dataSet;
	}
	
	private class ColleagueViewHolder {
		TextView consumeDate;
		TextView cardName;
		TextView consumeAccount;

	}

}
