/*
 * Shows a list of Members by name, colouring the row whose staff id equals the selected id with a
 * separate hex colour. A tap on a name is forwarded, together with its Members object, to an
 * optional DialogMemberItemStrIDsListener. Unlike the org adapters, there is no default selection:
 * until setSelectStr is called, every row uses the plain colour.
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
import com.garletro.client.domain.Members;

import java.util.List;

public class DialogRMemberAdapter extends BaseAdapter{

	private Context mContext;
	private List<Members> itemStrs;
	private DialogMemberItemStrIDsListener mDialogRItemStrIDsListener = null;
	private String selectedStr;
	public DialogRMemberAdapter(Context c,  List<Members> strs) {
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
		// Inflates dialog_member_list_item only when no row is offered for reuse, and keeps its
		// TextView in the tag for later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_member_list_item, null);

			holder = new ViewHolder();

			holder.tvItem = (TextView) convertView
					.findViewById(R.id.dialog_memeber_list_item_tv);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		final Members member = itemStrs.get(position);
		if (member != null) {

			// The null check keeps every row unselected until setSelectStr supplies an id; a null
			// staff id also counts as unselected.
			if(selectedStr != null && selectedStr.equals(member.getStaffId())){
				holder.tvItem.setTextColor(Color.parseColor("#a7152c"));
			}else{

				holder.tvItem.setTextColor(Color.parseColor("#ff999999"));

			}

			holder.tvItem.setText(member.getName());
			// A new listener is set on each bind, so a recycled row's click always carries the
			// member it currently displays.
			holder.tvItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mDialogRItemStrIDsListener != null){
						mDialogRItemStrIDsListener.onItemStrClick(member);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Does not notify the list; visible rows change colour only when they are next rebound.
	 */
	public void setSelectStr(String s) {
		selectedStr = s;
	}
	/**
	 * this is about item click listeners
	 *
	 */
	public interface DialogMemberItemStrIDsListener{
		public abstract void onItemStrClick(Members str);
	}
	public void setItemDetailListeners(DialogMemberItemStrIDsListener d){
		this.mDialogRItemStrIDsListener= d;
	}
}
