/*
 * Shows a searchable organisation picker. setItemOrgsListeners loads a list of Orgs, marks the
 * current selection and shows the dialog. The full list is kept in tempOrgs while itemOrgs holds
 * the rows shown, and every edit in the search field or tap on the search button refilters
 * itemOrgs from tempOrgs. Tapping a row dismisses the dialog and reports the picked org's id and
 * mark name, while the back controls and the header only dismiss. The lists and the adapter are
 * created in initLayout during onCreate, so the item methods call show() before touching them.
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
import android.widget.RelativeLayout;

import com.garletro.client.R;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.adapter.DialogAnas1Adapter;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DialogStructs extends WMBaseDialog implements View.OnClickListener {
 
	private DialogAnas1Adapter mAdapter;
	private ListView listView;
	private DialogBottomItemListener mDialogBottomItemListener = null;
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	private List<String> itemStrs;
	private List<Integer> itemStrIds;

	private EditText searchEdit ;
	private LinearLayout mLinearLayout;
	private RelativeLayout backLayout;
	private ImageView backImage;
	
	private ImageView searchButton;

	private boolean isFrist = true;
	private List<Orgs> itemOrgs;
	/**
	 * Unfiltered copy of the last loaded list; search() rebuilds itemOrgs from it.
	 */
	private List<Orgs> tempOrgs;
	
	/**
	 * Set on load and on a row tap, but only the load passes it to the adapter.
	 */
	private String selectedId;

	@SuppressWarnings("unused")
	private Context context;
	
	public DialogStructs(Context context) {
		super(context);
		this.context = context;
	}

	public DialogStructs(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public DialogStructs(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public interface DialogBottomItemStrIDsListener {
		public void onItemStrClick(String id,String markName);
	}

	public interface DialogBottomItemListener {
		public void onItemClick(int pos);
	}

	public void initItems(List<String> list,
			DialogBottomItemListener listener) {

		// show() comes first because itemStrs is created in initLayout during onCreate, so it is
		// null before the first show.
		show();
		mDialogBottomItemListener = listener;

		itemStrs.clear();
		if (list != null && list.size() > 0) {
			itemStrs.addAll(list);
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_bottom_list);
		// Clearing this flag lets the soft keyboard connect to the search field inside the dialog.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setWindowAnimations(R.style.dialog_right);
		initLayout();
	}

	@Override
	protected void initLayout() {
		super.initLayout();

		searchEdit = (EditText) findViewById(R.id.result_search_edit);
		searchButton=(ImageView)findViewById(R.id.result_search_btn);
		backLayout=(RelativeLayout)findViewById(R.id.result_re_back);
		backImage=(ImageView)findViewById(R.id.result_re_back_image);
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		listView=(ListView)findViewById(R.id.dialog_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				dismiss();
				
				// arg2 indexes the filtered itemOrgs, so after a search both the position and the
				// reported org refer to the visible row. Example: with the list filtered to one
				// org, position 0 is that org.
				selectedId = itemOrgs.get(arg2).getId();
				if (mDialogBottomItemListener != null) {
					mDialogBottomItemListener.onItemClick(arg2);
				}

				if (mDialogBottomItemStrIDsListener != null) {
					mDialogBottomItemStrIDsListener
							.onItemStrClick(itemOrgs.get(arg2).getId(),itemOrgs.get(arg2).getMarkName());
				}
			}
		});

		mLinearLayout=(LinearLayout)findViewById(R.id.dialog_timeline_header);
		mLinearLayout.setOnClickListener(this);

		searchEdit.addTextChangedListener(mTextWatcher);

		itemStrs = new ArrayList<String>();
		itemStrIds = new ArrayList<Integer>();
		itemOrgs = new ArrayList<Orgs>();
		tempOrgs = new ArrayList<Orgs>();
		// The adapter is given itemOrgs, the filtered list, not tempOrgs.
		mAdapter = new DialogAnas1Adapter(mContext, itemOrgs);
		listView.setAdapter(mAdapter);
	}

	public void setItemStrsAndListeners(List<Integer> list,
			DialogBottomItemStrIDsListener listener) {
		show();
		mDialogBottomItemStrIDsListener = listener;
		itemStrs.clear();
		itemStrIds.clear();

		if (list != null && list.size() > 0) {
			itemStrIds.addAll(list);
		}

		for (Integer tmp : itemStrIds) {
			itemStrs.add(mContext.getString(tmp.intValue()));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_re_back:
			
			dismiss();
			break;
		case R.id.result_re_back_image:
		
			dismiss();
			break;
		case R.id.result_search_btn:
			
			search();
			
			break;
		case R.id.dialog_timeline_header:
			
			dismiss();
			
			break;
		default:
			break;
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Every edit reruns the filter. search() reads the field itself.
		@Override
		public void afterTextChanged(Editable s) {
			search();
		}
	};

	/**
	 * Both itemOrgs and tempOrgs receive the full list. Any text already in the search field is
	 * kept but not applied, so all rows show until the next edit or search tap.
	 */
	public void setItemOrgsListeners(String proId, List<Orgs> list,
			DialogBottomItemStrIDsListener listener) {
		show();
		mDialogBottomItemStrIDsListener = listener;
		itemStrs.clear();
		itemOrgs.clear();
		tempOrgs.clear();
		if (list != null && list.size() > 0) {
			itemOrgs.addAll(list);
			tempOrgs.addAll(list);
		}

		selectedId = proId;
		mAdapter.setSelectStr(selectedId);

		mAdapter.notifyDataSetChanged();
	}

	private void search() {
		// The key is trimmed and then matched as a case-sensitive substring of either the mark
		// name or the code. Example: key "10" keeps an org with code "A102" even if its mark name
		// lacks "10". A key that Utils.isEmpty accepts restores the full list.
		String key = searchEdit.getEditableText().toString().trim();
		Log.i("DialogResult", "result==="+key);
		// With no loaded orgs, nothing is cleared or refreshed.
		if (tempOrgs != null && tempOrgs.size() > 0) {
			itemOrgs.clear();
			if (Utils.isEmpty(key)) {
				itemOrgs.addAll(tempOrgs);
				Log.i("DialogResult", "result1111==="+itemOrgs);
			} else {
				for (int i = 0; i < tempOrgs.size(); i++) {

					Orgs orgs = tempOrgs.get(i);
					if (orgs != null) {
						if ((orgs.getMarkName() != null && orgs.getMarkName().contains(key)) ||
							(orgs.getCode() != null && orgs.getCode().contains(key))) {
							itemOrgs.add(orgs);
						}
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
