/*
 * Runs a slide-in filter dialog where the user picks an organisation, or one of its members, and a
 * time range. The range is either one of eight preset buttons or a custom begin/end date pair.
 * Callers open it with setItemOrgsListeners or setItemPerfListeners, which call show() first so
 * onCreate and initLayout build the views, lists and adapters. Each final choice dismisses the
 * dialog and reports the selection: isOrg picks the organisation listener or the member listener,
 * and isDry tells a preset from a custom range. Organisations and members load page by page from
 * the server through two pull-to-refresh lists.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.adapter.DialogRAdapter;
import com.garletro.client.ui.adapter.DialogRAdapter.DialogOrgStrIDsListener;
import com.garletro.client.ui.adapter.DialogRAdapter.DialogOrgTextListener;
import com.garletro.client.ui.adapter.DialogRMemberAdapter;
import com.garletro.client.ui.adapter.DialogRMemberAdapter.DialogMemberItemStrIDsListener;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable header, tab and button, dispatching on view id in
 * onClick. It is also the refresh listener for both pull-to-refresh lists, which it tells apart by
 * their refreshable views.
 */
public class DialogProjectManager extends WMBaseDialog implements
		View.OnClickListener ,com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2{
	private final static String TAG = "DialogProjectManager";
	private RelativeLayout backLayout;// 返回
	private ImageView backImage;
	private LinearLayout timelineHeaderLinearLayout;// 段头部
	private EditText searchEditText;// 搜索框
	private ImageView searchButton;
	private LinearLayout periodContentLinearLayout;// 时间内容区
	private LinearLayout orgContentLinearLayout;
	private LinearLayout memberContentLinearLayout;// 成员列表内容区
	private LinearLayout dryDateContentLinearLayout;// 日历内容区
	private LinearLayout periodLinearLayout;// 时间
	private LinearLayout orgLinearLayout;// 组织
	private LinearLayout memberLinearLayout;// 成员列表
	private LinearLayout dryDateLinearLayout;// 日历
	DatePicker beginDatePicker;// 选择时间
	DatePicker endDatePicker;

	private Button cancelButton;// 取消
	private Button saveButton;// 保存

	/**
	 * Both hold yyyy-MM-dd strings built by formatDate. They start as today's date and follow the
	 * two pickers, and every report passes them along whatever range was chosen.
	 */
	private String beginDate;// 开始时间
	private String endDate;// 结束时间
	/**
	 * The begin picker's date with a 1-based month, kept as numbers so saving a custom range can
	 * compare it with the end date on the next line without parsing strings.
	 */
	private int year1, month1, day1;
	private int year2, month2, day2;

	private DialogRAdapter mAdapter;
	private DialogRMemberAdapter memberAdapter;// 成员adapter

	private PullToRefreshListView orgPullToRefreshListView, mPullRefreshListView;

	private RadioGroup mRadioGroup;
	private DialogBottomItemListener mDialogBottomItemListener = null;
	/**
	 * Receives organisation-scope reports; every call site checks it for null, so without it those
	 * selections only close the dialog.
	 */
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;

	private List<String> itemStrs;
	private List<Orgs> itemOrgs;
	/**
	 * Unfiltered copy of the loaded organisations; search rebuilds itemOrgs from it, so each new
	 * key filters the full list rather than the previous result.
	 */
	private List<Orgs> tempOrgs;
	private List<Members> membersList;

	private List<Integer> itemStrIds;

	/**
	 * Id of the selected organisation, reported as orgId to the organisation listener and
	 * highlighted in the organisation list.
	 */
	private String paramStr;
	/**
	 * Last member picked from the member list; it is reported in member-scope callbacks, and
	 * setItemPerfListeners re-highlights its staff id.
	 */
	private Members paramMember;

	/**
	 * Organisation whose members the member list loads; queryMemberListFromServer posts it as
	 * orgId, so it must be set before the member tab refreshes.
	 */
	private String orgId_memeber;// 选择部门带出员工列表orgId

	private boolean isFrist = true;
	/**
	 * Preset range key, one of the eight values matched by setChecked and the radio listener; it
	 * defaults to this month.
	 */
	private String time_range = "date_thisM";
	private boolean org_Checked;
	/**
	 * True while setChecked runs from setItemOrgsListeners, so the change listener neither reports nor dismisses.
	 */
	private boolean isSettingChecked = false;
	private String orgName;
	private OrgsItemListener mOrgsItemListener = null;
	/**
	 * Receives member-scope reports; it is set by setItemPerfListeners or
	 * setMemeberItemStrsAndListeners and checked for null at each use.
	 */
	private MembersItemListener mMemebersItemListener = null;

	/**
	 * 是否下拉刷新
	 */
	private boolean isDown = false;
	/**
	 * 是否上拉刷新
	 */
	private boolean isUp = false;
	/**
	 * 当前页
	 */
	private int page = 1;
	/**
	 * 部门是否下拉刷新
	 */
	private boolean isOrgDown = false;
	/**
	 * 是否上拉刷新
	 */
	private boolean isOrgUp = false;
	/**
	 * 当前页
	 */
	private int pageOrg = 1;
	/**
	 * Chooses which listener gets a report: true sends it to mDialogBottomItemStrIDsListener,
	 * false to mMemebersItemListener. Picking a member clears it and tapping an organisation's
	 * text sets it, so later presets and custom dates go to the same scope.
	 */
	private boolean isOrg = true;
	/**
	 * True after a preset button is chosen and false after a custom date pair is saved. It is
	 * passed in every report so the receiver can tell a preset from a custom range.
	 */
	private boolean isDry = true;
	/**
	 * Set when an organisation is chosen so the next opening of the member tab reloads members for
	 * it; onClick clears it right after that check.
	 */
	private boolean isMemberShow = false;
	private Context context;
	/**
	 * Each query creates a fresh client and stores it in these fields.
	 */
	private AsyncHttpClient memberClient;
	private AsyncHttpClient orgClient;

	public DialogProjectManager(Context context) {
		super(context);
		this.context = context;
	}

	public DialogProjectManager(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public DialogProjectManager(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/**
	 * Opens the dialog and replaces itemStrs with strs. show() must come first because itemStrs
	 * and mAdapter are created in initLayout, which runs from onCreate on the first show. A null
	 * or empty strs leaves the list empty.
	 */
	public void initItems(List<String> strs,
			DialogBottomItemListener dListener) {
		show();

		mDialogBottomItemListener = dListener;
		itemStrs.clear();
		if (strs != null && strs.size() > 0) {
			itemStrs.addAll(strs);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_project_manager);
		// Clearing this flag lets the search field take focus with the soft keyboard inside the
		// dialog window.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		setWindowAnimations(R.style.dialog_right);

		initLayout();
	}

	@Override
	protected void initLayout() {
		super.initLayout();

		searchEditText = (EditText) this.findViewById(R.id.result_search_edit);
		searchButton = (ImageView) this.findViewById(R.id.result_search_btn);
		backLayout = (RelativeLayout) this.findViewById(R.id.result_re_back);// 点击消失
		backImage = (ImageView) findViewById(R.id.result_re_back_image);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.members_refresh_list);
		// BOTH enables pull-down reload and pull-up load-more. A reload narrows it to
		// PULL_FROM_START while it runs, and onFinish restores it.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		orgPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.dialog_lv);
		orgPullToRefreshListView.setMode(Mode.BOTH);
		orgPullToRefreshListView.setOnRefreshListener(this);
		timelineHeaderLinearLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);// 刷新时间点击消失
		timelineHeaderLinearLayout.setOnClickListener(this);

		periodContentLinearLayout = ((LinearLayout) findViewById(R.id.result_linear_date));
		orgContentLinearLayout = ((LinearLayout) findViewById(R.id.result_linear_org));

		periodLinearLayout = ((LinearLayout) findViewById(R.id.result_period));
		orgLinearLayout = ((LinearLayout) findViewById(R.id.result_org));
		periodLinearLayout.setOnClickListener(this);
		orgLinearLayout.setOnClickListener(this);
		memberLinearLayout = ((LinearLayout) findViewById(R.id.result_members));
		dryDateLinearLayout = ((LinearLayout) findViewById(R.id.result_dry_date));
		memberLinearLayout.setOnClickListener(this);
		dryDateLinearLayout.setOnClickListener(this);
		// 成员列表内容区
		memberContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_memeber_list);
		dryDateContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_dry_date);

		beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);
		cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) findViewById(R.id.dry_date_chooser_done);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// Calendar months are 0-based, while formatDate and the month fields are 1-based: the
		// third month comes back as 2, is stored as 3 and is printed as 03.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		beginDate = formatDate(year, month + 1, day);
		endDate = formatDate(year, month + 1, day);
		year1 = year;
		month1 = month + 1;
		day1 = day;
		year2 = year;
		month2 = month + 1;
		day2 = day;
		// Each picker writes every change straight into its date string and number fields, so Save
		// reads current values without querying the pickers.
		beginDatePicker.init(year, month, day,
				new OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						beginDate = formatDate(year, monthOfYear + 1,
								dayOfMonth);
						year1 = year;
						month1 = monthOfYear + 1;
						day1 = dayOfMonth;
					}
				});

		endDatePicker.init(year, month, day,
				new OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						endDate = formatDate(year, monthOfYear + 1, dayOfMonth);
						year2 = year;
						month2 = monthOfYear + 1;
						day2 = dayOfMonth;
					}
				});

		mRadioGroup = (RadioGroup) findViewById(R.id.results_radiogrop);

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The id is re-read from the group. At most one branch below matches, and
						// a group with no checked button matches none.
						checkedId = group.getCheckedRadioButtonId();
						// Without this guard, restoring the saved range when the dialog opens
						// would report it and close the dialog at once.
						if (isSettingChecked) {
							return;
						}

						// Every preset branch takes the same steps: store the range key, mark it
						// as a preset, report to the organisation or member listener chosen by
						// isOrg, then dismiss. The dates sent are whatever the pickers last held;
						// the key names the range.
						if (checkedId == R.id.results_btn_1) {// 本年
							time_range = "date_thisY";
							org_Checked = true;
							isDry = true;
							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(paramStr, orgName,
													time_range, isDry,
													beginDate, endDate,isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {
									mMemebersItemListener.onItemClick(
											paramMember, isDry, beginDate,
											endDate, time_range, isOrg, membersList, page);
								}
							}
							dismiss();
						}
						if (checkedId == R.id.results_btn_2) {// 本月
							time_range = "date_thisM";
							org_Checked = true;
							isDry = true;
							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(paramStr, orgName,
													time_range, isDry,
													beginDate, endDate,isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {
									mMemebersItemListener.onItemClick(
											paramMember, isDry, beginDate,
											endDate, time_range, isOrg, membersList, page);
								}
							}
							dismiss();
						}
						if (checkedId == R.id.results_btn_3) {// 上月
							time_range = "date_lastM";
							org_Checked = true;
							isDry = true;
							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(paramStr, orgName,
													time_range, isDry,
													beginDate, endDate,isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {
									mMemebersItemListener.onItemClick(
											paramMember, isDry, beginDate,
											endDate, time_range, isOrg, membersList, page);
								}
							}
							dismiss();
						}
						if (checkedId == R.id.results_btn_4) {// 上周
							time_range = "date_lastW";
							org_Checked = true;
							isDry = true;
							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(paramStr, orgName,
													time_range, isDry,
													beginDate, endDate,isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {
									mMemebersItemListener.onItemClick(
											paramMember, isDry, beginDate,
											endDate, time_range, isOrg, membersList, page);
								}
							}
							dismiss();
						}
						if (checkedId == R.id.results_btn_5) {// 昨天
							time_range = "date_yes";
							org_Checked = true;
							isDry = true;
							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(paramStr, orgName,
													time_range, isDry,
													beginDate, endDate,isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {
									mMemebersItemListener.onItemClick(
											paramMember, isDry, beginDate,
											endDate, time_range, isOrg, membersList, page);
								}
							}
							dismiss();
						}
						if (checkedId == R.id.results_btn_6) {// 今天
							time_range = "date_tod";
							org_Checked = true;
							isDry = true;
							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(paramStr, orgName,
													time_range, isDry,
													beginDate, endDate, isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {
									mMemebersItemListener.onItemClick(
											paramMember, isDry, beginDate,
											endDate, time_range, isOrg, membersList, page);
								}
							}
							dismiss();
						}
						if (checkedId == R.id.results_btn_lastYear) {// 上年度
							time_range = "date_lastY";
							org_Checked = true;
							isDry = true;
							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(paramStr, orgName,
													time_range, isDry,
													beginDate, endDate, isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {
									mMemebersItemListener.onItemClick(
											paramMember, isDry, beginDate,
											endDate, time_range, isOrg, membersList, page);
								}
							}
							dismiss();
						}
						if (checkedId == R.id.results_btn_thisWeek) {// 本周

							time_range = "date_thisW";
							org_Checked = true;
							isDry = true;
							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(paramStr, orgName,
													time_range, isDry,
													beginDate, endDate, isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {
									mMemebersItemListener.onItemClick(
											paramMember, isDry, beginDate,
											endDate, time_range, isOrg,membersList, page);
								}
							}
							dismiss();
						}
					}
				});

		searchEditText.addTextChangedListener(mTextWatcher);
		itemStrs = new ArrayList<String>();
		itemStrIds = new ArrayList<Integer>();
		itemOrgs = new ArrayList<Orgs>();
		tempOrgs = new ArrayList<Orgs>();
		membersList = new ArrayList<Members>();
		// After this, itemOrgs is only ever cleared and refilled in place, each time followed by
		// notifyDataSetChanged.
		mAdapter = new DialogRAdapter(mContext, itemOrgs);
		orgPullToRefreshListView.setAdapter(mAdapter);

		// membersList is likewise only cleared and refilled in place by the member query.
		memberAdapter = new DialogRMemberAdapter(mContext, membersList);
		mPullRefreshListView.setAdapter(memberAdapter);

		// Tapping an organisation row selects it without closing the dialog: it records the id and
		// name, clears the member highlight and opens the member tab. isMemberShow is set before
		// performClick so that tab reloads members for the new organisation. Rows with a null or
		// empty id are ignored.
		mAdapter.setMemberItemListeners(new DialogOrgStrIDsListener() {

			@Override
			public void onItemStrClick(Orgs orgs) {
				if (orgs != null && !Utils.isEmpty(orgs.getId())) {
					orgId_memeber = orgs.getId();
					paramStr = orgs.getId();
					orgName = orgs.getMarkName();
					isMemberShow = true;// 展示成员列表
					memberAdapter.setSelectStr("");
					memberLinearLayout.performClick();
					mAdapter.setSelectStr(paramStr);
				}
			}
		});

		// Tapping an organisation's text closes the dialog and reports organisation scope with the
		// current range. It also records the organisation and flags the member list for reload, so
		// a later member tab shows that organisation's members.
		mAdapter.setMemberTextItemListeners(new DialogOrgTextListener() {

			@Override
			public void onItemStrClick(Orgs orgs) {
				dismiss();
				isOrg = true;
				paramStr = orgs.getId();
				orgId_memeber = orgs.getId();
				orgName = orgs.getMarkName();// 部门名称
				isMemberShow = true;// 展示成员列表
				memberAdapter.setSelectStr("");

				if (mDialogBottomItemStrIDsListener != null) {
					mDialogBottomItemStrIDsListener.onItemStrClick(paramStr,
							orgName, time_range, isDry, beginDate, endDate,isOrg);

				}
			}

		});

		// Picking a member closes the dialog, switches to member scope and reports the member with
		// the current range, the member list and the page it has reached.
		memberAdapter
				.setItemDetailListeners(new DialogMemberItemStrIDsListener() {
					@Override
					public void onItemStrClick(Members member) {
						dismiss();
						isOrg = false;
						paramMember = member;
						if (mMemebersItemListener != null) {
							mMemebersItemListener.onItemClick(member, isDry,
									beginDate, endDate, time_range, isOrg,membersList, page);

						}
					}
				});
	}

	/**
	 * Resolves each id with getString into itemStrs; an id that is not a string resource makes
	 * getString throw Resources.NotFoundException. Like initItems, it calls show() first so the
	 * lists exist.
	 */
	public void setItemStrsAndListeners(List<Integer> strIds,
			DialogBottomItemStrIDsListener dListener) {
		show();
		mDialogBottomItemStrIDsListener = dListener;
		itemStrs.clear();
		itemStrIds.clear();
		if (strIds != null && strIds.size() > 0) {
			itemStrIds.addAll(strIds);
		}

		for (Integer strId : itemStrIds) {
			itemStrs.add(mContext.getString(strId));
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.result_search_btn:// 搜索按钮
			search();
			break;
		case R.id.dry_date_chooser_cancel:// 取消日历
			dismiss();
			break;

		case R.id.dry_date_chooser_done:// 选择日期 重新刷新
			// && binds tighter than ||, so this rejects a begin date after the end date, comparing
			// year, then month, then day. Example: with the same year and month, begin day 10 and
			// end day 9, month1 == month2 and day1 > day2, so the toast shows and the dialog stays
			// open. Equal dates pass.
			if (year1 > year2 || year1 == year2
					&& (month1 > month2 || month1 == month2 && day1 > day2)) {
				Log.i(TAG, "结束时间小于开始时间！");
				ToastUtils.showMessage(mContext, "结束时间小于开始时间！",Toast.LENGTH_SHORT);
			} else {
				// Saving a custom range marks isDry false and reports to the listener chosen by
				// isOrg with the picked begin and end dates.
				this.dismiss();
				isDry = false;

				if (isOrg) {
					if (mDialogBottomItemStrIDsListener != null) {
						mDialogBottomItemStrIDsListener.onItemStrClick(paramStr,
								orgName, time_range, isDry, beginDate, endDate,isOrg);
					}
				} else {
					if (mMemebersItemListener != null) {
						mMemebersItemListener.onItemClick(paramMember, isDry,
								beginDate, endDate, time_range, isOrg,membersList, page);

					}
				}
			}
			break;
		case R.id.dialog_timeline_header:
			dismiss();
			break;
		// Each tab case shows exactly one of the four content areas and gives only its own header
		// the pressed background.
		case R.id.result_org:
			periodContentLinearLayout.setVisibility(View.GONE);
			orgContentLinearLayout.setVisibility(View.VISIBLE);
			memberContentLinearLayout.setVisibility(View.GONE);
			dryDateContentLinearLayout.setVisibility(View.GONE);

			periodLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			orgLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
			memberLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);

			dryDateLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			break;

		case R.id.result_members:// 成员
			periodContentLinearLayout.setVisibility(View.GONE);
			orgContentLinearLayout.setVisibility(View.GONE);
			memberContentLinearLayout.setVisibility(View.VISIBLE);
			dryDateContentLinearLayout.setVisibility(View.GONE);
			periodLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			orgLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			memberLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
			dryDateLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);

			// 列表为空或需要展示新部门的成员时才刷新
			if (membersList == null || membersList.size() == 0 || isMemberShow) {
				// Forcing PULL_FROM_START before setRefreshing makes the refresh run through
				// onPullDownToRefresh, which restarts at page 1 and replaces the list.
				mPullRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
			    mPullRefreshListView.setRefreshing();
			}
			isMemberShow = false;
			break;
		case R.id.result_period:// 时间

			periodContentLinearLayout.setVisibility(View.VISIBLE);
			orgContentLinearLayout.setVisibility(View.GONE);
			memberContentLinearLayout.setVisibility(View.GONE);
			dryDateContentLinearLayout.setVisibility(View.GONE);

			periodLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
			orgLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			memberLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			dryDateLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);

			break;
		case R.id.result_dry_date:// 日历

			periodContentLinearLayout.setVisibility(View.GONE);
			orgContentLinearLayout.setVisibility(View.GONE);
			memberContentLinearLayout.setVisibility(View.GONE);
			dryDateContentLinearLayout.setVisibility(View.VISIBLE);

			periodLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			orgLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			memberLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			dryDateLinearLayout.setBackgroundResource(R.drawable.result_btn_press);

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
	 * Opens the dialog in organisation scope. It replaces both organisation lists with orgs,
	 * restores the selected id, name and preset range, and highlights the selection. time_Range
	 * must be non-null because setChecked calls equals on it.
	 */
	public void setItemOrgsListeners(String time_Range, String params_str,
			String orgsName, List<Orgs> orgs,
			DialogBottomItemStrIDsListener dListener) {
		show();
		mDialogBottomItemStrIDsListener = dListener;
		itemStrs.clear();
		itemOrgs.clear();
		tempOrgs.clear();
		// A null or empty orgs leaves both organisation lists empty until the next load.
		if (orgs != null && orgs.size() > 0) {
			itemOrgs.addAll(orgs);
			tempOrgs.addAll(orgs);
		}

		paramStr = params_str;

		orgName = orgsName;// 部门名称

		time_range = time_Range;
		org_Checked = false;
		// The flag must be reset right after the call; left true, every later button tap would be
		// ignored by the radio listener.
		isSettingChecked = true;
		setChecked(time_range);
		isSettingChecked = false;
		mAdapter.setSelectStr(paramStr);
	}

	// 绩效查询
	public void setItemPerfListeners(List<Orgs> orgs,
			DialogBottomItemStrIDsListener dListener, boolean flag,
			MembersItemListener mListener, String orgId) {
		show();
		mDialogBottomItemStrIDsListener = dListener;
		mMemebersItemListener = mListener;
		// flag = true 点击查询时执行，保证所需字段正常
		// 点击部门列表详情时候不执行。flag = false；只选中员工即可
		if (flag) {
			itemStrs.clear();
			itemOrgs.clear();
			tempOrgs.clear();
			if (orgs != null && orgs.size() > 0) {
				itemOrgs.addAll(orgs);
				tempOrgs.addAll(orgs);
			}

			paramStr = orgId;
			orgId_memeber = orgId;
		}
		if (paramMember != null) {
			memberAdapter.setSelectStr(paramMember.getStaffId());
			memberAdapter.notifyDataSetChanged();
		}
		mAdapter.setSelectStr(orgId_memeber);
	}

	/**
	 * Only afterTextChanged acts, so the organisation list is re-filtered after every edit of the
	 * search field.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			search();
		}
	};

	/**
	 * 按名称或编码过滤部门列表
	 */
	private void search() {
		// Filtering is a case-sensitive substring match on the name or the code, since && binds
		// before ||; for key 12, an organisation with code A123 stays. When Utils.isEmpty reports
		// the trimmed key empty, the full list is restored. Null entries are skipped, and nothing
		// changes while tempOrgs is empty.
		String key = searchEditText.getEditableText().toString().trim();
		if (tempOrgs != null && tempOrgs.size() > 0) {
			itemOrgs.clear();

			if (Utils.isEmpty(key)) {
				itemOrgs.addAll(tempOrgs);
			} else {
				for (int i = 0; i < tempOrgs.size(); i++) {
					Orgs orgs = tempOrgs.get(i);
					if (orgs != null) {
						if (orgs.getMarkName() != null
								&& orgs.getMarkName().contains(key)
								|| (orgs.getCode() != null && orgs
										.getCode().contains(key))) {
							itemOrgs.add(orgs);
						}
					}
				}
			}

			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 初始化时间选择按钮
	 */
	private void setChecked(String str) {
		// str must not be null. Eight ranges map to a button, and any other value leaves the
		// current selection. RadioGroup.check notifies the change
		// listener only when the checked id actually changes.
		if (str.equals("date_thisY")) {// 本年
			mRadioGroup.check(R.id.results_btn_1);
		}
		if (str.equals("date_thisM")) {// 本月
			mRadioGroup.check(R.id.results_btn_2);
		}
		if (str.equals("date_lastM")) {// 上月
			mRadioGroup.check(R.id.results_btn_3);
		}
		if (str.equals("date_lastW")) {// 上周
			mRadioGroup.check(R.id.results_btn_4);
		}
		if (str.equals("date_yes")) {// 昨天
			mRadioGroup.check(R.id.results_btn_5);
		}
		if (str.equals("date_tod")) {// 今天
			mRadioGroup.check(R.id.results_btn_6);
		}
		if (str.equals("date_lastY")) {// 上年度
			mRadioGroup.check(R.id.results_btn_lastYear);
		}
		if (str.equals("date_thisW")) {// 本周
			mRadioGroup.check(R.id.results_btn_thisWeek);
		}

	}

	public interface DialogBottomItemListener {

		void onItemClick(int position);
	}

	/**
	 * isOrg is always true when this listener is called from this class. isDry is true for a
	 * preset button and false for a saved custom range.
	 */
	public interface DialogBottomItemStrIDsListener {

		void onItemStrClick(String orgId, String orgName, String time_range,
				boolean isDry, String beginDate, String endDate, boolean isOrg);
	}

	public static interface OrgsItemListener {

		void onItemClick(Orgs orgs);
	}

	public void setItemStrsAndListeners(OrgsItemListener dListener) {
		mOrgsItemListener = dListener;
	}

	/**
	 * listMember is the dialog's own membersList object, so changes the receiver makes to it
	 * appear in the member list. isOrg is always false in these calls.
	 */
	public interface MembersItemListener {

		/**
		 * page is the current member page.
		 */
		void onItemClick(Members members, boolean isDry, String beginDate,
				String endDate, String time_range, boolean isOrg,
				List<Members> listMember , int page);
	}

	public void setMemeberItemStrsAndListeners(MembersItemListener dListener) {
		mMemebersItemListener = dListener;
	}

	/**
	 * Both lists share this callback, and comparing refreshable views routes the pull to the right
	 * list. getLoadingLayoutProxy(true, false) addresses only the top loading layout, so these
	 * labels change just the pull-down header.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 根据下拉的控件判断
		if (refreshView.getRefreshableView() == mPullRefreshListView
				.getRefreshableView()) {
			// 成员列表下拉刷新
			mPullRefreshListView.getLoadingLayoutProxy(true, false)
					.setRefreshingLabel(
							context.getResources().getString(
							R.string.refresh_loading_content));// 刚下拉时，显示的提示
			mPullRefreshListView
					.getLoadingLayoutProxy(true, false)
					.setPullLabel(
							context.getResources().getString(
							        R.string.refresh_loading_content_down));// 下拉过程中显示的提示
			mPullRefreshListView
					.getLoadingLayoutProxy(true, false)
					.setReleaseLabel(
							context.getResources().getString(
									R.string.refresh_loading_content_up));// 下拉释放后显示的提示
			onPullDownListView();
		} else if (refreshView.getRefreshableView() == orgPullToRefreshListView
				.getRefreshableView()) {
			// 部门刷新
			orgPullToRefreshListView.getLoadingLayoutProxy(true, false)
					.setRefreshingLabel(
							context.getResources().getString(
									R.string.refresh_loading_content));// 刚下拉时，显示的提示
			orgPullToRefreshListView
					.getLoadingLayoutProxy(true, false)
					.setPullLabel(
							context.getResources().getString(
									R.string.refresh_loading_content_down));// 下拉过程中显示的提示
			orgPullToRefreshListView
					.getLoadingLayoutProxy(true, false)
					.setReleaseLabel(
							context.getResources().getString(
									R.string.refresh_loading_content_up));// 下拉释放后显示的提示
			onOrgPullDownListView();
		}

	}

	/**
	 * Restarts at page 1 and marks a reload so the response replaces membersList. Narrowing the
	 * mode to PULL_FROM_START stops a load-more pull while the reload runs, and onFinish restores
	 * BOTH.
	 */
	public void onPullDownListView() {
		mPullRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		page = 1;
		isDown = true;
		isUp = false;

		queryMemberListFromServer();

	}

	/**
	 * Same reset for the organisation list: page 1 and the reload flag, so the response replaces
	 * both itemOrgs and tempOrgs.
	 */
	public void onOrgPullDownListView() {
		orgPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		pageOrg = 1;
		isOrgDown = true;
		isOrgUp = false;
		queryOrg();
	}

	/**
	 * Mirror of onPullDownToRefresh for the bottom loading layout, selected with (false, true),
	 * dispatching to the load-more methods.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (refreshView.getRefreshableView() == mPullRefreshListView
				.getRefreshableView()) {
			// 成员列表刷新
			mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					context.getResources().getString(R.string.refresh_loading_more_content));// 刚上拉时，显示的提示
			mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
					context.getResources().getString(R.string.refresh_loading_more_content_down));// 上拉过程中显示的提示
			mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
					context.getResources().getString(R.string.refresh_loading_more_content_up));// 上拉释放后显示的提示
			onPullUpListView();
		} else if (refreshView.getRefreshableView() == orgPullToRefreshListView
				.getRefreshableView()) {
			// 部门刷新
			orgPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					context.getResources().getString(R.string.refresh_loading_more_content));// 刚上拉时，显示的提示
			orgPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
					context.getResources().getString(R.string.refresh_loading_more_content_down));// 上拉过程中显示的提示
			orgPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
					context.getResources().getString(R.string.refresh_loading_more_content_up));// 上拉释放后显示的提示
			onOrgPullUpListView();
		}
		
	}

	/**
	 * The page is advanced before the request, and every failure path steps it back. Example: at
	 * page 2, a pull asks for page 3; an empty or failed reply returns page to 2, so the next pull
	 * asks for 3 again.
	 */
	public void onPullUpListView() {
		mPullRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		isUp = true;
		isDown = false;
		page++;
		queryMemberListFromServer();

	}

	/**
	 * Load-more for organisations, rolled back the same way through pageOrg.
	 */
	public void onOrgPullUpListView() {
		orgPullToRefreshListView.setMode(Mode.BOTH);
		isOrgUp = true;
		isOrgDown = false;
		pageOrg++;
		queryOrg();
	}
	/**
	 * Posts the user, session, tenant and device identifiers with orgId_memeber and the page, 30
	 * rows per page. Without a network it ends the refresh and undoes a pending page increment,
	 * since no response handler will run.
	 */
	private  void queryMemberListFromServer() {
		if (!NetworkUtils.isNetwork(context)) {
			ToastUtils.show_net_prompt_new(context, context.getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			if (isUp && page > 1) {
				page--;
			}
			return;
		}

		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(context));
		params.put("visitId", UserUtil.getVisitId(context));
		params.put("tenantId", UserUtil.getTenantId(context));
		params.put("deviceCode", UserUtil.getDeviceId(context));
		params.put("orgId", orgId_memeber);
		params.put("page", page + "");
		params.put("rows", "30");
		memberClient = new AsyncHttpClient();
		memberClient.post(
				ClientApi.getMembersOfOrg, params, new AsyncHttpResponseHandler() {

					// Runs after success or failure, so the list leaves its refreshing state and
					// regains both pull directions.
					@Override
					public void onFinish() {
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
					}

					@Override
					public void onFailure(int arg0, Header[] header,
							byte[] response, Throwable error) {
						Log.e("hck"," onFailure" + error.toString());
						mPullRefreshListView.onRefreshComplete();
						// The page > 1 guard keeps the counter from dropping below 1.
						if (isUp && page > 1) {
							page--;
						}
						ToastUtils.showMessage(context, "无法获取数据，请重新刷新！",Toast.LENGTH_LONG);

					}

					@Override
					public void onSuccess(int arg0, Header[] header,
							byte[] response) {
						try {

							JSONObject jsonObject = null;
							List<Members> members = null;
							Log.i("",new String(response));
							// The body is a JSON object whose rows field is handed to
							// Members.constructStatuses; a parse error lands in the catch below.
							jsonObject = new JSONObject(new String(response));
							if (jsonObject != null) {
								members =  Members.constructStatuses(jsonObject.getString("rows"));
							}

							// A reload replaces the list, showing a notice and leaving it empty
							// when the page has no members. A load-more appends, and an empty page
							// steps the counter back instead.
							if (isDown) {
								membersList.clear();
								if (members != null
										&& members.size() > 0) {

									membersList.addAll(members);
								} else {

									ToastUtils.showMessage(context, "暂无数据！",Toast.LENGTH_SHORT);
								}
								memberAdapter.notifyDataSetChanged();
							}

							if (isUp) {
								if (members != null
										&& members.size() > 0) {
									membersList.addAll(members);
									memberAdapter.notifyDataSetChanged();
								} else if (page > 1) {
									page--;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Only the pending load-more page is rolled back here; the shown list
							// keeps its entries.
							if (isUp && page > 1) {
								page--;
							}
						}
					}
				});
	}

	/**
	 * 返回"yyyy-MM-dd"格式的日期，月和日不足两位补0
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder sb = new StringBuilder();
		sb.append(year);
		sb.append("-");
		// Example: formatDate(y, 3, 5) yields y-03-05; months and days of 10 or more are appended
		// unpadded.
		if (month < 10)
			sb.append("0");
		sb.append(month);
		sb.append("-");
		if (day < 10)
			sb.append("0");
		sb.append(day);
		return sb.toString();
	}

	/**
	 * 根据时间区间段设置日期
	 */
	private void setStrucDate() {
		if (time_range.equals("date_yes")) {// 昨天
			beginDate = DateUtil.getLastDay();// 获取昨天时间；
			endDate = DateUtil.getLastDay();
		}
		if (time_range.equals("date_lastW")) {// 上周
			beginDate = DateUtil.getLastWeekMonday(new Date());
			endDate = DateUtil.getLastWeekSunday(new Date());
		}
		if (time_range.equals("date_lastM")) {// 上月
			beginDate = DateUtil.getFirstDayOfPreviousMonth();
			endDate = DateUtil.getLastDayOfPreviousMonth();
		}
		if (time_range.equals("date_thisM")) {// 本月
			beginDate = DateUtil.getFirstDayOfCMonth();
			endDate = DateUtil.getLastDayOfCMonth();
		}
		if (time_range.equals("date_thisY")) {// 本年
			beginDate = DateUtil
					.getFormatDate(DateUtil.getCurrentYearStartTime());
			endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
		}
		if (time_range.equals("date_tod")) {// 今天
			beginDate = DateUtil
					.getFormatDate(new Date());
			endDate = DateUtil.getFormatDate(new Date());
		}
	}

	/**
	 * Fetches one page of organisations by GET with the same identifiers and 30 rows per page. The
	 * whole response body is parsed as the organisation list.
	 */
	private void queryOrg() {
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(context));
		params.put("visitId", UserUtil.getVisitId(context));
		params.put("tenantId", UserUtil.getTenantId(context));
		params.put("deviceCode", UserUtil.getDeviceId(context));
		params.put("page", pageOrg);
		params.put("rows", "30");
		orgClient=new AsyncHttpClient();
		orgClient.get(
				ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						orgPullToRefreshListView.onRefreshComplete();
						orgPullToRefreshListView.setMode(Mode.BOTH);
					}

					@Override
					public void onFailure(int arg0, Header[] header,
							byte[] response, Throwable error) {

						orgPullToRefreshListView.onRefreshComplete();
						if (isOrgUp && pageOrg > 1) {
							pageOrg--;
						}
						ToastUtils.showMessage(context, "获取组织架构失败！",Toast.LENGTH_LONG);

					}

					@Override
					public void onSuccess(int arg0, Header[] header,
							byte[] response) {
						try {


							// An empty body is skipped, and the lists and pageOrg stay as they
							// are.
							if (!Utils.isEmpty(new String(response))) {
								List<Orgs> orgs = Orgs.constructStatuses(new String(response));

								// A reload replaces both itemOrgs and tempOrgs, so search keeps
								// filtering the fresh data. A load-more appends to both and steps
								// pageOrg back on an empty page.
								if (isOrgDown) {
									itemOrgs.clear();
									tempOrgs.clear();

									if (orgs != null
											&& orgs.size() > 0) {

										itemOrgs.addAll(orgs);
										tempOrgs.addAll(orgs);
									} else {
										ToastUtils.showMessage(context, "暂无数据！",Toast.LENGTH_SHORT);
									}
									mAdapter.notifyDataSetChanged();
								}

								if (isOrgUp) {
									if (orgs != null
											&& orgs.size() > 0) {

										itemOrgs.addAll(orgs);
										tempOrgs.addAll(orgs);
										mAdapter.notifyDataSetChanged();
									} else if (pageOrg > 1) {
										pageOrg--;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure undoes a pending load-more page and asks the user to
							// refresh.
							if (isOrgUp && pageOrg > 1) {
								pageOrg--;
							}
							ToastUtils.showMessage(context, "暂无数据，请重新刷新！",Toast.LENGTH_LONG);
						}

					}
				});
	}
}
