/*
 * Shows a store's customer screen with two panes switched from the title bar: an overview of
 * loss-analysis counts, comment totals and member pies, and a paged, sortable, filterable customer
 * list. The list, overview and active-member queries post the user's identity values and orgId
 * through the shared client, and their response handlers write the parsed JSON into views or into
 * customersList, which the adapter renders. A list reload sets pull-from-start mode and calls
 * setRefreshing, which reaches onPullDownToRefresh, resets page to 1 and calls queryFromServer; a
 * pull-up advances page and appends. The filter dialogs and sort buttons only change shared fields
 * (conditionType, the preferred types, the bounds, sortType, the sortOrder flags) and then trigger
 * that reload, so queryFromServer sends whatever they last set.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.CustomersAdapter;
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
 * 客户列表
 */
public class CustomersActivity extends SwipeBackActivity implements OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Log tag used for the overview request's parameter dump; the other log calls in this class
	 * use their own literal tags.
	 */
	private static final String TAG = "CustomersActivity";

	/**
	 * The activity itself, used for views, resources and toasts, and as the context the shared
	 * client files its requests under, which is what lets onDestroy cancel them by context.
	 */
	private Context mContext;

	/* 下拉刷新ListView */
	private PullToRefreshListView mPullRefreshListView;

	/* Adapter */
	private CustomersAdapter mAdapter = null;

	/* 数据列表 */
	private List<Customers> customersList = null;

	private String time_range = "app_month";

	private List<Orgs> orgList;

	/**
	 * Mark whether the running list request is a pull-down, which replaces the list, or a pull-up,
	 * which appends a page. onPullDownListView and onPullUpListView set them as an exclusive pair
	 * before calling queryFromServer, and the response handler reads them when the reply arrives.
	 */
	private boolean isDown;
	private boolean isUp;

	/**
	 * One direction flag per sort button. Each tap flips the flag of that button only, and the
	 * flag is kept when another button is chosen, so coming back to a button continues from its
	 * own last direction. queryFromServer turns the flag of the active sortType into the order
	 * parameter.
	 */
	private boolean sortOrderA;
	private boolean sortOrderB;
	private boolean sortOrderC;
	private boolean sortOrderD;
	/**
	 * The store every request asks about. It starts as the user's own org from UserUtil, is
	 * replaced when an org is picked in the menu dialog, and is passed to the comment,
	 * loss-analysis and growth screens opened from the overview.
	 */
	private String orgId;

	/**
	 * Holds one of lastCome, frequency, averagePerf or consumeTotal. It is sent as sort_field and
	 * picks which sortOrder flag sets order. It must be set before the first request, because
	 * queryFromServer calls equals on it; initGetValues does this.
	 */
	private String sortType;// 排序名称

	private EditText searchEditText;
	private RadioGroup group;
	private LinkedList<String> mListItems;

	private TextView goodNum;
	private TextView badNum;
	private TextView commonNum;
	private TextView totalNum;
	private PieGraph customerPie;

	private RelativeLayout commentlayout;
	private RelativeLayout drawRelative;

	private PieGraph totalMemberPie;
	private PieGraph activeMemberPie;
	private TextView totalMembers;
	private TextView activeMembers;
	private TextView activeMemberPercent;

	private List<CardLevel> cardLevelList = null;
	private RelativeLayout layout45;
	private RelativeLayout layout4590;
	private RelativeLayout layout90180;
	private RelativeLayout layout180;
	private RelativeLayout layoutNever;

	private TextView value45;
	private TextView value4590;
	private TextView value90180;
	private TextView value180;
	private TextView valueNever;
	
	private TextView percent45;
	private TextView percent4590;
	private TextView percent90180;
	private TextView percent180;
	private TextView percentNever;

	private LinearLayout cardLevelLayout;
	private LinearLayout cardAccountLayout;
	private LinearLayout perCusLayout;
	private LinearLayout activeLayout;
	private TextView cardLevelText;
	private TextView cardAccountText;
	private TextView perCusText;

	private ScrollView overviewScrollView;
	private RelativeLayout customersLayout;
	private Button moreBtn;

	private Button lastComeBtn;
	private Button frequencyBtn;
	private Button averagePerfBtn;
	private Button consumeTotalBtn;

	/**
	 * Each holds the A, B, C or empty choice from the card-account, per-customer or consume-total
	 * dialog. Each is sent as preferredType only while conditionType is 2, 3 or 4 respectively.
	 */
	private String cardAccountPreferredType;
	private String perCustomerPreferredType;
	private String consumeTotalPreferredType;

	private DialogStructs mDialogMoreMenu;
	private CustomDialogBuilder dialogBuilder;
	private CardAccountDialogBuilder dialogBuilderA;
	private PerCustomerTransactionDialogBuilder dialogBuilderB;
	private CardlevelDialogBuilder dialogBuilderC;
	private MoreConditionDialogBuilder dialogBuilderD;
	private String startDate;
	private String endDate;
	/**
	 * One-based page of 15 rows that queryFromServer asks for. It is reset to 1 on a pull-down,
	 * raised before a pull-up, and lowered again when that pull-up fails or returns nothing.
	 */
	private int page;

	// 筛选参数
	private int conditionType;
	/**
	 * Card id of the level picked in the card-level dialog, sent as cardLevelId while
	 * conditionType is 1.
	 */
	private String cardLevelPreferredType;

	/*
	 * 以下是综合筛选参数
	 */
	private int syCardAccountA;
	/**
	 * The sy fields are low/high bound pairs from the composite filter: card balance, average
	 * per-customer transaction, consumption total and store-visit days. Zero means the bound is
	 * not set, and queryFromServer then leaves it out of the request.
	 */
	private int syCardAccountB;
	private int syPerCusTranA;
	private int syPerCusTranB;
	private int syConsumeTotalA;
	private int syConsumeTotalB;
	private int syToShopA;
	private int syToShopB;
	/**
	 * Card level chosen inside the composite dialog. It is copied only when a composite submit
	 * passes validation and is sent with conditionType 5.
	 */
	private String paramCardLevelId;
	/*
	 * 以下是直接筛选参数
	 */
	private String direcDays;
	/**
	 * direcDays and consumeId come from the direct tab of the more-condition dialog. They are sent
	 * only with conditionType 6, and each only when it is not empty.
	 */
	private String consumeId;

	private TextView yearTextView;
	private LinearLayout customerHeaderLayout;
	private RelativeLayout customerIncreateLayout;

	/**
	 * Shared by the list, overview and active-member requests and created by whichever of them
	 * runs first. Each of them sets the 15 second timeout again before posting.
	 */
	private AsyncHttpClient client;
	/**
	 * queryOrg creates a new instance here on every call, apart from client.
	 */
	private AsyncHttpClient client1;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initLayout must run first: it finds every view and ends with initGetValues, which
		// already starts the overview request and the first list refresh. initEvent comes after
		// initTitleBar because it attaches the segment listeners only when mTitleBar is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_customer_body);
		mContext = this;
		initLayout();
		initTitleBar();
		initEvent();
	}

	/**
	 * The left segment shows the overview pane and hides the list; the right segment does the
	 * reverse. Each handler restyles both buttons so that just one of them looks pressed.
	 */
	private void initEvent() {
		if (null != mTitleBar) {
			mTitleBar.setTwoLineLeftClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mTitleBar.setTwoLineLeftButtonState(getResources().getColor(R.color.timeline_text_selected), R.drawable.segmented_button_left_pressed);
					mTitleBar.setTwoLineRightButtonState(getResources().getColor(R.color.white), R.drawable.segmented_button_right);
					overviewScrollView.setVisibility(View.VISIBLE);
					customersLayout.setVisibility(View.GONE);
				}
			});
			mTitleBar.setTwoLineRightClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mTitleBar.setTwoLineLeftButtonState(getResources().getColor(R.color.white), R.drawable.segmented_button_left);
					mTitleBar.setTwoLineRightButtonState(getResources().getColor(R.color.timeline_text_selected), R.drawable.segmented_button_right_pressed);
					overviewScrollView.setVisibility(View.GONE);
					customersLayout.setVisibility(View.VISIBLE);
					// The list pane starts a load only when it has nothing to show, so switching
					// panes back and forth keeps the pages already loaded instead of fetching them
					// again.
					if (customersList == null || customersList.size() == 0) {
						// Pull-from-start mode before setRefreshing makes the library report the
						// refresh as a pull-down, so onPullDownToRefresh resets page to 1 instead
						// of appending.
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
					}
				}
			});
		}

	}

	/**
	 * Finds the views and routes taps on the overview blocks, filter bars and sort buttons to the
	 * single _OnClickListener, which dispatches by view id. initGetValues comes last because it
	 * writes yearTextView and totalMemberPie and starts a refresh on mPullRefreshListView, all of
	 * which must be found first.
	 */
	private void initLayout() {
		cardLevelLayout = (LinearLayout) findViewById(R.id.card_level_Linearlayout);
		cardAccountLayout = (LinearLayout) findViewById(R.id.card_account_linearlayout);
		perCusLayout = (LinearLayout) findViewById(R.id.per_customer_transaction_linearlayout);
		cardLevelText = (TextView) findViewById(R.id.card_level_textview);
		cardAccountText = (TextView) findViewById(R.id.card_account_textview);
		perCusText = (TextView) findViewById(R.id.per_customer_transaction_textview);

		moreBtn = (Button) findViewById(R.id.more_condition_btn);
		moreBtn.setOnClickListener(_OnClickListener);

		cardLevelLayout.setOnClickListener(_OnClickListener);
		cardAccountLayout.setOnClickListener(_OnClickListener);
		perCusLayout.setOnClickListener(_OnClickListener);

		lastComeBtn = (Button) findViewById(R.id.customer_lastcome_btn);
		frequencyBtn = (Button) findViewById(R.id.customer_frequency_btn);
		averagePerfBtn = (Button) findViewById(R.id.customer_per_trans_btn);
		consumeTotalBtn = (Button) findViewById(R.id.customer_consume_totalnum_btn);
		lastComeBtn.setOnClickListener(_OnClickListener);
		frequencyBtn.setOnClickListener(_OnClickListener);
		averagePerfBtn.setOnClickListener(_OnClickListener);
		consumeTotalBtn.setOnClickListener(_OnClickListener);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.customer_pull_refresh_list);
		// Starts in pull-down-only mode. Pull-up paging becomes possible once a refresh has been
		// started, because onPullDownListView and the response handlers switch the list to BOTH.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setOnItemClickListener(this);
		View localView = new View(mContext);
		localView.setBackgroundColor(getResources().getColor(R.color.common_bg_frame_line));
		localView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line)));
		// The response handler changes this same list in place (clear, addAll) and then notifies
		// the adapter; customersList is assigned only here.
		customersList = new ArrayList<Customers>();
		mAdapter = new CustomersAdapter(mContext, customersList);
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setOnRefreshListener(this);

		// Created empty here; this is the list the card-level dialog builder receives when it is
		// first created.
		cardLevelList = new ArrayList<CardLevel>();

		value45 = (TextView) findViewById(R.id.layout_45_value);
		value4590 = (TextView) findViewById(R.id.layout_45_90_value);
		value90180 = (TextView) findViewById(R.id.layout_90_180_value);
		value180 = (TextView) findViewById(R.id.layout_180_value);
		valueNever = (TextView) findViewById(R.id.never_layout_value);
		
		percent45 = (TextView) findViewById(R.id.layout_45_percent);
		percent4590 = (TextView) findViewById(R.id.layout_45_90_percent);
		percent90180 = (TextView) findViewById(R.id.layout_90_180_percent);
		percent180 = (TextView) findViewById(R.id.layout_180_percent);
		percentNever = (TextView) findViewById(R.id.never_layout_percent);

		goodNum = (TextView) findViewById(R.id.comment_good_num);
		badNum = (TextView) findViewById(R.id.comment_negative_num);
		commonNum = (TextView) findViewById(R.id.comment_common_num);
		totalNum = (TextView) findViewById(R.id.customer_comment_num);
		customerPie = (PieGraph) findViewById(R.id.customer_piegraph);

		totalMembers = (TextView) findViewById(R.id.total_members_number);
		activeMembers = (TextView) findViewById(R.id.active_members_number);
		drawRelative = (RelativeLayout) findViewById(R.id.customer_draw_layout);
		totalMemberPie = (PieGraph) findViewById(R.id.customer_total_member_pie);
		activeMemberPie = (PieGraph) findViewById(R.id.customer_active_member_pie);
		activeMemberPercent = (TextView) findViewById(R.id.active_member_percent);
		activeLayout = (LinearLayout) findViewById(R.id.customer_active_linearlayout);

		overviewScrollView = (ScrollView) findViewById(R.id.customer_over_view);
		customersLayout = (RelativeLayout) findViewById(R.id.customer_list_relativeLayout);

		// The five loss-analysis rows, from the shortest absence band to customers who never came.
		// Each row opens LossCustomerAnalysisActivity with its own analyseType.
		layout45 = (RelativeLayout) findViewById(R.id.missing_layout_45);
		layout4590 = (RelativeLayout) findViewById(R.id.missing_layout_45_90);
		layout90180 = (RelativeLayout) findViewById(R.id.missing_layout_90_180);
		layout180 = (RelativeLayout) findViewById(R.id.missing_layout_180);
		layoutNever = (RelativeLayout) findViewById(R.id.missing_layout_never);

		layout45.setOnClickListener(_OnClickListener);
		layout4590.setOnClickListener(_OnClickListener);
		layout90180.setOnClickListener(_OnClickListener);
		layout180.setOnClickListener(_OnClickListener);
		layoutNever.setOnClickListener(_OnClickListener);

		commentlayout = (RelativeLayout) findViewById(R.id.customer_comment_layout);
		commentDetailLayout = (LinearLayout) findViewById(R.id.customer_comment_detail_layout);
		commentlayout.setOnClickListener(_OnClickListener);
		commentDetailLayout.setOnClickListener(_OnClickListener);
		
		customerHeaderLayout = (LinearLayout) findViewById(R.id.customer_title_linear);
		customerHeaderLayout.setOnClickListener(_OnClickListener);
		yearTextView = (TextView) findViewById(R.id.tv_year_normal);
		
		customerIncreateLayout = (RelativeLayout) findViewById(R.id.customer_increate_layout);
		customerIncreateLayout.setOnClickListener(_OnClickListener);

		initGetValues();
	}

	/**
	 * @Title: initTitleBar
	 * @Description: 初始parentView中titlebar内容信息
	 * @return void
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("客户");
		mTitleBar.setLeftBtnStatus(0);
		mTitleBar.setRightBtnStatus(4);
		mTitleBar.setTitleBackGround();
		// The overview / list switch that initEvent wires, shown as CustomerFragment shows it.
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setTwoLineLayoutVisible(View.VISIBLE);
		mTitleBar.setTwoLineLeftButton("总览");
		mTitleBar.setTwoLineRightButton("我的顾客");
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this listener
	 * already exists when initLayout registers it. The switch maps the tapped view's id to an
	 * action: header to search, active block to the days dialog, comment blocks to comments, loss
	 * rows to loss analysis, growth block to VIP growth, filter bars to their dialogs, and sort
	 * buttons to a re-sort.
	 */
	OnClickListener _OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.customer_title_linear:
				Intent customerIntent = new Intent(mContext,CustomerSearchActivity.class);
				startActivity(customerIntent);
				break;
				//点击活跃
			case R.id.customer_active_linearlayout:
				dialogShow();
				break;
				//点击评论
			case R.id.customer_comment_layout:
				Intent commentIntent = new Intent(mContext,CommentsActivity.class);
				commentIntent.putExtra("orgId", orgId);
				startActivity(commentIntent);
				break;
				//评论详情
			case R.id.customer_comment_detail_layout:
				Intent commentDetailIntent = new Intent(mContext,CommentsActivity.class);
				commentDetailIntent.putExtra("orgId", orgId);
				startActivity(commentDetailIntent);
				break;
				// 点击丢失客户0-45的
			case R.id.missing_layout_45:
				Intent localIntent = new Intent(mContext,LossCustomerAnalysisActivity.class);
				localIntent.putExtra("analyseType", "countRefund");
				localIntent.putExtra("orgId", orgId);
				startActivity(localIntent);
				break;
			case R.id.missing_layout_45_90:
				Intent local4590Intent = new Intent(mContext,LossCustomerAnalysisActivity.class);
				local4590Intent.putExtra("analyseType", "count4590");
				local4590Intent.putExtra("orgId", orgId);
				startActivity(local4590Intent);
				break;
			case R.id.missing_layout_90_180:
				Intent local90180Intent = new Intent(mContext,LossCustomerAnalysisActivity.class);
				local90180Intent.putExtra("analyseType", "count90180");
				local90180Intent.putExtra("orgId", orgId);
				startActivity(local90180Intent);
				break;
			case R.id.missing_layout_180:
				Intent local180Intent = new Intent(mContext,LossCustomerAnalysisActivity.class);
				local180Intent.putExtra("analyseType", "count180");
				local180Intent.putExtra("orgId", orgId);
				startActivity(local180Intent);
				break;
			case R.id.missing_layout_never:
				Intent neverIntent = new Intent(mContext,LossCustomerAnalysisActivity.class);
				neverIntent.putExtra("analyseType", "countNever");
				neverIntent.putExtra("orgId", orgId);
				startActivity(neverIntent);
				break;
			case R.id.customer_increate_layout:
				Intent customerIncreateIntent = new Intent(mContext,VipGrowAnalysisActivity.class);
				customerIncreateIntent.putExtra("orgId", orgId);
				startActivity(customerIncreateIntent);
				break;
			case R.id.card_level_Linearlayout:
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
			// A tap on a sort button flips that button's flag, shows an arrow on it, clears the
			// arrow and highlight on the other three, and reloads from page 1. For lastCome the
			// first tap sets sortOrderA to true, which shows the up arrow and makes
			// queryFromServer send DESC; the next tap shows the down arrow and sends ASC.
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
			// For frequency, and likewise for averagePerf and consumeTotal, the order mapping is
			// the other way round: the first tap sets the flag to true, which shows the up arrow
			// and sends ASC, while a false flag sends DESC.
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
	/**
	 * Found in initLayout together with commentlayout; both open the comments screen.
	 */
	private LinearLayout commentDetailLayout;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent localIntent = new Intent(mContext, CustomerDetailsActivity.class);
		localIntent.putExtra("customerId", customersList.get(position - 1).getCustomerId() + "");
		localIntent.putExtra("isFirst", true);//从客户列表进入详情
		startActivity(localIntent);
	}

	/**
	 * @Title: queryFromServer
	 * @Description: 向服务器端发送请求
	 * @return void
	 */
	private void queryFromServer() {
		// Builds the list request from the identity values, orgId, page and a page size of 15,
		// then adds the filter and sort for the current state. Without a network it only closes
		// the spinner and undoes a pull-up's page increment, so a retry asks for the same page.
		if (!NetworkUtils.isNetwork(mContext)) {
			mPullRefreshListView.onRefreshComplete();
			if (isUp && page > 1) {
				page--;
			}
		} else {

			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("orgId", orgId);
			// Page number sent as text, for example page 3 becomes "3".
			params.put("page", new StringBuilder(String.valueOf(page)).toString());
			params.put("rows", "15");
			// conditionType picks one filter family: 0 sends none, 1 the card level, 2, 3 and 4 a
			// preferredType from the card-account, per-customer or consume-total dialog, 5 the
			// composite bounds, and 6 the direct days/item filter. Only the branch for the current
			// value adds parameters; earlier choices stay in their fields but are not sent.
			if (conditionType == 1) {
				params.put("cardLevelId", cardLevelPreferredType);
				params.put("conditionType", conditionType);
			} else if (conditionType == 2) {
				// 卡金数
				params.put("preferredType", cardAccountPreferredType);
				params.put("conditionType", conditionType);
			} else if (conditionType == 3) {
				params.put("preferredType", perCustomerPreferredType);
				params.put("conditionType", conditionType);
			} else if (conditionType == 4) {
				params.put("preferredType", consumeTotalPreferredType);
				params.put("conditionType", conditionType);
			} else if (conditionType == 5) {
				// Example: a card balance range of 100 and 0 sends only lowCashAmount=100, which
				// leaves the upper end open.
				if (syCardAccountA != 0)
					params.put("lowCashAmount", syCardAccountA);
				if (syCardAccountB != 0)
					params.put("highCashAmount", syCardAccountB);
				if (syPerCusTranA != 0)
					params.put("lowAveragePerf", syPerCusTranA);
				if (syPerCusTranB != 0)
					params.put("highAveragePerf", syPerCusTranB);
				if (syConsumeTotalA != 0)
					params.put("lowAddConsumeAmount", syConsumeTotalA);
				if (syConsumeTotalB != 0)
					params.put("highAddConsumeAmount", syConsumeTotalB);
				if (syToShopA != 0)
					params.put("lowFrequency", syToShopA);
				if (syToShopB != 0)
					params.put("highFrequency", syToShopB);
				// Sent as it stood at the last composite submit that passed validation.
				params.put("cardLevelId", paramCardLevelId);
				params.put("conditionType", conditionType);
			} else if (conditionType == 6) {
				if (!Utils.isEmpty(direcDays)) {
					params.put("toStoreDays", direcDays);
				}
				if (!Utils.isEmpty(consumeId)) {
					params.put("itemTypeId", consumeId);
				}
				params.put("conditionType", conditionType);
			}
			// These four tests are separate ifs, but sortType holds just one of the four names, so
			// exactly one of them adds order.
			if (sortType.equals("lastCome")) {
				if (sortOrderA) {
					params.put("order", "DESC");
				} else {
					params.put("order", "ASC");
				}
			}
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
			params.put("sort_field", sortType);
			if (client == null) {
				client = new AsyncHttpClient();
			}
			// After 15 seconds a ConnectTimeoutException reaches onFailure, which shows the
			// timeout toast instead of the no-data toast.
			client.setTimeout(15000);
			client.post(mContext, ClientApi.getMembersList, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					// onFinish runs after success or failure. It re-enables both pull directions
					// and closes the indicator, whichever way the request ended.
					mPullRefreshListView.setMode(Mode.BOTH);
					mPullRefreshListView.onRefreshComplete();
					Log.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					mPullRefreshListView.setMode(Mode.BOTH);
					mPullRefreshListView.onRefreshComplete();
					// A failed pull-up gives its page back, so the next pull-up retries it; page
					// does not go below 1.
					if (isUp && page > 1) {
						page--;
					}
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i("hck", "onSuccess ");
					mPullRefreshListView.onRefreshComplete();
					try {
						Log.i("", new String(responseBody));
						JSONObject json = new JSONObject(new String(responseBody));
						// localList stays null when state is false or data is missing, and the
						// code below then handles that like an empty page.
						List<Customers> localList = null;
						if (json != null) {
							// Any parse error is caught below; it leaves the list unchanged and
							// steps a pull-up's page back.
							if (!json.isNull("state") && json.getBoolean("state")) {
								if (!json.isNull("data")) {
									localList = Customers.constructStatuses(json.getString("data"));
								}
							}
						}

						// A pull-down replaces the whole list. An empty result clears it and shows
						// the no-data toast, so rows from an earlier filter or sort do not remain.
						if (isDown) {
							customersList.clear();
							if (localList != null && localList.size() > 0) {
								customersList.addAll(localList);
							} else {
								ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
							}

							mAdapter.notifyDataSetChanged();
						}

						// A pull-up appends. An empty page means nothing more came back, and page
						// is stepped back so the next pull-up asks for it again. Example: pages 1
						// and 2 are loaded, a pull-up asks for page 3, gets nothing, and page
						// returns to 2.
						if (isUp) {
							if (localList != null && localList.size() > 0) {
								customersList.addAll(localList);
								mAdapter.notifyDataSetChanged();
							} else {
								if (page > 1) {
									page--;
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (isUp && page > 1) {
							page--;
						}
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list, overview and active-member requests share client and are posted with mContext,
		// so this reaches all of them.
		if (client != null) client.cancelRequests(mContext, true);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Creates the org picker once and binds it again to the current orgId and orgList on every
	 * call. Picking an org stores its flag as orgId and reloads both the overview and the list for
	 * that store.
	 */
	private void showMoreMenuDialog() {
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogStructs(mContext, R.style.dialog_transparent);
		}
		mDialogMoreMenu.setItemOrgsListeners(orgId, orgList, new DialogStructs.DialogBottomItemStrIDsListener() {
			@Override
			public void onItemStrClick(String flag, String stateText) {
				orgId = flag;
				queryMemberOverViewFromServer();
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		});
	}

	/**
	 * Both arguments are resource ids: trueText is looked up as a colour for the text and trueBack
	 * is set as the background drawable.
	 */
	@SuppressWarnings("deprecation")
	private void setSelectState(Button btn, int trueText, int trueBack) {
		btn.setTextColor(mContext.getResources().getColor(trueText));
		btn.setBackgroundResource(trueBack);
	}

	/**
	 * Sets the state queryFromServer depends on before the first request: pull-down flags, page 1,
	 * no filter (conditionType 0), the lastCome sort and the user's org. The total-members pie
	 * gets a single slice of value 1; it is the reference pie whose layout size the active-member
	 * pie is scaled against.
	 */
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
		yearTextView.setText("( " + DateUtil.getThisYear() + " )");

		PieSlice slice = new PieSlice();
		slice.setValue(1);
		slice.setColor(mContext.getResources().getColor(R.color.customer_total_num));
		slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
		totalMemberPie.addSlice(slice);
		queryMemberOverViewFromServer();
		activeLayout.setOnClickListener(_OnClickListener);
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();
	}

	/**
	 * Stops everything in flight on client, whatever context it was posted with, then closes the
	 * refresh indicator if it is still showing.
	 */
	private void setTempRefresh() {
		// 取消所有请求
		if (client != null) client.cancelAllRequests(true);
		// 取消下拉刷新
		if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * @Title: queryMemberOverViewFromServer
	 * @Description: 向服务器端发送请求
	 * @return void
	 */
	private void queryMemberOverViewFromServer() {
		// Posts the identity values and orgId to the overview endpoint; the pull-to-refresh list
		// is left alone. Without a network it shows the no-connection prompt instead.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {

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
			client.post(mContext, ClientApi.getMemberManageOverview, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {

					Log.i("hck", "onFinish");

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());

					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i("hck", "onSuccess ");

					try {
						Log.i("", new String(responseBody));
						JSONObject json = new JSONObject(new String(responseBody));
						if (null != json) {
							// getBoolean throws if "state" is missing or not a boolean. That, or a
							// false state, shows the no-data toast and leaves the screen as it was.
							boolean state = json.getBoolean("state");
							if (state) {
								completeMemberOverView(json);
							} else {
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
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

	/**
	 * Fills the overview from three optional objects: lossAnalysis (count and percentage per
	 * absence band), satisfaction (comment counts and pie) and accountCount (member counts and pie
	 * sizing). A missing or null key leaves its view as it was. A value of the wrong type throws
	 * JSONException to the caller, whose catch shows the no-data toast after whatever was already
	 * written.
	 */
	private void completeMemberOverView(JSONObject overviewJson) throws JSONException {
		
		if (null != overviewJson) {
			if (!overviewJson.isNull("lossAnalysis")) {// 丢客户分析
				JSONObject lossJson = overviewJson.getJSONObject("lossAnalysis");
				if (null != lossJson) {
					if (!lossJson.isNull("countRefund")) {// 0-45天内丢失数
						value45.setText(lossJson.getInt("countRefund") + "");
						
					}
					if (!lossJson.isNull("count4590")) {// 45-90天内丢失数
						value4590.setText(lossJson.getInt("count4590") + "");
					}
					if (!lossJson.isNull("count90180")) {// 90-180天内丢失数
						value90180.setText(lossJson.getInt("count90180") + "");
					}
					if (!lossJson.isNull("count180")) {// 超过180天内丢失数
						value180.setText(lossJson.getInt("count180") + "");
					}
					if (!lossJson.isNull("countNever")) {// 从未进店客户
						valueNever.setText(lossJson.getInt("countNever") + "");
					}
					
					if (!lossJson.isNull("pcountRefund")) {// 0-45天内丢失数百分比
						// The percentages are the server's values, formatted by
						// Utils.fmtMicrometerNew2 and suffixed with "%"; they are not worked out
						// from the counts.
						percent45.setText(Utils.fmtMicrometerNew2(lossJson.getDouble("pcountRefund")) + "%");
					}
					if (!lossJson.isNull("pcount4590")) {// 45-90天内丢失数百分比
						percent4590.setText(Utils.fmtMicrometerNew2(lossJson.getDouble("pcount4590")) + "%");
					}
					if (!lossJson.isNull("pcount90180")) {// 90-180天内丢失数百分比
						percent90180.setText(Utils.fmtMicrometerNew2(lossJson.getDouble("pcount90180")) + "%");
					}
					if (!lossJson.isNull("pcount180")) {// 超过180天内丢失数百分比
						percent180.setText(Utils.fmtMicrometerNew2(lossJson.getDouble("pcount180")) + "%");
					}
					if (!lossJson.isNull("pcountNever")) {// 从未进店百分比
						percentNever.setText(Utils.fmtMicrometerNew2(lossJson.getDouble("pcountNever")) + "%");
					}
				
					
				}
			}
			if (!overviewJson.isNull("satisfaction")) {// 客户评论
				JSONObject commentJson = overviewJson.getJSONObject("satisfaction");
				if (null != commentJson) {
					// Old slices are removed first so a reload or org switch does not stack new
					// slices on the old ones. Each count that is present adds one slice; for
					// example 8 good, 1 middle and 1 bad add slices valued 8, 1 and 1 in that
					// order. The server key is spelled middelCount.
					customerPie.removeSlices();
					if (!commentJson.isNull("goodCount")) {// 好评
						goodNum.setText(commentJson.getInt("goodCount") + "");
						PieSlice slice = new PieSlice();
						slice.setValue(commentJson.getInt("goodCount"));
						slice.setColor(mContext.getResources().getColor(R.color.customer_comment_good));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if (!commentJson.isNull("middelCount")) {// 中评
						commonNum.setText(commentJson.getInt("middelCount") + "");
						PieSlice slice = new PieSlice();
						slice.setValue(commentJson.getInt("middelCount"));
						slice.setColor(mContext.getResources().getColor(R.color.customer_comment_common));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if (!commentJson.isNull("badCount")) {// 差评
						badNum.setText(commentJson.getInt("badCount") + "");
						PieSlice slice = new PieSlice();
						slice.setValue(commentJson.getInt("badCount"));
						slice.setColor(mContext.getResources().getColor(R.color.customer_comment_bad));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if (!commentJson.isNull("totalCount")) {// 总数
						totalNum.setText(commentJson.getInt("totalCount") + "");
					}

				}
			}
			if (!overviewJson.isNull("accountCount")) {// 总和活跃会员
				JSONObject membersJson = overviewJson.getJSONObject("accountCount");
				if (null != membersJson) {
					// Both counts stay 0 when their key is absent, and a zero count skips the pie
					// resizing below.
					int activeCount = 0;
					int totalCount = 0;
					if (!membersJson.isNull("activeAccountCount")) {// 活跃会员
						activeMembers.setText(membersJson.getInt("activeAccountCount") + "");
						activeCount = membersJson.getInt("activeAccountCount");
					}
					if (!membersJson.isNull("totalAccountCount")) {// 总会员数
						totalMembers.setText(membersJson.getInt("totalAccountCount") + "");
						totalCount = membersJson.getInt("totalAccountCount");
					}
					if (!membersJson.isNull("pactiveAccountCount")) {// 百分比
						// DecimalFormat("0") rounds to a whole number, half-even by default; for
						// example 42.7 becomes "43" and 36.5 becomes "36". The text is then parsed
						// back to an int for display.
						DecimalFormat df = new DecimalFormat("0");
						int percentValue = Integer.parseInt(df.format(membersJson.getDouble("pactiveAccountCount")));
						activeMemberPercent.setText(percentValue + "%");
					}

					if (activeCount != 0 && totalCount != 0) {
						DecimalFormat df = new DecimalFormat("0");
						// pieValue only decides whether to resize. It is zero when activeCount *
						// 150 is below totalCount: 1 active of 200 gives 150 / 200 = 0, and the
						// active pie keeps its old size, while 30 of 120 gives 4500 / 120 = 37.
						int pieValue = Integer.parseInt(df.format(activeCount * 150 / totalCount));
						if (pieValue != 0) {
							RelativeLayout.LayoutParams totalLayoutParams = (RelativeLayout.LayoutParams) totalMemberPie.getLayoutParams();
							RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) activeMemberPie.getLayoutParams();

							// 活跃会员饼图按活跃比例缩放
							linearParams.height = totalLayoutParams.height * activeCount / totalCount;
							linearParams.width = totalLayoutParams.width * activeCount / totalCount;

							activeMemberPie.setLayoutParams(linearParams);
							PieSlice slice = new PieSlice();
							slice.setValue(1);
							slice.setColor(mContext.getResources().getColor(R.color.customer_active_num));
							slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
							// Slices are cleared before the add, so after this step the active pie
							// holds one slice however often it is refreshed.
							activeMemberPie.removeSlices();
							activeMemberPie.addSlice(slice);
						}
					}

				}
			}
		}

	}

	/**
	 * Asks for a day count for the active-member query. The builder is created once, and its
	 * button listeners are set again on each show. The input is checked in order: blank gives the
	 * empty-days toast, not an integer per Utils.isInteger gives the enter-a-number toast, and
	 * otherwise the dialog closes and the count is sent as text, for example "30" becomes
	 * activeDays=30.
	 */
	public void dialogShow() {
		if (null == dialogBuilder) {
			dialogBuilder = CustomDialogBuilder.getInstance(mContext);
		}
		dialogBuilder.setButton1Click(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String numString = dialogBuilder.numberEdit.getText().toString();
				if (StringUtils.isBlank(numString)) {
					Toast.makeText(v.getContext(), "天数不能为空！", Toast.LENGTH_SHORT).show();
				} else if (!Utils.isInteger(numString)) {
					Toast.makeText(v.getContext(), "请输入数字！", Toast.LENGTH_SHORT).show();
				} else {
					dialogBuilder.dismiss();
					queryActiveMembersFromServer(numString);
				}
			}
		}).setButton2Click(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		}).show();
	}

	/**
	 * @Title: queryActiveMembersFromServer
	 * @Description: 向服务器端发送请求
	 * @return void
	 */
	private void queryActiveMembersFromServer(String days) {
		// Sends the identity parameters plus activeDays and orgId. A false state or an unparsable
		// body is only logged, with no toast, unlike the overview request.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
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
			client.post(mContext, ClientApi.getActiveMembers, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {

					Log.i("hck", "onFinish");

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());

					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i("hck", "onSuccess ");

					try {
						Log.i("", new String(responseBody));
						JSONObject json = new JSONObject(new String(responseBody));
						if (null != json) {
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
	 * Reads the member counts from the top level of the active-member response, where the overview
	 * read them from its accountCount object. It applies the same display, rounding and pie
	 * sizing, and a key that is absent leaves its view unchanged.
	 */
	private void completeActiveMember(JSONObject membersJson) throws JSONException {
		
		if (null != membersJson) {
			if (null != membersJson) {
				int activeCount = 0;
				int totalCount = 0;
				if (!membersJson.isNull("activeAccountCount")) {// 活跃会员
					activeMembers.setText(membersJson.getInt("activeAccountCount") + "");
					activeCount = membersJson.getInt("activeAccountCount");
				}
				if (!membersJson.isNull("totalAccountCount")) {// 总会员数
					totalMembers.setText(membersJson.getInt("totalAccountCount") + "");
					totalCount = membersJson.getInt("totalAccountCount");
				}
				if (!membersJson.isNull("pactiveAccountCount")) {// 百分比
					DecimalFormat df = new DecimalFormat("0");
					int percentValue = Integer.parseInt(df.format(membersJson.getDouble("pactiveAccountCount")));
					activeMemberPercent.setText(percentValue + "%");
				}
				if (activeCount != 0 && totalCount != 0) {
					DecimalFormat df = new DecimalFormat("0");
					int pieValue = Integer.parseInt(df.format(activeCount * 150 / totalCount));
					if (pieValue != 0) {
						RelativeLayout.LayoutParams totalLayoutParams = (RelativeLayout.LayoutParams) totalMemberPie.getLayoutParams();
						RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) activeMemberPie.getLayoutParams();

						// 活跃会员饼图按活跃比例缩放
						linearParams.height = totalLayoutParams.height * activeCount / totalCount;
						linearParams.width = totalLayoutParams.width * activeCount / totalCount;

						activeMemberPie.setLayoutParams(linearParams);
						PieSlice slice = new PieSlice();
						slice.setValue(1);
						slice.setColor(mContext.getResources().getColor(R.color.customer_active_num));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						activeMemberPie.removeSlices();
						activeMemberPie.addSlice(slice);
					}
				}

			}
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The date uses the device's numeric date format and appears only in the last-updated
		// label.
		String dateText = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		// getLoadingLayoutProxy(true, false) addresses only the header loading layout, so these
		// pull-down labels do not change the footer.
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + dateText);
		onPullDownListView();
	}

	/**
	 * Entry point for a full reload: marks the request as a pull-down, restarts at page 1, and
	 * enables both pull directions once the request has been sent.
	 */
	public void onPullDownListView() {
		isDown = true;
		isUp = false;
		page = 1;
		queryFromServer();
		mPullRefreshListView.setMode(Mode.BOTH);
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String dateText = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		// getLoadingLayoutProxy(false, true) addresses only the footer, so the load-more labels
		// leave the header's labels as they are.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + dateText);
		onPullUpListView();
	}

	/**
	 * Entry point for the next page; because isUp is set, the response handler appends instead of
	 * replacing.
	 */
	private void onPullUpListView() {
		isDown = false;
		isUp = true;
		// The page is advanced before the request is sent. An empty or failed pull-up rolls it
		// back, so the next pull-up asks for the same page again.
		page++;
		queryFromServer();
		mPullRefreshListView.setMode(Mode.BOTH);
	}

	/**
	 * Each of the four options (all, A, B, C) sets conditionType 2 with its preferredType,
	 * highlights only its own entry in the dialog, and resets the card-level and per-customer
	 * labels and the more button to their neutral look, since only one filter family is sent at a
	 * time. The "all" option keeps conditionType 2 and sends an empty preferredType.
	 */
	private void showCardAccountDialog() {
		if (null == dialogBuilderA) {
			dialogBuilderA = CardAccountDialogBuilder.getInstance(mContext);
		}

		dialogBuilderA.setConditionAClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cardAccountPreferredType = "A";
				conditionType = 2;
				dialogBuilderA.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.aTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
				dialogBuilderA.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.dismiss();

				cardAccountText.setText(getResources().getString(R.string.customer_condition_type_a));
				cardAccountText.setTextColor(getResources().getColor(R.color.customer_total_num));
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				perCusText.setText(getResources().getString(R.string.customer_condition_all));
				perCusText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));

				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setAllConditionClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cardAccountPreferredType = "";
				conditionType = 2;

				dialogBuilderA.allTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
				dialogBuilderA.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.dismiss();

				cardAccountText.setText(getResources().getString(R.string.customer_condition_all));
				cardAccountText.setTextColor(getResources().getColor(R.color.customer_total_num));
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				perCusText.setText(getResources().getString(R.string.customer_condition_all));
				perCusText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));

				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionBClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cardAccountPreferredType = "B";
				conditionType = 2;
				dialogBuilderA.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.bTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
				dialogBuilderA.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.dismiss();

				cardAccountText.setText(getResources().getString(R.string.customer_condition_type_b));
				cardAccountText.setTextColor(getResources().getColor(R.color.customer_total_num));
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				perCusText.setText(getResources().getString(R.string.customer_condition_all));
				perCusText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));

				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionCClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cardAccountPreferredType = "C";
				conditionType = 2;
				dialogBuilderA.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderA.cTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
				dialogBuilderA.dismiss();

				cardAccountText.setText(getResources().getString(R.string.customer_condition_type_c));
				cardAccountText.setTextColor(getResources().getColor(R.color.customer_total_num));
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				perCusText.setText(getResources().getString(R.string.customer_condition_all));
				perCusText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));

				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).withTitle("卡金").show();

	}

	/**
	 * Follows the card-account dialog's pattern with conditionType 3 and perCustomerPreferredType;
	 * here the card-level and card-account labels are the ones reset.
	 */
	private void showPerCustomerDialog() {
		if (null == dialogBuilderB) {
			dialogBuilderB = PerCustomerTransactionDialogBuilder.getInstance(mContext);
		}
		dialogBuilderB.setConditionAClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				perCustomerPreferredType = "A";
				conditionType = 3;
				dialogBuilderB.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.aTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
				dialogBuilderB.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.dismiss();

				perCusText.setText(getResources().getString(R.string.customer_condition_type_a));
				perCusText.setTextColor(getResources().getColor(R.color.customer_total_num));
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				cardAccountText.setText(getResources().getString(R.string.customer_condition_all));
				cardAccountText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));

				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setAllConditionClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				perCustomerPreferredType = "";
				conditionType = 3;
				dialogBuilderB.allTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
				dialogBuilderB.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.dismiss();

				perCusText.setText(getResources().getString(R.string.customer_condition_all));
				perCusText.setTextColor(getResources().getColor(R.color.customer_total_num));
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				cardAccountText.setText(getResources().getString(R.string.customer_condition_all));
				cardAccountText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));

				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionBClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				perCustomerPreferredType = "B";
				conditionType = 3;
				dialogBuilderB.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.bTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
				dialogBuilderB.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.dismiss();

				perCusText.setText(getResources().getString(R.string.customer_condition_type_b));
				perCusText.setTextColor(getResources().getColor(R.color.customer_total_num));
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				cardAccountText.setText(getResources().getString(R.string.customer_condition_all));
				cardAccountText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));

				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionCClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				perCustomerPreferredType = "C";
				conditionType = 3;
				dialogBuilderB.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
				dialogBuilderB.cTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
				dialogBuilderB.dismiss();

				perCusText.setText(getResources().getString(R.string.customer_condition_type_c));
				perCusText.setTextColor(getResources().getColor(R.color.customer_total_num));
				cardLevelText.setText(getResources().getString(R.string.customer_condition_all));
				cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				cardAccountText.setText(getResources().getString(R.string.customer_condition_all));
				cardAccountText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
				moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));

				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).withTitle("客单价").show();
	}

	/**
	 * The builder is created once from cardLevelList and afterwards reads levels from its own
	 * cardLevelList. A tap on row paramInt closes the dialog and, if that list is not empty, takes
	 * the level at that row: its name becomes the label, its card id becomes
	 * cardLevelPreferredType with conditionType 1, and the row is marked as selected in the
	 * dialog's adapter.
	 */
	private void showCardLevelDialog() {
		if (null == dialogBuilderC) {
			dialogBuilderC = CardlevelDialogBuilder.getInstance(mContext, cardLevelList);
		}
		dialogBuilderC.setCardLevelItemClick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int paramInt, long id) {
				dialogBuilderC.dismiss();
				if (dialogBuilderC.cardLevelList != null && dialogBuilderC.cardLevelList.size() > 0) {
					CardLevel model = dialogBuilderC.cardLevelList.get(paramInt);
					if (model != null) {
						cardLevelText.setText(model.getCardLevelName());
						perCusText.setText(getResources().getString(R.string.customer_condition_all));
						perCusText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
						cardLevelText.setTextColor(getResources().getColor(R.color.customer_total_num));
						cardAccountText.setText(getResources().getString(R.string.customer_condition_all));
						cardAccountText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
						moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
						conditionType = 1;
						cardLevelPreferredType = model.getCardId();

						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
						dialogBuilderC.mCardLevelAdapter.setSeclection(paramInt);
						dialogBuilderC.mCardLevelAdapter.notifyDataSetChanged();
					}
				}
			}
		}).show();
	}

	/**
	 * The dialog offers three ways to filter: consume-total presets (conditionType 4, styled
	 * through setMoreConditionBackInit), a direct tab (6) and a composite range tab (5). The
	 * cancel buttons only dismiss it, leaving the previous filter in place.
	 */
	private void showMoreConditionDialog() {
		if (null == dialogBuilderD) {
			dialogBuilderD = MoreConditionDialogBuilder.getInstance(mContext);
		}
		dialogBuilderD.setConditionAClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				consumeTotalPreferredType = "A";
				conditionType = 4;
				setMoreConditionBackInit(1);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setAllConditionClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				consumeTotalPreferredType = "";
				conditionType = 4;
				setMoreConditionBackInit(0);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionBClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				consumeTotalPreferredType = "B";
				conditionType = 4;
				setMoreConditionBackInit(2);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionCClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				consumeTotalPreferredType = "C";
				conditionType = 4;
				setMoreConditionBackInit(3);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setDirectSubmitBtnClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilderD.dismiss();
				conditionType = 6;

				// An empty item id or zero days clears the previous consumeId/direcDays.
				consumeId = dialogBuilderD.consumeItemId;
				if (dialogBuilderD.toShopTimes != 0) {

					direcDays = dialogBuilderD.toShopTimes + "";
				} else {
					direcDays = null;
				}
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setDirectCancelBtnClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilderD.dismiss();
			}
		}).setSynthesizeCancelBtnClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilderD.dismiss();
			}
		}).setSynthesizeSubmitBtnClick(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// isVisiable records whether all four ranges passed; each failing range shows its
				// own toast.
				boolean isVisiable = true;
				// conditionType becomes 5 only when validation below passes; a refused submit puts the
				// earlier bounds back.
				int[] kept = { syCardAccountA, syCardAccountB, syPerCusTranA, syPerCusTranB, syConsumeTotalA, syConsumeTotalB, syToShopA, syToShopB };
				// An empty box reads as 0 (no bound), not as the number it held before.
				syCardAccountA = syCardAccountB = syPerCusTranA = syPerCusTranB = syConsumeTotalA = syConsumeTotalB = syToShopA = syToShopB = 0;
				/*
				 * 卡金综合筛选
				 */
				if (!Utils.isEmpty(dialogBuilderD.cardAccountEditA.getEditableText().toString())) {
					// Each bound is parsed from its box as an int; an empty box keeps the 0 set
					// above.
					syCardAccountA = Integer.parseInt(dialogBuilderD.cardAccountEditA.getEditableText().toString());
				}
				if (!Utils.isEmpty(dialogBuilderD.cardAccountEditB.getEditableText().toString())) {
					syCardAccountB = Integer.parseInt(dialogBuilderD.cardAccountEditB.getEditableText().toString());
				}

				// 客单价
				if (!Utils.isEmpty(dialogBuilderD.perCusTranEditA.getEditableText().toString())) {
					syPerCusTranA = Integer.parseInt(dialogBuilderD.perCusTranEditA.getEditableText().toString());
				}
				if (!Utils.isEmpty(dialogBuilderD.perCusTranEditB.getEditableText().toString())) {
					syPerCusTranB = Integer.parseInt(dialogBuilderD.perCusTranEditB.getEditableText().toString());
				}

				// 消费总额
				if (!Utils.isEmpty(dialogBuilderD.consumeTotalEditA.getEditableText().toString())) {
					syConsumeTotalA = Integer.parseInt(dialogBuilderD.consumeTotalEditA.getEditableText().toString());
				}
				if (!Utils.isEmpty(dialogBuilderD.consumeTotalEditB.getEditableText().toString())) {
					syConsumeTotalB = Integer.parseInt(dialogBuilderD.consumeTotalEditB.getEditableText().toString());
				}

				// 到店提醒
				if (!Utils.isEmpty(dialogBuilderD.toShopEditA.getEditableText().toString())) {
					syToShopA = Integer.parseInt(dialogBuilderD.toShopEditA.getEditableText().toString());
				}
				if (!Utils.isEmpty(dialogBuilderD.toShopEditB.getEditableText().toString())) {
					syToShopB = Integer.parseInt(dialogBuilderD.toShopEditB.getEditableText().toString());
				}

				// A range is checked only when both ends are set, and a low end equal to the high
				// end passes. Example: a balance range of 500 to 200 fails with the balance toast
				// and the dialog stays open, while 200 to 500, or 500 with no upper end, passes.
				if (syCardAccountA != 0 && syCardAccountB != 0) {
					if (syCardAccountA > syCardAccountB) {
						isVisiable = false;
						ToastUtils.showMessage(mContext, "卡金余额前后项输入有误", Toast.LENGTH_LONG);
					}
				}
				if (syPerCusTranA != 0 && syPerCusTranB != 0) {
					if (syPerCusTranA > syPerCusTranB) {
						isVisiable = false;
						ToastUtils.showMessage(mContext, "平均客单价前后项输入有误", Toast.LENGTH_LONG);
					}
				}
				if (syConsumeTotalA != 0 && syConsumeTotalB != 0) {
					if (syConsumeTotalA > syConsumeTotalB) {
						isVisiable = false;
						ToastUtils.showMessage(mContext, "消费总额前后项输入有误", Toast.LENGTH_LONG);
					}
				}
				if (syToShopA != 0 && syToShopB != 0) {
					if (syToShopA > syToShopB) {
						isVisiable = false;
						ToastUtils.showMessage(mContext, "到店提醒天数前后项输入有误", Toast.LENGTH_LONG);
					}
				}

				if (isVisiable) {
					dialogBuilderD.dismiss();
					// The composite card level is taken from the dialog only on success.
					paramCardLevelId = dialogBuilderD.paramCardLevelId;
					conditionType = 5;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				} else {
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
	 * pos 0 is "all" and 1 to 3 are presets A to C; the matching entry gets the highlight colour
	 * and the other three the primary colour. The dialog then closes, the three filter labels
	 * reset to "all", and the more button is highlighted to show that the active filter comes from
	 * this dialog. Any other pos leaves the entry colours alone but still closes the dialog and
	 * resets the labels.
	 */
	private void setMoreConditionBackInit(int pos) {
		if (pos == 0) {
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
		} else if (pos == 1) {
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
		} else if (pos == 2) {
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
		} else if (pos == 3) {
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
		}
		dialogBuilderD.dismiss();
		perCusText.setText(getResources().getString(R.string.customer_condition_all));
		perCusText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
		cardLevelText.setText(getResources().getString(R.string.customer_condition_all));
		cardLevelText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
		cardAccountText.setText(getResources().getString(R.string.customer_condition_all));
		cardAccountText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
		moreBtn.setTextColor(getResources().getColor(R.color.customer_total_num));
	}

	/**
	 * true puts the down double arrow on the right of the button, false the up arrow, and the text
	 * is highlighted in both cases. setCompoundDrawables draws nothing without bounds, so the
	 * bounds are first set to the drawable's minimum size.
	 */
	private void setSortedSelected(Button paramBtn, boolean paramBoolean) {
		Drawable drawable;
		if (paramBoolean) {
			drawable = mContext.getResources().getDrawable(R.drawable.customer_sort_double_arrow_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			paramBtn.setCompoundDrawables(null, null, drawable, null);
		} else {
			drawable = mContext.getResources().getDrawable(R.drawable.customer_sort_double_arrow_up);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			paramBtn.setCompoundDrawables(null, null, drawable, null);
		}
		paramBtn.setTextColor(mContext.getResources().getColor(R.color.customer_total_num));
	}

	/**
	 * Removes all compound drawables and restores the primary text colour, so only the active sort
	 * button shows an arrow.
	 */
	private void setSortedNormal(Button paramBtn) {
		paramBtn.setCompoundDrawables(null, null, null, null);
		paramBtn.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));
	}
	

	/**
	 * @Title: queryOrg
	 * @Description: 向服务器端发送请求
	 * @return void
	 */
	private void queryOrg() {
		// Fetches the org list with a GET on a new client1 and shows a progress dialog from the
		// request's start to its finish. The whole body is handed to Orgs.constructStatuses, with
		// no state check like the other handlers make. A non-empty result replaces orgList and
		// opens the org picker, an empty result shows the no-data toast, and an empty body changes
		// nothing.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			client1 = new AsyncHttpClient();
			client1.get(ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {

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
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					mPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i("hck", "onSuccess " + new String(responseBody));
					try {
						List<Orgs> localList = null;
						if (!Utils.isEmpty(new String(responseBody))) {
							localList = Orgs.constructStatuses(new String(responseBody));
							// orgList is cleared before the size check, so an empty result also
							// leaves it empty.
							orgList.clear();
							if (localList != null && localList.size() != 0) {
								orgList.addAll(localList);
								showMoreMenuDialog();
							} else {
								ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_LONG);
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
