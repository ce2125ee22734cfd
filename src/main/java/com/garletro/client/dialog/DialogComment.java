package com.garletro.client.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.util.DateUtil;

import java.util.Date;

/**
 * Right-side period picker of the comments screen: this week, last week, this month, last month,
 * this quarter or this year. A tap closes it and reports the period's first and last day
 * (yyyy-MM-dd); the chosen period stays marked for the next show.
 */
public class DialogComment extends WMBaseDialog implements View.OnClickListener {

	private DialogCommentListener mDialogCommentListener = null;

	private TextView[] periodViews;

	public DialogComment(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comment);
		// The window spans the screen: the panel sits at the right, the rest closes on a tap.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		setWindowAnimations(R.style.dialog_right);

		findViewById(R.id.dialog_comment_empty).setOnClickListener(this);
		periodViews = new TextView[] {
				(TextView) findViewById(R.id.dialog_comment_this_week),
				(TextView) findViewById(R.id.dialog_comment_last_week),
				(TextView) findViewById(R.id.dialog_comment_this_month),
				(TextView) findViewById(R.id.dialog_comment_last_month),
				(TextView) findViewById(R.id.dialog_comment_this_quarter),
				(TextView) findViewById(R.id.dialog_comment_this_year) };
		for (TextView periodView : periodViews) {
			periodView.setOnClickListener(this);
		}
	}

	/**
	 * show() comes first: the first show runs onCreate, which builds the views.
	 */
	public void setItemPerfListeners(DialogCommentListener listener) {
		show();
		mDialogCommentListener = listener;
	}

	@Override
	public void onClick(View v) {
		String beginDate;
		String endDate;
		switch (v.getId()) {
		case R.id.dialog_comment_this_week:
			beginDate = DateUtil.getThisWeekMonday(new Date());
			endDate = DateUtil.getThisWeekSunday(new Date());
			break;
		case R.id.dialog_comment_last_week:
			beginDate = DateUtil.getLastWeekMonday(new Date());
			endDate = DateUtil.getLastWeekSunday(new Date());
			break;
		case R.id.dialog_comment_this_month:
			beginDate = DateUtil.getFirstDayOfCMonth();
			endDate = DateUtil.getLastDayOfCMonth();
			break;
		case R.id.dialog_comment_last_month:
			beginDate = DateUtil.getFirstDayOfPreviousMonth();
			endDate = DateUtil.getLastDayOfPreviousMonth();
			break;
		case R.id.dialog_comment_this_quarter:
			beginDate = DateUtil.getDate(DateUtil.DATE_FORMAT, DateUtil.getCurrentQuarterStartTime());
			endDate = DateUtil.getDate(DateUtil.DATE_FORMAT, DateUtil.getCurrentQuarterEndTime());
			break;
		case R.id.dialog_comment_this_year:
			beginDate = DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
			endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
			break;
		default:
			// The empty area left of the panel only closes the dialog.
			dismiss();
			return;
		}
		for (TextView periodView : periodViews) {
			periodView.setTextColor(mContext.getResources().getColor(periodView == v
					? R.color.customer_active_num : R.color.common_textcolor_primary));
		}
		dismiss();
		if (null != mDialogCommentListener) {
			mDialogCommentListener.onItemStrClick(beginDate, endDate);
		}
	}

	/**
	 * Receives the first and last day of the chosen period.
	 */
	public interface DialogCommentListener {
		void onItemStrClick(String paramBeginDate, String paramEndDate);
	}
}
