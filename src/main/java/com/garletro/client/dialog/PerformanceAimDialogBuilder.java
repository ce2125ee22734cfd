/*
 * getInstance keeps one dialog in a static field and builds a new one only when it is given a
 * Context unlike the last one. The constructor inflates the layout and wires the views at once, so
 * withMessageNew, withEffect and the button setters can run before show(). onCreate stretches the
 * window over the whole screen. Each show plays the chosen effect on the inner panel.
 */
package com.garletro.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.dialog.effects.Effectstype;

/**
 * Full-screen prompt that lists the performance targets still to be set. The first button closes
 * it, the second leads to the target screen (both set by the caller); one dialog per Context.
 */
public class PerformanceAimDialogBuilder extends Dialog {

	/**
	 * Replaced only when getInstance gets a Context not equal to tmpContext, so callers on the
	 * same Context share one dialog and its message and listeners.
	 */
	private static PerformanceAimDialogBuilder instance;
	/**
	 * Set after every getInstance call. It is read only when instance is non-null, so its null
	 * start is never compared.
	 */
	private static Context tmpContext;

	/**
	 * Null until withEffect sets it. onShow then stores Slidetop here, so later shows keep
	 * Slidetop unless withEffect is called again.
	 */
	private Effectstype type = null;

	private RelativeLayout mRelativeLayoutView;
	private LinearLayout mLinearLayoutView;
	private TextView mMessage;
	private Button mButton1;
	private Button mButton2;

	private PerformanceAimDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both sizes fill the screen, so mRelativeLayoutView covers it and catches taps beside the
		// panel.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}

	public static PerformanceAimDialogBuilder getInstance(Context context) {
		if (null == instance || !tmpContext.equals(context)) {
			synchronized (PerformanceAimDialogBuilder.class) {
				// Tested again inside the lock, so two threads that both passed the first test do
				// not each build a dialog.
				if (null == instance || !tmpContext.equals(context)) {
					instance = new PerformanceAimDialogBuilder(context, R.style.dialog_untran);
				}
			}
		}
		tmpContext = context;
		return instance;
	}

	private void init(Context context) {
		View dialogView = View.inflate(context, R.layout.performance_aim_dialog, null);
		mRelativeLayoutView = (RelativeLayout) dialogView.findViewById(R.id.main);
		mLinearLayoutView = (LinearLayout) dialogView.findViewById(R.id.parentPanel);
		mMessage = (TextView) dialogView.findViewById(R.id.aim_message);
		mButton1 = (Button) dialogView.findViewById(R.id.button1);
		mButton2 = (Button) dialogView.findViewById(R.id.button2);
		setContentView(dialogView);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Without withEffect the panel slides in from the top.
				if (type == null) {
					type = Effectstype.Slidetop;
				}
				// getAnimator builds a new effect object, so every show starts its own animation
				// on the panel.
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

	/** 设置提示内容（可多行） */
	public PerformanceAimDialogBuilder withMessageNew(CharSequence msg) {
		mMessage.setText(msg);
		return this;
	}

	/**
	 * Only read in onShow, so it takes effect from the next show on.
	 */
	public PerformanceAimDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public PerformanceAimDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public PerformanceAimDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}
}
