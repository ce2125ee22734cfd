/*
 * Adds swipe-to-close behaviour to an activity by creating a SwipeBackActivityHelper in onCreate
 * and forwarding lifecycle calls and view lookups to it. The title bar gets a back icon, and its
 * left button finishes the activity.
 */
package com.garletro.client.ui;

import android.os.Bundle;
import android.view.View;

import com.garletro.client.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class SwipeBackActivity extends WMEFragmentActivity implements SwipeBackActivityBase {

	private SwipeBackActivityHelper mHelper;

	/**
	 * Views not found in the activity's own hierarchy are looked up through the helper; mHelper is
	 * only set in onCreate, after super.onCreate has returned.
	 */
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v == null) {
			return mHelper.findViewById(id);
		}
		return v;
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mHelper.getSwipeBackLayout();
	}

	/**
	 * Runs inside WMEFragmentActivity.onCreate, so mHelper is still unset at this point.
	 */
	@Override
	protected void initTitleBar() {
 
		mTitleBar.setLeftBtnIcon(R.drawable.selector_common_btn_back); 
		
		mTitleBar.setMLineStatus(View.VISIBLE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setRightBtnState(0);

		mTitleBar.setTopTitle("");
		 
		
		mTitleBar.setTopLeftClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {  
		    	SwipeBackActivity.this.finish();
			}
		 });
		
		mTitleBar.setTopRightClickListener( new View.OnClickListener() { 
			@Override  
			public void onClick(View v) {  
				   
			}
		}); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new SwipeBackActivityHelper(this);
		mHelper.onActivityCreate();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate();
	}

	/**
	 * Both swipe methods act on the layout that the helper owns.
	 */
	@Override
	public void scrollToFinishActivity() {
		getSwipeBackLayout().scrollToFinishActivity();
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}
 
}
