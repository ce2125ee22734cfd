/*
 * Shows customer performance split by category as rows of type, count and, in the business view, a
 * percentage, fetched over HTTP for either an organization or one staff member. The fragment
 * arguments supply the starting dates, org, staff, lists and flags. onActivityCreated then selects
 * the first radio button, and its listener picks the query according to isOrg. The title-bar
 * button opens a picker dialog, loading the org list first when none is cached; its callbacks and
 * the public setRefStruc methods overwrite the shared query fields, cancel pending requests and
 * query again. Both queries end in completeTask, which rebuilds the row container from mList.
 */
package com.garletro.client.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.dialog.DialogAs;
import com.garletro.client.domain.CashPerfStruAnalysis;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.activity.CustomePerfActivity;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ProgressUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * The class needs a lint suppression because it offers a constructor with parameters. Android
 * recreates fragments through the no-argument constructor, so whatever the other constructor sets
 * is absent after recreation.
 */
@SuppressLint("ValidFragment")
public class CustomeClassifyFragment extends BaseFragment {
	private static final String TAG = "CustomeClassifyFragment";
	private Context mContext;
	/**
	 * Set only by the activity-taking constructor, so it stays null when the platform recreates
	 * the fragment.
	 */
	private CustomePerfActivity mCustomePerfActivity;
	/**
	 * Taken from the host activity either in the constructor or, as a fallback, in onCreateView.
	 */
	private TitleBar mTitleBar;
	/**
	 * Query state shared by both structure requests and overwritten by the dialog callbacks and
	 * the setRefStruc methods. A null or empty value is left out of the request parameters.
	 */
	private String beginDate, endDate, orgId, orgName, time_range,
			customerCount, staffName, staffId;
	private LayoutInflater inflate;
	private LinearLayout mLinearLayout;
	/**
	 * client runs the structure queries and client1 runs the org-list query. Both are cancelled
	 * before each new structure query and in onDestroy.
	 */
	private AsyncHttpClient client, client1;
	/**
	 * Either "business" or "itemType", switched by the radio group and sent as queryContent. It
	 * also decides whether the percent column is visible.
	 */
	private String queryContent = "business";
	private RadioGroup classifyGroup;
	/**
	 * Read by completeTask and replaced by each response that parses.
	 */
	private List<CashPerfStruAnalysis> mList;
	private int paramPage;
	/**
	 * isOrg chooses the org query over the staff query and decides which name the subtitle shows.
	 * isDry and paramPage are only passed on to the dialog.
	 */
	private boolean isOrg, isDry;
	/**
	 * Cached lists handed to the picker dialog. When orgsList is non-empty, the title button opens
	 * the dialog without fetching.
	 */
	private List<Orgs> orgsList;
	private List<Members> membersList;

	/**
	 * Created on first use and reused on later openings.
	 */
	private DialogAs mDialogMoreMenu = null;

	@SuppressLint("ValidFragment")
	public CustomeClassifyFragment(CustomePerfActivity mCustomePerfActivity) {
		this.mCustomePerfActivity = mCustomePerfActivity;
		mTitleBar = this.mCustomePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	/**
	 * The platform uses this constructor on recreation; mTitleBar is then filled from
	 * getActivity() in onCreateView instead.
	 */
	public CustomeClassifyFragment() {

	}

	/**
	 * Does not set arguments, so the caller has to call setArguments before the fragment is shown,
	 * because onCreateView reads getArguments() without a null check.
	 */
	public static CustomeClassifyFragment newInstance(
			CustomePerfActivity mCustomePerfActivity) {
		return new CustomeClassifyFragment(
				mCustomePerfActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		View v = inflater.inflate(R.layout.custome_classify_piegraph,
				container, false);
		// This inflater is kept for addTextView, which inflates rows later from the response
		// callbacks.
		this.inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (LinearLayout) v
				.findViewById(R.id.linear_custome_perf_classify);
		Bundle bundle = getArguments();

		// Each string is copied only when non-empty, so a missing key leaves the field null and
		// the request then omits that parameter.
		if (!Utils.isEmpty(bundle.getString("beginDate"))) {
			beginDate = bundle.getString("beginDate");
		}
		if (!Utils.isEmpty(bundle.getString("endDate"))) {
			endDate = bundle.getString("endDate");
		}

		if (!Utils.isEmpty(bundle.getString("orgId"))) {
			orgId = bundle.getString("orgId");
		}
		if (!Utils.isEmpty(bundle.getString("orgName"))) {
			orgName = bundle.getString("orgName");
		}
		if (!Utils.isEmpty(bundle.getString("time_range"))) {
			time_range = bundle.getString("time_range");
		}
		if (!Utils.isEmpty(bundle.getString("customerCount"))) {
			customerCount = bundle.getString("customerCount");
		}
		// Missing keys yield false, false and 0 from the Bundle defaults.
		isOrg = bundle.getBoolean("isOrg");
		isDry = bundle.getBoolean("isDry");
		paramPage = bundle.getInt("paramPage");
		if (!Utils.isEmpty(bundle.getString("staffId"))) {
			staffId = bundle.getString("staffId");
		}
		if (!Utils.isEmpty(bundle.getString("staffName"))) {
			staffName = bundle.getString("staffName");
		}
		Log.i(TAG, "ORGID==" + orgId + "--" + staffName + "---" + orgName
				+ time_range + "---" + isOrg + "---" + isDry + "---" + paramPage);
		classifyGroup = (RadioGroup) v
				.findViewById(R.id.custome_perf_classify_group);

		// Copies into fresh lists so that queryOrg's clear and addAll change this fragment's lists
		// and not the lists stored in the arguments.
		orgsList = new LinkedList<Orgs>();
		membersList = new LinkedList<Members>();
		List<Orgs> paramOrgsList = (List<Orgs>) bundle
				.getSerializable("orgsList");
		List<Members> paramMembersList = (List<Members>) bundle
				.getSerializable("membersList");
		if (paramOrgsList != null && paramOrgsList.size() > 0) {
			orgsList.addAll(paramOrgsList);
		}

		if (paramMembersList != null && paramMembersList.size() > 0) {
			membersList.addAll(paramMembersList);
		}
		Log.i(TAG, "orgsList==" + orgsList.size() + "-------"
				+ membersList.size());

		// Fallback for the no-argument constructor path, where the title bar was never fetched.
		if (mTitleBar == null && getActivity() instanceof CustomePerfActivity) {
			mTitleBar = ((CustomePerfActivity) getActivity()).getTitleBar();
		}
		// In org mode the subtitle shows the org name in brackets, otherwise the staff name; an
		// empty name leaves the subtitle as it was.
		if (isOrg) {
			if (!Utils.isEmpty(orgName)) {
				mTitleBar.setTopTitleSub("[" + orgName + "]");
			}

		} else {
			if (!Utils.isEmpty(staffName)) {
				mTitleBar.setTopTitleSub("[" + staffName + "]");
			}
		}

		return v;
	}

	/**
	 * Org-mode query. It sends the logged-in user's own staffId from UserUtil, the selected orgId,
	 * the dates and queryContent to getPerfStru, always with performanceType set to customerNum.
	 */
	private void queryCounts() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection),
					Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(getActivity()));
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			params.put("performanceType", "customerNum");
			if (!Utils.isEmpty(beginDate)) {
				params.put("beginDate", beginDate);
			}
			if (!Utils.isEmpty(endDate)) {
				params.put("endDate", endDate);
			}
			if (!Utils.isEmpty(orgId)) {

				params.put("orgId", orgId);
			}
			params.put("queryContent", queryContent);
			// Each call creates a new client; 150 * 1000 ms is a 150-second timeout.
			client = new AsyncHttpClient();
			client.setTimeout(150 * 1000);

			// The progress dialog appears in onStart and is dismissed in onFinish as well as on
			// the success and failure paths.
			client.get(mContext, ClientApi.getPerfStru, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil
									.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressUtil.dismiss();
							Log.i(TAG, "onFinish");
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e(TAG, " onFailure" + error.toString());
							ProgressUtil.dismiss();
							// A connection timeout gets its own retry message. Any other failure,
							// including an HTTP error status, gets the generic no-data retry
							// message.
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext,
										"网络超时，请重新刷新！", Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "onSuccess " + new String(responseBody));
							JSONObject json;
							try {
								json = new JSONObject(new String(responseBody));
								// mList is filled only when state is true and resultList is
								// present; otherwise completeTask shows no rows.
								mList = null;
								if (json != null && !json.isNull("state")) {
									if (json.getBoolean("state")) {
										if (!json.isNull("resultList")) {
											mList = CashPerfStruAnalysis
													.constructStatuses(json
															.getString("resultList"));

										}
									}
								}
								ProgressUtil.dismiss();
								completeTask();
							} catch (Exception e) {
								// Reached on invalid JSON or a failed row parse. The old rows are
								// removed and a retry toast is shown.
								e.printStackTrace();
								ProgressDialogUtil.dismiss();
								mLinearLayout.removeAllViews();
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}
					});
		}

	}

	/**
	 * Clears the container, then adds one row per non-null entry in list order. For example, three
	 * entries with a null one in the middle give two rows. A null or empty mList leaves the
	 * container empty and shows a no-data toast.
	 */
	private void completeTask() {
		mLinearLayout.removeAllViews();
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {

				if (mList.get(i) != null) {
					addTextView(mList.get(i), i);
				}
			}
		} else {
			ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewsValue();
		initViewEvents();
	}

	private void initViewEvents() {

	}

	private boolean isFirstD = true;

	private void initViewsValue() {
		mList = new ArrayList<CashPerfStruAnalysis>();
		// The listener is attached before check(). When check() changes the selection, the first
		// query runs through the same path as a user tap.
		classifyGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Reads the group's checked id rather than using checkedId. Any other id
						// leaves queryContent unchanged and sends no query.
						int index = group.getCheckedRadioButtonId();

						if (index == R.id.custome_per_classify_1) {
							queryContent = "business";
							setInitParams();
						}

						if (index == R.id.custome_per_classify_2) {
							queryContent = "itemType";
							setInitParams();
						}
					}
				});

		classifyGroup.check(R.id.custome_per_classify_1);
	}

	/**
	 * Cancels both clients' pending requests first, so a late answer to an older query cannot
	 * overwrite the rows of the new one. It then picks the org or staff query by isOrg.
	 */
	private void setInitParams() {
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		if (isOrg) {
			queryCounts();
		} else {
			queryStrucByStaffId();
		}

	}

	/**
	 * Builds one row: bill type in the first text view, bill count in the second, and the percent
	 * with a "%" suffix in the third, so "35" is shown as "35%". An empty value keeps the layout's
	 * default text, and the percent view is hidden unless queryContent is "business".
	 */
	private void addTextView(CashPerfStruAnalysis cashPerf, int index) {
		// Inflated with no parent; the row is attached only by addView below.
		View view = inflate.inflate(R.layout.client_consume_history_item, null);
		TextView typeText = (TextView) view.findViewById(R.id.client_consume_time);
		TextView valueText = (TextView) view
				.findViewById(R.id.client_consume_itmes);

		TextView percentText = (TextView) view
				.findViewById(R.id.client_consume_moneys);
		ImageView imgView = (ImageView) view.findViewById(R.id.cash_perf_image);

		if (queryContent.equals("business")) {
			percentText.setVisibility(View.VISIBLE);
		} else {
			percentText.setVisibility(View.GONE);
		}

		if (cashPerf != null) {
			if (!Utils.isEmpty(cashPerf.getBillType())) {
				typeText.setText(cashPerf.getBillType());
			}
			if (!Utils.isEmpty(cashPerf.getBillNum())) {
				valueText.setText(cashPerf.getBillNum());
			}

			if (!Utils.isEmpty(cashPerf.getPercent())) {
				percentText.setText(cashPerf.getPercent() + "%");
			}

		}

		mLinearLayout.addView(view);

	}

	@Override
	public void onDestroy() {
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {

		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAs(getActivity(),
					R.style.dialog_transparent);
			isFirstD = true;
		} else {
			isFirstD = false;
		}

		mDialogMoreMenu.setItemPerfListeners(orgsList,
				new DialogAs.DialogBottomItemStrIDsListener() {

					@Override
					public void onItemStrClick(String orgId1, String orgName1,
							String beginDate1, String endDate1, boolean isOrg1) {
						orgId = orgId1;
						orgName = orgName1;
						beginDate = beginDate1;
						endDate = endDate1;
						isOrg = isOrg1;
						Log.i(TAG, "==" + orgId + "--" + orgName
								+ "--beginDate==" + beginDate + "----endDate=="
								+ endDate + "------" + isOrg);
						if (!Utils.isEmpty(orgName)) {

							if (mTitleBar != null) {
								mTitleBar.setTopTitleSub("[" + orgName + "]");
							}
						}
						if (client != null) {
							client.cancelRequests(mContext, true);
						}
						if (client1 != null) {
							client1.cancelRequests(mContext, true);
						}
						if (isOrg) {
							queryCounts();
						} else {
							queryStrucByStaffId();
						}
					}
				}, isFirstD, membersList, new DialogAs.MembersItemListener() {

					@Override
					public void onItemClick(Members member, String beginDate1,
							String endDate1, boolean isOrg1) {
						beginDate = beginDate1;
						endDate = endDate1;
						Log.i(TAG, "beginDate==" + beginDate + "---endDate---"
								+ endDate);
						isOrg = isOrg1;
						// A null member keeps the previous staffId, so the query repeats for the
						// last staff member with the new dates.
						if (member != null) {
							if (!Utils.isEmpty(member.getName())) {
								if (mTitleBar != null) {
									mTitleBar
											.setTopTitleSub("[" + member.getName()
													+ "]");
								}
							}
							staffId = member.getStaffId();
						}
						if (client != null) {
							client.cancelRequests(mContext, true);
						}
						if (client1 != null) {
							client1.cancelRequests(mContext, true);
						}
						queryStrucByStaffId();
					}
				}, beginDate, endDate, isOrg, orgId, staffId, paramPage, isDry);

	}

	/**
	 * Loads the org list from getOrgs, with no staffId and no dates. A non-empty result replaces
	 * orgsList and opens the picker, so later title-button taps use the cached list.
	 */
	private void queryOrg() {
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),
					getString(R.string.no_connection));
		} else {

			RequestParams params = new RequestParams();

			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			Log.i(TAG, "--" + UserUtil.getUserId(getActivity()) + "=--"
					+ UserUtil.getVisitId(getActivity()) + "--"
					+ UserUtil.getTenantId(getActivity()) + "--");
			client1 = new AsyncHttpClient();
			client1.get(mContext, ClientApi.getOrgs, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil
									.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressUtil.dismiss();
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							ProgressUtil.dismiss();
							ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess " + new String(responseBody));

							try {
								// An empty body does nothing: no toast is shown and the dialog
								// stays closed.
								if (!Utils.isEmpty(new String(responseBody))) {
									List<Orgs> orgs = Orgs
											.constructStatuses(new String(
													responseBody));

									// The list is cleared before the emptiness check, so an empty
									// result also drops a previously cached list.
									orgsList.clear();
									if (orgs != null && orgs.size() != 0) {
										orgsList.addAll(orgs);
										showMoreMenuDialog();
									} else {
										ToastUtils.showMessage(getActivity(),
												"暂无数据！", Toast.LENGTH_LONG);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(getActivity(),
										"暂无数据！", Toast.LENGTH_LONG);
							}

						}
					});
		}

	}

	/**
	 * Called by the host to set up the title bar: right button state 1, the create icon, and a
	 * click that opens the picker, fetching orgs first when the cache is empty. It also resets the
	 * subtitle for the current mode.
	 */
	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(1);
			mTitleBar
					.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, "SaleStrucFragment=============");

					// A cached list with at least one org opens the dialog directly; otherwise the
					// org list is fetched first.
					if (orgsList != null && orgsList.size() >= 1) {
						showMoreMenuDialog();
					} else {
						queryOrg();
					}

				}
			});

			Log.i(TAG, "orgName==" + orgName + "--" + staffName + "----" + isOrg);
			if (isOrg) {
				if (!Utils.isEmpty(orgName)) {

					mTitleBar.setTopTitleSub("[" + orgName + "]");

				}

			} else {
				if (!Utils.isEmpty(staffName)) {
					mTitleBar.setTopTitleSub("[" + staffName + "]");
				}
			}
		}

	}

	/**
	 * Maps each time_range key to a begin and end date from DateUtil. For "date_tod" both are
	 * today's date passed through getFormatDate, and for "date_yes" both are the same getLastDay
	 * value. Each key is tested on its own, an unknown key leaves both dates unchanged, and
	 * time_range must be non-null.
	 */
	private void setStrucDate() {
		if (time_range.equals("date_yes")) {
			beginDate = DateUtil.getLastDay();
			endDate = DateUtil.getLastDay();
		}

		if (time_range.equals("date_lastW")) {
			beginDate = DateUtil.getLastWeekMonday(new Date());
			endDate = DateUtil.getLastWeekSunday(new Date());
		}

		if (time_range.equals("date_lastM")) {
			beginDate = DateUtil.getFirstDayOfPreviousMonth();
			endDate = DateUtil.getLastDayOfPreviousMonth();
		}

		if (time_range.equals("date_thisM")) {
			beginDate = DateUtil.getFirstDayOfCMonth();
			endDate = DateUtil.getLastDayOfCMonth();
		}

		if (time_range.equals("date_thisY")) {
			beginDate = DateUtil
					.getFormatDate(DateUtil.getCurrentYearStartTime());
			endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
		}

		if (time_range.equals("date_tod")) {

			beginDate = DateUtil.getFormatDate(new Date());

			endDate = DateUtil.getFormatDate(new Date());
		}

	}

	/**
	 * Staff-mode query. It sends the same parameters as queryCounts minus orgId, but staffId comes
	 * from the selected-member field rather than UserUtil and is omitted when empty. Results come
	 * from getStaffPerfStru.
	 */
	private void queryStrucByStaffId() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection),
					Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			params.put("performanceType", "customerNum");
			if (!Utils.isEmpty(beginDate)) {
				params.put("beginDate", beginDate);
			}
			if (!Utils.isEmpty(endDate)) {
				params.put("endDate", endDate);
			}

			if (!Utils.isEmpty(staffId)) {

				params.put("staffId", staffId);
			}
			params.put("queryContent", queryContent);
			client = new AsyncHttpClient();
			client.setTimeout(150 * 1000);
			client.get(mContext, ClientApi.getStaffPerfStru, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil
									.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressUtil.dismiss();
							Log.i(TAG, "onFinish");
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e(TAG, " onFailure" + error.toString());
							ProgressUtil.dismiss();
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext,
										"网络超时，请重新刷新！", Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "onSuccess " + new String(responseBody));
							JSONObject json;
							try {
								// Same rule as the org query: a false or missing state shows no
								// rows, and a parse error skips completeTask entirely.
								json = new JSONObject(new String(responseBody));
								mList = null;
								if (json != null && !json.isNull("state")) {
									if (json.getBoolean("state")) {
										if (!json.isNull("resultList")) {
											mList = CashPerfStruAnalysis
													.constructStatuses(json
															.getString("resultList"));

										}
									}
								}
								ProgressUtil.dismiss();
								completeTask();
							} catch (Exception e) {
								e.printStackTrace();
								ProgressDialogUtil.dismiss();
								mLinearLayout.removeAllViews();
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}
					});
		}

	}

	/**
	 * Public re-query hook for the host. It applies an org selection like the dialog's org
	 * callback but leaves the subtitle untouched, cancels both clients and queries by the new
	 * isOrg.
	 */
	public void setRefStruc(String orgId1, String orgName1, String beginDate1,
			String endDate1, boolean isOrg1) {

		orgId = orgId1;
		orgName = orgName1;
		beginDate = beginDate1;
		endDate = endDate1;
		isOrg = isOrg1;
		Log.i(TAG, "==" + orgId + "--" + orgName + "--beginDate==" + beginDate
				+ "----endDate==" + endDate + "------" + isOrg);

		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		if (isOrg) {

			queryCounts();
		} else {
			queryStrucByStaffId();
		}

	}

	/**
	 * Applies a member selection from the host. It takes the dates and mode, and the staffId only
	 * for a non-null member, keeping the previous one otherwise. It then always runs the staff
	 * query without updating the subtitle.
	 */
	public void setRefStruc1(Members member, String beginDate1, String endDate1,
			boolean isOrg1) {
		beginDate = beginDate1;
		endDate = endDate1;
		Log.i(TAG, "beginDate==" + beginDate + "---endDate---" + endDate);
		isOrg = isOrg1;
		if (member != null) {
			staffId = member.getStaffId();
		}
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}

		queryStrucByStaffId();
	}

}
