/*
 * Shows a full-screen dialog from a layout. Its panel slides in from the top on every show, and a
 * tap on the background dismisses it. getInstance keeps one static dialog and builds a new one
 * only when the Context differs from the last call. Callers get the instance, attach listeners
 * with the chaining setters and then show it.
 */
package com.garletro.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.dialog.effects.Effectstype;

/**
 * Card balance filter of the customer list: the options all / A / B / C as public TextViews,
 * which the caller colours to mark the chosen one. One dialog per Context.
 */
public class CardAccountDialogBuilder extends Dialog {

	/**
	 * Static, so the dialog and its option colours last across screens using the same Context.
	 */
	private static CardAccountDialogBuilder instance;
	/**
	 * Context of the last getInstance call, compared on the next one.
	 */
	private static Context tmpContext;

	public TextView allTextView;
	public TextView aTextView;
	public TextView bTextView;
	public TextView cTextView;

	private RelativeLayout mRelativeLayoutView;
	private LinearLayout mLinearLayoutView;
	private TextView mTitle;

	protected CardAccountDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window filling the screen lets the background layout receive taps outside the panel.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}

	public static CardAccountDialogBuilder getInstance(Context context) {
		// The same Context gets the old dialog back, so the option coloured last stays marked.
		if (null == instance || !tmpContext.equals(context)) {
			synchronized (CardAccountDialogBuilder.class) {
				// Checked again under the lock so two callers racing past the first test build
				// only one dialog.
				if (null == instance || !tmpContext.equals(context)) {
					instance = new CardAccountDialogBuilder(context, R.style.dialog_untran);
				}
			}
		}
		// Recorded on reuse too, so the next call compares against this Context.
		tmpContext = context;
		return instance;
	}

	private void init(Context context) {
		View dialogView = View.inflate(context, R.layout.customer_condition_dialog, null);
		mRelativeLayoutView = (RelativeLayout) dialogView.findViewById(R.id.main);
		mLinearLayoutView = (LinearLayout) dialogView.findViewById(R.id.parentPanel);
		mTitle = (TextView) dialogView.findViewById(R.id.alertTitle);
		allTextView = (TextView) dialogView.findViewById(R.id.customer_condition_type_all);
		aTextView = (TextView) dialogView.findViewById(R.id.customer_condition_type_a);
		bTextView = (TextView) dialogView.findViewById(R.id.customer_condition_type_b);
		cTextView = (TextView) dialogView.findViewById(R.id.customer_condition_type_c);
		setContentView(dialogView);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Runs on each show, not just the first.
				Effectstype.Slidetop.getAnimator().start(mLinearLayoutView);
			}
		});
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that reach the background close the dialog without calling any option's
				// listener.
				dismiss();
			}
		});
	}

	public CardAccountDialogBuilder withTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	public CardAccountDialogBuilder setAllConditionClick(View.OnClickListener click) {
		// Replaces any earlier listener; an option click doesn't close the dialog itself, so the
		// listener has to.
		allTextView.setOnClickListener(click);
		return this;
	}

	public CardAccountDialogBuilder setConditionAClick(View.OnClickListener click) {
		aTextView.setOnClickListener(click);
		return this;
	}

	public CardAccountDialogBuilder setConditionBClick(View.OnClickListener click) {
		bTextView.setOnClickListener(click);
		return this;
	}

	public CardAccountDialogBuilder setConditionCClick(View.OnClickListener click) {
		cTextView.setOnClickListener(click);
		return this;
	}
}
