/*
 * Renders shop ranking rows from RangeItem entries using the range_shop layout: rank number, name,
 * department and a result trimmed to at most two decimals. Each row is inflated once, its views
 * cached in a holder kept as the view tag, and setColleagueInfos rebinds the texts and alternates
 * the background of the shop_background container by position. The padDecimals flag given to the
 * constructor controls padding of whole-number results.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.RangeItem;

import java.util.List;

public class RankShopAdapter extends BaseAdapter {
	private List<RangeItem> rangeItems;
	private Context mContext;
	private boolean padDecimals = false;


	public RankShopAdapter(Context context, List<RangeItem> rangeItems, boolean padDecimals) {
		mContext = context;
		this.rangeItems = rangeItems;
		this.padDecimals = padDecimals;
	}

	private void setColleagueInfos(RankItemViewHolder holder, RangeItem rangeItem, int position) {
		holder.id = rangeItem.id;
		holder.num.setText(rangeItem.getNum());
		holder.top.setText(rangeItem.getNum());
		// Cut the result to two decimals, pad a single decimal digit, or append ".00" when requested
		String strResult = rangeItem.getResults();
		if (strResult.contains(".")) {
			// str includes the dot, so its length counts the decimal digits plus one; "7.891"
			// gives ".891" (length 4), which is over 3, so the value is cut to "7.89" by keeping
			// three characters from the dot onward, without rounding.
			String str = strResult.substring(strResult.indexOf("."));
			if (str.length() > 3){
				strResult = strResult.substring(0,strResult.indexOf(".") + 3);
			}
			// Checked against the str taken before the cut, so only a value with exactly one
			// decimal digit is padded: "7.5" becomes "7.50".
			if (str.length() == 2)
				strResult = strResult + "0";
		} else if (padDecimals) {
			// Results with no dot get ".00" only when padDecimals is true, so "40" becomes
			// "40.00"; with the flag false they are shown unchanged.
			strResult = strResult + ".00";
		}
		holder.results.setText(strResult);

		holder.dapartment.setText(rangeItem.getDepartment());
		holder.name.setText(rangeItem.getName());
		
		// Alternate row backgrounds
		if(position%2 == 0){
			// Setting a background in both branches keeps recycled rows from showing a stale one;
			// position 0, 2, 4 and so on use the list selector, odd positions the other drawable.
			holder.mLinearLayout.setBackgroundResource(R.drawable.selector_listview_item);
		}else{
			holder.mLinearLayout.setBackgroundResource(R.drawable.paihang_back);
		}
	}


	@Override
	public int getCount() {
		return rangeItems != null ? rangeItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return rangeItems != null ? rangeItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankItemViewHolder holder = null;
		if (convertView == null) {
			holder = new RankItemViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.range_shop, null);
			holder.top = (TextView) convertView.findViewById(R.id.top_down);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.dapartment = (TextView) convertView.findViewById(R.id.department);
			holder.results = (TextView) convertView.findViewById(R.id.results);
			holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.shop_background);
			convertView.setTag(holder);
		} else {
			holder = (RankItemViewHolder) convertView.getTag();
		}
		setColleagueInfos(holder, rangeItems.get(position),position);
		return convertView;
	}

	private class RankItemViewHolder {
		String id;
		TextView num;
		TextView top;
		TextView name;
		TextView dapartment;
		TextView results;
		LinearLayout mLinearLayout;
	}

	public void setDataSet(List<RangeItem> rangeItems) {
		this.rangeItems = rangeItems;
	}
}
