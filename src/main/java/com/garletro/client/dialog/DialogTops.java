/*
 * Shows a dialog with two radio groups, one choosing a time-range key and one a post-range key,
 * and passes the pair to a DialogRightItemListener. The constructors seed time_range and
 * post_range, onCreate inflates the layout, and initView wires the listeners and preselects the
 * time button that matches time_range. Picking most time options reports and closes at once, while
 * the confirm button reports whatever pair is current. The item-list methods fill itemStrs and
 * itemStrIds for an adapter and notify it only when one is present.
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

/**
 * @des tops对话框
 */
public class DialogTops extends WMBaseDialog implements View.OnClickListener {

	private static final String TAG = "DialogTops";
	/**
	 * Display strings, either copied from initItems or resolved from itemStrIds; the list instance
	 * is kept and only its contents are replaced.
	 */
	private List<String> itemStrs = new ArrayList<String>();

	/**
	 * Resource ids that setItemStrsAndListeners and setItemListeners turn into itemStrs, index by
	 * index.
	 */
	private List<Integer> itemStrIds = new ArrayList<Integer>();

	private Button mLeftBtn;
	private TextView btn1, btn2, btn3, btn4;
	private ListView lv;

	private DialogBottomAdapter mAdapter;

	private DialogBottomItemListener mDialogBottomItemListener = null;

	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	private DialogRightItemListener mDialogRightItemListener = null;
	private String str = "";
	public int seletnum = 0;
	private RelativeLayout emptyClickLayout;
	private RelativeLayout mRelativeLayout;
	private LinearLayout timelineHeaderLayout;
	private Button mButton;
	/**
	 * Current time key; set by the constructors or the first radio group, and read in initView to
	 * pick the preselected button.
	 */
	private String time_range;
	/**
	 * Current post key; stays null until a constructor or the second radio group sets it, and is
	 * passed as is to the listener.
	 */
	private String post_range;

	public DialogTops(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	public DialogTops(Context context) {
		super(context);

	}

	/**
	 * Leaves post_range null, so callbacks send null as the post key until a post button is
	 * chosen.
	 */
	public DialogTops(Context context, int themeResId, String time_range) {
		super(context, themeResId);

		this.time_range = time_range;
	}

	public DialogTops(Context context, String time_range, String post_range) {
		super(context);

		this.time_range = time_range;
		this.post_range = post_range;
		Log.i(TAG, this.post_range + "--" + post_range);
	}

	/**
	 * 设置显示的内容和监听器
	 * 
	 * @param items
	 * @param dialogBottomItemListener
	 */
	public void initItems(List<String> items, DialogBottomItemListener dialogBottomItemListener) {
		// show() runs before the lists change, so on first use onCreate has already built the
		// views.
		show();
		mDialogBottomItemListener = dialogBottomItemListener;
		// Clearing first makes repeated calls replace the items rather than append; null or empty
		// input leaves the list empty.
		itemStrs.clear();
		if (items != null && items.size() > 0) {
			itemStrs.addAll(items);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since every findViewById there reads from it.
		setContentView(R.layout.dialog_tops);
		setWindowAnimations(R.style.dialog_right);
		initView();
	}

	@SuppressLint("NewApi")
	public void initView() {

		emptyClickLayout = (RelativeLayout) findViewById(R.id.empty_click);
		emptyClickLayout.setOnClickListener(this);

		mButton = (Button) findViewById(R.id.ti_id);
		mButton.setOnClickListener(this);

		RadioGroup group = (RadioGroup) this.findViewById(R.id.radioGroup_1);

		// With a listener set, choosing zu_1, zu_2, zu_3 or zu_5 closes the dialog and reports at
		// once; for example, zu_2 with post_range "pos_all" sends ("date_thisM", "pos_all").
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int key = group.getCheckedRadioButtonId();
				if (key == R.id.zu_1) {
					time_range = "date_lastM";
					if (mDialogRightItemListener != null) {
						DialogTops.this.dismiss();
						mDialogRightItemListener.onItemRightStrClick(time_range, post_range);
					}

				}
				if (key == R.id.zu_2) {
					time_range = "date_thisM";
					if (mDialogRightItemListener != null) {
						DialogTops.this.dismiss();
						mDialogRightItemListener.onItemRightStrClick(time_range, post_range);
					}
				}
				if (key == R.id.zu_3) {
					time_range = "date_thisY";
					if (mDialogRightItemListener != null) {
						DialogTops.this.dismiss();
						mDialogRightItemListener.onItemRightStrClick(time_range, post_range);
					}
				}
				if (key == R.id.zu_5) {
					time_range = "date_tod";
					if (mDialogRightItemListener != null) {
						DialogTops.this.dismiss();
						mDialogRightItemListener.onItemRightStrClick(time_range, post_range);
					}
				}
				// zu_4 only records the key; it is reported later through the ti_id button.
				if (key == R.id.zu_4) {
					time_range = "app_month";
				}

			}
		});

		RadioGroup group2 = (RadioGroup) this.findViewById(R.id.radioGroup_2);
		// Post choices only update post_range and never report on their own.
		group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int key2 = group.getCheckedRadioButtonId();
				if (key2 == R.id.post_1) {
					post_range = "pos_all";
				}
				if (key2 == R.id.post_2) {
					post_range = "pos_stylist";
				}
				if (key2 == R.id.post_3) {
					post_range = "pos_assistant";
				}
				if (key2 == R.id.post_4) {
					post_range = "pos_beautician";
				}
				if (key2 == R.id.post_5) {
					post_range = "pos_beauty_consultant";
				}
				Log.i(TAG, "2222----" + str + key2);

			}
		});
		// Preselect the radio button matching the current time range
		if ("app_month".equals(time_range)) {
			// check() fires the listener registered above; on first show through setItemsListeners
			// the listener is still null, so preselection does not close the dialog.
			group.check(R.id.zu_4);
		}

		if ("date_thisY".equals(time_range)) {
			group.check(R.id.zu_3);
		}
		if ("date_thisM".equals(time_range)) {
			group.check(R.id.zu_2);
		}
		if ("date_lastM".equals(time_range)) {
			group.check(R.id.zu_1);
		}
		if ("date_tod".equals(time_range)) {
			group.check(R.id.zu_5);
		}

		// Tapping the header closes the dialog without reporting a choice.
		timelineHeaderLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
		timelineHeaderLayout.setOnClickListener(this);

	}

	/**
	 * 设置显示的内容和监听器
	 * 
	 * @param itemResIds
	 * @param dialogBottomItemStrIDsListener
	 */
	public void setItemStrsAndListeners(List<Integer> itemResIds, DialogBottomItemStrIDsListener dialogBottomItemStrIDsListener) {
		// Each id is resolved through mContext.getString, keeping itemStrs aligned with itemStrIds
		// by position.
		show();

		mDialogBottomItemStrIDsListener = dialogBottomItemStrIDsListener;
		itemStrs.clear();
		itemStrIds.clear();
		if (itemResIds != null && itemResIds.size() > 0) {
			itemStrIds.addAll(itemResIds);
		}

		for (Integer itemStrId : itemStrIds) {
			itemStrs.add(mContext.getString(itemStrId));
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置显示的内容和监听器
	 * 
	 * @param itemResIds
	 * @param dialogBottomItemStrIDsListener
	 */
	public void setItemListeners(List<Integer> itemResIds, DialogBottomItemStrIDsListener dialogBottomItemStrIDsListener) {
		show();

		mDialogBottomItemStrIDsListener = dialogBottomItemStrIDsListener;
		itemStrs.clear();
		itemStrIds.clear();
		if (itemResIds != null && itemResIds.size() > 0) {
			itemStrIds.addAll(itemResIds);
		}

		for (Integer itemStrId : itemStrIds) {
			itemStrs.add(mContext.getString(itemStrId));
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示对话框并设置监听器
	 * 
	 * @param dialogRightItemListener
	 */
	public void setItemsListeners(DialogRightItemListener dialogRightItemListener) {
		// On first use onCreate runs inside show(), before the listener below is stored.
		show();

		mDialogRightItemListener = dialogRightItemListener;

	}

	public interface DialogBottomItemListener {
		public void onItemClick(int position);
	}

	public interface DialogBottomItemStrIDsListener {
		public void onItemStrClick(int position);
	}

	/** 右边显示listline的监听器 */
	public interface DialogRightItemListener {
		/**
		 * postRange may be null when the dialog was built without one and no post button was
		 * chosen.
		 */
		public void onItemRightStrClick(String timeRange, String postRange);
	}

	@Override
	public void onClick(View v) {
		// Only ti_id reports; the empty area, header and btn_left just dismiss.
		switch (v.getId()) {
		case R.id.empty_click:
			dismiss();
			break;
		case R.id.ti_id:
			this.dismiss();
			// Sends the current pair; for example, after choosing zu_4 this sends ("app_month",
			// post_range).
			mDialogRightItemListener.onItemRightStrClick(time_range, post_range);
			break;
		case R.id.dialog_timeline_header:
			this.dismiss();
			break;

		case R.id.btn_left:
			this.dismiss();
			break;

		default:
			break;
		}
	}

}
