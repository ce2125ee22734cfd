package com.garletro.client.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.garletro.client.base.BaseActivity;

/**
 * Base of the screens without a title bar (start and login), in portrait like the other screens.
 */
public class WMBaseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
