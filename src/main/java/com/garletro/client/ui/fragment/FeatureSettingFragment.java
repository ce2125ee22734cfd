/*
 * A settings screen that routes taps on its rows to actions: fetching the user's profile over HTTP
 * and opening a profile screen with it, measuring and clearing the image and document caches,
 * checking for an app update, opening the password, feedback and scheduling screens, and logging
 * out. Slow work runs off the main thread in AsyncTasks or in the async HTTP client, and results
 * come back to show toasts, dialogs or a new activity. One mProgressDialog field is shared by the
 * cache flows and the Handler-driven update check, and each of them replaces or dismisses it.
 * onCreate must set the layout and bind views in findViews before initEvent attaches this activity
 * as the click listener.
 */
package com.garletro.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.activity.FeedBackActivity;
import com.garletro.client.ui.activity.LoginActivity;
import com.garletro.client.ui.activity.MainNewActivity;
import com.garletro.client.ui.activity.PsdmActivity;
import com.garletro.client.ui.activity.SchedulingActivity;
import com.garletro.client.util.ActivityIntentTools;
import com.garletro.client.util.AsyncTaskUtils;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DialogFactory;
import com.garletro.client.util.FileUtils;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class FeatureSettingFragment extends SwipeBackActivity implements
		View.OnClickListener {
	private static final String TAG = "FeatureSettingFragment";
	RelativeLayout layout_setting;// 设置
	RelativeLayout linearOpinion;
	RelativeLayout feedBackLayout;// 意见反馈
	RelativeLayout layout_app_recommendation;// 手机调度
	RelativeLayout layout_clear_cache;// 清除缓存
	RelativeLayout linearAbout;// 关于我们
	RelativeLayout layout_call_remind;
	RelativeLayout layout_new_feature;
	RelativeLayout layout_update_user_index;
	/**
	 * Created anew on each profile request in initDatas and kept so onDestroy can cancel requests
	 * still pending for this activity; it stays null until the first request.
	 */
	private AsyncHttpClient client;

	/**
	 * Shared by clearCache, deleteCacheFile, deleteCache, GetDataTask and mHandler; each new
	 * dialog overwrites the reference, so only the latest one can be dismissed through this field.
	 */
	private ProgressDialog mProgressDialog;// 加载提示框
	/**
	 * mHandler's switch handles only OPERATION_SHOW_LOADING and OPERATION_DISM_LOADING; a message
	 * with any other code passes through it with no effect.
	 */
	static final int OPERATION_INIT_DATA = 0X10;
	static final int OPERATION_SHOW_LOADING = 0X11;
	static final int OPERATION_DISM_LOADING = 0X12;
	static final int OPERATION_UPDATECALLBACK_REF = 0X13;
	static final int OPERATION_UPDATECALLBACK_COUNT_REF = 0X14;
	// 刷新修改时间
	static final int OPERATION_UPDATE_INFO_TIME_REF = 0X15;

	private TextView tv_update_user_index_time;
	private TextView logout;
	RelativeLayout updatePsd;

	/**
	 * 显示计算缓存大小的提示框
	 */
	private void clearCache() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在计算缓存大小，请稍候...");
		mProgressDialog.show();
		// The sizes are added up off the main thread, then the confirm dialog shows them.
		AsyncTaskUtils.executeAsyncTask(new AsyncTask<Object, Object, long[]>() {
			@Override
			protected long[] doInBackground(Object... params) {
				File[] dirs = FileUtils.getCacheDirs();
				// Index 0 is reported as the image cache and index 1 as the document cache,
				// matching the order of the labels in the deleteCacheFile message, so getCacheDirs
				// must return at least two entries.
				return new long[] { FileUtils.getFolderSize(dirs[0]), FileUtils.getFolderSize(dirs[1]) };
			}

			@Override
			protected void onPostExecute(long[] sizes) {
				mProgressDialog.dismiss();
				// formatFileSize turns raw byte counts into short readable text, e.g. 2048 bytes
				// shows as about 2 KB; the exact wording follows the platform's locale.
				deleteCacheFile(Formatter.formatFileSize(FeatureSettingFragment.this, sizes[0]),
						Formatter.formatFileSize(FeatureSettingFragment.this, sizes[1]));
			}
		}, new Object[0]);
	}

	/**
	 * start 对缓存提示
	 */
	private void deleteCacheFile(String bvalue, String fvalue) {
		// Asks for confirmation with both sizes; confirming runs FileUtils.ClearCache off the main
		// thread under a new progress dialog, while cancelling only closes the prompt.
		new AlertDialog.Builder(this)
				.setTitle("确定要清除缓存？")
				.setMessage("预计清除" + bvalue + "图片缓存和" + fvalue + "文档缓存")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mProgressDialog = new ProgressDialog(
										FeatureSettingFragment.this);
								mProgressDialog.setMessage("正在清理缓存，请稍候...");
								mProgressDialog.show();
								AsyncTaskUtils
										.executeAsyncTask(
												new AsyncTask<Object, Object, Integer>() {
													@Override
													protected Integer doInBackground(
															Object... params) {
														return FileUtils
																.ClearCache();
													}

													@SuppressLint("NewApi")
													protected void onPostExecute(
															Integer result) {
														// A result of 0 counts as success and any other
														// value as failure; both branches dismiss the
														// progress dialog only if it is still showing.
														if (result == 0) {
															ToastUtils
																	.showMessage(
																			FeatureSettingFragment.this,
																			"清除缓存成功",
																			Toast.LENGTH_SHORT);
															if (mProgressDialog != null
																	&& mProgressDialog
																			.isShowing()) {
																mProgressDialog
																		.dismiss();
															}
														} else {
															ToastUtils
																	.showMessage(
																			FeatureSettingFragment.this,
																			"清除缓存失败",
																			Toast.LENGTH_SHORT);
															if (mProgressDialog != null
																	&& mProgressDialog
																			.isShowing()) {
																mProgressDialog
																		.dismiss();
															}
														}
													}
												}, new Object[0]);
							}
						})
				.setNeutralButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	// 初始化控件
	private void findViews() {
		// Must run after setContentView, since findViewById looks inside the inflated layout; a
		// missing id yields null and initEvent would then throw.
		layout_setting = (RelativeLayout) findViewById(R.id.layout_setting);// 设置
		linearOpinion = (RelativeLayout) findViewById(R.id.layout_opinion);
		layout_app_recommendation = (RelativeLayout) findViewById(R.id.layout_app_recommendation);// 调度APP
		layout_clear_cache = (RelativeLayout) findViewById(R.id.layout_clear_cache);// 清除缓存
		layout_call_remind = (RelativeLayout) findViewById(R.id.layout_call_remind);// 拨打提醒
		layout_update_user_index = (RelativeLayout) findViewById(R.id.layout_update_user_index);// 更新指标
		linearAbout = (RelativeLayout) findViewById(R.id.layout_about);// 关于我们
		layout_new_feature = (RelativeLayout) findViewById(R.id.layout_new_feature);// 新功能
		updatePsd = (RelativeLayout) findViewById(R.id.layout_update_password);// 修改密码
		tv_update_user_index_time = (TextView) findViewById(R.id.tv_update_user_index_time);// 获取上次更新指标时间
		logout = (TextView) findViewById(R.id.logout);
		feedBackLayout = (RelativeLayout) findViewById(R.id.layout_feed_back);
	}

	private void initEvent() {
		// Every row shares onClick; rows whose ids have no case there (opinion, call remind, user
		// index update, new feature) reach default and do nothing.
		layout_setting.setOnClickListener(this);
		linearOpinion.setOnClickListener(this);
		layout_app_recommendation.setOnClickListener(this);
		layout_clear_cache.setOnClickListener(this);
		layout_call_remind.setOnClickListener(this);
		layout_update_user_index.setOnClickListener(this);
		linearAbout.setOnClickListener(this);
		layout_new_feature.setOnClickListener(this);
		updatePsd.setOnClickListener(this);
		logout.setOnClickListener(this);
		feedBackLayout.setOnClickListener(this);
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// Closes the main screen first, then clears the stored session and both image loader
		// caches so no images from the previous session remain, opens the login screen, turns off
		// auto-login and finally finishes this screen.
		MainNewActivity.finishSelf();// 关闭主页
		UserUtil.logOut(this);
		// 清空图片缓存
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		startActivity(new Intent(this, LoginActivity.class));
		UserUtil.setUserIsAutoLogin(this, false);
		finish();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("设置");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setMLineStatus(View.VISIBLE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setTitleBackGround();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_setting:// 设置
			// Without a connection only a prompt is shown; with one, the profile request is sent
			// unless the stored staff type equals "4", in which case the tap does nothing.
			if (!NetworkUtils.isNetwork(this)) {
				ToastUtils.show_net_prompt(this,
						getString(R.string.no_connection));
			} else {
				if (!UserUtil.getStaffType(FeatureSettingFragment.this).equals(
						"4")) {
					initDatas();// 请求网络初始化personInfo
				}
			}
			break;
		case R.id.layout_app_recommendation:
			ActivityIntentTools.gotoActivityNotFinish(this,SchedulingActivity.class);//调度APP
			break;

		case R.id.layout_update_password:// 修改密码
			gotoPsw();
			break;
		case R.id.layout_feed_back:// 意见反馈
			ActivityIntentTools.gotoActivityNotFinish(this,FeedBackActivity.class);
			break;
		case R.id.layout_clear_cache:// 清除缓存
			clearCache();
			break;
		case R.id.layout_about:// 关于我们
			// This row starts the update check in checkTarget.
			checkTarget();
			break;
		case R.id.logout:
			logout();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feature_setting);
		findViews();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (client != null) {
			// Passing true lets running requests be interrupted as well as queued ones, so no
			// callback tries to open a screen after this activity is gone.
			client.cancelRequests(FeatureSettingFragment.this, true);// 取消未完成的请求
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 检查更新
	private void checkTarget() {
		// The loading dialog goes through mHandler; the agent is then set to check on any network
		// and not to pop up on its own, so the listener below decides what to show, and
		// update(this) starts the check.
		mHandler.obtainMessage(OPERATION_SHOW_LOADING, "正在检查新版本\n请稍候...")
				.sendToTarget();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Posting through mHandler runs the dismissal on the Handler's thread, the one
				// that created this activity, whatever thread the callback arrives on.
				mHandler.obtainMessage(OPERATION_DISM_LOADING).sendToTarget();
				// A status outside 0 to 3 only dismisses the loading dialog and shows nothing.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(
							FeatureSettingFragment.this, updateInfo);
					break;
				case 1: // has no update
					showDialog("当前已是最新版本");
					break;
				case 2: // none wifi
					showDialog("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					showDialog("连接超时");
					break;
				}
			}
		});
		// Turns off delta updates, so the agent offers only full packages.
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.update(this);

	}

	private void showDialog(String msg) {
		// Shows msg with a single button that closes the alert; null is passed for the second
		// listener.
		DialogFactory.showAlert(FeatureSettingFragment.this, msg,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, null);
	}

	/**
	 * 处理加载框的显示与关闭
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is turned into text with String.valueOf, so a null obj becomes the text
			// "null".
			switch (msg.what) {
			// The message is used only when a new dialog is built; if mProgressDialog is still
			// showing, it is shown again with its earlier text.
			case OPERATION_SHOW_LOADING: {
				String strShow = String.valueOf(msg.obj);
				if (mProgressDialog == null || !mProgressDialog.isShowing()) {
					mProgressDialog = DialogFactory.getProgressDlg(
							FeatureSettingFragment.this, strShow);
				}
				mProgressDialog.show();

			}
				break;
			case OPERATION_DISM_LOADING:
				// 删除progress
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					// Clearing the field makes the next show request build a fresh dialog with the
					// new text.
					mProgressDialog = null;
				}
				break;
			}
		}
	};

	/**
	 * start 对缓存提示
	 */
	private void deleteCache(String bvalue, String fvalue) {
		// Shows a confirmation with no size text; confirming starts GetDataTask under a new
		// progress dialog, which reports success after its delay without touching any files.
		new AlertDialog.Builder(this)
				.setTitle("确定要清除缓存？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mProgressDialog = new ProgressDialog(
										FeatureSettingFragment.this);
								mProgressDialog.setMessage("正在清理缓存，请稍候...");
								mProgressDialog.show();
								new GetDataTask().execute();
							}
						})
				.setNeutralButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * 请求网络获取个人信息
	 */
	private void initDatas() {
		// Sends the stored user, staff, visit, tenant and device ids as form fields to
		// ClientApi.getUserInfo.
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(FeatureSettingFragment.this)); // 当前用户的Id
		params.put("staffId", UserUtil.getStaffId(FeatureSettingFragment.this)); // 当前员工id
		params.put("visitId", UserUtil.getVisitId(FeatureSettingFragment.this)); // 当前客户id
		params.put("tenantId", UserUtil.getTenantId(FeatureSettingFragment.this)); // 当前租户id
		params.put("deviceCode",
				UserUtil.getDeviceId(FeatureSettingFragment.this)); // 设备码
		Log.i(TAG, UserUtil.getUserId(this) + "-----"
				+ UserUtil.getStaffId(this) + "-------"
				+ UserUtil.getVisitId(this) + "----"
				+ UserUtil.getDeviceId(this) + "------"
				+ UserUtil.getTenantId(this));
		client = new AsyncHttpClient();
		// 10 * 1000 gives a 10000 ms timeout.
		client.setTimeout(10 * 1000);
		// Passing the activity as the request context is what lets onDestroy cancel this request
		// through cancelRequests.
		client.post(FeatureSettingFragment.this, ClientApi.getUserInfo, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				Log.i("hck", "onSuccess "+new String(arg2));
				try {
					// The body must parse as JSON with a "state" of "true" and a "setting" object,
					// which goes to completeTask; a missing key makes getString or getJSONObject
					// throw, and the catch only logs it, so no screen opens.
					if (arg2!=null) {//成功时
						JSONObject jsonObject = new JSONObject(new String(arg2));
						if (jsonObject!=null) {
							String	state = jsonObject.getString("state");// 传递个人信息状态
							Log.i("True===", state);
							if (state=="true" || state.equals("true")) {
								JSONObject personInfo = jsonObject.getJSONObject("setting");// 传递个人信息Json对象
								if (personInfo != null) {
									completeTask(personInfo);
								}

							}
						}

					}
				} catch (Exception e) {
					Log.e("hck", e.toString());
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failure is only logged; the user gets no message and no screen opens.
				Log.e("hck", " onFailure"+ arg3.toString());
			}
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}
			
			/**
			 * 兼容旧版回调
			 */
			public void onSuccess(String content) {
				// Same parsing as the byte-array onSuccess, for the handler's String-based
				// callback.
				Log.i("hck", "onSuccess "+content);
				try {
					if (content!=null) {//成功时
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject!=null) {
							String	state = jsonObject.getString("state");// 传递个人信息状态
							Log.i("True===", state);
							if (state=="true" || state.equals("true")) {
								JSONObject personInfo = jsonObject.getJSONObject("setting");// 传递个人信息Json对象
								if (personInfo != null) {
									completeTask(personInfo);
								}

							}
						}

					}
				} catch (Exception e) {
					Log.e("hck", e.toString());
				}
			}
			
			/**
			 * 兼容旧版回调
			 */
			public void onFailure(Throwable arg0) {
				Log.e("hck", " onFailure"+ arg0.toString());
			}
			
		});
	}

	// 解析个人信息并跳转个人中心
	private boolean completeTask(JSONObject json) {
		// Every getString throws if its key is absent, so one missing field among the seven aborts
		// the whole step: nothing is started and false is returned. Empty values are just left out
		// of the extras.
		Intent intent = new Intent();
		boolean success = false;
		try {
			String name = json.getString("realName");// 姓名
			if (!Utils.isEmpty(name)) {
				intent.putExtra("name", name);
			}
			String nikeName = json.getString("nickName");// 昵称
			if (!Utils.isEmpty(nikeName)) {
				intent.putExtra("nickName", nikeName);
			}
			String phone = json.getString("mobile");// 手机
			if (!Utils.isEmpty(phone)) {
				intent.putExtra("phone", phone);
			}
			String email = json.getString("email");// 邮箱
			if (!Utils.isEmpty(email)) {
				intent.putExtra("email", email);
			}
			String skill = json.getString("skill");// 专业能力
			if (!Utils.isEmpty(skill)) {
				intent.putExtra("skill", skill);
			}
			String introduce = json.getString("introduce");// 个人简介
			if (!Utils.isEmpty(introduce)) {
				intent.putExtra("introduce", introduce);
			}
			String headImage = json.getString("imageStr");// 头像
			if (!Utils.isEmpty(headImage)) {
				// The avatar is saved through UserUtil, not passed in the intent, so the opened
				// screen must read it from there.
				UserUtil.setPROFILOIMAGEURL(FeatureSettingFragment.this,
						headImage);
			}
			intent.setClass(this, SettingFragment.class);
			startActivity(intent);
			// Set only after startActivity returns; initDatas ignores the returned value.
			success = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 异步清理缓存
	 * 
	 */
	@SuppressLint("NewApi")
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// Blocks for 1000 ms; if interrupted, the exception is swallowed and the task
				// simply ends early with null.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String[] result) {
			// Reports success whatever happened in doInBackground, then dismisses the progress
			// dialog if it is still showing.
			ToastUtils
					.showMessage(FeatureSettingFragment.this, "清除缓存成功", Toast.LENGTH_SHORT);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 跳转修改密码页面
	 */
	private void gotoPsw() {
		// Opens the password screen without finishing this one, so back returns here.
		ActivityIntentTools.gotoActivityNotFinish(this, PsdmActivity.class);
	}
}
