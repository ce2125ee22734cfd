/*
 * Shows a swipeable pager with one image page per item of the list passed in by the previous
 * screen. onCreate runs findViews, initListener and initValue in order: findViews creates the
 * empty list, initListener fills it from the intent, and initValue builds one page view per item
 * and opens the pager at the tapped position. Each image load picks a scale type by comparing the
 * bitmap with the screen size and fades the image in the first time its URI loads. MyPagerAdapter
 * attaches and detaches these prebuilt views and reloads an image whose drawable was cleared.
 * completeTask and initText parse a JSON reply and run initValue again when it lists image paths.
 */
package com.garletro.client.ui.activity;

import android.content.Intent;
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
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.garletro.client.R;
import com.garletro.client.domain.CommunityModel;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.view.TitleBar;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品详情
 */
public class WorksDetailActivity extends SwipeBackActivity {

	private static final String TAG = "WorksDetailActivity";
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	private int position = 0;
	private AsyncHttpClient client;
	private ImageView mImageView;
	private DisplayImageOptions options;
	private View personView;
	private int width;
	private int height;
	private TitleBar mTitleBar;
	private ViewPager myPager;
	private String id;
	/**
	 * Page to open first, read from "paramIndex", or -1 when the extra is absent.
	 */
	private int index;
	private ArrayList<CommunityModel> worksList;
	private LayoutInflater inflater;
	/**
	 * One inflated page per item, in list order. MyPagerAdapter holds this same list.
	 */
	private List<View> mListViews;
	private View layout;
	/**
	 * Filled only by initText and used there just to decide whether to rebuild the pages.
	 */
	private String[] bgUrl = null;
	private String nickName;
	private String storeName;
	private String summary;
	private String imagePaths;
	private MyPagerAdapter pagerAdapter;

	/**
	 * findById
	 */
	private void findViews() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width and height in pixels. onLoadingComplete compares bitmap sizes against
		// these to pick a scale type.
		width = getApplicationContext()
				.getResources().getDisplayMetrics().widthPixels;
		height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		getSupportActionBar().hide();
		myPager = (ViewPager) findViewById(R.id.vPager);
		mImageView = (ImageView) findViewById(R.id.iv_line);
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. The same placeholder shows
		// while loading, for an empty URI and on failure, and results are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.common_img_forpic_normal)
				.showImageForEmptyUri(R.drawable.common_img_forpic_normal)
				.showImageOnFail(R.drawable.common_img_forpic_normal)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		// Created here so initListener can add the intent's items to it.
		worksList = new ArrayList<CommunityModel>();
		mImageView.setOnClickListener(_OnClickListener);
	}

	private void initListener() {
		mTitleBar = getTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle(R.string.photo_detail);
		mTitleBar.setTitleBackGround();
		Intent intent = getIntent();
		id = intent.getStringExtra("index");
		index = intent.getIntExtra("paramIndex",-1);
		// The launching screen must supply "worksList". WorksActivity puts its full list there.
		worksList.addAll((ArrayList<CommunityModel>) intent.getSerializableExtra("worksList"));
		Log.i(TAG, "--index-"+index+"--worksList---"+worksList);
	}

	/**
	 * description： 初始化
	 */
	private void initValue() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// On a later call from initText the list is kept, so new pages are appended after the
		// existing ones.
		if (mListViews == null) {
			mListViews = new ArrayList<View>();
		}
		if (worksList != null && worksList.size() > 0) {
			int listSize = worksList.size();
			for (int i = 0; i < listSize; i++) {
			CommunityModel mCommunityModel=worksList.get(i);
				// Inflated without a parent. MyPagerAdapter.instantiateItem attaches it to the
				// pager.
				layout = inflater.inflate(R.layout.welcome_image_item, null);
				final ImageView image = (ImageView) layout.findViewById(R.id.image);
				final ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.loading);
				TextView nickNameView=(TextView)layout.findViewById(R.id.work_text_nikename);
				TextView orgNameView=(TextView)layout.findViewById(R.id.work_text_orgname);
				if (!Utils.isEmpty(mCommunityModel.getAuthor())) {
					nickNameView.setText(mCommunityModel.getAuthor());
				}
				if (!Utils.isEmpty(mCommunityModel.getBelongs())) {
					orgNameView.setText("["+mCommunityModel.getBelongs()+"]");
				}
				final LinearLayout mLinearLayout = (LinearLayout) layout.findViewById(R.id.photo_detail_linear);
				String imageUrl=mCommunityModel.getBgUrl();
				// The URL is kept on the view so instantiateItem can reload it after destroyItem
				// has cleared the image.
				image.setTag(R.id.image, imageUrl);
				// Loading starts right away for every page, not only the visible one.
				ImageLoader.getInstance().displayImage(imageUrl, image,options, 
						new AnimateFirstDisplayListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						spinner.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						spinner.setVisibility(View.GONE);
						
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						spinner.setVisibility(View.GONE);
						
						  if (loadedImage != null) { ImageView imageView = (ImageView) view; 
						  // Example on a 1080x1920 screen: an 800x600 bitmap is smaller on both
						  // sides, so it is cropped to fill. A 1200x900 bitmap is not narrower
						  // than the screen, so it is fitted inside.
						  if(loadedImage.getWidth()<width&&loadedImage.getHeight()<height){
							  imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);  
						  }else{
							  imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);  
						  }
						  boolean  firstDisplay = !displayedImages.contains(imageUri); 
						  if (firstDisplay) {        
						            FadeInBitmapDisplayer.animate(imageView, 500);        
						            displayedImages.add(imageUri);        
						            } }
						           
						  // Shown only after a successful load. onLoadingFailed leaves it
						  // unchanged.
						  mLinearLayout.setVisibility(View.VISIBLE);
					}
					});
				mListViews.add(layout);
			}

		}
		// A new adapter is built on each call, wrapping the same mListViews.
		pagerAdapter = new MyPagerAdapter(mListViews);
		myPager.setAdapter(pagerAdapter);
		myPager.setOnPageChangeListener(new myPageChangeListener());
		// Scrolls with animation to the tapped item's position.
		myPager.setCurrentItem(index,true);
	}

	/**
	 * 点击
	 */
	View.OnClickListener _OnClickListener = new View.OnClickListener() {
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

	/**
	 * 页面切换监听（空实现）
	 */
	class myPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews, initListener and initValue must run in this order because each relies on
		// fields set by the one before.
		setContentView(R.layout.act_work_detail);
		findViews();
		initListener();
		initValue();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.cancelRequests(this, true);
		}
		// Both caches belong to the shared ImageLoader, so this clears every image it has cached,
		// not only this screen's.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	
	class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> listview) {
			this.mListViews = listview;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// With a single page, the view is never removed or cleared. Otherwise its drawable is
			// reset so the bitmap can be released, and instantiateItem will reload it.
			if (getCount() > 1) {
				ImageView mImageView=(ImageView) mListViews.get(position).findViewById(R.id.image);
				mImageView.setImageResource(0);
				((ViewPager) container).removeView(mListViews.get(position));
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every item as changed, so the pager recreates its pages on a data change.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position));
			ImageView image = (ImageView) mListViews.get(position).findViewById(R.id.image);
			// A null drawable means destroyItem cleared this page. The reload uses no listener, so
			// the spinner and scale type are left as they were.
			if (image.getDrawable() == null) {
				ImageLoader.getInstance().displayImage((String) image.getTag(R.id.image), image, options);
			}
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its view itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		public void setData(List<View> list) {
			// Only swaps the list. It does not tell the pager the data changed.
			this.mListViews = list;
		}

	}
	/**
	 * Fades a loaded bitmap in over 500 ms the first time its URI completes. The static list
	 * carries that record across all listener instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {        
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());        
		@Override        
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
		
		{            
			if (loadedImage != null) {                
				ImageView imageView = (ImageView) view;  
				boolean  firstDisplay = !displayedImages.contains(imageUri);                
				if (firstDisplay) {        
					FadeInBitmapDisplayer.animate(imageView, 500);        
					displayedImages.add(imageUri);        
				}    
			}    
		}}
	/**
	 * description： 获取数据成功
	 * @param resultJson 字符串
	 */
	private void completeTask(String resultJson) {
		// Expects a JSON object with "nickName", "storeName", "summary" and "imagePaths". If a key
		// is missing, getString throws, the fields read so far are kept, and initText is not
		// called.
		if (resultJson != null) {
			try {
				JSONObject json = new JSONObject(resultJson);
				if (json != null) {
					nickName = json.getString("nickName");
					storeName = json.getString("storeName");
					summary=json.getString("summary");
					imagePaths=json.getString("imagePaths");
					initText();
				}
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
		}
	}
	
	
	/**
	 * description： 拆分图片地址，有地址时重新初始化页面
	 */
	private void initText() {
		// Example: "a.jpg,b.jpg" gives two entries, so initValue runs again. That rebuild uses
		// worksList, not these URLs. An empty imagePaths leaves bgUrl as it was.
		if (!Utils.isEmpty(imagePaths)) {
			bgUrl = imagePaths.split(",");
		}
		Log.i(TAG, "bgUrl===="+bgUrl);
		if(bgUrl!=null&&bgUrl.length>0){
			initValue();
		}
	}
	
}
