/*
 * Selector bar of four timeline types that keeps exactly one highlighted. Setup inflates the
 * layout, finds the four buttons, labels them, highlights company and then attaches click
 * listeners. Each highlight first calls reset to paint every button normal and then paints the
 * chosen one selected. A click highlights its button and then calls the matching TypeItemListener
 * method if a listener has been set.
 */
package com.garletro.client.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garletro.client.R;

public class TimelineTypesView extends LinearLayout {

	public static final int TYPE_COMPANY = 0;
	public static final int TYPE_FOLLOW = 1;
	public static final int TYPE_DISCUSSION = 2;
	public static final int TYPE_BULLETIN = 3;

	public static final int ANIMATION_DURATION = 200;

	private Context mContext;
	private Handler mHandler;
	
	private ExpandAnimation.WMAnimationListener mAnimationListener=null;
	private TimelineTypeButton mTypeBtnCompany;
	private TimelineTypeButton mTypeBtnFollow;
	private TimelineTypeButton mTypeBtnDiscussion;
	private TimelineTypeButton mTypeBtnBulletin;
	/**
	 * Stores the raw value passed to showCurrentItemList, even an unknown one.
	 */
	private int mCurrentItem=0;
	private TypeItemListener mTypeItemListener=null;

	public TimelineTypesView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.dialog_timeline_type, this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    setLayoutParams(params);
		initLayout();
	}

	public TimelineTypesView(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.dialog_timeline_type, this);
		initLayout();
	}

	private void initLayout() {
		mHandler = new Handler();
		
		mTypeBtnCompany = (TimelineTypeButton) findViewById(R.id.dialog_timeline_type_btn_company);
		mTypeBtnFollow = (TimelineTypeButton) findViewById(R.id.dialog_timeline_type_btn_follow);
		mTypeBtnDiscussion = (TimelineTypeButton) findViewById(R.id.dialog_timeline_type_btn_discussion);
		mTypeBtnBulletin = (TimelineTypeButton) findViewById(R.id.dialog_timeline_type_btn_bulletin);

		mTypeBtnCompany.setText(R.string.timeline_type_company);
		mTypeBtnFollow.setText(R.string.timeline_type_follow);
		mTypeBtnDiscussion.setText(R.string.timeline_type_discussion);
		mTypeBtnBulletin.setText(R.string.timeline_type_bulletin);
		// Runs before initListener, so the first highlight never reaches a listener.
		showCurrentItemList(TYPE_COMPANY);
		initListener();
	}

	private void initListener() {

		mTypeBtnCompany.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCurrentItemList(TYPE_COMPANY);
				// The listener is optional; before initTypeItemListener is called, a click only
				// moves the highlight.
				if(mTypeItemListener!=null)
					mTypeItemListener.onCompanyClick();
			}
		});

		mTypeBtnFollow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCurrentItemList(TYPE_FOLLOW);
				if(mTypeItemListener!=null)
					mTypeItemListener.onFollowClick();
			}
		});

		mTypeBtnDiscussion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCurrentItemList(TYPE_DISCUSSION);
				if(mTypeItemListener!=null)
					mTypeItemListener.onDiscussionClick();
			}
		});
		mTypeBtnBulletin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCurrentItemList(TYPE_BULLETIN);
				if(mTypeItemListener!=null)
					mTypeItemListener.onBulletinClick();
			}
		});
	}

	/**
	 * Clears all four buttons to normal colour and icon; each show method calls this first, so the
	 * earlier selection never stays lit.
	 */
	private void reset() {
		mTypeBtnCompany.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_normal));
		mTypeBtnFollow.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_normal));
		mTypeBtnDiscussion.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_normal));
		mTypeBtnBulletin.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_normal));

		mTypeBtnCompany.setIconResource(R.drawable.status_list_activities_normal);
		mTypeBtnFollow.setIconResource(R.drawable.status_list_follows_nomal);
		mTypeBtnDiscussion.setIconResource(R.drawable.status_list_discuss_normal);
		mTypeBtnBulletin.setIconResource(R.drawable.status_list_notice_normal);
	}

	public void expand(int position) {
	}
	
	public void initExpandAnimationListener(ExpandAnimation.WMAnimationListener listener){
		this.mAnimationListener = listener;
	}

	/**
	 * Replaces any earlier listener; passing null stops callbacks.
	 */
	public void initTypeItemListener(TypeItemListener listener){
		this.mTypeItemListener = listener;
	}

	private void showBulletinList() {
		this.reset();

		// Selected state is the selected colour plus the down icon variant.
		mTypeBtnBulletin.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_selected));
		mTypeBtnBulletin.setIconResource(R.drawable.status_list_notice_down);
	}

	private void showCompanyList() {
		this.reset();

		mTypeBtnCompany.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_selected));
		mTypeBtnCompany.setIconResource(R.drawable.status_list_activities_down);
	}

	private void showDiscussionList() {
		this.reset();

		mTypeBtnDiscussion.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_selected));
		mTypeBtnDiscussion.setIconResource(R.drawable.status_list_discuss_down);
	}

	private void showFollowList() {
		this.reset();

		mTypeBtnFollow.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_selected));
		mTypeBtnFollow.setIconResource(R.drawable.status_list_follows_down);
	}
	
	/**
	 * Unknown positions fall to default and highlight company, for example 7 highlights company
	 * while mCurrentItem becomes 7.
	 */
	public void showCurrentItemList(int position){
		mCurrentItem = position;
		switch (position) {
		case TYPE_COMPANY:
			this.showCompanyList();
			break;

		case TYPE_FOLLOW:
			this.showFollowList();
			break;

		case TYPE_DISCUSSION:
			this.showDiscussionList();
			break;

		case TYPE_BULLETIN:
			this.showBulletinList();
			break;

		default:
			this.showCompanyList();
			break;
		}
	}
	
	/**
	 * Each click method is called after its button's highlight has been updated.
	 */
	public interface TypeItemListener{
		void onCompanyClick();
		void onFollowClick(); 
		void onDiscussionClick();
		void onBulletinClick();
		void onDismissListener();
	}
}
