/*
 * Shows a full-screen dialog with a text box and two buttons, and raises the keyboard with it. The
 * panel slides in from the top on each show, and a tap on the background dismisses it. getInstance
 * reuses one static dialog while the Context stays the same. Callers set the two button listeners,
 * show the dialog and then read commentText in the submit listener.
 */
package com.garletro.client.dialog;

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
import com.garletro.client.dialog.effects.Effectstype;

/**
 * Text box for writing or editing a reply to a customer comment: the caller fills and reads the
 * public commentText; the first button submits, the second cancels. One dialog per Context.
 */
public class CommentAddDialogBuilder extends Dialog {

	private static CommentAddDialogBuilder instance;
	private static Context tmpContext;

	/**
	 * Kept across shows of a reused dialog, so the caller sets or clears its text before each
	 * show.
	 */
	public EditText commentText;

	private RelativeLayout mRelativeLayoutView;
	private LinearLayout mLinearLayoutView;
	private Button mButton1;
	private Button mButton2;

	private CommentAddDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen window, so background taps reach the dismissing layout.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		// The keyboard comes up with the dialog, since the caller focuses commentText after show.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public static CommentAddDialogBuilder getInstance(Context context) {
		// A different Context builds a new dialog with an empty text box; the same one gets the
		// old text back.
		if (null == instance || !tmpContext.equals(context)) {
			synchronized (CommentAddDialogBuilder.class) {
				if (null == instance || !tmpContext.equals(context)) {
					instance = new CommentAddDialogBuilder(context, R.style.dialog_untran);
				}
			}
		}
		tmpContext = context;
		return instance;
	}

	private void init(Context context) {
		View dialogView = View.inflate(context, R.layout.comment_add_dialog, null);
		mRelativeLayoutView = (RelativeLayout) dialogView.findViewById(R.id.main);
		mLinearLayoutView = (LinearLayout) dialogView.findViewById(R.id.parentPanel);
		// Box the caller reads on submit.
		commentText = (EditText) dialogView.findViewById(R.id.comment_add_edit);
		mButton1 = (Button) dialogView.findViewById(R.id.button1);
		mButton2 = (Button) dialogView.findViewById(R.id.button2);
		setContentView(dialogView);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Effectstype.Slidetop.getAnimator().start(mLinearLayoutView);
			}
		});
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing this way leaves the typed text in place and calls neither button
				// listener.
				dismiss();
			}
		});
	}

	/** 提交按钮的点击事件 */
	public CommentAddDialogBuilder setButton1Click(View.OnClickListener click) {
		// Neither button closes the dialog by itself; each listener has to dismiss.
		mButton1.setOnClickListener(click);
		return this;
	}

	/** 取消按钮的点击事件 */
	public CommentAddDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}
}
