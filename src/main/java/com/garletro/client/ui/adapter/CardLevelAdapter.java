/*
 * Shows a list of card levels as one text row per level. The row whose position matches the stored
 * selection gets the active color, and every other row gets the primary text color. The selection
 * setter and setDataSet only change fields, so the owning list must be told to redraw afterward.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.CardLevel;

import java.util.List;

public class CardLevelAdapter extends BaseAdapter {
	private Context mContext;
	private List<CardLevel> cardLevels;
	private boolean isNeedAlphabet = false;
	private String key = "app_month";
	/**
	 * Highlighted row position. It starts at 0, so the first row shows as selected until a caller
	 * picks another.
	 */
	private int clickTemp = 0;
	public CardLevelAdapter(Context mContext, List<CardLevel> addressBooks,boolean isNeedAlphabet) {
		this.mContext = mContext;
		this.cardLevels = addressBooks;
		this.isNeedAlphabet = isNeedAlphabet;
	}
	public void setSeclection(int pos){
		this.clickTemp = pos;
	}
	public void setStr(String str){
		key = str;
	}
	private void setColleagueInfos(ColleagueViewHolder holder,
			CardLevel cardLevel, int position) {
		holder.cardLevelName.setText(cardLevel.getCardLevelName());
		// Both branches set a color because a recycled row keeps its old color. For example, with
		// clickTemp 2, a row reused from position 2 for position 5 must be reset to the primary
		// color.
		if(clickTemp==position){
			holder.cardLevelName.setTextColor(mContext.getResources().getColor(R.color.customer_active_num));
		} else {
			holder.cardLevelName.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));
		}
}

	@Override
	public int getCount() {
		return cardLevels != null ? cardLevels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cardLevels != null ? cardLevels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ColleagueViewHolder holder = null;
		// A new row keeps its holder in the view tag, so recycled rows skip the findViewById
		// lookups.
		if (convertView == null) {
			holder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_level_list_item,
					null);
			holder.cardLevelName = (TextView) convertView
					.findViewById(R.id.card_level_name);
			convertView.setTag(holder);
		} else {
			holder = (ColleagueViewHolder) convertView.getTag();
		}
		setColleagueInfos(holder, cardLevels.get(position), position);
		return convertView;
	}

	public void setDataSet(List<CardLevel> lists) {
		this.cardLevels = lists;
	}

	private class ColleagueViewHolder {
		TextView cardLevelName;
	}
}
