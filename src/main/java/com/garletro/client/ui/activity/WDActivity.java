/*
 * Shows the images of one work in a swipeable pager with a row of page dots. onCreate sets the
 * layout, findViews reads the screen size and builds the image options, and initListener
 * configures the title bar, reads the work id from the "index" extra and calls queryFromServer. A
 * successful POST passes the "works" JSON to completeTask, which stores the nickname, store name,
 * summary and comma-separated imagePaths. initText splits those paths into bgUrl, and initValue
 * inflates one page per URL, starts each image load and attaches the adapter and page listener.
 * The position field tracks which dot is highlighted.
 */
package com.garletro.client.ui.activity;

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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WDActivity extends SwipeBackActivity {
	private static final String TAG = "WDActivity";
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	private LayoutInflater inflater;

	private String storeName;
	private String summary;
	private String imagePaths;
	private String nickName;
	private String id;

	/**
	 * Index of the highlighted dot; starts at 0 and moves by one step per onPageSelected.
	 */
	private int position = 0;

	private AsyncHttpClient client;

	private ViewPager myPager;
	private MyPagerAdapter pagerAdapter;
	/**
	 * Stays null until initText splits imagePaths; loadImageDot and instantiateItem index it, so
	 * they only run after that.
	 */
	private String[] bgUrl = null;
	private List<View> mListViews;
	private TitleBar mTitleBar;

	private int width, height;
	private View layout, personView;

	private DisplayImageOptions options;

	private void findViews() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen width and height in pixels. They are compared with bitmap pixel
		// sizes when choosing the scale type.
		width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;// 屏幕宽度（px）
		height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;// 屏幕高度（px）

		myPager = (ViewPager) findViewById(R.id.vPager);

		// One placeholder drawable is shown while loading, for an empty URI and on failure;
		// results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_img_forpic_normal)
				.showImageForEmptyUri(R.drawable.common_img_forpic_normal)
				.showImageOnFail(R.drawable.common_img_forpic_normal).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

	}

	private void initListener() {
		mTitleBar = getTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle(R.string.photo_detail);
		mTitleBar.setTitleBackGround();
		// Must be read before queryFromServer, which sends it as worksId.
		id = getIntent().getStringExtra("index");
		queryFromServer();
	}

	private void initValue() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// One page per URL, so "a,b,c" yields three pages.
		int length = bgUrl.length;
		for (int i = 0; i < length; i++) {
			// The field is overwritten each pass; the listener captures the final locals, so each
			// one updates its own page.
			layout = inflater.inflate(R.layout.welcome_image_item, null);
			final ImageView iv = (ImageView) layout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.loading);

			TextView tv = (TextView) layout.findViewById(R.id.work_text_nikename);
			TextView tw_org = (TextView) layout.findViewById(R.id.work_text_orgname);
			if (!Utils.isEmpty(nickName)) {
				tv.setText(nickName);
			}
			if (!Utils.isEmpty(storeName)) {
				tw_org.setText("[" + storeName + "]");
			}

			final LinearLayout mbottom_view = (LinearLayout) layout.findViewById(R.id.photo_detail_linear);

			// The same suffix is appended in instantiateItem, so both calls request the same URI.
			String url = bgUrl[i] + "@75q";
			ImageLoader.getInstance().displayImage(url, iv, options, new AnimateFirstDisplayListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					spinner.setVisibility(View.GONE);

					if (loadedImage != null) {
						ImageView imageView = (ImageView) view;
						Log.i(TAG, "iamgeSize==" + loadedImage.getWidth() + "==="
								+ loadedImage.getHeight());
						// On a 1080x1920 screen an 800x600 bitmap is smaller both ways and gets
						// CENTER_CROP; a 1200x900 bitmap is not narrower than the screen and gets
						// FIT_CENTER.
						if (loadedImage.getWidth() < width && loadedImage.getHeight() < height) {
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						} else {
							imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						}
						// super.onLoadingComplete has already run this check and fade against the
						// list inherited from AnimateFirstDisplayListener, which is the list this
						// name resolves to here, so a first load fades only once.
						boolean firstDisplay = !displayedImages.contains(imageUri);
						if (firstDisplay) {
							FadeInBitmapDisplayer.animate(imageView, 500);
							displayedImages.add(imageUri);
						}
					}
					// The caption bar is shown only after a completed load; onLoadingFailed leaves
					// it as the layout set it.
					mbottom_view.setVisibility(View.VISIBLE);

				}
			});

			// Created lazily; another call to initValue would append more pages to the same list.
			if (mListViews == null)
				mListViews = new ArrayList<View>();
			mListViews.add(layout);
		}

		pagerAdapter = new MyPagerAdapter(mListViews);

		// Highlights the first dot before the adapter is attached.
		loadImageDot(0);
		myPager.setAdapter(pagerAdapter);
		myPager.setOnPageChangeListener(new myPageChangeListener());

	}

	/**
	 * 加载页码点
	 */
	public void loadImageDot(int position) {
		// One dot per URL; only the dot at index position uses the pressed drawable.
		int dotNum = bgUrl.length;

		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.image_dot);
		// Old dots are removed first so each call replaces the row instead of adding to it.
		dotLayout.removeAllViews();
		ImageView dotImageView[] = new ImageView[dotNum];
		for (int i = 0; i < dotNum; i++) {
			dotImageView[i] = new ImageView(this);

			if (i == position) {
				dotImageView[i].setImageResource(R.drawable.pic_img_dot1_down); // 当前的页面
			} else {
				dotImageView[i].setImageResource(R.drawable.pic_img_dot1_normal);
			}

			dotImageView[i].setPadding(5, 0, 5, 0);
			dotImageView[i].setLayoutParams(new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			dotLayout.addView(dotImageView[i]);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_work_detail);
		findViews();
		initListener();
	}

	/**
	 * 网络请求数据
	 */
	private void queryFromServer() {

		// 网络连接
		if (!NetworkUtils.isNetwork(this)) {
			// No request is sent and no pages are built.
			ToastUtils.show_net_prompt(WDActivity.this, getString(R.string.no_connection));
			return;
		}

		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("userId", UserUtil.getUserId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));

		params.put("worksId", id);

		client = new AsyncHttpClient();
		client.setTimeout(10000);
		client.post(WDActivity.this, ClientApi.worksDetail, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {

				ProgressDialogUtil.showCustomProgressDialog(WDActivity.this);
			}

			@Override
			public void onFinish() {
				// 销毁动画
				ProgressDialogUtil.dismiss();
				Log.i("hck", "onFinish");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("hck", " onFailure" + error.toString());

				// 销毁动画
				ProgressDialogUtil.dismiss();
				ToastUtils.showMessage(WDActivity.this, "暂无数据！", Toast.LENGTH_LONG);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.i("hck", "onSuccess ");
				try {
					Log.i("", new String(responseBody));
					JSONObject json = new JSONObject(new String(responseBody));

					if (json != null) {
						// getBoolean throws JSONException when "state" is missing; the catch below
						// only logs it.
						boolean state = json.getBoolean("state");
						if (state) {
							String str = json.getString("works");
							if (str != null) {
								completeTask(str);
							}
						}
					} else {
						ToastUtils.showMessage(WDActivity.this, "暂无数据！", Toast.LENGTH_LONG);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.cancelRequests(this, true);
			// The dialog is dismissed only when a request was created.
			ProgressDialogUtil.dismiss();
		}

	}

	/**
	 * 处理结果
	 */
	private void completeTask(String results) {

		if (results != null) {

			JSONObject json;
			try {
				json = new JSONObject(results);

				if (json != null) {
					// getString throws if any of these keys is missing, and then initText never
					// runs and no pages appear.
					nickName = json.getString("nickName");
					storeName = json.getString("storeName");
					summary = json.getString("summary");
					imagePaths = json.getString("imagePaths");
					initText();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initText() {
		if (!Utils.isEmpty(imagePaths)) {
			// "a.jpg,b.jpg" becomes two URLs; an empty imagePaths leaves bgUrl null, so initValue
			// is skipped.
			bgUrl = imagePaths.split(",");
		}
		Log.i(TAG, "bgUrl====" + bgUrl);
		if (bgUrl != null && bgUrl.length > 0) {
			initValue();
		}
	}

	/**
	 * Divides by screen density and rounds to the nearest integer: at density 2.0, 45 px gives
	 * 22.5 + 0.5 = 23.
	 */
	public static final int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Fades a bitmap in over 500 ms the first time its URI completes, tracking URIs in a static
	 * list shared by every listener instance.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

	class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// With a single page nothing is removed; otherwise the page's image is cleared and
			// instantiateItem reloads it when the page returns.
			if (getCount() > 1) {
				View view = mListViews.get(position);
				((ImageView) view.findViewById(R.id.image)).setImageResource(0);
				((ViewPager) container).removeView(mListViews.get(position));// 删除页卡
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the data set changes.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView iv = (ImageView) mListViews.get(position).findViewById(R.id.image);
			// Only pages whose image was cleared by destroyItem are reloaded; fresh pages already
			// got a load from initValue.
			if (iv.getDrawable() == null) {
				ImageLoader.getInstance().displayImage(bgUrl[position] + "@75q", iv, options);
			}
			((ViewPager) container).addView(mListViews.get(position));
			return mListViews.get(position);// 添加页卡
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key because instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Replaces the list without calling notifyDataSetChanged.
		 */
		public void setData(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	class myPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int selected) {
			Log.i(TAG, selected + "----" + position);
			// position moves one step toward the selected page instead of jumping: with position 0
			// and selected 2, it becomes 1 and dot 1 is highlighted.
			if (selected >= 0 && selected <= (mListViews.size() - 1) && position != selected) {
				if (position < selected) {
					position = position + 1;
				} else if (position > selected) {
					position = position - 1;
				}
				loadImageDot(position);
			}

		}

	}

}
