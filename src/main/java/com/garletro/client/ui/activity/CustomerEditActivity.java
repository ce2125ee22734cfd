/*
 * Shows one customer's profile for editing. On start it posts the customer id from the launching
 * intent to the info endpoint and fills the form from the returned "data" object. The user can
 * toggle sex and calendar type, pick a birthday, and replace the portrait by a camera shot or
 * gallery pick followed by a square crop; the cropped file is uploaded at once in a separate
 * request. The upload's two returned URLs are kept in fields: one is sent with the later save, the
 * other is handed back to the caller. Saving needs a non-empty name, posts every form field, and
 * on a true "state" returns the edited values with RESULT_OK and finishes.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.dialog.DialogReminds;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.ImageLoaderUtils;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mTitleBar and the initTitleBar hook overridden below come from the superclass chain, not from
 * this class.
 */
public class CustomerEditActivity extends SwipeBackActivity {

	private static final String TAG = "CustomerEditActivity";
	/**
	 * Set to this in onCreate; the anonymous handlers and dialog listeners use it for toasts and
	 * the shared progress dialog.
	 */
	private Context mContext;

	private TextView customerManTextView;// 性别
	private TextView customerWomenTextView;// 性别
	private TextView customerBirthdayText;// 生日

	private EditText customerNameEdit;// 姓名
	private EditText customerMobileEdit;// 手机
	private EditText customerTelephoneEdit;// 座机
	private EditText customerInterestEidtText;// 兴趣
	private EditText customerRequirementEdit;// 需求

	private ImageView customerPortraint;// 头像
	/**
	 * Used only by the portrait upload, which creates a new dialog for each upload; the two form
	 * requests use ProgressDialogUtil instead.
	 */
	private ProgressDialog mProgressDialog = null;
	
	private RelativeLayout portraintLayout;
	private RelativeLayout customerBirthdayLayout;
	private RelativeLayout customerMan;
	private RelativeLayout customerWomen;
	
	private RelativeLayout solarCalendarLayout;// 阳历
	private RelativeLayout lunarCalendarLayout;// 阴历
	
	private Button saveBtn;


	/**
	 * Holds the client of the most recent form request; each of the two form requests replaces it,
	 * and onDestroy cancels requests made through it for this activity.
	 */
	private AsyncHttpClient client;
	/**
	 * Customer id from the "customerId" intent extra; when it is empty the initial load sends
	 * nothing, and on save it is sent as memberId.
	 */
	private String paramCustomerId;
	/**
	 * The "logoUrl" of the last successful upload, sent as memberPortrait on save; while it is
	 * still null an empty value is sent instead.
	 */
	private String tempPortraitPath;
	/**
	 * The "imageFullPath" of the last successful upload, displayed at once and returned to the
	 * caller; the portrait URL loaded at start is never stored here.
	 */
	private String customerPortraintPath;
	/**
	 * Created lazily by showMoreMenuDialog and reused on later calls.
	 */
	private DialogReminds mDialogMoreMenu;
	private TextView solarCalendarText;// 阳历
	private TextView lunarCalendarText;// 阴历

	// "0"表示男, "1"表示女
	private int sex = 0;
	// "0"表示阳历， "1"表示阴历
	private int brithdayType = 0;

	/**
	 * The customer id must be read before initLayout, because initLayout ends by starting the load
	 * request that needs it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_info);
		mContext = this;
		paramCustomerId = getIntent().getStringExtra("customerId");
		initLayout();
		// Runs after the load request is already queued; it only configures the inherited title
		// bar.
		initTitleBar();
	}
	
	protected void initLayout() {
		saveBtn = (Button) findViewById(R.id.customer_info_save_btn);
		// _OnClick is a field initializer, so it already exists here even though it is declared
		// further down; every clickable view shares it and is told apart by view id.
		saveBtn.setOnClickListener(_OnClick);

		// 头像
		customerPortraint = (ImageView) findViewById(R.id.customer_portraint_modify);
		portraintLayout = (RelativeLayout) findViewById(R.id.customer_portrait_layout);
		portraintLayout.setOnClickListener(_OnClick);

		// 完善信息
		customerInterestEidtText = (EditText) findViewById(R.id.customer_interest_content);
		customerRequirementEdit = (EditText) findViewById(R.id.customer_requirement_content);

		// 基本信息
		customerBirthdayText = (TextView) findViewById(R.id.customer_birthday);
		customerNameEdit = (EditText) findViewById(R.id.customer_name_editview);

		customerMobileEdit = (EditText) findViewById(R.id.customer_mobile);
		customerTelephoneEdit = (EditText) findViewById(R.id.customer_telephone);
		customerManTextView = (TextView) findViewById(R.id.customer_sex_man);
		customerWomenTextView = (TextView) findViewById(R.id.customer_sex_woman);
		customerMan = (RelativeLayout) findViewById(R.id.customer_sex_man_layout);
		customerWomen = (RelativeLayout) findViewById(R.id.customer_sex_woman_layout);
		customerMan.setOnClickListener(_OnClick);
		customerWomen.setOnClickListener(_OnClick);
		solarCalendarText = (TextView) findViewById(R.id.solar_calendar_tv);
		lunarCalendarText = (TextView) findViewById(R.id.lunar_calendar_tv);
		solarCalendarLayout = (RelativeLayout) findViewById(R.id.solar_calendar_layout);
		lunarCalendarLayout = (RelativeLayout) findViewById(R.id.lunar_calendar_layout);
		solarCalendarLayout.setOnClickListener(_OnClick);
		lunarCalendarLayout.setOnClickListener(_OnClick);
		customerBirthdayLayout = (RelativeLayout) findViewById(R.id.customer_birthday_layout);
		customerBirthdayLayout.setOnClickListener(_OnClick);
		
		// Called last so that every view the load response fills has already been looked up.
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("顾客资料编辑");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		// The right title-bar button is hidden, so saving goes through saveBtn only.
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	/**
	 * Only starts the remote load; the fields stay empty until it succeeds, and sex and
	 * brithdayType keep 0 unless the response carries a recognized sex.
	 */
	private void initDefaultViews() {
		queryInfoFromServer();
	}

	View.OnClickListener _OnClick = new View.OnClickListener() {
		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			// The two sex layouts and the two calendar layouts each act as a radio pair through
			// setSex and setBirthDayType.
			switch (v.getId()) {
			case R.id.customer_portrait_layout:// 修改头像
				updateProfile();
				break;
			case R.id.customer_sex_man_layout:// 男
				setSex(0);
				break;
			case R.id.customer_sex_woman_layout:// 女
				setSex(1);
				break;
			case R.id.customer_birthday_layout:// 生日
				showMoreMenuDialog();
				break;
			case R.id.solar_calendar_layout:// 阳历
				setBirthDayType(0);
				break;
			case R.id.lunar_calendar_layout:// 阴历
				setBirthDayType(1);
				break;
			// The update request is sent only once checkParams accepts the name.
			case R.id.customer_info_save_btn:
				if (checkParams()) {
					queryFromServer();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the full update from the form and the UserUtil session values; offline it only shows
	 * the no-connection prompt and sends nothing.
	 */
	private void queryFromServer() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(CustomerEditActivity.this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			params.put("memberName", customerNameEdit.getEditableText().toString().trim());
			params.put("memberId", paramCustomerId);
			// sex is percent-encoded as UTF-8 before it goes into the params, so 男 is put as
			// %E7%94%B7 rather than the raw character; an encoding failure leaves the key out.
			if (sex == 0) {
				try {
					params.put("sex", URLEncoder.encode("男", "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				try {
					params.put("sex", URLEncoder.encode("女", "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Each optional field is sent as its trimmed text or as an empty string, so every key
			// is present in the request even when the field is blank.
			if (!Utils.isEmpty(customerBirthdayText.getText().toString().trim())) {
				params.put("birthday", customerBirthdayText.getText().toString().trim());
			} else {
				params.put("birthday", "");
			}
			// brithdayType 0 (solar, per the field comment) is sent as "m" and 1 (lunar) as "s".
			if (brithdayType == 0) {
				params.put("birthdayType", "m");
			} else {
				params.put("birthdayType", "s");
			}
			if (!Utils.isEmpty(customerMobileEdit.getEditableText().toString().trim())) {
				params.put("mobile", customerMobileEdit.getEditableText().toString().trim());
			} else {
				params.put("mobile", "");
			}
			if (!Utils.isEmpty(customerTelephoneEdit.getEditableText().toString().trim())) {
				params.put("telephone", customerTelephoneEdit.getEditableText().toString().trim());
			} else {
				params.put("telephone", "");
			}
			if (!Utils.isEmpty(customerInterestEidtText.getEditableText().toString().trim())) {
				params.put("interests", customerInterestEidtText.getEditableText().toString().trim());
			} else {
				params.put("interests", "");
			}
			if (!Utils.isEmpty(customerRequirementEdit.getEditableText().toString().trim())) {
				params.put("personalNeeds", customerRequirementEdit.getEditableText().toString().trim());
			} else {
				params.put("personalNeeds", "");
			}
			// Only a portrait uploaded during this screen's life reaches the server here; the one
			// loaded at start is not resent.
			if (!Utils.isEmpty(tempPortraitPath)) {
				params.put("memberPortrait", tempPortraitPath);
			} else {
				params.put("memberPortrait", "");
			}
			Log.i(TAG, "customerPortraintPath==" + customerPortraintPath);
			// Storing the client in the field, and passing the activity as context to post, lets
			// onDestroy cancel this request; the timeout is 15 000 ms.
			client = new AsyncHttpClient();
			client.setTimeout(15 * 1000);
			client.post(CustomerEditActivity.this, ClientApi.modifyCustomerInfo, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					Log.i("hck", "onFinish");
					ProgressDialogUtil.dismiss();
				}

				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil.showCustomProgressDialog(CustomerEditActivity.this);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					ProgressDialogUtil.dismiss();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(CustomerEditActivity.this, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(CustomerEditActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i("hck", "onSuccess ");
					try {
						Log.i("", new String(responseBody));
						// The body must be a JSON object with a boolean "state". A parse error or
						// missing key lands in the catch below and is only logged, and a false
						// state does nothing, so in both cases the screen stays open with no
						// message.
						JSONObject json = new JSONObject(new String(responseBody));
						if (json != null) {
							boolean state = json.getBoolean("state");
							if (state) {
								ToastUtils.showMessage(CustomerEditActivity.this, "修改成功！", Toast.LENGTH_SHORT);
								Intent intent = new Intent();
								intent.putExtra("name", customerNameEdit.getEditableText().toString().trim());
								intent.putExtra("sex", sex);
								intent.putExtra("birthday", customerBirthdayText.getText().toString().trim());
								intent.putExtra("mobile", customerMobileEdit.getEditableText().toString().trim());
								intent.putExtra("telephone", customerTelephoneEdit.getEditableText().toString().trim());
								intent.putExtra("customerPortraitPath", customerPortraintPath);
								// RESULT_OK carries the name, sex as an int (0 or 1),
								// birthday, mobile, telephone and the portrait URL. The URL is
								// null if no upload succeeded this session. Interests and needs
								// are not returned.
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}


	/**
	 * Cancels, with interruption, requests sent through the field client for this activity, then
	 * dismisses any shared progress dialog still showing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.cancelRequests(CustomerEditActivity.this, true);
		}
		ProgressDialogUtil.dismiss();
	}
	
	/**
	 * Creates the dialog once and reattaches the listener on each call; the listener copies a
	 * non-empty chosen date into the birthday text and ignores an empty one.
	 */
	private void showMoreMenuDialog() {
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogReminds(this, R.style.dialog_transparent);
		}
		mDialogMoreMenu.setItemsListeners(new DialogReminds.DialogRemindsItemListener() {
			public void onItemClick(String birthDay) {
				if (!Utils.isEmpty(birthDay)) {
					customerBirthdayText.setText(birthDay);
				}
			}
		});
	}

	/**
	 * Accepts only a non-empty trimmed name; all other fields are optional. On failure it shows a
	 * toast and returns false, which stops the save.
	 */
	private boolean checkParams() {
		boolean flag = false;
		if (!Utils.isEmpty(customerNameEdit.getEditableText().toString().trim())) {
			flag = true;
		} else {
			ToastUtils.showMessage(this, "姓名不能为空！", Toast.LENGTH_SHORT);
		}
		return flag;
	}


	// "0"表示男, "1"表示女
	@SuppressWarnings("deprecation")
	private void setSex(int index) {
		// Stores the choice and swaps the left drawables so the selected option shows
		// client_sex_down and the other client_sex_normal; an index other than 0 or 1 changes
		// nothing.
		if (index == 0) {
			sex = 0;
			customerManTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_down), null, null, null);
			customerWomenTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_normal), null, null, null);
		}
		if (index == 1) {
			sex = 1;
			customerManTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_normal), null, null, null);
			customerWomenTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_down), null, null, null);
		}
	}

	// "0"表示阳历， "1"表示阴历
	@SuppressWarnings("deprecation")
	private void setBirthDayType(int index) {
		// Follows the setSex pattern with the same two drawables; only the stored type changes,
		// never the birthday text.
		if (index == 0) {
			brithdayType = 0;
			solarCalendarText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_down), null, null, null);
			lunarCalendarText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_normal), null, null, null);
		}
		if (index == 1) {
			brithdayType = 1;
			solarCalendarText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_normal), null, null, null);
			lunarCalendarText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_sex_down), null, null, null);
		}
	}

	/**
	 * Loads the customer for the form, sending isStaff "0" with the session ids; offline it only
	 * shows the prompt, and with an empty customer id it sends nothing.
	 */
	private void queryInfoFromServer() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(CustomerEditActivity.this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			params.put("isStaff", "0");
			if (!Utils.isEmpty(paramCustomerId)) {
				params.put("memberId", paramCustomerId);
				client = new AsyncHttpClient();
				client.setTimeout(15 * 1000);
				// Posts with the activity as context so onDestroy can cancel it; the timeout and
				// failure toasts match the save request.
				client.post(CustomerEditActivity.this, ClientApi.getCustomerInfo, params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtil.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
						Log.i("hck", "onFinish");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						ProgressDialogUtil.dismiss();
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
						} else {
							ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Log.i("hck", "onSuccess ");
						try {
							Log.i("", new String(responseBody));
							JSONObject json = new JSONObject(new String(responseBody));
							if (json != null) {
								// Only a true state fills the form; a false state or a bad body
								// leaves the fields empty with no message.
								boolean result = json.getBoolean("state");
								if (result) {
									completeTask(json);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * The item index arrives as which: 0 is camera, 1 is gallery, and 2 (cancel) falls to default.
	 * Both picture routes first require Utils.chekSDCardExist to pass.
	 */
	private void updateProfile() {
		AlertDialog.Builder adb2 = new AlertDialog.Builder(this);
		String[] items = { "拍照", "选择照片", "取消" };
		adb2.setTitle("请您选择要进行的操作").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					if (Utils.chekSDCardExist()) {
						startCamearPicCut();
					} else {
						ToastUtils.showMessage(mContext, "没有sd卡", Toast.LENGTH_LONG);
					}
					break;
				case 1:
					if (Utils.chekSDCardExist()) {
						startImagePick();
					} else {
						ToastUtils.showMessage(mContext, "没有sd卡", Toast.LENGTH_LONG);
					}
					break;
				default:
					break;
				}
			}
		});
		adb2.create().show();
	}

	/**
	 * Opens the gallery picker with request code 15; a failure to start it, such as no app
	 * handling the pick, is silently ignored.
	 */
	private void startImagePick() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, 15);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the image to the system crop action with request code 16, writing a square JPEG into
	 * Utils.IMAGE_FINAL_FILE_DIR under a fresh name from Utils.getPhotoFileName.
	 */
	private void startPhotoZoom(Uri paramUri) {
		final String outputName = Utils.getPhotoFileName();
		SharedPreferences sp = getSharedPreferences("PIC_ZOOM_OUTPUT_DB", Context.MODE_PRIVATE);
		// The name is committed before the crop starts so onActivityResult can rebuild the output
		// path, because the Uri is only a local here and fields are lost if the activity is
		// recreated meanwhile.
		sp.edit().putString("PIC_ZOOM_OUTPUT_FILE_KEY2", outputName).commit();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		final Uri outputUri = Uri.fromFile(new File(Utils.IMAGE_FINAL_FILE_DIR, outputName));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(paramUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		Log.d("", "load image clip");
		// Both output sizes equal the screen width in pixels, with aspect 1:1; on a
		// 1080-pixel-wide screen the crop is 1080 x 1080.
		intent.putExtra("outputX", screenWidth);
		intent.putExtra("outputY", screenWidth);
		intent.putExtra("scale", true);
		// With return-data false the cropped image is not returned in the result intent; it is
		// written to outputUri, which is why case 16 ignores data.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		try {
			Log.d("", "start Activity");
			startActivityForResult(intent, 16);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts the camera with request code 14, asking it to write the full photo into
	 * Utils.IMAGE_ORIGI_FILE_DIR; the file name is committed to a second preferences file for the
	 * same reason as in startPhotoZoom. Any failure shows the cannot-start-camera toast.
	 */
	private void startCamearPicCut() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("camerasensortype", 2);
			intent.putExtra("autofocus", true); // 自动对焦
			intent.putExtra("fullScreen", false); // 非全屏
			intent.putExtra("showActionIcons", false);
			final String outputName = Utils.getPhotoFileName();
			SharedPreferences sp = getSharedPreferences("SAILFISH_SHARED_PREFERENCES", Context.MODE_PRIVATE);
			sp.edit().putString("SHARED_CAMERA_EXTRA_OUTPUT", outputName).commit();
			final Uri cameraUri = Uri.fromFile(new File(Utils.IMAGE_ORIGI_FILE_DIR, outputName));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(intent, 14);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showMessage(mContext, "无法启动相机", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Only requestCode is checked here. The flow is 14 (camera) then 16 (crop), or 15 (gallery)
	 * then 16. Case 14 rebuilds the path from the name saved in SharedPreferences whatever
	 * resultCode says; case 16 does so only when the crop returns RESULT_OK.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 14:
			SharedPreferences sp = getSharedPreferences("SAILFISH_SHARED_PREFERENCES", Context.MODE_PRIVATE);
			String outputName = sp.getString("SHARED_CAMERA_EXTRA_OUTPUT", "");
			File outfile = new File(Utils.IMAGE_ORIGI_FILE_DIR, outputName);
			Uri uri2 = Uri.fromFile(outfile);
			Log.d("", "uri2 ->" + uri2.getPath());
			startPhotoZoom(uri2);
			break;
		case 15:
			// A null result intent skips the crop; otherwise the picked content Uri goes straight
			// to the crop.
			if (null != data) {
				Uri uri = data.getData();
				Log.d("", "uri ->" + uri.getPath());
				startPhotoZoom(data.getData());
			}
			break;
		case 16:
			if (resultCode != RESULT_OK) {
				break;
			}
			SharedPreferences folderPref = getSharedPreferences("PIC_ZOOM_OUTPUT_DB", Context.MODE_PRIVATE);
			String folder = folderPref.getString("PIC_ZOOM_OUTPUT_FILE_KEY2", "");
			File selectfile = new File(Utils.IMAGE_FINAL_FILE_DIR, folder);
			final String path = selectfile.getAbsolutePath();
			Log.d("", "select file ->" + path);
			// The upload starts as soon as the crop is saved, independent of the save button.
			updateUserIcon(selectfile);
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads the file as multipart field "file" with the session ids and no customer id, through
	 * a local client with a 20 000 ms timeout. If the file cannot be found the exception is only
	 * logged and the request still goes out without it. The returned URLs land in
	 * customerPortraintPath and tempPortraitPath for the later save.
	 */
	public void updateUserIcon(File file) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交头像信息,请稍等...");
		// Touches outside do not close the dialog, but the back key still can, since only
		// outside-touch cancelling is turned off.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		RequestParams params = new RequestParams();
		try {
			Log.i(TAG, "File ==== " + file);
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("userId", UserUtil.getUserId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(20 * 1000);
		// Posted through a local client without a Context, so the cancel in onDestroy does not
		// reach it.
		client.post(ClientApi.modifyCustomerPortraint, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.i("hck", "onFail " + error);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				ToastUtils.showMessage(mContext, "修改头像失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.i("hck", "onSuccess " + new String(responseBody));
				// The dialog is dismissed before parsing so a parse error cannot leave it on
				// screen.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (json != null) {
						boolean flag = json.getBoolean("state");
						if (flag) {
							// imageFullPath is assigned before logoUrl is read; if logoUrl is
							// missing, getString throws after customerPortraintPath has changed,
							// tempPortraitPath keeps its old value, and the catch shows the
							// info-failure toast.
							String customerPortraintPathTemp = json.getString("imageFullPath");
							customerPortraintPath = customerPortraintPathTemp;
							tempPortraitPath = json.getString("logoUrl");
							if (customerPortraintPathTemp != null) {
								ImageLoaderUtils.displayImage(customerPortraintPathTemp, customerPortraint, R.drawable.portrait, false, 100);
							}
						} else {
							ToastUtils.showMessage(mContext, "修改头像失败", Toast.LENGTH_SHORT);
						}
					}
				} catch (Exception e) {
					ToastUtils.showMessage(mContext, "修改信息失败", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Copies each non-empty field of the "data" object into its view; a missing or empty key
	 * leaves that view as it is. A missing "data" object throws JSONException, which the caller's
	 * catch only logs.
	 */
	private void completeTask(JSONObject json) throws JSONException {
		JSONObject objData = json.getJSONObject("data");
		if (objData != null) {
			// optString gives an empty string for a missing key, so it serves as the presence test
			// before the strict getString.
			String interest = objData.optString("interests");
			if (!Utils.isEmpty(interest)) {
				String interestTemp = objData.getString("interests");
				customerInterestEidtText.setText(interestTemp);
			}
			String needs = objData.optString("personalNeeds");
			if (!Utils.isEmpty(needs)) {
				String needs_temp = objData.getString("personalNeeds");
				customerRequirementEdit.setText(needs_temp);
			}
			String namtemp = objData.optString("memberName");
			if (!Utils.isEmpty(namtemp)) {
				String name = objData.getString("memberName");
				customerNameEdit.setText(name);
			}
			String phonetemp = objData.optString("mobile");
			if (!Utils.isEmpty(phonetemp)) {
				String phone = objData.getString("mobile");
				customerMobileEdit.setText(phone);
			}
			String telephonetemp = objData.optString("telephone");
			if (!Utils.isEmpty(telephonetemp)) {
				String telephone = objData.getString("telephone");
				customerTelephoneEdit.setText(telephone);
			}

			String birthdatemp = objData.optString("birthday");
			if (!Utils.isEmpty(birthdatemp)) {
				String birthdate = objData.getString("birthday");
				customerBirthdayText.setText(birthdate);
			}

			// The loaded portrait is only displayed; neither path field is set, so a save without
			// a new upload sends memberPortrait empty.
			String portraint = objData.optString("imageFullPath");
			if (!Utils.isEmpty(portraint)) {
				String portraintTemp = objData.getString("imageFullPath");
				ImageLoaderUtils.displayImage(portraintTemp, customerPortraint, R.drawable.portrait, false, 100);
			}
			// Only the exact strings 男 and 女 map to 0 and 1; any other value keeps the current sex
			// and its drawables. brithdayType is never set from the response.
			String sextemp = objData.optString("sex");
			if (!Utils.isEmpty(sextemp)) {
				String sex = objData.getString("sex");
				if (sex.equals("男")) {
					// this is needed because the local sex string shadows the field.
					this.sex = 0;
					setSex(this.sex);
				} else if (sex.equals("女")) {
					this.sex = 1;
					setSex(this.sex);
				}
			}
		}
	}

}
