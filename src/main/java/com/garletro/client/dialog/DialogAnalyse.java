/*
 * Shows a side panel for picking a report filter: a time range, an organisation, or one member of
 * an organisation, each on its own tab. Callers open it through initItems or one of the
 * setItem…Listeners methods, which call show() first so that onCreate and initLayout have built
 * the lists and adapters before they are filled. A range comes from one of six preset radio
 * buttons or from the two date pickers and is kept as the beginDate and endDate strings in
 * year-month-day form. Whichever was chosen last, org or member, decides through isOrg whether the
 * range goes to the org listener or the member listener. Members of the chosen org are fetched
 * page by page through the pull-to-refresh list, with page, isDown and isUp shared between the
 * refresh callbacks and the response handler.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.adapter.DialogRAdapter;
import com.garletro.client.ui.adapter.DialogRAdapter.DialogOrgStrIDsListener;
import com.garletro.client.ui.adapter.DialogRAdapter.DialogOrgTextListener;
import com.garletro.client.ui.adapter.DialogRMemberAdapter;
import com.garletro.client.ui.adapter.DialogRMemberAdapter.DialogMemberItemStrIDsListener;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tab, back and date button, and as the refresh listener of
 * the member list.
 */
public class DialogAnalyse extends WMBaseDialog implements
		OnClickListener, OnRefreshListener2<ListView>{

	private static final String TAG = "DialogAnalyse";
	
	private ListView orgListView;
	
	/**
	 * Filled by initItems and setItemStrsAndListeners; the org adapter is built over itemOrgs, not
	 * over this list.
	 */
	private List<String> itemStrs;
	
	/**
	 * String resource ids passed to setItemStrsAndListeners, resolved in the same order into
	 * itemStrs.
	 */
	private List<Integer> itemStrIds;
	
	/**
	 * Orgs currently drawn by mAdapter; search() rebuilds it from tempOrgs, so it may hold only a
	 * filtered subset.
	 */
	private List<Orgs> itemOrgs;
	
	/**
	 * Full org list kept beside itemOrgs so that clearing the search brings every org back; both
	 * are always filled together.
	 */
	private List<Orgs> tempOrgs;
	
	private DialogRAdapter mAdapter;
	
	private DialogBottomItemListener mDialogBottomItemListener = null;
	
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	
	private boolean isFirst = true;
	/**
	 * One of the six keys matched in setChecked; written by the radio handler and by
	 * setItemOrgsListeners.
	 */
	private String time_range = "date_thisM";//默认按月
	/**
	 * While false the radio group listener returns at once, so a check() made from code neither
	 * reports nor closes the dialog.
	 */
	private boolean org_Checked = true;//选中组织
	/**
	 * Id of the selected org, reported to the org listener and used to highlight its row in
	 * mAdapter.
	 */
	private String paramStr;//组织ID
	private String orgName;//组织名称
	private OrgsItemListener mOrgsItemListener = null;
	private Context context;
	private EditText searchEdit;
	private ImageView searchButton;
	private RelativeLayout backLayout;//返回按钮
	private ImageView backImage;//返回按钮
	
	private PullToRefreshListView mPullRefreshListView;
	private AsyncHttpClient client;
	private boolean isDown = false;
	private boolean isUp = false;
	/**
	 * One-based page of the member query; a pull-down resets it to 1 and a pull-up advances it.
	 */
	private int page = 1;//分页查询，当前页
	
	private List<Members> membersList;
	private LinearLayout mLinearLayout;
	
	private LinearLayout periodContentLinearLayout;//时间段
	private LinearLayout orgContentLinearLayout;///组织架构
	private LinearLayout periodLinearLayout;//时间段-按钮
	private LinearLayout orgLinearLayout;//组织架构-按钮
	private LinearLayout memberLinearLayout;//成员-按钮
	private LinearLayout memberContentLinearLayout;//成员架构
	
	
	private RadioGroup mRadioGroup;
	
	/**
	 * True while the period panel is the visible tab; setItemPerfListeners reads it to move to
	 * another tab when it hides the period tab.
	 */
	private boolean isInPeriod = true;//是否在时间段
	
	
	//选择时间导航条
	DatePicker beginDatePicker;
	DatePicker endDatePicker;
	private Button cancelButton;
	private Button saveButton;
	
	private String beginDate;
	private String endDate;
	/**
	 * Begin and end picker values with zero-based months; only initLayout and the two picker
	 * listeners write them, and the save button compares them.
	 */
	private int year1;
	private int month1;
	private int day1;
	private int year2;
	private int month2;
	private int day2;
	//成员---------------------------------------
	private Members paramMember;//成员(组织架构---成员选中)
	/**
	 * Org whose members queryMemberListFromServer fetches; set when an org row is opened for
	 * member view or by setItemPerfListeners.
	 */
	private String orgId_memeber;//组织ID(成员全路径使用)
	/**
	 * Chooses the receiver of a range: true sends it to the org listener with paramStr, false to
	 * the member listener with paramMember.
	 */
	private boolean isOrg = true;
	private boolean isDry = true;
	/**
	 * Set when another org is opened for member view so the next visit to the member tab reloads
	 * the list; that tab clears it again.
	 */
	private boolean isMemberFirst = false;//成员架构---默认请求后台，之后使用原有缓存数据
	
	
	public interface DialogBottomItemListener{
		public void onItemClick(int position);
	}
	
	/**
	 * Receives the chosen org id, its name and the range; each call in this class happens only
	 * while isOrg is true, so paramIsOrg arrives as true.
	 */
	public interface DialogBottomItemStrIDsListener{
		public void onItemStrClick(String paramStr,String orgName,String beginDate,String endDate,boolean paramIsOrg);
	}
	
	public interface OrgsItemListener{
		public void onItemClick(Orgs paramOrgs);
	}
	
	/**
	 * Receives the chosen member and the range; each call in this class happens while isOrg is
	 * false.
	 */
	public interface MembersItemListener{
		public void onItemClick(Members paramMembers,String beginDate,String endDate,boolean paramIsOrg);
	}
	
	/**
	 * Keeps the context for the network check, toasts and UserUtil lookups of the member query.
	 */
	public DialogAnalyse(Context context) {
		super(context);
		this.context = context;
	}

	public DialogAnalyse(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public DialogAnalyse(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/**
	 * show() comes first because the first show runs onCreate, which creates itemStrs and
	 * mAdapter; before that these fields are null. A null or empty list leaves itemStrs empty.
	 */
	public void initItems(List<String> items, DialogBottomItemListener l){
		this.show();
		this.mDialogBottomItemListener = l;
		itemStrs.clear();
		if(items != null && items.size() > 0)
			itemStrs.addAll(items);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initLayout looks up its views, or findViewById would
		// return null.
		setContentView(R.layout.dialog_a);
		//清除标志，使输入框可以弹出软键盘
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setWindowAnimations(R.style.dialog_right);
		initLayout();
	}

	/**
	 * {@link WMBaseDialog#initLayout()}
	 */
	@Override
	protected void initLayout() {
		super.initLayout();
		
		searchEdit = (EditText) findViewById(R.id.result_search_edit);
		searchButton = (ImageView) findViewById(R.id.result_search_btn);
		backLayout = (RelativeLayout) findViewById(R.id.result_re_back);
		backImage = (ImageView) findViewById(R.id.result_re_back_image);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.members_refresh_list);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		orgListView = (ListView) findViewById(R.id.dialog_lv);
		mLinearLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
		mLinearLayout.setOnClickListener(this);
		
		periodContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_date);
		orgContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_org);
		periodLinearLayout = (LinearLayout) findViewById(R.id.result_period);
		orgLinearLayout = (LinearLayout) findViewById(R.id.result_org);
		periodLinearLayout.setOnClickListener(this);
		orgLinearLayout.setOnClickListener(this);
		memberLinearLayout = (LinearLayout) findViewById(R.id.result_members);
		memberLinearLayout.setOnClickListener(this);
		memberContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_memeber_list);
		
		//时间选择条
		beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);
		cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) findViewById(R.id.dry_date_chooser_done);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
        // Both dates start as today. The strings use month + 1 because Calendar months count from
        // zero, while year1 to day2 keep the zero-based month the pickers use.
        final Calendar c = Calendar.getInstance(Locale.CHINA);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        beginDate = formatDate(year,month + 1,day);
        endDate = formatDate(year,month + 1,day);
        year1 = year;
        month1 = month;
        day1 = day;
        year2 = year;
        month2 = month;
        day2 = day;
        // Each picker listener updates its date string and its numeric copy together, so the save
        // check and the reported strings agree.
        beginDatePicker.init(year, month, day, new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				beginDate = formatDate(year,monthOfYear + 1,dayOfMonth);
				Log.i(TAG,"beginDate===" + beginDate);
				year1 = year;
		        month1 = monthOfYear;
		        day1 = dayOfMonth;
			}
		});
        endDatePicker.init(year, month, day, new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				endDate = formatDate(year,monthOfYear + 1,dayOfMonth);
				Log.i(TAG,"endDate===" + endDate);
				year2 = year;
		        month2 = monthOfYear;
		        day2 = dayOfMonth;
			}
		});
		mRadioGroup = (RadioGroup)findViewById(R.id.results_radiogrop);
		// Every preset takes the same steps: store its range key, compute both dates with
		// DateUtil, move the pickers to them, report to the org or member listener as isOrg says,
		// then close.
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if(!org_Checked){
					return;
				}
				// Reads the group's current selection; the six ids are tested in turn and, as they
				// differ, at most one branch runs.
				final int checkedId = arg0.getCheckedRadioButtonId();
				if(checkedId == R.id.results_btn_1){
					time_range = "date_thisY";
					isDry = true;
					beginDate = DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
					endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
					Log.i(TAG,"=====results_btn_1======beginDate=" + beginDate + "--endDate===" + endDate + "====orgId====" + isOrg);
					// updateDatePicker parses the string as year-month-day and shifts the month
					// down by one for the picker.
					updateDatePicker(beginDatePicker, beginDate);
					isDry = true;
					updateDatePicker(endDatePicker, endDate);
					if(isOrg){
						if(mDialogBottomItemStrIDsListener != null){
							mDialogBottomItemStrIDsListener.onItemStrClick(paramStr,orgName,beginDate,endDate,isOrg);
						}
					}else{
						if(mMemebersItemListener!= null){
							Log.i(TAG,"=====results_btn_1======beginDate=" + beginDate + "--endDate===" + endDate + "====orgId====" + isOrg);
							mMemebersItemListener.onItemClick(paramMember, beginDate, endDate, isOrg);
						}
					}
					// Closes only after reporting, so the listener receives the new range before
					// the dialog goes away.
					dismiss();
				}
				if(checkedId == R.id.results_btn_2){
					time_range = "date_thisM";
					isDry = true;
					beginDate = DateUtil.getFirstDayOfCMonth();
					endDate = DateUtil.getLastDayOfCMonth();
					Log.i(TAG,"=====results_btn_2======beginDate=" + beginDate + "--endDate===" + endDate);
					updateDatePicker(beginDatePicker, beginDate);
					isDry = true;
					updateDatePicker(endDatePicker, endDate);
					if(isOrg){
						if(mDialogBottomItemStrIDsListener != null){
							mDialogBottomItemStrIDsListener.onItemStrClick(paramStr,orgName,beginDate,endDate,isOrg);
						}
					}else{
						if(mMemebersItemListener!= null){
							mMemebersItemListener.onItemClick(paramMember, beginDate, endDate, isOrg);
						}
					}
					dismiss();
				}
				if(checkedId == R.id.results_btn_3){
					time_range = "date_lastM";
					isDry = true;
					beginDate = DateUtil.getFirstDayOfPreviousMonth();
					endDate = DateUtil.getLastDayOfPreviousMonth();
					Log.i(TAG,"=====results_btn_3======beginDate=" + beginDate + "--endDate==="+ endDate);
					updateDatePicker(beginDatePicker, beginDate);
					isDry = true;
					updateDatePicker(endDatePicker, endDate);
					if(isOrg){
						if(mDialogBottomItemStrIDsListener != null){
							mDialogBottomItemStrIDsListener.onItemStrClick(paramStr,orgName,beginDate,endDate,isOrg);
						}
					}else{
						if(mMemebersItemListener!= null){
							mMemebersItemListener.onItemClick(paramMember, beginDate, endDate, isOrg);
						}
					}
					dismiss();
				}
				if(checkedId == R.id.results_btn_4){
					time_range = "date_lastW";
					Log.i(TAG,"org_Checked====results_btn_4=======" + org_Checked);
					isDry = true;
					beginDate = DateUtil.getLastWeekMonday(new Date());
					endDate =  DateUtil.getLastWeekSunday(new Date());
					Log.i(TAG,"=====results_btn_4======beginDate=" + beginDate + "--endDate===" + endDate);
					updateDatePicker(beginDatePicker, beginDate);
					isDry = true;
					updateDatePicker(endDatePicker, endDate);
					if(isOrg){
						if(mDialogBottomItemStrIDsListener != null){
							mDialogBottomItemStrIDsListener.onItemStrClick(paramStr,orgName,beginDate,endDate,isOrg);
						}
					}else{
						if(mMemebersItemListener!= null){
							mMemebersItemListener.onItemClick(paramMember, beginDate, endDate, isOrg);
						}
					}
					dismiss();
				}
				if(checkedId == R.id.results_btn_5){
					time_range = "date_yes";
					isDry = true;
					beginDate = DateUtil.getLastDay();
					endDate = DateUtil.getLastDay();
					Log.i(TAG,"=====results_btn_5======beginDate=" + beginDate + "--endDate===" + endDate);
					updateDatePicker(beginDatePicker, beginDate);
					isDry = true;
					updateDatePicker(endDatePicker, endDate);
					if(isOrg){
						if(mDialogBottomItemStrIDsListener != null){
							mDialogBottomItemStrIDsListener.onItemStrClick(paramStr,orgName,beginDate,endDate,isOrg);
						}
					}else{
						if(mMemebersItemListener!= null){
							mMemebersItemListener.onItemClick(paramMember, beginDate, endDate, isOrg);
						}
					}
					dismiss();
				}
				if(checkedId == R.id.results_btn_6){
					time_range = "date_tod";
					isDry = true;
					beginDate = DateUtil.getFormatDate(new Date());
					endDate = DateUtil.getFormatDate(new Date());
					Log.i(TAG,"=====results_btn_6======beginDate=" + beginDate + "--endDate===" + endDate);
					updateDatePicker(beginDatePicker, beginDate);
					isDry = true;
					updateDatePicker(endDatePicker, endDate);
					if(isOrg){
						if(mDialogBottomItemStrIDsListener != null){
							mDialogBottomItemStrIDsListener.onItemStrClick(paramStr,orgName,beginDate,endDate,isOrg);
						}
					}else{
						if(mMemebersItemListener!= null){
							mMemebersItemListener.onItemClick(paramMember, beginDate, endDate, isOrg);
						}
					}
					dismiss();
				}
			}
		});
		// Every edit re-runs search(), so the org list narrows while the user types.
		searchEdit.addTextChangedListener(mTextWatcher);
		
		// The lists are created here, during onCreate, which is why the public setters call show()
		// before touching them.
		itemStrs = new ArrayList<String>();
		itemStrIds = new ArrayList<Integer>();
		itemOrgs = new ArrayList<Orgs>();
		tempOrgs = new ArrayList<Orgs>();
		
		membersList = new ArrayList<Members>();
		
		// mAdapter draws itemOrgs and memberAdapter draws membersList, so changing those lists and
		// then notifying redraws the panels.
		mAdapter = new DialogRAdapter(mContext,itemOrgs);
		orgListView.setAdapter(mAdapter);
		
		memberAdapter = new DialogRMemberAdapter(mContext,membersList);
		mPullRefreshListView.setAdapter(memberAdapter);
		
		// Opening an org row keeps the dialog open: it stores the org for the member query, marks
		// the member list stale and switches to the member tab, whose click handler reloads. A
		// null org or one with an empty id is ignored.
		mAdapter.setMemberItemListeners(new DialogOrgStrIDsListener() {
			@Override
			public void onItemStrClick(Orgs orgs) {
				Log.i(TAG,"==="+orgs);
				if(orgs != null && !Utils.isEmpty(orgs.getId())){
					orgId_memeber = orgs.getId();
					paramStr = orgs.getId();
					orgName = orgs.getMarkName();
					isMemberFirst = true;
					mAdapter.setSelectStr(orgs.getId());
					mAdapter.notifyDataSetChanged();
					memberLinearLayout.performClick();
				}
			}
		});
		
		// Choosing the org itself closes the dialog and reports it with the current range; isOrg
		// becomes true so later range changes also go to the org listener.
		mAdapter.setMemberTextItemListeners(new DialogOrgTextListener() {
			@Override
			public void onItemStrClick(Orgs orgs) {
				dismiss();
				isOrg = true;
				paramStr = orgs.getId();
				orgName = orgs.getMarkName();
				mAdapter.setSelectStr(orgs.getId());
				mAdapter.notifyDataSetChanged();
				if(mDialogBottomItemStrIDsListener != null){
					mDialogBottomItemStrIDsListener.onItemStrClick(paramStr,orgName,beginDate,endDate,isOrg);
				}
			}
		});
		// Choosing a member closes the dialog, routes later ranges to the member listener and
		// highlights both the member and the org it was listed under.
		memberAdapter.setItemDetailListeners(new DialogMemberItemStrIDsListener() {
			@Override
			public void onItemStrClick(Members m) {
				dismiss();
				isOrg = false;
				paramMember = m;
				mAdapter.setSelectStr(paramStr);
				mAdapter.notifyDataSetChanged();
				memberAdapter.setSelectStr(m.getStaffId());
				memberAdapter.notifyDataSetChanged();
				if(mMemebersItemListener != null){
					mMemebersItemListener.onItemClick(m, beginDate, endDate, isOrg);
				}
			}
		});
	}
	
	/**
	 * Each id is resolved with getString, which throws for an id that is not a string resource.
	 * Duplicates and order are kept as given.
	 */
	public void setItemStrsAndListeners(List<Integer> items, DialogBottomItemStrIDsListener l){
		this.show();
		this.mDialogBottomItemStrIDsListener = l;
		itemStrs.clear();
		itemStrIds.clear();
		if(items != null && items.size() > 0)
			itemStrIds.addAll(items);
		Iterator<Integer> iter = itemStrIds.iterator();
        while(iter.hasNext()){
        	Integer id = iter.next();
        	String str = mContext.getString(id);
        	itemStrs.add(str);
        }
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.result_re_back://返回按钮
			dismiss();
			break;
		case R.id.result_re_back_image://返回按钮(图片)
			dismiss();
			break;
		case R.id.result_search_btn://搜索
			search();
			break;
		case R.id.dry_date_chooser_cancel://时间控件-取消
			dismiss();
			break;
		case R.id.dry_date_chooser_done://时间控件-保存
			Log.i(TAG,"year1=="+ year1+"year2=="+ year2 + "==" + (year2-year1));
			// Rejects an end before the start. Otherwise the dialog closes and reports the same way
			// the radio buttons do.
			if(year1 > year2 || (year1 == year2 && (month1 > month2 || (month1 == month2 && day1 > day2)))){
				Log.i(TAG,"结束时间小于开始时间！");
				ToastUtils.showMessage(mContext, "结束时间小于开始时间！", Toast.LENGTH_SHORT);
			}else{
				dismiss();
				if(isOrg){
					if(mDialogBottomItemStrIDsListener != null){
						mDialogBottomItemStrIDsListener.onItemStrClick(paramStr,orgName,beginDate,endDate,isOrg);
					}
				}else{
					if(mMemebersItemListener!= null){
						mMemebersItemListener.onItemClick(paramMember, beginDate, endDate, isOrg);
					}
				}
			}
			break;
		case R.id.dialog_timeline_header://关闭
			this.dismiss();
			break;
		// Each tab case shows exactly one of the three content panels and gives only its own
		// button the pressed background.
		case R.id.result_org://组织架构
			isInPeriod = false;//默认在时间段，为false则表示在组织架构
			periodContentLinearLayout.setVisibility(View.GONE);//隐藏时间段条
			orgContentLinearLayout.setVisibility(View.VISIBLE);//显示组织架构
			memberContentLinearLayout.setVisibility(View.GONE);
			//按钮---------------------------------------
			periodLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);//时间段按钮不可用
			orgLinearLayout.setBackgroundResource(R.drawable.result_btn_press);//组织架构可用
			memberLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			break;
		case R.id.result_period://时间段
			isInPeriod = true;//默认在时间段
			periodContentLinearLayout.setVisibility(View.VISIBLE);//显示时间段条
			orgContentLinearLayout.setVisibility(View.GONE);//隐藏组织架构
			memberContentLinearLayout.setVisibility(View.GONE);
			//按钮---------------------------------------
			periodLinearLayout.setBackgroundResource(R.drawable.result_btn_press);//时间段按钮可用
			orgLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);//组织架构
			memberLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
			break;
		case R.id.result_members://成员
			isInPeriod = false;//默认在时间段，为false则表示不在时间段
			periodContentLinearLayout.setVisibility(View.GONE);//隐藏时间段条
			orgContentLinearLayout.setVisibility(View.GONE);
			
			memberContentLinearLayout.setVisibility(View.VISIBLE);
			//按钮---------------------------------------
			periodLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);//时间段按钮不可用
			orgLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);//组织架构不可用
			memberLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
			//成员列表为空或切换了组织时，重新请求成员列表
			if(membersList == null || membersList.size() == 0 || isMemberFirst){
				// The mode is limited to pull-from-start before setRefreshing so the library runs
				// it as a pull-down, which reaches onPullDownListView and loads page 1.
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);//设置为下拉刷新
				mPullRefreshListView.setRefreshing();
			}
			Log.i(TAG,"membersList======================");
			// Cleared on every visit, so coming back later keeps the loaded rows unless the list
			// is empty or another org has been opened.
			isMemberFirst = false;
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Replaces both org lists, then restores the selected org and the saved range key. timeRange
	  * must not be null, because setChecked calls equals on it.
	  */
	 public void setItemOrgsListeners(String timeRange,String orgId,String markName,List<Orgs> items, DialogBottomItemStrIDsListener l){
			this.show();
			this.mDialogBottomItemStrIDsListener = l;
			itemStrs.clear();
			itemOrgs.clear();
			tempOrgs.clear();
			if(items != null && items.size() > 0){
				itemOrgs.addAll(items);
				tempOrgs.addAll(items);
			}
			paramStr = orgId;
			orgName = markName;
			time_range = timeRange;
			org_Checked = false;
			// check() runs the radio group listener only when the selection actually changes. While
			// org_Checked is false that listener returns at once, so restoring the range neither
			// reports it nor dismisses the dialog.
			setChecked(time_range);
			org_Checked = true;
			/**
			 * 解决面板默认选中---组织架构
			 */
			mAdapter.setSelectStr(paramStr);
			mAdapter.notifyDataSetChanged();
		}
		 
	/**
	 * 进入数据面板界面时，默认传递参数----组织表、当前选中的组织ID
	 * @param items
	 * @param l
	 * @param paramIsFirst：为true时用传入的参数重置面板数据
	 */
	public void setItemPerfListeners(List<Orgs> items, DialogBottomItemStrIDsListener l,
			boolean paramIsFirst,List<Members> paramMembersList,MembersItemListener paramMembersItemListener,
			String paramBeginDate,String paramEndDate,boolean paramIsOrg,String paramOrgId,String paramMemberId,
			int paramPage,boolean paramIsDry,int paramSelectedTab){
		this.show();
		this.mDialogBottomItemStrIDsListener = l;
		this.mMemebersItemListener = paramMembersItemListener;
		Log.i(TAG,"---" + paramIsFirst);
		isFirst = paramIsFirst;
		
		// When false, the lists, dates and selections from the previous opening stay as they were;
		// only the listeners and the tab visibility are updated.
		if(paramIsFirst){
			itemStrs.clear();
			itemOrgs.clear();
			tempOrgs.clear();
			membersList.clear();
			if(items != null && items.size() > 0){
				itemOrgs.addAll(items);
				tempOrgs.addAll(items);
			}
			paramStr = paramOrgId;
			
			mAdapter.setSelectStr(paramOrgId);
			mAdapter.notifyDataSetChanged();
			
			orgId_memeber = paramOrgId;
			isOrg = paramIsOrg;
			isDry = paramIsDry;
			beginDate = paramBeginDate;
			endDate = paramEndDate;
			Log.i(TAG,paramBeginDate + "---------" + paramEndDate);
			updateDatePicker(beginDatePicker, beginDate);
			updateDatePicker(endDatePicker, endDate);
			isMemberFirst = false;
			if(!paramIsOrg){
				// paramMembersList must not be null, since addAll throws on null. With rows
				// present and isMemberFirst just cleared, the tab click below only switches
				// panels; an empty list makes it reload.
				membersList.addAll(paramMembersList);
				memberAdapter.setSelectStr(paramMemberId);
				memberAdapter.notifyDataSetChanged();
				memberLinearLayout.performClick();
				// Assigned after the tab switch, so later pull-ups continue from the caller's
				// page.
				page = paramPage;
			}
			Log.i(TAG, "-----------------------" + membersList.size());
		}
		// Tab value 1 hides the period tab and its panel; if that panel was the current tab, the
		// org or member tab is opened so that a panel stays visible.
		if(paramSelectedTab == 1){
			periodLinearLayout.setVisibility(View.GONE);
			periodContentLinearLayout.setVisibility(View.GONE);
			if(isInPeriod){
				if(paramIsOrg)
					orgLinearLayout.performClick();
				else
					memberLinearLayout.performClick();
			}
		}else{
			periodLinearLayout.setVisibility(View.VISIBLE);
		}
	}
	 
     private void search(){
    	 
    	 /**
    	  * 按组织名称或编码过滤组织列表
    	  */
    	 String results = searchEdit.getEditableText().toString().trim();
    	 Log.i("DialogResult","result===" + results);
    	 // Does nothing while tempOrgs is empty, leaving itemOrgs as it was.
    	 if(tempOrgs != null && tempOrgs.size() > 0){
    		 itemOrgs.clear();
    		 if(Utils.isEmpty(results)){
    			 itemOrgs.addAll(tempOrgs);
    			 Log.i("DialogResult","result1111===" + itemOrgs);
    		 }else{
    			 // Case-sensitive substring match on name or code. Because && binds tighter than
    			 // ||, each side checks its own field for null, so a query found in the code keeps
    			 // an org whose name is null. Null entries are skipped.
    			 for(int k = 0;k < tempOrgs.size();k++){
    				 Orgs o = tempOrgs.get(k);
    				 if(o != null){
    					 if(o.getMarkName() != null && o.getMarkName().contains(results) || o.getCode() != null && o.getCode().contains(results))
    						 itemOrgs.add(o);
    				 }
    			 }
    		 }
    		 mAdapter.notifyDataSetChanged();
    	 }
     }
     
     /**
      * Maps a range key to its button; an unknown key checks nothing. check() runs the group
      * listener only when the selection actually changes.
      */
     private void setChecked(String timeRange){
    	 if(timeRange.equals("date_thisY"))//今年
    		 mRadioGroup.check(R.id.results_btn_1);
    	 if(timeRange.equals("date_thisM"))//本月
    		 mRadioGroup.check(R.id.results_btn_2);
    	 if(timeRange.equals("date_lastM"))//上月
    		 mRadioGroup.check(R.id.results_btn_3);
    	 if(timeRange.equals("date_lastW"))//上周
    		 mRadioGroup.check(R.id.results_btn_4);
    	 if(timeRange.equals("date_yes"))//昨日
    		 mRadioGroup.check(R.id.results_btn_5);
    	 if(timeRange.equals("date_tod"))//今日
    		 mRadioGroup.check(R.id.results_btn_6);
     }

     private void setDateChecked(String beginDate,String endDate){
    	org_Checked = false;
    	Log.i(TAG,"beginDate==" + beginDate + "----endDate==" + endDate);
    	if(beginDate.equals(DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime())) && 
    			endDate.equals(DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime())))
    		mRadioGroup.check(R.id.results_btn_1);
    	else if(beginDate.equals(DateUtil.getLastWeekMonday(new Date())) && 
    			endDate.equals(DateUtil.getLastWeekSunday(new Date())))
			mRadioGroup.check(R.id.results_btn_2);
		else if(beginDate.equals(DateUtil.getFirstDayOfPreviousMonth()) && 
				endDate.equals(DateUtil.getLastDayOfPreviousMonth()))
			mRadioGroup.check(R.id.results_btn_3);
		else if(beginDate.equals(DateUtil.getFirstDayOfCMonth()) && 
				endDate.equals(DateUtil.getLastDayOfCMonth()))
			mRadioGroup.check(R.id.results_btn_4);
		else if(beginDate.equals(DateUtil.getLastDay()) && 
				endDate.equals(DateUtil.getLastDay()))
			mRadioGroup.check(R.id.results_btn_5);
		else if(beginDate.equals(DateUtil.getFormatDate(new Date())) && 
				endDate.equals(DateUtil.getFormatDate(new Date())))
			mRadioGroup.check(R.id.results_btn_6);
		else
			mRadioGroup.check(R.id.results_btn_7);//修改为自定义
    	
     }
     
	/**
	 * Only afterTextChanged acts; the other two callbacks are left empty.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
			search();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	};
	
	public void setItemStrsAndListeners(OrgsItemListener orgl){
		mOrgsItemListener = orgl;
	}
	
	private MembersItemListener mMemebersItemListener = null;
	
	/**
	 * Replaces the member listener; setItemPerfListeners also sets it each time it runs.
	 */
	public void setMemeberItemStrsAndListeners(MembersItemListener m){
		this.mMemebersItemListener = m;
		
	}
	
	/**
	 * 成员详情
	 */
	private DialogRMemberAdapter memberAdapter;
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Formats the current time as a numeric date for the last-updated line.
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
		onPullDownListView();
	}
	
	public void onPullDownListView() {
		Log.i("Down", "Down=====");
		// Limiting the mode to pull-from-start blocks a pull-up while the reload runs; onFinish
		// sets it back to BOTH. isDown makes the reply replace the list.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		page = 1;
		isDown = true;
		isUp = false;
		queryMemberListFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
		onPullUpListView();
	}
	
	public void onPullUpListView() {
		// isUp makes onSuccess append the reply after the rows already loaded.
		mPullRefreshListView.setMode(Mode.BOTH);
		isUp = true;
		isDown = false;
		// Advanced before the request; it is stepped back when the reply brings no rows or the request fails.
		page ++;
		queryMemberListFromServer();
		Log.i("UP", "UP=====");
	}
	/**
	 * 查询成员列表
	 */
	private void queryMemberListFromServer() {
		// Without a network the spinner is stopped and a pull-up's page step is undone, so the
		// next pull-up asks for the same page again.
		if (!NetworkUtils.isNetwork(context)) {
			ToastUtils.show_net_prompt_new(context,
					context.getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			if (isUp && page > 1) {
				page = page - 1;
			}
			return;
		}
		// Each request posts the user, visit, tenant and device ids from UserUtil together with
		// the org, the page and a fixed page size of 30 rows.
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(context));//当前用户
		params.put("visitId", UserUtil.getVisitId(context));
		params.put("tenantId", UserUtil.getTenantId(context));
		params.put("deviceCode", UserUtil.getDeviceId(context));// 设备号
		params.put("orgId", orgId_memeber);//组织ID
		params.put("page", page + "");
		params.put("rows", "30");//默认 显示30条数据
		client = new AsyncHttpClient();
		client.post(ClientApi.getMembersOfOrg, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						// onFinish follows either success or failure, so the list always leaves
						// the refreshing state and returns to BOTH mode.
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setMode(Mode.BOTH);
						Log.i("hck", "onFinish");
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Log.e("hck", " onFailure" + arg3.toString());
						mPullRefreshListView.onRefreshComplete();
						ToastUtils.showMessage(context, "无法获取数据，请重新刷新！", Toast.LENGTH_LONG);
						// Undoes a pull-up's page step; page 1 is never lowered.
						if (isUp && page > 1) {
							page = page - 1;
						}
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Log.i("hck", "onSuccess ");
						try {
							String str = new String(arg2);
							Log.i("", str);
							// Rows come from the "rows" field of the JSON reply; a reply that
							// fails to parse lands in the catch before any list change, so the
							// list stays as it was.
							JSONObject json = new JSONObject(str);
							List<Members> newMembers = null;
							if (json != null) {
								newMembers = Members.constructStatuses(json
										.getString("rows"));
							}
							// A pull-down reply replaces the list; an empty reply clears it and
							// shows a toast.
							if (isDown) {
								membersList.clear();
								if (newMembers != null && newMembers.size() > 0) {
									membersList.addAll(newMembers);
								} else {
									//没有数据了
									ToastUtils.showMessage(context, "暂无数据！",
											Toast.LENGTH_SHORT);
								}
								memberAdapter.notifyDataSetChanged();
							}
							if (isUp) {
								// Example: with pages 1 to 3 loaded, a pull-up asks for page 4; an
								// empty reply sets page back to 3, so the next pull-up asks for
								// page 4 again.
								if (newMembers != null && newMembers.size() > 0) {
									membersList.addAll(newMembers);
									memberAdapter.notifyDataSetChanged();
								} else {
									//没有数据了
									if (page > 1) {
										page = page - 1;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Builds year-month-day, padding month and day to two digits: month 3 and day 7 give "03" and
	 * "07", month 11 stays "11", and the year is written as is. Callers pass a one-based month.
	 */
	private String formatDate(int year,int month,int day){
        StringBuilder result = new StringBuilder();
        result.append(year);
        result.append("-");
        if(month < 10){
        	result.append("0");
        }
        result.append(month);
        result.append("-");
        if(day < 10){
        	result.append("0");
        }
        result.append(day);
        return result.toString();
	}
	
	/**
	 * 根据日期字符串(年-月-日)设置时间控件的内容
	 * @param datePicker
	 * @param time
	 */
	private void updateDatePicker(DatePicker datePicker,String time){
		// When Utils.isEmptyString reports the string empty, the picker is left untouched.
		// Otherwise the string must split on "-" into at least three numeric parts, or parseInt or
		// the array index throws.
		if(!Utils.isEmptyString(time)){
			String[] timeChar = time.split("-");
			int year = Integer.parseInt(timeChar[0]);
			int month = Integer.parseInt(timeChar[1]) - 1;
			int day = Integer.parseInt(timeChar[2]);
			datePicker.updateDate(year, month, day);
		}
	}

}
