/*
 * Lets the user pick an org from a searchable list and a time range from a radio group, then
 * reports the pair to a callback. Callers fill it through initItems, setItemStrsAndListeners or
 * setItemOrgsListeners; each calls show() first so that onCreate and initLayout have built the
 * views and lists before they are filled. itemOrgs is what the adapter draws and tempOrgs keeps
 * the full set, so search can refilter from it. Picking a row or a range closes the dialog and
 * reports the org id, mark name and range key, while paramStr, orgName and time_range remember the
 * last choice so a later range pick reuses the org.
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

public class DialogResult extends WMBaseDialog implements	android.view.View.OnClickListener{
	
	private DialogBottomItemListener mDialogBottomItemListener =null;//上下文的回调
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener =null;//上下文的回调
	private DialogBottomAdapter mAdapter;
	private List<String> itemStrs;
	private List<Integer> itemStrIds;
	private List<Orgs> itemOrgs;
	private LinearLayout timelineHeader;

	private ListView lv;
	private Context context;
	private EditText searchEdit;
	private ImageView searchButton;
	private RelativeLayout backLayout;
	private ImageView backImage;
	/**
	 * Id of the last org tapped or passed to setItemOrgsListeners; reported again when only the
	 * range changes.
	 */
	private String paramStr;
	private String orgName;
	/**
	 * Gate for the radio group listener; it is true except while setItemOrgsListeners checks a
	 * button by code.
	 */
	private boolean org_Checked = true;
	/**
	 * Full org list kept for search; itemOrgs holds the subset currently shown.
	 */
	private List<Orgs> tempOrgs;
	private LinearLayout dateLayout;
	private LinearLayout orgLayout;
	private LinearLayout periodButton;
	private LinearLayout orgButton;
	
	private boolean isFrist = true;
	//按钮的状态
	private RadioGroup mRadioGroup;
	/**
	 * Range key sent to the callback; it starts at the key that setChecked maps to the second
	 * button.
	 */
	private String time_range = "date_thisM";
	private DialogTop.DialogRightItemListener mDialogRightItemListener =null;
	/**
	 * Reruns search after every edit, so the list filters as the user types.
	 */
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


	public DialogResult(Context context) {
		super(context);
		this.context = context;
	}
	
	public DialogResult(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public DialogResult(Context context, boolean flag,
			DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);
		this.context = context;
	}
	/**
	 * show()之后设置list内容
	 */
	public void initItems(List<String> strs,DialogBottomItemListener mDialogBottomItemListener
			){
		// show() must come first: on the first show it runs onCreate and initLayout, which create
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
		setContentView(R.layout.dialog_results);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the search EditText bring up the soft keyboard
		// inside this dialog.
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
				// arg2 indexes itemOrgs, the same filtered list the adapter draws, so the position
				// matches the tapped row even after a search; the org is remembered so a later
				// range pick reports it with the new key.
				paramStr = itemOrgs.get(arg2).getId();
				orgName = itemOrgs.get(arg2).getMarkName();
				//传值
				if (mDialogBottomItemListener !=null){
					// This callback gets only the row position, which refers to the filtered list,
					// not to the full set.
					mDialogBottomItemListener.onItemClick((arg2));
				}
				if (mDialogBottomItemStrIDsListener !=null){
					// The range sent here is whatever time_range holds, the last button picked or
					// the key given to setItemOrgsListeners.
					mDialogBottomItemStrIDsListener.onItemStrClick(itemOrgs.get((arg2)).getId(),itemOrgs.get((arg2)).getMarkName(),time_range);
				}
			}
		});
		timelineHeader = (LinearLayout) findViewById(R.id.dialog_timeline_header);
		timelineHeader.setOnClickListener(this);
		dateLayout = (LinearLayout) findViewById(R.id.result_linear_date);
		orgLayout = (LinearLayout) findViewById(R.id.result_linear_org);
		periodButton = (LinearLayout) findViewById(R.id.result_period);
		orgButton = (LinearLayout) findViewById(R.id.result_org);
		periodButton.setOnClickListener(this);
		orgButton.setOnClickListener(this);
		mRadioGroup = (RadioGroup) findViewById(R.id.results_radiogrop);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Each button maps to one range key. Picking one closes the dialog and reports the
				// remembered org with the new key. A check made by setItemOrgsListeners runs while
				// org_Checked is false, so it changes and reports nothing.
				if (!org_Checked){
					return;
				}
				// For example, checking the third button sets time_range to date_lastM and reports
				// the remembered org with that key.
				int i =arg0.getCheckedRadioButtonId();
				if (i == R.id.results_btn_1){
					time_range = "date_thisY";
					org_Checked=true;
				if (mDialogBottomItemStrIDsListener !=null && org_Checked){
					dismiss();
					// If no org has been tapped or passed in yet, paramStr and orgName are still
					// null and are reported as null.
					mDialogBottomItemStrIDsListener.onItemStrClick(paramStr, orgName, time_range);
				}
					
				}
				if (i == R.id.results_btn_2){
					time_range = "date_thisM";
					org_Checked=true;
				if (mDialogBottomItemStrIDsListener !=null && org_Checked){
					dismiss();
					mDialogBottomItemStrIDsListener.onItemStrClick(paramStr, orgName, time_range);
				}
				}
				if (i == R.id.results_btn_3){
					time_range = "date_lastM";
					org_Checked=true;
				if (mDialogBottomItemStrIDsListener !=null && org_Checked){
					dismiss();
					mDialogBottomItemStrIDsListener.onItemStrClick(paramStr, orgName, time_range);
				}
				}
				if (i == R.id.results_btn_4){
					time_range = "date_lastW";
					org_Checked=true;
					if (mDialogBottomItemStrIDsListener !=null && org_Checked){
						dismiss();
						mDialogBottomItemStrIDsListener.onItemStrClick(paramStr, orgName, time_range);
					}
				}
				if (i == R.id.results_btn_5){
					time_range = "date_yes";
					org_Checked=true;
				if (mDialogBottomItemStrIDsListener !=null && org_Checked){
						dismiss();
					mDialogBottomItemStrIDsListener.onItemStrClick(paramStr, orgName, time_range);
				}
				}
				if (i == R.id.results_btn_6){
					time_range = "date_tod";
					org_Checked=true;
					if (mDialogBottomItemStrIDsListener !=null && org_Checked){
						dismiss();
						mDialogBottomItemStrIDsListener.onItemStrClick(paramStr, orgName, time_range);
					}
				}
			}
			
		});
		searchEdit.addTextChangedListener(mTextWatcher );
		itemStrs = new ArrayList<String>();
		itemStrIds = new ArrayList<Integer>();
		itemOrgs = new ArrayList<Orgs>();
		tempOrgs = new ArrayList<Orgs>();
		// The adapter keeps this list object. search, setItemOrgsListeners and showItemStrs only
		// clear and refill it in place, so the adapter always sees the current rows.
		mAdapter = new DialogBottomAdapter(mContext, itemOrgs);
		lv.setAdapter(mAdapter);
	}
	/**
	 * show()之后设置list内容，回调包参数
	 */
	public void setItemStrsAndListeners(List<Integer> strIDs,DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener
			){
		// show() runs first for the same reason as in initItems: the lists are created in
		// initLayout during the first show.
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
		switch (v.getId()) {
		case R.id.result_search_btn:
			
			search();
			break;
		
		case R.id.dialog_timeline_header:
			dismiss();
			break;
			
		// The org and period buttons only switch which panel is visible and swap their pressed and
		// normal backgrounds; they neither dismiss nor report.
		case R.id.result_org:
			dateLayout.setVisibility(View.GONE);
			orgLayout.setVisibility(View.VISIBLE);
			periodButton.setBackgroundResource(R.drawable.result_btn_normal);
			orgButton.setBackgroundResource(R.drawable.result_btn_press);
			break;
			
		case R.id.result_period:
			dateLayout.setVisibility(View.VISIBLE);
			orgLayout.setVisibility(View.GONE);
			periodButton.setBackgroundResource(R.drawable.result_btn_press);
			orgButton.setBackgroundResource(R.drawable.result_btn_normal);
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
    public void setItemOrgsListeners(String range,String orgId,String name,List<Orgs> itemOrgs,DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener
                    ){
            show();
            // The listener is stored before setChecked. org_Checked is false while check() runs,
            // so onCheckedChanged neither dismisses the dialog nor calls this new listener.
            this.mDialogBottomItemStrIDsListener = mDialogBottomItemStrIDsListener;
            itemStrs.clear();
            this.itemOrgs.clear();
            tempOrgs.clear();
            // Both lists get the same orgs, so the view starts unfiltered and search has the full
            // set; a null or empty argument leaves both lists empty.
            if (itemOrgs != null && itemOrgs.size() >0){
            	this.itemOrgs.addAll(itemOrgs);
            	tempOrgs.addAll(itemOrgs);
            }
            paramStr=orgId;
            orgName = name;
            time_range=range;
            org_Checked=false;
            setChecked(time_range);
            org_Checked=true;
        	// The adapter gets the current org id so it can mark that row.
        	mAdapter.setSelectStr(paramStr);
            mAdapter.notifyDataSetChanged();
    }
    /**
     * Maps a range key to its radio button, for example date_lastW to the fourth button; a key
     * matching none leaves the group unchanged, and str must not be null.
     */
    private void setChecked(String str){
    	if (str.equals("date_thisY")){
			mRadioGroup.check(R.id.results_btn_1);
    	}
		if (str.equals("date_thisM")){
			mRadioGroup.check(R.id.results_btn_2);
		}
		if (str.equals("date_lastM")){
			mRadioGroup.check(R.id.results_btn_3);
		}
		if (str.equals("date_lastW")){
			mRadioGroup.check(R.id.results_btn_4);
		}
		if (str.equals("date_yes")){
			mRadioGroup.check(R.id.results_btn_5);
		}
		if (str.equals("date_tod")){
			mRadioGroup.check(R.id.results_btn_6);
		}
    }
    private void search(){
    	// The text is trimmed, so leading or trailing spaces do not change the match.
    	String searchStr = searchEdit.getEditableText().toString().trim();
    	Log.i("DialogResult", "result==="+searchStr);
    	
    	// With no stored orgs the method returns without touching itemOrgs, so the rows shown stay
    	// as they were.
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
					// case-sensitively; searching 01 keeps an org whose code is A01. A null name
					// or code only skips that one test.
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
	 * orgId and name come from the tapped or remembered org, and range is one of the six keys that
	 * setChecked recognises.
	 */
	public interface DialogBottomItemStrIDsListener{
		public void onItemStrClick(String orgId,String name,String range);
	}
	

}
