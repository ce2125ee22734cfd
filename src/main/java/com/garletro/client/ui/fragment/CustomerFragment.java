/*
 * Shows a store's customer overview (loss-period bands, comment satisfaction, member totals and
 * active share) and a paged customer list that can be filtered and sorted, switching between the
 * two through the title bar's segment buttons. Setup runs from onViewCreated into initGetValues,
 * which sends the overview request and starts the first pull-down refresh. Every list reload goes
 * through the pull-to-refresh callbacks into queryFromServer, which builds its request from shared
 * fields: conditionType, the preferred types, the sy bounds, sortType, the sort flags, orgId and
 * page. The filter dialogs and sort buttons only set those fields and call setRefreshing. Picking
 * another org from the title-bar menu reloads both the overview and the list.
 */
package com.garletro.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.MActivity;
import com.garletro.client.R;
import com.garletro.client.charting.PieGraph;
import com.garletro.client.charting.PieSlice;
import com.garletro.client.dialog.CardAccountDialogBuilder;
import com.garletro.client.dialog.CardlevelDialogBuilder;
import com.garletro.client.dialog.DialogStructs;
import com.garletro.client.dialog.MoreConditionDialogBuilder;
import com.garletro.client.dialog.PerCustomerTransactionDialogBuilder;
import com.garletro.client.dialog.effects.CustomDialogBuilder;
import com.garletro.client.dialog.effects.Effectstype;
import com.garletro.client.domain.CardLevel;
import com.garletro.client.domain.Customers;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.WMBaseFragment;
import com.garletro.client.ui.activity.CommentsActivity;
import com.garletro.client.ui.activity.CustomerDetailsActivity;
import com.garletro.client.ui.activity.CustomerSearchActivity;
import com.garletro.client.ui.activity.LossCustomerAnalysisActivity;
import com.garletro.client.ui.activity.VipGrowAnalysisActivity;
import com.garletro.client.ui.adapter.CustomersAdapter;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.StringUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for list item taps and for both pull directions of the refresh list. mTitleBar is taken
 * from the host in onShowInParentActivity or onShowRepeatNew. onActivityCreated wires the segment
 * buttons only if one of those has already run.
 */
public class CustomerFragment extends WMBaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	private final static String TAG = "CustomerFragment";
	/**
	 * This is the hosting activity, set in onCreateView. It is used as the context of every
	 * request, so that onDestroy's cancelRequests(mContext, ...) matches the requests posted by
	 * this fragment.
	 */
	private Context mContext;
	/**
	 * These are the five loss-band rows of the overview. Each row opens
	 * LossCustomerAnalysisActivity, passing the JSON key of its band as analyseType.
	 */
	private RelativeLayout layout45, layout4590, layout90180, layout180, layoutNever;

	/**
	 * The first four buttons choose the sort column of the list, and moreBtn opens the
	 * combined-condition dialog. moreBtn's text colour shows whether one of its conditions is the
	 * active filter.
	 */
	private Button lastComeBtn, frequencyBtn, averagePerfBtn, consumeTotalBtn,
			moreBtn;
	/**
	 * Its mode starts as PULL_FROM_START and becomes BOTH once a load finishes. Calling
	 * setRefreshing while the mode is PULL_FROM_START is how the fragment starts a full reload,
	 * because the refresh then ends in onPullDownToRefresh.
	 */
	private PullToRefreshListView mPullRefreshListView;
	private CustomersAdapter mAdapter = null;
	private LinkedList<String> mListItems;
	/**
	 * This is the backing list handed to mAdapter. After onViewCreated it is never reassigned; it
	 * is only cleared, filled or appended in place, and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<Customers> customersList = null;
	private String time_range = "app_month";
	private TitleBar mTitleBar;

	/**
	 * client carries the list, overview and active-member requests and is created on first use.
	 * client1 is replaced by a fresh instance on every org query.
	 */
	private AsyncHttpClient client, client1;
	private MActivity mActivity;

	/**
	 * isDown and isUp record which kind of load is in flight, and onSuccess reads them to choose
	 * between replacing the list and appending to it.
	 */
	private boolean isDown;
	private boolean isUp;
	/**
	 * This is the 1-based page number sent with each list request, in fixed rows of 15. A pull-up
	 * raises it before sending, and a failed or empty pull-up lowers it again, but never below 1.
	 */
	private int page;
	// 排序规则 desc:降序 asc:升序
	private boolean sortOrderA, sortOrderB, sortOrderC, sortOrderD;
	private RadioGroup group;
	// 客户列表搜索
	private EditText editText;
	private RelativeLayout drawRelative;

	// 卡等级，卡余额，消费各自的条件类型
	private String cardAccountPreferredType, cardLevelPreferredType,
			perCustomerPreferredType, consumeTotalPreferredType;
	/**
	 * cardLevelText卡等级，perCusText客单价，cardAccountText卡金余额，
	 * 卡等级布局， 卡金余额（cardAccountLayout），per_customer_transaction
	 * _linearlayout客单价
	 */
	private TextView perCusText, cardAccountText, cardLevelText;
	/**
	 * Tapping one of these three layouts opens the matching single-choice dialog: card level, card
	 * balance or per-customer transaction. The TextView inside each layout shows the choice that
	 * is active.
	 */
	private LinearLayout cardLevelLayout, cardAccountLayout, perCusLayout;
	/**
	 * This builder is created on the first dialogShow and reused afterwards; its button listeners
	 * are set again on each show.
	 */
	private CustomDialogBuilder dialogBuilder;

	/**
	 * Each of the four condition dialogs is created the first time it is opened and then reused.
	 * Its click listeners are installed again every time it is shown.
	 */
	private CardAccountDialogBuilder dialogBuilderA;
	private PerCustomerTransactionDialogBuilder dialogBuilderB;
	private CardlevelDialogBuilder dialogBuilderC;
	private MoreConditionDialogBuilder dialogBuilderD;

	/**
	 * This list is empty when the card-level dialog is first built with it. The item-click handler
	 * reads dialogBuilderC.cardLevelList instead.
	 */
	private List<CardLevel> cardLevelList = null;

	/**
	 * These views are filled from the lossAnalysis object of the overview response. The value
	 * views show counts, and the percent views show the formatted p-prefixed values followed by a
	 * percent sign.
	 */
	private TextView value45, value4590, value90180, value180, valueNever,
			percent45, percent4590, percent90180, percent180, percentNever;

	/**
	 * These views are filled from the satisfaction object. goodNum, commonNum and badNum also
	 * become slices of customerPie; totalNum is shown only as text.
	 */
	private TextView goodNum, commonNum, badNum, totalNum;

	/**
	 * Its slices are removed and rebuilt on each successful overview load, so repeated loads do
	 * not stack old slices.
	 */
	private PieGraph customerPie;

	private TextView totalMembers, activeMembers, activeMemberPercent;
	/**
	 * initGetValues gives this pie one full slice. Its layout size is also the reference that
	 * activeMemberPie is scaled against.
	 */
	private PieGraph totalMemberPie;
	private PieGraph activeMemberPie;

	/**
	 * These two containers are toggled by the segment buttons so that one is visible and the other
	 * is gone. The overview shows first, because the list container is shown only through the
	 * right button.
	 */
	private ScrollView overviewScrollView;
	private RelativeLayout customersLayout, commentlayout;

	/**
	 * Tapping this layout opens the active-days dialog, which reloads only the member counts.
	 */
	private LinearLayout activeLayout, commentDetailLayout;

	// 带日期的
	private String startDate;
	private String endDate;
	// 查询类型0查所有，1表示按卡等级查，2表示按卡金余额查，3表示客单价，4表示消费总额，5表示综合
	private int conditionType;
	// 排序字段 frequency：到店频次，1averagePerf：客单价 2consumeTotal：消费总额
	// 3lastCome：最后到店日期
	private String sortType;

	/**
	 * Created empty in initGetValues and filled by queryOrg. While it holds entries, the title-bar
	 * pop button opens the org menu without sending a request.
	 */
	private List<Orgs> orgList;
	/**
	 * Starts as the user's org from UserUtil. It is sent with every request and passed to each
	 * activity this fragment launches, and the org menu replaces it.
	 */
	private String orgId;
	/**
	 * Created once and reused. It receives the current orgId and orgList each time it is opened.
	 */
	private DialogStructs mDialogMoreMenu;

	// 综合查询的各个参数：
	private String paramCardLevelId;
	/**
	 * These eight fields hold the low and high bounds of the combined query (conditionType 5). A
	 * value of 0 means the bound is unset, and queryFromServer leaves that parameter out.
	 */
	private int syCardAccountA;
	private int syCardAccountB;
	private int syPerCusTranA;
	private int syPerCusTranB;
	private int syConsumeTotalA;
	private int syConsumeTotalB;

	private int syToShopA;

	private int syToShopB;

	/**
	 * Holds the to-store days for the direct query (conditionType 6) as a string. It is null when
	 * the dialog's value was 0, so the parameter is then left out.
	 */
	private String direcDays;

	/**
	 * This is the item type id for the direct query, copied from the dialog on each direct submit.
	 */
	private String consumeId;
	private RelativeLayout customerIncreateLayout;

	private LinearLayout customerHeaderLayout;

	/**
	 * Stores the context and casts the host to MActivity, so the host must be an MActivity. The
	 * layout is inflated without a parent, so the layout_* attributes of its root are not resolved
	 * against the container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mActivity = (MActivity) getActivity();
		return inflater.inflate(R.layout.fag_customer_body, null);
	}

	/**
	 * The segment-button listeners are installed only if mTitleBar has already been set by the
	 * host. Otherwise this method wires nothing.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (null != mTitleBar) {
			mTitleBar.setTwoLineLeftClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The left button swaps the two segment styles so that the left one looks
					// pressed, then shows the overview and hides the list.
					mTitleBar.setTwoLineLeftButtonState(
							getResources().getColor(
									R.color.timeline_text_selected),
							R.drawable.segmented_button_left_pressed);
					mTitleBar.setTwoLineRightButtonState(getResources()
							.getColor(R.color.white),
							R.drawable.segmented_button_right);
					overviewScrollView.setVisibility(View.VISIBLE);
					customersLayout.setVisibility(View.GONE);
				}
			});
			mTitleBar.setTwoLineRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The right button marks itself pressed and shows the list container.
					mTitleBar.setTwoLineLeftButtonState(getResources()
							.getColor(R.color.white),
							R.drawable.segmented_button_left);
					mTitleBar.setTwoLineRightButtonState(
							getResources().getColor(
									R.color.timeline_text_selected),
							R.drawable.segmented_button_right_pressed);
					overviewScrollView.setVisibility(View.GONE);
					customersLayout.setVisibility(View.VISIBLE);
					// The first time the list is shown with no rows, this starts a pull-down load.
					// When rows are already there, switching back only changes visibility and
					// sends nothing.
					if (customersList == null || customersList.size() == 0) {
						mPullRefreshListView
								.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
					}
				}
			});
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Binds every view and attaches the shared click listener. initGetValues runs last because
		// it uses totalMemberPie, activeLayout and mPullRefreshListView, which are bound here.
		super.onViewCreated(view, savedInstanceState);

		cardLevelLayout = (LinearLayout) view
				.findViewById(R.id.card_level_Linearlayout);
		cardAccountLayout = (LinearLayout) view
				.findViewById(R.id.card_account_linearlayout);
		perCusLayout = (LinearLayout) view
				.findViewById(R.id.per_customer_transaction_linearlayout);

		cardLevelText = (TextView) view.findViewById(R.id.card_level_textview);
		cardAccountText = (TextView) view
				.findViewById(R.id.card_account_textview);
		perCusText = (TextView) view
				.findViewById(R.id.per_customer_transaction_textview);

		moreBtn = (Button) view.findViewById(R.id.more_condition_btn);
		moreBtn.setOnClickListener(_OnClickListener);
		cardLevelLayout.setOnClickListener(_OnClickListener);
		cardAccountLayout.setOnClickListener(_OnClickListener);
		perCusLayout.setOnClickListener(_OnClickListener);

		lastComeBtn = (Button) view.findViewById(R.id.customer_lastcome_btn);
		frequencyBtn = (Button) view.findViewById(R.id.customer_frequency_btn);
		averagePerfBtn = (Button) view.findViewById(R.id.customer_per_trans_btn);
		consumeTotalBtn = (Button) view
				.findViewById(R.id.customer_consume_totalnum_btn);

		lastComeBtn.setOnClickListener(_OnClickListener);
		frequencyBtn.setOnClickListener(_OnClickListener);
		averagePerfBtn.setOnClickListener(_OnClickListener);
		consumeTotalBtn.setOnClickListener(_OnClickListener);

		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.customer_pull_refresh_list);
		// Until the first load finishes, only pulling from the top is allowed; the request's
		// onFinish then switches the mode to BOTH.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);

		mPullRefreshListView.setOnItemClickListener(this);

		View view_item = new View(mContext);
		view_item.setBackgroundColor(getResources().getColor(
				R.color.common_bg_frame_line));
		view_item.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
						R.dimen.common_bg_frame_line)));

		// The adapter and the list share this ArrayList from here on. Page 1 replaces its
		// contents, and later pages append to it.
		customersList = new ArrayList<Customers>();
		mAdapter = new CustomersAdapter(mContext, customersList);
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setOnRefreshListener(this);

		cardLevelList = new ArrayList<CardLevel>();
		value45 = (TextView) view.findViewById(R.id.layout_45_value);
		value4590 = (TextView) view.findViewById(R.id.layout_45_90_value);
		value90180 = (TextView) view.findViewById(R.id.layout_90_180_value);
		value180 = (TextView) view.findViewById(R.id.layout_180_value);
		valueNever = (TextView) view.findViewById(R.id.never_layout_value);
		percent45 = (TextView) view.findViewById(R.id.layout_45_percent);
		percent4590 = (TextView) view.findViewById(R.id.layout_45_90_percent);
		percent90180 = (TextView) view.findViewById(R.id.layout_90_180_percent);
		percent180 = (TextView) view.findViewById(R.id.layout_180_percent);
		percentNever = (TextView) view.findViewById(R.id.never_layout_percent);
		goodNum = (TextView) view.findViewById(R.id.comment_good_num);
		badNum = (TextView) view.findViewById(R.id.comment_negative_num);
		commonNum = (TextView) view.findViewById(R.id.comment_common_num);
		totalNum = (TextView) view.findViewById(R.id.customer_comment_num);

		customerPie = (PieGraph) view.findViewById(R.id.customer_piegraph);
		totalMembers = (TextView) view
				.findViewById(R.id.total_members_number);
		activeMembers = (TextView) view
				.findViewById(R.id.active_members_number);

		drawRelative = (RelativeLayout) view
				.findViewById(R.id.customer_draw_layout);

		totalMemberPie = (PieGraph) view
				.findViewById(R.id.customer_total_member_pie);
		activeMemberPie = (PieGraph) view
				.findViewById(R.id.customer_active_member_pie);
		activeMemberPercent = (TextView) view
				.findViewById(R.id.active_member_percent);

		activeLayout = (LinearLayout) view
				.findViewById(R.id.customer_active_linearlayout);

		overviewScrollView = (ScrollView) view
				.findViewById(R.id.customer_over_view);
		customersLayout = (RelativeLayout) view
				.findViewById(R.id.customer_list_relativeLayout);

		// All five loss rows go to _OnClickListener, which picks the analyseType from the view id.
		layout45 = (RelativeLayout) view.findViewById(R.id.missing_layout_45);
		layout4590 = (RelativeLayout) view
				.findViewById(R.id.missing_layout_45_90);
		layout90180 = (RelativeLayout) view
				.findViewById(R.id.missing_layout_90_180);
		layout180 = (RelativeLayout) view
				.findViewById(R.id.missing_layout_180);
		layoutNever = (RelativeLayout) view
				.findViewById(R.id.missing_layout_never);
		layout45.setOnClickListener(_OnClickListener);
		layout4590.setOnClickListener(_OnClickListener);
		layout90180.setOnClickListener(_OnClickListener);
		layout180.setOnClickListener(_OnClickListener);
		layoutNever.setOnClickListener(_OnClickListener);

		commentlayout = (RelativeLayout) view
				.findViewById(R.id.customer_comment_layout);
		commentDetailLayout = (LinearLayout) view
				.findViewById(R.id.customer_comment_detail_layout);
		// The summary layout and the detail layout both open CommentsActivity with the same orgId.
		commentlayout.setOnClickListener(_OnClickListener);
		commentDetailLayout.setOnClickListener(_OnClickListener);

		customerHeaderLayout = (LinearLayout) view
				.findViewById(R.id.customer_title_linear);
		customerHeaderLayout.setOnClickListener(_OnClickListener);

		customerIncreateLayout = (RelativeLayout) view
				.findViewById(R.id.customer_increate_layout);

		customerIncreateLayout.setOnClickListener(_OnClickListener);
		initGetValues();
	}

	/**
	 * Sets up the host's shared title bar for this screen: the pop button is visible, the two
	 * segment buttons are labelled, and the left button is hidden. The pop button opens the org
	 * menu when orgs are already loaded. Otherwise it calls queryOrg, whose success handler opens
	 * the menu itself.
	 */
	@Override
	public void onShowInParentActivity(Activity activity) {
		MActivity mainActivity = (MActivity) activity;
		mTitleBar = mainActivity.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setTwoLineLayoutVisible(View.VISIBLE);
		mTitleBar.setTwoLineLeftButton("总览");
		mTitleBar.setTwoLineRightButton("我的顾客");
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTopPopClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orgList != null && orgList.size() != 0) {
					showMoreMenuDialog();
				} else {
					queryOrg();
				}
			}
		});
	}

	/**
	 * Applies the same title-bar setup as onShowInParentActivity. The isRepeat argument is not
	 * read.
	 */
	public void onShowRepeatNew(Activity activity, boolean isRepeat) {
		MActivity mainActivity = (MActivity) activity;
		mTitleBar = mainActivity.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setTwoLineLayoutVisible(View.VISIBLE);
		mTitleBar.setTwoLineLeftButton("总览");
		mTitleBar.setTwoLineRightButton("我的顾客");
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTopPopClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orgList != null && orgList.size() != 0) {
					showMoreMenuDialog();
				} else {
					queryOrg();
				}
			}
		});
	}

	/**
	 * List positions run one higher than customersList indexes, so position 1 opens
	 * customersList.get(0). The customer id is passed as a string extra together with isFirst =
	 * true.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, CustomerDetailsActivity.class);
		Log.i(TAG, "" + customersList.get(position - 1).getCustomerId());
		intent.putExtra("customerId",
				"" + customersList.get(position - 1).getCustomerId());
		intent.putExtra("isFirst", true);
		startActivity(intent);
	}

	/**
	 * Builds and posts one page request for the customer list. The filter parameters come from
	 * conditionType and the fields its branch reads, and order and sort_field come from sortType
	 * and that column's flag. The response either replaces or extends customersList, depending on
	 * isDown and isUp.
	 */
	private void queryFromServer() {
		// Without a network no request is sent; the refresh indicator is closed and a pull-up's
		// page stepped back.
		if (!NetworkUtils.isNetwork(mContext)) {
			mPullRefreshListView.onRefreshComplete();
			if (isUp && page > 1) {
				page = page - 1;
			}
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("orgId", orgId);
			params.put("page", page + "");
			params.put("rows", "15");

			// 0查所有，1表示按卡等级查，2表示按卡金余额查，3表示客单价，4表示消费总额，5表示综合，6，直接查，
			if (conditionType != 0) {
				// Types 1 to 4 each send a single value taken from the field of that filter. The
				// All choice in a dialog stores an empty string, and that empty string is still
				// sent as cardLevelId or preferredType.
				if (conditionType == 1) {
					params.put("cardLevelId", cardLevelPreferredType);
					params.put("conditionType", conditionType);
				} else if (conditionType == 2) {
					params.put("preferredType", cardAccountPreferredType);
					params.put("conditionType", conditionType);
				} else if (conditionType == 3) {
					params.put("preferredType", perCustomerPreferredType);
					params.put("conditionType", conditionType);
				} else if (conditionType == 4) {
					params.put("preferredType", consumeTotalPreferredType);
					params.put("conditionType", conditionType);
				} else if (conditionType == 5) {
					// Each bound of the combined query is sent only when it is nonzero. For
					// example, low 500 with high 0 sends only lowCashAmount=500. cardLevelId is
					// always sent, whatever the dialog left in paramCardLevelId.
					if (syCardAccountA != 0) {
						params.put("lowCashAmount", syCardAccountA);
					}
					if (syCardAccountB != 0) {
						params.put("highCashAmount", syCardAccountB);
					}
					if (syPerCusTranA != 0) {
						params.put("lowAveragePerf", syPerCusTranA);
					}
					if (syPerCusTranB != 0) {
						params.put("highAveragePerf", syPerCusTranB);
					}
					if (syConsumeTotalA != 0) {
						params.put("lowAddConsumeAmount", syConsumeTotalA);
					}
					if (syConsumeTotalB != 0) {
						params.put("highAddConsumeAmount", syConsumeTotalB);
					}
					if (syToShopA != 0) {
						params.put("lowFrequency", syToShopA);
					}
					if (syToShopB != 0) {
						params.put("highFrequency", syToShopB);
					}
					params.put("cardLevelId", paramCardLevelId);
					params.put("conditionType", conditionType);
				} else if (conditionType == 6) {
					// The direct query sends toStoreDays and itemTypeId only when they are
					// non-empty. conditionType 6 is sent in every case.
					if (!Utils.isEmpty(direcDays)) {
						params.put("toStoreDays", direcDays);
					}
					if (!Utils.isEmpty(consumeId)) {
						params.put("itemTypeId", consumeId);
					}
					params.put("conditionType", conditionType);
				}
			}

			// 排序规则
			if (sortType.equals("lastCome")) {
				// For lastCome, a true flag sends DESC. The flag starts false, so the first load
				// asks for ASC, and the first tap on the button switches it to DESC.
				if (sortOrderA) {
					params.put("order", "DESC");
				} else {
					params.put("order", "ASC");
				}
			}
			// The other three columns work the opposite way: a false flag sends DESC. Their first
			// tap sets the flag to true and sends ASC.
			if (sortType.equals("frequency")) {
				if (!sortOrderB) {
					params.put("order", "DESC");
				} else {
					params.put("order", "ASC");
				}
			}
			if (sortType.equals("averagePerf")) {
				if (!sortOrderC) {
					params.put("order", "DESC");
				} else {
					params.put("order", "ASC");
				}
			}
			if (sortType.equals("consumeTotal")) {
				if (!sortOrderD) {
					params.put("order", "DESC");
				} else {
					params.put("order", "ASC");
				}
			}
			// The name of the sort column is always sent, and the order parameter set above
			// belongs to that same column.
			params.put("sort_field", sortType);

			// The list, overview and active-member requests share one client, created on first
			// use, and are posted with mContext so onDestroy and setTempRefresh reach all of them.
			if (client == null) {
				client = new AsyncHttpClient();
			}
			// The timeout is 15000 ms, about 15 seconds. It is set on the shared client before
			// every post, so it also covers the overview and active-member requests.
			client.setTimeout(15000);
			client.post(mContext, ClientApi.getMembersList, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFinish() {
							// onFinish runs after both success and failure. It enables pulling in
							// both directions and closes the refresh indicator.
							mPullRefreshListView.setMode(Mode.BOTH);
							mPullRefreshListView.onRefreshComplete();
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							mPullRefreshListView.setMode(Mode.BOTH);
							mPullRefreshListView.onRefreshComplete();
							// A failed pull-up rolls the page back. For example, page 3 fails,
							// page returns to 2, and the next pull-up asks for page 3 again.
							if (isUp && page > 1) {
								page = page - 1;
							}
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext,
										"网络超时，请重新刷新！", Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess ");
							mPullRefreshListView.onRefreshComplete();
							try {
								Log.i("", new String(responseBody));
								JSONObject json = new JSONObject(new String(
										responseBody));
								List<Customers> customers = null;
								// Rows are parsed only when state is present and true and data is
								// not null. In every other case customers stays null and is
								// treated the same as an empty page.
								if (json != null && !json.isNull("state")
										&& json.getBoolean("state")
										&& !json.isNull("data")) {
									customers = Customers
											.constructStatuses(json
													.getString("data"));
								}
								// A pull-down always clears the list, so a first page with no rows
								// leaves the list empty and shows the no-data toast.
								if (isDown) {
									customersList.clear();

									if (customers != null
											&& customers.size() > 0) {
										customersList.addAll(customers);
									} else {
										ToastUtils.showMessage(mContext,
												"暂无数据！",
												Toast.LENGTH_SHORT);
									}
									mAdapter.notifyDataSetChanged();
								}
								// On pull-up, rows are appended after the existing ones. An empty
								// page rolls page back so that the same page is requested next
								// time.
								if (isUp) {
									if (customers != null && customers.size() > 0) {
										customersList.addAll(customers);
										mAdapter.notifyDataSetChanged();
									} else {
										if (page > 1) {
											page = page - 1;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (isUp && page > 1) {
									page = page - 1;
								}
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}

						}
					});
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests posted with this fragment's context, including ones already
		// running.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		// Closes the progress dialog that queryOrg may have opened.
		ProgressDialogUtil.dismiss();
	};

	@Override
	public void onPause() {
		super.onPause();
	};

	@Override
	public void onResume() {
		super.onResume();
	};

	/**
	 * Creates the org menu dialog once and hands it the current orgId and orgList. Choosing an org
	 * stores its id, reloads the overview, and then starts a pull-down reload of the list under
	 * the new org.
	 */
	private void showMoreMenuDialog() {
		if (null == mDialogMoreMenu) {
			mDialogMoreMenu = new DialogStructs(mContext,
					R.style.dialog_transparent);
		}
		mDialogMoreMenu.setItemOrgsListeners(orgId, orgList,
				new DialogStructs.DialogBottomItemStrIDsListener() {
					@Override
					public void onItemStrClick(String id, String name) {
						orgId = id;
						queryMemberOverViewFromServer();
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
					}
				});
	}

	private void setSelectState(Button btn, int colorId, int bgId) {
		btn.setTextColor(mContext.getResources().getColor(colorId));
		btn.setBackgroundResource(bgId);
	}

	/**
	 * Resets the list state to page 1, pull-down mode, no filter (conditionType 0) and the
	 * lastCome sort, with orgId taken from UserUtil. It then gives totalMemberPie its single full
	 * slice, requests the overview and starts the first list refresh. The order matters: sortType
	 * and orgId must be set before setRefreshing leads to queryFromServer.
	 */
	@SuppressWarnings("deprecation")
	private void initGetValues() {
		orgList = new LinkedList<Orgs>();
		startDate = DateUtil.getLastDay();
		endDate = DateUtil.getLastDay();
		isDown = true;
		isUp = false;
		page = 1;
		conditionType = 0;
		sortType = "lastCome";
		orgId = UserUtil.getORGID(mContext);

		// A single slice with value 1.0 fills the whole total-members pie. Its share of the circle
		// is always the full circle, whatever value it holds.
		PieSlice slice = new PieSlice();
		slice.setValue(1.0F);
		slice.setColor(mContext.getResources().getColor(R.color.customer_total_num));
		slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
		totalMemberPie.addSlice(slice);

		queryMemberOverViewFromServer();
		activeLayout.setOnClickListener(_OnClickListener);
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();
	}

	// 临时停止刷新
	private void setTempRefresh() {
		if (client != null) {
			client.cancelAllRequests(true);
		}
		if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	// ---------------------- 顶部菜单：总览开始 ----------------------
	/**
	 * 查询会员概览数据
	 */
	private void queryMemberOverViewFromServer() {
		// Without a network this only shows the connection prompt. The views keep whatever they
		// showed before.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity,
					getString(R.string.no_connection));
		} else {
			// The overview request carries the session identifiers and orgId, but no paging or
			// filter parameters.
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("orgId", orgId);
			Log.i(TAG, "--------------" + params);

			if (client == null) {
				client = new AsyncHttpClient();
			}
			client.setTimeout(15000);
			client.post(mContext, ClientApi.getMemberManageOverview, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFinish() {
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());

							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext,
										"网络超时，请重新刷新！", Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess ");
							try {
								Log.i("", new String(responseBody));
								JSONObject json = new JSONObject(new String(
										responseBody));
								if (json != null) {
									// Only a true state fills the views; a false state, or a body
									// that cannot be read, leaves the previous overview on screen
									// and shows the no-data toast.
									boolean state = json.getBoolean("state");
									if (state) {
										completeMemberOverView(json);
									} else {
										ToastUtils.showMessage(mContext,
												"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}

						}
					});
		}
	}

	/*
	 * 填充会员概览数据
	 */
	private void completeMemberOverView(JSONObject json) throws JSONException {
		// Every field is written only when its key is present and not null. A missing key leaves
		// the text from the previous load, and a missing top-level section leaves that whole block
		// unchanged.
		if (json != null) {
			// 流失分析
			if (!json.isNull("lossAnalysis")) {
				JSONObject lossJson = json.getJSONObject("lossAnalysis");
				if (lossJson != null) {
					if (!lossJson.isNull("countRefund")) {
						// The count under countRefund fills value45, and layout45 opens its
						// analysis with analyseType countRefund. The other four bands pair their
						// views and keys in the same way.
						value45.setText("" + lossJson.getInt("countRefund"));
					}
					if (!lossJson.isNull("count4590")) {
						value4590.setText("" + lossJson.getInt("count4590"));
					}
					if (!lossJson.isNull("count90180")) {
						value90180.setText("" + lossJson.getInt("count90180"));
					}
					if (!lossJson.isNull("count180")) {
						value180.setText("" + lossJson.getInt("count180"));
					}
					if (!lossJson.isNull("countNever")) {
						valueNever.setText("" + lossJson.getInt("countNever"));
					}

					if (!lossJson.isNull("pcountRefund")) {
						// Each percentage goes through Utils.fmtMicrometerNew2, and a percent sign
						// is appended to the result.
						percent45.setText(Utils.fmtMicrometerNew2(Double.valueOf(lossJson
								.getDouble("pcountRefund"))) + "%");
					}
					if (!lossJson.isNull("pcount4590")) {
						percent4590.setText(Utils.fmtMicrometerNew2(Double.valueOf(lossJson
								.getDouble("pcount4590"))) + "%");
					}
					if (!lossJson.isNull("pcount90180")) {
						percent90180.setText(Utils.fmtMicrometerNew2(Double.valueOf(lossJson
								.getDouble("pcount90180"))) + "%");
					}
					if (!lossJson.isNull("pcount180")) {
						percent180.setText(Utils.fmtMicrometerNew2(Double.valueOf(lossJson
								.getDouble("pcount180"))) + "%");
					}
					if (!lossJson.isNull("pcountNever")) {
						percentNever.setText(Utils.fmtMicrometerNew2(Double.valueOf(lossJson
								.getDouble("pcountNever"))) + "%");
					}
				}
			}

			// 总评论策
			if (!json.isNull("satisfaction")) {
				JSONObject commentJson = json.getJSONObject("satisfaction");
				if (commentJson != null) {
					// The pie is cleared first and then gets one slice for each present count, in
					// the order good, middel, bad. A count of 0 still adds a slice, with value 0.
					customerPie.removeSlices();
					if (!commentJson.isNull("goodCount")) {
						goodNum.setText("" + commentJson.getInt("goodCount"));
						PieSlice slice = new PieSlice();
						slice.setValue(commentJson.getInt("goodCount"));
						slice.setColor(mContext.getResources().getColor(
								R.color.customer_comment_good));
						slice.setSelectedColor(getResources().getColor(
								R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if (!commentJson.isNull("middelCount")) {
						commonNum.setText("" + commentJson.getInt("middelCount"));
						PieSlice slice = new PieSlice();
						slice.setValue(commentJson.getInt("middelCount"));
						slice.setColor(mContext.getResources().getColor(
								R.color.customer_comment_common));
						slice.setSelectedColor(getResources().getColor(
								R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if (!commentJson.isNull("badCount")) {
						badNum.setText("" + commentJson.getInt("badCount"));
						PieSlice slice = new PieSlice();
						slice.setValue(commentJson.getInt("badCount"));
						slice.setColor(mContext.getResources().getColor(
								R.color.customer_comment_bad));
						slice.setSelectedColor(getResources().getColor(
								R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if (!commentJson.isNull("totalCount")) {
						totalNum.setText("" + commentJson.getInt("totalCount"));
					}
				}
			}
			
			
			// 会员概览,添加饼状图
			if (!json.isNull("accountCount")) {
				JSONObject membersJson = json.getJSONObject("accountCount");

				if (membersJson != null) {
					int activeCount = 0;
					int totalCount = 0;
					// Inside the accountCount section, the two counts feed both the text views and
					// the pie scaling below. Each count stays 0 when its key is absent.
					if (!membersJson.isNull("activeAccountCount")) {
						activeMembers.setText("" + membersJson.getInt("activeAccountCount"));
						activeCount = membersJson.getInt("activeAccountCount");
					}
					if (!membersJson.isNull("totalAccountCount")) {
						totalMembers.setText("" + membersJson.getInt("totalAccountCount"));
						totalCount = membersJson.getInt("totalAccountCount");
					}
					if (!membersJson.isNull("pactiveAccountCount")) {
						// DecimalFormat("0") rounds to a whole number with half-even rounding, so
						// 62.5 becomes "62" and 63.5 becomes "64". parseInt then turns the string
						// into the int that is shown with a percent sign.
						DecimalFormat decimalFormat = new DecimalFormat("0");
						int activePercent = Integer.parseInt(decimalFormat.format(membersJson.getDouble("pactiveAccountCount")));
						activeMemberPercent.setText(activePercent + "%");
					}

					if (activeCount != 0 && totalCount !=0) {
						DecimalFormat decimalFormat = new DecimalFormat("0");
						// This is int arithmetic, so activeCount*150/totalCount is already
						// truncated before it is formatted. For example, active 3 and total 500
						// give 450/500 = 0, and the pie is left unscaled. Active 40 and total 200
						// give 30.
						int activePercent = Integer.parseInt(decimalFormat.format((activeCount*150)/totalCount));
						if (activePercent != 0) {
							RelativeLayout.LayoutParams totalLayoutParams = (RelativeLayout.LayoutParams) totalMemberPie.getLayoutParams();
							RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) activeMemberPie.getLayoutParams();
							// The active pie's size is the total pie's size multiplied by
							// activeCount/totalCount, with the multiplication done before the
							// division. For example, a height of 300 with 40 of 200 active gives
							// 300*40/200 = 60.
							linearParams.height = (totalLayoutParams.height)*activeCount/totalCount;
							linearParams.width = (totalLayoutParams.width)*activeCount/totalCount;
							activeMemberPie.setLayoutParams(linearParams);
							PieSlice slice = new PieSlice();
							slice.setValue(1.0F);
							slice.setColor(mContext.getResources().getColor(R.color.customer_active_num));
							slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
							activeMemberPie.addSlice(slice);
						}
					}
				}
			}
		}
	}

	// 设置激活会员对数话框
	public void dialogShow() {
		if (dialogBuilder == null) {
			dialogBuilder = CustomDialogBuilder.getInstance(mContext);
		}
		dialogBuilder.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String numString = dialogBuilder.numberEdit.getText()
						.toString();
				if (StringUtils.isBlank(numString)) {
					Toast.makeText(v.getContext(), "天数不能为空！", Toast.LENGTH_SHORT)
							.show();
				} else if (!Utils.isInteger(numString)) {
					Toast.makeText(v.getContext(), "请输入数字！", Toast.LENGTH_SHORT)
							.show();
				} else {
					dialogBuilder.dismiss();

					queryActiveMembersFromServer(numString);
				}
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		}).show();

	}

	/**
	 * Reloads the member counts for a chosen number of active days, scoped to orgId. A failure
	 * shows a toast. A response with a false state, or one that cannot be parsed, changes nothing
	 * and shows no message.
	 */
	private void queryActiveMembersFromServer(final String days) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity,
					getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("activeDays", days);
			params.put("orgId", orgId);

			if (client == null) {
				client = new AsyncHttpClient();
			}
			client.setTimeout(15000);
			client.post(mContext, ClientApi.getActiveMembers, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFinish() {
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());

							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext,
										"网络超时，请重新刷新！", Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess ");
							try {
								Log.i("", new String(responseBody));
								JSONObject json = new JSONObject(new String(
										responseBody));
								if (json != null) {
									boolean state = json.getBoolean("state");
									if (state) {
										completeActiveMember(json);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		}
	}

	/**
	 * Reads the same keys as the accountCount section of the overview, but from the top level of
	 * this response. The text and pie sizing follow the same rounding and scaling rules.
	 */
	private void completeActiveMember(JSONObject membersJson)
			throws JSONException {
		if (membersJson != null) {
			if (membersJson != null) {
				int activeCount = 0;
				int totalCount = 0;
				if (!membersJson.isNull("activeAccountCount")) {
					activeMembers.setText("" + membersJson.getInt("activeAccountCount"));
					activeCount = membersJson.getInt("activeAccountCount");
				}
				if (!membersJson.isNull("totalAccountCount")) {
					totalMembers.setText("" + membersJson.getInt("totalAccountCount"));
					totalCount = membersJson.getInt("totalAccountCount");
				}
				if (!membersJson.isNull("pactiveAccountCount")) {
					DecimalFormat decimalFormat = new DecimalFormat("0");
					int activePercent = Integer.parseInt(decimalFormat.format(membersJson.getDouble("pactiveAccountCount")));
					activeMemberPercent.setText(activePercent + "%");
				}

				if (activeCount != 0 && totalCount !=0) {
					DecimalFormat decimalFormat = new DecimalFormat("0");
					// As in the overview, the pie is resized only when active*150/total is at
					// least 1. For example, 1 active out of 200 gives 150/200 = 0, and the size is
					// left unchanged.
					int activePercent = Integer.parseInt(decimalFormat.format((activeCount*150)/totalCount));
					if (activePercent != 0) {
						RelativeLayout.LayoutParams totalLayoutParams = (RelativeLayout.LayoutParams) totalMemberPie.getLayoutParams();
						RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) activeMemberPie.getLayoutParams();
						linearParams.height = (totalLayoutParams.height)*activeCount/totalCount;
						linearParams.width = (totalLayoutParams.width)*activeCount/totalCount;
						activeMemberPie.setLayoutParams(linearParams);
						PieSlice slice = new PieSlice();
						slice.setValue(1.0F);
						slice.setColor(mContext.getResources().getColor(R.color.customer_active_num));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						activeMemberPie.addSlice(slice);
					}
				}
			}
		}
	}

	// ---------------------- 顶部菜单：总览结束 ----------------------

	// ----------------------My menu default 开始----------------------

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The last-updated label shows the current time as a numeric date. The labels set here
		// belong to the header loading view only.
		String updateTime = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新时间:" + updateTime);
		onPullDownListView();
	}

	/**
	 * Starts a full reload from page 1, which replaces the list when it arrives. The mode is set
	 * to BOTH right after the asynchronous post returns, before any response has come back.
	 */
	public void onPullDownListView() {
		isDown = true;
		isUp = false;
		page = 1;
		queryFromServer();
		mPullRefreshListView.setMode(Mode.BOTH);
	}

	@Override
	@SuppressLint("NewApi")
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String updateTime = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放开始加载");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后加载时间:" + updateTime);
		onPullUpListView();
	}

	/**
	 * The page is advanced before the request is sent, and an empty or failed result rolls it
	 * back.
	 */
	private void onPullUpListView() {
		isDown = false;
		isUp = true;
		page++;
		queryFromServer();
		mPullRefreshListView.setMode(Mode.BOTH);
	}

	/**
	 * One listener serves every clickable view and dispatches on the view id. Ids without a case
	 * are ignored.
	 */
	View.OnClickListener _OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// 总览跳转到客户列表
			case R.id.customer_title_linear:
				Intent customerIntent = new Intent(mContext,
						CustomerSearchActivity.class);
				startActivity(customerIntent);
				break;
			// Opens the active-days dialog; its result reloads only the active-member figures.
			case R.id.customer_active_linearlayout:
				dialogShow();
				break;
			case R.id.customer_comment_layout:
				Intent commentIntent = new Intent(mContext,
						CommentsActivity.class);
				commentIntent.putExtra("orgId", orgId);
				startActivity(commentIntent);
				break;
			case R.id.customer_comment_detail_layout:
				Intent commentDetailIntent = new Intent(mContext,
						CommentsActivity.class);
				commentDetailIntent.putExtra("orgId", orgId);
				startActivity(commentDetailIntent);
				break;
			// Each loss band passes its JSON key as analyseType together with the current orgId.
			// The four cases that follow do the same for their own bands.
			case R.id.missing_layout_45:
				Intent intent = new Intent(mContext,
						LossCustomerAnalysisActivity.class);
				intent.putExtra("analyseType", "countRefund");
				intent.putExtra("orgId", orgId);
				startActivity(intent);
				break;
			case R.id.missing_layout_45_90:
				Intent intent45_90 = new Intent(mContext,
						LossCustomerAnalysisActivity.class);
				intent45_90.putExtra("analyseType", "count4590");
				intent45_90.putExtra("orgId", orgId);
				startActivity(intent45_90);
				break;
			case R.id.missing_layout_90_180:
				Intent intent90_180 = new Intent(mContext,
						LossCustomerAnalysisActivity.class);
				intent90_180.putExtra("analyseType", "count90180");
				intent90_180.putExtra("orgId", orgId);
				startActivity(intent90_180);
				break;
			case R.id.missing_layout_180:
				Intent intent180 = new Intent(mContext,
						LossCustomerAnalysisActivity.class);
				intent180.putExtra("analyseType", "count180");
				intent180.putExtra("orgId", orgId);
				startActivity(intent180);
				break;
			case R.id.missing_layout_never:
				Intent intent_never = new Intent(mContext,
						LossCustomerAnalysisActivity.class);
				intent_never.putExtra("analyseType", "countNever");
				intent_never.putExtra("orgId", orgId);
				startActivity(intent_never);
				break;

			// ---------------------总览结束---------------------

			// 升值客户
			case R.id.customer_increate_layout:
				// Opens the growth analysis for the current orgId.
				Intent customerIncreateIntent = new Intent(mContext,
						VipGrowAnalysisActivity.class);
				customerIncreateIntent.putExtra("orgId", orgId);
				startActivity(customerIncreateIntent);

				break;

			// ---------------------我的顾客默认开始--------------------------
			case R.id.card_level_Linearlayout:
				// The four filter entry points each open their own dialog. No filter takes effect
				// until a choice is made inside that dialog.
				showCardLevelDialog();
				break;
			case R.id.card_account_linearlayout:
				showCardAccountDialog();
				break;
			case R.id.per_customer_transaction_linearlayout:
				showPerCustomerDialog();
				break;
			case R.id.more_condition_btn:
				showMoreConditionDialog();
				break;

			// Tapping a sort button toggles only its own flag. The other columns keep their flags,
			// so returning to a column reverses the direction it last used. For example, a first
			// tap on frequency turns sortOrderB true and shows the up arrow, and a second tap
			// turns it false and shows the down arrow. The other buttons lose their arrows, and a
			// pull-down reload starts.
			case R.id.customer_lastcome_btn:
				sortType = "lastCome";
				sortOrderA = !sortOrderA;
				if (sortOrderA) {
					setSortedSelected(lastComeBtn, false);
				} else {
					setSortedSelected(lastComeBtn, true);
				}
				setSortedNormal(averagePerfBtn);
				setSortedNormal(frequencyBtn);
				setSortedNormal(consumeTotalBtn);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			case R.id.customer_frequency_btn:
				sortType = "frequency";
				sortOrderB = !sortOrderB;
				if (sortOrderB) {
					setSortedSelected(frequencyBtn, false);
				} else {
					setSortedSelected(frequencyBtn, true);
				}
				setSortedNormal(averagePerfBtn);
				setSortedNormal(lastComeBtn);
				setSortedNormal(consumeTotalBtn);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			case R.id.customer_per_trans_btn:
				sortType = "averagePerf";
				sortOrderC = !sortOrderC;
				if (sortOrderC) {
					setSortedSelected(averagePerfBtn, false);
				} else {
					setSortedSelected(averagePerfBtn, true);
				}
				setSortedNormal(frequencyBtn);
				setSortedNormal(lastComeBtn);
				setSortedNormal(consumeTotalBtn);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			case R.id.customer_consume_totalnum_btn:
				sortType = "consumeTotal";
				sortOrderD = !sortOrderD;
				if (sortOrderD) {
					setSortedSelected(consumeTotalBtn, false);
				} else {
					setSortedSelected(consumeTotalBtn, true);
				}
				setSortedNormal(averagePerfBtn);
				setSortedNormal(lastComeBtn);
				setSortedNormal(frequencyBtn);

				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			}
		}
	};

	// 卡金余额
	private void showCardAccountDialog() {

		if (dialogBuilderA == null) {
			dialogBuilderA = CardAccountDialogBuilder.getInstance(mContext);
		}
		dialogBuilderA.setConditionAClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardAccountPreferredType = "A";
				conditionType = 2;
				dialogBuilderA.allTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderA.aTextView.setTextColor(getResources().getColor(
						R.color.customer_active_num));
				dialogBuilderA.bTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderA.cTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderA.dismiss();

				cardAccountText
						.setText(getResources().getString(R.string.customer_condition_type_a));
				cardAccountText.setTextColor(getResources().getColor(
						R.color.customer_total_num));

				cardLevelText.setText(getResources().getString(
						R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));
				perCusText.setText(getResources().getString(
						R.string.customer_condition_all));
				perCusText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setAllConditionClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All still uses conditionType 2, with an empty preferred type that
				// queryFromServer sends as it is.
				cardAccountPreferredType = "";
				conditionType = 2;
				dialogBuilderA.allTextView.setTextColor(getResources().getColor(
						R.color.customer_active_num));
				dialogBuilderA.aTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderA.bTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderA.cTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderA.dismiss();

				cardAccountText.setText(getResources().getString(
						R.string.customer_condition_all));
				cardAccountText.setTextColor(getResources().getColor(
						R.color.customer_total_num));

				cardLevelText.setText(getResources().getString(
						R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));
				perCusText.setText(getResources().getString(
						R.string.customer_condition_all));
				perCusText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionBClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardAccountPreferredType = "B";
				conditionType = 2;
				dialogBuilderA.allTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderA.aTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderA.bTextView.setTextColor(getResources().getColor(
						R.color.customer_active_num));
				dialogBuilderA.cTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderA.dismiss();

				cardAccountText
						.setText(getResources().getString(R.string.customer_condition_type_b));
				cardAccountText.setTextColor(getResources().getColor(
						R.color.customer_total_num));

				cardLevelText.setText(getResources().getString(
						R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));
				perCusText.setText(getResources().getString(
						R.string.customer_condition_all));
				perCusText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionCClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardAccountPreferredType = "C";
				conditionType = 2;
				dialogBuilderA.allTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderA.aTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderA.bTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderA.cTextView.setTextColor(getResources().getColor(
						R.color.customer_active_num));
				dialogBuilderA.dismiss();

				cardAccountText
						.setText(getResources().getString(R.string.customer_condition_type_c));
				cardAccountText.setTextColor(getResources().getColor(
						R.color.customer_total_num));

				cardLevelText.setText(getResources().getString(
						R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));
				perCusText.setText(getResources().getString(
						R.string.customer_condition_all));
				perCusText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).withTitle("卡金").show();

	}

	// 客单价
	private void showPerCustomerDialog() {

		if (dialogBuilderB == null) {
			dialogBuilderB = PerCustomerTransactionDialogBuilder
					.getInstance(mContext);
		}
		dialogBuilderB.setConditionAClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				perCustomerPreferredType = "A";
				conditionType = 3;
				dialogBuilderB.allTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderB.aTextView.setTextColor(getResources().getColor(
						R.color.customer_active_num));
				dialogBuilderB.bTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderB.cTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderB.dismiss();

				perCusText
						.setText(getResources().getString(R.string.customer_condition_type_a));
				perCusText.setTextColor(getResources().getColor(
						R.color.customer_total_num));

				cardLevelText.setText(getResources().getString(
						R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));
				cardAccountText.setText(getResources().getString(
						R.string.customer_condition_all));
				cardAccountText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setAllConditionClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All stores an empty preferred type but keeps conditionType 3, so the request
				// still carries that filter type.
				perCustomerPreferredType = "";
				conditionType = 3;
				dialogBuilderB.allTextView.setTextColor(getResources().getColor(
						R.color.customer_active_num));
				dialogBuilderB.aTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderB.bTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderB.cTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderB.dismiss();

				perCusText.setText(getResources().getString(
						R.string.customer_condition_all));
				perCusText.setTextColor(getResources().getColor(
						R.color.customer_total_num));

				cardLevelText.setText(getResources().getString(
						R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));

				cardAccountText.setText(getResources().getString(
						R.string.customer_condition_all));
				cardAccountText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionBClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				perCustomerPreferredType = "B";
				conditionType = 3;
				dialogBuilderB.allTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderB.aTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderB.bTextView.setTextColor(getResources().getColor(
						R.color.customer_active_num));
				dialogBuilderB.cTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderB.dismiss();

				perCusText
						.setText(getResources().getString(R.string.customer_condition_type_b));
				perCusText.setTextColor(getResources().getColor(
						R.color.customer_total_num));

				cardLevelText.setText(getResources().getString(
						R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));

				cardAccountText.setText(getResources().getString(
						R.string.customer_condition_all));
				cardAccountText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionCClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				perCustomerPreferredType = "C";
				conditionType = 3;
				dialogBuilderB.allTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderB.aTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderB.bTextView.setTextColor(getResources().getColor(
						R.color.common_textcolor_primary));
				dialogBuilderB.cTextView.setTextColor(getResources().getColor(
						R.color.customer_active_num));
				dialogBuilderB.dismiss();

				perCusText
						.setText(getResources().getString(R.string.customer_condition_type_c));
				perCusText.setTextColor(getResources().getColor(
						R.color.customer_total_num));

				cardLevelText.setText(getResources().getString(
						R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));

				cardAccountText.setText(getResources().getString(
						R.string.customer_condition_all));
				cardAccountText.setTextColor(getResources().getColor(
						R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).withTitle("客单价").show();

	}

	// 卡等级
	private void showCardLevelDialog() {
		if (dialogBuilderC == null) {
			dialogBuilderC = CardlevelDialogBuilder.getInstance(mContext,
					cardLevelList);
		}

		dialogBuilderC
				.setCardLevelItemClick(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View v,
							int i, long l) {
						dialogBuilderC.dismiss();
						if (dialogBuilderC.cardLevelList != null && dialogBuilderC.cardLevelList.size() > 0) {
							CardLevel cardLevel = dialogBuilderC.cardLevelList.get(i);
							if (cardLevel != null) {
								Log.i(TAG, "---------------------------" + cardLevel.getCardId());
								cardLevelText.setText(cardLevel.getCardLevelName());
								perCusText.setText(getResources().getString(
										R.string.customer_condition_all));
								perCusText.setTextColor(getResources().getColor(
										R.color.common_textcolor_secondary));

								cardLevelText.setTextColor(getResources().getColor(
										R.color.customer_total_num));

								cardAccountText.setText(getResources().getString(
										R.string.customer_condition_all));
								cardAccountText.setTextColor(getResources().getColor(
										R.color.common_textcolor_secondary));
								moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
								conditionType = 1;
								cardLevelPreferredType = cardLevel.getCardId();
								mPullRefreshListView.setMode(Mode.PULL_FROM_START);
								mPullRefreshListView.setRefreshing();
								dialogBuilderC.mCardLevelAdapter.setSeclection(i);
								dialogBuilderC.mCardLevelAdapter.notifyDataSetChanged();
							}
						}
					}
				}).show();

	}

	// 更多选项条件
	private void showMoreConditionDialog() {
		if (dialogBuilderD == null) {
			dialogBuilderD = MoreConditionDialogBuilder.getInstance(mContext);
		}
		dialogBuilderD
				.setConditionAClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						consumeTotalPreferredType = "A";
						conditionType = 4;
						setMoreConditionBackInit(1);
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
					}
				})
				.setAllConditionClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						consumeTotalPreferredType = "";
						conditionType = 4;
						setMoreConditionBackInit(0);
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
					}
				})
				.setConditionBClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						consumeTotalPreferredType = "B";
						conditionType = 4;
						setMoreConditionBackInit(2);
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
					}
				})
				.setConditionCClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						consumeTotalPreferredType = "C";
						conditionType = 4;
						setMoreConditionBackInit(3);
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
					}
				})
				.setDirectSubmitBtnClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilderD.dismiss();
						conditionType = 6;
						// An empty item id or zero days clears the value from an earlier direct
						// submit.
						consumeId = dialogBuilderD.consumeItemId;
						// A toShopTimes of 0 becomes null, so queryFromServer leaves toStoreDays
						// out of the request.
						if (dialogBuilderD.toShopTimes != 0) {
							direcDays = dialogBuilderD.toShopTimes + "";
						} else {
							direcDays = null;
						}
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
					}
				})
				.setDirectCancelBtnClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilderD.dismiss();
					}
				})
				.setSynthesizeCancelBtnClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilderD.dismiss();
					}
				})
				.setSynthesizeSubmitBtnClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isVisiable = true;
						// conditionType becomes 5 only when the checks below pass; a refused
						// submit puts the earlier bounds back.
						int[] kept = { syCardAccountA, syCardAccountB, syPerCusTranA, syPerCusTranB, syConsumeTotalA, syConsumeTotalB, syToShopA, syToShopB };
						// An empty field leaves the stored bound unchanged, so a value entered in
						// an earlier submit is reused rather than reset to 0. Non-empty text is
						// parsed with Integer.parseInt.
						if (!Utils
								.isEmpty(dialogBuilderD.cardAccountEditA
										.getEditableText().toString())) {
							syCardAccountA = Integer
									.parseInt(dialogBuilderD.cardAccountEditA
											.getEditableText().toString());
						}
						if (!Utils
								.isEmpty(dialogBuilderD.cardAccountEditB
										.getEditableText().toString())) {
							syCardAccountB = Integer
									.parseInt(dialogBuilderD.cardAccountEditB
											.getEditableText().toString());
						}

						if (!Utils
								.isEmpty(dialogBuilderD.perCusTranEditA
										.getEditableText().toString())) {
							syPerCusTranA = Integer
									.parseInt(dialogBuilderD.perCusTranEditA
											.getEditableText().toString());
						}
						if (!Utils
								.isEmpty(dialogBuilderD.perCusTranEditB
										.getEditableText().toString())) {
							syPerCusTranB = Integer
									.parseInt(dialogBuilderD.perCusTranEditB
											.getEditableText().toString());
						}

						if (!Utils
								.isEmpty(dialogBuilderD.consumeTotalEditA
										.getEditableText().toString())) {
							syConsumeTotalA = Integer
									.parseInt(dialogBuilderD.consumeTotalEditA
											.getEditableText().toString());
						}
						if (!Utils
								.isEmpty(dialogBuilderD.consumeTotalEditB
										.getEditableText().toString())) {
							syConsumeTotalB = Integer
									.parseInt(dialogBuilderD.consumeTotalEditB
											.getEditableText().toString());
						}

						if (!Utils.isEmpty(dialogBuilderD.toShopEditA
								.getEditableText().toString())) {
							syToShopA = Integer
									.parseInt(dialogBuilderD.toShopEditA
											.getEditableText().toString());
						}
						if (!Utils.isEmpty(dialogBuilderD.toShopEditB
								.getEditableText().toString())) {
							syToShopB = Integer
									.parseInt(dialogBuilderD.toShopEditB
											.getEditableText().toString());
						}

						// A pair is checked only when both of its values are nonzero. For example,
						// low 500 with high 200 is refused with a toast, while low 500 with high 0
						// passes with only a lower bound. Every failing pair shows its own toast.
						if (syCardAccountA != 0 && syCardAccountB != 0
								&& syCardAccountA > syCardAccountB) {
							isVisiable = false;
							ToastUtils.showMessage(mContext, "卡金余额前后项输入有误",
									Toast.LENGTH_LONG);
						}
						if (syPerCusTranA != 0 && syPerCusTranB != 0
								&& syPerCusTranA > syPerCusTranB) {
							isVisiable = false;
							ToastUtils.showMessage(mContext, "平均客单价前后项输入有误",
									Toast.LENGTH_LONG);
						}
						if (syConsumeTotalA != 0 && syConsumeTotalB != 0
								&& syConsumeTotalA > syConsumeTotalB) {
							isVisiable = false;
							ToastUtils.showMessage(mContext, "消费总额前后项输入有误",
									Toast.LENGTH_LONG);
						}
						if (syToShopA != 0 && syToShopB != 0
								&& syToShopA > syToShopB) {
							isVisiable = false;
							ToastUtils.showMessage(mContext, "到店提醒天数前后项输入有误",
									Toast.LENGTH_LONG);
						}
						if (isVisiable) {
							dialogBuilderD.dismiss();
							// The card level id is copied only on a successful submit, just before
							// switching to type 5 and reloading.
							paramCardLevelId = dialogBuilderD.paramCardLevelId;
							conditionType = 5;
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);
							mPullRefreshListView.setRefreshing();
						} else {
							// Puts the eight bounds back to their values from before this submit,
							// so a refused entry does not affect the next type 5 request.
							syCardAccountA = kept[0];
							syCardAccountB = kept[1];
							syPerCusTranA = kept[2];
							syPerCusTranB = kept[3];
							syConsumeTotalA = kept[4];
							syConsumeTotalB = kept[5];
							syToShopA = kept[6];
							syToShopB = kept[7];
						}
					}
				}).withEffect(Effectstype.Slidetop).show();

	}

	/**
	 * i selects the highlighted row of the dialog: 0 for All, 1 for A, 2 for B and 3 for C. Any
	 * other value highlights nothing. In every case the method closes the dialog, resets the three
	 * filter labels to All, and colours moreBtn to mark its filter as active.
	 */
	private void setMoreConditionBackInit(int i) {
		if (i == 0) {
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(
					R.color.customer_active_num));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(
					R.color.common_textcolor_primary));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(
					R.color.common_textcolor_primary));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(
					R.color.common_textcolor_primary));
		} else if (i == 1) {
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(
					R.color.common_textcolor_primary));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(
					R.color.customer_active_num));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(
					R.color.common_textcolor_primary));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(
					R.color.common_textcolor_primary));
		} else if (i == 2) {
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(
					R.color.common_textcolor_primary));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(
					R.color.common_textcolor_primary));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(
					R.color.customer_active_num));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(
					R.color.common_textcolor_primary));
		} else if (i == 3) {
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(
					R.color.common_textcolor_primary));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(
					R.color.common_textcolor_primary));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(
					R.color.common_textcolor_primary));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(
					R.color.customer_active_num));
		}
		dialogBuilderD.dismiss();

		perCusText.setText(getResources().getString(R.string.customer_condition_all));
		perCusText.setTextColor(getResources().getColor(
				R.color.common_textcolor_secondary));

		cardLevelText.setText(getResources().getString(
				R.string.customer_condition_all));
		cardLevelText.setTextColor(getResources().getColor(
				R.color.common_textcolor_secondary));

		cardAccountText.setText(getResources().getString(
				R.string.customer_condition_all));
		cardAccountText.setTextColor(getResources().getColor(
				R.color.common_textcolor_secondary));
		moreBtn.setTextColor(getResources().getColor(
				R.color.customer_total_num));

	}

	/**
	 * setCompoundDrawables uses the drawable's own bounds, so the bounds are set to its minimum
	 * size before it is attached. A true value shows the down arrow, a false value shows the up
	 * arrow, and the text takes the selected colour.
	 */
	private void setSortedSelected(Button btn, boolean sort) {
		if (sort) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.customer_sort_double_arrow_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btn.setCompoundDrawables(null, null, drawable, null);
		} else {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.customer_sort_double_arrow_up);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btn.setCompoundDrawables(null, null, drawable, null);
		}
		btn.setTextColor(mContext.getResources().getColor(
				R.color.customer_total_num));

	}

	/**
	 * Removes the arrow and restores the normal text colour, which marks the column as not sorted.
	 */
	private void setSortedNormal(Button btn) {
		// 默认情况
		btn.setCompoundDrawables(null, null, null, null);
		btn.setTextColor(mContext.getResources().getColor(
				R.color.common_textcolor_primary));
	}

	// ---------------------我的顾客默认结束--------------------------
	/**
	 * 获取门店信息
	 */
	private void queryOrg() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(getActivity(),
					getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			Log.i(TAG, "--" + UserUtil.getUserId(mContext) + "=--"
					+ UserUtil.getVisitId(mContext) + "--"
					+ UserUtil.getTenantId(mContext) + "--");

			client1 = new AsyncHttpClient();
			client1.get(mContext, ClientApi.getOrgs, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							ProgressDialogUtil.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							mPullRefreshListView.onRefreshComplete();
							ProgressDialogUtil.dismiss();
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							mPullRefreshListView.onRefreshComplete();
							ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess "
									+ new String(responseBody));
							try {
								if (!Utils.isEmpty(new String(responseBody))) {
									List<Orgs> localList = Orgs
											.constructStatuses(new String(
													responseBody));

									// orgList is cleared before the new entries are added, so a
									// reply that parses to no orgs leaves the list empty and the
									// next pop-button tap queries again.
									orgList.clear();
									if (localList != null
											&& localList.size() != 0) {
										orgList.addAll(localList);
										showMoreMenuDialog();
									}else{
										ToastUtils.showMessage(mContext, "暂无数据！",
												Toast.LENGTH_LONG);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}

						}
					});
		}
	}
}
