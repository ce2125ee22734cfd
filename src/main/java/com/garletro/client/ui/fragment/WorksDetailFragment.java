/*
 * Inflates a single image layout and builds image loader display options for it. The constructor
 * that takes a CardAddPerfActivity changes that activity's title bar as soon as the fragment is
 * constructed. After the activity is created, the two init hooks are called in turn, and both are
 * currently empty.
 */
package com.garletro.client.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.ui.activity.CardAddPerfActivity;
import com.garletro.client.ui.view.TitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Lint's check against non-default fragment constructors is suppressed; when the framework
 * recreates the fragment it uses the no-argument constructor, which skips the title bar setup.
 */
@SuppressLint("ValidFragment")
public class WorksDetailFragment extends BaseFragment {
	private static final String TAG = "CardAddStrucFragment";
	private Context mContext;
	private TitleBar mTitleBar;
	private LayoutInflater inflate;
	private DisplayImageOptions options;
	
	@SuppressLint("ValidFragment")
	public WorksDetailFragment(CardAddPerfActivity mActivity) {
		// Runs at construction time, before the fragment is attached, so it reaches the title bar
		// only through the passed activity.
		mTitleBar = mActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);

	}
	
	public WorksDetailFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		
    	// attachToRoot is false because the fragment manager adds the returned view to the
    	// container itself.
    	View view = inflater.inflate(R.layout.welcome_image_item, container, false);
    	
		// Loading, empty-URI and failed images all fall back to one placeholder drawable; images
		// are cached in memory and on disk, and EXIF orientation is honoured.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.common_img_forpic_normal) // resource or drawable
		.showImageForEmptyUri(R.drawable.common_img_forpic_normal) // resource or drawable
		.showImageOnFail(R.drawable.common_img_forpic_normal) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		return view;
	}

	public static WorksDetailFragment newInstance(
			CardAddPerfActivity mCardAddPerfActivity) {
		return new WorksDetailFragment(mCardAddPerfActivity);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViewsValue();// 初始化参数
		initViewEvents();// 初始化监听事件
	}

	private void initViewEvents() {

	}

	private void initViewsValue() {
		
	}
}
