/*
 * Shows a filter dialog that slides in from the right, where the user picks a preset period, an
 * organization, a member of an organization, or a custom date range, and passes the choice to a
 * listener supplied by the caller before closing. Callers open it through one of the public
 * set/init methods. Each of these calls show() first, so onCreate and initLayout have built the
 * views and lists before the organization rows are filled and the current selection is
 * highlighted. Four tab headers choose which content panel is visible. Opening the members tab
 * loads that organization's staff from the server, page by page, into a pull-to-refresh list. The
 * fields time_range, isDry, isOrg, the selected org or member, and the picker dates build up
 * across interactions; every report sends them to the org listener when isOrg is true and to the
 * member listener otherwise.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class DialogR extends WMBaseDialog implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Receives the row position when an organization's text row is tapped; set only by initItems.
     */
    private DialogBottomItemListener mDialogBottomItemListener = null;
    /**
     * Main result callback for the organization view; it receives the org id and name, the period
     * key, the isDry flag and the picker dates.
     */
    private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
    private ListView listView;
    private DialogRAdapter mAdapter;
    private boolean isFrist=true;
    private List<String> itemStrs;
    private List<Integer> itemStrIds;
    /**
     * Period key sent with every result. setChecked maps it to a radio button and the radio
     * listener overwrites it; it starts as the current-month key.
     */
    private String time_range = "date_thisM";
    /**
     * Rows the organization adapter draws. search() rebuilds it from tempOrgs, so it may hold only
     * a filtered subset.
     */
    private List<Orgs> itemOrgs;

    /**
     * Unfiltered copy of the loaded organizations that search() filters from; it must be refilled
     * alongside itemOrgs or filtering would bring back stale rows.
     */
    private List<Orgs> tempOrgs;
    private OrgsItemListener mOrgsItemListener = null;
    private MembersItemListener mMemebersItemListener = null;
    private EditText searchEdit;
    private ImageView searchButton;
    private Context context;

    private RelativeLayout backLayout;
    private ImageView backImage;


    /**
     * Guard for the period radio listener. While false, a programmatic check() is ignored instead
     * of being reported and closing the dialog.
     */
    private boolean org_Checked=true;
    private static final String TAG="DialogR";
    public DialogR(Context context) {
        super(context);
        this.context=context;
    }

    public DialogR(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }

    public DialogR(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    /**
     * Loads plain string rows and the position listener. show() comes first because the first show
     * runs onCreate, which creates itemStrs; clearing it earlier would hit a null list.
     */
    public void initItems(List<String> itemStrs,
            DialogBottomItemListener dialogBottomItemListener) {
        show();
        this.mDialogBottomItemListener = dialogBottomItemListener;
        this.itemStrs.clear();
        if (itemStrs != null && itemStrs.size() > 0) {
            this.itemStrs.addAll(itemStrs);
        }
        showItemStrs();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.dialog_r);
        // Clears the alt-focusable-IM flag so the window can take input-method focus and a
        // keyboard can open for the search field.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Uses the right-slide animation style for both entering and leaving.
        setWindowAnimations(R.style.dialog_right);
        this.initLayout();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        searchEdit=(EditText) findViewById(R.id.result_search_edit);
        searchButton=(ImageView) findViewById(R.id.result_search_btn);
        
        backLayout=(RelativeLayout)findViewById(R.id.result_re_back);
        backImage = (ImageView)findViewById(R.id.result_re_back_image);
        
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.members_refresh_list);
        // Both pull directions stay enabled while idle: pulling down reloads page 1 and pulling up
        // appends the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(this);
        backLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.dialog_lv);
        mLinearLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
        mLinearLayout.setOnClickListener(this);
        periodContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_date);
        orgContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_org);
        periodLinearLayout = (LinearLayout) findViewById(R.id.result_period);
        orgLinearLayout = (LinearLayout) findViewById(R.id.result_org);
        periodLinearLayout.setOnClickListener(this);
        orgLinearLayout.setOnClickListener(this);
        memberLinearLayout =(LinearLayout) findViewById(R.id.result_members);
        dryDateLinearLayout =(LinearLayout) findViewById(R.id.result_dry_date);
        memberLinearLayout.setOnClickListener(this);
        dryDateLinearLayout.setOnClickListener(this);
        
        memberContentLinearLayout =(LinearLayout) findViewById(R.id.result_linear_memeber_list);
        dryDateContentLinearLayout =(LinearLayout) findViewById(R.id.result_linear_dry_date);

        beginDatePicker=(android.widget.DatePicker) findViewById(R.id.dry_date_chooser_from);
        endDatePicker=(android.widget.DatePicker) findViewById(R.id.dry_date_chooser_to);
        cancelButton=(Button) findViewById(R.id.dry_date_chooser_cancel);
        saveButton=(Button) findViewById(R.id.dry_date_chooser_done);
        
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The pickers and both date strings start at today. Calendar months are zero-based, so
        // month+1 gives 1..12 for formatDate and for the stored parts, while the pickers receive
        // the raw zero-based month.
        Calendar c=Calendar.getInstance(Locale.CHINA);
        
        int year=c.get(Calendar.YEAR);
        int month=c.get(Calendar.MONTH);
        int day=c.get(Calendar.DAY_OF_MONTH);
        
        // beginDate and endDate are what listeners receive as the custom range; formatDate
        // zero-pads month and day, so month 3 and day 5 end in "-03-05".
        beginDate=formatDate(year, month+1, day);
        endDate=formatDate(year, month+1, day);
        
        // The numeric parts of the start (year1..day1) and end (year2..day2) dates are kept
        // separately so the done button can compare the dates without parsing strings.
        year1=year;
        month1=month+1;
        day1=day;
        
        year2=year;
        month2=month+1;
        day2=day;

        // Each picker change rewrites the formatted string and the numeric parts together, so the
        // string and the comparison always describe the same day.
        beginDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                beginDate=formatDate(year, monthOfYear+1, dayOfMonth);
                
                year1=year;
                month1=monthOfYear+1;
                day1=dayOfMonth;
                
            }
        });
        
        endDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                endDate=formatDate(year, monthOfYear+1, dayOfMonth);
                
                year2=year;
                month2=monthOfYear+1;
                day2=dayOfMonth;
                
            }
        });

        mRadioGroup = (RadioGroup) findViewById(R.id.results_radiogrop);
        // Each preset button works the same way: it stores its period key, marks the result as a
        // preset (isDry true), reports to the org or member listener depending on isOrg, then
        // dismisses. The current org or member and the current picker strings are passed along
        // unchanged.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Returns early while setItemOrgsListeners restores the saved period with check(),
                // so restoring it neither reports nor closes.
                if(!org_Checked){
                    return;
                }
                // Reads the checked id from the group itself instead of the callback argument;
                // both hold the same id for an ordinary check.
                int id = arg0.getCheckedRadioButtonId();
                if (id == R.id.results_btn_1) {
                    time_range = "date_thisY";
                    org_Checked=true;
                    isDry=true;
                    if(isOrg) {
                        /*組織維度*/
                        if(mDialogBottomItemStrIDsListener != null) {
                            mDialogBottomItemStrIDsListener.onItemStrClick(selectedOrgId, orgName, time_range,isDry,beginDate,endDate,isOrg);
                        }
                    } else {
                        /*員工維度*/
                        if(mMemebersItemListener != null) {
                            mMemebersItemListener.onItemClick(selectedMember, isDry,beginDate,endDate,time_range,isOrg,membersList,page);
                        }
                    }
                    dismiss();
                }
                if (id == R.id.results_btn_2) {
                    time_range = "date_thisM";
                    org_Checked=true;
                    isDry=true;
                    if(isOrg) {
                        if(mDialogBottomItemStrIDsListener != null) {
                            mDialogBottomItemStrIDsListener.onItemStrClick(selectedOrgId, orgName, time_range,isDry,beginDate,endDate,isOrg);
                        }
                    } else {
                        if(mMemebersItemListener != null) {
                            mMemebersItemListener.onItemClick(selectedMember, isDry,beginDate,endDate,time_range,isOrg,membersList,page);
                        }
                    }
                    dismiss();
                }
                if (id == R.id.results_btn_3) {
                    time_range = "date_lastM";
                    org_Checked=true;
                    isDry=true;
                    if(isOrg) {
                        if(mDialogBottomItemStrIDsListener != null) {
                            mDialogBottomItemStrIDsListener.onItemStrClick(selectedOrgId, orgName, time_range,isDry,beginDate,endDate,isOrg);
                        }
                    } else {
                        if(mMemebersItemListener != null) {
                            mMemebersItemListener.onItemClick(selectedMember, isDry,beginDate,endDate,time_range,isOrg,membersList,page);
                        }
                    }
                    dismiss();
                }
                if (id == R.id.results_btn_4) {
                    time_range = "date_lastW";
                    org_Checked=true;
                    isDry=true;
                    if(isOrg) {
                        if(mDialogBottomItemStrIDsListener != null) {
                            mDialogBottomItemStrIDsListener.onItemStrClick(selectedOrgId, orgName, time_range,isDry,beginDate,endDate,isOrg);
                        }
                    } else {
                        if(mMemebersItemListener != null) {
                            mMemebersItemListener.onItemClick(selectedMember, isDry,beginDate,endDate,time_range,isOrg,membersList,page);
                        }
                    }
                    dismiss();
                }
                if (id == R.id.results_btn_5) {
                    time_range = "date_yes";
                    org_Checked=true;
                    isDry=true;
                    if(isOrg) {
                        if(mDialogBottomItemStrIDsListener != null) {
                            mDialogBottomItemStrIDsListener.onItemStrClick(selectedOrgId, orgName, time_range,isDry,beginDate,endDate,isOrg);
                        }
                    } else {
                        if(mMemebersItemListener != null) {
                            mMemebersItemListener.onItemClick(selectedMember, isDry,beginDate,endDate,time_range,isOrg,membersList,page);
                        }
                    }
                    dismiss();
                }
                if (id == R.id.results_btn_6) {
                    time_range = "date_tod";
                    org_Checked=true;
                    isDry=true;
                    if(isOrg) {
                        if(mDialogBottomItemStrIDsListener != null) {
                            mDialogBottomItemStrIDsListener.onItemStrClick(selectedOrgId, orgName, time_range,isDry,beginDate,endDate,isOrg);
                        }
                    } else {
                        if(mMemebersItemListener != null) {
                            mMemebersItemListener.onItemClick(selectedMember, isDry,beginDate,endDate,time_range,isOrg,membersList,page);
                        }
                    }
                    dismiss();
                }
                // 本周、上一年
                if (id == R.id.results_btn_thisWeek) {
                    time_range = "date_thisW";
                    org_Checked=true;
                    isDry=true;
                    if(isOrg) {
                        if(mDialogBottomItemStrIDsListener != null) {
                            mDialogBottomItemStrIDsListener.onItemStrClick(selectedOrgId, orgName, time_range,isDry,beginDate,endDate,isOrg);
                        }
                    } else {
                        if(mMemebersItemListener != null) {
                            mMemebersItemListener.onItemClick(selectedMember, isDry,beginDate,endDate,time_range,isOrg,membersList,page);
                        }
                    }
                    dismiss();
                }
                if (id == R.id.results_btn_lastYear) {
                    time_range = "date_lastY";
                    org_Checked=true;
                    isDry=true;
                    if(isOrg) {
                        if(mDialogBottomItemStrIDsListener != null) {
                            mDialogBottomItemStrIDsListener.onItemStrClick(selectedOrgId, orgName, time_range,isDry,beginDate,endDate,isOrg);
                        }
                    } else {
                        if(mMemebersItemListener != null) {
                            mMemebersItemListener.onItemClick(selectedMember, isDry,beginDate,endDate,time_range,isOrg,membersList,page);
                        }
                    }
                    dismiss();
                }
            }
        });
        // Every text edit re-runs search(), so the organization list filters live as the user
        // types.
        searchEdit.addTextChangedListener(mTextWatcher);
        // The lists are created here, on first show, and the adapters keep these same instances;
        // later loads clear and refill them, and never replace them, so the adapters keep seeing
        // the data.
        itemStrs = new ArrayList<String>();
        itemStrIds = new ArrayList<Integer>();
        itemOrgs = new ArrayList<Orgs>();
        tempOrgs = new ArrayList<Orgs>();
        membersList = new ArrayList<Members>();
        mAdapter = new DialogRAdapter(mContext, itemOrgs);
        listView.setAdapter(mAdapter);
        
        memberAdapter=new DialogRMemberAdapter(mContext, membersList);
        mPullRefreshListView.setAdapter(memberAdapter);
        
        // Tapping an organization's member entry sets that org as both the current org and the org
        // whose members are queried. It also sets isMemberShow so that the members tab click that
        // follows forces a fresh load rather than showing the previous org's members.
        mAdapter.setMemberItemListeners(new DialogRAdapter.DialogOrgStrIDsListener() {

            @Override
            public void onItemStrClick(Orgs orgs) {
                Log.i(TAG, "==="+orgs);
                // A null org or one without an id is ignored; nothing changes and the tab stays
                // where it is.
                if(orgs==null || Utils.isEmpty(orgs.getId())){
                    return;   
                }
                
                orgId_memeber=orgs.getId();
                selectedOrgId=orgs.getId();
                orgName=orgs.getMarkName();
                isMemberShow=true;
                
                // performClick goes through onClick, so the members panel is shown and the reload
                // starts exactly as if the user had tapped the tab.
                memberLinearLayout.performClick();
            }
        });
        
        // Tapping an organization's text row picks that org for the result, sets isOrg to true and
        // reports with the current period and dates.
        mAdapter.setMemberTextItemListeners(new DialogRAdapter.DialogOrgTextListener() {

            @Override
            public void onItemStrClick(Orgs orgs) {
                dismiss();
                isOrg = true;
                selectedOrgId = orgs.getId();
                orgName = orgs.getMarkName();
                if(mDialogBottomItemListener != null) {
                    // The position is taken within the list as currently filtered and is -1 if the
                    // org is not found there.
                    mDialogBottomItemListener.onItemClick(itemOrgs.indexOf(orgs));
                }
                if(mDialogBottomItemStrIDsListener != null) {
                    mDialogBottomItemStrIDsListener.onItemStrClick(selectedOrgId, orgName, time_range,isDry,beginDate,endDate,isOrg);
                }
            }
            
        });
        // Tapping a member sets isOrg to false and reports that member with the loaded list and
        // current page, so the caller can reuse them.
        memberAdapter.setItemDetailListeners(new DialogRMemberAdapter.DialogMemberItemStrIDsListener() {
            
            @Override
            public void onItemStrClick(Members member) {
                dismiss();
                isOrg=false;
                selectedMember=member;
                if(mMemebersItemListener != null) {
                    mMemebersItemListener.onItemClick(selectedMember, isDry,beginDate,endDate,time_range,isOrg,membersList,page);
                }
            }
        });
    }

    /**
     * Resolves each resource id with getString into itemStrs; a null or empty id list clears the
     * rows. show() runs first for the same reason as in initItems.
     */
    public void setItemStrsAndListeners(List<Integer> itemStrIds,
            DialogBottomItemStrIDsListener dialogBottomItemStrIDsListener) {
        show();
        this.mDialogBottomItemStrIDsListener = dialogBottomItemStrIDsListener;
        this.itemStrs.clear();
        this.itemStrIds.clear();
        if (itemStrIds != null && itemStrIds.size() > 0) {
            this.itemStrIds.addAll(itemStrIds);
        }
        for (Integer id : this.itemStrIds) {
            this.itemStrs.add(mContext.getString(id));
        }
        showItemStrs();
    }

    /**
     * The adapter draws itemOrgs, so itemStrs are shown as rows there (and in tempOrgs for search).
     */
    private void showItemStrs() {
        showStrsAsRows(itemStrs, itemOrgs, tempOrgs);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Tab headers only swap which of the four content panels is visible and which header uses
        // the pressed background; reporting happens only in the done button case, the radio
        // listener and the adapter callbacks.
        switch (v.getId()) {
        case R.id.result_search_btn:
            search();
            break;
        case R.id.dry_date_chooser_cancel:
            dismiss();
            break;
        case R.id.dry_date_chooser_done:
            Log.i(TAG, "year1=="+year1+"year2=="+year2+"=="+(year2-year1));
            // Rejects an end before the start: the dialog stays open and nothing is reported.
            if(year1>year2 || (year1==year2 && (month1>month2 || (month1==month2 && day1>day2)))){
                Log.i(TAG, "结束时间小于开始时间！");
                ToastUtils.showMessage(mContext, "结束时间小于开始时间！", Toast.LENGTH_SHORT);
                break;
            }
            
            
            dismiss();
            // isDry false marks the result as a custom range, so listeners should read beginDate
            // and endDate and not the period key, which still holds its last preset.
            isDry=false;
            if(isOrg){
                /*組織維度*/
                if(mDialogBottomItemStrIDsListener != null) {
                    mDialogBottomItemStrIDsListener.onItemStrClick(selectedOrgId, orgName, time_range,isDry,beginDate,endDate,isOrg);
                }
            } else {
                /*員工維度*/
                if(mMemebersItemListener != null) {
                    mMemebersItemListener.onItemClick(selectedMember, isDry,beginDate,endDate,time_range,isOrg,membersList,page);
                }
            }
            break;
        case R.id.dialog_timeline_header:
            dismiss();
            break;
        case R.id.result_org:
            periodContentLinearLayout.setVisibility(View.GONE);
            orgContentLinearLayout.setVisibility(View.VISIBLE);
            memberContentLinearLayout.setVisibility(View.GONE);
            dryDateContentLinearLayout.setVisibility(View.GONE);
            
            periodLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
            orgLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
            memberLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
            dryDateLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
            
            break;
        case R.id.result_members:
            periodContentLinearLayout.setVisibility(View.GONE);
            orgContentLinearLayout.setVisibility(View.GONE);
            memberContentLinearLayout.setVisibility(View.VISIBLE);
            dryDateContentLinearLayout.setVisibility(View.GONE);
            
            periodLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
            orgLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
            memberLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
            dryDateLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
            
            // Loads only when the list is empty or isMemberShow asks for a reload; otherwise the
            // members already loaded are shown again without a request.
            if(membersList==null || membersList.size()==0 || isMemberShow){
                // Setting pull-from-start before setRefreshing makes the refresh a pull-down one,
                // which resets the list to page 1.
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mPullRefreshListView.setRefreshing();
            }       
            // Reset so that coming back to the tab later does not reload unless a new org was
            // chosen.
            isMemberShow=false;
            break;
        case R.id.result_period:
            periodContentLinearLayout.setVisibility(View.VISIBLE);
            orgContentLinearLayout.setVisibility(View.GONE);
            memberContentLinearLayout.setVisibility(View.GONE);
            dryDateContentLinearLayout.setVisibility(View.GONE);
            
            periodLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
            orgLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
            memberLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
            dryDateLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
            
            break;
        case R.id.result_dry_date:
            periodContentLinearLayout.setVisibility(View.GONE);
            orgContentLinearLayout.setVisibility(View.GONE);
            memberContentLinearLayout.setVisibility(View.GONE);
            dryDateContentLinearLayout.setVisibility(View.VISIBLE);
            
            periodLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
            orgLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
            memberLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
            dryDateLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
            
            break;
        case R.id.result_re_back:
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
     * Loads the organizations into both the shown and the unfiltered list, stores the caller's
     * current org and period, then selects the matching radio button and highlights the org row.
     * The caller's list is copied element by element, so later edits to it do not affect the
     * dialog.
     */
    public void setItemOrgsListeners(String time_range,
            String selectedOrgId, String orgName, List<Orgs> itemOrgs,
            DialogBottomItemStrIDsListener dialogBottomItemStrIDsListener) {
        show();
        this.mDialogBottomItemStrIDsListener = dialogBottomItemStrIDsListener;
        this.itemStrs.clear();
        this.itemOrgs.clear();
        this.tempOrgs.clear();
        if (itemOrgs != null && itemOrgs.size() > 0) {
            this.itemOrgs.addAll(itemOrgs);
            this.tempOrgs.addAll(itemOrgs);
        }
        this.selectedOrgId = selectedOrgId;
        this.orgName = orgName;
        this.time_range = time_range;
        org_Checked=false;
        // RadioGroup.check() runs the period listener in initLayout whenever the checked id
        // changes. While org_Checked is false that listener returns at once, so restoring the
        // period neither reports it nor dismisses the dialog. A
        // time_range that matches the current check causes no callback.
        setChecked(time_range);
        org_Checked=true;
        // Highlights the row whose id equals selectedOrgId; the adapter compares by id.
        mAdapter.setSelectStr(selectedOrgId);
        mAdapter.notifyDataSetChanged();
    }
    private LinearLayout periodContentLinearLayout;
    private LinearLayout orgContentLinearLayout;
    private LinearLayout periodLinearLayout;
    private LinearLayout orgLinearLayout;
    private RadioGroup mRadioGroup;
    private LinearLayout mLinearLayout;
    
    private LinearLayout memberLinearLayout;
    private LinearLayout dryDateLinearLayout;
    
    private LinearLayout memberContentLinearLayout;
    private LinearLayout dryDateContentLinearLayout;

    
    private boolean isMemberShow=false;
    /**
     * When isFirst is true, replaces the organization rows and sets the ranged org as both the
     * selected and the queried org. isMemberShow is then set so the members tab reloads on its
     * next open. When isFirst is false the loaded rows, members and page are kept, and only the
     * listeners and highlights are refreshed.
     */
    public void setItemPerfListeners(
            
            List<Orgs> itemOrgs,
            DialogBottomItemStrIDsListener dialogBottomItemStrIDsListener,
            boolean isFirst,
            MembersItemListener itemMemebersListener,
            String rangOrgId) {
        show();
        
        this.mDialogBottomItemStrIDsListener = dialogBottomItemStrIDsListener;
        this.mMemebersItemListener = itemMemebersListener;
        
        if(isFirst){
            this.itemStrs.clear();
            this.itemOrgs.clear();
            this.tempOrgs.clear();
            if (itemOrgs != null && itemOrgs.size() > 0) {
                this.itemOrgs.addAll(itemOrgs);
                this.tempOrgs.addAll(itemOrgs);
            }
            this.selectedOrgId = rangOrgId;
            this.orgId_memeber = rangOrgId;
            isMemberShow=true;
        }
        
        // Highlights the previously chosen member by staff id, so reopening the dialog shows the
        // last choice.
        if(selectedMember!=null){
            memberAdapter.setSelectStr(selectedMember.getStaffId());
            memberAdapter.notifyDataSetChanged();
        }
        mAdapter.setSelectStr(orgId_memeber);
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Rebuilds itemOrgs from tempOrgs. An empty or blank query restores every org. Otherwise an
     * org is kept when its mark name or its code contains the trimmed query; && binds tighter than
     * ||, so either match is enough. Null entries are skipped.
     */
    private void search() {
        String queryStr = searchEdit.getEditableText().toString().trim();
        // With no unfiltered orgs loaded, itemOrgs is left as it is and the adapter is not
        // notified.
        if (tempOrgs != null && tempOrgs.size() > 0) {
            itemOrgs.clear();
             if (Utils.isEmpty(queryStr)) {
            itemOrgs.addAll(tempOrgs);
             } else {
            for(int i = 0; i  < tempOrgs.size();i++) {
                Orgs orgs = tempOrgs.get(i);
                if (orgs == null) {
                    continue;
                }
               if(orgs.getMarkName()!=null && orgs.getMarkName().contains(queryStr)
                        || orgs.getCode() !=null && orgs.getCode().contains(queryStr)) {
                    itemOrgs.add(orgs);
                }
                }
           }
            mAdapter.notifyDataSetChanged();
        }
    }

    public static interface DialogBottomItemListener {
        public void onItemClick(int position);
    }

    /**
     * str carries the selected organization id; isDry true means time_range holds the period,
     * false means beginDate and endDate hold the custom range.
     */
    public static interface DialogBottomItemStrIDsListener {
        public void onItemStrClick(String str, String orgName, String time_range,boolean isDry,String beginDate,String endDate,boolean isOrg);
    }

    /**
     * Maps a period key to its radio button. Each test is a separate if, but the keys differ, so
     * at most one check() runs; an unknown key checks nothing. A null key throws, because equals
     * is called on it.
     */
    private void setChecked(String time_range){
        if(time_range.equals("date_thisY")){
            mRadioGroup.check(R.id.results_btn_1);
        }
        if(time_range.equals("date_thisM")){
            mRadioGroup.check(R.id.results_btn_2);
        }
        if(time_range.equals("date_lastM")){
            mRadioGroup.check(R.id.results_btn_3);
        }
        if(time_range.equals("date_lastW")){
            mRadioGroup.check(R.id.results_btn_4);
        }
        if(time_range.equals("date_yes")){
            mRadioGroup.check(R.id.results_btn_5);
        }
        if(time_range.equals("date_tod")){
            mRadioGroup.check(R.id.results_btn_6);
        }
        if(time_range.equals("date_thisW")){
            mRadioGroup.check(R.id.results_btn_thisWeek);
        }
        if(time_range.equals("date_lastY")){
            mRadioGroup.check(R.id.results_btn_lastYear);
        }
    }

    /**
     * 置orgs监听.
     */
    public void setItemStrsAndListeners(
            OrgsItemListener orgsItemListener) {
        this.mOrgsItemListener = orgsItemListener;
    }

    /**
     * 置members监听.
     */
    public void setMemeberItemStrsAndListeners(
            MembersItemListener memebersItemListener) {
        this.mMemebersItemListener = memebersItemListener;
    }
    
    
    /**
     * Only afterTextChanged acts, so the filter runs once per edit, after the text has changed.
     */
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
            search();
        }
    };
    
    public static interface OrgsItemListener {
        public void onItemClick(Orgs str);
    }

    public static interface MembersItemListener {
        /**
         * Receives the chosen member (null if none was tapped yet), the period or custom-range
         * data, isOrg false or true as it stood, and the loaded members with the page number last
         * requested.
         */
        public void onItemClick(Members members,boolean isDry,String beginDate,String endDate,String timeStr,boolean isOrg,List<Members> memberList,int page);
    }
    private PullToRefreshListView mPullRefreshListView;
    /**
     * isDown and isUp record which pull started the request in flight, so onSuccess knows whether
     * to replace the list or append to it.
     */
    private boolean isDown = false;
    private boolean isUp = false;
    private List<Members> membersList;
    /**
     * Page number of the last member request, starting at 1; pulling up increments it before the
     * request and every failed or empty pull-up steps it back.
     */
    private int page = 1;
    /**
     * Org id sent as orgId when loading members; set by the org row's member entry and by
     * setItemPerfListeners.
     */
    private String orgId_memeber;
    private DialogRMemberAdapter memberAdapter;
    private AsyncHttpClient client;
    private boolean isOrg=true;
    /**
     * Which result kind was last chosen: presets and the radio group set it to true, and the
     * custom-date done button sets it to false.
     */
    private boolean isDry=true;
    private Members selectedMember;
    private String selectedOrgId;
    private String orgName;
    
    private String beginDate;
    private String endDate;
    
    /**
     * Start date parts, with the month 1-based.
     */
    private int year1;
    private int month1;
    private int day1;
    
    /**
     * End date parts, with the month 1-based.
     */
    private int year2;
    private int month2;
    private int day2;
    
    private Button cancelButton;
    private Button saveButton;
    DatePicker beginDatePicker;
    DatePicker endDatePicker;
    
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The last-updated label uses the current time as a numeric date; only the header (start)
        // loading layout gets the refresh texts.
        String label = DateUtils.formatDateTime(mContext,
                System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
        mPullRefreshListView.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("正在刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
                "下拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
                "释放开始刷新");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "最后更新时间:" + label);
        onPullDownListView();
    }
    
    public void onPullDownListView() {
        Log.i("Down", "Down=====");
        // Limits the list to pull-from-start while page 1 loads; onFinish turns both directions
        // back on.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        page = 1;
        isDown = true;
        isUp = false;
        // Page is reset to 1 and the flags mark a replace, so a successful response clears the
        // list before filling it.
        queryMemberListFromServer();
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The same label setup as for pull-down, applied to the footer (end) loading layout with
        // load-more texts.
        String label = DateUtils.formatDateTime(mContext,
                System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                "上拉加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "释放开始加载");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "最后加载时间:" + label);
        onPullUpListView();
    }
    
    public void onPullUpListView() {
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        isUp = true;
        isDown = false;
        // The page advances before the request; the failure, empty and parse-error paths all step
        // it back. For example, page 2 becomes 3, and if the network is down it returns to 2, so
        // the next pull-up asks for page 3 again.
        page++;
        queryMemberListFromServer();
        Log.i("UP", "UP=====");
    }
    
    
    private void queryMemberListFromServer() {
        // With no network, a toast is shown, a pull-up's page increment is undone and the refresh
        // spinner stops; no request is sent.
        if (!NetworkUtils.isNetwork(context)) {
            ToastUtils.show_net_prompt_new(context,
                    context.getString(R.string.no_connection));
            if(isUp && page>1){
                page--;
            }
            mPullRefreshListView.onRefreshComplete();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userId", UserUtil.getUserId(context));
        params.put("visitId", UserUtil.getVisitId(context));
        params.put("tenantId", UserUtil.getTenantId(context));
        params.put("deviceCode", UserUtil.getDeviceId(context));
        params.put("orgId", orgId_memeber);
        params.put("page", page + "");
        // Pages are 30 members each.
        params.put("rows", "30");
        Log.i("DialogR", "orgId===" + orgId_memeber);
        // A new client is made for each request; nothing cancels an earlier request, so
        // overlapping pulls can both update the list.
        client = new AsyncHttpClient();
        client.post(ClientApi.getMembersOfOrg, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        // The library calls onFinish after both onSuccess and onFailure, so the
                        // spinner stops and both pull directions come back in every outcome of a
                        // sent request.
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        Log.i("hck", "onFinish");
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                            Throwable arg3) {
                        Log.e("hck", " onFailure" + arg3.toString());
                        // Only a pull-up rolls the page back; a pull-down is already at page 1.
                        if(isUp && page>1){
                            page--;
                        }
                        mPullRefreshListView.onRefreshComplete();
                        ToastUtils.showMessage(context, "无法获取数据，请重新刷新！", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        Log.i("hck", "onSuccess ");
                        JSONObject json;
                        try {
                            String body = new String(arg2);
                            Log.i("", body);
                            // The body must be a JSON object with a "rows" string, which
                            // Members.constructStatuses turns into the members; a missing key or
                            // bad JSON throws and ends in the catch below.
                            json = new JSONObject(new String(arg2));
                            List<Members> messageList = null;
                            if (json != null) {
                                messageList = Members.constructStatuses(json
                                        .getString("rows"));
                            }
                            // A pull-down replaces the whole list, and an empty result leaves it
                            // empty with a no-data toast.
                            if (isDown) {
                                membersList.clear();
                                if (messageList != null
                                        && messageList.size() > 0) {
                                    membersList.addAll(messageList);
                                } else {
                                    ToastUtils.showMessage(context, "暂无数据！", Toast.LENGTH_SHORT);
                                }
                                memberAdapter.notifyDataSetChanged();
                            }
                            // A pull-up appends. An empty page leaves the list as it is and steps
                            // page back, so a further pull-up asks for the same page again.
                            if (isUp) {
                                if (messageList != null
                                        && messageList.size() > 0) {
                                    membersList.addAll(messageList);
                                    memberAdapter
                                            .notifyDataSetChanged();
                                } else {
                                    // no more data: step the page back
                                    if(page>1){
                                        page--;
                                    }
                                }
                                
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse error counts as a failure: a pull-up's page is rolled back
                            // and the user is asked to refresh.
                            if(isUp && page>1){
                                page--;
                            }
                            ToastUtils.showMessage(context, "无法获取数据，请重新刷新！", Toast.LENGTH_LONG);
                        }
                    }
                });
    }
    
    /**
     * Builds "year-MM-dd" with two-digit month and day, for example month 11 and day 12 give
     * "-11-12" after the year; the year is not padded.
     */
    private String formatDate(int year, int month, int day){
        StringBuilder sb=new StringBuilder();
        sb.append(year);
        sb.append("-");
        if(month<10){
            sb.append("0");
        }
        sb.append(month);
        sb.append("-");
        if(day<10){
            sb.append("0");
        }
        sb.append(day);
        
        return sb.toString();
    }
    
    /**
     * Sets beginDate and endDate from DateUtil for the period key in time_range: yesterday, last
     * week from Monday to Sunday, last month, this month, this year, or today. Any other key, such
     * as this week or last year, leaves both strings unchanged.
     */
    private void setStrucDate(){
        if(time_range.equals("date_yes")){
            beginDate=DateUtil.getLastDay();
            endDate=DateUtil.getLastDay();
        }
        if(time_range.equals("date_lastW")){
            beginDate=DateUtil.getLastWeekMonday(new Date());
            endDate=DateUtil.getLastWeekSunday(new Date());
        }
        if(time_range.equals("date_lastM")){
            beginDate=DateUtil.getFirstDayOfPreviousMonth();
            endDate=DateUtil.getLastDayOfPreviousMonth();
        }
        if(time_range.equals("date_thisM")){
            beginDate=DateUtil.getFirstDayOfCMonth();
            endDate=DateUtil.getLastDayOfCMonth();
        }
        if(time_range.equals("date_thisY")){
            beginDate=DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
            endDate=DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
        }
        if(time_range.equals("date_tod")){
            beginDate=DateUtil.getFormatDate(new Date());
            endDate=DateUtil.getFormatDate(new Date());
        }
    }
}
