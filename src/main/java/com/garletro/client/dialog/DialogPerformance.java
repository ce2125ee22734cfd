/*
 * A side dialog where the user picks a time range and a performance range from two radio groups,
 * then confirms to send both keys to a listener. The four-argument constructor seeds both keys and
 * whether the business block is shown. onCreate inflates the layout, and initView then wires the
 * clicks and radio listeners and preselects the buttons that match the seeded keys. Each radio
 * change overwrites time_range or perfor_range. The ti_id button dismisses the dialog and passes
 * the current pair to the DialogRightItemListener registered through setItemsListeners, which also
 * shows the dialog.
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

public class DialogPerformance extends WMBaseDialog implements View.OnClickListener{

	private static final String TAG = "DialogPerformance";

	private Button mLeftBtn,mButton;
	private ListView lv;
	private DialogBottomAdapter mAdapter;
	private List<String> itemStrs = new ArrayList<String>();//项目名称
	private List<Integer> itemStrIds = new ArrayList<Integer>();//项目id
	private DialogBottomItemListener mDialogBottomItemListener=null;
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener=null;
	private DialogRightItemListener mDialogRightItemListener=null;
	private LinearLayout mLinearLayout,businessLinearLayout;
	private String str = "";
	public int seletnum = 0;
	private TextView btn1,btn2,btn3,btn4;
	private RelativeLayout mRelativeLayout;
	/**
	 * Defaults to false, so the constructors other than the four-argument one leave it false and
	 * initView hides the business block.
	 */
	private boolean isVisible = false;//控制显示

	/**
	 * Current selection keys. They are null unless the four-argument constructor seeds them, they
	 * are replaced by the radio listeners, and they are sent as-is on confirm.
	 */
	private String time_range,perfor_range;

	public DialogPerformance(Context context) {
		super(context);
	}
	/**
	 * timeRange and perforRange preselect the radio buttons in initView; isVisible false hides the
	 * perfor_business block.
	 */
	public DialogPerformance(Context context,String timeRange,String  perforRange,boolean isVisible) {
		super(context);
		this.time_range = timeRange;
		this.perfor_range = perforRange;
		this.isVisible = isVisible;
	}
	public DialogPerformance(Context context, int theme,int num) {
		super(context, theme);
		this.seletnum = num;
	}

	public DialogPerformance(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	/**
	 * Shows the dialog before storing the listener, then replaces itemStrs with the given entries;
	 * a null or empty list leaves itemStrs empty. The adapter is refreshed only when mAdapter has
	 * been set.
	 */
	public void initItems(List<String> itemstrs,DialogBottomItemListener listener){
		this.show();
		mDialogBottomItemListener=listener;
		itemStrs.clear();
		if(itemstrs!=null&&itemstrs.size()>0)
			itemStrs.addAll(itemstrs);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView, because every findViewById there depends on
		// it.
		setContentView(R.layout.dialog_performance);
		setWindowAnimations(R.style.dialog_right);
		initView();
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	public void initView(){
		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mLeftBtn.setOnClickListener(this);
		mLinearLayout = (LinearLayout) findViewById(R.id.empty_click);
		mLinearLayout.setOnClickListener(this);
		businessLinearLayout = (LinearLayout) findViewById(R.id.perfor_business);

		mButton = (Button) findViewById(R.id.ti_id);
		mButton.setOnClickListener(this);

		RadioGroup radioGroup_1 = (RadioGroup) findViewById(R.id.radioGroup_1);
		radioGroup_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {

				// Reads the checked id from the group rather than using arg1; an id matching no
				// branch leaves time_range unchanged, e.g. time_quarter yields "app_quarter".
				int id = arg0.getCheckedRadioButtonId();
				if (id == R.id.time_annual)
						time_range = "app_annual";
				if (id == R.id.time_semi_annual)
						time_range = "app_semi-annual";
				if (id == R.id.time_quarter)
						time_range = "app_quarter";
				if (id == R.id.time_month)
						time_range = "app_month";

			}
		});
		RadioGroup radioGroup_2 = (RadioGroup) findViewById(R.id.radioGroup_2);
		radioGroup_2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				int id = arg0.getCheckedRadioButtonId();
				if(id == R.id.perfor_1)	perfor_range =  "busi_all";//全部
				if(id == R.id.perfor_2)	perfor_range = "busi_beauty";//美容
				if(id == R.id.perfor_3)	perfor_range = "busi_hair";//美发
				if(id == R.id.re_4)	perfor_range = "app_cell";//小区
				if(id == R.id.re_5)	perfor_range = "app_branch";//片区/分公司
				Log.i(TAG, "2222----"+str+id);
			}
		});

		//设置默认显示
		if (time_range == "app_month" || "app_month".equals(time_range)) radioGroup_1.check(R.id.time_month);
		// These checks run after the listeners are attached, so each check() also fires a listener
		// that writes back the same key; a null or unrecognized range matches no branch, and this
		// code then preselects nothing.
		if (time_range == "app_quarter"||"app_quarter".equals(time_range)) radioGroup_1.check(R.id.time_quarter);
		if (time_range == "app_semi-annual"||"app_semi-annual".equals(time_range)) radioGroup_1.check(R.id.time_semi_annual);
		if (time_range == "app_annual"||"app_annual".equals(time_range)) radioGroup_1.check(R.id.time_annual);
		if (perfor_range == "busi_all"||"busi_all".equals(perfor_range)) radioGroup_2.check(R.id.perfor_1);//全部
		if (perfor_range == "busi_beauty"||"busi_beauty".equals(perfor_range)) radioGroup_2.check(R.id.perfor_2);//美容
		if (perfor_range == "busi_hair"||"busi_hair".equals(perfor_range)) radioGroup_2.check(R.id.perfor_3);//美发
		if (perfor_range == "app_cell"||"app_cell".equals(perfor_range)) radioGroup_2.check(R.id.re_4);//小区
		if (perfor_range == "app_branch"||"app_branch".equals(perfor_range)) radioGroup_2.check(R.id.re_5);//片区/分公司

		// This only ever hides the block, so when isVisible is true its visibility is whatever the
		// layout gives it.
		if(isVisible == false) businessLinearLayout.setVisibility(View.GONE);//加业绩范围
	}
	/**
	 * Each resource id is turned into its string through mContext.getString, in order, so itemStrs
	 * and itemStrIds stay index-aligned; two ids give two strings at the same positions.
	 */
	public void setItemStrsAndListeners(List<Integer> ids, DialogBottomItemStrIDsListener listener){
		this.show();

		mDialogBottomItemStrIDsListener=listener;
		itemStrs.clear();
		itemStrIds.clear();
		if(ids!=null&&ids.size()>0)
			itemStrIds.addAll(ids);
		for (Integer id : itemStrIds) {
			itemStrs.add(mContext.getString(id));
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Same steps as setItemStrsAndListeners: show, store listener, rebuild both lists, refresh the
	 * adapter if present.
	 */
	public void setItemListeners( List<Integer> ids, DialogBottomItemStrIDsListener listener){
		this.show();

		mDialogBottomItemStrIDsListener=listener;
		itemStrs.clear();
		itemStrIds.clear();
		if(ids!=null&&ids.size()>0)
			itemStrIds.addAll(ids);
		for (Integer id : itemStrIds) {
			itemStrs.add(mContext.getString(id));
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Registers the listener that the ti_id confirm branch reports to.
	 */
	public void setItemsListeners( DialogRightItemListener listener){
		this.show();
		mDialogRightItemListener=listener;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.empty_click:
				this.dismiss();
				break;
			case R.id.btn_left:
				this.dismiss();

				break;
			case R.id.ti_id:
				this.dismiss();
				// Dismisses first, then reports the current pair; either key may still be null if
				// it was never seeded or chosen.
				mDialogRightItemListener.onItemRightStrClick(time_range,perfor_range);
				break;
			default:
				break;
		}
	}

	public interface DialogBottomItemListener{
		public void onItemClick(int pos);
	}
	/**
	 * 底部item的点击监听
	 */
	public interface DialogBottomItemStrIDsListener{
		public void onItemStrClick(int lab);
	}
	/**
	 * 右边item的点击监听
	 */
	public interface DialogRightItemListener{
		public void onItemRightStrClick(String timerange, String perforrange);
	}

}
