/*
 * Shows a centered dialog with four clickable text buttons from the dialog_right layout and marks
 * the one chosen by seletnum as selected when its views are built. Clicking any of the four closes
 * the dialog and then passes that button's view id to the DialogRightItemListener stored by
 * setItemsListeners. That listener must be set before the user can click, because onClick calls it
 * without a check. The list setters each call show() first, which on a first show creates the
 * views, and then store a listener and rebuild itemStrs.
 */
package com.garletro.client.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.ui.adapter.DialogBottomAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogRight extends WMBaseDialog implements View.OnClickListener {
	private DialogBottomItemListener mDialogBottomItemListener = null;
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	private DialogRightItemListener mDialogRightItemListener = null;
	private ListView lv;
	private DialogBottomAdapter mAdapter;
	private TextView btn1;
	private TextView btn2;
	private TextView btn3;
	private TextView btn4;
	/**
	 * Index of the button marked selected in onCreate: 0 is right_btn_1 and 3 is right_btn_4. A
	 * value outside 0 to 3 matches no branch, so no button is marked selected.
	 */
	public int seletnum = 0;

	private List<String> itemStrs = new ArrayList<String>();
	private List<Integer> itemStrIds;

	public DialogRight(Context context) {
		super(context);

	}

	public DialogRight(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * The same number goes both to the base constructor and to the field that picks the
	 * preselected button.
	 */
	public DialogRight(Context context, int seletnum) {
		super(context, seletnum);
		this.seletnum = seletnum;
		Log.i("Dialog==", "seletnum===" + this.seletnum);
	}

	/**
	 * 利用传进来的String Items，设置底部弹窗
	 */
	public void initItems(List<String> itemStrs, DialogBottomItemListener listener) {
		show();
		mDialogBottomItemListener = listener;

		// Copies into this dialog's own list, so later changes to the caller's list are not seen
		// here; a null or empty argument leaves the list empty.
		this.itemStrs.clear();
		if (itemStrs != null && itemStrs.size() > 0) {
			this.itemStrs.addAll(itemStrs);
		}

		// The adapter is only refreshed if one exists.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_right);
		setGravity(Gravity.CENTER);
		setWindowAnimations(R.style.dialog_right);

		btn1 = (TextView) findViewById(R.id.right_btn_1);
		btn2 = (TextView) findViewById(R.id.right_btn_2);
		btn3 = (TextView) findViewById(R.id.right_btn_3);
		btn4 = (TextView) findViewById(R.id.right_btn_4);

		btn1.setClickable(true);
		btn2.setClickable(true);
		btn3.setClickable(true);
		btn4.setClickable(true);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);

		// Runs once, when the dialog is first created, so changing seletnum afterwards does not
		// move the selection.
		if (seletnum == 0) {
			btn1.setSelected(true);
			btn2.setSelected(false);
			btn3.setSelected(false);
			btn4.setSelected(false);
		}
		if (seletnum == 1) {
			btn1.setSelected(false);
			btn2.setSelected(true);
			btn1.setSelected(false);
			btn4.setSelected(false);
		}
		if (seletnum == 2) {
			btn3.setSelected(true);
			btn2.setSelected(false);
			btn1.setSelected(false);
			btn4.setSelected(false);
		}
		if (seletnum == 3) {
			btn1.setSelected(false);
			btn2.setSelected(false);
			btn3.setSelected(false);
			btn4.setSelected(true);
		}
	}

	/**
	 * 利用传进来的StringID Items，设置底部弹窗 按钮上的字符串是通过ID来获取的
	 */
	public void setItemStrsAndListeners(List<Integer> itemStrIds, DialogBottomItemStrIDsListener listener) {
		show();

		mDialogBottomItemStrIDsListener = listener;

		// Both lists are emptied first, so a second call replaces the items instead of appending
		// to them.
		itemStrs.clear();
		this.itemStrIds.clear();
		if (itemStrIds != null && itemStrIds.size() > 0) {
			this.itemStrIds.addAll(itemStrIds);
		}
		// Each id is resolved through mContext in order; for example, two ids give two strings in
		// the same positions.
		for (Integer itemStrId : this.itemStrIds) {
			itemStrs.add(mContext.getString(itemStrId));
		}
		mAdapter.notifyDataSetChanged();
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
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 通过id设置按钮监听
	 */
	public void setItemsListeners(DialogRightItemListener listener) {
		// Shows the dialog and keeps the listener that onClick reports the four buttons to.
		show();

		mDialogRightItemListener = listener;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn_1:
			// The dialog is dismissed before the listener runs, so the callback always sees it
			// already closed.
			this.dismiss();
			mDialogRightItemListener.onItemRightStrClick(R.id.right_btn_1);
			break;
		case R.id.right_btn_3:
			this.dismiss();
			mDialogRightItemListener.onItemRightStrClick(R.id.right_btn_3);
			break;
		case R.id.right_btn_2:
			this.dismiss();
			mDialogRightItemListener.onItemRightStrClick(R.id.right_btn_2);
			break;
		case R.id.right_btn_4:
			this.dismiss();
			mDialogRightItemListener.onItemRightStrClick(R.id.right_btn_4);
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
		void onItemRightStrClick(int viewId);
	}

}
