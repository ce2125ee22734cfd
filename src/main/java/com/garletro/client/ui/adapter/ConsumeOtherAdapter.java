/*
 * Shows a list of ConsumeContent entries, each row pairing a name with a quantity. getView
 * inflates or reuses a row and hands its holder and entry to setColleagueInfos, which picks the
 * text. setDataSet swaps the backing list, after which the caller must notify the adapter to
 * redraw. A null list is treated as empty.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.ConsumeContent;
import com.garletro.client.util.Utils;

import java.util.List;

public class ConsumeOtherAdapter extends BaseAdapter {

	private static final String TAG = "ConsumeOtherAdapter";

	private Context mContext;
	private List<ConsumeContent> consumes;
	private boolean isNeedAlphabet = false;

	public ConsumeOtherAdapter(Context mContext, List<ConsumeContent> dataSet, boolean isNeedAlphabet) {
		super();
		this.mContext = mContext;
		this.consumes = dataSet;
		this.isNeedAlphabet = isNeedAlphabet;
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so the list view requests no rows from getView.
		return consumes == null ? 0 : consumes.size();
	}

	@Override
	public Object getItem(int position) {
		return consumes == null ? null : consumes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankItemViewHolder viewHoder = null;
		if (null == convertView) {
			viewHoder = new RankItemViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.consume_content_list_item, null);
			viewHoder.consumeType = (TextView) convertView.findViewById(R.id.consume_content_type);
			viewHoder.consumeContent = (TextView) convertView.findViewById(R.id.consume_content);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (RankItemViewHolder) convertView.getTag();
		}
		setColleagueInfos(viewHoder, consumes.get(position), position);
		return convertView;
	}

	/**
	 * The name column prefers the course name, falls back to the other name, and is cleared
	 * otherwise, so a recycled row never keeps the previous entry's text.
	 */
	private void setColleagueInfos(RankItemViewHolder viewHoder, ConsumeContent consume, int position) {
		if (!Utils.isEmpty(consume.getCourseName())) {
			viewHoder.consumeType.setText(consume.getCourseName());
		} else if (!Utils.isEmpty(consume.getOtherName())) {
			viewHoder.consumeType.setText(consume.getOtherName());
		} else {
			viewHoder.consumeType.setText("");
		}
		if (!Utils.isEmpty(consume.getQuantity())) {
			// The quantity gets the suffix 次, so a quantity "3" shows as "3次"; an empty quantity
			// clears the cell.
			viewHoder.consumeContent.setText(consume.getQuantity() + "次");
		} else {
			viewHoder.consumeContent.setText("");
		}
	}
	
	/**
	 * Stores the given reference without copying it; null makes the list empty.
	 */
	public void setDataSet(List<ConsumeContent> dataSet) {
		consumes = dataSet;
	}
	
	private class RankItemViewHolder {
		TextView consumeType;
		TextView consumeContent;

	}

}
