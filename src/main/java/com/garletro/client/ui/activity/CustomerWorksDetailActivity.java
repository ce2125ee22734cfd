/*
 * Shows a swipeable full-screen gallery of customer photos passed in through the launching Intent.
 * onCreate runs findViews, initListener and initValue in that order. The first binds views and
 * builds the image options and an empty worksList, the second fills worksList from the Intent and
 * moves the back button, and the third inflates one page per photo and hands the pages to
 * MyPagerAdapter. Images load through the shared ImageLoader, with a spinner on each page and a
 * fade-in the first time a URI is shown. Leaving the screen clears the loader's memory and disk
 * caches.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.garletro.client.R;
import com.garletro.client.domain.CustomerPhoto;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CustomerWorksDetailActivity extends SwipeBackActivity {

	private TitleBar mTitleBar;
	private ViewPager myPager;
	private List<View> mListViews;
	private LayoutInflater inflater;
	private AsyncHttpClient client;
	private ArrayList<CustomerPhoto> worksList;
	private View layout;
	private int index;
	private int width, height;
	private ImageView mImageView;
	private String mStr;
	private View personView;
	private ImageView deleteImageView;
	private String nStr;
	private String oStr;
	private String pStr;
	private int position = 0;
	private DisplayImageOptions options;
	private RelativeLayout backImageRela;
	private RelativeLayout deleteImageRela;
	private MyPagerAdapter pagerAdapter;
	private String[] bgUrl = null;
	private String id;
	private static final String TAG = "CustomerWorksDetailActivity";
	
	
	/**
	 * Only iv_line is matched here, so tapping it closes the screen; other views registered with
	 * this listener fall to default and do nothing.
	 */
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.iv_line:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	private void findViews() {
		DisplayMetrics DM = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(DM);
		// width and height hold the screen size converted to dp, not pixels.
		width = Utils
				.px2dip(getApplicationContext(), getApplicationContext()
						.getResources().getDisplayMetrics().widthPixels);
		height = Utils
				.px2dip(getApplicationContext(), getApplicationContext()
						.getResources().getDisplayMetrics().heightPixels);
		getSupportActionBar().hide();
		myPager = (ViewPager) findViewById(R.id.vPager);
		mImageView = (ImageView) findViewById(R.id.iv_line);
		deleteImageView = (ImageView) findViewById(R.id.remove_image);
		backImageRela=(RelativeLayout) findViewById(R.id.works_detail_image_back);
		deleteImageRela=(RelativeLayout) findViewById(R.id.works_detail_image_delete);
		// One options object serves both the first loads in initValue and the reloads in
		// instantiateItem. Every state shows the same placeholder, and RGB_565 uses two bytes per
		// pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.common_img_forpic_normal)
				.showImageForEmptyUri(R.drawable.common_img_forpic_normal)
				.showImageOnFail(R.drawable.common_img_forpic_normal)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		// Created here so that initListener can append the Intent's photos to it.
		worksList=new ArrayList<CustomerPhoto>();
		mImageView.setOnClickListener(onClickListener);
		deleteImageView.setOnClickListener(onClickListener);
	}

	
	
	/**
	 * removeRule needs API 17, which the lint suppression covers.
	 */
	@SuppressLint("NewApi")
	private void initListener() {
		
		mTitleBar = getTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle(R.string.photo_detail);
		mTitleBar.setTitleBackGround();
		
		// paramIndex selects the first page shown; if it is absent it is -1, which ViewPager
		// clamps to page 0. The worksList extra must be present, since addAll of null throws
		// NullPointerException.
		id = getIntent().getStringExtra("index");
		index = getIntent().getIntExtra("paramIndex", -1);
		worksList.addAll((ArrayList<CustomerPhoto>) getIntent().getSerializableExtra("worksList"));
		Log.i(TAG, "--index-"+index+"--worksList---"+worksList);
		
	
		// The delete control is hidden, and the back button is moved from the left edge of its
		// parent to the right edge.
		deleteImageRela.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) backImageRela.getLayoutParams();
		params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		backImageRela.setLayoutParams(params);
	}
	
	
	/**
	 * 初始化数据
	 */
	private void initValue() {
		
		
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Pages are built eagerly, one view per photo at the same index as in worksList, and the
		// adapter and onPageSelected rely on that pairing. An empty worksList builds no pages and
		// the pager gets an empty adapter.
		if (mListViews == null) {
			mListViews = new ArrayList<View>();
		}
		
		if (worksList != null && worksList.size() > 0) {
			int count = worksList.size();
			for (int i = 0; i < count; i++) {
				CustomerPhoto customerPhoto = worksList.get(i);
				layout = inflater.inflate(R.layout.welcome_image_item, null);
				ImageView image = (ImageView) layout.findViewById(R.id.image);
				final ProgressBar spinner = (ProgressBar) layout
						.findViewById(R.id.loading);
				TextView nickNameView=(TextView) layout.findViewById(R.id.work_text_nikename);
				TextView orgNameView=(TextView) layout.findViewById(R.id.work_text_orgname);
				final LinearLayout mLinearLayout = (LinearLayout) layout
						.findViewById(R.id.photo_detail_linear);
				String imageUrl = customerPhoto.getPhotoPath();
				ImageLoader.getInstance().displayImage(
						imageUrl,
						image,
						options,
						new AnimateFirstDisplayListener() {
							// The spinner shows when loading starts. The caption block
							// photo_detail_linear stays hidden until a load completes, so a failed
							// load leaves only the placeholder.
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								super.onLoadingStarted(imageUri, view);
								spinner.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								spinner.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								spinner.setVisibility(View.GONE);
								if (loadedImage != null) {
									ImageView imageView = (ImageView) view;
									// Example: a 720x1280 bitmap on a 1080x1920 screen is smaller
									// both ways and gets CENTER_CROP to fill the view; a 2000x1500
									// bitmap exceeds the width and gets FIT_CENTER so it stays
									// whole.
									if (loadedImage.getWidth() < view.getResources().getDisplayMetrics().widthPixels
											&& loadedImage.getHeight() < view.getResources().getDisplayMetrics().heightPixels)
										imageView
												.setScaleType(ImageView.ScaleType.CENTER_CROP);
									else
										imageView
												.setScaleType(ImageView.ScaleType.FIT_CENTER);
									// Inside this subclass displayedImages resolves to the
									// listener's own static list, which the super call above has
									// already updated, so this fade does not run a second time for
									// the same URI.
									boolean firstDisplay = !displayedImages
											.contains(imageUri);
									if (firstDisplay) {
										FadeInBitmapDisplayer.animate(
												imageView, 500);
										displayedImages.add(imageUri);
									}
								}
								mLinearLayout.setVisibility(View.VISIBLE);
							}
						});
				mListViews.add(layout);
			}
		}
		pagerAdapter=new MyPagerAdapter(mListViews);
		myPager.setAdapter(pagerAdapter);
		myPager.setOnPageChangeListener(new myPageChangeListener());

		// Passing true animates the scroll to the starting page.
		myPager.setCurrentItem(index, true);
	}

	/**
	 * Works over the pre-built views. Each page object is the view itself, which is why
	 * isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
	
		/**
		 * 载入当前位置的页面
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			// destroyItem clears the image, so a null drawable means the page was removed earlier;
			// its photo is reloaded through the caching loader before the view is reattached.
			ImageView imageView = (ImageView) mListViews.get(position)
					.findViewById(R.id.image);
			if (imageView.getDrawable() == null) {
				ImageLoader.getInstance().displayImage(
						worksList.get(position).getPhotoPath(), imageView, options);
			}
			((ViewPager) view).addView(mListViews.get(position));
			return mListViews.get(position);
		}

		/**
		 * 移除一个图片
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// Clearing the image frees bitmap memory for off-screen pages. With a single page
			// nothing is cleared or removed.
			if(getCount()>1){
				ImageView imageView = (ImageView) mListViews.get(arg1)
						.findViewById(R.id.image);
				imageView.setImageResource(0);
				((ViewPager) arg0).removeView(mListViews.get(arg1));
			}
		}

		@Override
		public void finishUpdate(View view) {
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View view) {
		}

		public void setData(List<View> list) {
			this.mListViews = list;
		}

		/**
		 * Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, for
		 * example after setData.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

	/**
	 * 页卡切换监听
	 */
	class myPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			Log.i(TAG, position + "----" + CustomerWorksDetailActivity.this.position);
			// Example: with three photos, selecting index 2 shows the last-page toast and index 0
			// the first-page toast; with one photo both toasts fire on index 0.
			if ((position + 1) == worksList.size()) {
				ToastUtils.showMessage(CustomerWorksDetailActivity.this,
						"已到最后一页", Toast.LENGTH_SHORT);
			}
			if (position == 0) {
				ToastUtils.showMessage(CustomerWorksDetailActivity.this,
						"已到第一页！", Toast.LENGTH_SHORT);
			}
		}
	}


	/**
	 * The order matters: findViews creates worksList and finds the layouts that initListener uses,
	 * and initValue needs the filled list and the pager.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.works_detail);
		findViews();
		initListener();
		initValue();
	}

	
	
	public void onDestroy() {
		super.onDestroy();
		// When a client exists, the requests tagged with this context are cancelled. Clearing the
		// singleton loader's caches affects every screen that uses it, and those screens then
		// download their images again.
		if (client != null) {
			client.cancelRequests(this, true);
		}
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
	
	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	/**
	 * The static list is shared by all listener instances for the life of the process, so a URI
	 * fades in only on its first display, even across activity instances. Entries are never
	 * removed.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	
	}
