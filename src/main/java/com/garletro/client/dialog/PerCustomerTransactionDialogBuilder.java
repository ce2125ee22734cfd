package com.garletro.client.dialog;

import android.content.Context;

import com.garletro.client.R;

/**
 * Average ticket filter of the customer list: the same four options as the card balance filter,
 * in a dialog of its own. One dialog per Context.
 */
public class PerCustomerTransactionDialogBuilder extends CardAccountDialogBuilder {

	private static PerCustomerTransactionDialogBuilder instance;
	private static Context tmpContext;

	private PerCustomerTransactionDialogBuilder(Context context, int theme) {
		super(context, theme);
	}

	public static PerCustomerTransactionDialogBuilder getInstance(Context context) {
		// The same Context gets the old dialog back, so the option coloured last stays marked.
		if (null == instance || !tmpContext.equals(context)) {
			synchronized (PerCustomerTransactionDialogBuilder.class) {
				if (null == instance || !tmpContext.equals(context)) {
					instance = new PerCustomerTransactionDialogBuilder(context, R.style.dialog_untran);
				}
			}
		}
		tmpContext = context;
		return instance;
	}
}
