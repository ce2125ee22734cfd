/*
 * A filter dialog with tabs for period, business, position, level and custom date. Each tab click
 * in onClick highlights that tab and shows only its content panel. Callers open it with
 * setItemsListeners, which shows the dialog, refills the three option lists, picks the visible
 * tabs from the rank type and installs the DialogRightItemListener. Every choice (a preset radio
 * button, a list item, or a valid custom range) is stored in a field, the dialog is dismissed and
 * the listener receives all current filter values at once. Values persist in fields, so later
 * callbacks still carry earlier choices from other tabs.
 */
package com.garletro.client.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.Business;
import com.garletro.client.ui.adapter.DialogBottomAdapter;
import com.garletro.client.ui.adapter.TopBusinessAdapter;
import com.garletro.client.ui.adapter.TopLevelAdapter;
import com.garletro.client.ui.adapter.TopPositionAdapter;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 条件弹出框
 *
 */
public class DialogTop extends WMBaseDialog implements View.OnClickListener {

	/**
	 * Tag used for the date-validation log lines in onClick.
	 */
	private static final String TAG = "DialogTop";

	private Button cancelButton;// 取消按钮
	private Button saveButton;// 确定按钮
	DatePicker beginDatePicker;// 开始时间
	DatePicker endDatePicker;// 结束时间
	private Button leftButton;
	private Button mButton;

	private TextView btn1;
	private TextView btn2;
	private TextView btn3;
	private TextView btn4;

	private RadioGroup mRadioGroup;

	/**
	 * The id list and the resolved strings stay index-aligned: both are cleared and rebuilt
	 * together in the setters below.
	 */
	private List<Integer> itemStrIds = new ArrayList<Integer>();
	private List<String> itemStrs = new ArrayList<String>();
	/**
	 * Notified only when non-null after the item strings are replaced.
	 */
	private DialogBottomAdapter mAdapter;

	private DialogBottomItemListener mDialogBottomItemListener = null;
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	/**
	 * Receives every filter result; when null, choices still update some fields but nothing is
	 * reported and preset or list choices do not dismiss.
	 */
	private DialogRightItemListener mDialogRightItemListener = null;

	private RelativeLayout relativeLayout;	
	
	private String text = "";
	public int seletnum = 0;	
	/**
	 * post_range is assigned only in a constructor and is passed through unchanged in every
	 * callback; time_range is replaced by a preset code such as "date_thisM" when a radio button
	 * is chosen.
	 */
	private String time_range, post_range;// 时间范围、岗位范围
	private RelativeLayout emptyClickLayout;// 空白点击取消

	// 开始、结束时间的年、月、日
	private int year1;
	/**
	 * Months here are 1-based (12 for December), unlike the 0-based values DatePicker and Calendar
	 * use; the done button compares these fields to reject an end date before the start date.
	 */
	private int month1;
	private int day1;
	private int year2;
	private int month2;
	private int day2;

	/**
	 * Formatted as year-MM-dd by formatDate, both starting as today, and sent in every callback
	 * even when isCustomDate is false.
	 */
	private String beginDate;
	private String endDate;

	private ListView businessListView;
	private ListView positionListView;
	private ListView levelListView;

	private LinearLayout periodLayout;//时间
	private LinearLayout businessLayout;//商业
	private LinearLayout positionLayout;//岗位
	private LinearLayout levelLayout;//级别
	private LinearLayout customDateLayout;//自定义时间
	private LinearLayout timelineHeaderLayout;//顶部

	private LinearLayout customDateContentLayout;// 自定义日期

	/**
	 * The adapters hold these same list instances, so clear/addAll followed by
	 * notifyDataSetChanged refreshes the lists without new adapters.
	 */
	private List<Business> businessList;
	private List<Business> positionList;
	private List<Business> levelList;
	private TopBusinessAdapter mTopBusinessAdapter;
	private TopPositionAdapter mTopPositionAdapter;
	private TopLevelAdapter mTopLevelAdapter;

	/**
	 * Value of the last item picked in each list, null until an item in that list is clicked; sent
	 * with every callback.
	 */
	private String businessTypes;
	private String businessPositionTypes;
	private String storeLevels;

	/**
	 * Passed to the adapters to mark the selected row; only item clicks change them, so a
	 * selection survives reopening the dialog.
	 */
	private int selectedBusinessIndex = 1;// 当前选中位置
	private int selectedPositionIndex = 0;
	private int selectedLevelIndex = 0;

	/**
	 * Starts false, as a preset radio choice sets it. Only the done button of the custom date
	 * panel sets it true.
	 */
	private boolean isCustomDate = false;

	/**
	 * Leaves time_range and post_range null, so callbacks send null for both until a preset is
	 * chosen.
	 */
	public DialogTop(Context context) {
		super(context);
	}

	/**
	 * timeRange becomes the initial time_range sent with callbacks until a preset is picked.
	 */
	public DialogTop(Context context, int themeResId, String timeRange) {
		super(context, themeResId);
		time_range = timeRange;
	}

	/**
	 * post_range set here stays fixed for the life of the dialog.
	 */
	public DialogTop(Context context, String timeRange, String postRange) {
		super(context);
		time_range = timeRange;
		post_range = postRange;
	}

	public DialogTop(Context context, boolean cancelable,
			android.content.DialogInterface.OnCancelListener cancel) {
		super(context, cancelable, cancel);
	}

	/**
	 * show() comes first because on the first show it triggers onCreate. A null or empty list
	 * leaves itemStrs empty rather than keeping the old items.
	 */
	public void initItems(List<String> items, DialogBottomItemListener listener) {

		this.show();
		mDialogBottomItemListener = listener;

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
		// setContentView must run before initView, since every findViewById there looks up views
		// in this layout.
		setContentView(R.layout.dialog_top);
		this.setWindowAnimations(R.style.dialog_right);// 设置窗口弹出动画
		initView();
	}

	@SuppressLint("NewApi")
	public void initView() {

		emptyClickLayout = (RelativeLayout) findViewById(R.id.empty_click);
		emptyClickLayout.setOnClickListener(this);

		mRadioGroup = (RadioGroup) findViewById(R.id.top_dialog_radioGroup);
		// RadioGroup reports only a change, so tapping the preset that is already checked sends no
		// callback.
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Each branch maps one radio id to its time-range code and clears
						// isCustomDate. For example, choosing last year sends "date_lastY" with
						// isCustomDate false; the begin/end dates still go along.
						int checkRadioButtonId = group
								.getCheckedRadioButtonId();

						if (checkRadioButtonId == R.id.top_dialog_lastYear) {// 上年
							time_range = "date_lastY";
							
							isCustomDate = false;
							
							 // Dismissal happens only inside this check, so with no listener the
							 // preset is recorded but the dialog stays open.
							 if (mDialogRightItemListener != null){
							 dismiss();
							 mDialogRightItemListener.onItemRightStrClick(time_range,post_range,
							 businessTypes, businessPositionTypes,
							 storeLevels,
							 isCustomDate, beginDate, endDate);}
						}
						if (checkRadioButtonId == R.id.top_dialog_thisYear) {// 本年
							time_range = "date_thisY";
							
							isCustomDate = false;
							
							 if (mDialogRightItemListener != null){
							 dismiss();
							 mDialogRightItemListener.onItemRightStrClick(time_range,post_range,
							 businessTypes, businessPositionTypes,
							 storeLevels,
							 isCustomDate, beginDate, endDate);}
						}
						if (checkRadioButtonId == R.id.top_dialog_lastMonth) {// 上月
							time_range = "date_lastM";
							
							isCustomDate = false;
							
							 if (mDialogRightItemListener != null){
							 dismiss();
							 mDialogRightItemListener.onItemRightStrClick(time_range,post_range,
							businessTypes, businessPositionTypes,
							 storeLevels,
							 isCustomDate, beginDate, endDate);}
						}
						if (checkRadioButtonId == R.id.top_dialog_thisMonth) {// 本月
							time_range = "date_thisM";
							
							isCustomDate = false;
							
							 if (mDialogRightItemListener != null){
							 dismiss();
							 mDialogRightItemListener.onItemRightStrClick(time_range,post_range,
							 businessTypes, businessPositionTypes,
							 storeLevels,
							 isCustomDate, beginDate, endDate);}
						}
						if (checkRadioButtonId == R.id.top_dialog_lastWeek) {// 上周
							time_range = "date_lastW";
							isCustomDate = false;
							
							 if (mDialogRightItemListener != null){
							 dismiss();
							 mDialogRightItemListener.onItemRightStrClick(time_range,post_range,
							 businessTypes, businessPositionTypes,
							 storeLevels,
							 isCustomDate, beginDate, endDate);}
						}
						if (checkRadioButtonId == R.id.top_dialog_thisWeek) {// 本周
							time_range = "date_thisW";
							
							isCustomDate = false;
							
							 if (mDialogRightItemListener != null){
							 dismiss();
							 mDialogRightItemListener.onItemRightStrClick(time_range,post_range,
							 businessTypes, businessPositionTypes,
							 storeLevels,
							 isCustomDate, beginDate, endDate);}
						}
						if (checkRadioButtonId == R.id.top_dialog_yestoday) {// 昨天
							time_range = "date_yes";
							isCustomDate = false;
							
							 if (mDialogRightItemListener != null){
							 dismiss();
							 mDialogRightItemListener.onItemRightStrClick(time_range,post_range,
							 businessTypes, businessPositionTypes,
							 storeLevels,
							 isCustomDate, beginDate, endDate);}
						}
						if (checkRadioButtonId == R.id.top_dialog_today) {// 今天
							time_range = "date_tod";
							isCustomDate = false;
							
							 if (mDialogRightItemListener != null){
							 dismiss();
							 mDialogRightItemListener.onItemRightStrClick(time_range,post_range,
							 businessTypes, businessPositionTypes,
							 storeLevels,
							isCustomDate, beginDate, endDate);}
						}
					}
				});

		businessListView = (ListView) findViewById(R.id.dialog_top_business);
		positionListView = (ListView) findViewById(R.id.dialog_top_position);
		levelListView = (ListView) findViewById(R.id.dialog_top_level);

		periodLayout = (LinearLayout) findViewById(R.id.top_period);
		businessLayout = (LinearLayout) findViewById(R.id.top_business);
		positionLayout = (LinearLayout) findViewById(R.id.top_position);
		levelLayout = (LinearLayout) findViewById(R.id.top_level);
		
		timelineHeaderLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);

		// Tab taps switch panels in onClick; a tap on the header strip dismisses the dialog.
		periodLayout.setOnClickListener(this);
		businessLayout.setOnClickListener(this);
		positionLayout.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		timelineHeaderLayout.setOnClickListener(this);

		// 初始化商业
		businessList = new ArrayList<>();
		positionList = new ArrayList<>();
		levelList = new ArrayList<>();

		mTopBusinessAdapter = new TopBusinessAdapter(mContext, businessList);
		businessListView.setAdapter(mTopBusinessAdapter);
		businessListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The dialog closes first, then the index is recorded so the row shows as
						// selected next time the dialog opens.
						dismiss();

						selectedBusinessIndex = position;// 记录当前位置

						if (mDialogRightItemListener != null) {
								// The value is read only when a listener exists, so without one
								// businessTypes is not updated even though the index is.
								businessTypes = businessList.get(position)
										.getValue();
							mDialogRightItemListener.onItemRightStrClick(
									time_range, post_range, businessTypes,
									businessPositionTypes, storeLevels,
									isCustomDate, beginDate, endDate);
						}
					}
				});

		// 初始化岗位
		mTopPositionAdapter = new TopPositionAdapter(mContext, positionList);
		positionListView.setAdapter(mTopPositionAdapter);
		positionListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same flow as the business list, updating the position index and
						// businessPositionTypes.
						dismiss();

						selectedPositionIndex = position;// 记录当前位置

						if (mDialogRightItemListener != null) {
								businessPositionTypes = positionList.get(
										position).getValue();
							mDialogRightItemListener.onItemRightStrClick(
									time_range, post_range, businessTypes,
									businessPositionTypes, storeLevels,
									isCustomDate, beginDate, endDate);
						}
					}
				});

		// 初始化级别
		mTopLevelAdapter = new TopLevelAdapter(mContext, levelList);
		levelListView.setAdapter(mTopLevelAdapter);
		levelListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same flow again for the level list, updating the level index and
						// storeLevels.
						dismiss();

						selectedLevelIndex = position;// 记录当前位置

						if (mDialogRightItemListener != null) {
								storeLevels = levelList.get(position)
										.getValue();
							mDialogRightItemListener.onItemRightStrClick(
									time_range, post_range, businessTypes,
									businessPositionTypes, storeLevels,
									isCustomDate, beginDate, endDate);
						}
					}
				});
		
		// The custom date tab only reveals the pickers; nothing is reported until the done button
		// passes validation.
		customDateLayout = (LinearLayout) findViewById(R.id.top_custom_date_layout);
		customDateLayout.setOnClickListener(this);
		
		customDateContentLayout = (LinearLayout) findViewById(R.id.result_linear_dry_date);

		beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);

		cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) findViewById(R.id.dry_date_chooser_done);

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// Calendar.MONTH is 0-based, so one is added for the stored month and the formatted
		// string: index 2 becomes month 3, written as "03".
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		beginDate = formatDate(year, (month + 1), day);
		endDate = formatDate(year, (month + 1), day);

		year1 = year;
		month1 = month + 1;
		day1 = day;

		year2 = year;
		month2 = month + 1;
		day2 = day;

		// The picker hands its listener a 0-based month, stored +1 to match year1/month1/day1 and
		// the date string.
		beginDatePicker.init(year, month, day,
				new DatePicker.OnDateChangedListener() {// 开始时间
					@Override
					public void onDateChanged(DatePicker arg0, int arg1,
							int arg2, int arg3) {
						beginDate = formatDate(arg1, (arg2 + 1), arg3);

						year1 = arg1;
						month1 = arg2 + 1;
						day1 = arg3;
					}
				});

		endDatePicker.init(year, month, day,
				new DatePicker.OnDateChangedListener() {// 结束时间
					@Override
					public void onDateChanged(DatePicker arg0, int arg1,
							int arg2, int arg3) {
						endDate = formatDate(arg1, (arg2 + 1), arg3);

						year2 = arg1;
						month2 = arg2 + 1;
						day2 = arg3;
					}
				});
	}

	/**
	 * Each id is resolved with getString, so the display strings follow the id order. An id that
	 * names no string resource makes getString throw.
	 */
	public void setItemStrsAndListeners(List<Integer> itemStrIds,
			DialogBottomItemStrIDsListener listener) {

		this.show();
		mDialogBottomItemStrIDsListener = listener;

		itemStrs.clear();
		this.itemStrIds.clear();
		if (itemStrIds != null && itemStrIds.size() > 0) {
			this.itemStrIds.addAll(itemStrIds);
		}

		for (Integer ids : this.itemStrIds) {
			itemStrs.add(mContext.getString(ids));
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same behavior as setItemStrsAndListeners: the dialog is shown, the listener stored and the
	 * strings rebuilt from the given ids.
	 */
	public void setItemListeners(List<Integer> titlesIds,
			DialogBottomItemStrIDsListener listener) {

		this.show();
		mDialogBottomItemStrIDsListener = listener;

		itemStrs.clear();
		itemStrIds.clear();
		if (titlesIds != null && titlesIds.size() > 0) {
			itemStrIds.addAll(titlesIds);
		}

		for (Integer ids : itemStrIds) {
			itemStrs.add(mContext.getString(ids));
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Main entry point. It shows the dialog and resets it to the period tab with performClick. It
	 * sets tab visibility from rank_type and refills the three lists. A list with exactly one
	 * entry hides its tab; a longer list gets its saved selection marked.
	 */
	public void setItemsListeners(String rank_type, List<Business> business,
			List<Business> position, List<Business> level,
			DialogRightItemListener listener) {
		this.show();

		// Runs the top_period case of onClick, so each opening starts on the preset panel whatever
		// tab was open last.
		periodLayout.performClick();
		
		// An empty rank_type or an unknown value leaves tab visibility as the previous call left
		// it.
		if (!Utils.isEmpty(rank_type)) {
			if (rank_type.equals("app_rank_cell")) {
				businessLayout.setVisibility(View.VISIBLE);
				positionLayout.setVisibility(View.GONE);
				levelLayout.setVisibility(View.GONE);
				
			}
			if (rank_type.equals("app_rank_org")) {
				businessLayout.setVisibility(View.VISIBLE);
				positionLayout.setVisibility(View.GONE);
				levelLayout.setVisibility(View.VISIBLE);

			}
			if (rank_type.equals("app_rank_staff")) {
				businessLayout.setVisibility(View.GONE);
				positionLayout.setVisibility(View.VISIBLE);
				levelLayout.setVisibility(View.GONE);

			}
		}

		// The lists are created in initView, which show() has already caused to run, so these
		// checks pass in normal use.
		if (businessList != null) {
			businessList.clear();
		}
		if (positionList != null) {
			positionList.clear();
		}
		if (levelList != null) {
			levelList.clear();
		}

		// Null or empty input leaves the matching list empty, and its tab keeps the visibility
		// chosen from rank_type above.
		if (business != null && business.size() > 0) {
			this.businessList.addAll(business);
		}
		if (position != null && position.size() > 0) {
			this.positionList.addAll(position);
		}
		if (level != null && level.size() > 0) {
			this.levelList.addAll(level);
		}

		// 设置选中商业
		if (businessList != null && businessList.size() > 0) {
			if (businessList.size() == 1){
				businessLayout.setVisibility(View.GONE);
			}else {
				mTopBusinessAdapter.setBusiness(selectedBusinessIndex);// 记录当前位置
				mTopBusinessAdapter.notifyDataSetChanged();
			}
		}

		// 设置选中岗位
		if (positionList != null && positionList.size() > 0) {
			if (positionList.size() == 1){
				positionLayout.setVisibility(View.GONE);
			}else {
				mTopPositionAdapter.setPosition(selectedPositionIndex);// 记录当前位置
				mTopPositionAdapter.notifyDataSetChanged();
			}
		}

		// 设置选中级别
		if (levelList != null && levelList.size() > 0) {
			if (levelList.size() == 1){
				levelLayout.setVisibility(View.GONE);
			}else {
				mTopLevelAdapter.setLevel(selectedLevelIndex);// 记录当前位置
				mTopLevelAdapter.notifyDataSetChanged();
			}
		}

		// Installed last, after the lists are filled and the tab is reset.
		mDialogRightItemListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: date-panel buttons, dismiss areas and the tab switches.
		switch (v.getId()) {
		case R.id.dry_date_chooser_cancel:// 取消
			dismiss();
			break;
		case R.id.dry_date_chooser_done:// 确定
			Log.i(TAG, "year1==" + year1 + "year2==" + year2 + "=="
					+ (year2 - year1));
			// Compares year, then month, then day, so equal dates pass. With equal years, month1 3
			// and month2 2, the range is rejected, a toast is shown and the dialog stays open.
			if (year1 > year2
					|| (year1 == year2 && (month1 > month2
							|| (month1 == month2 && day1 > day2)))) {
				Log.i(TAG, "结束时间小于开始时间！");
				ToastUtils.showMessage(mContext, "结束时间小于开始时间！",
						android.widget.Toast.LENGTH_SHORT);
			} else {
				dismiss();
				
				// Marks the callback as a custom range; time_range still carries the last preset
				// code or the constructor value.
				isCustomDate = true;
				
				// Unlike the preset path, the dialog closes here even when there is no listener.
				if (mDialogRightItemListener != null){
					mDialogRightItemListener.onItemRightStrClick(time_range,
							post_range,
							businessTypes, businessPositionTypes,
							storeLevels,
							isCustomDate,
							beginDate, endDate);
				}
			}
			break;
		case R.id.empty_click:// 空白点击取消
			dismiss();
			break;
		case R.id.btn_left:
			dismiss();
			break;
		// Each tab case sets the pressed background on its own tab and normal on the other four,
		// and shows only its own content panel.
		case R.id.top_period://时间
			periodLayout.setBackgroundResource(R.drawable.result_btn_press);
			businessLayout.setBackgroundResource(R.drawable.result_btn_normal);
			positionLayout.setBackgroundResource(R.drawable.result_btn_normal);
			levelLayout.setBackgroundResource(R.drawable.result_btn_normal);
			customDateLayout.setBackgroundResource(R.drawable.result_btn_normal);

			mRadioGroup.setVisibility(View.VISIBLE);
			businessListView.setVisibility(View.GONE);
			positionListView.setVisibility(View.GONE);
			levelListView.setVisibility(View.GONE);
			customDateContentLayout.setVisibility(View.GONE);
			break;
		case R.id.top_business://商业
			periodLayout.setBackgroundResource(R.drawable.result_btn_normal);
			businessLayout.setBackgroundResource(R.drawable.result_btn_press);
			positionLayout.setBackgroundResource(R.drawable.result_btn_normal);
			levelLayout.setBackgroundResource(R.drawable.result_btn_normal);
			customDateLayout.setBackgroundResource(R.drawable.result_btn_normal);

			mRadioGroup.setVisibility(View.GONE);
			businessListView.setVisibility(View.VISIBLE);
			positionListView.setVisibility(View.GONE);
			levelListView.setVisibility(View.GONE);
			customDateContentLayout.setVisibility(View.GONE);
			break;
		case R.id.top_position://岗位
			periodLayout.setBackgroundResource(R.drawable.result_btn_normal);
			businessLayout.setBackgroundResource(R.drawable.result_btn_normal);
			positionLayout.setBackgroundResource(R.drawable.result_btn_press);
			levelLayout.setBackgroundResource(R.drawable.result_btn_normal);
			customDateLayout.setBackgroundResource(R.drawable.result_btn_normal);

			mRadioGroup.setVisibility(View.GONE);
			businessListView.setVisibility(View.GONE);
			positionListView.setVisibility(View.VISIBLE);
			levelListView.setVisibility(View.GONE);
			customDateContentLayout.setVisibility(View.GONE);
			break;
		case R.id.top_level://级别
			periodLayout.setBackgroundResource(R.drawable.result_btn_normal);
			businessLayout.setBackgroundResource(R.drawable.result_btn_normal);
			positionLayout.setBackgroundResource(R.drawable.result_btn_normal);
			levelLayout.setBackgroundResource(R.drawable.result_btn_press);
			customDateLayout.setBackgroundResource(R.drawable.result_btn_normal);


			mRadioGroup.setVisibility(View.GONE);
			businessListView.setVisibility(View.GONE);
			positionListView.setVisibility(View.GONE);
			levelListView.setVisibility(View.VISIBLE);
			customDateContentLayout.setVisibility(View.GONE);
			break;
		// Same pattern for the custom date tab: only the date pickers panel is shown.
		case R.id.top_custom_date_layout://自定义
			mRadioGroup.setVisibility(View.GONE);
			businessListView.setVisibility(View.GONE);
			positionListView.setVisibility(View.GONE);
			levelListView.setVisibility(View.GONE);
			customDateContentLayout.setVisibility(View.VISIBLE);
			
			periodLayout.setBackgroundResource(R.drawable.result_btn_normal);
			businessLayout.setBackgroundResource(R.drawable.result_btn_normal);
			positionLayout.setBackgroundResource(R.drawable.result_btn_normal);
			levelLayout.setBackgroundResource(R.drawable.result_btn_normal);
			customDateLayout.setBackgroundResource(R.drawable.result_btn_press);
			break;
		case R.id.dialog_timeline_header://顶部
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface DialogBottomItemListener {
		void onItemClick(int itemId);
	}

	public interface DialogBottomItemStrIDsListener {
		void onItemStrClick(int itemId);
	}

	/**
	 * Gets the complete current filter state each time, not just the value that changed.
	 */
	public interface DialogRightItemListener {
		void onItemRightStrClick(String time_range, String post_range,
				String businessTypes, String businessPositionTypes,
				String storeLevels, boolean isCustomDate , String beginDate, String endDate);
	}

	/**
	 * Builds year-MM-dd, zero-padding month and day below 10 and leaving the year as given; month
	 * 4 and day 9 give "-04-09" after the year.
	 */
	private String formatDate(int y, int m, int d) {
		StringBuilder builder = new StringBuilder();

		builder.append(y);

		builder.append("-");

		if (m < 10) {
			builder.append("0");
		}
		builder.append(m);
		builder.append("-");
		if (d < 10) {
			builder.append("0");
		}
		builder.append(d);

		return builder.toString();
	}
}
