/*
 * Shows a calendar card in a dialog and hands the picked day back to a callback as text. A caller
 * opens it through setItemsListeners, which shows the dialog (building its views through onCreate
 * and initView on first show) and stores the callback. Tapping a calendar cell dismisses the
 * dialog and passes that cell's date, formatted as year-month-day, to the callback. Taps on the
 * header or the empty area only close the dialog.
 */
package com.garletro.client.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garletro.client.R;
import com.garletro.client.ui.view.calendarcard.CalendarCard;
import com.garletro.client.ui.view.calendarcard.CardGridItem;
import com.garletro.client.ui.view.calendarcard.OnCellItemClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 提醒 日历选择
 */
public class DialogReminds extends WMBaseDialog implements android.view.View.OnClickListener{
	private static final String TAG = "DialogReminds";
	private LinearLayout timelineHeader;
	private LinearLayout emptyLinear; 
	
	private CalendarCard mCalendarCard;
	/**
	 * Set only by setItemsListeners; the cell click handler calls it without a null check, so a
	 * cell tap needs that method to have run first.
	 */
	private DialogRemindsItemListener mDialogRemindsItemListener =null;
	public DialogReminds(Context context) {
		super(context);
	}
	
	public DialogReminds(Context context, String title) {
		super(context);
	}
	public DialogReminds(Context context, boolean flag,
			DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);
	}
	
	public DialogReminds(Context context, int theme) {
		super(context, theme);
	}
	
	public DialogReminds(Context context, int theme, Date date) {
		super(context, theme);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_reminds);
		initView();
	}

	
	@SuppressLint("NewApi")
	public void initView() {
		emptyLinear = (LinearLayout) findViewById(R.id.dialog_reminds_empty_linear);
		timelineHeader = (LinearLayout) findViewById(R.id.dialog_timeline_header);
		mCalendarCard = (CalendarCard) findViewById(R.id.calendarCard1);
    	// The dialog is dismissed before the callback fires, so the caller receives the date while
    	// the dialog is already closing.
    	mCalendarCard.setOnCellItemClick(new OnCellItemClick() {
			@Override
			public void onCellClick(View v, CardGridItem item) {	
				dismiss();
				// The pattern yyyy-MM-dd gives a four-digit year and a zero-padded month and day
				// joined by dashes; a new formatter with the default locale is built on each tap.
				mDialogRemindsItemListener.onItemClick(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(item.getDate().getTime()));
			}
		});
		emptyLinear.setOnClickListener(this);
		timelineHeader.setOnClickListener(this);
	}
	
	
	public void setItemsListeners(DialogRemindsItemListener dialogRemindsItemListener){
		// show() comes first because on the first call it runs onCreate and initView, so the
		// calendar and its click handler exist before the listener is stored.
		show();
		mDialogRemindsItemListener=dialogRemindsItemListener;
	}
	
	
	
	/**
	 * 回调
	 */
    public interface DialogRemindsItemListener{
    	   //点击事件的回调接口
		public void onItemClick(String value);
	  }
	
	@Override
	public void onClick(View v) {
		// Both the header and the empty area around the calendar close the dialog without calling
		// the listener.
		switch (v.getId()) {
		case R.id.dialog_timeline_header:
			dismiss();
			break;
		case R.id.dialog_reminds_empty_linear:
			dismiss();
			break;
		default:
			break;
		}
	}

}
