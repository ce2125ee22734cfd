/*
 * A side dialog that lets the user pick either an organization from a filterable local list, or a
 * member of a chosen organization from a paged list fetched from the server. Callers open it
 * through setItemOrgsListeners or setItemPerfListeners, which show the dialog and fill the org
 * lists. Choosing an org's member entry switches to the member tab, which starts a pull-down
 * refresh that posts orgId_memeber and page. Pull-up then fetches the next page into the same
 * list. Tapping an org name or a member closes the dialog and reports the pick to the registered
 * listener, while page, isDown and isUp carry the paging state between the gesture callbacks and
 * the async response.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.garletro.client.ui.adapter.DialogRMemberAdapter;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The dialog is its own click handler for the tabs, back and search views, and its own refresh
 * listener for the member list, so onClick and the pull callbacks share the fields below.
 */
public class DialogTrand extends WMBaseDialog implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG ="DialogTrand";
	
	private ListView lv;
	private DialogRAdapter mAdapter;
	private DialogRMemberAdapter memberAdapter;
	/**
	 * Org rows currently shown by mAdapter; search() rebuilds this list from tempOrgs, which keeps
	 * the full unfiltered set.
	 */
	private List<Orgs> itemOrgs;
	/**
	 * Members shown by memberAdapter; a pull-down replaces its contents and a pull-up appends the
	 * next page.
	 */
	private List<Members> membersList;
	private LinearLayout mLinearLayout,orgContentLinearLayout,orgLinearLayout,memberLinearLayout,memberContentLinearLayout;
	private List<Orgs> tempOrgs;
	private EditText searchEditText;
	private RelativeLayout backLayout;
	private ImageView searchButton,backImage;
	private String paramStr,staffId,orgName;
	private Members paramMember;
	private boolean org_Checked;
	private PullToRefreshListView mPullRefreshListView;
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	private boolean isFrist=true;
	private MembersItemListener mMemebersItemListener = null;
	/**
	 * isDown and isUp record which gesture started the pending request, so the response handler
	 * knows whether to replace or append.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	/**
	 * One-based page sent to the server: it is reset to 1 on pull-down and incremented on pull-up.
	 * It steps back when a pull-up fails or returns nothing, so the retry asks for the same page,
	 * e.g. 3 becomes 4, then an empty reply returns it to 3.
	 */
	private int page = 1;
	private AsyncHttpClient client;
	private boolean isOrg = true;
	private String orgId_memeber;//机构下的成员
	private boolean isMemberShow = false;  //机构成员是否初始化显示

	/**
	 * Called with the chosen org's id and mark name, and isOrg true, when an org name is tapped.
	 */
	public interface DialogBottomItemStrIDsListener {
		public void onItemStrClick(String idsStr, String namesStr, boolean isOrg);
	}
	
	/**
	 * Called with the tapped member and isOrg false.
	 */
	public interface MembersItemListener {
		public void onItemClick(Members member, boolean isOrg);
	}
	
	public interface OrgsItemListener {
		public void onItemClick(Orgs org);
	}

	public interface DialogBottomItemListener {
		public void onItemClick(int position);
	}

	public DialogTrand(Context context) {
		super(context);
		this.dialogContext = context;
	}

	public DialogTrand(Context context, int theme) {
		super(context, theme);
		this.dialogContext = context;
	}

	public DialogTrand(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.dialogContext = context;
	}

	/**
	 * Used for the network check, toasts and the user identity values sent with each member query.
	 */
	private Context dialogContext;

	public void initItems(List<String> items, DialogBottomItemListener thisListener) {
		this.show();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_trand);
		// Lets the soft keyboard open for the search field inside the dialog window.
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setWindowAnimations(R.style.dialog_right);
		// Must run after setContentView, since it looks every view up by id in that layout.
		initLayout();
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		searchEditText = (EditText)findViewById(R.id.result_search_edit);
		searchButton = (ImageView)findViewById(R.id.result_search_btn);
		backLayout = (RelativeLayout)findViewById(R.id.result_re_back);
		backImage = (ImageView)findViewById(R.id.result_re_back_image);
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.members_refresh_list);
		// Pulling from the top reloads page 1 and pulling from the bottom loads the next page.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.dialog_lv);
		mLinearLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
		mLinearLayout.setOnClickListener(this);
		orgContentLinearLayout = (LinearLayout)findViewById(R.id.result_linear_org);
		orgLinearLayout = (LinearLayout)findViewById(R.id.result_org);
		orgLinearLayout.setOnClickListener(this);
		memberLinearLayout = (LinearLayout)findViewById(R.id.result_members);
		memberLinearLayout.setOnClickListener(this);
		memberContentLinearLayout = (LinearLayout)findViewById(R.id.result_linear_memeber_list);
		
		// Every edit refilters the org list at once, the same as pressing the search button.
		searchEditText.addTextChangedListener(mTextWatcher);
		
		itemOrgs = new ArrayList<Orgs>();
		tempOrgs = new ArrayList<Orgs>();
		membersList = new ArrayList<Members>();
		
		// Both adapters wrap these exact list objects, so later clear/addAll plus
		// notifyDataSetChanged is how their rows change; the list fields must not be reassigned.
		mAdapter = new DialogRAdapter(mContext, itemOrgs);
		
		lv.setAdapter(mAdapter);
		
		memberAdapter = new DialogRMemberAdapter(mContext, membersList);
		mPullRefreshListView.setAdapter(memberAdapter);
		
		
		// Picking an org's member selector makes it the query target and marks it selected. It
		// sets isMemberShow so the member tab reloads even when it already holds rows, then
		// simulates a tab click.
		mAdapter.setMemberItemListeners(new DialogRAdapter.DialogOrgStrIDsListener() {
			
			@Override
			public void onItemStrClick(Orgs org) {
				Log.i(TAG,"==="+org);
				if(org != null && !Utils.isEmpty(org.getId())){
					orgId_memeber = org.getId();
					paramStr = org.getId();
					isMemberShow = true;
		 			mAdapter.setSelectStr(org.getId());
		 			memberLinearLayout.performClick();//点击模拟按钮获取数据
				}
			}
		});
		
		// Tapping an org's name selects the org itself: the dialog closes and the listener gets
		// its id and mark name with isOrg true.
		mAdapter.setMemberTextItemListeners(new DialogRAdapter.DialogOrgTextListener() {
			
			@Override
			public void onItemStrClick(Orgs org) {
				dismiss();
				isOrg=true;
				orgId_memeber = org.getId();
				paramStr = org.getId();
				orgName = org.getMarkName();
				mAdapter.setSelectStr(org.getId());
				if (mDialogBottomItemStrIDsListener != null) {
					mDialogBottomItemStrIDsListener.onItemStrClick(paramStr, orgName,isOrg);
				}
			}

			
		});
		
		// Tapping a member closes the dialog and highlights its staff id so it stays selected on
		// reopen, then reports the member with isOrg false.
		memberAdapter.setItemDetailListeners(new DialogRMemberAdapter.DialogMemberItemStrIDsListener() {
			
			
			@Override
			public void onItemStrClick(Members member) {
				dismiss();
				isOrg=false;
				paramMember = member;
				staffId = member.getStaffId();
				memberAdapter.setSelectStr(member.getStaffId());
				if (mMemebersItemListener != null) {
					mMemebersItemListener.onItemClick(member, isOrg);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_search_btn:
			search();
			break;
		case R.id.dialog_timeline_header:
				dismiss();
			
			break;
		case R.id.result_org:
			orgContentLinearLayout.setVisibility(View.VISIBLE);
			memberContentLinearLayout.setVisibility(View.GONE);
			orgLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
			memberLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			break;
		case R.id.result_members:
			orgContentLinearLayout.setVisibility(View.GONE);
			memberContentLinearLayout.setVisibility(View.VISIBLE);
			orgLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			memberLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
			if(membersList == null || membersList.size() == 0 || isMemberShow){//为空或者第二次进入界面，应该进行下拉刷新查询机构下的角色
				// Only pull-from-start is allowed during this programmatic refresh; setRefreshing
				// then fires onPullDownToRefresh, which loads page 1, and onFinish later restores
				// both directions.
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
			// Cleared so later tab switches keep the loaded members unless the list is empty or
			// another org has been picked.
			isMemberShow = false;
			break;
		case R.id.result_re_back://返回相关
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
	 * show() comes first because the first show runs onCreate, which creates the lists and
	 * adapters used below. Null or empty orgs leave both org lists empty, and selectStr becomes
	 * the highlighted org id.
	 */
	public void setItemOrgsListeners(String title, String selectStr, String orgNames,List<Orgs> orgs, DialogBottomItemStrIDsListener mListener) {
		this.show();
		mDialogBottomItemStrIDsListener = mListener;
		
		itemOrgs.clear();
		tempOrgs.clear();
		if(orgs != null && orgs.size() > 0){
			itemOrgs.addAll(orgs);
			tempOrgs.addAll(orgs);
		}
		
		paramStr = selectStr;
		orgName = orgNames;
		org_Checked = false;
		mAdapter.setSelectStr(paramStr);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the dialog and swaps in both listeners every time. When isFirst is true, it reloads
	 * the org lists and selects orgId, and when paramIsOrg is false it also restores the member
	 * tab with the passed members, staffId highlighted and page set to paramPage.
	 */
	public void setItemPerfListeners(List<Orgs> orgs,DialogBottomItemStrIDsListener mListener,boolean isFirst,List<Members> members,MembersItemListener membersItemListener,boolean paramIsOrg,String orgId,String staffId,int paramPage) {
		this.show();
		mDialogBottomItemStrIDsListener = mListener;
		mMemebersItemListener = membersItemListener;
		Log.i(TAG,"---"+isFirst);
		// When isFirst is false, only the listeners are replaced, and the lists, selection and
		// page are left as they are.
		if(isFirst){
			itemOrgs.clear();
			tempOrgs.clear();
			if(orgs != null && orgs.size() > 0){
				itemOrgs.addAll(orgs);
				tempOrgs.addAll(orgs);
			}
			mAdapter.notifyDataSetChanged();
			paramStr = orgId;
			orgId_memeber = orgId;
			mAdapter.setSelectStr(orgId);
			mAdapter.notifyDataSetChanged();
			if(!paramIsOrg){
				membersList.addAll(members);
				memberAdapter.setSelectStr(staffId);
				memberAdapter.notifyDataSetChanged();
				// The simulated tab click starts a server refresh only when the member list is
				// still empty or isMemberShow is set; otherwise it just shows the passed members.
				memberLinearLayout.performClick();
				page = paramPage;
			}
			isOrg = paramIsOrg;
		}
		
	}

	/**
	 * Only afterTextChanged acts; the other two callbacks are required by the interface.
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

	/**
	 * Keeps orgs whose mark name or code contains the trimmed text, case-sensitively, e.g. "01"
	 * keeps code "A010" and drops "B200". Blank text restores the full list, and with no orgs
	 * loaded nothing changes.
	 */
	private void search() {
		String result = searchEditText.getEditableText().toString().trim();
		Log.i("DialogResult", "result===" + result);
		if (tempOrgs != null && tempOrgs.size() > 0) {
			itemOrgs.clear();
			if (Utils.isEmpty(result)) {
				itemOrgs.addAll(tempOrgs);
				Log.i("DialogResult", "result1111===" + itemOrgs);
			} else {
				for (int i = 0; i < tempOrgs.size(); i++) {
					Orgs org = tempOrgs.get(i);
					if(org != null ){
						if((org.getMarkName() != null && org.getMarkName().contains(result))
								|| (org.getCode() != null && org.getCode().contains(result))){
							itemOrgs.add(org);
						}
					}

				}
			}
			mAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Replaces only the member-pick listener, leaving the org listener and all lists untouched.
	 */
	public void setMemeberItemStrsAndListeners(MembersItemListener mListener) {
		mMemebersItemListener = mListener;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Today's date in numeric form without noon or midnight wording, shown as the header's
		// last-updated text.
		String label = DateUtils.formatDateTime(mContext,System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label);
		onPullDownListView();
	}

	/**
	 * Locks the list to pull-from-start while loading and resets to page 1, marking the request as
	 * a replace so the response clears membersList first.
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
		String label = DateUtils.formatDateTime(mContext,System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+label);
		onPullUpListView();
	}

	public void onPullUpListView() {
		mPullRefreshListView.setMode(Mode.BOTH);
		isUp = true;
		isDown = false;
		// Incremented before the request, e.g. from 2 to 3; a failed or empty reply undoes it.
		page++;
		queryMemberListFromServer();
		Log.i("UP", "UP=====");
	}
	
	/**
	 * 向服务器端请求获取当前机构下的成员列表（分页）
	 */
	private void queryMemberListFromServer() {

		// Offline: no request is sent, so onFinish never runs; the spinner is stopped, both
		// directions are re-enabled and a pull-up's page increment is undone here instead.
		if (!NetworkUtils.isNetwork(dialogContext)) {

			ToastUtils.show_net_prompt_new(dialogContext,dialogContext.getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setMode(Mode.BOTH);
			if (isUp && page > 1) {
				page -= 1;
			}
			
		} else {
			RequestParams params = new RequestParams();
			// 请求参数组装
			params.put("userId", UserUtil.getUserId(dialogContext));
			params.put("visitId", UserUtil.getVisitId(dialogContext));
			params.put("tenantId", UserUtil.getTenantId(dialogContext));
			params.put("deviceCode", UserUtil.getDeviceId(dialogContext));
			params.put("orgId", orgId_memeber);//机构Id
			// Fixed page size of 30 rows, with page counting from 1.
			params.put("page", page+"");//随页面传入，每页获取30条
			params.put("rows", "30");
			client = new AsyncHttpClient();
			client.post(ClientApi.getMembersOfOrg,
					params, new AsyncHttpResponseHandler() {
						

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] body) {
							Log.i("hck", "onSuccess ");

							try {
								Log.i("",new String(body));
								// The body must be a JSON object whose "rows" string parses into
								// Members; bad JSON or a missing key throws into the catch below.
								JSONObject jbo = new JSONObject(new String(body));
								List<Members> array = null;

								if (jbo != null) {  //查询到有效的数据
							
									array = Members.constructStatuses(jbo.getString("rows"));
								}
								
								/**
								 * 刷新适配器
								 */
								if (isDown) {
									// A pull-down always clears old rows first, so an empty reply
									// leaves an empty list plus a toast.
									membersList.clear();
									if (array != null && array.size() > 0) {
										membersList
												.addAll(array);
									} else {
											ToastUtils.showMessage(dialogContext, "暂无数据！", Toast.LENGTH_SHORT);
									}
									memberAdapter
											.notifyDataSetChanged();// 告诉adapter数据已经更新
									
								}
								
								if (isUp) {
									// An empty page means no more rows, so page steps back and the
									// next pull-up asks for the same page again.
									if (array != null && array.size() > 0) {
										membersList
												.addAll(array);
										memberAdapter
												.notifyDataSetChanged();// 告诉adapter数据已经更新
									} else {
										if (page > 1) {
											page -= 1;
										}
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								// On a parse error the list stays as it was, and a pull-up's page
								// increment is undone.
								if (isUp && page > 1) {
									page -= 1;
								}
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							// Transport or HTTP error: the pull-up page increment is undone and
							// the user is asked to refresh again.
							if (isUp && page > 1) {
								page -= 1;
							}
							mPullRefreshListView.onRefreshComplete();
							ToastUtils.showMessage(dialogContext, "无法获取数据，请重新刷新！",Toast.LENGTH_LONG);
						}

						@Override
						public void onFinish() {
							// Runs after success or failure, so whichever path ran, the spinner
							// stops and both pull directions are re-enabled, undoing the
							// pull-from-start lock set when a pull-down began.
							mPullRefreshListView.onRefreshComplete();
							mPullRefreshListView.setMode(Mode.BOTH);
							Log.i("hck", "onFinish");
						}

					});
		}
	}
	
	
}
