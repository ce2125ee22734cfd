/*
 * Shows one org's customers as a paged pull-to-refresh list, loaded by POST from
 * ClientApi.getMembersList at 15 rows per page, with one active filter and one sort column.
 * Choosing a filter, a sort button or refreshByOrgId only updates fields such as conditionType,
 * sortType and orgId. It then sets the list to PULL_FROM_START and calls setRefreshing, which the
 * library reports as a pull-down. onPullDownToRefresh resets page to 1, and queryFromServer builds
 * the request from those fields. A pull-up asks for the next page and appends it. The response
 * handler reads isDown, isUp and page when the answer arrives, so those must be set before each
 * query.
 */
package com.garletro.client.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.garletro.client.base.BaseFragment;
import com.garletro.client.dialog.CardAccountDialogBuilder;
import com.garletro.client.dialog.CardlevelDialogBuilder;
import com.garletro.client.dialog.DialogStructs;
import com.garletro.client.dialog.MoreConditionDialogBuilder;
import com.garletro.client.dialog.PerCustomerTransactionDialogBuilder;
import com.garletro.client.dialog.effects.Effectstype;
import com.garletro.client.domain.CardLevel;
import com.garletro.client.domain.Customers;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.activity.CustomerDetailsActivity;
import com.garletro.client.ui.activity.CustomerNewActivity;
import com.garletro.client.ui.activity.CustomerSearchActivity;
import com.garletro.client.ui.activity.VipGrowAnalysisActivity;
import com.garletro.client.ui.adapter.CustomersAdapter;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Lint is silenced because of the constructor that takes the activity. When Android rebuilds a
 * fragment it uses the empty constructor, which leaves mCashPerfActivity and mTitleBar null.
 */
@SuppressLint("ValidFragment")
public class CustomerNewFragment extends BaseFragment implements OnItemClickListener, OnRefreshListener2
{

	private static final String TAG = "CustomerNewFragment";
	/**
	 * Set only by the constructor that takes the activity. It is read there once to reach the
	 * title bar.
	 */
	private CustomerNewActivity mCashPerfActivity;

	private String orgId;
	private LinearLayout cardLevelLayout;
	private LinearLayout cardAccountLayout;
	private LinearLayout perCusLayout;
	private TextView cardLevelText;
	private TextView cardAccountText;
	private TextView perCusText;
	private Button moreBtn;
	private Button lastComeBtn;
	private Button frequencyBtn;
	private Button averagePerfBtn;
	private Button consumeTotalBtn;
	/**
	 * Each sort button has its own toggle, flipped on every press of that button. A toggle keeps
	 * its value while another column is chosen, so coming back to a column continues from its last
	 * direction. queryFromServer reads only the toggle that matches sortType.
	 */
	private boolean sortOrderA;
	private boolean sortOrderB;
	private boolean sortOrderC;
	private boolean sortOrderD;

	/**
	 * Must be non-null before any query, because queryFromServer calls equals on it. initGetValues
	 * sets it to "lastCome" before the first refresh.
	 */
	private String sortType;
	/**
	 * 1-based page sent to the server. A pull-down sets it to 1 and a pull-up adds one. It steps
	 * back by one when a pull-up gets no rows, fails, or finds no network, but never goes below 1.
	 */
	private int page;
	/**
	 * A new client is made for every query and stored here. Only the latest request can therefore
	 * be cancelled by onDestroy or setTempRefresh.
	 */
	private AsyncHttpClient client, client1;

	private MActivity mActivity;
	private CustomersAdapter mAdapter = null;
	/**
	 * The same list object is passed to CustomersAdapter. It is only changed in place with clear
	 * and addAll, each time followed by notifyDataSetChanged. Because of this, position - 1 in
	 * onItemClick lines up with the rows shown.
	 */
	private List<Customers> customersList = null;

	private EditText searchText;
	private RadioGroup group;
	private String time_range = "app_month";
	/**
	 * Exactly one of isDown and isUp is true after any pull. The success and failure handlers read
	 * them when the response arrives to decide between replacing the list and appending to it.
	 */
	private boolean isDown;
	private boolean isUp;
	private PullToRefreshListView mPullRefreshListView;
	private LinkedList<String> mListItems;
	private String startDate;
	private String endDate;

	private CardAccountDialogBuilder dialogBuilderA;
	private PerCustomerTransactionDialogBuilder dialogBuilderB;
	private CardlevelDialogBuilder dialogBuilderC;
	private MoreConditionDialogBuilder dialogBuilderD;

	/**
	 * 0 means no filter, 1 card level, 2 card balance, 3 per-customer transaction, 4 the quick
	 * consume-total choice, 5 the combined range form, 6 the direct form. Only the branch for the
	 * current value adds parameters, so choosing one filter drops the others.
	 */
	private int conditionType;// 筛选项类型
	private String cardLevelPreferredType;
	private String cardAccountPreferredType;
	private String perCustomerPreferredType;
	private String consumeTotalPreferredType;

	private TitleBar mTitleBar;
	private List<Orgs> orgList;
	private DialogStructs mDialogMoreMenu;
	private Context mContext;
	/**
	 * The eight low/high bounds from the combined form. A value of 0 means no bound: that key is
	 * left out of the request and the pair is not range-checked.
	 */
	private int syCardAccountA, syCardAccountB, syPerCusTranA, syPerCusTranB, syConsumeTotalA, syConsumeTotalB, syToShopA, syToShopB;
	/**
	 * Filled only by the two submit buttons of the more-condition dialog. They are read only while
	 * conditionType is 5 or 6.
	 */
	private String paramCardLevelId;
	private String consumeId;
	private String direcDays;
	private LinearLayout commentDetailLayout;
	private LinearLayout customerHeaderLayout;
	private RelativeLayout customersLayout;
	/**
	 * Passed to CardlevelDialogBuilder.getInstance when that dialog is first built. Rows are
	 * picked from the dialog's own cardLevelList.
	 */
	private List<CardLevel> cardLevelList = null;

	public CustomerNewFragment()
	{

	}

	/**
	 * Hides the title bar's pop-up button as soon as the fragment is built, before any view
	 * exists. It therefore needs an activity whose getTitleBar already returns a bar.
	 */
	public CustomerNewFragment(CustomerNewActivity activity)
	{
		mCashPerfActivity = activity;

		mTitleBar = mCashPerfActivity.getTitleBar();

		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);

	}

	/**
	 * mContext is set here, before onViewCreated and every later method that builds views or
	 * requests use it. The layout is inflated with no parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		return inflater.inflate(R.layout.fag_customer_new_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Factory that forwards to the activity constructor, so the title-bar setup above runs.
	 */
	public static CustomerNewFragment newInstance(CustomerNewActivity activity)
	{
		return new CustomerNewFragment(activity);
	}

	/**
	 * Binds the header filter views and the four sort buttons to the shared click listener, then
	 * sets up the list and adapter. initGetValues must come last, because it starts a refresh that
	 * needs mPullRefreshListView, the adapter and customersList to be ready.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		cardLevelLayout = (LinearLayout) view.findViewById(R.id.card_level_Linearlayout);
		cardAccountLayout = (LinearLayout) view.findViewById(R.id.card_account_linearlayout);
		perCusLayout = (LinearLayout) view.findViewById(R.id.per_customer_transaction_linearlayout);
		cardLevelText = (TextView) view.findViewById(R.id.card_level_textview);
		cardAccountText = (TextView) view.findViewById(R.id.card_account_textview);
		perCusText = (TextView) view.findViewById(R.id.per_customer_transaction_textview);
		moreBtn = (Button) view.findViewById(R.id.more_condition_btn);

		moreBtn.setOnClickListener(_OnClickListener);
		cardLevelLayout.setOnClickListener(_OnClickListener);
		cardAccountLayout.setOnClickListener(_OnClickListener);
		perCusLayout.setOnClickListener(_OnClickListener);
		lastComeBtn = (Button) view.findViewById(R.id.customer_lastcome_btn);
		frequencyBtn = (Button) view.findViewById(R.id.customer_frequency_btn);
		averagePerfBtn = (Button) view.findViewById(R.id.customer_per_trans_btn);
		consumeTotalBtn = (Button) view.findViewById(R.id.customer_consume_totalnum_btn);
		lastComeBtn.setOnClickListener(_OnClickListener);
		frequencyBtn.setOnClickListener(_OnClickListener);
		averagePerfBtn.setOnClickListener(_OnClickListener);
		consumeTotalBtn.setOnClickListener(_OnClickListener);

		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.customer_pull_refresh_list);
		// Only pull-down is allowed until the first response arrives. onFinish and the pull
		// handlers then switch to BOTH, which enables pull-up paging.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setOnItemClickListener(this);

		View line = new View(mContext);
		line.setBackgroundColor(getResources().getColor(R.color.common_bg_frame_line));
		line.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line)));
		customersList = new ArrayList<Customers>();
		mAdapter = new CustomersAdapter(mContext, customersList);
		mPullRefreshListView.setAdapter(mAdapter);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(this);
		cardLevelList = new ArrayList<CardLevel>();
		customersLayout = (RelativeLayout) view.findViewById(R.id.customer_list_relativeLayout);
		initGetValues();
	}

	/**
	 * The list view counts the header row added by the pull-to-refresh list, so the first customer
	 * arrives as position 1. That is why customersList is indexed with position - 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		Intent intent = new Intent(mContext, CustomerDetailsActivity.class);
		Log.i(TAG, "" + customersList.get(position - 1).getCustomerId());
		intent.putExtra("customerId", "" + customersList.get(position - 1).getCustomerId());
		intent.putExtra("isFirst", true);
		startActivity(intent);

	}

	/**
	 * A single listener routes each registered view by its id. Filter views open their dialog.
	 * Sort buttons change sortType and their toggle, update the arrow icons, and start a refresh
	 * from page 1.
	 */
	OnClickListener _OnClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.customer_title_linear:
				Intent customerIntent = new Intent(mContext, CustomerSearchActivity.class);
				startActivity(customerIntent);
				break;
			case R.id.customer_increate_layout:
				Intent customerIncreateIntent = new Intent(mContext, VipGrowAnalysisActivity.class);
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
			case R.id.customer_lastcome_btn:
				// Example: the first press flips sortOrderA from false to true and shows the
				// up-arrow icon, and queryFromServer sends order=DESC for lastCome. A second press
				// gives the down arrow and ASC. The other three buttons lose their icons.
				sortType = "lastCome";
				sortOrderA = !sortOrderA;
				if (sortOrderA)
				{
					setSortedSelected(lastComeBtn, false);
				} else
				{
					setSortedSelected(lastComeBtn, true);
				}
				setSortedNormal(averagePerfBtn);
				setSortedNormal(frequencyBtn);
				setSortedNormal(consumeTotalBtn);
				// Setting PULL_FROM_START before setRefreshing makes the library report a pull
				// from the top, even if the last pull was from the bottom. onPullDownToRefresh
				// then runs, resetting page to 1 and replacing the list.
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();

				break;
			case R.id.customer_frequency_btn:
				// For frequency, averagePerf and consumeTotal a true toggle means ASC. The first
				// press therefore shows the up arrow and asks for ascending order. lastCome maps
				// its toggle the other way.
				sortType = "frequency";
				sortOrderB = !sortOrderB;
				if (sortOrderB)
				{
					setSortedSelected(frequencyBtn, false);
				} else
				{
					setSortedSelected(frequencyBtn, true);
				}
				setSortedNormal(averagePerfBtn);
				setSortedNormal(lastComeBtn);
				setSortedNormal(consumeTotalBtn);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();

				break;
			case R.id.customer_per_trans_btn:
				// Same pattern as frequency: the first press sets sortOrderC to true, shows the up
				// arrow and sends order=ASC.
				sortType = "averagePerf";
				sortOrderC = !sortOrderC;
				if (sortOrderC)
				{
					setSortedSelected(averagePerfBtn, false);
				} else
				{
					setSortedSelected(averagePerfBtn, true);
				}
				setSortedNormal(frequencyBtn);
				setSortedNormal(lastComeBtn);
				setSortedNormal(consumeTotalBtn);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();

				break;
			case R.id.customer_consume_totalnum_btn:
				// Same pattern: the first press sets sortOrderD to true, shows the up arrow and
				// sends order=ASC for consumeTotal.
				sortType = "consumeTotal";
				sortOrderD = !sortOrderD;
				if (sortOrderD)
				{
					setSortedSelected(consumeTotalBtn, false);
				} else
				{
					setSortedSelected(consumeTotalBtn, true);
				}
				setSortedNormal(averagePerfBtn);
				setSortedNormal(lastComeBtn);
				setSortedNormal(frequencyBtn);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 上下拉刷新动作
	 */
	private void queryFromServer()
	{
		// Without a network the spinner is stopped and nothing is requested. A pull-up steps page
		// back; isDown and isUp keep whatever values the caller just set.
		if (!NetworkUtils.isNetwork(mContext))
		{
			if (isUp && page > 1)
			{
				page--;
			}
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		// The body is built in this order: login identity from UserUtil, orgId, page and a fixed
		// 15 rows; then at most one filter group chosen by conditionType; then order and
		// sort_field. The response handler reads isDown, isUp and page only when it runs, so
		// another pull started meanwhile changes what it sees.
		RequestParams params = new RequestParams();

		params.put("staffId", UserUtil.getStaffId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("userId", UserUtil.getUserId(mContext));
		params.put("deviceCode", UserUtil.getDeviceId(mContext));
		params.put("orgId", orgId);
		params.put("page", page + "");
		params.put("rows", "15");
		// With no filter, neither filter keys nor conditionType is sent.
		if (conditionType == 0)
		{
		} else if (conditionType == 1)
		{
			params.put("cardLevelId", cardLevelPreferredType);
			params.put("conditionType", conditionType);
		} else if (conditionType == 2)
		{
			params.put("preferredType", cardAccountPreferredType);
			params.put("conditionType", conditionType);
		} else if (conditionType == 3)
		{
			params.put("preferredType", perCustomerPreferredType);
			params.put("conditionType", conditionType);
		} else if (conditionType == 4)
		{
			params.put("preferredType", consumeTotalPreferredType);
			params.put("conditionType", conditionType);
		} else if (conditionType == 5)
		{
			// Example: boxes 0 and 200 send only highCashAmount=200, so the server gets an upper
			// bound with no lower bound.
			if (syCardAccountA != 0)
			{
				params.put("lowCashAmount", syCardAccountA);
			}
			if (syCardAccountB != 0)
			{
				params.put("highCashAmount", syCardAccountB);
			}
			if (syPerCusTranA != 0)
			{
				params.put("lowAveragePerf", syPerCusTranA);
			}
			if (syPerCusTranB != 0)
			{
				params.put("highAveragePerf", syPerCusTranB);
			}
			if (syConsumeTotalA != 0)
			{
				params.put("lowAddConsumeAmount", syConsumeTotalA);
			}
			if (syConsumeTotalB != 0)
			{
				params.put("highAddConsumeAmount", syConsumeTotalB);
			}
			if (syToShopA != 0)
			{
				params.put("lowFrequency", syToShopA);
			}
			if (syToShopB != 0)
			{
				params.put("highFrequency", syToShopB);
			}
			// cardLevelId is sent whatever the range boxes held, using the value copied from the
			// dialog at the last successful combined submit.
			params.put("cardLevelId", paramCardLevelId);
			params.put("conditionType", conditionType);
		} else if (conditionType == 6)
		{
			if (!Utils.isEmpty(direcDays))
			{
				params.put("toStoreDays", direcDays);
			}
			if (!Utils.isEmpty(consumeId))
			{
				params.put("itemTypeId", consumeId);
			}
			params.put("conditionType", conditionType);
		}
		// Only the block matching sortType adds order. Example: sortType "frequency" with
		// sortOrderB false sends order=DESC with sort_field=frequency.
		if (sortType.equals("lastCome"))
		{
			if (sortOrderA)
			{
				params.put("order", "DESC");
			} else
			{
				params.put("order", "ASC");
			}
		}
		if (sortType.equals("frequency"))
		{
			if (!sortOrderB)
			{
				params.put("order", "DESC");
			} else
			{
				params.put("order", "ASC");
			}
		}
		if (sortType.equals("averagePerf"))
		{
			if (!sortOrderC)
			{
				params.put("order", "DESC");
			} else
			{
				params.put("order", "ASC");
			}
		}
		if (sortType.equals("consumeTotal"))
		{
			if (!sortOrderD)
			{
				params.put("order", "DESC");
			} else
			{
				params.put("order", "ASC");
			}
		}
		// 排序字段
		params.put("sort_field", sortType);
		KLog.i("----", "param------------" + params);
		// Each query gets its own client with a 15-second timeout and replaces the field. A slow
		// older request is not cancelled here and can still answer into the same handler state.
		client = new AsyncHttpClient();
		client.setTimeout(15 * 1000);
		client.post(ClientApi.getMembersList, params, new AsyncHttpResponseHandler()
		{

			// The library calls this after onSuccess or onFailure. It is where pull-up becomes
			// allowed, since the success path only closes the spinner.
			@Override
			public void onFinish()
			{
				mPullRefreshListView.setMode(Mode.BOTH);
				mPullRefreshListView.onRefreshComplete();
				Log.i("hck", "onFinish");
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{

				Log.e("hck", " onFailure" + error.toString());
				// Example: a pull-up moved page from 2 to 3 and the request failed, so page goes
				// back to 2 and the next pull-up asks for page 3 again.
				if (isUp && page > 1)
				{
					page--;
				}
				mPullRefreshListView.setMode(Mode.BOTH);
				mPullRefreshListView.onRefreshComplete();
				// A connection timeout gets a timeout message. Every other failure gets the
				// no-data message.
				if (error instanceof ConnectTimeoutException)
				{
					ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
				} else
				{
					ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{

				Log.i("hck", "onSuccess ");
				// The spinner is closed before parsing, so a slow parse does not keep the loading
				// row on screen.
				mPullRefreshListView.onRefreshComplete();

				try
				{
					Log.i("", new String(responseBody));
					JSONObject json = new JSONObject(new String(responseBody));
					List<Customers> list = null;
					// A list is produced only when state is present and true and data is non-null.
					// Any other answer leaves list null and is handled like an empty page.
					if (json != null && !json.isNull("state") && json.getBoolean("state"))
					{

						if (!json.isNull("data"))
						{
							list = Customers.constructStatuses(json.getString("data"));
						}
					}

					// A pull-down replaces the rows. An empty or failed result leaves the list
					// empty and shows the no-data toast.
					if (isDown)
					{
						customersList.clear();

						if (list != null && list.size() > 0)
						{
							customersList.addAll(list);
						} else
						{
							ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
						}
						mAdapter.notifyDataSetChanged();

					}

					// A pull-up appends. Example: page 3 comes back empty, so page returns to 2
					// and the rows already shown stay.
					if (isUp)
					{

						if (list != null && list.size() > 0)
						{
							customersList.addAll(list);
							mAdapter.notifyDataSetChanged();

						} else
						{
							if (page > 1)
							{
								page--;
							}
						}
					}

				} catch (Exception e)
				{
					e.printStackTrace();
					// On a parse error a pull-down does not clear the old rows. A pull-up steps
					// page back as on failure.
					if (isUp && page > 1)
					{
						page--;
					}
					ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}

			}

		});
	}

	/**
	 * Cancels only the request held in client. Requests replaced earlier are not reached.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (client != null)
		{
			client.cancelAllRequests(true);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void setSelectState(Button btn, int color, int drawable)
	{
		btn.setTextColor(mContext.getResources().getColor(color));
		btn.setBackgroundResource(drawable);

	}

	/**
	 * 初始化查询参数并开始刷新
	 */
	private void initGetValues()
	{
		// Sets the starting state: page 1, pull-down, no filter and sort by lastCome. orgId is
		// read from UserUtil. setRefreshing comes last because it starts the request that reads
		// all of these fields.
		orgList = new LinkedList<Orgs>();
		startDate = DateUtil.getLastDay();
		endDate = DateUtil.getLastDay();
		isDown = true;
		isUp = false;
		page = 1;
		conditionType = 0;
		sortType = "lastCome";
		orgId = UserUtil.getORGID(mContext);
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();
	}

	/**
	 * Cancels the latest request and closes the spinner if it is showing. It does not change page
	 * or the pull flags, so a cancelled pull-up keeps its advanced page.
	 */
	private void setTempRefresh()
	{
		if (client != null)
		{
			client.cancelAllRequests(true);
		}
		if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing())
		{
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 下拉刷新list
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView)
	{
		// The (true, false) proxy targets only the top loading row. Its labels are set again on
		// every pull-down before the query runs.
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.refresh_loading_content));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.refresh_loading_content_up));
		onPullDownListView();
	}

	public void onPullDownListView()
	{
		// The flags and page are set before queryFromServer, because both the no-network path and
		// the response handler read them.
		isDown = true;
		isUp = false;
		page = 1;
		queryFromServer();
		mPullRefreshListView.setMode(Mode.BOTH);
	}

	/**
	 * 上拉加载list
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView)
	{
		// The (false, true) proxy targets only the bottom loading row, which shows the load-more
		// labels.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.refresh_loading_more_content));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.refresh_loading_more_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.refresh_loading_more_content_up));
		onPullUpListView();
	}

	private void onPullUpListView()
	{

		// Example: after page 1 has loaded, a pull-up sets page to 2 and asks for rows 16 to 30 at
		// 15 per page.
		isDown = false;
		isUp = true;
		// page moves forward before the request. It steps back when that page comes back empty or
		// cannot be loaded.
		page++;
		queryFromServer();
		mPullRefreshListView.setMode(Mode.BOTH);
	}

	/**
	 * The dialog builder is made once and kept. All four click listeners are attached again on
	 * every open, each setting conditionType 2, marking its choice and starting a refresh from
	 * page 1.
	 */
	private void showCardAccountDialog()
	{
		if (dialogBuilderA == null)
		{
			dialogBuilderA = CardAccountDialogBuilder.getInstance(mContext);
		}
		dialogBuilderA.setConditionAClick(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Choice A is sent as preferredType=A. Its row is highlighted with
				// customer_active_num, and the card balance label shows type A. The card level and
				// per-customer labels go back to "all", and the more button loses its active
				// color, because only one filter is active.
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
		}).setAllConditionClick(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// "All" still sets conditionType 2, so the request carries conditionType=2 with an
				// empty preferredType rather than no filter.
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
		}).setConditionBClick(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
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
		}).setConditionCClick(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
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
	 * Same pattern as the card balance dialog, using conditionType 3 and perCustomerPreferredType.
	 * The selected choice is marked in this dialog's own text views.
	 */
	private void showPerCustomerDialog()
	{
		if (dialogBuilderB == null)
		{
			dialogBuilderB = PerCustomerTransactionDialogBuilder.getInstance(mContext);
		}
		dialogBuilderB.setConditionAClick(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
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
		}).setAllConditionClick(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// As with card balance, "all" sends conditionType=3 with an empty preferredType.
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
		}).setConditionBClick(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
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
		}).setConditionCClick(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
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
	 * The builder gets cardLevelList only when it is first made. Later opens reuse that builder
	 * and its list.
	 */
	private void showCardLevelDialog()
	{
		if (dialogBuilderC == null)
		{
			dialogBuilderC = CardlevelDialogBuilder.getInstance(mContext, cardLevelList);
		}
		dialogBuilderC.setCardLevelItemClick(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				dialogBuilderC.dismiss();
				// The dialog is dismissed first. With an empty list or a null row at that
				// position, nothing changes and no refresh starts.
				if (dialogBuilderC.cardLevelList != null && dialogBuilderC.cardLevelList.size() > 0)
				{
					CardLevel cardLevel = dialogBuilderC.cardLevelList.get(position);
					if (cardLevel != null)
					{
						cardLevelText.setText(cardLevel.getCardLevelName());
						perCusText.setText(getResources().getString(R.string.customer_condition_all));
						perCusText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
						cardLevelText.setTextColor(getResources().getColor(R.color.customer_total_num));
						cardAccountText.setText(getResources().getString(R.string.customer_condition_all));
						cardAccountText.setTextColor(getResources().getColor(R.color.common_textcolor_secondary));
						moreBtn.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
						conditionType = 1;
						// The row's card id becomes the cardLevelId sent with conditionType 1.
						cardLevelPreferredType = cardLevel.getCardId();
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
						// The selected row is marked in the dialog's adapter only after the
						// refresh has started, so it shows the next time the dialog opens.
						dialogBuilderC.mCardLevelAdapter.setSeclection(position);// 点击的时候改变数据
						dialogBuilderC.mCardLevelAdapter.notifyDataSetChanged();

					}
				}

			}
		}).show();
	}

	/**
	 * One dialog serves three filters: quick consume-total choices (type 4), a direct form (type
	 * 6) and a combined range form (type 5). As with the others, the builder is reused and its
	 * listeners are attached again on every open.
	 */
	private void showMoreConditionDialog()
	{
		if (dialogBuilderD == null)
		{
			dialogBuilderD = MoreConditionDialogBuilder.getInstance(mContext);
		}
		dialogBuilderD.setConditionAClick(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The argument to setMoreConditionBackInit is the position of the row to
				// highlight: 0 all, 1 A, 2 B, 3 C.
				consumeTotalPreferredType = "A";
				conditionType = 4;
				setMoreConditionBackInit(1);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setAllConditionClick(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				consumeTotalPreferredType = "";
				conditionType = 4;
				setMoreConditionBackInit(0);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionBClick(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				consumeTotalPreferredType = "B";
				conditionType = 4;
				setMoreConditionBackInit(2);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setConditionCClick(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				consumeTotalPreferredType = "C";
				conditionType = 4;
				setMoreConditionBackInit(3);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		}).setDirectSubmitBtnClick(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				dialogBuilderD.dismiss();
				conditionType = 6;// 单项条件筛选
				// A blank item or a zero day count clears the earlier consumeId or direcDays.
				consumeId = dialogBuilderD.consumeItemId;
				// Example: toShopTimes 30 gives direcDays "30", sent as toStoreDays=30. A zero
				// gives null, and the key is left out.
				if (dialogBuilderD.toShopTimes != 0)
				{
					direcDays = dialogBuilderD.toShopTimes + "";
				} else
				{
					direcDays = null;
				}
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();

			}
		}).setDirectCancelBtnClick(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialogBuilderD.dismiss();

			}
		}).setSynthesizeCancelBtnClick(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialogBuilderD.dismiss();
			}
		}).setSynthesizeSubmitBtnClick(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Stays true only if every filled pair passes its range check. If so the dialog
				// closes and a page-1 refresh starts.
				boolean isVisiable = true;
				// All eight bounds are assigned before the range checks. A failed check keeps the
				// dialog open, skips the refresh and puts the earlier bounds back. An empty box
				// reads as 0.
				int[] kept = { syCardAccountA, syCardAccountB, syPerCusTranA, syPerCusTranB, syConsumeTotalA, syConsumeTotalB, syToShopA, syToShopB };
				if (!Utils.isEmpty(dialogBuilderD.cardAccountEditA.getEditableText().toString()))
				{
					syCardAccountA = Integer.parseInt(dialogBuilderD.cardAccountEditA.getEditableText().toString());
				} else
				{
					syCardAccountA = 0;
				}
				if (!Utils.isEmpty(dialogBuilderD.cardAccountEditB.getEditableText().toString()))
				{
					syCardAccountB = Integer.parseInt(dialogBuilderD.cardAccountEditB.getEditableText().toString());
				} else
				{
					syCardAccountB = 0;
				}
				if (!Utils.isEmpty(dialogBuilderD.perCusTranEditA.getEditableText().toString()))
				{
					syPerCusTranA = Integer.parseInt(dialogBuilderD.perCusTranEditA.getEditableText().toString());
				} else
				{
					syPerCusTranA = 0;
				}
				if (!Utils.isEmpty(dialogBuilderD.perCusTranEditB.getEditableText().toString()))
				{
					syPerCusTranB = Integer.parseInt(dialogBuilderD.perCusTranEditB.getEditableText().toString());
				} else
				{
					syPerCusTranB = 0;
				}
				if (!Utils.isEmpty(dialogBuilderD.consumeTotalEditA.getEditableText().toString()))
				{
					syConsumeTotalA = Integer.parseInt(dialogBuilderD.consumeTotalEditA.getEditableText().toString());
				} else
				{
					syConsumeTotalA = 0;
				}
				if (!Utils.isEmpty(dialogBuilderD.consumeTotalEditB.getEditableText().toString()))
				{
					syConsumeTotalB = Integer.parseInt(dialogBuilderD.consumeTotalEditB.getEditableText().toString());
				} else
				{
					syConsumeTotalB = 0;
				}
				if (!Utils.isEmpty(dialogBuilderD.toShopEditA.getEditableText().toString()))
				{
					syToShopA = Integer.parseInt(dialogBuilderD.toShopEditA.getEditableText().toString());
				} else
				{
					syToShopA = 0;
				}
				if (!Utils.isEmpty(dialogBuilderD.toShopEditB.getEditableText().toString()))
				{
					syToShopB = Integer.parseInt(dialogBuilderD.toShopEditB.getEditableText().toString());
				} else
				{
					syToShopB = 0;
				}
				// A pair is checked only when both ends are non-zero. Example: 500 and 200 fails
				// with a toast, while 0 and 200 passes. Each failing pair shows its own toast, so
				// several can appear after one submit.
				if (syCardAccountA != 0 && syCardAccountB != 0)
				{
					if (syCardAccountA > syCardAccountB)
					{
						isVisiable = false;
						ToastUtils.showMessage(mContext, "卡金余额前后项输入有误", Toast.LENGTH_LONG);
					}
				}
				if (syPerCusTranA != 0 && syPerCusTranB != 0)
				{
					if (syPerCusTranA > syPerCusTranB)
					{
						isVisiable = false;
						ToastUtils.showMessage(mContext, "平均客单价前后项输入有误", Toast.LENGTH_LONG);
					}
				}
				if (syConsumeTotalA != 0 && syConsumeTotalB != 0)
				{
					if (syConsumeTotalA > syConsumeTotalB)
					{
						isVisiable = false;
						ToastUtils.showMessage(mContext, "消费总额前后项输入有误", Toast.LENGTH_LONG);
					}
				}
				if (syToShopA != 0 && syToShopB != 0)
				{
					if (syToShopA > syToShopB)
					{
						isVisiable = false;
						ToastUtils.showMessage(mContext, "到店提醒天数前后项输入有误", Toast.LENGTH_LONG);
					}
				}
				if (isVisiable)
				{

					dialogBuilderD.dismiss();
					conditionType = 5;// 综合筛选
					// paramCardLevelId is copied only after the checks pass, so a rejected submit
					// keeps the previous card level.
					paramCardLevelId = dialogBuilderD.paramCardLevelId;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();

				} else
				{
					// Puts back the bounds saved before parsing, so a rejected form does not
					// change the filter sent by later pulls.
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
	 * Values 0 to 3 highlight the all, A, B or C row. Any other value changes no highlight. Every
	 * call dismisses the dialog, resets the other three header labels to "all" and gives the more
	 * button the active color.
	 */
	private void setMoreConditionBackInit(int type)
	{
		if (type == 0)
		{
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));

		} else if (type == 1)
		{
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));

		} else if (type == 2)
		{
			dialogBuilderD.allTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.aTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			dialogBuilderD.bTextView.setTextColor(getResources().getColor(R.color.customer_active_num));
			dialogBuilderD.cTextView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));

		} else if (type == 3)
		{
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
	 * true shows the down arrow and false the up arrow at the button's right. Either way the text
	 * gets the active color; setSortedNormal undoes both.
	 */
	private void setSortedSelected(Button btn, boolean order)
	{
		if (order)
		{
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.customer_sort_double_arrow_down);
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn.setCompoundDrawables(null, null, drawable, null);// 设置右图标
		} else
		{
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.customer_sort_double_arrow_up);
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn.setCompoundDrawables(null, null, drawable, null);// 设置右图标
		}
		btn.setTextColor(mContext.getResources().getColor(R.color.customer_total_num));

	}

	/**
	 * Removes the sort arrow from the button and restores the normal text color.
	 */
	private void setSortedNormal(Button btn)
	{
		btn.setCompoundDrawables(null, null, null, null);
		btn.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));

	}

	/**
	 * Switches the org and starts a refresh from page 1 with the current filter and sort. It must
	 * be called only after onViewCreated, because it uses mPullRefreshListView.
	 */
	public void refreshByOrgId(String orgId2)
	{
		orgId = orgId2;
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();
	}
}
