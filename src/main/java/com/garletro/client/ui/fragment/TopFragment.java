/*
 * Shows a paged ranking of regions, stores or staff for one chosen indicator, and reloads it when
 * the scope, indicator, rank type or filters change. Those changes go through recoverySet, which
 * resets the page counters and starts the list's pull-down refresh. The pull-to-refresh library
 * then calls onPullDownToRefresh, which runs queryFromServer; its response replaces or appends
 * rows in colleagueAddressBooks, the list that TopAdapter draws, while pull-up advances the
 * counters and appends the next page. The title bar's popup button first fetches filter options
 * with queryOrg and then opens a DialogTop, whose callback stores the filters and reloads.
 * mTitleBar must be assigned by onShowInParentActivity or onShowRepeat before onActivityCreated,
 * because initViewEvents and initViewsValue call it straight away.
 */
package com.garletro.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.MActivity;
import com.garletro.client.R;
import com.garletro.client.data.Range;
import com.garletro.client.dialog.DialogTop;
import com.garletro.client.dialog.DialogTop.DialogRightItemListener;
import com.garletro.client.dialog.StatusPopUpWindow.StatusPopUpWindowItemClickListener;
import com.garletro.client.domain.Business;
import com.garletro.client.domain.Tops;
import com.garletro.client.ui.WMBaseFragment;
import com.garletro.client.ui.adapter.TopAdapter;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the indicator buttons and the result-change row. It
 * is also its own OnRefreshListener2, so pull-down from the header and pull-up from the footer
 * arrive as two separate callbacks with separate paging logic.
 */
public class TopFragment extends WMBaseFragment implements OnClickListener, OnRefreshListener2, OnItemClickListener {

	private static final String TAG = "TopFragment";
	private Context mContext;
	/**
	 * The sixteen indicator toggle buttons. Each click handler draws its own button pressed and
	 * the other fifteen normal through setSelectState, so exactly one looks selected after any
	 * handled tap.
	 */
	private Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn13,btn14,btn15,btn16,btn18,btn19,btn17;
	/**
	 * Built in initViewsValue over colleagueAddressBooks. It is told the current scope through
	 * setStr, the rank type index through setSeclection and whether values are rates through
	 * setPercent.
	 */
	private TopAdapter colleagueAdapter = null;
	/**
	 * Rows shown by the list. The same instance is handed to the adapter, so the response handlers
	 * change it in place with clear and addAll and then call notifyDataSetChanged. Assigning a new
	 * list to this field would no longer reach the adapter.
	 */
	private List<Tops> colleagueAddressBooks = null;
	/**
	 * Created on the first showMoreMenuDialog and reused afterwards, so the time_range passed to
	 * its constructor is the one current at that first call.
	 */
	private DialogTop mDialogMoreMenu = null;
	private int mCurrentPage = 1;
	/**
	 * time_range goes out as app_dateRange unless a custom date range is chosen; it starts at
	 * date_thisM and the dialog callback replaces it. businessTypes goes out as businessType only
	 * when non-empty, set either by queryOrg's default choice or by the dialog.
	 */
	private String time_range = "date_thisM",businessTypes;
	private String orgId = null;
	private PullToRefreshListView mPullRefreshListView;
	private LinearLayout changeLinear;
	/**
	 * Index of the rank type picked in the popup: 0 actual, 1 completion, 2 month-on-month, 3
	 * year-on-year. resultChangeText shows the indicator name only while this is 0; for the other
	 * values it keeps the rank type label, which is why each indicator handler checks it.
	 */
	private int clickTemp = 0;
	private TextView resultChangeText;
	private ListView actualListView;
	private ImageView mImageView;
	/**
	 * down and pull record which direction started the current request; onSuccess replaces the
	 * rows when down is set and appends when pull is set. isFirst stays true until queryOrg gets
	 * at least one filter option, and while true the popup button fetches options before opening
	 * the dialog.
	 */
	private boolean down = false, pull = false,all=false,self=false,isFirst = true;
	/**
	 * Paging counters: start is the page number sent as page, and end follows the number of rows
	 * asked for so far, start times 15, with 15 rows per page. Example: a reload sets 1 and 15,
	 * one pull-up gives 2 and 30, and an empty or failed pull-up steps back to 1 and 15.
	 */
	private int start = 1, end = 15;
	/**
	 * Sent as rank_scope, rank_field and rank_type. post_range follows the three title bar
	 * segments, indicator_range the indicator buttons and rank_type the popup items.
	 */
	private String post_range = "app_rank_org",indicator_range = "labour",rank_type="actual";
	/**
	 * A new client is created for each ranking request; this field keeps the latest so onDestroy
	 * can cancel its requests.
	 */
	private AsyncHttpClient client;
	private TitleBar mTitleBar;
	/**
	 * isRef stays true until the first ranking request starts; while it is true, the centre
	 * segment and the dialog callback only store their values and do not reload. isPercent is true
	 * for the rate indicators and is passed to the adapter when rows are redrawn.
	 */
	private boolean flag = false,isRef = true,isPercent = false;
	/**
	 * Filter options filled by queryOrg and handed to the dialog. The lists are cleared and
	 * refilled in place on each successful fetch, so the dialog keeps seeing the same instances.
	 */
	private List<Business> businessTypeList,positionTypeList,storeLevelList;
    /**
     * Filters sent as psyscode and storeLevel when non-empty; null until queryOrg picks defaults
     * or the dialog reports a choice.
     */
    private String businessPositionTypes,storeLevels;
    /**
     * Sent instead of app_dateRange while isCustomDate is true; both come from the dialog
     * callback.
     */
    private String startDate,endDate;
    private boolean isCustomDate;
    /**
     * Client for the filter-options request in queryOrg; onDestroy cancels its requests alongside
     * the ranking client.
     */
    private AsyncHttpClient client1;
    private TextView titleCenterText;
    /**
     * Label of the selected indicator, shown in resultChangeText while the rank type is actual.
     * initGetValues replaces this starting literal with the first button's string resource before
     * the first load.
     */
    private String indicatorName = "实销";
    
	/**
	 * Keeps the hosting activity as mContext, which the later resource lookups, dialogs and HTTP
	 * calls use. The layout is inflated without a parent, so no layout parameters from the
	 * container are applied.
	 */
	@Override
	public  View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		return inflater.inflate(R.layout.fag_top, null);
	}

	/* 初始化UI事件 */
	public void initViewEvents() {
		// Wires the three scope segments and the rank-type popup of the shared title bar. Each
		// segment ignores taps while the list is refreshing, draws itself pressed and the other
		// two normal, sets post_range, tells the adapter the new scope and then reloads.
		mTitleBar.setLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mPullRefreshListView
						&& (!mPullRefreshListView.isRefreshing())) {
					mTitleBar.setLeftButtonState(
							mContext.getResources().getColor(
									R.color.timeline_text_selected),
							R.drawable.segmented_button_left_pressed);
					mTitleBar.setCenterButton2State(
							mContext.getResources().getColor(R.color.white),
							R.drawable.segmented_button_center);
					mTitleBar.setRightButtonState(
							mContext.getResources().getColor(R.color.white),
							R.drawable.segmented_button_right);
					// Left segment selects region scope and reloads whether or not a ranking
					// request has started yet.
					post_range = "app_rank_cell";
					titleCenterText.setText("区域");
					if(colleagueAdapter != null)colleagueAdapter.setStr("app_rank_cell");
					// The indicator name only replaces the label while the rank type is actual;
					// otherwise the rank type label stays.
					if(clickTemp==0) resultChangeText.setText(indicatorName);
					recoverySet();
					
				}

			}
		});

		mTitleBar.setCenterClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null != mPullRefreshListView
						&& (!mPullRefreshListView.isRefreshing())) {
					mTitleBar.setLeftButtonState(
							mContext.getResources().getColor(R.color.white),
							R.drawable.segmented_button_left);
				mTitleBar.setCenterButton2State(mContext.getResources().getColor(R.color.timeline_text_selected),R.drawable.segmented_button_center_pressed);
				mTitleBar.setRightButtonState(mContext.getResources().getColor(R.color.white),R.drawable.segmented_button_right);
					post_range = "app_rank_org";
					if(colleagueAdapter != null)colleagueAdapter.setStr("app_rank_org");
					titleCenterText.setText("门店");
					// The centre segment selects store scope, which is also the starting value of
					// post_range. It reloads only after the first ranking request has started;
					// before that it just restyles the segments and stores the scope.
					if(!isRef){
						if(clickTemp==0) resultChangeText.setText(indicatorName);
						recoverySet();
					}
					
				}

			}
		});
		mTitleBar.setRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null != mPullRefreshListView
						&& (!mPullRefreshListView.isRefreshing())) {
					mTitleBar.setLeftButtonState(
							mContext.getResources().getColor(R.color.white),
							R.drawable.segmented_button_left);
					mTitleBar.setCenterButton2State(
							mContext.getResources().getColor(R.color.white),
							R.drawable.segmented_button_center);
					mTitleBar.setRightButtonState(
							mContext.getResources().getColor(R.color.timeline_text_selected),
							R.drawable.segmented_button_right_pressed);
					// Right segment selects staff scope and, like the left one, reloads without
					// checking isRef.
					post_range = "app_rank_staff";
					if(colleagueAdapter != null)colleagueAdapter.setStr("app_rank_staff");
					titleCenterText.setText("员工");
					if(clickTemp==0) resultChangeText.setText(indicatorName);
					recoverySet();
				}

			}
		});
		// LinkedHashMap iterates in insertion order, so the popup items come in this order:
		// actual, completion, month-on-month, year-on-year. Every item uses the same down arrow
		// icon.
		LinkedHashMap<Integer, Integer> mMap = new LinkedHashMap<Integer, Integer>();
		mMap.put(R.string.pop_actural_num, R.drawable.navigationbar_arrow_down);
		mMap.put(R.string.pop_complete_rate, R.drawable.navigationbar_arrow_down);
		mMap.put(R.string.pop_month_to_month, R.drawable.navigationbar_arrow_down);
		mMap.put(R.string.pop_year_to_year, R.drawable.navigationbar_arrow_down);
		mTitleBar.getPopUpWindow().setItem(mContext, mMap,
				new StatusPopUpWindowItemClickListener() {
					@Override
					public void onitemclick(int title) {
						// Maps the tapped string resource to clickTemp. An id outside these four
						// leaves clickTemp unchanged, and the matching block below then reloads
						// with the rank type already in use.
						if (title == R.string.pop_actural_num) {
							clickTemp = 0;
						} else if (title == R.string.pop_complete_rate) {
							clickTemp = 1;
						} else if (title == R.string.pop_month_to_month) {
							clickTemp = 2;
						} else if (title == R.string.pop_year_to_year) {
							clickTemp = 3;
						}
						// The adapter learns the new rank type before the reload, so rows already
						// on screen redraw with the chosen column at once.
						colleagueAdapter.setSeclection(clickTemp);
						colleagueAdapter.notifyDataSetChanged();

						// Exactly one of these blocks runs, since clickTemp holds a single value.
						// Each sets the label and the rank_type sent to the server, then reloads
						// from page one.
						if (clickTemp == 0) {
							resultChangeText.setText(indicatorName);
							rank_type = "actual";
							recoverySet();
						}
						if (clickTemp == 1) {
							resultChangeText.setText(R.string.result_index_3);
							rank_type = "completion";
							recoverySet();
						}
						if (clickTemp == 3) {
							resultChangeText.setText(R.string.result_index_5);
							rank_type = "yoy";
							recoverySet();
						}
						if (clickTemp == 2) {
							resultChangeText.setText(R.string.result_index_4);
							rank_type = "mom";
							recoverySet();
						}
						mTitleBar.getPopUpWindow().dismiss();
					}

				});
		// The popup closes either after an item is chosen or on an outside tap; either way the
		// arrow goes back down. onClick turns it up when the popup opens.
		mTitleBar.getPopUpWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						mImageView
								.setImageResource(R.drawable.navigationbar_arrow_down);
					}
				});

	}

	/* 初始化数据 */
	public void initViewsValue() {

		// Needs actualListView from onViewCreated and mTitleBar from onShowInParentActivity. It
		// creates the row list and adapter and the three filter lists, draws the centre segment
		// pressed to match the starting store scope, and starts the first load through
		// initGetValues.
		colleagueAddressBooks = new ArrayList<Tops>();
		colleagueAdapter = new TopAdapter(mContext, colleagueAddressBooks, false);
		actualListView.setAdapter(colleagueAdapter);
		businessTypeList = new LinkedList<Business>();
		positionTypeList = new LinkedList<Business>();
		storeLevelList = new LinkedList<Business>();
		// The centre segment is drawn pressed because post_range starts as app_rank_org, the store
		// scope.
		mTitleBar.setLeftButtonState(
				mContext.getResources().getColor(R.color.white),
				R.drawable.segmented_button_left);
		mTitleBar.setCenterButton2State(
				mContext.getResources().getColor(R.color.timeline_text_selected),
				R.drawable.segmented_button_center_pressed);
		mTitleBar.setRightButtonState(
				mContext.getResources().getColor(R.color.white),
				R.drawable.segmented_button_right);
		
		// Selects the first indicator and calls recoverySet, which starts the first ranking
		// request; nothing loads here if the list is already refreshing.
		initGetValues();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both calls rely on the views found in onViewCreated and on the title bar set by
		// onShowInParentActivity.
		initViewEvents();
		initViewsValue();
	}
	
	/**
	 * Sends one page request built from the current scope, indicator, rank type, date range and
	 * filters. With no network it only ends the refresh animation and, for a pull-up, rolls the
	 * page back so the next pull-up asks for the same page again.
	 */
	private void queryFromServer() {
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),
					getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			// Mode.BOTH re-enables pull-up, which recoverySet and onPullDownListView restricted to
			// PULL_FROM_START while a reload runs.
			mPullRefreshListView.setMode(Mode.BOTH);
			if (pull) {
				rollBackPage();
			}
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			// Exactly one date form is sent: the startDate and endDate pair for a custom range,
			// otherwise the preset app_dateRange.
			if(isCustomDate){
				params.put("startDate", startDate);
				params.put("endDate", endDate);
			}else {
				params.put("app_dateRange", time_range);
			}
			params.put("rank_type", rank_type);
			params.put("rank_field", indicator_range);
			params.put("rank_scope", post_range);
			// Only start is sent, as page, with a fixed 15 rows; end is not part of the request
			// and only tracks the row count.
			params.put("page", start + "");
			params.put("rows", "15");
			// Filters are added only when non-empty, so before queryOrg or the dialog set them the
			// request carries no filter parameters.
			if(!Utils.isEmpty(businessPositionTypes)) params.put("psyscode", businessPositionTypes);
			if(!Utils.isEmpty(storeLevels)) params.put("storeLevel", storeLevels);
			if(!Utils.isEmpty(businessTypes)) params.put("businessType", businessTypes);
			
			Log.i(TAG,"businessType="+businessTypes+"psyscode="+businessPositionTypes+" ="+"storeLevel="+storeLevels+"---time_range--"+time_range+"---indicator_range--"+indicator_range);
			// A fresh client per request; keeping it in the field lets onDestroy cancel the latest
			// one.
			client = new AsyncHttpClient();
			client.post(mContext, ClientApi.getTopList, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							// Clearing isRef once the first request starts lets the centre segment
							// and the dialog callback trigger reloads from now on.
							isRef = false;
                           Log.e("hck", " onStart");
						}

						@Override
						public void onFinish() {
							
							// onFinish runs after both success and failure, so the refresh
							// animation ends and both pull directions return even if a branch
							// below returns early or throws.
							mPullRefreshListView.onRefreshComplete();
							mPullRefreshListView.setMode(Mode.BOTH);
							isRef = false;
							 Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							 Log.e("hck", " onFailure"+error.toString());
							 mPullRefreshListView.setMode(Mode.BOTH);
							 // A connection timeout gets a timeout message asking to refresh;
							 // every other error gets a no-data message asking to refresh.
							 if(error instanceof ConnectTimeoutException){
								 ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", Toast.LENGTH_LONG);
							 }else {
								 ToastUtils.showMessage(getActivity(),"暂无数据，请刷新！", Toast.LENGTH_LONG); 
							 }
							 
							mPullRefreshListView.onRefreshComplete();
							// A failed pull up keeps the rows and steps the page back. Any other
							// failure empties the list.
							restoreAfterFailedLoad();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							 Log.i("hck", "onSuccess ");
							 mPullRefreshListView.setMode(Mode.BOTH);
							try {
								Log.i("", new String(responseBody));
								JSONObject json = new JSONObject(new String(
										responseBody));

								// A response without a state key changes nothing: the rows stay
								// and the page counters keep their current values.
								if (!json.isNull("state")) {
									boolean state = json.getBoolean("state");
									// With state false the rows are left alone and a toast shows
									// the state and errorType. If errorType is missing, getString
									// throws and the catch block handles it like a failed request.
									if (!state) {
										
										ToastUtils.showMessage(getActivity(),"state:"+json.getBoolean("state")+" errorType:"+json.getString("errorType"), Toast.LENGTH_LONG );
										
									} else {
										List<Tops> data = null;
										// A missing values key leaves data null, which the
										// branches below treat like an empty page.
										if (!json.isNull("values")) {
											data = Tops
													.constructStatuses(json.getString("values"));
										}

										// A pull-up appends a non-empty page. An empty page is
										// taken as the end of the data: the counters step back,
										// for example from 3 and 45 to 2 and 30, and a toast says
										// everything is loaded. These steps match rollBackPage.
										if (pull) {
											if (data != null && data.size() > 0) {

												colleagueAddressBooks
														.addAll(data);

												colleagueAdapter.setPercent(isPercent);
												colleagueAdapter.notifyDataSetChanged();
												
											} else {
												if (start > 1) {
													start -= 1;
												}
												if (end > 15) {
													end -= 15;
												}
												ToastUtils.showMessage(getActivity(), "数据已全部加载！", Toast.LENGTH_LONG);

											}

										}
										// A pull-down clears the rows first, so a reload never
										// mixes results of the old and new query; an empty page
										// leaves the list empty with a no-data toast. setPercent
										// is called before the redraw so the rows use the current
										// indicator's format.
										if (down) {
											colleagueAddressBooks
													.clear();
											if (data != null && data.size() > 0) {

												colleagueAddressBooks
														.addAll(data);
												
											} else {
												ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
											}
											
											colleagueAdapter.setPercent(isPercent);
											colleagueAdapter.notifyDataSetChanged();
										}
										
									}

								}

							} catch (Exception e) {
								// Any parse or JSON error is handled like a failed request.
								e.printStackTrace();
								mPullRefreshListView.onRefreshComplete();
								ToastUtils.showMessage(getActivity(),"暂无数据，请刷新！", Toast.LENGTH_LONG);
								restoreAfterFailedLoad();
							}

						}

					});

		}
	}

	/**
	 * Same as the two-argument form with ifneedRefresh false.
	 */
	public static TopFragment newInstance(Range cate) {
		return newInstance(cate, false);
	}

	/**
	 * The values travel in the arguments Bundle because Android recreates fragments through their
	 * no-argument constructor and hands back the arguments, not constructor parameters. A null
	 * cate throws on cate.name().
	 */
	public static TopFragment newInstance(Range cate, boolean ifneedRefresh) {
		TopFragment f = new TopFragment();
		Bundle bundle = new Bundle();
		bundle.putString("TIMELINE_CATEGORY", cate.name());
		bundle.putBoolean("TIMELINE_IFNEEDREFRESH", ifneedRefresh);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Finds the views and makes this fragment their listener. The list's refresh listener is
		// this fragment, so header and footer pulls, and the programmatic refresh in recoverySet,
		// arrive in onPullDownToRefresh and onPullUpToRefresh.
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		actualListView =  mPullRefreshListView.getRefreshableView();
		// The adapter is set only later in initViewsValue, so this selection applies to a list
		// with no adapter yet.
		actualListView.setSelection(5);
		mPullRefreshListView.setOnRefreshListener(this);
		changeLinear = (LinearLayout) view.findViewById(R.id.result_change_linear);
		changeLinear.setOnClickListener(this);
		resultChangeText = (TextView) view.findViewById(R.id.result_change_text);
		titleCenterText = (TextView) view.findViewById(R.id.top_title_center);
		btn1 = (Button) view.findViewById(R.id.top_text_1);
		btn2 = (Button) view.findViewById(R.id.top_text_2);
		btn3 = (Button) view.findViewById(R.id.top_text_3);
		btn4 = (Button) view.findViewById(R.id.top_text_4);
		btn5 = (Button) view.findViewById(R.id.top_text_5);
		btn6 = (Button) view.findViewById(R.id.top_text_6);
		btn7 = (Button) view.findViewById(R.id.top_text_7);
		btn8 = (Button) view.findViewById(R.id.top_text_8);
		btn9 = (Button) view.findViewById(R.id.top_text_9);
		btn13 = (Button) view.findViewById(R.id.top_text_13);
		btn14 = (Button) view.findViewById(R.id.top_text_14);
		btn14.setOnClickListener(this);
		// The hotDyeRate button shows only when getHOT_DRY returns true; otherwise it is GONE and
		// takes no space, though its click listener is still set.
		boolean isHD = UserUtil.getHOT_DRY(getActivity());
		if(isHD){
			btn14.setVisibility(View.VISIBLE);
			
		}else {
			btn14.setVisibility(View.GONE);
		}
		btn15 = (Button) view.findViewById(R.id.top_text_15);
		btn16 = (Button) view.findViewById(R.id.top_text_16);
		btn17 = (Button) view.findViewById(R.id.top_text_17);
		btn18 = (Button) view.findViewById(R.id.top_text_18);
		btn19 = (Button) view.findViewById(R.id.top_text_19);
		btn15.setOnClickListener(this);
		btn16.setOnClickListener(this);
		btn17.setOnClickListener(this);
		btn18.setOnClickListener(this);
		btn19.setOnClickListener(this);
		mImageView = (ImageView) view.findViewById(R.id.top_change_image);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btn13.setOnClickListener(this);
		resultChangeText.setOnClickListener(this);
		

	}

	/**
	 * Sets up the shared title bar for this page: popup button visible, the three scope segments
	 * labelled, the second title line hidden. The popup listener checks isFirst at each tap, so
	 * taps keep running queryOrg until one succeeds and then open the dialog directly.
	 */
	@Override
	public void onShowInParentActivity(Activity parentActivity) {
		// 顶部菜单显示
		MActivity home = (MActivity) parentActivity;
		mTitleBar = home.getTitleBar();
		// 左右两个按钮不显示
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setNLinearStatus(View.VISIBLE);
		mTitleBar.setTwoLineLayoutVisible(View.GONE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setCenter2State(View.VISIBLE);
		mTitleBar.setLeftButton(R.string.top_titlebar_1);
		mTitleBar.setRightButton(R.string.top_titlebar_3);
		mTitleBar.setCenterButton2(R.string.top_titlebar_2);
		Log.i(TAG,"-----------------------------------------------------------");
		// 顶部菜单点击事件设置
		mTitleBar.setTopPopClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isFirst){//查询
					queryOrg();
				}else {
					showMoreMenuDialog();
				}
			}
		});

	}

	/**
	 * Repeats the title bar setup when the page is shown again. Unlike onShowInParentActivity, the
	 * popup button here opens the filter dialog straight away with whatever options have been
	 * loaded so far, without calling queryOrg.
	 */
	@Override
	public void onShowRepeat(Activity parentActivity) {
		MActivity home = (MActivity) parentActivity;
		mTitleBar = home.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setNLinearStatus(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setCenter2State(View.VISIBLE);
		mTitleBar.setLeftButton(R.string.top_titlebar_1);
		mTitleBar.setRightButton(R.string.top_titlebar_3);
		mTitleBar.setCenterButton2(R.string.top_titlebar_2);
		mTitleBar.setTwoLineLayoutVisible(View.GONE);
		// 顶部菜单点击事件设置
		mTitleBar.setTopPopClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenuDialog();
			}
		});

	}

	/**
	 * Handles the result-change row, which opens the rank-type popup, and the indicator buttons.
	 * top_text_1 goes through initGetValues; each other indicator restyles all sixteen buttons,
	 * sets indicator_range, indicatorName and isPercent, then reloads from page one. Taps are
	 * skipped while the list is refreshing, so the page counters are never reset under a running
	 * request.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.result_change_linear:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				mImageView
						.setImageResource(R.drawable.navigationbar_arrow_up);
				// The popup is anchored to changeLinear; its dismiss listener set in
				// initViewEvents turns the arrow back down.
				mTitleBar.getPopUpWindow().showwindow(changeLinear);
			}
			break;

		case R.id.top_text_1:
			initGetValues();
			break;
		case R.id.top_text_2:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				// Amount and count indicators use isPercent false; only top_text_7, 8, 9, 13 and
				// 14 set it to true. The flag reaches the adapter through setPercent when the
				// response arrives.
				indicator_range = "cash";
				indicatorName = mContext.getResources().getString(R.string.top_btn_2);
				isPercent = false;
				recoverySet();
				// The label changes only while the rank type is actual; with another rank type its
				// label stays visible.
				if(clickTemp==0) resultChangeText.setText(indicatorName);
			}

			break;
		case R.id.top_text_3:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				indicator_range = "courseTotal";
				indicatorName = mContext.getResources().getString(R.string.top_btn_3);
				isPercent = false;
				recoverySet();
				if(clickTemp==0) resultChangeText.setText(indicatorName);
			}
			break;
		case R.id.top_text_4:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				indicator_range = "customerCount";
				indicatorName = mContext.getResources().getString(R.string.top_btn_4);
				isPercent = false;
				recoverySet();
				if(clickTemp==0) resultChangeText.setText(indicatorName);
			}
			break;
		case R.id.top_text_5:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				indicator_range = "labourCustomerAverage";
				indicatorName = mContext.getResources().getString(R.string.top_btn_5);
				// Logs the label resolved for this indicator.
				Log.i(TAG, "paramName========"+indicatorName);
				isPercent = false;
				recoverySet();
				if(clickTemp==0) resultChangeText.setText(indicatorName);
			}
			break;
		case R.id.top_text_6:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				indicator_range = "cashCustomerAverage";
				indicatorName = mContext.getResources().getString(R.string.top_btn_6);
				isPercent = false;
				recoverySet();
				if(clickTemp==0) resultChangeText.setText(indicatorName);
			}
			break;
		case R.id.top_text_7:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				indicator_range = "transactCardRate";
				indicatorName = mContext.getResources().getString(R.string.top_btn_7);
				// First of the rate indicators; with isPercent true the adapter is told to treat
				// values as rates on the next redraw.
				isPercent = true;
				recoverySet();
				if(clickTemp==0) resultChangeText.setText(indicatorName);
			}
			break;
		case R.id.top_text_8:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				indicator_range = "rechargeCardRate";
				indicatorName = mContext.getResources().getString(R.string.top_btn_8);
				isPercent = true;
				recoverySet();
				if(clickTemp==0) resultChangeText.setText(indicatorName);
			}
			break;
		case R.id.top_text_9:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				// Here indicatorName is set before indicator_range and the label before
				// recoverySet; neither step reads what the other writes, so the resulting state
				// matches the other cases.
				indicatorName = mContext.getResources().getString(R.string.top_btn_9);
				indicator_range = "singlePointRate";
				isPercent = true;
				if(clickTemp==0) resultChangeText.setText(indicatorName);
				recoverySet();
				
			}
			break;
		case R.id.top_text_13:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				indicator_range = "itemRate";
				indicatorName = mContext.getResources().getString(R.string.top_btn_13);
				isPercent = true;
				if(clickTemp==0) resultChangeText.setText(indicatorName);
				recoverySet();
			}
			break;
		case R.id.top_text_14:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				// This case is only reachable when getHOT_DRY made the button visible in
				// onViewCreated.
				setSelectState(btn14, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				indicator_range = "hotDyeRate";
				indicatorName = mContext.getResources().getString(R.string.top_btn_14);
				isPercent = true;
				if(clickTemp==0) resultChangeText.setText(indicatorName);
				recoverySet();
			}
			break;
		case R.id.top_text_15:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				indicator_range = "productTotal";
				indicatorName = mContext.getResources().getString(R.string.top_btn_15);
				isPercent = false;
				if(clickTemp==0) resultChangeText.setText(indicatorName);
				recoverySet();
			}
			break;
		case R.id.top_text_16:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				indicator_range = "transactCardCount";
				indicatorName = mContext.getResources().getString(R.string.top_btn_16);
				isPercent = false;
				if(clickTemp==0) resultChangeText.setText(indicatorName);
				recoverySet();
			}
			break;
		case R.id.top_text_17:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				indicator_range = "rechargeCardCount";
				indicatorName = mContext.getResources().getString(R.string.top_btn_17);
				isPercent = false;
				if(clickTemp==0) resultChangeText.setText(indicatorName);
				recoverySet();
			}
			break;
		case R.id.top_text_18:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.timeline_text_selected, R.drawable.result_btn_press);
				setSelectState(btn19, R.color.top_title_color, R.drawable.result_btn_normal);
				indicator_range = "basicItemPerf";
				indicatorName = mContext.getResources().getString(R.string.top_btn_18);
				isPercent = false;
				if(clickTemp==0) resultChangeText.setText(indicatorName);
				recoverySet();
			}
			break;
		case R.id.top_text_19:
			if (null != mPullRefreshListView
					&& (!mPullRefreshListView.isRefreshing())) {
				setSelectState(btn1, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn2, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn3, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn4, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn5, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn6, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn7, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn8, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn9, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn13, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn14, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn15, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn16, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn17, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn18, R.color.top_title_color, R.drawable.result_btn_normal);
				setSelectState(btn19, R.color.timeline_text_selected, R.drawable.result_btn_press);
				indicator_range = "bigItemPerf";
				indicatorName = mContext.getResources().getString(R.string.top_btn_19);
				isPercent = false;
				if(clickTemp==0) resultChangeText.setText(indicatorName);
				recoverySet();
			}
			break;

		// Ids without a case, such as resultChangeText's own id, do nothing here.
		default:
			break;
		}

	}
	

	/**
	 * Cancels pending requests of the latest ranking client and the latest options client, with
	 * interruption allowed, so their handlers do not run against a destroyed fragment's views.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
	}

	/**
	 * Sets the header's refreshing, pull and release texts and the last-updated time, then reloads
	 * page one. It runs both for a user's pull and for the refresh started by recoverySet.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		// Numeric date only, no time of day, for the last-updated label.
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
		onPullDownListView();

	}

	/**
	 * Resets to page one and marks the request as a pull-down so onSuccess replaces the rows.
	 * Limiting the mode to PULL_FROM_START keeps the footer from starting a pull-up until onFinish
	 * restores BOTH.
	 */
	public void onPullDownListView() {
		Log.i("Down", "Down=====");
		start = 1;
		end = 15;
		down = true;
		pull = false;
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		queryFromServer();
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		// Same numeric date format as the pull-down label, shown as the last loaded time.
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放开始加载");
		// Footer texts and time are set before the next page is requested.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
		onPullUpListView();

	}

	/**
	 * Advances the counters before the request, for example from 1 and 15 to 2 and 30. A failed,
	 * empty or offline load steps them back, so repeated pull-ups at the end do not skip pages.
	 */
	public void onPullUpListView() {
		pull = true;
		start += 1;
		end += 15;
		down = false;
		queryFromServer();
		Log.i("UP", "UP=====");
	}

	/**
	 * Creates the dialog once and re-registers its listener on every call with the current scope
	 * and the filter lists, so it sees options loaded since it was created.
	 */
	private void showMoreMenuDialog() {
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogTop(mContext,R.style.dialog_transparent,time_range);
		}
		mDialogMoreMenu.setItemsListeners(post_range, businessTypeList, positionTypeList, storeLevelList, new DialogRightItemListener() {
			
			@Override
			public void onItemRightStrClick(String range, String rangeName,
					String businessType, String positionType, String levels, boolean isCustom,  String startDate, String endDate) {
				// Copies every value from the dialog into the fields queryFromServer reads. Once a
				// ranking request has started, it reloads from page one; before that the values
				// are only stored and go out with the next request.
				time_range = range;
				businessTypes = businessType;
				businessPositionTypes = positionType;
				storeLevels = levels;
				isCustomDate = isCustom;
				TopFragment.this.startDate = startDate;
				TopFragment.this.endDate = endDate;
				if(!isRef){
					recoverySet();
				}
				Log.i("RankItem", range+rangeName+"business="+businessType+"=="+"position=="+positionType+"=="+"level=="+levels);
			}
		});
		
	}

	/**
	 * Resets to page one and starts the header refresh programmatically. The library then calls
	 * onPullDownToRefresh, which sets down and sends the request; restricting the mode keeps
	 * pull-up off until onFinish sets BOTH again.
	 */
	private void recoverySet() {
		
		  start = 1; end = 15;
		  mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		  mPullRefreshListView.setRefreshing();
	}
	/**
	 * setTextColor expects a colour value, not a resource id, so the resource is resolved first;
	 * the background takes the drawable id directly.
	 */
	private void setSelectState(Button btn, int textColor,int back){
		btn.setTextColor(mContext.getResources().getColor(textColor));
		btn.setBackgroundResource(back);
	}
	/**
	 * Selects the first indicator, labour, with isPercent false, and reloads from page one. Like
	 * the other indicator handlers it does nothing while the list is refreshing.
	 */
	private void initGetValues(){
		
		
		if (null != mPullRefreshListView
				&& (!mPullRefreshListView.isRefreshing())) {
			setSelectState(btn1, R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn2, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18, R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19, R.color.top_title_color,R.drawable.result_btn_normal);
			indicator_range = "labour";
			indicatorName = mContext.getResources().getString(R.string.top_btn_1);
			if(clickTemp==0) resultChangeText.setText(indicatorName);
			isPercent = false;
			recoverySet();
		}
		
		
		
	}
	/**
	 * Fetches the filter options by GET with the user identifiers and the organisation id, showing
	 * a progress dialog meanwhile. A success with at least one option picks default filters, opens
	 * the dialog and clears isFirst.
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
			params.put("orgId", UserUtil.getORGID(getActivity()));
			Log.i(TAG, "--"+UserUtil.getUserId(getActivity())+"=--"+UserUtil.getVisitId(getActivity())+"--"+UserUtil.getTenantId(getActivity())+"--");
			client1 = new AsyncHttpClient();
			client1.get(mContext, ClientApi.getBusiness, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							// The progress dialog stays until onFinish or the success branch
							// dismisses it.
							ProgressUtil.showCustomProgressDialog(mContext);

						}

						@Override
						public void onFinish() {

							// The list's refresh animation is left to the ranking request.
							ProgressUtil.dismiss();
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure"+error.toString());
							 ProgressUtil.dismiss();
							// Same error split as the ranking request: timeout message for a
							// connection timeout, no-data message otherwise.
							if(error instanceof ConnectTimeoutException){
								 ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
							 }else {
								 ToastUtils.showMessage(mContext,"暂无数据，请重新刷新！", Toast.LENGTH_LONG); 
							 }

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess " + new String(responseBody));
							try {
								// An empty body skips all parsing; the lists keep their previous
								// contents and isFirst stays true.
								if (!Utils.isEmpty(new String(responseBody))) {
									// The lists are cleared before parsing, so options from an
									// earlier fetch are not duplicated.
									businessTypeList.clear();
									positionTypeList.clear();
									storeLevelList.clear();
									
									JSONObject json = new JSONObject(new String(
											responseBody));
										
										if(!json.isNull("businessTypes")){
										   List<Business> data = Business.constructStatuses(json.getString("businessTypes"));
										   if (data != null && data.size() > 0) 
												businessTypeList.addAll(data);
										}
										if(!json.isNull("businessPositionTypes")){
											List<Business> data = Business.constructStatuses(json.getString("businessPositionTypes"));
											   if (data != null && data.size() > 0) 
												   positionTypeList.addAll(data);
										}
										if(!json.isNull("storeLevels")){
											List<Business> data = Business.constructStatuses(json.getString("storeLevels"));
											   if (data != null && data.size() > 0) 
												   storeLevelList.addAll(data);
										}
										
										// When none of the three lists has an entry, a no-data
										// toast shows and isFirst stays true, so the next tap
										// fetches again.
										if(businessTypeList.size()<= 0 && positionTypeList.size()<=0 && storeLevelList.size()<=0){
											ToastUtils.showMessage(getActivity(),"暂无数据！", Toast.LENGTH_LONG);
										}else {
											// Default choice for each list: its only entry when it
											// has one, otherwise the entry at index 1. Example:
											// options A, B, C give B's value; a single option A
											// gives A's value; an empty list leaves the previous
											// filter value.
											if (businessTypeList != null &&  businessTypeList.size()>0) {
												if (businessTypeList.size()==1) {
													businessTypes = businessTypeList.get(0).getValue();
												}else {
													businessTypes = businessTypeList.get(1).getValue();
												}
											}
									
											if (positionTypeList != null && positionTypeList.size()>0) {
												if (positionTypeList.size()==1) {
													businessPositionTypes = positionTypeList.get(0).getValue();
												}else {
													businessPositionTypes = positionTypeList.get(1).getValue();
												}
											}
											if (storeLevelList != null && storeLevelList.size()>0) {
												if (storeLevelList.size()==1) {
													storeLevels = storeLevelList.get(0).getValue();
												}else {
													storeLevels = storeLevelList.get(1).getValue();
												}
											}
											// The progress dialog is dismissed before the filter
											// dialog opens; onFinish dismisses it again
											// afterwards.
											ProgressUtil.dismiss();
											showMoreMenuDialog();
											// From now on the popup button skips the fetch and
											// opens the dialog directly.
											isFirst = false;
										}
								
							}
							} catch (Exception e) {
								// A parse error can leave the lists already cleared; isFirst stays
								// true, so the next tap fetches again.
								e.printStackTrace();
								ToastUtils.showMessage(mContext,"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}
					});
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves scope, indicator, rank type, preset date range, the flags and clickTemp. Filters,
		// custom dates and loaded rows are not saved, so after recreation they start empty and the
		// list is loaded again through initViewsValue.
		KLog.d("applog", mClassName + ".onSaveInstanceState()");
		outState.putBoolean("isPercent", isPercent);
		outState.putBoolean("isRef", isRef);
		outState.putBoolean("flag", flag);
		outState.putBoolean("all", all);
		outState.putBoolean("self", self);
		outState.putBoolean("isFirst", isFirst);
		outState.putString("post_range", post_range);
		outState.putString("indicator_range", indicator_range);
		outState.putString("rank_type", rank_type);
		outState.putString("time_range", time_range);
		outState.putString("orgId", orgId);
		outState.putInt("clickTemp", clickTemp);
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the keys written in onSaveInstanceState only when the fragment is recreated; a
		// missing string key gives null.
		if (savedInstanceState != null) {
			isPercent = savedInstanceState.getBoolean("isPercent");
			isRef = savedInstanceState.getBoolean("isRef");
			flag = savedInstanceState.getBoolean("flag");
			isRef = savedInstanceState.getBoolean("isRef");
			isFirst = savedInstanceState.getBoolean("isFirst");
			self = savedInstanceState.getBoolean("self");
			post_range = savedInstanceState.getString("post_range");
			orgId = savedInstanceState.getString("orgId");
			indicator_range = savedInstanceState.getString("indicator_range");
			rank_type = savedInstanceState.getString("rank_type");
			time_range = savedInstanceState.getString("time_range");
			clickTemp = savedInstanceState.getInt("clickTemp");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	/** After a failed load: a pull-up keeps its rows and steps the page back, any other load empties the list. */
	private void restoreAfterFailedLoad() {
		if (pull) {
			rollBackPage();
		} else {
			colleagueAddressBooks.clear();
		}
		// Both branches end with a redraw, so the adapter shows whatever rows remain with the
		// current format.
		colleagueAdapter.setPercent(isPercent);
		colleagueAdapter.notifyDataSetChanged();
	}

	/** Steps the page of a pull-up back, so the next pull-up asks for it again. */
	private void rollBackPage() {
		// The guards keep the counters at page one and 15 rows at least: 1 and 15 stay as they
		// are, 3 and 45 become 2 and 30.
		if (start > 1) {
			start -= 1;
		}
		if (end > 15) {
			end -= 15;
		}
	}
}
