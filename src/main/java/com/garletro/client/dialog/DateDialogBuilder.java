package com.garletro.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.garletro.client.R;
import com.garletro.client.dialog.effects.Effectstype;

import java.util.Calendar;
import java.util.Locale;

/**
 * Month picker for the performance targets: a year and a month wheel whose choice is kept in the
 * public paramDate as yyyy-MM (the current month at first). The first button cancels, the second
 * confirms; both are handled by the caller. One dialog per Context.
 */
public class DateDialogBuilder extends Dialog {

	/** Years offered before and after the current one. */
	private static final int YEAR_SPAN = 5;

	private static DateDialogBuilder instance;
	private static Context tmpContext;

	public String paramDate;

	private Effectstype type = null;

	private RelativeLayout mRelativeLayoutView;
	private LinearLayout mLinearLayoutView;
	private NumberPicker mYearPicker;
	private NumberPicker mMonthPicker;
	private Button mButton1;
	private Button mButton2;

	private DateDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}

	public static DateDialogBuilder getInstance(Context context) {
		// The same Context gets the old dialog back, with the month picked last.
		if (null == instance || !tmpContext.equals(context)) {
			synchronized (DateDialogBuilder.class) {
				if (null == instance || !tmpContext.equals(context)) {
					instance = new DateDialogBuilder(context, R.style.dialog_untran);
				}
			}
		}
		tmpContext = context;
		return instance;
	}

	private void init(Context context) {
		View dialogView = View.inflate(context, R.layout.date_dialog, null);
		mRelativeLayoutView = (RelativeLayout) dialogView.findViewById(R.id.main);
		mLinearLayoutView = (LinearLayout) dialogView.findViewById(R.id.parentPanel);
		mYearPicker = (NumberPicker) dialogView.findViewById(R.id.date_year_picker);
		mMonthPicker = (NumberPicker) dialogView.findViewById(R.id.date_month_picker);
		mButton1 = (Button) dialogView.findViewById(R.id.button1);
		mButton2 = (Button) dialogView.findViewById(R.id.button2);
		setContentView(dialogView);

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		mYearPicker.setMinValue(year - YEAR_SPAN);
		mYearPicker.setMaxValue(year + YEAR_SPAN);
		mYearPicker.setValue(year);
		mYearPicker.setWrapSelectorWheel(false);
		mMonthPicker.setMinValue(1);
		mMonthPicker.setMaxValue(12);
		// Calendar.MONTH is zero based.
		mMonthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
		// The wheels are turned only, not typed into.
		mYearPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mMonthPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateParamDate();
			}
		};
		mYearPicker.setOnValueChangedListener(changeListener);
		mMonthPicker.setOnValueChangedListener(changeListener);
		updateParamDate();

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (type == null) {
					type = Effectstype.SlideBottom;
				}
				type.getAnimator().start(mLinearLayoutView);
			}
		});
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** paramDate follows the wheels, e.g. 2016 and 3 give 2016-03. */
	private void updateParamDate() {
		paramDate = String.format(Locale.US, "%d-%02d", mYearPicker.getValue(), mMonthPicker.getValue());
	}

	public DateDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	/** 取消按钮的点击事件 */
	public DateDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	/** 确定按钮的点击事件 */
	public DateDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}
}
