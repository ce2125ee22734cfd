/*
 * A dialog that lists organisations and date-range choices and reports the user's pick through
 * DialogEstimateItemListener as an org id plus a start and end date. Organisations come from
 * ClientApi.getOrgs in pages of 30, driven by pull-down (reload page 1) and pull-up (append the
 * next page), with isOrgDown, isOrgUp and orgPage carrying the mode into the shared response
 * handler. Two lists stay in step: itemOrgs is what the adapter shows, and tempOrgs keeps
 * everything loaded so far so that typing in the search box can rebuild itemOrgs from it. The
 * public setters call show() first because the views and lists are only created in onCreate via
 * initView. Picking a row or a date option dismisses the dialog and reports the current orgId,
 * startDate and endDate together.
 */
package com.garletro.client.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.adapter.DialogBottomAdapter;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 右侧弹出的筛选对话框：机构列表（支持搜索、上下拉刷新）与时间范围选择
 */
public class DialogEstimate extends WMBaseDialog implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final String TAG = "DialogEstimate";

	/** 部门是否下拉刷新 */
	private boolean isOrgDown = false;
	/** 部门是否上拉刷新 */
	private boolean isOrgUp = false;

	/**
	 * Starts at 1 and is reset to 1 by every pull-down; rollbacks only happen while it is above 1,
	 * so the decrements never take it below 1.
	 */
	private int orgPage = 1; // 部门参数page

	private TextView btn1, btn2, btn3, btn4;
	private DialogBottomItemListener mDialogBottomItemListener = null;
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	private DialogRightItemListener mDialogRightItemListener = null;

	private PullToRefreshListView orgListView;
	/**
	 * Passed to the adapter as its data in initView, so paging and filtering must change this same
	 * list in place and then notify the adapter; tempOrgs is the unfiltered copy that search()
	 * reads from.
	 */
	private List<Orgs> itemOrgs; // 部门
	private List<Orgs> tempOrgs; // 部门

	private LinearLayout headerLayout;
	private RelativeLayout mRelativeLayout, emptyClickLayout;

	private DialogEstimateItemListener mDialogEstimateItemListener = null;
	private EditText searchEdit;
	private Button mButton, mLeftBtn;
	private DialogBottomAdapter mAdapter; // 对应的是机构适配器
	/**
	 * Filled by the two resource-id setters, where itemStrs gets the text of itemStrIds at the
	 * same index.
	 */
	private List<String> itemStrs;
	private List<Integer> itemStrIds;

	private String keyword = "";

	public int seletnum = 0;

	/**
	 * The confirm button reports the current selection; the header and the empty area only close
	 * the dialog; each left/right pair of time or group rows switches between rightTimeLayout and
	 * resultEmptyLayout, and both pairs behave the same.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			dismiss();
			break;
		case R.id.ti_id:
			dismiss();
			// orgId stays null until a list row is tapped, because setItemOrgsListeners hands its
			// orgId only to the adapter and never stores it in this field.
			mDialogEstimateItemListener.onItemRightStrClick(orgId, startDate, endDate);
			break;
		case R.id.empty_click:
			dismiss();
			break;
		case R.id.dialog_estimate_header:
			dismiss();
			break;
		case R.id.time_linear_left:
			rightTimeLayout.setVisibility(View.VISIBLE);
			resultEmptyLayout.setVisibility(View.GONE);
			break;
		case R.id.time_linear_right:
			resultEmptyLayout.setVisibility(View.VISIBLE);
			rightTimeLayout.setVisibility(View.GONE);
			break;
		case R.id.group_linear_left:
			rightTimeLayout.setVisibility(View.VISIBLE);
			resultEmptyLayout.setVisibility(View.GONE);
			break;
		case R.id.group_linear_right:
			resultEmptyLayout.setVisibility(View.VISIBLE);
			rightTimeLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Replaced by a new client on every queryOrg call.
	 */
	private AsyncHttpClient client;

	public DialogEstimate(Context context) {
		super(context);
	}

	public DialogEstimate(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * message and title are accepted but not stored or shown.
	 */
	public DialogEstimate(Context context, String message, String title) {
		super(context);
	}

	public DialogEstimate(Context context, int mTheme) {
		super(context, mTheme);
	}

	@SuppressLint("NewApi")
	public void initView() {
		headerLayout = (LinearLayout) findViewById(R.id.dialog_estimate_header);
		emptyClickLayout = (RelativeLayout) findViewById(R.id.empty_click);
		emptyClickLayout.setOnClickListener(this);
		headerLayout.setOnClickListener(this);

		mButton = (Button) findViewById(R.id.ti_id);
		mButton.setOnClickListener(this);

		timeLeftLayout = (LinearLayout) findViewById(R.id.time_linear_left);
		timeRightLayout = (LinearLayout) findViewById(R.id.time_linear_right);
		groupLeftLayout = (LinearLayout) findViewById(R.id.group_linear_left);
		groupRightLayout = (LinearLayout) findViewById(R.id.group_linear_right);
		rightTimeLayout = (LinearLayout) findViewById(R.id.right_time_linear);
		resultEmptyLayout = (LinearLayout) findViewById(R.id.result_left_empty);

		timeLeftLayout.setOnClickListener(this);
		timeRightLayout.setOnClickListener(this);
		groupLeftLayout.setOnClickListener(this);
		groupRightLayout.setOnClickListener(this);

		searchEdit = (EditText) findViewById(R.id.result_search_edit);
		orgListView = (PullToRefreshListView) findViewById(R.id.dialog_lv);

		itemStrs = new ArrayList<String>();
		itemStrIds = new ArrayList<Integer>();
		itemOrgs = new ArrayList<Orgs>();
		tempOrgs = new ArrayList<Orgs>();

		// BOTH lets the user pull from either end, and because this dialog is registered as an
		// OnRefreshListener2 each direction reaches its own callback below.
		orgListView.setMode(Mode.BOTH);
		orgListView.setOnRefreshListener(this);
		mAdapter = new DialogBottomAdapter(mContext, itemOrgs);
		orgListView.setAdapter(mAdapter);
		orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DialogEstimate.this.dismiss();
				if (null != mDialogEstimateItemListener) {
					// The tapped organisation's id is saved in the field, so a date option chosen
					// later sends it again; the dialog is dismissed even when no listener is set.
					orgId = itemOrgs.get(position).getId();
					mDialogEstimateItemListener.onItemRightStrClick(orgId, startDate, endDate);
				}
			}
		});
		searchEdit.addTextChangedListener(mTextWatcher);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup_1);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each option overwrites startDate and endDate, closes the dialog and reports the
				// new range with the current orgId; with no listener set, the dates are left
				// unchanged. For example, zu_4 gives the first to last day of the current month,
				// and comment_thisWeek_btn gives this week's Monday to Sunday.
				int rId = group.getCheckedRadioButtonId();
				if (rId == R.id.zu_1) {
					if (null != mDialogEstimateItemListener) {
						startDate = DateUtil.getDate(DateUtil.DATE_FORMAT, DateUtil.getCurrentYearStartTime());
						endDate = DateUtil.getDate(DateUtil.DATE_FORMAT, DateUtil.getCurrentYearEndTime());
						dismiss();
						mDialogEstimateItemListener.onItemRightStrClick(orgId, startDate, endDate);
					}
				}
				if (rId == R.id.zu_2) {
					if (null != mDialogEstimateItemListener) {
						dismiss();
						startDate = DateUtil.getDate(DateUtil.DATE_FORMAT, DateUtil.getCurrentQuarterStartTime());
						endDate = DateUtil.getDate(DateUtil.DATE_FORMAT, DateUtil.getCurrentQuarterEndTime());
						mDialogEstimateItemListener.onItemRightStrClick(orgId, startDate, endDate);
					}
				}
				if (rId == R.id.zu_3) {
					if (null != mDialogEstimateItemListener) {
						dismiss();
						startDate = DateUtil.getFirstDayOfPreviousMonth();
						endDate = DateUtil.getLastDayOfPreviousMonth();
						mDialogEstimateItemListener.onItemRightStrClick(orgId, startDate, endDate);
					}
				}
				if (rId == R.id.zu_4) {
					if (null != mDialogEstimateItemListener) {
						dismiss();
						startDate = DateUtil.getFirstDayOfCMonth();
						endDate = DateUtil.getLastDayOfCMonth();
						mDialogEstimateItemListener.onItemRightStrClick(orgId, startDate, endDate);
					}
				}

				if (rId == R.id.comment_lastWeek_btn) {
					if (null != mDialogEstimateItemListener) {
						dismiss();
						startDate = DateUtil.getLastWeekMonday(new Date());
						endDate = DateUtil.getLastWeekSunday(new Date());
						mDialogEstimateItemListener.onItemRightStrClick(orgId, startDate, endDate);
					}
				}
				if (rId == R.id.comment_thisWeek_btn) {
					if (null != mDialogEstimateItemListener) {
						dismiss();
						startDate = DateUtil.getThisWeekMonday(new Date());
						endDate = DateUtil.getThisWeekSunday(new Date());
						mDialogEstimateItemListener.onItemRightStrClick(orgId, startDate, endDate);
					}
				}
			}
		});
	}

	/**
	 * The default range is the current year, set when the object is built, so confirming without
	 * picking a date option reports the whole year.
	 */
	private String startDate = DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
	private String endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());

	/**
	 * Refilters on every edit, including one that empties the box, which restores the full list.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			search();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_estimate);

		// Clearing this flag lets the soft keyboard open for the search field inside the dialog
		// window.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		setWindowAnimations(R.style.dialog_right);
		initView();
	}

	/**
	 * show() comes first so that onCreate has created itemStrs before it is cleared; a null or
	 * empty list leaves it empty.
	 */
	public void initItems(List<String> data_, DialogBottomItemListener l) {
		show();
		mDialogBottomItemListener = l;
		itemStrs.clear();

		if (null != data_ && data_.size() > 0) {
			itemStrs.addAll(data_);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Each resource id is turned into its string in order. For example, ids [a, b] give itemStrs
	 * [getString(a), getString(b)], and null data leaves both lists empty.
	 */
	public void setItemStrsAndListeners(List<Integer> data, DialogBottomItemStrIDsListener l) {
		show();
		mDialogBottomItemStrIDsListener = l;
		itemStrs.clear();
		itemStrIds.clear();

		if (null != data && data.size() > 0) {
			itemStrIds.addAll(data);
		}
		for (Integer i : itemStrIds) {
			itemStrs.add(mContext.getString(i));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Same steps as setItemStrsAndListeners.
	 */
	public void setItemListeners(List<Integer> data, DialogBottomItemStrIDsListener l) {
		show();
		mDialogBottomItemStrIDsListener = l;
		itemStrs.clear();
		itemStrIds.clear();

		if (null != data && data.size() > 0) {
			itemStrIds.addAll(data);
		}
		for (Integer i : itemStrIds) {
			itemStrs.add(mContext.getString(i));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Only shows the dialog and stores the two-argument listener; no list is changed.
	 */
	public void setItemsListeners(DialogRightItemListener l) {
		show();
		mDialogRightItemListener = l;
	}

	/**
	 * Both lists get the same data, so search starts from the full set. The search box text is not
	 * cleared or applied again here, so the whole list shows until the next edit.
	 */
	public void setItemOrgsListeners(String orgId, List<Orgs> data, DialogEstimateItemListener l) {
		show();
		mDialogEstimateItemListener = l;
		itemStrs.clear();
		itemOrgs.clear();
		tempOrgs.clear();

		if (null != data && data.size() > 0) {
			itemOrgs.addAll(data);
			tempOrgs.addAll(data);
		}
		mAdapter.setSelectStr(orgId);
		mAdapter.notifyDataSetChanged();
	}

	public interface DialogBottomItemListener {
		void onItemClick(int which);
	}

	public interface DialogBottomItemStrIDsListener {
		void onItemStrClick(int stringID);
	}

	public interface DialogRightItemListener {
		void onItemRightStrClick(String startTime, String endTime);
	}

	public interface DialogEstimateItemListener {
		void onItemRightStrClick(String orgId,String startTime, String endTime);
	}

	/**
	 * Rebuilds itemOrgs from tempOrgs using a case-sensitive substring match on markName or code.
	 * For example, key "01" keeps an org whose code is "A010" and drops one with code "B200"
	 * unless its markName contains "01". When tempOrgs is empty, nothing changes.
	 */
	private void search() {
		String key = searchEdit.getEditableText().toString().trim();
		if (tempOrgs != null && tempOrgs.size() > 0) {
			itemOrgs.clear();
			if (Utils.isEmpty(key)) {
				itemOrgs.addAll(tempOrgs);
			} else {
				for (int i = 0; i < tempOrgs.size(); i++) {
					Orgs orgs = tempOrgs.get(i);
					if (orgs != null) {
						if ((orgs.getMarkName() != null && orgs.getMarkName().contains(key))
								|| (orgs.getCode() != null && orgs.getCode().contains(key))) {
							itemOrgs.add(orgs);
						}
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private LinearLayout timeLeftLayout, timeRightLayout, groupLeftLayout, groupRightLayout, rightTimeLayout,
			resultEmptyLayout;

	private String orgId;

	/**
	 * Requests page orgPage of up to 30 organisations for the current user, visit, tenant and
	 * device. The handler uses isOrgDown and isOrgUp to decide whether to replace or append.
	 */
	private void queryOrg() {

		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt_new(mContext, mContext.getResources().getString(R.string.no_connection));
			// Only a pull-up has moved the page forward, so only it is stepped back. For example,
			// a pull-up to page 2 while offline returns to 1, and the next pull-up asks for page 2
			// again.
			if (isOrgUp && orgPage > 1) {
				orgPage = orgPage - 1;
			}
			orgListView.setMode(Mode.BOTH);
			orgListView.onRefreshComplete();
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("page", orgPage);
			params.put("rows", "30");
			client = new AsyncHttpClient();

			client.get(ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					orgListView.setMode(Mode.BOTH);
					orgListView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					if (isOrgUp && orgPage > 1) {
						orgPage = orgPage - 1;
					}
					orgListView.setMode(Mode.BOTH);
					orgListView.onRefreshComplete();
					// A connect timeout gets its own message; every other failure is shown as
					// having no data.
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String response = new String(responseBody);
						Log.i("orgsList==", response);
						// An empty body leaves both lists as they were. An exception during parsing
						// is printed, steps a pull-up's page back and shows a notice.
						if (!Utils.isEmpty(response)) {
							List<Orgs> list = Orgs.constructStatuses(response);
							// A pull-down replaces both lists with page 1, so an empty result
							// clears what was shown. The search text is not reapplied, so itemOrgs
							// shows every loaded row.
							if (isOrgDown) {
								itemOrgs.clear();
								tempOrgs.clear();
								if (list != null && list.size() > 0) {
									itemOrgs.addAll(list);
									tempOrgs.addAll(list);
								}
							}
							// A pull-up appends to both lists. An empty page steps the number
							// back, so from page 3 it returns to 2 and the next pull-up asks for 3
							// again.
							if (isOrgUp) {
								if (list != null && list.size() > 0) {
									itemOrgs.addAll(list);
									tempOrgs.addAll(list);
								} else {
									if (orgPage > 1) {
										orgPage = orgPage - 1;
									}
								}
							}
							mAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (isOrgUp && orgPage > 1) {
							orgPage = orgPage - 1;
						}
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}
			});
		}
	}

	/**
	 * 该方法主要执行下拉刷新的操作
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sets the texts of the top loading layout only, which is the one a pull-down uses.
		orgListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				mContext.getResources().getString(R.string.refresh_loading_content));
		orgListView.getLoadingLayoutProxy(true, false).setPullLabel(
				mContext.getResources().getString(R.string.refresh_loading_content_down));
		orgListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				mContext.getResources().getString(R.string.refresh_loading_content_up));
		onPullDownListView();
	}

	//机构下拉刷新
	public void onPullDownListView() {
		// Limiting the mode to the start blocks a pull-up append while page 1 is reloading;
		// onFinish or the offline branch sets BOTH again.
		orgListView.setMode(Mode.PULL_FROM_START);
		// Returning to page 1 with isOrgDown set makes the response handler replace the lists
		// instead of appending.
		orgPage = 1;
		isOrgDown = true;
		isOrgUp = false;
		queryOrg();
	}

	/**
	 * 该方法主要执行上拉加载的操作
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Sets the texts of the bottom loading layout, which is the one a pull-up uses.
		orgListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				mContext.getResources().getString(R.string.refresh_loading_more_content));
		orgListView.getLoadingLayoutProxy(false, true).setPullLabel(
				mContext.getResources().getString(R.string.refresh_loading_more_content_down));
		orgListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				mContext.getResources().getString(R.string.refresh_loading_more_content_up));
		onPullUpListView();
	}

	//机构上拉加载
	public void onPullUpListView() {
		orgListView.setMode(Mode.BOTH);
		// These flags make the shared handler take the append branch and allow the page rollbacks.
		isOrgUp = true;
		isOrgDown = false;
		// The page number goes up before the request; a failed or empty page steps it back.
		orgPage = orgPage + 1;
		queryOrg();
	}
}
