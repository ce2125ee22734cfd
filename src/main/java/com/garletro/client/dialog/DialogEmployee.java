/*
 * A dialog that lets the user pick a period and a post category from two radio groups, then
 * returns both keys through DialogRightItemListener when the confirm button is tapped. The
 * starting keys come from the constructor and are shown as radio selections in initView. The
 * check-change listeners then overwrite time_range and post_range. The caller must register the
 * listener with setItemsListeners, which also shows the dialog, before confirm is tapped, because
 * onClick calls it without a null check.
 */
package com.garletro.client.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.ui.adapter.DialogBottomAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class DialogEmployee extends WMBaseDialog implements View.OnClickListener{

	private static final String TAG="DialogEmployee";
	
	public DialogEmployee(Context context) {
		super(context);
	}

	/**
	 * seletnum is stored only by this constructor; time_range and post_range stay null, so neither
	 * radio group starts checked.
	 */
	public DialogEmployee(Context context, int theme,int num) {
		super(context, theme);
		seletnum = num;
	}

	/**
	 * Both keys given here preselect matching radio buttons once initView runs.
	 */
	public DialogEmployee(Context context, String timeRange, String postRange) {
		super(context);
		this.time_range = timeRange;
		this.post_range = postRange;
		Log.i(TAG, post_range+"--"+post_range);
	}

	public DialogEmployee(
			Context context,
			boolean flag,
			DialogInterface.OnCancelListener oncancellistener) {
		super(context, flag, oncancellistener);

	}

	/**
	 * show() runs first so that onCreate has built the views on the first show; the stored list is
	 * then replaced wholesale, and a null or empty list leaves it empty.
	 */
	public void initItems(List<String> list, DialogBottomItemListener dialogbottomitemlistener) {
		this.show();
		mDialogBottomItemListener = dialogbottomitemlistener;
		itemStrs.clear();
		if(list!=null&&list.size()>0){
			this.itemStrs.addAll(list);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since every findViewById there reads from it.
		setContentView(R.layout.dialog_employee);
		setWindowAnimations(R.style.dialog_right);

		initView();

	}	

	@SuppressLint("NewApi")
	public void initView(){
		mLeftBtn = (Button)findViewById(R.id.btn_left);
		mLeftBtn.setOnClickListener(this);
		//选中这个弹框消失
		mLinearLayout = (LinearLayout)findViewById(R.id.empty_click);
		mLinearLayout.setOnClickListener(this);
		mButton = (Button)findViewById(R.id.ti_id);
		mButton.setOnClickListener(this);
//		radiogroup1
		RadioGroup mRadioGroup1  = (RadioGroup)findViewById(R.id.radioGroup_1);
		// Maps the checked button to a period key; an id outside zu_1..zu_4 leaves time_range as
		// it was.
		mRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int i = group.getCheckedRadioButtonId();
				if(i == R.id.zu_1){
					time_range = "app_annual";
				}
				if(i == R.id.zu_2){
					time_range = "app_semi-annual";
				}
				if(i == R.id.zu_3){
					time_range = "app_quarter";
				}
				if(i == R.id.zu_4){
					time_range = "app_month";
				}
				
			}
		});
		
//		radiogroup2
		RadioGroup mRadioGroup2  = (RadioGroup)findViewById(R.id.radioGroup_2);
		// Same mapping for the post key, over post_1..post_5.
		mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int d = group.getCheckedRadioButtonId();
				if(d == R.id.post_1){
					post_range = "pos_all";
				}
				if(d == R.id.post_2){
					post_range = "pos_stylist";
				}
				if(d == R.id.post_3){
					post_range = "pos_assistant";
				}
				if(d == R.id.post_4){
					post_range = "pos_beautician";
				}
				if(d == R.id.post_5){
					post_range = "pos_beauty_consultant";
				}
				Log.i(TAG, "2222----"+str+d);
			}
		});
		
		// The listeners are attached before check() is called, so each check fires them and writes
		// the same key back: "app_quarter" checks zu_3, whose listener sets "app_quarter" again.
		// An unknown or null key checks nothing.
		if ("app_month".equals(time_range)){
			mRadioGroup1.check(R.id.zu_4);
		}
		if ("app_quarter".equals(time_range)){
			mRadioGroup1.check(R.id.zu_3);
		}
		if ("app_semi-annual".equals(time_range)){
			mRadioGroup1.check(R.id.zu_2);
		}
		if ("app_annual".equals(time_range)){
			mRadioGroup1.check(R.id.zu_1);
		}
		
		// post_range is supplied only by the (Context, String, String) constructor; when it is
		// null the group is left unchecked.
		if ("pos_all".equals(post_range)){
			mRadioGroup2.check(R.id.post_1);
		}
		if ("pos_stylist".equals(post_range)){
			mRadioGroup2.check(R.id.post_2);
		}
		if ("pos_assistant".equals(post_range)){
			mRadioGroup2.check(R.id.post_3);
		}
		if ("pos_beautician".equals(post_range)){
			mRadioGroup2.check(R.id.post_4);
		}
		if ("pos_beauty_consultant".equals(post_range)){
			mRadioGroup2.check(R.id.post_5);
		}
		
	}
	
	/**
	 * Each resource id is turned into text through mContext.getString, keeping list order; for
	 * example, two ids give two strings at positions 0 and 1. Both lists are cleared first, so
	 * earlier items never remain.
	 */
	public void setItemStrsAndListeners(List<Integer> list, DialogBottomItemStrIDsListener dialogbottomitemstrslistener) {
		this.show();
		mDialogBottomItemStrIDsListener = dialogbottomitemstrslistener;
		itemStrs.clear();
		itemStrIds.clear();
		if(list!=null&&list.size()>0){
			itemStrIds.addAll(list);
		}
		for(Integer itemStrId:itemStrIds){
			itemStrs.add(mContext.getString(itemStrId));
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * Same steps as setItemStrsAndListeners: show, swap the listener, rebuild both lists from the
	 * ids, and notify the adapter only if one exists.
	 */
	public void setItemListeners(List<Integer> list,DialogBottomItemStrIDsListener dialogbottomitemstrslistener) {
		this.show();
		mDialogBottomItemStrIDsListener = dialogbottomitemstrslistener;
		itemStrs.clear();
		itemStrIds.clear();
		if(list!=null&&list.size()>0){
			itemStrIds.addAll(list);
		}
		for(Integer itemStrId:itemStrIds){
			itemStrs.add(mContext.getString(itemStrId));
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	
	}
	
	/**
	 * This is the only setter for the listener that confirm invokes; it shows the dialog as well.
	 */
	public void setItemsListeners(DialogRightItemListener mListener){
		this.show();
		mDialogRightItemListener = mListener;
		
	}
	
	public interface DialogBottomItemListener {
		public void onItemClick(int position);
	}

	public interface DialogBottomItemStrIDsListener {
		public void onItemStrClick(int position);
	}
	
	/**
	 * timeRange is the period key held in time_range and postRange is the post key held in post_range.
	 */
	public interface DialogRightItemListener{
		public void onItemRightStrClick(String timeRange,String postRange);
	}
	
	private LinearLayout mLinearLayout;

	private Button mLeftBtn;
	private Button mButton;
	private List<String> itemStrs = new ArrayList<String>();
	private List<Integer> itemStrIds = new ArrayList<Integer>();
	private DialogBottomAdapter mAdapter;
	private DialogBottomItemListener mDialogBottomItemListener = null;
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	private DialogRightItemListener mDialogRightItemListener = null;
	/**
	 * Holds a period key such as "app_month", or null until a constructor or radio change sets it.
	 * It is passed unchanged to the listener.
	 */
	private String time_range ;
	/**
	 * Holds a post key such as "pos_stylist", or null; it follows the same rules as time_range.
	 */
	private String post_range;
	private String str="";
	private ListView lv;
	private TextView btn1;
	private TextView btn2;
	private TextView btn3;
	private TextView btn4;
	public int seletnum = 0;
	
	private RelativeLayout mRelativeLayout;

	@Override
	public void onClick(View view) {
		// btn_left and the empty area only close the dialog. ti_id closes it and then reports the
		// current keys, so the callback runs after dismiss() has been called.
		switch(view.getId()){
		case R.id.btn_left:
			dismiss();
			break;
		case R.id.ti_id:
			dismiss();
			mDialogRightItemListener.onItemRightStrClick(time_range, post_range);
			break;
		case R.id.empty_click:
			dismiss();
			break;
		}
	}
	
}
