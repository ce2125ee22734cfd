/*
 * Shows one work's photos as a swipeable full-screen gallery, with the author, store, like count
 * and description, and lets the user add or remove the work from the featured set. onCreate finds
 * the views, reads the work id and start page from the intent, attaches an empty pager adapter,
 * then posts a detail request. The response handler fills the text views, inflates one page per
 * comma-separated image URL into the list the adapter shares, and refreshes the pager. The right
 * title button posts a toggle request and relabels itself from the reply message. Both requests
 * use the client field, which onDestroy cancels before clearing the image loader caches.
 */
package com.garletro.client.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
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

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDetailActivity extends SwipeBackActivity {
	private LayoutInflater inflater;

	private static final String TAG = "WorksDetailActivity";

	private TextView titleText;
	/** 机构名称 **/
	private TextView consumeAddress;
	private ImageView mImageView;
	private ViewPager myPager;
	/**
	 * Page views shared by reference with pagerAdapter, so pages appended here by
	 * completeTask(JSONObject) appear after notifyDataSetChanged.
	 */
	private List<View> mListViews;

	private MyPagerAdapter pagerAdapter;

	/**
	 * Static and synchronized, so the set of URIs already faded in outlives this activity and is
	 * shared by every instance.
	 */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	/** 返回按钮 **/
	private Button backBtn, markBtn;
	/** 机构名称旁的图标 **/
	private ImageView positionImageView;
	/** 作品用户昵称 **/
	private TextView customerName;
	/** 作品详情 点赞数量 **/
	private TextView loveNum;
	private Context mContext;
	private ImageView customerPortrait;
	private TextView photoIntroduce;
	/** 作品图片地址列表 **/
	private String[] worksList;
	private AsyncHttpClient client;
	private DisplayImageOptions options;
	/** 用户名\机构名\作品描述\作品图片地址 **/
	private String nickName, storeName, summary, imagePaths;
	private String id;
	private LinearLayout photoIntroduceLayout;
	private RelativeLayout headerLayout, bottomLayout;
	/** 是否展示返回按钮及下方的详细介绍 **/
	private boolean isShow;
	/** 屏幕的宽、高 **/
	private int width, height;
	private View layout;
	private int index;
	private TitleBar mTitleBar;
	private View personView;
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_photo_detail);
		mContext = this;

		findViews();
		initListener();
		initValue();

	};

	/**
	 * 所有控件
	 */
	private void findViews() {
		// 获得当前窗体的大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both sizes are stored in dip, not pixels; the scale-type check in the image listener
		// reads pixel sizes from the display metrics instead.
		width = Utils.px2dip(getApplicationContext(), getApplicationContext().getResources().getDisplayMetrics().widthPixels);
		height = Utils.px2dip(getApplicationContext(), getApplicationContext().getResources().getDisplayMetrics().heightPixels);

		getSupportActionBar().hide();
		myPager = (ViewPager) findViewById(R.id.vPager);
		mImageView = (ImageView) findViewById(R.id.iv_line);
		// One placeholder covers loading, empty URI and failure. RGB_565 uses two bytes per pixel
		// instead of four, and images are cached in memory and on disk, so swiping back to a page
		// avoids another download.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.common_img_forpic_normal).showImageForEmptyUri(R.drawable.common_img_forpic_normal)
				.showImageOnFail(R.drawable.common_img_forpic_normal).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		customerPortrait = (ImageView) findViewById(R.id.customer_portrait);
		backBtn = (Button) findViewById(R.id.photo_btn_left);
		markBtn = (Button) findViewById(R.id.photo_btn_right);
		titleText = (TextView) findViewById(R.id.photo_tv_title);
		customerName = (TextView) findViewById(R.id.work_text_nikename);
		consumeAddress = (TextView) findViewById(R.id.work_text_orgname);
		loveNum = (TextView) findViewById(R.id.work_love_num);
		photoIntroduce = (TextView) findViewById(R.id.work_text_introduce);
		positionImageView = (ImageView) findViewById(R.id.work_love_imageView);

		headerLayout = (RelativeLayout) findViewById(R.id.photo_header_layout);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		photoIntroduceLayout = (LinearLayout) findViewById(R.id.photo_introduce_layout);

	}

	private void initListener() {
		mTitleBar = getTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle(R.string.photo_detail);
		this.mTitleBar.setTitleBackGround();
		backBtn.setOnClickListener(onClickListener);
		markBtn.setOnClickListener(onClickListener);
		setLeftBtnIcon(R.drawable.selector_common_btn_back);
		// The work id comes from the string extra "index", while the start page comes from the int
		// extra "paramIndex", which defaults to -1 when absent.
		id = getIntent().getStringExtra("index");
		index = getIntent().getIntExtra("paramIndex", -1);

		// Header, bottom bar and description start visible; each image tap flips this flag.
		isShow = true;
	}

	/**
	 * The pager is given the start page while the list is still empty, then the detail request is
	 * sent; the pages are only added when the response arrives.
	 */
	private void initValue() {
		inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		if (mListViews == null)
			mListViews = new ArrayList<View>();
		pagerAdapter = new MyPagerAdapter(mListViews);
		myPager.setAdapter(pagerAdapter);
		myPager.setOnPageChangeListener(new myPageChangeListener());
		myPager.setCurrentItem(index, true);
		queryFromServer();
	}

	/**
	 * getString throws JSONException when any of the four keys is missing, and the catch only
	 * prints it, so initText runs only when all four are present.
	 */
	private void completeTask(String json) {
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				if (obj != null) {
					nickName = obj.getString("nickName");
					storeName = obj.getString("storeName");
					summary = obj.getString("summary");
					imagePaths = obj.getString("imagePaths");
					initText();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String[] bgUrl = null;

	/**
	 * 解析和网络获取到的字符串，加载到控件上
	 */
	private void initText() {

		// split on "," drops trailing empty entries, so "a.jpg,b.jpg," gives two URLs.
		if (!Utils.isEmpty(imagePaths))
			bgUrl = imagePaths.split(",");

		if (bgUrl != null && bgUrl.length > 0) {
			// Runs the full setup again: it builds a new adapter over the same page list and sends
			// another detail request.
			initValue();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (client != null) {
			// Passing true lets requests already in progress be interrupted, so their callbacks
			// don't touch views of a destroyed activity.
			client.cancelRequests(this, true);
		}
		// The loader is a singleton, so both caches are emptied for the whole app, and later
		// screens download their images again.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	private void queryFromServer() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));

			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("worksId", id);
			client = new AsyncHttpClient();
			// The reply body is parsed in onSuccess and handed to completeTask(JSONObject); an
			// unparsable body is only printed. No progress dialog is shown for this request, but
			// onFinish still dismisses one.
			client.post(mContext, ClientApi.photoDetail, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
					KLog.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					KLog.e("hck", " onFailure" + arg3.toString());
					// A connect timeout gets its own message asking the user to refresh; every
					// other failure gets a generic connection-error message.
					if (arg3 instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "链接异常，请刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					KLog.i("hck", "onSuccess ");
					try {
						KLog.i("", new String(arg2));
						JSONObject JSONObj = new JSONObject(new String(arg2));
						if (JSONObj != null) {
							completeTask(JSONObj);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void completeTask(JSONObject JSONObj) {
		// Without the key, the button keeps the visibility it has in the layout.
		if (JSONObj.has("choiceSetFlag")) {// 是否显示精选设置按钮
			boolean btnFlag = JSONObj.optBoolean("choiceSetFlag");
			if (btnFlag) {
				// 显示
				markBtn.setVisibility(View.VISIBLE);
			} else {
				// 不显示
				markBtn.setVisibility(View.GONE);
			}
		}

		JSONObject worksJson = JSONObj.optJSONObject("works");
		if (worksJson != null) {

			/** 用户名称 **/
			if (worksJson.has("nickName")) {
				if (!Utils.isEmpty(worksJson.optString("nickName"))) {
					customerName.setText(worksJson.optString("nickName"));
				}
			}
			/** 机构名称 **/
			if (worksJson.has("storeName")) {
				if (!Utils.isEmpty(worksJson.optString("storeName"))) {
					consumeAddress.setText(worksJson.optString("storeName"));
					positionImageView.setVisibility(View.VISIBLE);

				}
			}
			/** 作品点赞数量 **/
			if (worksJson.has("goodCount")) {
				if (!Utils.isEmpty(worksJson.optString("goodCount"))) {
					loveNum.setText(worksJson.optString("goodCount"));
				}
			}
			// 审核状态为2时显示取消精选，否则显示添加精选
			if (worksJson.has("auditingState")) {
				// Any auditingState other than 2, including a non-numeric value read as 0, labels
				// the button "add to featured"; 2 labels it "remove from featured".
				if (worksJson.optInt("auditingState") == 2) {
					// 取消精选按钮
					markBtn.setText("取消精选");
				} else {
					// 添加精选按钮
					markBtn.setText("添加精选");
				}
			}

			// Summary and itemText are joined with a newline only when both are non-empty; if only
			// one is present it is shown alone, and if neither is, the text is empty.
			String introduce = "";
			if (worksJson.has("summary")) {
				if (!Utils.isEmpty(worksJson.optString("summary"))) {
					introduce = worksJson.optString("summary");
				}
			}

			if (worksJson.has("itemText")) {
				if (!Utils.isEmpty(worksJson.optString("itemText"))) {
					if (introduce.length() > 0) {
						introduce += "\n";
					}
					introduce += worksJson.optString("itemText");
				}
			}
			photoIntroduce.setText(introduce);
			if (worksJson.has("imagePaths")) {

				// split never returns null and always returns at least one element, so an empty
				// imagePaths still makes one page with an empty URL, which shows the placeholder.
				worksList = worksJson.optString("imagePaths").split(",");

				if (worksList != null && worksList.length > 0) {
					int lenth = worksList.length;
					// The counter starts at "1/n", for example "1/3" for three URLs, whatever
					// start page was set earlier.
					titleText.setText("1/" + lenth);
					for (int i = 0; i < lenth; i++) {

						layout = inflater.inflate(R.layout.welcome_image_item, null);
						final ImageView itemImage = (ImageView) layout.findViewById(R.id.image);
						final ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.loading);
						// Each image shares the activity click listener, so tapping any photo
						// toggles the overlays.
						itemImage.setOnClickListener(onClickListener);
						final LinearLayout detailLayout = (LinearLayout) layout.findViewById(R.id.photo_detail_linear);
						String imageUrl = worksList[i];
						ImageLoader.getInstance().displayImage(imageUrl, itemImage, options, new AnimateFirstDisplayListener() {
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
									// The bitmap's pixel size is compared with the screen size in
									// pixels.
									if (loadedImage.getWidth() < imageView.getResources().getDisplayMetrics().widthPixels
											&& loadedImage.getHeight() < imageView.getResources().getDisplayMetrics().heightPixels) {
										imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									} else {
										imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
									}
									// 判断是否第一次显示
									boolean firstDisplay = !displayedImages.contains(imageUri);
									if (firstDisplay) {
										FadeInBitmapDisplayer.animate(imageView, 500);
										displayedImages.add(imageUri);
									}
								}
								// The per-page detail area is shown only once loading completes;
								// on failure it stays as the layout defines it.
								detailLayout.setVisibility(View.VISIBLE);
							}
						});

						mListViews.add(layout);
					}

				}
				// getItemPosition returns POSITION_NONE, so this refresh rebuilds every page,
				// including any left over from an earlier response.
				pagerAdapter.notifyDataSetChanged();
			}
		}
	}

	/* 设置左侧按钮图标 */
	public void setLeftBtnIcon(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws a drawable at its bounds, so without setBounds the icon would
		// have no size and not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		backBtn.setCompoundDrawables(drawable, null, null, null);
	}

	private void markPhoto() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {

			RequestParams params = new RequestParams();

			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			params.put("orgId", UserUtil.getORGID(this));
			params.put("worksId", id);
			client = new AsyncHttpClient();
			// Only this request sets a 15-second timeout; the detail request uses the client's
			// default.
			client.setTimeout(15 * 1000);
			client.post(mContext, ClientApi.photoMarking, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
					KLog.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

					KLog.e("hck", " onFailure" + arg3.toString());
					ProgressDialogUtil.dismiss();
					if (arg3 instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					KLog.i("hck", "onSuccess " + new String(arg2));

					try {
						JSONObject JSONObj = new JSONObject(new String(arg2));
						// getBoolean throws when "state" is missing; the catch then dismisses the
						// dialog. When state is false, nothing is shown to the user.
						boolean isSuccess = JSONObj.getBoolean("state");
						if (isSuccess) {
							String cannelMsg = JSONObj.optString("msg");
							// The label follows the server's message: "cancel succeeded" switches
							// it to "add to featured", and "set succeeded" switches it to "remove
							// from featured". Any other message leaves the label unchanged but is
							// still shown as a toast.
							if (cannelMsg.equals("取消成功")) {
								markBtn.setText("添加精选");
							} else if (cannelMsg.equals("设置成功")) {
								markBtn.setText("取消精选");
							}
							ToastUtils.showMessage(mContext, cannelMsg, Toast.LENGTH_LONG);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogUtil.dismiss();
					}
				}
			});
		}
	}

	class myPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			// The position is zero-based, so page 2 of 5 shows "3/5".
			titleText.setText(String.valueOf(arg0 + 1) + "/" + worksList.length);
		}

	}

	/**
	 * 定义PagerAdapter
	 */
	class MyPagerAdapter extends PagerAdapter {
		/**
		 * The same list object as the activity's mListViews unless setData replaces it.
		 */
		public List<View> mListViews;

		public MyPagerAdapter(List<View> listview) {
			this.mListViews = listview;
		}

		public void setData(List<View> list) {
			this.mListViews = list;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {

			// With a single page, the view is never removed or cleared. Otherwise the image is
			// cleared to release its bitmap before the page leaves the pager.
			if (getCount() > 1) {
				ImageView imageView = (ImageView) mListViews.get(arg1).findViewById(R.id.image);
				imageView.setImageResource(0);
				((ViewPager) arg0).removeView(mListViews.get(arg1));// 删除页卡
			}

		}

		/**
		 * 这个方法用来实例化页卡
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// A page whose image was cleared by destroyItem has no drawable, so its URL is loaded
			// again from the same index in worksList before the page is reattached.
			ImageView imageView = (ImageView) mListViews.get(arg1).findViewById(R.id.image);
			if (imageView.getDrawable() == null) {
				ImageLoader.getInstance().displayImage(worksList[arg1], imageView, options);
			}
			((ViewPager) arg0).addView(mListViews.get(arg1));// 添加页卡

			// The page view itself serves as the key object, which is why isViewFromObject
			// compares by identity.
			return mListViews.get(arg1);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed, so the pager discards and recreates all pages on each
			// notifyDataSetChanged.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.photo_btn_left:// 左上角返回按钮点击事件
				finish();
				break;
			case R.id.photo_btn_right:// 右上角精选按钮点击事件
				markPhoto();
				break;
			case R.id.image:
				// Hides or shows the header, bottom bar and description together. Pages themselves
				// stay visible.
				isShow = !isShow;
				if (isShow) {
					headerLayout.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
					photoIntroduceLayout.setVisibility(View.VISIBLE);
				} else {
					headerLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					photoIntroduceLayout.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Fades each bitmap in over 500 ms the first time its URI finishes loading in this process.
	 * Repeat loads of the same URI, for example from the cache, appear without the fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * A separate static list from the activity's displayedImages; the two are filled
		 * independently.
		 */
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
}
