/*
 * Turns a list of StatusPopWindowItem entries into rows showing a title, an icon and a count
 * badge. Rows are inflated through a LayoutInflater fetched once in the constructor. Each bound
 * row's view id is set to the item's drawableId.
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
import com.garletro.client.ui.view.StatusPopWindowItem;

import java.util.ArrayList;

/**
 * 侧拉栏第一项的数据
 */
public class DrawerContentListAdapter extends BaseAdapter {

    private Context                     mContext;
    private ArrayList<StatusPopWindowItem> mActionItems  = null;
    /**
     * Fetched from the system service once, so getView does not look it up for every row.
     */
    private LayoutInflater              mInflater        = null;
    public DrawerContentListAdapter(Context context, ArrayList<StatusPopWindowItem> actionItems) {
        this.mContext = context;
        this.mActionItems = actionItems;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mActionItems.size();
    }

    @Override
    public Object getItem(int position) {

        return mActionItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the three child views, so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        private TextView tv;
        private ImageView im;
        private TextView statuscount;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup prent)
    {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.drawercontent_lisitem,null);
            viewHolder = new ViewHolder();
            viewHolder.tv = (TextView) convertView.findViewById(R.id.drawercontent_title);
            viewHolder.im = (ImageView) convertView.findViewById(R.id.drawercontent_portrait);
            viewHolder.statuscount = (TextView) convertView.findViewById(R.id.drawercontent_statuscount);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads the item's public fields directly: mTitle, mDrawable, count and drawableId.
        final StatusPopWindowItem item = mActionItems.get(position);
        viewHolder.tv.setText(item.mTitle);
        viewHolder.im.setImageDrawable(item.mDrawable);
        // A count of zero or less hides the badge entirely; for example, count 3 shows "3" and
        // count 0 hides it. Both branches set visibility because a recycled row may still carry
        // the badge state of its previous item.
        if(item.count <= 0) {
            viewHolder.statuscount.setVisibility(View.GONE);
        } else {
            viewHolder.statuscount.setVisibility(View.VISIBLE);
            viewHolder.statuscount.setText(String.valueOf(item.count));
        }
        // Overwritten on every bind, so a recycled row's id always matches the item it now shows.
        convertView.setId(item.drawableId);
        return convertView;
    }


}
