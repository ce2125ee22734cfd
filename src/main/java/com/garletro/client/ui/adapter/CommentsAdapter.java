/*
 * Binds Estimate comments into rows of comment_list_item, each row holding its own nested ListView
 * of replies. For every row setColleagueInfos writes the text fields, builds a fresh ReplysAdapter
 * for the nested list and wires click handlers. Those handlers report back through three callback
 * interfaces: a tapped reply, the reply button, and a tap on the header, content or portrait. The
 * reply button appears only on comments without replies. All three listeners are called without a
 * null check, so the owning screen must register them through the matching set methods before rows
 * can be tapped.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.Estimate;
import com.garletro.client.domain.Replys;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends BaseAdapter {

	private Context mContext;
	private List<Estimate> addressBooks;
	private int clickTemp = 0;
	private String _str = "app_month";
	public void setSeclection(int position) {
		clickTemp = position;
	}

	private ReplysItemClick mReplysItemListener = null;
	private ReplysBtnClick mReplyBtnListener = null;
	private CommentItemClick mCommentItemClick = null;
	public CommentsAdapter(Context mContext, List<Estimate> addressBooks) {
		super();
		this.mContext = mContext;
		this.addressBooks = addressBooks;
	}
	
	private void setColleagueInfos(ColleagueViewHolder colleagueViewHolder, final Estimate estimate, final int position){

		// A null entry binds nothing, so the row's views keep whatever the recycled view last
		// showed.
		if (estimate!=null) {
				// Only 0 shows the real nickname; any other value masks it as "***".
				if(estimate.getIsAnonymous()==0){//0 指名
					colleagueViewHolder.nicknameText.setText(estimate.getNickname());
				}else{//非指名(匿名)
					colleagueViewHolder.nicknameText.setText("***");
				}
			colleagueViewHolder.commentDateText.setText(estimate.getCommTime());
			colleagueViewHolder.commentTypeText.setText(estimate.getCometType());
			colleagueViewHolder.commentContentText.setText(estimate.getCommContent());
			colleagueViewHolder.consumeDateText.setText(estimate.getCusTime());
			colleagueViewHolder.consumeContentText.setText(estimate.getCusContent());
			
			if ( estimate.getReplyList() != null && estimate.getReplyList().size() > 0 ) {
				final List<Replys> replies = estimate.getReplyList();
				// Each bind builds a new adapter over a fresh list, so replies from the recycled
				// row's previous comment do not carry over; the entries are copied after the
				// adapter is attached, and notifyDataSetChanged then asks the nested list to
				// redraw.
				final ArrayList<Replys> replyList = new ArrayList<Replys>();
				final ReplysAdapter mAdapter = new ReplysAdapter(mContext, replyList);
				colleagueViewHolder.mPullRefreshListView.setAdapter(mAdapter);
				for (int i = 0; i < replies.size(); i++) {
					replyList.add(replies.get(i));
				}
				mAdapter.notifyDataSetChanged();
				
				colleagueViewHolder.mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int rPosition,
							long arg3) {
						// The click reads from the original reply list; the copy keeps the same
						// order, so nested index rPosition picks the same reply that was tapped.
						Replys replys = replies.get(rPosition);
						if (replys != null) {
							// Reports the reply, its index inside the nested list, and this
							// comment's row position as captured when the row was bound.
							mReplysItemListener.onItemClick(replys, rPosition, position);
						}
					}
				});
				
				// Comments with at least one reply hide the reply button; the else branch must
				// show it again because the view may be recycled from such a row.
				colleagueViewHolder.replyBtn.setVisibility(View.GONE);
			}else{
				colleagueViewHolder.replyBtn.setVisibility(View.VISIBLE);
				// The click handler is replaced on every bind, so a recycled button always refers
				// to the estimate currently shown.
				colleagueViewHolder.replyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The child position is fixed at 0 because no reply exists yet; the
						// estimate id and row position tell the listener which comment to answer.
						mReplyBtnListener.onItemClick(estimate.getId(), 0, position);
					}
				});
				// An empty adapter replaces the one left from a recycled row, so replies of the
				// previously shown comment disappear.
				final ArrayList<Replys> replyList = new ArrayList<Replys>();
				ReplysAdapter mAdapter = new ReplysAdapter(mContext, replyList);
				colleagueViewHolder.mPullRefreshListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
			// The same callback fires from three areas of the row, each passing the whole
			// Estimate.
			colleagueViewHolder.headerlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCommentItemClick.onItemClick(estimate);
				}
			});
			colleagueViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCommentItemClick.onItemClick(estimate);
				}
			});
			colleagueViewHolder.customerPortrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCommentItemClick.onItemClick(estimate);
				}
			});
		}
	}

	@Override
	public int getCount() {
		return addressBooks != null ? addressBooks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return addressBooks != null ? addressBooks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ColleagueViewHolder colleagueViewHolder ;  
		if (convertView == null) {
			colleagueViewHolder = new ColleagueViewHolder();
			// A null parent means the layout_ attributes on the root of comment_list_item are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_list_item, null);
			colleagueViewHolder.nicknameText = (TextView) convertView.findViewById(R.id.client_item_nickname);
			colleagueViewHolder.commentDateText = (TextView) convertView.findViewById(R.id.client_item_comment_date);
			colleagueViewHolder.commentTypeText = (TextView) convertView.findViewById(R.id.client_item_comment);
			colleagueViewHolder.commentContentText = (TextView) convertView.findViewById(R.id.client_item_contents);
			colleagueViewHolder.consumeDateText = (TextView) convertView.findViewById(R.id.client_item_consume_date);
			colleagueViewHolder.consumeContentText = (TextView) convertView.findViewById(R.id.client_item_consume_items);
			colleagueViewHolder.mPullRefreshListView = (ListView) convertView.findViewById(R.id.reply_pull_refresh_list);
			colleagueViewHolder.replyBtn = (Button) convertView.findViewById(R.id.reply_btn);
			colleagueViewHolder.headerlayout = (RelativeLayout) convertView.findViewById(R.id.comment_header_layout);
			colleagueViewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.comment_content_layout);
			colleagueViewHolder.customerPortrait = (ImageView) convertView.findViewById(R.id.customer_portrait);
			convertView.setTag(colleagueViewHolder);
		} else {
			colleagueViewHolder = (ColleagueViewHolder) convertView.getTag();
		}
		
		setColleagueInfos(colleagueViewHolder, addressBooks.get(position), position);
		return convertView;
	}

	public void setDataSet(List<Estimate> items) {
		addressBooks = items;
	}
	
	/**
	 * Callback for taps on a single reply inside a comment; childPosition is the reply's index,
	 * groupPosition the comment's row.
	 */
	public interface ReplysItemClick {
 		public void onItemClick(Replys replys, int childPosition, int groupPosition);
 	}
	/** 设置该listView 中 条目  的 onclick 的监听事件 */ 
 	public void setItemStrsAndListeners(ReplysItemClick listener) { 
 		mReplysItemListener = listener; 
 	}
 	
 	/**
 	 * Callback for the reply button, which is only visible on comments with no replies.
 	 */
 	public interface ReplysBtnClick {
 		public void onItemClick(String estimateId,  int childPosition, int groupPosition);
 	}
 	
 	/** 设置回复Btn 的 onclick 的监听事件 */ 
 	public void setReplyBtnListeners(ReplysBtnClick listener) { 
 		mReplyBtnListener = listener; 
 	}
 	
 	/**
 	 * Callback for taps on a comment's header, content area or portrait.
 	 */
 	public interface CommentItemClick {
 		public void onItemClick(Estimate estimate);
 	}
 	
 	/** 设置评论 的 onclick 的监听事件 */ 
 	public void setCommentItemListeners(CommentItemClick listener) { 
 		mCommentItemClick = listener; 
 	}
	
	private class ColleagueViewHolder {
		TextView nicknameText;
		TextView commentDateText;
		TextView commentTypeText;
		TextView commentContentText;
		TextView consumeDateText;
		TextView consumeContentText;
		Button replyBtn;
		RelativeLayout headerlayout;
		RelativeLayout contentLayout;
		ImageView customerPortrait;
		ListView mPullRefreshListView;
	}

}
