package com.garletro.client.dialog.effects;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garletro.client.R;

/**
 * Full-screen dialog that asks for the number of days within which a member counts as active.
 * The caller reads numberEdit in the first button's listener; one dialog is shared per Context.
 */
public class CustomDialogBuilder extends Dialog {

	private static CustomDialogBuilder instance;
	private static Context tmpContext;

	public EditText numberEdit;

	private RelativeLayout mRelativeLayoutView;
	private LinearLayout mLinearLayoutView;
	private Button mButton1;
	private Button mButton2;

	private CustomDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window fills the screen so a tap beside the panel reaches mRelativeLayoutView.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}

	public static CustomDialogBuilder getInstance(Context context) {
		// A new dialog only for a new Context; the same Context gets the old one back with its
		// entered number.
		if (null == instance || !tmpContext.equals(context)) {
			synchronized (CustomDialogBuilder.class) {
				if (null == instance || !tmpContext.equals(context)) {
					instance = new CustomDialogBuilder(context, R.style.dialog_untran);
				}
			}
		}
		tmpContext = context;
		return instance;
	}

	private void init(Context context) {
		View dialogView = View.inflate(context, R.layout.custom_days_dialog, null);
		mRelativeLayoutView = (RelativeLayout) dialogView.findViewById(R.id.main);
		mLinearLayoutView = (LinearLayout) dialogView.findViewById(R.id.parentPanel);
		numberEdit = (EditText) dialogView.findViewById(R.id.custom_days_edit);
		mButton1 = (Button) dialogView.findViewById(R.id.button1);
		mButton2 = (Button) dialogView.findViewById(R.id.button2);
		setContentView(dialogView);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Effectstype.Slidetop.getAnimator().start(mLinearLayoutView);
			}
		});
		// The panel is clickable, so only taps beside it land here and close the dialog.
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** 确定按钮的点击事件 */
	public CustomDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	/** 取消按钮的点击事件 */
	public CustomDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}
}
