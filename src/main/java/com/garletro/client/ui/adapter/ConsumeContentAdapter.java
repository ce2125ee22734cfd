/*
 * Binds ConsumeContent entries into two-field rows of consume_content_list_item: a consumption
 * label and a count. getView reuses rows through a holder stored in the view tag and hands each
 * entry to setColleagueInfos, which picks the label and formats the quantity.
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

public class ConsumeContentAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * May be null; getCount then returns 0 and getItem returns null.
	 */
	private List<ConsumeContent> consumes;
	private boolean isNeedAlphabet = false;
	private static final String TAG = "ConsumeContentAdapter";
	
	public ConsumeContentAdapter(Context mContext,List<ConsumeContent> consumes,boolean isNeedAlphabet){
		super();
		this.mContext = mContext;
		this.consumes = consumes;
		this.isNeedAlphabet = isNeedAlphabet;
	}
	
	private void setColleagueInfos(RankItemViewHolder rankItemViewHolder, ConsumeContent consumeContent, final int position){
		// The course name takes precedence; the other name is used only when the course name is
		// empty. If both are empty, the text is cleared.
		if (!Utils.isEmpty(consumeContent.getCourseName())) {
			rankItemViewHolder.consumeType.setText(consumeContent.getCourseName());
		}else if (!Utils.isEmpty(consumeContent.getOtherName())) {
			rankItemViewHolder.consumeType.setText(consumeContent.getOtherName());
		}else {
			rankItemViewHolder.consumeType.setText("");
		}
		
		// The quantity is shown with the suffix 次, e.g. "3" becomes "3次". An empty quantity leaves
		// the text empty.
		if (!Utils.isEmpty(consumeContent.getQuantity())) {
			rankItemViewHolder.consumeContent.setText(consumeContent.getQuantity()+"次");
		}else {
			rankItemViewHolder.consumeContent.setText("");
		}
	}
	
	@Override
	public int getCount() {
		return consumes != null ? consumes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return consumes != null ? consumes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not a value from the entry.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RankItemViewHolder rankItemViewHolder ;  
		if (convertView == null) {
			rankItemViewHolder = new RankItemViewHolder();
			// A null parent means the layout_ attributes on the root of consume_content_list_item
			// are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.consume_content_list_item, null);
			rankItemViewHolder.consumeType = (TextView) convertView.findViewById(R.id.consume_content_type);
			rankItemViewHolder.consumeContent = (TextView) convertView.findViewById(R.id.consume_content);
			// The holder is kept on the tag so a recycled view skips the findViewById lookups.
			convertView.setTag(rankItemViewHolder);
		} else {
			rankItemViewHolder = (RankItemViewHolder) convertView.getTag();
		}
		
		// Not reached with a null list, because getCount is 0 then.
		setColleagueInfos(rankItemViewHolder, consumes.get(position), position);
		return convertView;
	}

	public void setDataSet(List<ConsumeContent> items) {
		// Only the reference is swapped; the list shows the new data after notifyDataSetChanged.
		consumes = items;
	}
	
	private class RankItemViewHolder {
		TextView consumeType;
		TextView consumeContent;
	}

}
