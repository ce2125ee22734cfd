/*
 * Shows a list of Replys as single-text rows. A customer_reply_list_item view is inflated only
 * when no recycled row is offered, and its TextView is cached in a holder stored in the row's tag.
 * Each row's text is the reply content, prefixed with the replier's name and "回复:" when a name is
 * present.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.Replys;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复列表的适配器类
 */
public class ReplysAdapter extends BaseAdapter {

    private Context mContext;// 上下文对像

    private List<Replys> replys;// 不同页面的显示数据

    /**
     * 实例化适配器
     * 
     * @param context
     * @param replys
     */
    public ReplysAdapter(Context context, ArrayList<Replys> replys) {
        this.mContext = context;
        // Kept by reference; setDataSet later replaces it with any List, not only an ArrayList.
        this.replys = replys;
    }

    /**
     * 设置回复内容
     * 
     * @param mHolder
     * @param replys
     * @param position
     */
    private void setColleagueInfos(ColleagueViewHolder mHolder,
            final Replys replys, int position) {
        // A null reply is skipped, so the row's text is left as it was.
        if (replys != null) {
        	Log.i("-----------------------------", String.valueOf(replys.getReplyName()));
            // Example: name "A" and content "ok" give "A回复:ok". When Utils.isEmpty reports the
            // name empty, the row shows just "ok".
            String replyName = "";
            if(!Utils.isEmpty(replys.getReplyName())){
            	replyName = replys.getReplyName()+"回复:";
            }
            mHolder.replyContent.setText(
                    replyName
                    + replys.getReplyContent());

        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return replys != null ? replys.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return replys != null ? replys.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {

        ColleagueViewHolder mHolder;
        // Inflation and view lookup happen only for new rows; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            mHolder = new ColleagueViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_reply_list_item,
                    null);
            mHolder.replyContent = (TextView) convertView.findViewById(R.id.reply_content);
           
            convertView.setTag(mHolder);
        } else {
            mHolder = (ColleagueViewHolder) convertView.getTag();
        }
        Log.i("-----------------------------", replys.get(position) + "");
        setColleagueInfos(mHolder, replys.get(position), position);
        return convertView;
    }

    /**
     * 回复列表项 ViewHolder
     * 
     */
    private class ColleagueViewHolder {
        TextView replyContent;
    }

    /**
     * setter方法，重置不同页面的显示数据源
     * 
     * @param replys
     *            加载的该页面的所有数据集合
     */
    public void setDataSet(List<Replys> replys) {
        // Swaps only the reference; the caller must call notifyDataSetChanged to redraw.
        this.replys = replys;
    }

}
