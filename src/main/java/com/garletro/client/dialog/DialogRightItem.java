/*
 * Shows a filter dialog with two radio groups, one choosing a time range and one choosing an
 * organization scope, and keeps the choice as key strings in time_range and org_range. The
 * constructor that takes both keys seeds them, and initView checks the matching radio buttons once
 * the layout is inflated. Submitting closes the dialog and hands both keys to the
 * DialogRightItemListener set by setItemsListeners, which must be set before submit is pressed.
 * The left button and the empty area only close the dialog. The list setters show the dialog and
 * rebuild itemStrs from strings or resource ids.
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

public class DialogRightItem extends WMBaseDialog implements View.OnClickListener {
	private DialogBottomItemListener mDialogBottomItemListener = null;
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	private DialogRightItemListener mDialogRightItemListener = null;
	private ListView lv;
	private DialogBottomAdapter mAdapter;
	private TextView btn1;
	private TextView btn2;
	private TextView btn3;
	private TextView btn4;
	private Button mLeftBtn;
	private Button mButton;
	private LinearLayout mLinearLayout;
	private RelativeLayout mRelativeLayout;

	/**
	 * Only used in a log message when the organization choice changes.
	 */
	private String suffix = "";
	public int seletnum = 0;
	private static final String TAG = "DialogRightItem";
	/**
	 * Current time-range key, one of the four values written by the first radio group listener;
	 * null until seeded or chosen.
	 */
	private String time_range;
	/**
	 * Current organization key, one of the five values written by the second radio group listener;
	 * null until seeded or chosen.
	 */
	private String org_range;

	private List<String> itemStrs = new ArrayList<String>();
	private List<Integer> itemStrIds = new ArrayList<Integer>();

	public DialogRightItem(Context context) {
		super(context);

	}

	public DialogRightItem(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * The theme goes to the base constructor and num is kept in seletnum.
	 */
	public DialogRightItem(Context context, int theme, int num) {
		super(context, theme);
		this.seletnum = num;
	}

	/**
	 * Seeds the two keys that initView turns into checked radio buttons; a null or unmatched key
	 * leaves that group with nothing checked.
	 */
	public DialogRightItem(Context context, String time_range, String org_range) {
		super(context);
		this.time_range = time_range;
		this.org_range = org_range;
	}

	/**
	 * 利用传进来的String Items，设置底部弹窗
	 */
	public void initItems(List<String> itemStrs, DialogBottomItemListener listener) {
		show();
		mDialogBottomItemListener = listener;

		this.itemStrs.clear();
		if (itemStrs != null && itemStrs.size() > 0) {
			this.itemStrs.addAll(itemStrs);
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_right_item);
		setWindowAnimations(R.style.dialog_right);
		initView();
	}

	@SuppressLint("NewApi")
	public void initView() {

		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mLeftBtn.setOnClickListener(this);
		mLinearLayout = (LinearLayout) findViewById(R.id.empty_click);
		mLinearLayout.setOnClickListener(this);
		mButton = (Button) findViewById(R.id.ti_id);
		mButton.setOnClickListener(this);
		RadioGroup radio1 = (RadioGroup) findViewById(R.id.radioGroup_1);
		radio1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取变更后的选中项的ID
				int radioButtonId = group.getCheckedRadioButtonId();

				// Maps each button to its key: zu_1 annual, zu_2 semi-annual, zu_3 quarter, zu_4
				// month.
				if (radioButtonId == R.id.zu_1) {
					time_range = "app_annual";
				}
				if (radioButtonId == R.id.zu_2) {
					time_range = "app_semi-annual";
				}

				if (radioButtonId == R.id.zu_3) {
					time_range = "app_quarter";
				}
				if (radioButtonId == R.id.zu_4) {
					time_range = "app_month";
				}

			}
		});

		RadioGroup radio2 = (RadioGroup) findViewById(R.id.radioGroup_2);
		radio2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取变更后的选中项的ID
				int radioButtonId = group.getCheckedRadioButtonId();

				// Maps each button to its key: re_1 company, re_2 segment, re_3 region, re_4 cell,
				// re_5 branch.
				if (radioButtonId == R.id.re_1) {
					org_range = "app_company";
				}
				if (radioButtonId == R.id.re_2) {
					org_range = "app_segment";
				}

				if (radioButtonId == R.id.re_3) {
					org_range = "app_region";
				}
				if (radioButtonId == R.id.re_4) {
					org_range = "app_cell";
				}
				if (radioButtonId == R.id.re_5) {
					org_range = "app_branch";
				}

				Log.i(TAG, "2222----" + suffix + radioButtonId);
			}
		});
		// Reverse mapping from seeded keys to buttons; for example "app_quarter" checks zu_3,
		// whose listener sets time_range to "app_quarter" again.
		if ("app_month".equals(time_range)) {

			radio1.check(R.id.zu_4);
		}
		if ("app_quarter".equals(time_range)) {

			radio1.check(R.id.zu_3);
		}
		if ("app_semi-annual".equals(time_range)) {

			radio1.check(R.id.zu_2);
		}
		if ("app_annual".equals(time_range)) {

			radio1.check(R.id.zu_1);
		}
		if ("app_company".equals(org_range)) {

			radio2.check(R.id.re_1);
		}
		if ("app_segment".equals(org_range)) {

			radio2.check(R.id.re_2);
		}

		if ("app_region".equals(org_range)) {

			radio2.check(R.id.re_3);
		}

		if ("app_cell".equals(org_range)) {

			radio2.check(R.id.re_4);
		}
		if ("app_branch".equals(org_range)) {

			radio2.check(R.id.re_5);
		}

	}

	/**
	 * 利用传进来的StringID Items，设置底部弹窗 按钮上的字符串是通过ID来获取的
	 */
	public void setItemStrsAndListeners(List<Integer> itemStrIds, DialogBottomItemStrIDsListener listener) {
		show();

		mDialogBottomItemStrIDsListener = listener;

		// Both lists are cleared before refilling, so repeated calls replace the previous items.
		itemStrs.clear();
		this.itemStrIds.clear();
		if (itemStrIds != null && itemStrIds.size() > 0) {
			this.itemStrIds.addAll(itemStrIds);
		}
		for (Integer itemStrId : this.itemStrIds) {
			itemStrs.add(mContext.getString(itemStrId));
		}
		// The adapter is only refreshed if one exists.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 利用传进来的StringID Items，设置监听。 按钮上的字符串是通过ID来获取的
	 */
	public void setItemListeners(List<Integer> itemStrIds, DialogBottomItemStrIDsListener listener) {
		show();

		mDialogBottomItemStrIDsListener = listener;

		itemStrs.clear();
		this.itemStrIds.clear();
		if (itemStrIds != null && itemStrIds.size() > 0) {
			this.itemStrIds.addAll(itemStrIds);
		}
		for (Integer itemStrId : this.itemStrIds) {
			itemStrs.add(mContext.getString(itemStrId));
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 通过id设置按钮监听
	 */
	public void setItemsListeners(DialogRightItemListener listener) {
		// Shows the dialog and keeps the listener that receives both keys on submit.
		show();

		mDialogRightItemListener = listener;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.dismiss();
			break;
		// Sends the keys as they are at this moment, so either one may still be null if it was
		// never seeded or chosen.
		case R.id.ti_id: // 提交
			this.dismiss();
			mDialogRightItemListener.onItemRightStrClick(time_range, org_range);
			break;
		// Tapping the empty area closes the dialog without reporting any choice.
		case R.id.empty_click: // 空白处
			this.dismiss();
			break;
		}
	}

	/**
	 * item被点击时的监听器<br>
	 * position : 用户点击的item的index
	 */
	public static interface DialogBottomItemListener {
		void onItemClick(int position);
	}

	/**
	 * item被点击时的监听器<br>
	 * position : 用户点击的item的index
	 */
	public static interface DialogBottomItemStrIDsListener {
		void onItemStrClick(int position);
	}

	public static interface DialogRightItemListener {
		/**
		 * Receives the two key strings, for example "app_month" and "app_company".
		 */
		void onItemRightStrClick(String time_range, String org_range);
	}

}
