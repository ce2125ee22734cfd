/*
 * Shows item or course sales figures as a pull-to-refresh list and a pie chart, loaded from the
 * server. The radio buttons pick the measure, the title bar's two buttons pick item or course, the
 * option popup picks the current share, change over the last period or change over the last year,
 * and a dialog picks an organisation or a staff member and a date range. Each of these only writes
 * fields and then calls queryFromServer, which builds every request from those fields. Results
 * replace the list the adapter shows. The pie is rebuilt only on the first load after a measure or
 * type change. The organisation list is fetched the first time the dialog is opened.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.charting.PieGraph;
import com.garletro.client.charting.PieSlice;
import com.garletro.client.dialog.DialogProjectManager;
import com.garletro.client.dialog.StatusPopUpWindow;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.domain.ProjectModel;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.ProjectManageAdapter;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;
import com.nineoldandroids.animation.Animator;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 项目管理
 */
public class ProjectManageActivity extends SwipeBackActivity {
	private static final String TAG = "ProjectManageActivity";
	private PullToRefreshListView mPullRefreshListView;
	private RadioGroup rootGroup;
	private RadioButton perfRB, numRB, customerNumRB, itemRateRB, customerPerRB;
	/**
	 * Rows shown by the list; the adapter keeps this same instance, so it is cleared and refilled
	 * in place rather than replaced, and completeTask draws the pie from it.
	 */
	private LinkedList<ProjectModel> mDatasComment;
	private ProjectManageAdapter mAdapter;
	private PieGraph projectPG; //饼状图 
	private TextView optionTextView,projectTypeName,projectClassesName; //同比环比文本
	private ImageView optionImage;
	private RelativeLayout optionLayout;
	/**
	 * client carries the performance queries and is replaced on each one; client1 carries the
	 * organisation query; onDestroy cancels both.
	 */
	private AsyncHttpClient client,client1;
	//个人和部门
	private DialogProjectManager mDialogMoreMenu = null;
	private List<Orgs> orgsList; // 部门信息
	private List<Members> membersList;  // 成员信息
	/**
	 * Used only when set; an empty orgId or memberId makes the query fall back to the signed-in
	 * user's own organisation or staff id.
	 */
	private String orgId,memberId;
	private String staffName;
	//自定义时间
	private String startDate,endDate;
	/**
	 * isOrg picks whether the query is scoped by orgId (true) or staffId (false); isDry picks the
	 * preset dateRange (true) or the custom startDate/endDate pair (false); isFirstD is passed
	 * unchanged to the dialog.
	 */
	private boolean isFirstD = true,isOrg = true,isCustomDate,isDry = true;
	private boolean isOrgOrMember;
	private int tempPage = 1;
	private LayoutInflater inflate;
	private String indexType,projectType,paramRange,dateRange, sttaffId; // indexType --绩效、业绩、个数、客数、客单价、率
	/**
	 * When true at the time a response succeeds, the pie is redrawn; measure and type changes set
	 * it, popup option choices clear it, and every request's onFinish clears it, so
	 * pull-to-refresh and option changes keep the existing pie.
	 */
	private boolean isFirst;
	
	 /** @see android.app.Activity#onCreate(Bundle) */
	@SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_project_manage);
        
        // initDate must run before initLayout, because initLayout ends by sending the first query,
        // and that query reads indexType, projectType, paramRange and dateRange.
        initDate();
        initLayout();
        initTitleBar();
     }
	
	protected void initLayout() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH lets the user pull down or up, but either direction just reruns the same query;
		// there is no paging.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				queryFromServer();
			}
		});
		
		//绩效、个数、
		rootGroup = (RadioGroup)findViewById(R.id.project_radio_group);
		perfRB = (RadioButton)findViewById(R.id.perf_btn);
		numRB = (RadioButton)findViewById(R.id.num_btn);
		customerNumRB = (RadioButton)findViewById(R.id.customer_num_btn);
		itemRateRB = (RadioButton)findViewById(R.id.item_rate_btn);
		customerPerRB = (RadioButton)findViewById(R.id.customer_per_btn);
		
		projectPG = (PieGraph)findViewById(R.id.piegraph);
		//同比环比
		optionTextView = (TextView)findViewById(R.id.project_option_text);
		optionImage = (ImageView)findViewById(R.id.project_option_image);
		optionLayout = (RelativeLayout)findViewById(R.id.project_option_layout);
		projectTypeName = (TextView)findViewById(R.id.project_type);
		projectClassesName = (TextView)findViewById(R.id.project_type_name);
		
		
		mDatasComment = new LinkedList<ProjectModel>();
		mAdapter = new ProjectManageAdapter(this, mDatasComment);
		mPullRefreshListView.setAdapter(mAdapter);
		
		// The five branches below are exclusive because only one button can be checked at a time.
		// Each sets the measure, resets the range to the current period and sets isFirst so the
		// pie is rebuilt. It then cancels any running query and plays an 800 ms swing animation on
		// the button. The query starts when that animation starts, not when it ends.
		rootGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The id is read back from the group instead of using checkedId; the two hold the
				// same value for a single checked button.
				int id = group.getCheckedRadioButtonId();
				if(id == R.id.perf_btn){
					isFirst = true;
					indexType = "perf";
					paramRange = "now";
					projectTypeName.setText("业绩");
					if(client != null){
						client.cancelAllRequests(true);
					}
					YoYo.with(Techniques.Swing).duration(800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
						
						public void onAnimationStart(Animator animator) {
							queryFromServer();
						}

						public void onAnimationRepeat(Animator animator) {
						}

						public void onAnimationEnd(Animator animator) {
						}

						public void onAnimationCancel(Animator animator) {
						}
					}).playOn(perfRB);
				}
				
				if(id == R.id.num_btn){
					isFirst = true;
					indexType = "quantity";
					paramRange = "now";
					projectTypeName.setText("个数");
					if(client != null){
						client.cancelAllRequests(true);
					}
					YoYo.with(Techniques.Swing).duration(800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
						
						public void onAnimationStart(Animator animator) {
							queryFromServer();
						}

						public void onAnimationRepeat(Animator animator) {
						}

						public void onAnimationEnd(Animator animator) {
						}

						public void onAnimationCancel(Animator animator) {
						}
					}).playOn(numRB);
				}
				
				if(id == R.id.customer_num_btn){
					indexType = "customerCount";
					paramRange = "now";
					isFirst = true;
					projectTypeName.setText("客数");
					if(client != null){
						client.cancelAllRequests(true);
					}
					YoYo.with(Techniques.Swing).duration(800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
						
						public void onAnimationStart(Animator animator) {
							queryFromServer();
						}

						public void onAnimationRepeat(Animator animator) {
						}

						public void onAnimationEnd(Animator animator) {
						}

						public void onAnimationCancel(Animator animator) {
						}
					}).playOn(customerNumRB);
				}
				
				if(id == R.id.item_rate_btn){
					indexType = "itemRate";
					paramRange = "now";
					isFirst = true;
					// projectType is never null here because initDate sets it to "item"; the rate
					// label follows whether items or courses are shown.
					if(projectType.equals("item")){
						projectTypeName.setText("项目率");
					}else{
						projectTypeName.setText("疗程率");
					}
					if(client != null){
						client.cancelAllRequests(true);
					}
					YoYo.with(Techniques.Swing).duration(800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
						
						public void onAnimationStart(Animator animator) {
							queryFromServer();
						}

						public void onAnimationRepeat(Animator animator) {
						}

						public void onAnimationEnd(Animator animator) {
						}

						public void onAnimationCancel(Animator animator) {
						}
					}).playOn(itemRateRB);
				}
				
				if(id == R.id.customer_per_btn){
					indexType = "averagePerf";
					paramRange = "now";
					isFirst = true;
					projectTypeName.setText("客单价");
					if(client != null){
						client.cancelAllRequests(true);
					}
					YoYo.with(Techniques.Swing).duration(800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
						
						public void onAnimationStart(Animator animator) {
							queryFromServer();
						}

						public void onAnimationRepeat(Animator animator) {
						}

						public void onAnimationEnd(Animator animator) {
						}

						public void onAnimationCancel(Animator animator) {
						}
					}).playOn(customerPerRB);
				}
				
			}
		});
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.items_performance));
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setTitleBackGround();

		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);

		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setTwoLineLayoutVisible(View.VISIBLE);
		mTitleBar.setTwoLineLeftButton("项目操作");
		mTitleBar.setTwoLineRightButton("疗程销售");
		// 综合绩效 成员绩效选择
		mTitleBar.setTopPopClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (orgsList != null && orgsList.size() > 0) {
					showMoreMenuDialog();   //成员弹出框
				} else {
					queryOrg();
				}
			}
		});
		
		if (mTitleBar != null) {
			// Choosing items resets the range to the current period and relabels the rate button
			// and header. If the rate measure is active, the measure title is relabelled too.
			// isFirst is set so the new data redraws the pie.
			mTitleBar.setTwoLineLeftClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mTitleBar.setTwoLineLeftButtonStateNew(true);
					mTitleBar.setTwoLineRightButtonStateNew(false);

					if (client != null) {
						client.cancelAllRequests(true);
					}
					itemRateRB.setText("项目率");
					projectClassesName.setText("项目");
					if(indexType.equals("itemRate")){
						projectTypeName.setText("项目率");
					}
					isFirst = true;
					projectType = "item";
					paramRange = "now";
					queryFromServer();
				}
			});

			// Mirror of the left button for courses: projectType becomes "course" and the rate
			// labels read as course rate.
			mTitleBar.setTwoLineRightClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mTitleBar.setTwoLineLeftButtonStateNew(false);
					mTitleBar.setTwoLineRightButtonStateNew(true);

					if (client != null) {
						client.cancelAllRequests(true);
					}
					projectType = "course";
					paramRange = "now";
					isFirst = true;
					itemRateRB.setText("疗程率");
					projectClassesName.setText("疗程");
					if(indexType.equals("itemRate")){
						projectTypeName.setText("疗程率");
					}
					queryFromServer();
				}
			});
		}
		// LinkedHashMap keeps the three entries in insertion order: share, change over the last
		// period, change over the last year.
		LinkedHashMap<Integer, Integer> items = new LinkedHashMap<Integer, Integer>();
		// 添加需要显示的item key：该item的显示名称
		items.put(R.string.project_manager_complete_rate,
				R.drawable.navigationbar_arrow_down);
		items.put(R.string.pop_month_to_month,
				R.drawable.navigationbar_arrow_down);
		items.put(R.string.pop_year_to_year,
				R.drawable.navigationbar_arrow_down);

		mTitleBar.getPopUpWindow().setItem(this, items,
				new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {

					@Override
					public void onitemclick(int resID) {
						
						// Each option sends a different perf_span value: "now", "mom" or "yoy". It
						// leaves isFirst false, so the pie keeps the slices from the last measure
						// or type change while the list and percentages update.
						if (resID == R.string.project_manager_complete_rate) {
							optionImage.setImageResource(R.drawable.navigationbar_arrow_down);
							optionTextView.setText("占比");
							isFirst = false;
							paramRange = "now";
							mTitleBar.getPopUpWindow().dismiss();
							queryFromServer();
						} else if (resID == R.string.pop_month_to_month) {
							optionImage.setImageResource(R.drawable.navigationbar_arrow_down);
							optionTextView.setText("比上期增长");
							paramRange = "mom";  //环比
							isFirst = false;
							mTitleBar.getPopUpWindow().dismiss();
							queryFromServer();
						} else if (resID == R.string.pop_year_to_year) {
							optionImage.setImageResource(R.drawable.navigationbar_arrow_down);
							optionTextView.setText("比上年增长");
							paramRange = "yoy";  //同比
							isFirst = false;
							mTitleBar.getPopUpWindow().dismiss();
							queryFromServer();
						} 
					}
				});
		// The arrow is turned up when the popup opens from optionLayout, so any dismissal,
		// including a tap outside, turns it back down.
		mTitleBar.getPopUpWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						optionImage.setImageResource(R.drawable.navigationbar_arrow_down);
					}
				});
	}
	
	protected void initDate() {
		indexType = "perf";
		projectType = "item";
		// Defaults: performance measure, items, current share and the "date_thisM" preset with
		// isDry true. The scope is the user's own organisation.
		paramRange = "now"; 
		dateRange = "date_thisM";
		isOrgOrMember = true;
		isCustomDate = false;
		isFirst = true;
		orgId = UserUtil.getORGID(this);
		orgsList = new LinkedList<Orgs>();
		membersList = new LinkedList<Members>();
		inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private void initDefaultViews() {
		optionLayout.setOnClickListener(_OnClickL);
		queryFromServer();
		// Marks the left (item) button as selected to match projectType "item" set in initDate.
		mTitleBar.setTwoLineLeftButtonStateNew(true);
		mTitleBar.setTwoLineRightButtonStateNew(false);
	}

	@Override
	protected void onDestroy() {
		// Cancelling both clients first keeps their callbacks from touching views or the progress
		// dialog after the activity is gone.
		if (client != null) {
			client.cancelAllRequests(true);
		}
		if (client1 != null) {
			client1.cancelAllRequests(true);
		}
		ProgressDialogUtil.dismiss();
		super.onDestroy();
	}

	View.OnClickListener _OnClickL = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.project_option_layout:
				// Flips the arrow up before showing the popup; the dismiss listener set in
				// initTitleBar flips it back.
				optionImage.setImageResource(R.drawable.navigationbar_arrow_up);
				mTitleBar.getPopUpWindow().showwindow(optionLayout);
				break;

			default:
				break;
			}
		}
	};
	
	
	private void queryFromServer() {
		// Without a network no request is sent, and onRefreshComplete is still called so a pull
		// gesture doesn't stay stuck in its refreshing state.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
		} else {
			RequestParams params = new RequestParams();
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			
			params.put("performanceType",projectType);  // 项目、疗程
			params.put("perf_span", paramRange);
			params.put("queryContent",indexType); //绩效、个数、客数、业绩、率
			// Only one scope key is sent: orgId when isOrg, otherwise staffId. For example, after
			// picking a member in the dialog, isOrg is false and staffId carries that member's id.
			if(isOrg){
				if(!Utils.isEmpty(orgId)){
					params.put("orgId", orgId);
				}else{
					params.put("orgId", UserUtil.getORGID(this));
				}
			}else{
				if(!Utils.isEmpty(memberId)){
					params.put("staffId", memberId);
				}else{
					params.put("staffId", UserUtil.getStaffId(this));
				}
			}
			
			// The date is sent either as a preset name in app_dateRange or as an explicit
			// beginDate/endDate pair, never both.
			if(!isDry){
				params.put("beginDate", startDate);
				params.put("endDate", endDate);
			}else{
				params.put("app_dateRange", dateRange);
			}
			
			// Each query uses a fresh client, and the previous query's client is cancelled first,
			// so a late response from an older selection cannot overwrite the list.
			if (client != null) {
				client.cancelAllRequests(true);
			}
			client= new AsyncHttpClient();
			// Timeout is in milliseconds, so a request gives up after 15 seconds; connect timeouts
			// then reach onFailure as ConnectTimeoutException.
			client.setTimeout(15000);
			client.post(ProjectManageActivity.this, ClientApi.getProjectManagers, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					// onFinish runs after onSuccess or onFailure, so onSuccess still sees the
					// isFirst value set by the action that started the query before it is cleared
					// here.
					isFirst = false;
					mPullRefreshListView.onRefreshComplete();
					ProgressDialogUtil.dismiss();
				}

				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil.showCustomProgressDialog(ProjectManageActivity.this);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// A connect timeout gets its own message; any other failure, including an HTTP
					// error status, shows the generic no-data message.
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(ProjectManageActivity.this, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(ProjectManageActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						// Nothing changes unless "state" is present and true; in that case the
						// list and pie keep their previous content.
						if (json != null && !json.isNull("state")) {
							if (json.getBoolean("state")) {
								List<ProjectModel> list = ProjectModel.constructStatuses(json.getString("resultList"));
								// The list is cleared before the size check, so an empty result
								// empties the list and shows a toast, but leaves the old pie
								// slices in place.
								mDatasComment.clear();
								if (list != null && list.size() > 0) {
									mDatasComment.addAll(list);
									if(isFirst){
										completeTask();  //编写饼状图
										}
								} else {
									// 暂无数据
									ToastUtils.showMessage(ProjectManageActivity.this, "暂无数据！",
											Toast.LENGTH_SHORT);
								}
								// Only the rate measure shows values as percentages; the flag is
								// set on every successful response so switching measures updates
								// the display.
								if(indexType.equals("itemRate")){
									mAdapter.setPercent(true);
								}else{
									mAdapter.setPercent(false);
								}
								mAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	//饼状图
	private void completeTask() {
		// Old slices are removed first so repeated redraws don't stack slices from earlier
		// results.
		projectPG.removeSlices();
		// Every row of the list becomes a slice.
		for (int i = 0; i < mDatasComment.size(); i++) {
			ProjectModel pm = mDatasComment.get(i);
			// Math.random()*16777216+1 gives 1 to 16777216, and negating it gives 0xFF000000
			// through 0xFFFFFFFF, so the hex string always has eight digits with an opaque alpha
			// byte. For example, 0.5 gives -8388609, which is "ff7fffff".
			String hex = Integer.toHexString(-(int) (Math.random() * 16777216 + 1));
			PieSlice slice = new PieSlice();
			slice.setColor(Color.parseColor("#" + hex));
			slice.setSelectedColor(getResources().getColor(
					R.color.transparent_orange));
			// A null row still adds a slice, left at PieSlice's initial value.
			if (pm != null) {
				// intValue drops any fractional part of the percent, so a value of 12.7 becomes a
				// slice of 12.
				int j = pm.getPercent().intValue();
				slice.setValue(j);
			}
			projectPG.addSlice(slice);
		}
	}
	
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		// The dialog is created once and reused, but both listeners, the organisation list and the
		// current orgId are passed again on every open.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogProjectManager(this, R.style.dialog_transparent);
		}
		mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogProjectManager.DialogBottomItemStrIDsListener() {
					@Override
					public void onItemStrClick(String orgID, String orgName,String dateT,boolean isDryT,String startD,String endD,boolean isOrg) {
						// Choosing an organisation always switches the scope back to organisation,
						// regardless of the callback's own isOrg argument. It also takes the
						// dialog's date choice.
						orgId = orgID;
						dateRange = dateT;
						isDry = isDryT;
						startDate = startD;
						endDate = endD;
						ProjectManageActivity.this.isOrg = true;
						queryFromServer();
					}
				},isFirstD, new DialogProjectManager.MembersItemListener() {

					@Override
					public void onItemClick(Members member,boolean isDryT,String startD , String endD,String dateT,boolean isOrg,List<Members> membersListT,int page) {
						isDry = isDryT;
						startDate = startD;
						endDate = endD;
						dateRange = dateT;
						// Picking a member switches the scope to staff. If member is null, the
						// previously chosen memberId (or the user's own staff id) is still used.
						ProjectManageActivity.this.isOrg = false;
						// The dialog's member list and page are copied here, so the activity holds
						// the last list the dialog loaded.
						membersList.clear();
						membersList.addAll(membersListT);
						tempPage = page;
						if(member != null){
							staffName = member.getName();
							memberId = member.getStaffId();
						}
						queryFromServer();
						
					}
				},orgId);
	}
	
	private void queryOrg() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			// Requests only the first 30 organisations; the dialog receives whatever this page
			// returns.
			params.put("page", "1");
			params.put("rows", "30");
			KLog.i(TAG, "--" + UserUtil.getUserId(this) + "=--"
					+ UserUtil.getTenantId(this) + "--");
			// A new client1 is created for each call, and the previous one is not cancelled here.
			client1 = new AsyncHttpClient();
			client1.get(ProjectManageActivity.this, ClientApi.getOrgs, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							ProgressDialogUtil.showCustomProgressDialog(ProjectManageActivity.this);
						}

						@Override
						public void onFinish() {
							mPullRefreshListView.onRefreshComplete();
							ProgressDialogUtil.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							mPullRefreshListView.onRefreshComplete();
							ToastUtils.showMessage(ProjectManageActivity.this, "获取组织架构失败！", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String response = new String(responseBody);
								// An empty body is ignored without a message; a non-empty body
								// with no organisations shows a toast and leaves orgsList empty,
								// so the next tap retries the request.
								if (!Utils.isEmpty(response)) {
									List<Orgs> list = Orgs
											.constructStatuses(response);
									orgsList.clear();
									if (list == null || list.size() == 0) {
										ToastUtils.showMessage(
												ProjectManageActivity.this, "暂无数据！", Toast.LENGTH_LONG);
									} else {
										orgsList.addAll(list);
										// The dialog opens only after a successful load, keeping
										// the rule that it is never shown with an empty
										// organisation list.
										showMoreMenuDialog();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(ProjectManageActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}
					});
		}
	}
}
