/*
 * Shows card bill entries as rows with a type name, a date, an amount and a remaining balance. The
 * cardType given at construction fixes which amount and balance pair every row uses: recharge with
 * total balance, debt with debt balance, or score with remaining score. Rows are recycled through
 * a tagged holder, and setDataSet swaps the list without refreshing it.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.CardType;

import java.util.List;

public class CardTypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<CardType> addressBooks;
	/**
	 * Fixed for the adapter's lifetime. It uses the codes noted in setColleagueInfos; any other
	 * value leaves the amount and balance views untouched.
	 */
	private int cardType;
	public CardTypeAdapter(Context mContext, List<CardType> addressBooks,int cardType ) {
		this.mContext = mContext;
		this.addressBooks = addressBooks;
		this.cardType = cardType ;
	}

	private void setColleagueInfos(ColleagueViewHolder holder, CardType bill,
			int position) {
		// A null entry skips every update, so a recycled row keeps the text it last showed.
		if (bill != null) {
			holder.nameT.setText(bill.getBillType());
			holder.dateT.setText(bill.getBillDate());
			// 0: recharge, 1: debt, 2: score
			if (cardType == 0) {
				// The balance view shows a fixed label, a space, then the value appended through
				// string concatenation.
				holder.leftAccountT.setText("余额 " +bill.getLeftTotalAmount());
				holder.contentT.setText(bill.getRechargeAmount());
			} else if (cardType == 1) {
				holder.leftAccountT.setText("余额 " +bill.getLeftDebtAmount());
				holder.contentT.setText(bill.getDebtAmount());
			} else if (cardType == 2) {
				holder.leftAccountT.setText("余额 " +bill.getLeftScore());
				holder.contentT.setText(bill.getScore());
			}
		}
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
		// The four views are looked up once per inflated row and cached in the holder stored as
		// the view tag.
		if (convertView == null) {
			holder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_type_list_item,
					null);
			holder.nameT = (TextView) convertView
					.findViewById(R.id.card_type_name);
			holder.contentT = (TextView) convertView
					.findViewById(R.id.card_type_content);
			holder.leftAccountT = (TextView)convertView
					.findViewById(R.id.card_left_account);
			holder.dateT = (TextView)convertView
					.findViewById(R.id.card_bill_date);
			convertView.setTag(holder);
		} else {
			holder = (ColleagueViewHolder) convertView.getTag();
		}
		setColleagueInfos(holder, addressBooks.get(position), position);
		return convertView;
	}
	/**
	 * Replaces only the list reference. The caller must call notifyDataSetChanged for the rows to
	 * redraw.
	 */
	public void setDataSet(List<CardType> lists) {
		this.addressBooks = lists;
	}
	private class ColleagueViewHolder {
		TextView nameT;
		TextView contentT;
		TextView leftAccountT;
		TextView dateT;
	}

}
