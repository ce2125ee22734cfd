/*
 * A side dialog for choosing a reporting period, either as a preset natural range or as a custom
 * begin/end date pair. After onCreate inflates the layout, initLayout wires the views and starts
 * both date pickers at today. Their change listeners keep beginDate and endDate as zero-padded
 * yyyy-MM-dd strings, along with numeric parts. Picking a preset radio button sets time_range,
 * marks isDry true, notifies the DialogProjectListener and dismisses at once. The done button
 * instead checks the custom range order and reports with isDry false. Two header tabs switch which
 * of the two panels is visible. setItemPerfListeners shows the dialog and registers the listener.
 */
package com.garletro.client.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garletro.client.R;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogProjectManage extends WMBaseDialog implements View.OnClickListener {
    private static final String TAG = "DialogProjectManage";

    private List<String> itemStrs;//项目名称
    private List<Integer> itemStrIds;//项目id
    private DialogProjectListener mDialogProjectListener = null;
    private RadioGroup mRadioGroup;
    /**
     * Default key; if no preset was chosen, the done button passes this value alongside the custom
     * dates.
     */
    private String time_range = "date_thisM";
    private RelativeLayout backLayout;
    private LinearLayout mLinearLayout,periodLinearLayout,dryDateLinearLayout,dryDateContentLinearLayout;
    private Context mC;
    private LinearLayout dateLinearLayout;
    /**
     * True marks a preset result and false a custom date range; it is set just before each
     * listener call.
     */
    private boolean isDry = true;
    DatePicker beginDatePicker;
    DatePicker endDatePicker;
    private Button cancelButton;
    private Button saveButton;
    /**
     * Picker dates with 1-based months; of these, only year1 and year2 are read, by the
     * done-branch log.
     */
    private int year1,month1,day1,year2,month2,day2;
    /**
     * Start as today's date in initLayout and are then updated by the picker listeners.
     */
    private String beginDate,endDate;

    public DialogProjectManage(Context context) {
        super(context);
        mC = context;
    }
    public DialogProjectManage(Context context, int theme) {
        super(context, theme);
        mC = context;
    }
    public DialogProjectManage(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mC = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_project);
        // Clearing FLAG_ALT_FOCUSABLE_IM makes the window's relation to the input method follow
        // its normal focusable state.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setWindowAnimations(R.style.dialog_right);
        initLayout();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        backLayout = (RelativeLayout) findViewById(R.id.result_re_back);
        backLayout.setOnClickListener(this);
        mLinearLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
        mLinearLayout.setOnClickListener(this);

        dateLinearLayout = (LinearLayout)findViewById(R.id.result_linear_date);

        //自然区间
        periodLinearLayout = (LinearLayout) findViewById(R.id.result_period);
        periodLinearLayout.setOnClickListener(this);
        // 自定日期
        dryDateLinearLayout = (LinearLayout) findViewById(R.id.result_dry_date);
        dryDateLinearLayout.setOnClickListener(this);
        // 自定义日期
        dryDateContentLinearLayout = (LinearLayout) findViewById(R.id.result_linear_dry_date);

        beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
        endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);
        cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
        saveButton = (Button) findViewById(R.id.dry_date_chooser_done);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Calendar.MONTH is zero-based, so the raw month goes to DatePicker.init, which expects
        // zero-based months, while month+1 goes into the strings and fields; month 2, day 5
        // formats as "-03-05".
        Calendar c = Calendar.getInstance(Locale.CHINA);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Begin and end start equal, so confirming with untouched pickers gives a one-day range
        // that passes the order check.
        beginDate = formatDate(year,month+1,day);
        endDate = formatDate(year,month+1,day);

        year1 = year;
        month1 = month+1;
        day1 = day;
        year2 = year;
        month2 = month+1;
        day2 = day;

        beginDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based here too, hence the +1 before formatting.
                beginDate = formatDate(year,monthOfYear+1,dayOfMonth);
                year1 = year;
                month1 = monthOfYear+1;
                day1 = dayOfMonth;
            }
        });
        endDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endDate = formatDate(year,monthOfYear+1,dayOfMonth);
                year2 = year;
                month2 = monthOfYear+1;
                day2 = dayOfMonth;
            }
        });
        //自然区间
        mRadioGroup = (RadioGroup) findViewById(R.id.results_radiogrop);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each preset branch reports immediately and dismisses. The beginDate and endDate
                // passed along are whatever the pickers currently hold (today by default), not
                // dates derived from the preset; e.g. results_btn_3 sends "date_lastM" with those
                // strings.
                int id = radioGroup.getCheckedRadioButtonId();
                if (id == R.id.results_btn_1) {
                    time_range = "date_thisY";
                    isDry = true;
                    if (mDialogProjectListener != null) {
                        mDialogProjectListener.onItemStrClick(isDry, beginDate, endDate, time_range);
                    }
                    dismiss();
                }
                if (id == R.id.results_btn_2) {
                    time_range = "date_thisM";
                    isDry = true;
                    if (mDialogProjectListener != null) {
                        mDialogProjectListener.onItemStrClick(isDry, beginDate, endDate, time_range);
                    }
                    dismiss();

                }
                if (id == R.id.results_btn_3) {
                    time_range = "date_lastM";
                    isDry = true;
                    if (mDialogProjectListener != null) {
                        mDialogProjectListener.onItemStrClick(isDry, beginDate, endDate, time_range);
                    }
                    dismiss();
                }
                if (id == R.id.results_btn_4) {
                    time_range = "date_lastW";
                    isDry = true;
                    if (mDialogProjectListener != null) {
                        mDialogProjectListener.onItemStrClick(isDry, beginDate, endDate, time_range);
                    }
                    dismiss();
                }
                if (id == R.id.results_btn_5) {
                    time_range = "date_yes";
                    isDry = true;
                    if (mDialogProjectListener != null) {
                        mDialogProjectListener.onItemStrClick(isDry, beginDate, endDate, time_range);
                    }
                    dismiss();
                }
                if (id == R.id.results_btn_6) {
                    time_range = "date_tod";
                    isDry = true;
                    if (mDialogProjectListener != null) {
                        mDialogProjectListener.onItemStrClick(isDry, beginDate, endDate, time_range);
                    }
                    dismiss();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_timeline_header:
                this.dismiss();
                break;
            case R.id.result_re_back:
                this.dismiss();
                break;
            case R.id.result_re_back_image:
                this.dismiss();
                break;
            //自然区间
            case R.id.result_period:
                // The period tab shows the preset panel, hides the custom-date panel and marks
                // itself pressed; the custom-date case below does the reverse.
                dateLinearLayout.setVisibility(View.VISIBLE);
                dryDateContentLinearLayout.setVisibility(View.GONE);
                periodLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
                dryDateLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
                break;
            case R.id.result_dry_date:
                dateLinearLayout.setVisibility(View.GONE);
                dryDateContentLinearLayout.setVisibility(View.VISIBLE);
                periodLinearLayout.setBackgroundResource(R.drawable.result_btn_normal);
                dryDateLinearLayout.setBackgroundResource(R.drawable.result_btn_press);
                break;
            case R.id.dry_date_chooser_cancel:
                this.dismiss();
                break;
            case R.id.dry_date_chooser_done:
                Log.i(TAG,"year1=="+year1+ "year2=="+ year2 +"=="+(year2-year1));
                // dates are zero-padded yyyy-MM-dd, so string order is date order
                if(beginDate.compareTo(endDate) > 0){
                    // The toast plus break keeps the dialog open so the user can correct the
                    // range, e.g. a begin date of -05-10 against an end date of -05-03.
                    Log.i(TAG,"结束时间小于开始时间！");
                    ToastUtils.showMessage(mContext, "结束时间小于开始时间！", Toast.LENGTH_SHORT);
                    break;
                }
                // isDry false tells the listener to use the custom dates; time_range still carries
                // the last preset key, or "date_thisM" if none was picked.
                this.dismiss();
                isDry = false;
                if (mDialogProjectListener != null) {
                    mDialogProjectListener.onItemStrClick(isDry,beginDate,endDate,time_range);
                }
                break;
            default:
                break;
        }

    }

    public interface DialogBottomItemListener{
        public void onItemClick(int pos);
    }
    public interface DialogProjectListener{
        public void onItemStrClick( boolean isDry, String beginDate, String endDate,String timeRange);
    }

    /**
     * Shows the dialog, then stores the listener; until this runs the listener is null and both
     * reporting paths skip the callback.
     */
    public void setItemPerfListeners( DialogProjectListener listener){
        this.show();
        mDialogProjectListener = listener;
    }
    /**
     * Maps a key back to its radio button. timeRange must be non-null, and mRadioGroup is assigned
     * only in initLayout. Calling check() fires the radio listener, which reports and dismisses
     * the dialog.
     */
    private void setChecked(String timeRange){
        if (timeRange.equals("date_thisY")) mRadioGroup.check(R.id.results_btn_1);
        if (timeRange.equals("date_thisM")) mRadioGroup.check(R.id.results_btn_2);
        if (timeRange.equals("date_lastM")) mRadioGroup.check(R.id.results_btn_3);
        if (timeRange.equals("date_lastW")) mRadioGroup.check(R.id.results_btn_4);
        if (timeRange.equals("date_yes")) mRadioGroup.check(R.id.results_btn_5);
        if (timeRange.equals("date_tod")) mRadioGroup.check(R.id.results_btn_6);
    }
    /**
     * Pads month and day to two digits and appends the year unchanged, e.g. (Y, 3, 7) gives
     * "Y-03-07" and (Y, 12, 25) gives "Y-12-25". This padding is what makes lexical comparison
     * match date order for four-digit years.
     */
    private String formatDate(int year,int month,int day){
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("-");
        if(month < 10)
            sb.append("0");
        sb.append(month);
        sb.append("-");
        if(day < 10)
            sb.append("0");
        sb.append(day);
        return sb.toString();
    }
    /**
     * Overwrites beginDate and endDate with DateUtil values for the current time_range. A key
     * matching no branch leaves both unchanged, and a null time_range would throw on the first
     * equals.
     */
    private void setStrucDate(){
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
}
