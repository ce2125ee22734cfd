/*
 * Drives a filter dialog with three tabs: a date period, a searchable organisation list and a
 * paged member list. It reports the chosen scope and date range to a listener the caller supplies.
 * The public setters call show() first, so onCreate and initLayout build the views, lists and
 * adapters before anything fills them. A choice is reported with the current beginDate and
 * endDate, through DialogBottomItemStrIDsListener when isOrg is true and through
 * MembersItemListener otherwise, and every report path also dismisses the dialog. Member rows come
 * from a paged server request for the organisation held in orgId_memeber, driven by the
 * pull-to-refresh callbacks.
 */
package com.garletro.client.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.adapter.DialogRAdapter;
import com.garletro.client.ui.adapter.DialogRMemberAdapter;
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

public class DialogAs extends WMBaseDialog implements View.OnClickListener,
		OnRefreshListener2 {

	private EditText searchEdit;
	private ImageView searchButton;

	private RelativeLayout backLayout;
	private ListView lv;
	private List<String> itemStrs;
	private List<Integer> itemStrIds;
	/**
	 * Rows that mAdapter shows. search() rebuilds this list from tempOrgs, so it is a filtered
	 * view of that list.
	 */
	private List<Orgs> itemOrgs;
	/**
	 * Unfiltered copy of the organisations last passed in. search() only reads it, so clearing the
	 * query can always restore the full list.
	 */
	private List<Orgs> tempOrgs;
	private DialogRAdapter mAdapter;

	private LinearLayout memberLinearLayout, memberContentLinearLayout;
	/**
	 * Rows of the member list. A pull-down reload replaces them and a pull-up appends the next
	 * page.
	 */
	private List<Members> membersList;
	private DialogRMemberAdapter memberAdapter;
	/**
	 * Member last picked, reported again when a preset or the done button is used while isOrg is
	 * false. It stays null until a member row is tapped.
	 */
	private Members selectedMember;
	/**
	 * Organisation id sent as orgId by queryMemberListFromServer. It is set by
	 * setItemPerfListeners and by the org row's member action.
	 */
	private String orgId_memeber;

	private DialogBottomItemListener mDialogBottomItemListener = null;
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;

	private boolean isFirst = true;
	/**
	 * Constructor context. queryMemberListFromServer uses it for the network check, the user
	 * values and its toasts.
	 */
	private Context context;

	public DialogAs(Context context) {
		super(context);
		this.context = context;
	}

	public DialogAs(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public DialogAs(Context context, boolean cancelable, DialogInterface.OnCancelListener cancel) {
		super(context, cancelable, cancel);
		this.context = context;
	}

	/**
	 * Header area. onClick dismisses the dialog when it is tapped.
	 */
	private LinearLayout mLinearLayout;

	/**
	 * Calls show() before touching itemStrs because that list is only created in initLayout, which
	 * onCreate runs the first time the dialog is shown. A null or empty items leaves itemStrs
	 * empty.
	 */
	public void initItems(List<String> items,
			DialogBottomItemListener dialogBottomItemListener) {
		show();

		mDialogBottomItemListener = dialogBottomItemListener;
		itemStrs.clear();
		if (items != null && items.size() > 0) {
			itemStrs.addAll(items);
		}

		mAdapter.notifyDataSetChanged();
	}

	private ImageView backImage;
	private PullToRefreshListView mPullRefreshListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_a);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog window interact with the soft keyboard,
		// which the search field needs.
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

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.members_refresh_list);
		// BOTH allows a pull-down reload and pull-up paging. The refresh callbacks narrow this
		// mode for reloads, and onFinish restores it.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);

		backLayout.setOnClickListener(DialogAs.this);
		backImage.setOnClickListener(DialogAs.this);
		searchButton.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.dialog_lv);

		mLinearLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);

		mLinearLayout.setOnClickListener(this);

		periodContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_date);
		orgContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_org);
		periodLinearLayout = (LinearLayout) findViewById(R.id.result_period);
		orgLinearLayout = (LinearLayout) findViewById(R.id.result_org);
		periodLinearLayout.setOnClickListener(this);
		orgLinearLayout.setOnClickListener(this);

		memberLinearLayout = (LinearLayout) findViewById(R.id.result_members); // 员工
		memberLinearLayout.setOnClickListener(this);
		memberContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_memeber_list);

		beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);
		cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) findViewById(R.id.dry_date_chooser_done);

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months are 0-based, the date strings are 1-based
		beginDate = formatDate(year, month + 1, day);
		endDate = formatDate(year, month + 1, day);

		// year1/month1/day1 mirror the begin picker and year2/month2/day2 mirror the end picker,
		// all with 0-based months. The done button compares these ints, not the strings.
		year1 = year;
		month1 = month;
		day1 = day;

		year2 = year;
		month2 = month;
		day2 = day;

		// Each picker listener rewrites its date string and its int triple together. When
		// updateDatePicker changes a picker's date, this listener runs as well, which keeps both
		// in step with what the picker shows.
		beginDatePicker.init(year, month, day,
				new OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker datePicker, int year,
							int monthOfYear, int dayOfMonth) {
						beginDate = formatDate(year, monthOfYear + 1,
								dayOfMonth);
						Log.i("DialogAs", "beginDate===" + beginDate);

						year1 = year;
						month1 = monthOfYear;
						day1 = dayOfMonth;

					}
				});

		endDatePicker.init(year,
				month, day, new OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker datePicker, int year,
							int monthOfYear, int dayOfMonth) {
						endDate = formatDate(year, monthOfYear + 1, dayOfMonth);
						Log.i("DialogAs", "endDate===" + endDate);

						year2 = year;
						month2 = monthOfYear;
						day2 = dayOfMonth;
					}
				});

		mRadioGroup = (RadioGroup) findViewById(R.id.results_radiogrop);

		// Each preset button gets its range from DateUtil, moves both pickers to it, reports it to
		// the listener that isOrg selects, and dismisses. The six branches differ only in
		// time_range and in the DateUtil calls they make.
		mRadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// org_Checked is false while setItemOrgsListeners restores the saved
						// preset, so that programmatic check neither reports nor dismisses.
						if (!org_Checked) {
							return;
						}

						int RGid = group.getCheckedRadioButtonId();

						if (RGid == R.id.results_btn_1) {
							time_range = "date_thisY";
							isDry = true;
							// 查询本年
							beginDate = DateUtil.getFormatDate(DateUtil
									.getCurrentYearStartTime());
							endDate = DateUtil.getFormatDate(DateUtil
									.getCurrentYearEndTime());

							Log.i("DialogAs", "=====results_btn_1======beginDate="
									+ beginDate + "--endDate===" + endDate
									+ "====orgId====" + isOrg);

							// Moving the pickers fires their change listeners, which reformat
							// beginDate and endDate and refresh the int triples. The DateUtil
							// strings must split on '-' into year, month and day for
							// updateDatePicker to parse them.
							updateDatePicker(beginDatePicker, beginDate);

							isDry = true;
							updateDatePicker(endDatePicker, endDate);

							// isOrg picks the target: the org listener gets selectedStr and
							// orgName, and the member listener gets selectedMember. If the chosen
							// listener is unset, nothing is reported but the dialog still closes.
							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(selectedStr,
													orgName, beginDate,
													endDate, isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {
									Log.i("DialogAs",
											"=====results_btn_1======beginDate="
													+ beginDate + "--endDate==="
													+ endDate + "====orgId===="
													+ isOrg);
									mMemebersItemListener.onItemClick(
											selectedMember, beginDate, endDate,
											isOrg);
								}
							}

							dismiss();
						}

						if (RGid == R.id.results_btn_2) {
							time_range = "date_thisM";
							isDry = true;
							// 查询本月
							beginDate = DateUtil.getFirstDayOfCMonth();
							endDate = DateUtil.getLastDayOfCMonth();

							Log.i("DialogAs", "=====results_btn_2======beginDate="
									+ beginDate + "--endDate===" + endDate);
							updateDatePicker(beginDatePicker, beginDate);

							isDry = true;
							updateDatePicker(endDatePicker, endDate);

							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(selectedStr,
													orgName, beginDate,
													endDate, isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {

									mMemebersItemListener.onItemClick(
											selectedMember, beginDate, endDate,
											isOrg);
								}
							}

							dismiss();
						}

						if (RGid == R.id.results_btn_3) {
							time_range = "date_lastM";
							isDry = true;
							// 查询上月
							beginDate = DateUtil.getFirstDayOfPreviousMonth();
							endDate = DateUtil.getLastDayOfPreviousMonth();

							Log.i("DialogAs", "=====results_btn_3======beginDate="
									+ beginDate + "--endDate===" + endDate);

							updateDatePicker(beginDatePicker, beginDate);

							isDry = true;
							updateDatePicker(endDatePicker, endDate);

							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(selectedStr,
													orgName, beginDate,
													endDate, isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {
									mMemebersItemListener.onItemClick(
											selectedMember, beginDate, endDate,
											isOrg);
								}
							}

							dismiss();
						}

						if (RGid == R.id.results_btn_4) {
							time_range = "date_lastW";

							Log.i("DialogAs", "org_Checked====results_btn_4======="
									+ org_Checked);
							// 查询上周
							isDry = true;
							beginDate = DateUtil.getLastWeekMonday(new Date());
							endDate = DateUtil.getLastWeekSunday(new Date());
							Log.i("DialogAs", "=====results_btn_4======beginDate="
									+ beginDate + "--endDate===" + endDate);

							updateDatePicker(beginDatePicker, beginDate);
							isDry = true;
							updateDatePicker(endDatePicker, endDate);

							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(selectedStr,
													orgName, beginDate,
													endDate, isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {
									mMemebersItemListener.onItemClick(
											selectedMember, beginDate, endDate,
											isOrg);
								}
							}

							dismiss();
						}

						if (RGid == R.id.results_btn_5) {
							time_range = "date_yes";
							// 查询昨日
							isDry = true;
							beginDate = DateUtil.getLastDay();
							endDate = DateUtil.getLastDay();

							Log.i("DialogAs", "=====results_btn_5======beginDate="
									+ beginDate + "--endDate===" + endDate);
							updateDatePicker(beginDatePicker, beginDate);
							isDry = true;
							updateDatePicker(endDatePicker, endDate);

							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(selectedStr,
													orgName, beginDate,
													endDate, isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {
									mMemebersItemListener.onItemClick(
											selectedMember, beginDate, endDate,
											isOrg);
								}
							}

							dismiss();
						}

						if (RGid == R.id.results_btn_6) {

							time_range = "date_tod";
							// 查询本日
							isDry = true;
							beginDate = DateUtil.getFormatDate(new Date());
							endDate = DateUtil.getFormatDate(new Date());

							Log.i("DialogAs", "=====results_btn_6======beginDate="
									+ beginDate + "--endDate===" + endDate);
							updateDatePicker(beginDatePicker, beginDate);
							isDry = true;
							updateDatePicker(endDatePicker, endDate);

							if (isOrg) {
								if (mDialogBottomItemStrIDsListener != null) {
									mDialogBottomItemStrIDsListener
											.onItemStrClick(selectedStr,
													orgName, beginDate,
													endDate, isOrg);
								}
							} else {
								if (mMemebersItemListener != null) {
									mMemebersItemListener.onItemClick(
											selectedMember, beginDate, endDate,
											isOrg);
								}
							}

							dismiss();

						}

					}
				});

		// Every edit reruns search(), so the org list filters as the user types.
		searchEdit.addTextChangedListener(mTextWatcher);

		// The lists and adapters are created only here, after all view lookups. The public setters
		// depend on show() having run this first.
		itemStrs = new ArrayList<String>();
		itemStrIds = new ArrayList<Integer>();
		itemOrgs = new ArrayList<Orgs>();
		tempOrgs = new ArrayList<Orgs>();
		membersList = new ArrayList<Members>();
		// mAdapter is bound to itemOrgs itself, so search() and the setters change the visible
		// rows by mutating that list and calling notifyDataSetChanged.
		mAdapter = new DialogRAdapter(mContext, itemOrgs);
		lv.setAdapter(mAdapter);

		memberAdapter = new DialogRMemberAdapter(mContext, membersList);
		mPullRefreshListView.setAdapter(memberAdapter);
		// 向适配器暴露接口
		mAdapter.setMemberItemListeners(new DialogRAdapter.DialogOrgStrIDsListener() {

			@Override
			public void onItemStrClick(Orgs orgs) {
				Log.i("DialogAs", "===" + orgs);
				if (orgs != null && !Utils.isEmpty(orgs.getId())) {
					orgId_memeber = orgs.getId();
					// 查询业绩时，机构id
					selectedStr = orgs.getId();
					orgName = orgs.getMarkName();
					isMemberFirst = true;
					memberLinearLayout.performClick();
				}

			}

		});

		// Org row text tap: picks that organisation, switches reporting to org mode and reports it
		// with the current dates. orgs is dereferenced without a check, so the adapter must pass a
		// non-null item.
		mAdapter.setMemberTextItemListeners(new DialogRAdapter.DialogOrgTextListener() {

			@Override
			public void onItemStrClick(Orgs orgs) {
				dismiss();
				isOrg = true;
				selectedStr = orgs.getId();
				orgName = orgs.getMarkName();
				if (mDialogBottomItemStrIDsListener != null) {

					mDialogBottomItemStrIDsListener.onItemStrClick(selectedStr,
							orgName, beginDate, endDate, isOrg);
				}

			}

		});

		// Member row tap: switches to member mode and reports that member with the current range.
		// selectedMember keeps it for later preset or done reports.
		memberAdapter
				.setItemDetailListeners(new DialogRMemberAdapter.DialogMemberItemStrIDsListener() {

					@Override
					public void onItemStrClick(Members member) {
						dismiss();
						isOrg = false;
						selectedMember = member;
						if (mMemebersItemListener != null) {
							mMemebersItemListener.onItemClick(member,
									beginDate, endDate, isOrg);
						}

					}

				});

	}

	/**
	 * Replaces itemStrs with the strings behind the given resource ids, resolved through mContext.
	 * show() runs first for the same reason as in initItems. Each id must name a string resource,
	 * or getString throws.
	 */
	public void setItemStrsAndListeners(List<Integer> itemStrIds,
			DialogBottomItemStrIDsListener dialogBottomItemListener) {
		show();

		mDialogBottomItemStrIDsListener = dialogBottomItemListener;
		itemStrs.clear();
		this.itemStrIds.clear();

		if (itemStrIds != null && itemStrIds.size() > 0) {
			this.itemStrIds.addAll(itemStrIds);
		}

		for (Integer id : this.itemStrIds) {
			itemStrs.add(mContext.getString(id));
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.result_search_btn:
			search();

			break;
		case R.id.result_re_back:
			dismiss();
			break;
		case R.id.result_re_back_image:
			dismiss();
			break;
		case R.id.dialog_timeline_header:
			dismiss();
			break;

		// The three tab cases each show one content panel, hide the other two, and mark only the
		// matching header as pressed.
		case R.id.result_period: // 期间

			periodContentLinearLayout.setVisibility(View.VISIBLE);
			orgContentLinearLayout.setVisibility(View.GONE);
			memberContentLinearLayout.setVisibility(View.GONE);

			periodLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
			orgLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			memberLinearLayout
					.setBackgroundResource(R.drawable.result_btn_normal);

			break;

		case R.id.result_org: // 机构
			periodContentLinearLayout.setVisibility(View.GONE);
			orgContentLinearLayout.setVisibility(View.VISIBLE);
			memberContentLinearLayout.setVisibility(View.GONE);

			periodLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			orgLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
			memberLinearLayout
					.setBackgroundResource(R.drawable.result_btn_normal);

			break;

		case R.id.result_members: // 员工

			periodContentLinearLayout.setVisibility(View.GONE);
			orgContentLinearLayout.setVisibility(View.GONE);
			memberContentLinearLayout.setVisibility(View.VISIBLE);

			periodLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			orgLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			memberLinearLayout
					.setBackgroundResource(R.drawable.result_btn_press);
			// Starts a reload only when there is nothing to show or an org row has just changed
			// orgId_memeber; otherwise the loaded list is kept. setRefreshing shows the header
			// and, through the refresh listener, leads to onPullDownToRefresh.
			if (membersList == null || membersList.size() == 0 || isMemberFirst) {
				// 显示刷新
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
			Log.i("DialogAs", "membersList======================");
			// Cleared so later visits to the tab reuse the list already loaded.
			isMemberFirst = false;

			break;

		case R.id.dry_date_chooser_cancel:
			dismiss();
			break;
		case R.id.dry_date_chooser_done:

			// 比较时间
			Log.i("DialogAs",
					"year1==" + year1 + "year2==" + year2 + "=="
							+ (year2 - year1));
			// Compares the int triples field by field: year, then month, then day. With the same
			// year and month, day1 20 and day2 3 is rejected with a toast and the dialog stays
			// open. Equal dates pass.
			if (year1 > year2
					|| (year1 == year2 && (month1 > month2
							|| (month1 == month2 && day1 > day2)))) {
				Log.i("DialogAs", "结束时间小于开始时间！");
				ToastUtils.showMessage(mContext, "结束时间小于开始时间！",
						Toast.LENGTH_SHORT);
				return;
			} else {
				dismiss();
				// After dismissing, the range goes to the listener that isOrg selects, the same
				// routing the presets use.
				if (isOrg) {
					if (mDialogBottomItemStrIDsListener != null) {
						mDialogBottomItemStrIDsListener.onItemStrClick(
								selectedStr, orgName, beginDate, endDate, isOrg);
					}
				} else {
					if (mMemebersItemListener != null) {
						mMemebersItemListener
								.onItemClick(selectedMember, beginDate,
										endDate, isOrg);
					}
				}

				break;
			}

		}

	}

	private LinearLayout periodContentLinearLayout, orgContentLinearLayout, periodLinearLayout,
			orgLinearLayout;
	private Button cancelButton;
	private Button saveButton;
	private int year1, month1, day1;
	private int year2, month2, day2;

	/**
	 * Range strings reported with every choice. formatDate writes them as year-MM-dd, and
	 * updateDatePicker reads them back by splitting on '-'.
	 */
	private String beginDate;
	private String endDate;

	DatePicker beginDatePicker, endDatePicker;

	/**
	 * Org id reported in org mode; it is also handed to the adapters as the highlighted entry.
	 */
	private String selectedStr;
	private String orgName;

	/**
	 * Preset key. setItemOrgsListeners maps it to a radio button through setChecked.
	 */
	private String time_range = "date_thisM";
	private RadioGroup mRadioGroup;

	/**
	 * Gate for the radio listener: while it is false, checked-change events are ignored.
	 */
	private boolean org_Checked = true;

	/**
	 * Reloads the organisation list and restores the saved preset and selection. itemOrgs and
	 * tempOrgs receive the same entries, so an empty search shows the full list. org_Checked is
	 * lowered around setChecked so restoring the preset does not report and dismiss, then raised
	 * again so that user taps work.
	 */
	public void setItemOrgsListeners(String time_range, String selectedStr,
			String orgName, List<Orgs> itemOrgs,
			DialogBottomItemStrIDsListener dialogBottomItemListener) {
		show();

		mDialogBottomItemStrIDsListener = dialogBottomItemListener;
		itemStrs.clear();
		this.itemOrgs.clear();
		this.tempOrgs.clear();
		if (itemOrgs != null && itemOrgs.size() > 0) {
			this.itemOrgs.addAll(itemOrgs);
			this.tempOrgs.addAll(itemOrgs);
		}

		this.selectedStr = selectedStr;
		this.orgName = orgName;
		this.time_range = time_range;

		org_Checked = false;
		setChecked(this.time_range);
		org_Checked = true;
		mAdapter.setSelectStr(this.selectedStr);

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Restores a previous query state. When isFirst is false, only the two listeners are replaced
	 * and the dialog shown; lists, dates and page stay as they were. When it is true, orgs, scope
	 * and dates are reloaded. In member mode it also refills membersList (which must then be
	 * non-null), highlights memberId, opens the member tab and restores page so paging continues
	 * from there.
	 */
	public void setItemPerfListeners(List<Orgs> itemOrgs,
			DialogBottomItemStrIDsListener dialogBottomItemListener,
			boolean isFirst, List<Members> membersList,
			MembersItemListener mMemebersItemListener, String beginDate,
			String endDate, boolean isOrg, String orgId, String memberId,
			int page, boolean isDry) {
		show();

		mDialogBottomItemStrIDsListener = dialogBottomItemListener;
		this.mMemebersItemListener = mMemebersItemListener;
		Log.i("DialogAs", "---" + isFirst);
		this.isFirst = isFirst;

		if (isFirst) {

			itemStrs.clear();
			this.itemOrgs.clear();
			this.tempOrgs.clear();
			this.membersList.clear();
			if (itemOrgs != null && itemOrgs.size() > 0) {
				this.itemOrgs.addAll(itemOrgs);
				this.tempOrgs.addAll(itemOrgs);
			}

			selectedStr = orgId;
			mAdapter.setSelectStr(selectedStr);

			mAdapter.notifyDataSetChanged();

			orgId_memeber = orgId;
			this.isOrg = isOrg;
			this.isDry = isDry;
			this.beginDate = beginDate;
			this.endDate = endDate;
			Log.i("DialogAs", beginDate + "---------" + endDate);

			// A date for which Utils.isEmptyString is true leaves that picker and its int triple
			// unchanged.
			updateDatePicker(beginDatePicker, this.beginDate);
			updateDatePicker(endDatePicker, this.endDate);

			// Cleared so that opening the member tab below does not reload while membersList has
			// rows. An empty list still triggers a reload.
			isMemberFirst = false;
			if (!isOrg) {
				this.membersList.addAll(membersList);
				memberAdapter.setSelectStr(memberId);
				memberAdapter.notifyDataSetChanged();
				memberLinearLayout.performClick();
				this.page = page;
			}
			Log.i("DialogAs", "-----------------------"+this.membersList.size());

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

		@Override
		public void afterTextChanged(Editable s) {
			search();

		}
	};

	// 判断搜索结果
	private void search() {

		String result = searchEdit.getEditableText().toString().trim();
		Log.i("DialogResult", "result===" + result);

		// Does nothing when tempOrgs is empty. Otherwise it rebuilds itemOrgs: all orgs for a
		// blank query, or those whose markName or code contains the trimmed text as a
		// case-sensitive substring. For example, the query 12 keeps an org with code A123 and
		// drops one with code A21.
		if (tempOrgs != null && tempOrgs.size() > 0) {
			itemOrgs.clear();
			if (Utils.isEmpty(result)) {
				itemOrgs.addAll(tempOrgs);
				Log.i("DialogResult", "result1111===" + itemOrgs);
			} else {
				for (int i = 0; i < tempOrgs.size(); i++) {
					Orgs o = tempOrgs.get(i);
					if (o != null) {
						if ((o.getMarkName() != null && o.getMarkName()
								.contains(result))
								|| (o.getCode() != null && o.getCode()
										.contains(result))) {
							itemOrgs.add(o);
						}
					}

				}
			}
			mAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * time_range must be non-null. An unknown value leaves the current selection untouched.
	 * Checking a button other than the current one runs the listener set in initLayout, which
	 * returns at once while org_Checked is false and otherwise reports that preset range and
	 * dismisses the dialog. Re-checking the current button does
	 * nothing.
	 */
	private void setChecked(String time_range) {

		if (time_range.equals("date_thisY")) {
			mRadioGroup.check(R.id.results_btn_1);
		}

		if (time_range.equals("date_thisM")) {
			mRadioGroup.check(R.id.results_btn_2);
		}

		if (time_range.equals("date_lastM")) {
			mRadioGroup.check(R.id.results_btn_3);
		}

		if (time_range.equals("date_lastW")) {
			mRadioGroup.check(R.id.results_btn_4);
		}

		if (time_range.equals("date_yes")) {
			mRadioGroup.check(R.id.results_btn_5);
		}

		if (time_range.equals("date_tod")) {
			mRadioGroup.check(R.id.results_btn_6);
		}

	}

	private MembersItemListener mMemebersItemListener = null;
	private OrgsItemListener myOrgsItemListener = null;

	public interface OrgsItemListener {

		public void onItemClick(Orgs orgs);
	}

	public void setItemStrsAndListeners(OrgsItemListener orgsItemListener) {

		myOrgsItemListener = orgsItemListener;

	}

	/**
	 * Sets the member-mode listener without showing the dialog. setItemPerfListeners replaces it
	 * with its own argument.
	 */
	public void setMemeberItemStrsAndListeners(
			MembersItemListener membersItemListener) {

		mMemebersItemListener = membersItemListener;

	}

	/**
	 * Receives member-mode choices together with the range strings. Every call site passes isOrg
	 * while it is false.
	 */
	public interface MembersItemListener {

		public void onItemClick(Members member, String startDate,
				String endDate, boolean isOrg);
	}

	/**
	 * A new client is created for each request, and this field holds the latest one.
	 */
	private AsyncHttpClient client;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		// 刷新
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);

		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放开始刷新");

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新时间:" + label);

		onPullDownListView();

	}

	/**
	 * Pull-down reload: restarts at page 1 and marks the request as a replace. The mode is
	 * narrowed to PULL_FROM_START so a pull-up cannot start while it runs; onFinish restores BOTH.
	 */
	public void onPullDownListView() {
		Log.i("Down", "Down=====");
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		page = 1;
		isDown = true;
		isUp = false;
		queryMemberListFromServer();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		// 加载
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);

		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放开始加载");

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后加载时间:" + label);

		onPullUpListView();

	}

	/**
	 * Pull-up paging: advances page before the request. Each failure or empty-result path steps it
	 * back, so a page that did not load is requested again on the next pull.
	 */
	public void onPullUpListView() {

		mPullRefreshListView.setMode(Mode.BOTH);
		isUp = true;
		isDown = false;
		page++;
		queryMemberListFromServer();
		Log.i("UP", "UP=====");

	}

	/**
	 * Without a network, no request is sent: the refresh indicator is stopped and a pull-up's page
	 * increment is undone. The page > 1 guard keeps page from dropping below 1.
	 */
	private void queryMemberListFromServer() {
		if (!NetworkUtils.isNetwork(context)) {
			ToastUtils.show_net_prompt_new(context,
					context.getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			if (isUp && page > 1) {
				page--;
			}
			
		} else {

			// Sends the user values, the org scope and a 1-based page of 30 rows as form
			// parameters to ClientApi.getMembersOfOrg.
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(context));
			params.put("visitId", UserUtil.getVisitId(context));
			params.put("tenantId", UserUtil.getTenantId(context));
			params.put("deviceCode", UserUtil.getDeviceId(context));
			params.put("orgId", orgId_memeber);
			params.put("page", String.valueOf(page));// 页码.从1开始
			params.put("rows", "30");

			client = new AsyncHttpClient();
			client.post(ClientApi.getMembersOfOrg, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] arg2) {
							Log.i("hck", "onSuccess ");
							try {
								Log.i("", new String(arg2));

								// The body must be a JSON object with a rows field. A missing
								// field or malformed JSON throws, and the catch block below
								// handles it.
								JSONObject jsonObject = new JSONObject(
										new String(arg2));

								List<Members> result = null;
								if (jsonObject != null) {
									result = Members
											.constructStatuses(jsonObject
													.getString("rows"));
								}
								// A reload replaces the list and shows a toast when it comes back
								// empty, while a page load appends. For example, on page 3 an
								// empty rows result sets page back to 2, so the next pull-up asks
								// for page 3 again.
								if (isDown) {
									membersList.clear();
									if (result != null && result.size() > 0) {
										membersList.addAll(result);
									} else {
										ToastUtils.showMessage(context, "暂无数据！",
												Toast.LENGTH_SHORT);
									}
									memberAdapter.notifyDataSetChanged();
								}
								if (isUp) {
									if (result != null && result.size() > 0) {
										membersList.addAll(result);
										memberAdapter.notifyDataSetChanged();
									} else {
										if (page > 1) {
										page--;
										}
							
									}
								}

							} catch (Exception e) {
								// A parse error counts as a failed page, so a pull-up's increment
								// is undone.
								e.printStackTrace();
								if (isUp && page > 1) {
									page--;
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] arg2, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());

							// Same page rollback as the other failure paths, followed by an error
							// toast.
							if (isUp && page > 1) {
								page--;
							}

							mPullRefreshListView.onRefreshComplete();

							ToastUtils.showMessage(context, "无法获取数据，请重新刷新！",
									Toast.LENGTH_LONG);

						}

						@Override
						public void onFinish() {
							// Runs after both success and failure, so the indicator stops and both
							// pull directions are enabled again, undoing the PULL_FROM_START set
							// for reloads.
							mPullRefreshListView.onRefreshComplete();
							mPullRefreshListView.setMode(Mode.BOTH);
							Log.i("hck", "onFinish");

						}
					});
		}
	}

	/**
	 * Which kind of request is in flight. onSuccess reads these flags to decide whether to replace
	 * or append.
	 */
	private boolean isDown = false;
	private boolean isUp = false;

	/**
	 * 1-based page of the member list last requested.
	 */
	private int page = 1;

	public interface DialogBottomItemListener {
		public void onItemClick(int position);
	}

	/**
	 * Receives org-mode choices: org id, display name and range. Every call site passes isOrg
	 * while it is true.
	 */
	public interface DialogBottomItemStrIDsListener {
		public void onItemStrClick(String selectedStr, String orgName,
				String beginDate, String endDate, boolean isOrg);
	}

	/**
	 * Chooses which listener receives presets and the done button. It is set by the row taps and
	 * by setItemPerfListeners.
	 */
	private boolean isOrg = true;// 按机构查询
	private boolean isDry = true;

	/**
	 * Forces the member tab to reload the next time it opens. It is set when an org row changes
	 * the member scope.
	 */
	private boolean isMemberFirst = false;

	/**
	 * Builds year-MM-dd with the month and day zero-padded, and the month must already be 1-based.
	 * For month 4 and day 12 the result ends in -04-12, while the year is written as given.
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder sb = new StringBuilder();
		sb.append(year);
		sb.append("-");
		if (month < 10) {
			sb.append("0");
		}
		sb.append(month);
		sb.append("-");
		if (day < 10) {
			sb.append("0");
		}
		sb.append(day);

		return sb.toString();
	}

	/**
	 * Picks the radio button for a begin/end pair by comparing both strings with the DateUtil
	 * presets in order; the first match wins, and results_btn_7 is checked when none matches.
	 * org_Checked is set to false first and is not reset here, so the radio listener ignores this
	 * check and any later one until something sets it back to true.
	 */
	private void setDateChecked(String beginDate2, String endDate2) {

		org_Checked = false;

		Log.i("DialogAs", "beginDate==" + beginDate2 + "----endDate=="
				+ endDate2);
		if (beginDate2.equals(DateUtil.getFormatDate(DateUtil
				.getCurrentYearStartTime()))
				&& endDate2.equals(DateUtil.getFormatDate(DateUtil
						.getCurrentYearEndTime()))) {
			// 本年
			mRadioGroup.check(R.id.results_btn_1);
		} else if (beginDate2.equals(DateUtil.getLastWeekMonday(new Date()))
				&& endDate2.equals(DateUtil.getLastWeekSunday(new Date()))) {
			// 上周
			mRadioGroup.check(R.id.results_btn_2);
		} else if (beginDate2
				.equals(DateUtil.getFirstDayOfPreviousMonth())
				&& endDate2.equals(DateUtil.getLastDayOfPreviousMonth())) {
			// 上月
			mRadioGroup.check(R.id.results_btn_3);
		} else if (beginDate2.equals(DateUtil.getFirstDayOfCMonth())
				&& endDate2.equals(DateUtil.getLastDayOfCMonth())) {
			// 本月
			mRadioGroup.check(R.id.results_btn_4);
		} else if (beginDate2.equals(DateUtil.getLastDay())
				&& endDate2.equals(DateUtil.getLastDay())) {
			// 昨日
			mRadioGroup.check(R.id.results_btn_5);
		} else if (beginDate2.equals(DateUtil.getFormatDate(new Date()))
				&& endDate2.equals(DateUtil.getFormatDate(new Date()))) {
			// 今日
			mRadioGroup.check(R.id.results_btn_6);
		} else {
			mRadioGroup.check(R.id.results_btn_7);
		}

	}

	/**
	 * Turns a dash-separated year-month-day string into a picker update, converting the 1-based
	 * month to the picker's 0-based one: -11-30 gives month 10, day 30. Input with fewer than
	 * three parts, or with a non-numeric part, throws.
	 */
	private void updateDatePicker(DatePicker datePicker, String date) {
		if (!Utils.isEmptyString(date)) {
			String[] temp = date.split("-");
			int year = Integer.parseInt(temp[0]);
			int month = Integer.parseInt(temp[1]) - 1;
			int day = Integer.parseInt(temp[2]);
			datePicker.updateDate(year, month, day);
		}
	}

}
