/*
 * Lists Orgs by mark name in the bottom-dialog row layout, colouring the row whose id matches the
 * selected org id #30b5ec and every other row #ff999999. The selected id is set by setSelectStr
 * or, if still unset when the first non-null row binds, read from UserUtil.getORGID and kept.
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

public class DialogAnas1Adapter extends BaseAdapter {
	private Context context;
	private List<Orgs> itemStrs;
	/**
	 * Null until setSelectStr or the first bound non-null row fills it.
	 */
	private String selectedOrgId;

	public DialogAnas1Adapter(Context context, List<Orgs> itemStrs) {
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
					R.layout.dialog_bottom_list_item, null);
			holder = new ViewHolder();
			holder.tvItem = (TextView) convertView
					.findViewById(R.id.dialog_bottom_list_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Orgs t = itemStrs.get(position);
		// A null entry skips binding, leaving colour and text unset.
		if (t != null) {
			if (selectedOrgId == null) {
				selectedOrgId = UserUtil.getORGID(context);
			}
			if (selectedOrgId.equals(t.getId())) {
				holder.tvItem.setTextColor(Color.parseColor("#30b5ec"));
			} else {
				holder.tvItem.setTextColor(Color.parseColor("#ff999999"));
			}
			
			holder.tvItem.setText(itemStrs.get(position).getMarkName());
		}
		return convertView;
	}

	/**
	 * Takes effect on the next bind, so the caller must refresh the list. Null makes the next bind
	 * reload the id from UserUtil.
	 */
	public void setSelectStr(String orgId) {
		this.selectedOrgId = orgId;
	}

	private class ViewHolder {
		TextView tvItem;
	}

}
