/*
 * Binds a list of Orgs to single-text rows, showing each item's mark name and colouring one
 * selected row differently. getView reuses recycled rows through a holder kept in the view tag,
 * then calls setColleagueInfos, which fills the text and picks the colour by comparing the row
 * position with the clickTemp selection index.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.Orgs;

import java.util.List;

public class OrgsAdapter extends BaseAdapter {

	private List<Orgs> orgs;
	private Context mContext;
	private boolean isNeedAlphabet = false;
	private String _str  ="app_month";
	/**
	 * Selected row index; because it starts at 0, the first row is highlighted until setSeclection
	 * is called.
	 */
	private int clickTemp = 0;

	public OrgsAdapter(Context context,List<Orgs > dataModels, boolean needAlphabet) {
		mContext = context;
		orgs = dataModels;
		isNeedAlphabet = needAlphabet;
	}
	
    /**
     * Only stores the index; the new highlight appears on the next getView pass, such as after
     * notifyDataSetChanged.
     */
    public void setSeclection(int position){
        clickTemp = position;
    }
    public void setStr(String _str){
    	this._str = _str;
    }
	private void setColleagueInfos(ColleagueViewHolder holder, Orgs org,
			int position) {
		
		
		holder.cardLevelName.setText(org.getMarkName());
		
		// Highlight the currently selected item
		if(clickTemp == position){
			holder.cardLevelName.setTextColor(mContext.getResources().getColor(R.color.customer_active_num));
		}else{
			// The normal colour must be set here as well, since a recycled row may still carry the
			// highlight colour from the position it showed before.
			holder.cardLevelName.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));
		}
	}

	@Override
	public int getCount() {
		return orgs != null ? orgs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orgs != null ? orgs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColleagueViewHolder holder = null;
		if (convertView == null) {
			holder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_level_list_item, null);
			holder.cardLevelName = (TextView) convertView.findViewById(R.id.card_level_name);
			convertView.setTag(holder);
		} else {
			holder = (ColleagueViewHolder) convertView.getTag();
		}
		setColleagueInfos(holder, orgs.get(position), position);
		return convertView;
	}

	private class ColleagueViewHolder {
		TextView cardLevelName;

	}

	public void setDataSet(List<Orgs> dataModels) {
		this.orgs = dataModels;
	}
}
