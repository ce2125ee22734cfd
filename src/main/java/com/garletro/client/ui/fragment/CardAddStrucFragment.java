/*
 * Shows a pie chart and a legend of card-purchase performance, either for an organisation or for
 * one staff member. Arguments supply the starting filters (dates, org, staff, the lists for the
 * picker). A radio group, the title-bar picker dialog and the public setRefStruc methods all reset
 * those filters and start a query. Each query fetches JSON, fills mList, mPerfStruAnalysis and
 * mPerfStruAnalysis1, and calls completeTask. That method animates the six slices, and when the
 * animation ends its listener rebuilds the legend. client and client1 are cancelled before every
 * new query, so only the latest response reaches these shared fields.
 */
package com.garletro.client.ui.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.charting.PieGraph;
import com.garletro.client.charting.PieSlice;
import com.garletro.client.dialog.DialogAs;
import com.garletro.client.domain.CashPerfStruAnalysis;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.activity.CardAddPerfActivity;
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
 * 办卡业绩结构分析
 * 
 */
@SuppressLint("ValidFragment")
public class CardAddStrucFragment extends BaseFragment {

	private static final String TAG = "CardAddStrucFragment";
	private Context mContext;
	private PieGraph pieGraph;

	private LinearLayout mLinearLayout;
	private LayoutInflater inflate;
	private RadioGroup radioGroup;
	/**
	 * Either "money" or "quantity". It is sent as a request parameter and also picks whether
	 * getMoney or getBillNum feeds the slices and the legend.
	 */
	private String queryContent = "money";
	private AsyncHttpClient client;
	private String beginDate;
	private String endDate;
	private String orgId;
	/**
	 * Entries from the "resultList" key. The first five map to slices 0 to 4, and every non-null
	 * entry gets a legend row.
	 */
	private List<CashPerfStruAnalysis> mList;
	private CashPerfStruAnalysis mPerfStruAnalysis;// 其他类型
	private CashPerfStruAnalysis mPerfStruAnalysis1;// 总的
	private Resources resources;
	private List<Orgs> orgsList;
	private String orgName;
	private String time_range;

	/**
	 * Used only for the organisation list request. It is kept apart from client so both can be
	 * cancelled independently before a new query.
	 */
	private AsyncHttpClient client1;
	private DialogAs mDialogMoreMenu = null;
	/**
	 * True only on the call that first creates mDialogMoreMenu, and passed to DialogAs as is.
	 */
	private boolean isFirstD = true;
	private CardAddPerfActivity mCardAddPerfActivity;
	private TitleBar mTitleBar;
	private boolean isOrg;
	private List<Members> membersList;
	private String staffId;
	private boolean isDry;
	private String staffName;
	/**
	 * paramPage, isDry and staffId come from the arguments and are handed unchanged to the picker
	 * dialog.
	 */
	private int paramPage;

	public CardAddStrucFragment() {

	}

	@SuppressLint("ValidFragment")
	public CardAddStrucFragment(CardAddPerfActivity mActivity) {

		this.mCardAddPerfActivity = mActivity;
		// Reads the host's title bar at construction time, which is before any view exists.
		mTitleBar = mCardAddPerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);// 业绩分析菜单

	}

	public static CardAddStrucFragment newInstance(CardAddPerfActivity mCardAddPerfActivity) {

		return new CardAddStrucFragment(mCardAddPerfActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// The six slices are added in a fixed order: green_light, orange, blue, purple, red, cyan.
		// completeTask addresses them by index 0 to 5, and addTextView's colour choice for indexes
		// 0 to 4 matches the first five.
		View rootView = inflater.inflate(R.layout.card_add_struc_piegraph, container, false);
		resources = getResources();
		pieGraph = (PieGraph) rootView.findViewById(R.id.piegraph);

		PieSlice slice1 = new PieSlice();
		inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		slice1.setColor(resources.getColor(R.color.green_light));
		slice1.setSelectedColor(resources.getColor(R.color.transparent_orange));
		// Only the first two slices start at 1, so before any data arrives the pie shows two equal
		// halves.
		slice1.setValue(1);
		slice1.setTitle("first");
		pieGraph.addSlice(slice1);

		PieSlice slice2 = new PieSlice();
		slice2.setColor(resources.getColor(R.color.orange));
		slice2.setValue(1);
		pieGraph.addSlice(slice2);

		PieSlice slice3 = new PieSlice();
		slice3.setColor(resources.getColor(R.color.blue));
		slice3.setValue(0);
		pieGraph.addSlice(slice3);

		PieSlice slice4 = new PieSlice();
		slice4.setColor(resources.getColor(R.color.purple));
		slice4.setValue(0);
		pieGraph.addSlice(slice4);

		PieSlice slice5 = new PieSlice();
		slice5.setColor(resources.getColor(R.color.red));
		slice5.setValue(0);
		pieGraph.addSlice(slice5);

		PieSlice slice6 = new PieSlice();
		slice6.setColor(resources.getColor(R.color.cyan));
		slice6.setValue(0);
		pieGraph.addSlice(slice6);

		mLinearLayout = (LinearLayout) rootView.findViewById(R.id.linear_card_add_perf_stru);
		// getArguments() is dereferenced without a null check, so the fragment must be created
		// with an arguments bundle.
		Bundle mBundle = getArguments();
		// Each string field is overwritten only when its argument is non-empty. Otherwise it keeps
		// its current value, which is null on first creation.
		if (!Utils.isEmpty(mBundle.getString("beginDate"))) {
			beginDate = mBundle.getString("beginDate");
		}
		if (!Utils.isEmpty(mBundle.getString("endDate"))) {
			endDate = mBundle.getString("endDate");
		}
		if (!Utils.isEmpty(mBundle.getString("orgId"))) {
			orgId = mBundle.getString("orgId");
		}

		if (!Utils.isEmpty(mBundle.getString("orgName"))) {
			orgName = mBundle.getString("orgName");
		}

		if (!Utils.isEmpty(mBundle.getString("time_range"))) {
			time_range = mBundle.getString("time_range");
		}

		radioGroup = (RadioGroup) rootView.findViewById(R.id.card_add_perf_struc_group);
		orgsList = new LinkedList<Orgs>();
		isOrg = mBundle.getBoolean("isOrg");

		isDry = mBundle.getBoolean("isDry");
		paramPage = mBundle.getInt("paramPage");

		if (!Utils.isEmpty(mBundle.getString("staffId"))) {

			staffId = mBundle.getString("staffId");

		}

		if (!Utils.isEmpty(mBundle.getString("staffName"))) {

			staffName = mBundle.getString("staffName");

		}
		Log.i(TAG, "ORGID==" + orgId + "--" + staffName + "---" + orgName + time_range + "---" + isOrg + "---" + isDry
				+ "---" + paramPage);

		membersList = new LinkedList<Members>();
		// The bundle lists are copied into fresh LinkedLists. Later clear/addAll calls on orgsList
		// therefore change only this fragment's copy.
		List<Orgs> list = (List<Orgs>) mBundle.getSerializable("orgsList");
		List<Members> membersList2 = (List<Members>) mBundle.getSerializable("membersList");

		if (list != null) {
			if (list.size() > 0) {
				orgsList.addAll(list);
			}
		}

		if (membersList2 != null) {

			if (membersList2.size() > 0) {

				membersList.addAll(membersList2);

			}

		}

		Log.i(TAG, "orgsList==" + orgsList.size() + "-------" + membersList.size());

		return rootView;
	}

	@TargetApi(12)
	public Animator.AnimatorListener getAnimationListener() {
		Animator.AnimatorListener mAnimationListener = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			mAnimationListener = new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					// The legend is rebuilt from scratch after each animation, so rows from the
					// previous query never accumulate.
					mLinearLayout.removeAllViews();
					if (mList != null && mList.size() > 0) {
						for (int i = 0; i < mList.size(); i++) {
							if (mList.get(i) != null) {
								// The legend uses the entry's list position. Entries past index 4
								// still get a row, but addTextView sets no colour swatch for them.
								addTextView(mList.get(i), i);
							}
						}
					}
					if (null != mPerfStruAnalysis1) {
						// The total row is passed index 11, which matches no colour branch in
						// addTextView, so it appears last with no swatch. The "other" entry
						// (mPerfStruAnalysis) never gets a legend row.
						addTextView(mPerfStruAnalysis1, 11);
					}

				}

				@Override
				public void onAnimationCancel(Animator animation) {
					Log.d("piefrag", "anim cancel");
				}
			};
		} else {
			mAnimationListener = null;
		}
		return mAnimationListener;
	}

	private void queryCounts() {
		// With no network, a toast is shown and nothing else changes, so the chart keeps its last
		// values.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection), android.widget.Toast.LENGTH_SHORT);
		} else {
			RequestParams param = new RequestParams();
			// For the organisation query, staffId is the logged-in user's id from UserUtil, not
			// the staffId field used by queryStrucByStaffId.
			param.put("staffId", UserUtil.getStaffId(getActivity()));
			param.put("userId", UserUtil.getUserId(getActivity()));
			param.put("visitId", UserUtil.getVisitId(getActivity()));
			param.put("tenantId", UserUtil.getTenantId(getActivity()));
			param.put("deviceCode", UserUtil.getDeviceId(getActivity()));

			param.put("performanceType", "buyCard");

			if (!Utils.isEmpty(beginDate)) {

				param.put("beginDate", beginDate);
			}

			if (!Utils.isEmpty(endDate)) {

				param.put("endDate", endDate);

			}
			if (!Utils.isEmpty(orgId)) {

				param.put("orgId", orgId);

			}
			// beginDate, endDate and orgId are sent only when non-empty, while queryContent is
			// always sent.
			param.put("queryContent", queryContent);

			Log.i(TAG, "queryContent==" + queryContent + "=" + orgId + "=" + beginDate + "=" + endDate);
			client = new AsyncHttpClient();
			// Timeout in milliseconds, that is 150 seconds.
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getPerfStru, param, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressUtil.showCustomProgressDialog(mContext);

				}

				@Override
				public void onFinish() {

					ProgressUtil.dismiss();
					Log.i(TAG, "onFinish");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i(TAG, "onSuccess " + new String(responseBody));

					try {
						JSONObject json = new JSONObject(new String(responseBody));
						// All three results are cleared before parsing, so a response with state
						// false, or with a key missing, cannot leave data from the previous query
						// on screen.
						mList = null;
						mPerfStruAnalysis = null;
						mPerfStruAnalysis1 = null;
						if (json != null) {
							if (!json.isNull("state")) {
								// When state is false nothing is filled, and completeTask draws
								// the no-data chart.
								boolean isSuccess = json.getBoolean("state");
								if (isSuccess) {
									// mList and the total stay null when their keys are missing.
									if (!json.isNull("resultList")) {
										String list = json.getString("resultList");
										mList = CashPerfStruAnalysis.constructStatuses(list);
									}
									if (!json.isNull("other")) {
										String other = json.getString("other");
										mPerfStruAnalysis = new CashPerfStruAnalysis(other);
									} else {
										mPerfStruAnalysis = null;
									}

									// 总的办卡业绩结构
									if (!json.isNull("sum")) {
										String sum = json.getString("sum");
										mPerfStruAnalysis1 = new CashPerfStruAnalysis(sum);
									}
								}
							}
						}

						Log.i(TAG, "mPerfStruAnalysis = " + mPerfStruAnalysis + "--" + mPerfStruAnalysis1);
						ProgressUtil.dismiss();
						// completeTask runs inside the try. A number-parsing failure there also
						// lands in the catch below.
						completeTask();

					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogUtil.dismiss();
						mList = null;
						mPerfStruAnalysis = null;
						mPerfStruAnalysis1 = null;
						// With every result null, completeTask takes its no-data branch, which
						// parses nothing, so this second call cannot throw again.
						completeTask();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e(TAG, " onFailure" + error.toString());
					ProgressUtil.dismiss();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", android.widget.Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", android.widget.Toast.LENGTH_LONG);
					}
				}
			});

		}
	}

	/**
	 * 消费比例
	 */
	private void completeTask() {
		// No data: a toast is shown and every slice animates to 0. The legend is still cleared,
		// and only the total row (if present) is added back by the animation listener.
		if (mList == null || mList.size() <= 0) {
			ToastUtils.showMessage(mContext, "暂无数据！", android.widget.Toast.LENGTH_SHORT);

			for (int i = 0; i < pieGraph.getSlices().size(); i++) {
				PieSlice s = pieGraph.getSlices().get(i);
				s.setGoalValue(0);
			}
			pieGraph.setDuration(1000);
			pieGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			pieGraph.setAnimationListener(getAnimationListener());
			pieGraph.animateToGoalValues();
			return;
		} else {

			// More than five entries: only the first five are drawn individually, and slice 5
			// (cyan) shows the separate "other" entry instead of the remaining list items.
			if (mList.size() > 5) {
				for (int index = 0; index < 5; index++) {
					CashPerfStruAnalysis mCashPerfStruAnalysis = mList.get(index);
					// A null entry, or an entry whose chosen field is empty, leaves that slice's
					// goal value unchanged.
					if (mCashPerfStruAnalysis != null) {
						if (queryContent.equals("money")) {
							if (!Utils.isEmpty(mCashPerfStruAnalysis.getMoney())) {
								// Negative amounts are drawn as 0, so "-20" gives an empty slice.
								// parseInt takes only plain integers. Anything else, such as
								// "12.5", throws out of completeTask into the catch in onSuccess.
								if (Integer.parseInt(mCashPerfStruAnalysis.getMoney()) < 0) {
									pieGraph.getSlices().get(index).setGoalValue(0);
								} else {
									pieGraph.getSlices().get(index)
											.setGoalValue(Integer.parseInt(mCashPerfStruAnalysis.getMoney()));
								}
							}
						}
						if (queryContent.equals("quantity")) {
							if (!Utils.isEmpty(mCashPerfStruAnalysis.getBillNum())) {
								if (Integer.parseInt(mCashPerfStruAnalysis.getBillNum()) < 0) {
									pieGraph.getSlices().get(index).setGoalValue(0);
								} else {
									pieGraph.getSlices().get(index)
											.setGoalValue(Integer.parseInt(mCashPerfStruAnalysis.getBillNum()));
								}
							}
						}
					}

				}
				if (mPerfStruAnalysis != null) {
					if (queryContent.equals("money")) {
						if (!Utils.isEmpty(mPerfStruAnalysis.getMoney())) {
							// The "other" value passes through Utils.fmtMicrometerNew1 before
							// parseInt, unlike the list entries, so the parse depends on what that
							// helper returns.
							if (Integer.parseInt(Utils.fmtMicrometerNew1(mPerfStruAnalysis.getMoney())) < 0) {
								pieGraph.getSlices().get(5).setGoalValue(0);
							} else {
								pieGraph.getSlices().get(5).setGoalValue(
										Integer.parseInt(Utils.fmtMicrometerNew1(mPerfStruAnalysis.getMoney())));
							}
						} else {
							// An empty "other" money resets slice 5 to 0. The quantity branch
							// below has no such else, and a null mPerfStruAnalysis leaves slice 5
							// untouched.
							pieGraph.getSlices().get(5).setGoalValue(0);
						}

					}

					if (queryContent.equals("quantity")) {
						if (!Utils.isEmpty(mPerfStruAnalysis.getBillNum())) {
							if (Integer.parseInt(Utils.fmtMicrometerNew1(mPerfStruAnalysis.getBillNum())) < 0) {
								pieGraph.getSlices().get(5).setGoalValue(0);
							} else {
								pieGraph.getSlices().get(5).setGoalValue(
										Integer.parseInt(Utils.fmtMicrometerNew1(mPerfStruAnalysis.getBillNum())));
							}
						}
					}
				}

			} else {
				// At most five entries: the loop walks all six slices. Slice 5 always falls into
				// the else, since i = 5 is never less than a size of 5 or fewer.
				for (int i = 0; i < pieGraph.getSlices().size(); i++) {

					if (i < mList.size()) {
						CashPerfStruAnalysis mCashPerfStruAnalysis = mList.get(i);

						if (mCashPerfStruAnalysis != null) {
							if (queryContent.equals("money")) {
								if (!Utils.isEmpty(mCashPerfStruAnalysis.getMoney())) {
									if (Integer.parseInt(mCashPerfStruAnalysis.getMoney()) < 0) {
										pieGraph.getSlices().get(i).setGoalValue(0);
									} else {
										pieGraph.getSlices().get(i)
												.setGoalValue(Integer.parseInt(mCashPerfStruAnalysis.getMoney()));
									}
								}
							}
							if (queryContent.equals("quantity")) {
								if (!Utils.isEmpty(mCashPerfStruAnalysis.getBillNum())) {

									if (Integer.parseInt(mCashPerfStruAnalysis.getBillNum()) < 0) {
										pieGraph.getSlices().get(i).setGoalValue(0);
									} else {
										pieGraph.getSlices().get(i)
												.setGoalValue(Integer.parseInt(mCashPerfStruAnalysis.getBillNum()));
									}
								}

							}

						}

					} else {
						PieSlice s = pieGraph.getSlices().get(i);
						s.setGoalValue(0);
					}
				}
			}

		}

		pieGraph.setDuration(1000);
		pieGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		// A fresh listener is attached before each animation, and the legend it rebuilds reads
		// mList and mPerfStruAnalysis1 when the animation ends, not when it starts.
		pieGraph.setAnimationListener(getAnimationListener());
		pieGraph.animateToGoalValues();
	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		initViewsValue();
		initViewEvents();
	}

	private void initViewEvents() {

	}

	private void initViewsValue() {
		// Gives mList an empty list before any response arrives. Each query's onSuccess then
		// replaces it with null or a parsed list.
		mList = new ArrayList<CashPerfStruAnalysis>();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The id is read from the group rather than from checkedId, and each branch first
				// sets queryContent and then calls setInitParams, so the new request already
				// carries the new mode.
				int rbMoney = group.getCheckedRadioButtonId();
				if (rbMoney == R.id.card_add_perf_struc_1) {
					queryContent = "money";
					setInitParams();

				}
				if (rbMoney == R.id.card_add_perf_struc_2) {
					queryContent = "quantity";
					setInitParams();

				}

			}
		});
		// When this changes the checked button, the listener above runs and starts the first query
		// in money mode.
		radioGroup.check(R.id.card_add_perf_struc_1);
	}

	/**
	 * Inflates one legend row. The bill type goes in the first text, the money or count (by
	 * queryContent) in the second, and the percent with a "%" suffix in the third. The row is
	 * appended to mLinearLayout.
	 */
	private void addTextView(CashPerfStruAnalysis paramTreatment, int index) {

		// Inflated with a null parent, so layout parameters from the row's root are not applied
		// until addView.
		View view = inflate.inflate(R.layout.client_consume_history_item, null);
		TextView timeText = (TextView) view.findViewById(R.id.client_consume_time);
		TextView itmesText = (TextView) view.findViewById(R.id.client_consume_itmes);
		TextView moneysText = (TextView) view.findViewById(R.id.client_consume_moneys);
		ImageView image = (ImageView) view.findViewById(R.id.cash_perf_image);

		if (paramTreatment != null) {
			if (!Utils.isEmpty(paramTreatment.getBillType())) {
				timeText.setText(paramTreatment.getBillType());
			}

			if (queryContent.equals("money")) {
				if (!Utils.isEmpty(paramTreatment.getMoney())) {
					itmesText.setText(paramTreatment.getMoney());
				}
			}

			if (queryContent.equals("quantity")) {
				if (!Utils.isEmpty(paramTreatment.getBillNum())) {
					itmesText.setText(paramTreatment.getBillNum());
				}
			}

			if (!Utils.isEmpty(paramTreatment.getPercent())) {
				moneysText.setText(paramTreatment.getPercent() + "%");
			}
		}

		// Swatch colours for indexes 0 to 4 mirror the colours of slices 0 to 4 set in
		// onCreateView.
		if (index == 0) {
			image.setImageResource(R.color.green_light);
		}

		if (index == 1) {
			image.setImageResource(R.color.orange);
		}

		if (index == 2) {
			image.setImageResource(R.color.blue);
		}
		if (index == 3) {
			image.setImageResource(R.color.purple);
		}

		if (index == 4) {
			image.setImageResource(R.color.red);
		}

		mLinearLayout.addView(view);

	}

	@Override
	public void onDestroy() {
		// Cancels the chart and org queries still in flight when the fragment is destroyed.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}

		super.onDestroy();
	}

	/**
	 * Called on each radio change. It cancels both pending requests so an older response cannot
	 * overwrite the fields, then picks the organisation or staff endpoint by isOrg.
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
	 * Fetches the organisation list and, when it is non-empty, replaces orgsList and opens the
	 * picker. This client has no timeout set, so the library default applies.
	 */
	private void queryOrg() {

		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
			return;
		} else {
			RequestParams param = new RequestParams();
			param.put("userId", UserUtil.getUserId(getActivity()));
			param.put("visitId", UserUtil.getVisitId(getActivity()));
			param.put("tenantId", UserUtil.getTenantId(getActivity()));
			param.put("deviceCode", UserUtil.getDeviceId(getActivity()));

			Log.i(TAG, "--" + UserUtil.getUserId(getActivity()) + "=--" + UserUtil.getVisitId(getActivity()) + "--"
					+ UserUtil.getTenantId(getActivity()) + "--");

			client1 = new AsyncHttpClient();
			client1.get(mContext, ClientApi.getOrgs, param, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
					ProgressUtil.dismiss();
					Log.i("hck", "onFinish");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i("hck", "onSuccess " + new String(responseBody));

					try {
						// An empty body is ignored without a toast.
						if (!Utils.isEmpty(new String(responseBody))) {
							List<Orgs> statuses = Orgs.constructStatuses(new String(responseBody));
							// orgsList is cleared before the size check, so an empty result also
							// empties the cached list, and the next button click queries again.
							orgsList.clear();
							if (statuses != null && statuses.size() != 0) {
								orgsList.addAll(statuses);
								showMoreMenuDialog();
							} else {
								ToastUtils.showMessage(getActivity(), "暂无数据！", android.widget.Toast.LENGTH_LONG);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showMessage(getActivity(), "暂无数据！", android.widget.Toast.LENGTH_LONG);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					ProgressUtil.dismiss();
					ToastUtils.showMessage(mContext, "获取组织架构失败！", android.widget.Toast.LENGTH_LONG);
				}
			});
		}

	}

	// 右边按钮点击事件

	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(1);
			mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					Log.i(TAG, "SaleStrucFragment=============");

					if (orgsList != null && orgsList.size() >= 1) {
						showMoreMenuDialog();
					} else {
						queryOrg();
					}

				}
			});
			Log.i("CardAddStrucFragment", "orgName==" + orgName + "--" + staffName + "----" + isOrg);
			// The subtitle names the organisation in organisation mode and the staff member
			// otherwise, wrapped in square brackets, for example "[Sales]".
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
	 * 创建显示更多窗
	 */
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		// The dialog is created once and reused. isFirstD tells DialogAs whether this is that
		// first showing.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAs(getActivity(), R.style.dialog_transparent);
			isFirstD = true;
		} else {
			isFirstD = false;
		}
		// Passes the current filters to the dialog. Choices made there come back through the two
		// listeners, which overwrite the fields and re-query.
		mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogAs.DialogBottomItemStrIDsListener() {

			@Override
			public void onItemStrClick(String strid, String orgName, String paramBeginDate, String paramEndDate,
					boolean paramisOrg) {
				// An organisation pick replaces the org, dates and mode, then re-queries. With
				// isOrg false it uses the staff endpoint with the previous staffId.
				orgId = strid;
				CardAddStrucFragment.this.orgName = orgName;
				beginDate = paramBeginDate;
				endDate = paramEndDate;
				isOrg = paramisOrg;
				Log.i(TAG, "==" + strid + "--" + orgName + "--beginDate==" + paramBeginDate + "----endDate=="
						+ paramEndDate + "------" + paramisOrg);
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
			public void onItemClick(Members member, String paramBeginDate, String paramEndDate,
					boolean paramisOrg) {

				// A member pick sets isOrg from the dialog but always runs the staff query. A null
				// member keeps the previous staffId.
				beginDate = paramBeginDate;
				endDate = paramEndDate;
				Log.i(TAG, "beginDate==" + beginDate + "---endDate---" + endDate);
				isOrg = paramisOrg;
				if (member != null) {
					if (!Utils.isEmpty(member.getName())) {
						if (mTitleBar != null) {
							mTitleBar.setTopTitleSub("[" + member.getName() + "]");
						} else {
							mTitleBar.setTopTitleSub("");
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
	 * Turns the time_range key into beginDate and endDate through DateUtil. time_range must be
	 * non-null, because equals is called on it. A key other than the six listed leaves both dates
	 * as they were.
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
			beginDate = DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
			endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
		}

		if (time_range.equals("date_tod")) {
			beginDate = DateUtil.getFormatDate(new Date());
			endDate = DateUtil.getFormatDate(new Date());
		}
	}

	/**
	 * Mirrors queryCounts but calls the staff endpoint, sending the staffId field instead of the
	 * user's id and never sending orgId. The response handling, result fields and completeTask
	 * path are the same.
	 */
	private void queryStrucByStaffId() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection), android.widget.Toast.LENGTH_SHORT);
		} else {
			RequestParams param = new RequestParams();
			param.put("userId", UserUtil.getUserId(getActivity()));
			param.put("visitId", UserUtil.getVisitId(getActivity()));
			param.put("tenantId", UserUtil.getTenantId(getActivity()));
			param.put("deviceCode", UserUtil.getDeviceId(getActivity()));

			param.put("performanceType", "buyCard");

			if (!Utils.isEmpty(beginDate)) {

				param.put("beginDate", beginDate);
			}

			if (!Utils.isEmpty(endDate)) {

				param.put("endDate", endDate);

			}
			// With no staffId chosen, the parameter is omitted, and the request carries only user,
			// session and date parameters.
			if (!Utils.isEmpty(staffId)) {

				param.put("staffId", staffId);

			}
			param.put("queryContent", queryContent);

			Log.i(TAG, "queryContent==" + queryContent + "=" + orgId + "=" + beginDate + "=" + endDate);
			client = new AsyncHttpClient();
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfStru, param, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressUtil.showCustomProgressDialog(mContext);

				}

				@Override
				public void onFinish() {

					ProgressUtil.dismiss();
					Log.i(TAG, "onFinish");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i(TAG, "onSuccess " + new String(responseBody));

					try {
						JSONObject json = new JSONObject(new String(responseBody));
						// Cleared for the same reason as in queryCounts: a failed or partial
						// response must not leave the previous query's data drawn.
						mList = null;
						mPerfStruAnalysis = null;
						mPerfStruAnalysis1 = null;
						if (json != null) {
							if (!json.isNull("state")) {
								boolean isSuccess = json.getBoolean("state");
								if (isSuccess) {
									if (!json.isNull("resultList")) {
										String list = json.getString("resultList");
										mList = CashPerfStruAnalysis.constructStatuses(list);
									}
									if (!json.isNull("other")) {
										String other = json.getString("other");
										mPerfStruAnalysis = new CashPerfStruAnalysis(other);
									} else {
										mPerfStruAnalysis = null;
									}

									// 总的办卡业绩结构
									if (!json.isNull("sum")) {
										String sum = json.getString("sum");
										mPerfStruAnalysis1 = new CashPerfStruAnalysis(sum);
									}
								}
							}
						}

						Log.i(TAG, "mPerfStruAnalysis = " + mPerfStruAnalysis + "--" + mPerfStruAnalysis1);
						ProgressUtil.dismiss();
						completeTask();

					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogUtil.dismiss();
						mList = null;
						mPerfStruAnalysis = null;
						mPerfStruAnalysis1 = null;
						completeTask();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e(TAG, " onFailure" + error.toString());
					ProgressUtil.dismiss();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", android.widget.Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", android.widget.Toast.LENGTH_LONG);
					}
				}
			});

		}
	}

	/**
	 * 绑定时间段
	 * 
	 * @param orgId
	 * @param orgName
	 * @param beginTime
	 * @param endTime
	 * @param flag
	 */

	public void setRefStruc(String orgId, String orgName, String beginTime, String endTime, boolean flag) {

		this.orgId = orgId;
		this.orgName = orgName;
		beginDate = beginTime;
		endDate = endTime;
		isOrg = flag;
		Log.i(TAG, "==" + orgId + "--" + orgName + "--beginDate==" + beginDate + "----endDate==" + endDate + "------"
				+ flag);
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
	 * Public refresh for one member. isOrg is set from flag, but the staff query always runs. A
	 * null member keeps the previous staffId.
	 */
	public void setRefStruc1(Members member, String beginTime, String endTime, boolean flag) {
		beginDate = beginTime;
		endDate = endTime;
		Log.i(TAG, "beginDate==" + beginDate + "---endDate---" + endDate);
		isOrg = flag;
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
