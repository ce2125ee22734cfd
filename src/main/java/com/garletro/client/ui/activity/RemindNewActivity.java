/*
 * Shows a paged, pull-to-refresh list of client reminders fetched from the server, filtered either
 * by a day-count radio choice or by a date picked in a dialog, and narrowed locally by typed
 * search text. Radio changes and dialog picks set the filter, reset page to 1 and trigger a
 * refresh, which reaches onPullDownToRefresh, then onPullDownListView and queryFromServer. Pulling
 * up advances page and appends instead. Responses replace or extend both mDatasComment, which the
 * adapter shows, and its full backup tempList, which the search watcher filters from. Row actions
 * open bill or reminder details, send SMS, place calls, or mark a reminder dealt through
 * dealRemind.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.dialog.DialogReminds;
import com.garletro.client.dialog.DialogReminds.DialogRemindsItemListener;
import com.garletro.client.domain.Reminds;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.RemindNewAdapter;
import com.garletro.client.ui.adapter.RemindNewAdapter.PortraitClickListener;
import com.garletro.client.ui.adapter.RemindNewAdapter.RemindCallListener;
import com.garletro.client.ui.adapter.RemindNewAdapter.RemindConsumeListener;
import com.garletro.client.ui.adapter.RemindNewAdapter.RemindDealListener;
import com.garletro.client.ui.adapter.RemindNewAdapter.RemindNextConsumeListener;
import com.garletro.client.ui.adapter.RemindNewAdapter.RemindSMSListener;
import com.garletro.client.util.ActivityIntentTools;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.StringUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class RemindNewActivity extends SwipeBackActivity implements
		OnRefreshListener2<ListView>, OnEditorActionListener {
	private static final String TAG = "RemindNewActivity";

	/**
	 * Holds a reference to mDatasComment, so the list must be changed in place and followed by
	 * notifyDataSetChanged, never reassigned.
	 */
	private RemindNewAdapter mAdapter; // ListView的Adapter
	/**
	 * Rows currently shown; after a search this is a subset of tempList.
	 */
	private LinkedList<Reminds> mDatasComment = null; // 列表数据
	/**
	 * Every row loaded so far across pages, kept unfiltered so clearing the search can restore the
	 * full list.
	 */
	private LinkedList<Reminds> tempList = null; // 列表数据备份
	private PullToRefreshListView mPullRefreshListView;
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton4;
	private RelativeLayout searchHeaderLayout; // 查询头部布局

	private EditText searchEdit;
	private Button searchButton;
	private DialogReminds mDialogMoreMenu = null;
	/**
	 * Sent as dayCount when not empty; the radio buttons set it and the date dialog clears it.
	 */
	private String paramStr = ""; // 查询参数
	/**
	 * One-based page sent to the server; a pull-down resets it to 1 and a pull-up advances it by
	 * one.
	 */
	private int page = 1;
	/**
	 * Page size sent with every list request.
	 */
	private int rows = 15;
	/**
	 * Set before each query so the response handler knows to replace the list rather than append
	 * to it.
	 */
	private boolean isDown = false;// 判断下拉刷新
	private boolean isUp = false; // 判断上拉加载
	private boolean isFirst;

	/**
	 * Date chosen in the dialog, sent as remindDate when not empty; radio buttons 1 to 3 clear it.
	 */
	private String remindDate;

	
	private boolean isFirstLunch = false;// 第一次进入

	/**
	 * Replaced on every request; onDestroy cancels requests for this Activity through whichever
	 * client was created last.
	 */
	private AsyncHttpClient client;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_new_list);
		mPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.remind_pull_refresh_list);
		// Both gestures are enabled; the refresh paths below narrow this and the response handler
		// widens it again.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		// Must follow the list view lookup: initLayout ends by checking a radio button, which
		// immediately starts a refresh on mPullRefreshListView.
		initLayout();
		initTitleBar();
	}

	View.OnClickListener _OnClickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};

	/**
	 * 功能说明：初始化控件
	 */
	protected void initLayout() {
		radioGroup = (RadioGroup) this.findViewById(R.id.reminds_radio_group);
		searchEdit = (EditText) findViewById(R.id.txtSearchedit);
		searchButton = (Button) findViewById(R.id.searchBtn);
		searchEdit.addTextChangedListener(mTextWatcher);
		searchEdit.setHint("输入姓名、手机号、助记码、卡号查找");
		searchEdit.setOnEditorActionListener(this);
		searchHeaderLayout = (RelativeLayout) findViewById(R.id.search_header_re);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("客频次管理");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnIcon(R.drawable.appoint_date_normal);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignores the title button while a load is in progress, so a dialog pick cannot
				// start a second overlapping reload.
				if (mPullRefreshListView != null
						&& !mPullRefreshListView.isRefreshing()) {
					showMoreMenuDialog();
				}
			}
		});
	}

	private void initDefaultViews() {
		// Both lists are created once here and only mutated afterwards, keeping the adapter bound
		// to the same mDatasComment instance.
		mDatasComment = new LinkedList<Reminds>();
		tempList=new LinkedList<Reminds>();
		mAdapter = new RemindNewAdapter(RemindNewActivity.this, mDatasComment);
		// 设置Adapter
		mPullRefreshListView.setAdapter(mAdapter);
		mAdapter.setItemConsumeListeners(new RemindConsumeListener() {
			@Override
			public void onItemClick(final Reminds remind) {
				Bundle mBundle = new Bundle();
				// The bill id is passed as a string, so a numeric id such as 42 arrives as "42".
				mBundle.putString("billId", remind.getBillId()+"");
				ActivityIntentTools.gotoActivityNotFinishWithBundle(RemindNewActivity.this, BillDetailsActivity.class, mBundle);
			}
		});
		mAdapter.setItemNextConsumeListeners(new RemindNextConsumeListener() {
			@Override
			public void onItemClick(Reminds reminds) {
				if(reminds!=null){
					Bundle mBundle = new Bundle();
					// The whole reminder object is passed, so Reminds must stay Serializable.
					mBundle.putSerializable("remind", reminds);
					ActivityIntentTools.gotoActivityNotFinishWithBundle(RemindNewActivity.this, RemindDetailsActivity.class, mBundle);
				}
			}
		});
		mAdapter.setItemDealListeners(new RemindDealListener() {
			@Override
			public void onItemClick(Reminds reminds,int row) {
				if(reminds!=null){
					// Dealing works by remindId rather than row, because row positions in a
					// filtered view differ from positions in tempList.
					dealRemind(reminds.getRemindId(),row);
				}
			}
		});
		mAdapter.setItemSMSListener(new RemindSMSListener() {
			@Override
			public void onItemClick(Reminds reminds) {
				// Without a mobile number the tap does nothing; ACTION_SENDTO with smsto: opens a
				// messaging app addressed to that number.
				if(!Utils.isEmpty(reminds.getClientMobile())){
					Intent intent=new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+reminds.getClientMobile()));
					startActivity(intent);
				}
			}
		});
		mAdapter.setItemCallListener(new RemindCallListener() {
			@Override
			public void onItemClick(Reminds reminds) {
				if(!Utils.isEmpty(reminds.getClientMobile())){
					// ACTION_CALL dials straight away instead of opening the dialer, which needs
					// the CALL_PHONE permission.
					Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+reminds.getClientMobile()));
					startActivity(intent);
				}
			}
		});
		mAdapter.setPortraitClickListener(new PortraitClickListener() {
			
			@Override
			public void onItemClick(Reminds reminds) {
				Bundle mBundle = new Bundle();
				mBundle.putString("billId", reminds.getBillId()+"");
				ActivityIntentTools.gotoActivityNotFinishWithBundle(RemindNewActivity.this, BillDetailsActivity.class, mBundle);
			}
		});
		
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The four checks below are independent ifs on one id, so at most one
						// branch runs; for example reminds_radio_2 sends dayCount "3".
						int rbId = group.getCheckedRadioButtonId();
						if (rbId == R.id.reminds_radio_1) {
							paramStr = "7";
							remindDate="";
							// The mode is narrowed to PULL_FROM_START before setRefreshing so the
							// library reports the refresh as a pull-down, which resets page and
							// replaces the list instead of appending.
							mPullRefreshListView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							page = 1;
							mPullRefreshListView.setRefreshing();
						}
						if (rbId == R.id.reminds_radio_2) {
							paramStr = "3";
							mPullRefreshListView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							page = 1;
							remindDate="";
							mPullRefreshListView.setRefreshing();
						}
						if (rbId == R.id.reminds_radio_3) {
							paramStr = "1";
							mPullRefreshListView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							page = 1;
							remindDate="";
							mPullRefreshListView.setRefreshing();
						}
						if (rbId == R.id.reminds_radio_4) {
							// This branch leaves remindDate as it was, so a date picked earlier is
							// still sent alongside dayCount "31".
							paramStr = "31";
							mPullRefreshListView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							page = 1;
							mPullRefreshListView.setRefreshing();
						}
					}
				});
		// 默认显示7天内的
		radioGroup.check(R.id.reminds_radio_1);
	}

	/**
	 * 方法说明： 根据查询条件请求数据
	 */
	private void queryFromServer() {
		// When offline, the spinner is stopped and the mode restored here, because no response
		// handler will run to do it.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setMode(Mode.BOTH);
			// Undoes the increment from onPullUpListView so the next pull-up asks for the same
			// page again; for example page 4 falls back to 3.
			if (isUp && page > 1) {
				page--;
			}
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			params.put("page", page + "");
			params.put("rows", rows + "");
			// isStaff and isDeal are always sent as "0" by this screen.
			params.put("isStaff", "0");
			params.put("isDeal", "0");
			params.put("staffType", UserUtil.getStaffType(this)+"");
			Log.i(TAG, "page==" + page+"rows="+rows);
			// Empty filters are left out of the request entirely rather than sent as empty
			// strings.
			if (!Utils.isEmpty(paramStr)) {
				params.put("dayCount", paramStr);
			}
			if (!Utils.isEmpty(remindDate)) {
				params.put("remindDate", remindDate);
			}
			Log.i(TAG, "remindDate="+remindDate+"dayCount=="+paramStr+"userId"+UserUtil.getUserId(RemindNewActivity.this));
			client=new AsyncHttpClient();
			// Timeout of 15000 ms; a ConnectTimeoutException in onFailure gets the longer timeout
			// message.
			client.setTimeout(15000);
			client.post(RemindNewActivity.this, ClientApi.getRemindsList, params,
					new AsyncHttpResponseHandler() {

						public void onFinish() {
							// Runs after both success and failure, stopping the spinner and
							// re-enabling both gestures after a forced PULL_FROM_START.
							mPullRefreshListView.onRefreshComplete();
							mPullRefreshListView.setMode(Mode.BOTH);
						}

						@Override
						public void onFailure(int arg0, Header[] headers,
								byte[] arg1, Throwable e) {
							Log.e("hck", " onFailure" + e.toString());
							mPullRefreshListView.onRefreshComplete();
							// A failed pull-up steps page back so the failed page is requested
							// again next time.
							if (isUp && page > 1) {
								page--;
							}
							if (e instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(RemindNewActivity.this, "网络超时，请刷新！", Toast.LENGTH_LONG);
		                    } else {
								ToastUtils.showMessage(RemindNewActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onSuccess(int arg0, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess ");
							try {
								Log.i("", new String(responseBody));
								JSONObject json = new JSONObject(new String(
										responseBody));
								List<Reminds> lists = null;
								if (json != null) {
									// getBoolean throws if "state" is missing. The catch below
									// shows a message, and the list is left as it was.
									boolean state = json.getBoolean("state");
									if (state) {
										String str = json.getString("reminds");
										if (str != null) {
											lists = Reminds
													.constructStatuses(str);
										}
									}

								}
								// A pull-down result replaces both lists; an empty or missing
								// result leaves them empty and shows a no-data message.
								if (isDown) {
									mDatasComment.clear();
									tempList.clear();
									if (lists != null && lists.size() > 0) {
										mDatasComment.addAll(lists);
										tempList.addAll(lists);
									} else {
										ToastUtils.showMessage(
												RemindNewActivity.this, "暂无数据！", Toast.LENGTH_SHORT);
									}
									mAdapter.notifyDataSetChanged();
								}
								// Pulled-up pages are appended to the shown list and its backup.
								if (isUp) {
									if (lists != null && lists.size() > 0) {
										mDatasComment.addAll(lists);
										tempList.addAll(lists);
										mAdapter.notifyDataSetChanged();
									} else {
										// An empty pulled-up page means no more rows, so page is
										// stepped back and a later pull-up asks for that same page
										// again.
										if(page>1){
											page--;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure is treated like a failed request: the page
								// advance is undone and the lists stay as they were.
								if (isUp && page > 1) {
									page--;
								}
								ToastUtils.showMessage(RemindNewActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
							}
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		if(client!=null){
			// Cancels outstanding requests for this Activity, with interruption allowed, before it
			// is destroyed.
			client.cancelRequests(this, true);
		}
		super.onDestroy();
	}

	private void showMoreMenuDialog() {
		// The dialog is created once and reused; its listener is set again on every call.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogReminds(this, R.style.dialog_transparent);
		}
		mDialogMoreMenu.setItemsListeners(new DialogRemindsItemListener() {
			@Override
			public void onItemClick(String date) {
				// A picked date replaces the day-count filter, since paramStr is cleared, and the
				// list reloads from page 1 as a pull-down.
				remindDate = date;
				Log.i(TAG, date);
				paramStr = "";
				mPullRefreshListView
						.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				page = 1;
				mPullRefreshListView.setRefreshing();
			}
		});
	}

	/******************** 搜索的逻辑 start *****************/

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
			// Filtering happens only on the client, against rows already loaded into tempList;
			// nothing is sent to the server.
			String edit = s.toString(); // 搜索键

			// With nothing loaded yet, typing changes nothing.
			if (tempList != null && tempList.size() > 0) {
				if (!StringUtils.isBlank(edit)) {
					mDatasComment.clear();
					for (Reminds bean : tempList) {
						// A row stays when any of the four fields contains the text as a
						// case-sensitive substring; for example "138" keeps every row whose mobile
						// number contains 138.
						if (bean.getClientName().contains(edit)
								|| bean.getClientMobile().contains(edit)
								|| bean.getCode().contains(edit)
								|| bean.getMnemonics().contains(edit)) {
							mDatasComment.add(bean);
						}
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// Blank text hides the search button and shows every row in tempList again.
					searchButton.setVisibility(View.GONE);
					mDatasComment.clear();
					mDatasComment.addAll(tempList);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the editor action unconsumed, so the keyboard's default handling
		// still runs.
		return false;
	}

	/******************** 搜索的逻辑 end *****************/

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 显示最后更新的时间
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		// These proxies cover only the header, so the labels affect pull-down and leave the footer
		// alone.
		mPullRefreshListView
				.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullRefreshListView
				.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");
		mPullRefreshListView
				.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放开始刷新");
		// 设置上次刷新的标签
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
		// 下拉刷新
		onPullDownListView();
	}

	/**
	 * Also used as the reset path: page 1 with isDown set makes the response replace both lists.
	 */
	public void onPullDownListView() {
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		page = 1;
		isDown = true;
		isUp = false;
		queryFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 显示最后更新的时间
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
		// 设置上次刷新的标签
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
		onPullUpListView();
	}

	/**
	 * page is advanced before the request. If that page comes back empty or the request fails, page
	 * is stepped back.
	 */
	public void onPullUpListView() {
		// Mode stays BOTH so the user can still pull down during or after loading more.
		mPullRefreshListView.setMode(Mode.BOTH);
		isUp = true;
		isDown = false;
		page = page + 1;
		queryFromServer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume===");
	}
	
	/**
	 * 处理消息的接口
	 */
	private void dealRemind(final int remindId,final int row){
		// Offline, only a message is shown and both lists are left unchanged.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			// The row argument is not sent; the server is told only the reminder id.
			params.put("remindId",remindId);
			Log.i(TAG, "remindId=="+remindId);
			client=new AsyncHttpClient();
			client.setTimeout(15000);
			client.post(RemindNewActivity.this, ClientApi.dealRemind, params,
					new AsyncHttpResponseHandler() {

						public void onFinish() {
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int arg0, Header[] headers,
								byte[] arg1, Throwable e) {
							Log.e("hck", " onFailure" + e.toString());
							// A failed deal request only shows a message; the row stays in both
							// lists.
							if (e instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(RemindNewActivity.this, "网络超时，请刷新！", Toast.LENGTH_LONG);
		                    } else {
								ToastUtils.showMessage(RemindNewActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onSuccess(int arg0, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess ");
							try {
								Log.i("", new String(responseBody));
								JSONObject json = new JSONObject(new String(
										responseBody));
								if (json != null) {
									boolean state = json.getBoolean("state");
									// When state is false, nothing is removed and no message is
									// shown.
									if (state) {
										// The reminder with this remindId is removed from
										// mDatasComment and from tempList.
										for (int i = 0; i < mDatasComment.size(); i++) {
											// Only the first row with this id is removed from each
											// list, and each list is searched separately because a
											// filtered view and the backup hold rows at different
											// positions.
											if (mDatasComment.get(i).getRemindId() == remindId) {
												mDatasComment.remove(i);
												break;
											}
										}
										for (int i = 0; i < tempList.size(); i++) {
											if (tempList.get(i).getRemindId() == remindId) {
												tempList.remove(i);
												break;
											}
										}
										mAdapter.notifyDataSetChanged();
										ToastUtils.showMessage(RemindNewActivity.this, "处理完成！", Toast.LENGTH_SHORT);
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
								// A response that cannot be parsed, or has no state field, shows
								// the failure message and leaves both lists as they were.
								ToastUtils.showMessage(RemindNewActivity.this, "处理失败！", Toast.LENGTH_SHORT);
							}
						}
					});
		}
	}
}
