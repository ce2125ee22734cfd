/*
 * Base activity that puts a custom TitleBar into the Sherlock action bar and locks the screen to
 * portrait. onCreate builds the action bar first and then the title bar, so subclass overrides of
 * initTitleBar can use mTitleBar.
 */
package com.garletro.client.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.garletro.client.R;
import com.garletro.client.ui.view.TitleBar;

public class WMEFragmentActivity extends SherlockFragmentActivity {
	
	protected TitleBar mTitleBar;
	protected ActionBar mActionBar;

	/**
	 * 控制finish时的界面效果
	 */
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so these animations replace the default close transition.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

    /**
     * Null until onCreate has run initActionBar.
     */
    public TitleBar getTitleBar() {
         return mTitleBar;
     }

    protected void initActionBar(){
    	mActionBar = getSupportActionBar();
    	mTitleBar = new TitleBar(this);
		
		mActionBar.setCustomView(mTitleBar);
		mActionBar.setDisplayShowTitleEnabled(false);
		// setDisplayOptions with a single flag replaces all options, so only the custom view is
		// shown.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
    
    protected void initTitleBar() {
 
		mTitleBar.setLeftBtnIcon(R.drawable.selector_common_btn_back); 
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_more);

		mTitleBar.setTopTitle("");
		 
		
		mTitleBar.setTopLeftClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {  
			}
		 });
		
		mTitleBar.setTopRightClickListener( new View.OnClickListener() { 
			@Override  
			public void onClick(View v) {  
				   
			}
		}); 
	}
    
	/**
	 * 界面布局 改变控制
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		initActionBar();
		// Subclass overrides of initTitleBar run here, before the rest of their own onCreate.
		initTitleBar();
	
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
