/*
 * Shows a full-screen menu whose panel slides up from the bottom with edit, delete and cancel
 * buttons. A tap on the background dismisses it. getInstance reuses one static dialog while the
 * Context is unchanged. Callers attach the three listeners, which replace earlier ones, and then
 * show the dialog.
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

import com.garletro.client.R;
import com.garletro.client.dialog.effects.Effectstype;

/**
 * Bottom menu for one reply of a comment: edit, delete and cancel, each handled by the caller.
 * One dialog per Context.
 */
public class CommentEditDialogBuilder extends Dialog {

	private static CommentEditDialogBuilder instance;
	private static Context tmpContext;

	private RelativeLayout mRelativeLayoutView;
	private LinearLayout mLinearLayoutView;
	private Button mEditButton;
	private Button mDeleteButton;
	private Button mCancelButton;

	private CommentEditDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Full-screen window, so a tap above the menu lands on the dismissing background.
		getWindow().setAttributes(lp);
	}

	public static CommentEditDialogBuilder getInstance(Context context) {
		// A new Context builds a new dialog; the listeners set on the old one don't carry over.
		if (null == instance || !tmpContext.equals(context)) {
			synchronized (CommentEditDialogBuilder.class) {
				if (null == instance || !tmpContext.equals(context)) {
					instance = new CommentEditDialogBuilder(context, R.style.dialog_untran);
				}
			}
		}
		tmpContext = context;
		return instance;
	}

	private void init(Context context) {
		View dialogView = View.inflate(context, R.layout.comment_edit_dialog, null);
		mRelativeLayoutView = (RelativeLayout) dialogView.findViewById(R.id.main);
		mLinearLayoutView = (LinearLayout) dialogView.findViewById(R.id.parentPanel);
		mEditButton = (Button) dialogView.findViewById(R.id.comment_edit_btn);
		mDeleteButton = (Button) dialogView.findViewById(R.id.comment_delete_btn);
		mCancelButton = (Button) dialogView.findViewById(R.id.comment_cancel_btn);
		setContentView(dialogView);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Slides from the bottom, where the menu sits, unlike the top-sliding dialogs.
				Effectstype.SlideBottom.getAnimator().start(mLinearLayoutView);
			}
		});
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without calling any of the three button listeners.
				dismiss();
			}
		});
	}

	public CommentEditDialogBuilder setEditClick(View.OnClickListener click) {
		// None of the buttons dismisses on its own; the caller's listener decides.
		mEditButton.setOnClickListener(click);
		return this;
	}

	public CommentEditDialogBuilder setDeleteClick(View.OnClickListener click) {
		mDeleteButton.setOnClickListener(click);
		return this;
	}

	public CommentEditDialogBuilder setCancelClick(View.OnClickListener click) {
		mCancelButton.setOnClickListener(click);
		return this;
	}
}
