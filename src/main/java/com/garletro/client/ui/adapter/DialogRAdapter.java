/*
 * Binds Orgs entries to rows that hold a name label and an image, colouring the label by whether
 * the entry's id equals the selected id. Clicks are forwarded separately, each with the row's Orgs
 * object: image taps go to a DialogOrgStrIDsListener and label taps to a DialogOrgTextListener.
 * Until setSelectStr is called, the selected id comes from UserUtil.getORGID on the first bind.
 * setSelectStr changes it and refreshes the list at once.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.Orgs;
import com.garletro.client.util.UserUtil;

import java.util.List;

public class DialogRAdapter extends BaseAdapter{
	private Context mContext;
	private List<Orgs> itemStrs;
	/**
	 * Both listeners are optional; a click while the matching field is null does nothing.
	 */
	private DialogOrgStrIDsListener mDialogOrgStrIDsListener = null;
	private DialogOrgTextListener mDialogOrgTextListener = null;
	private String selectedStr;
	public DialogRAdapter(Context c,  List<Orgs> strs) {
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
        ImageView tvImage;
	}

	@Override
	public  View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows inflate dialog_r_list_item and cache both child views in a ViewHolder tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_r_list_item, null);

			holder = new ViewHolder();

			holder.tvItem = (TextView) convertView
					.findViewById(R.id.dialog_bottom_list_item_tv);
            holder.tvImage = (ImageView) convertView
                    .findViewById(R.id.image_member_list);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// Final so the click listeners created below capture this row's entry. Because fresh
		// listeners are attached on every bind, a recycled row always reports the entry it
		// currently shows.
		final Orgs org = itemStrs.get(position);
		if (org != null) {
			// Lazy default: only the first bind of a non-null entry reads the stored org id; later
			// binds keep whatever value is current.
			if (selectedStr == null) {
				selectedStr = UserUtil.getORGID(mContext);
			}
			if (selectedStr.equals(org.getId())) {
				holder.tvItem.setTextColor(Color.parseColor("#a7152c"));
			} else {

				holder.tvItem.setTextColor(Color.parseColor("#ff999999"));

			}

			holder.tvItem.setText(itemStrs.get(position).getMarkName());
			holder.tvImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field is read at click time, not at bind time, so a listener registered
					// after the rows were drawn still receives clicks.
					if (mDialogOrgStrIDsListener != null) {
						mDialogOrgStrIDsListener.onItemStrClick(org);
					}
				}
			});
			holder.tvItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialogOrgTextListener != null) {
						mDialogOrgTextListener.onItemStrClick(org);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Refreshes immediately, so the highlight moves to the row with the new id as soon as the list
	 * redraws.
	 */
	public void setSelectStr(String s) {
		selectedStr = s;
		notifyDataSetChanged();
	}
	/**
	 * this is about item click listeners
	 *
	 */
	public interface DialogOrgStrIDsListener {
		public abstract void onItemStrClick(Orgs str);
	}
	public void setMemberItemListeners (DialogOrgStrIDsListener d){
		this.mDialogOrgStrIDsListener = d;
	}

	public interface DialogOrgTextListener {
		public abstract void onItemStrClick(Orgs str);
	}
	public void setMemberTextItemListeners (DialogOrgTextListener d){
		this.mDialogOrgTextListener = d;
	}
}
