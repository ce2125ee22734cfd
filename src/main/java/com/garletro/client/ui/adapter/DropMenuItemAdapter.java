/*
 * Lists DropModal entries by type name and marks the row at the selected index with a visible
 * right-hand image and the btn_unpress_color_new text colour. Every other row hides the image and
 * uses common_textcolor_primary. The selection is a list position starting at 0, changed with
 * setSelect, which redraws the list.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.DropModal;

import java.util.List;

public class DropMenuItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<DropModal> itemStrs;
    /**
     * A position in itemStrs, not an id. If the list is replaced or reordered, it keeps pointing
     * at the same position; a value outside 0..size-1 leaves no row marked.
     */
    private int selectedIndex;
    public DropMenuItemAdapter(Context c, List<DropModal> strs) {
        this.mContext = c;
        this.itemStrs = strs;
        this.selectedIndex = 0;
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
    /**
     * No range check: on a three-item list, setSelect(2) marks the third row and setSelect(-1)
     * marks none.
     */
    public void setSelect(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tvItem;
        ImageView rightImageView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.toshop_items_list_item, null);
            holder = new ViewHolder();
            holder.tvItem = (TextView) convertView
                    .findViewById(R.id.toshop_item_tv);
            holder.rightImageView = (ImageView) convertView
                    .findViewById(R.id.toshop_item_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvItem.setText(itemStrs.get(position)
                .getTypeName());
        // Both branches set the image visibility and the text colour, so a recycled row loses any
        // selection mark from its previous position.
        if(position == selectedIndex){
            holder.rightImageView.setVisibility(View.VISIBLE);
            holder.tvItem.setTextColor(mContext.getResources().getColor(
                    R.color.btn_unpress_color_new));

        }
        else{
            holder.rightImageView.setVisibility(View.GONE);
            holder.tvItem.setTextColor(mContext.getResources().getColor(
                    R.color.common_textcolor_primary));
        }
        return convertView;
    }
}
