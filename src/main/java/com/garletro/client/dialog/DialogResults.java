/*
 * Shows a searchable org list in a dialog and reports the tapped org to a callback; unlike
 * DialogResult it has no range selection. Rows come from setItemOrgsListeners, or from strings
 * through initItems and setItemStrsAndListeners. Each of these calls show() first so that onCreate
 * and initLayout have created the lists. tempOrgs keeps the full set, and itemOrgs holds the
 * filtered rows the adapter draws. Tapping a row dismisses the dialog and reports the org's id and
 * mark name, while the header and back views only dismiss it.
 */
package com.garletro.client.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.garletro.client.R;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.adapter.DialogBottomAdapter;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DialogResults extends WMBaseDialog implements	android.view.View.OnClickListener{
	
	private DialogBottomItemListener mDialogBottomItemListener =null;//上下文的回调
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener =null;//上下文的回调
	private DialogBottomAdapter mAdapter;
	private List<String> itemStrs;
	private List<Integer> itemStrIds;
	private List<Orgs> itemOrgs;
	private LinearLayout timelineHeader;

	private ListView lv;
	private EditText searchEdit;
	private ImageView searchButton;
	private RelativeLayout backLayout;
	private ImageView backImage;
	/**
	 * Id of the last org tapped or passed to setItemOrgsListeners; the adapter uses it to mark the
	 * selected row.
	 */
	private String paramStr;
	private List<Orgs> tempOrgs;
	
	private boolean isFrist = true;
	//按钮的状态
	private RadioGroup mRadioGroup;
	private String time_range;
	private DialogRightItemListener mDialogRightItemListener =null;
	private TextWatcher mTextWatcher = new TextWatcher() {
	

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			search();
			
		}
	};
	private Context context;


	public DialogResults(Context context) {
		super(context);
		this.context = context;
	}
	
	public DialogResults(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public DialogResults(Context context, boolean flag,
			DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);
		this.context = context;
	}
	/**
	 * show()之后设置list内容
	 */
	public void initItems(List<String> strs,DialogBottomItemListener mDialogBottomItemListener
			){
		// show() must come first: the first show runs onCreate and initLayout, which create
		// itemStrs; before that the list is null.
		show();
		this.mDialogBottomItemListener = mDialogBottomItemListener;
		itemStrs.clear();
		if (strs != null && strs.size() >0){
			itemStrs.addAll(strs);
		}
		showItemStrs();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bottom_list);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the search field raise the soft keyboard inside the
		// dialog.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setWindowAnimations(R.style.dialog_right);
		initLayout();
	}
	@Override
	protected void initLayout() {
		super.initLayout();
		searchEdit = (EditText) findViewById(R.id.result_search_edit);
		searchButton = (ImageView) findViewById(R.id.result_search_btn);
		backLayout = (RelativeLayout) findViewById(R.id.result_re_back);
		backImage = (ImageView) findViewById(R.id.result_re_back_image);
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.dialog_lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
	
				dismiss();
				// arg2 indexes the filtered itemOrgs the adapter draws, so after a search the
				// position still matches the tapped row.
				paramStr = itemOrgs.get(arg2).getId();
				//传值
				if (mDialogBottomItemListener !=null){
					mDialogBottomItemListener.onItemClick((arg2));
				}
				if (mDialogBottomItemStrIDsListener !=null){
					// The dialog is already dismissed when these callbacks run; each one runs only
					// if its listener was set.
					mDialogBottomItemStrIDsListener.onItemStrClick(itemOrgs.get((arg2)).getId(),itemOrgs.get((arg2)).getMarkName());
				}
			}
		});
		timelineHeader = (LinearLayout) findViewById(R.id.dialog_timeline_header);
		timelineHeader.setOnClickListener(this);
		searchEdit.addTextChangedListener(mTextWatcher );
		itemStrs = new ArrayList<String>();
		itemStrIds = new ArrayList<Integer>();
		itemOrgs = new ArrayList<Orgs>();
		tempOrgs = new ArrayList<Orgs>();
		// The adapter keeps this list object, so every filler and search refills it in place
		// rather than replacing it.
		mAdapter = new DialogBottomAdapter(mContext, itemOrgs);
		lv.setAdapter(mAdapter);
	}
	/**
	 * show()之后设置list内容，回调包参数
	 */
	public void setItemStrsAndListeners(List<Integer> strIDs,DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener
			){
		show();
		this.mDialogBottomItemStrIDsListener = mDialogBottomItemStrIDsListener;
		itemStrs.clear();
		itemStrIds.clear();
		if (strIDs != null && strIDs.size() >0){
			itemStrIds.addAll(strIDs);
		}
		for (Integer i : itemStrIds) {
			// Each resource id is turned into display text through mContext; an id with no string
			// resource makes getString throw.
			itemStrs.add(mContext.getString(i));
		}
		showItemStrs();
	}
	/**
	 * The adapter draws itemOrgs, so itemStrs are shown as rows there (and in tempOrgs for search).
	 */
	private void showItemStrs() {
		showStrsAsRows(itemStrs, itemOrgs, tempOrgs);
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		// Only the search button keeps the dialog open; the header and both back views close it
		// without reporting.
		switch (v.getId()) {
		case R.id.result_search_btn:
			
			search();
			break;
		
		case R.id.dialog_timeline_header:
			dismiss();
			break;
			
		case R.id.result_re_back:
			dismiss();
			break;
			
		case R.id.result_re_back_image:
			dismiss();
			break;
		default:
			break;
		}
	}

    /**
     * show()之后设置list内容，回调包参数
     */
    public void setItemOrgsListeners(String orgId,List<Orgs> itemOrgs,DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener
                    ){
            show();
            this.mDialogBottomItemStrIDsListener = mDialogBottomItemStrIDsListener;
            itemStrs.clear();
            this.itemOrgs.clear();
            tempOrgs.clear();
            // Both lists get the same orgs, so the view starts unfiltered and search can restore
            // the full set; a null or empty argument leaves both lists empty.
            if (itemOrgs != null && itemOrgs.size() >0){
            	this.itemOrgs.addAll(itemOrgs);
            	tempOrgs.addAll(itemOrgs);
            }
            paramStr=orgId;
        	// The adapter is given the current org id, so that org can be marked as selected.
        	mAdapter.setSelectStr(paramStr);
            mAdapter.notifyDataSetChanged();
    }
    private void search(){
    	// The text is trimmed, so surrounding spaces do not affect the match.
    	String searchStr = searchEdit.getEditableText().toString().trim();
    	Log.i("DialogResult", "result==="+searchStr);
    	
    	// With no stored orgs nothing is cleared or redrawn, and the current rows stay on screen.
    	if (tempOrgs !=null && tempOrgs.size()>0){
    		itemOrgs.clear();
    		if (Utils.isEmpty(searchStr)){
    			itemOrgs.addAll(tempOrgs);
    			Log.i("DialogResult", "result1111==="+itemOrgs);
    		}else{
	    		for (int i = 0; i <tempOrgs.size(); i++) {
				Orgs tempOrg = tempOrgs.get(i);
				if (tempOrg !=null){
					// A row stays if its mark name or its code contains the text,
					// case-sensitively; an empty search restores every stored org instead.
					if (tempOrg.getMarkName()!=null && tempOrg.getMarkName().contains(searchStr)
							|| tempOrg.getCode()!=null && tempOrg.getCode().contains(searchStr)
							){
						itemOrgs.add(tempOrg);
						
					}
				}
			}
    		}
    		mAdapter.notifyDataSetChanged();
    	}
    }
	
	public interface DialogBottomItemListener{
		public void onItemClick(int id);
	}
	/**
	 * Reports the tapped org's id and mark name.
	 */
	public interface DialogBottomItemStrIDsListener{
		public void onItemStrClick(String orgId,String name);
	}
	public interface DialogRightItemListener{
		public void onItemRightStrClick(String staffId);
	}


}
