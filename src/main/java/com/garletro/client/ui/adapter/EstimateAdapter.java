/*
 * Binds Estimate records to rows with six text fields: nickname, comment type, comment time,
 * comment content, consume time and consume content. getView creates or reuses a
 * ColleagueViewHolder and passes it, with the record, to setColleagueInfos, which fills every
 * field. The backing list can be swapped with setDataSet, and a null list yields zero rows.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.Estimate;

import java.util.List;

public class EstimateAdapter extends BaseAdapter {

    private Context mContext;
    private List<Estimate> addressBooks;
    private String _str = "app_month";


    public EstimateAdapter(Context context, List<Estimate> customers){

        this.mContext = context;
        this.addressBooks = customers;
    }
    /**
     * Only records the position in clickTemp; it does not trigger a redraw.
     */
    public void setSeclection(int selectedPosition){

        clickTemp = selectedPosition;
    }
    private class ColleagueViewHolder {
        TextView nickname;
        TextView commentType;
        TextView commentTime;
        TextView commentContent;
        TextView consumeTime;
        TextView consumeContent;
    }


    private int clickTemp = 0;
    private void setColleagueInfos(final EstimateAdapter.ColleagueViewHolder holder, Estimate estimate,
                                   final int position) {

        // A null record leaves the recycled row's previous text in place, since no field is
        // cleared.
        if (estimate != null) {

            holder.nickname.setText(estimate.getNickname());
            holder.commentTime.setText(estimate.getCommTime());
            holder.commentType.setText(estimate.getCometType());
            holder.commentContent.setText(estimate.getCommContent());
            holder.consumeTime.setText(estimate.getCusTime());
            holder.consumeContent.setText(estimate.getCusContent());

        }
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, so the list never asks getView for a view in that case.
        return addressBooks != null ? addressBooks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; with a non-null list, an out-of-range position makes get
        // throw.
        return addressBooks != null ? addressBooks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        EstimateAdapter.ColleagueViewHolder holder;

        // The holder and all six views are looked up only for a freshly inflated row; recycled
        // rows reuse the holder from the tag.
        if (convertView == null) {
            holder = new ColleagueViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.estimate_list_item, null);

            holder.nickname= (TextView) convertView.findViewById(R.id.client_item_nickname);
            holder.commentTime= (TextView) convertView.findViewById(R.id.client_item_comment_date);
            holder.commentType= (TextView) convertView.findViewById(R.id.client_item_comment);
            holder.commentContent= (TextView) convertView.findViewById(R.id.client_item_contents);
            holder.consumeTime= (TextView) convertView.findViewById(R.id.client_item_consume_date);
            holder.consumeContent= (TextView) convertView.findViewById(R.id.client_item_consume_items);
            convertView.setTag(holder);
        } else {
            holder = (EstimateAdapter.ColleagueViewHolder) convertView.getTag();

        }
        // Indexes addressBooks without a null check; this holds up because getCount reports 0 for
        // a null list.
        setColleagueInfos(holder, addressBooks.get(position), position);
        return convertView;

    }
    /**
     * Only replaces the reference; the list shows the new records after notifyDataSetChanged makes
     * it re-query getCount and rebind rows.
     */
    public void setDataSet(List<Estimate> customers){
        this.addressBooks = customers;
    }
}
