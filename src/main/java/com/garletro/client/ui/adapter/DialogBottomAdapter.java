/*
 * Supplies rows for a list of Orgs entries. Each row shows the entry's mark name, coloured with
 * home_btn_main_color when the entry's id equals the selected id, and with a fixed hex colour
 * otherwise. The selected id is read from UserUtil.getORGID the first time a non-null row is
 * bound, unless setSelectStr has already set it.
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
import com.garletro.client.domain.Orgs;
import com.garletro.client.util.UserUtil;

import java.util.List;

public class DialogBottomAdapter extends BaseAdapter{
	private Context mContext;
	private List<Orgs> itemStrs;

	/**
	 * Id compared against each Orgs id; stays null until the first non-null row is bound or
	 * setSelectStr supplies a value.
	 */
	private String selectedStr;
	public DialogBottomAdapter(Context c,  List<Orgs> strs) {
		this.mContext = c;
		this.itemStrs = strs;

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

	private class ViewHolder {
		TextView tvItem;
	}

	@Override
	public  View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a newly inflated row builds a ViewHolder; a recycled row reads the holder back from
		// its tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_bottom_list_item, null);

			holder = new ViewHolder();

			holder.tvItem = (TextView) convertView
					.findViewById(R.id.dialog_bottom_list_item_tv);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		Orgs org = itemStrs.get(position);
		// A null entry leaves a recycled row with its previous text and colour, because nothing is
		// reset in this case.
		if (org != null) {
			if(selectedStr == null){
				selectedStr = UserUtil.getORGID(mContext);
			}
			// selectedStr is the receiver, so a null org id simply compares as unequal and the row
			// gets the plain colour.
			if (selectedStr.equals(org.getId())) {
				holder.tvItem.setTextColor(mContext.getResources().getColor(
						R.color.home_btn_main_color));
			} else {

				holder.tvItem.setTextColor(Color.parseColor("#ff999999"));
			}
			holder.tvItem.setText(itemStrs.get(position).getMarkName());
		}
		return convertView;
	}

	/**
	 * No notifyDataSetChanged here, so visible rows keep their old colours until the list next
	 * rebinds them.
	 */
	public void setSelectStr(String s) {
		selectedStr = s;
	}
}
