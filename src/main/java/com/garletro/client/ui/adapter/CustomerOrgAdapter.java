/*
 * Lists Orgs by mark name, colouring the row whose id equals the selected org id with the main
 * button colour and the others grey. The selected id comes from setSelectStr or, when none is set,
 * from UserUtil.getORGID on the first bound row, and is then kept. The class also holds two
 * listener slots that callers fill.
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

public class CustomerOrgAdapter extends BaseAdapter {
	private Context context;
	private List<Orgs> itemStrs;
	/**
	 * Stays null until setSelectStr or the first bound non-null row fills it. After that, the
	 * stored value is reused for every row.
	 */
	private String selectedOrgId;

	public CustomerOrgAdapter(Context context, List<Orgs> itemStrs) {
		this.context = context;
		this.itemStrs = itemStrs;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.customer_org_list_item, null);
			holder = new ViewHolder();
			holder.tvItem = (TextView) convertView
					.findViewById(R.id.dialog_bottom_list_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Orgs t = itemStrs.get(position);
		// A null entry skips binding, leaving both colour and text unset.
		if (t != null) {
			if (selectedOrgId == null) {
				selectedOrgId = UserUtil.getORGID(context);
			}
			// The match is by id string: with a selected id "12", only the row whose getId()
			// equals "12" gets the main colour.
			if (selectedOrgId.equals(t.getId())) {
				holder.tvItem.setTextColor(context.getResources().getColor(R.color.home_btn_main_color));
			} else {
				holder.tvItem.setTextColor(Color.parseColor("#ff999999"));
			}
			
			holder.tvItem.setText(itemStrs.get(position).getMarkName());
		}
		return convertView;
	}

	/**
	 * Takes effect on the next bind, so the caller must refresh the list. Passing null makes the
	 * next bound row reload the id from UserUtil.
	 */
	public void setSelectStr(String orgId) {
		this.selectedOrgId = orgId;
	}

	private class ViewHolder {
		TextView tvItem;
	}

	private DialogOrgStrIDsListener mDialogOrgStrIDsListener = null;

	public void setMemberItemListeners(DialogOrgStrIDsListener memberListeners) {
		this.mDialogOrgStrIDsListener = memberListeners;
	}

	/**
	 * The two listener interfaces declare the same method but are distinct types, so an
	 * implementation of one cannot be passed to the other's setter.
	 */
	public interface DialogOrgStrIDsListener {
		public void onItemStrClick(Orgs member);
	}

	private DialogOrgTextListener mDialogOrgTextListener = null;

	public void setMemberTextItemListeners(DialogOrgTextListener memberListeners) {
		this.mDialogOrgTextListener = memberListeners;
	}

	public interface DialogOrgTextListener {
		public void onItemStrClick(Orgs member);
	}

}
