/*
 * Hosts the user's personal settings screen: the launching intent fills the text rows, and each
 * row opens USIActivity for a result that onActivityResult writes back into the matching TextView.
 * A portrait change runs as a chain of activities: a dialog starts the camera or a gallery pick,
 * the result goes to the system crop, and the cropped bitmap is saved as a JPEG and posted to
 * ClientApi.updatePhoto. Across these steps the field file holds the current working image, and
 * each createFilePhoto call replaces it. On a successful upload the server's image URL is stored
 * and the uploaded file is moved into the image folder under the MD5 of that URL.
 */
package com.garletro.client.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.data.prefs.UserPrefs;
import com.garletro.client.domain.User;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.activity.PsdmActivity;
import com.garletro.client.ui.activity.USIActivity;
import com.garletro.client.util.ActivityIntentTools;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.FileUtils;
import com.garletro.client.util.ImageLoaderUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingFragment extends SwipeBackActivity implements View.OnClickListener {
	private static final String TAG = "SettingFragment";
	private TextView tvUsername;
	private TextView tvNickname;
	private TextView tvBindMobile;
	private TextView tvBindEmail;
	private TextView tvFollowCount;
	private TextView tvFriendCount;
	private TextView tvSettingIntroduce;
	private ImageView portraitView;
	private LinearLayout layoutUpdateProfile;    // 更新头像
	private LinearLayout layoutUser;
	private LinearLayout layoutSettingNickname;
	private LinearLayout bindMobileLayout;
	private View layoutBindMobile;
	private LinearLayout bindEmailLayout;
	private View layoutBindEmail;
	private LinearLayout layoutSettingAdept;
	private LinearLayout layoutSettingIntroduce;
	private LinearLayout layoutSettingArrange;
	private LinearLayout layoutSettingPassword;
	private ProgressDialog mProgressDialog = null;
	/*****************************选择头像方式和剪切头像*********************************************/
    public final static int NONE=0;
	public final static int PHOTOHRAPH=4;// 拍照
	public final static int PHOTORESOULT=5;// 结果
	public final static String IMAGE_UNSPECIFIED="image/*";
	/**
	 * Codes 0 to 2 drive a second pick, capture and crop chain, beside the 14 to 16 chain the
	 * dialog starts; every request code here shares one switch in onActivityResult, so all of them
	 * must stay distinct.
	 */
	private final int requestcode_cutPhoto=2;                     //剪切照片
	private final int requestcode_getPhoto=0;                     //从相册中取照片
	private final int requestcode_takePhoto=1;                    //拍照
	public static final int PHOTOZOOM = 6;
	public static final int FROM_PHOTOS = 7;
	public static final int PHOTOS_UPLOAD = 8;
	private static final int REQUEST_CODE_CAMERA = 14;
	private static final int REQUEST_CODE_PICTURE = 15;
	private static final int REQUEST_Clip = 16;
	private User mData;
	private User user;
	private ImageView wg_portrait;     // 用户头像
	AlertDialog dialog;
	/**
	 * Shared working image: createFilePhoto replaces it, capture and crop intents write into it,
	 * and saveUserIcon and the FROM_PHOTOS handler upload it.
	 */
	File file;
	private EditText mEditText;
	protected String strRanName = "";
	private Uri uri = null;
	private Bitmap mBitmap = null;
	private Bitmap portraitBitmap;
	private File PATH;
	private TextView wg_post;     
	private int draft_count = 0;
	/**
	 * One code per editable field; onActivityResult reads back an extra named like the flag that
	 * gotoEditInfo sent, for example code 31 reads "nike_name".
	 */
	private final int requestcode_nikeName = 31;
	private final int requestcode_phone = 32;
	private final int requestcode_email = 33;
	private final int requestcode_still = 34;
	private final int requestcode_introduce = 35;
	
	 /**
	  * Created anew by each upload and kept so onDestroy can cancel the requests tied to this
	  * context.
	  */
	 private AsyncHttpClient client;
	/**
	 * Moves the uploaded file into FileUtils.IMAGE_PATH, named by the MD5 hash of the server URL;
	 * renameTo's boolean result is not checked, so if the move fails the file stays where it was.
	 */
	private void copyFile(String path, File from) {
			String fileName = FileUtils.getMD5Hash(path);
			File to = new File(FileUtils.IMAGE_PATH, fileName);
			from.renameTo(to);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// findViews must run first, because initValue and initEvent dereference the view fields it
		// sets.
		this.findViews();
		this.initValue();
		this.initEvent();
	}

	@Override
	protected void onDestroy() {
		// Null until the first upload has started.
		if (client != null) {
			client.cancelRequests(this,true);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Runs on every return to the front, including after the editor, camera and crop
		// activities, so the portrait is reloaded from the stored URL each time.
		initUserInfo();
		super.onResume();
	}
	
	private void initEvent() {
		layoutUpdateProfile.setOnClickListener(this);
		layoutSettingNickname.setOnClickListener(this);
		bindMobileLayout.setOnClickListener(this);
		bindEmailLayout.setOnClickListener(this);
		layoutSettingAdept.setOnClickListener(this);
		layoutSettingIntroduce.setOnClickListener(this);
		layoutSettingArrange.setOnClickListener(this);
		layoutSettingPassword.setOnClickListener(this);
		wg_portrait.setOnClickListener(this);
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("个人设置");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}
	
	
	private void initUserInfo() {
		// 加载头像
		user = UserPrefs.getUser();
		ImageLoaderUtils.displayImage(UserUtil.getPROFILOIMAGEURL(this),
				portraitView, R.drawable.portrait, false, 100);
	}

	/**
	 * Copies the server counters into UserPrefs; followersCount is stored as the friend count and
	 * friendsCount as the follow count.
	 */
	private void saveDatas(User user) {
		UserPrefs.setFriend_count(user.followersCount);
		UserPrefs.setFollow_count(user.friendsCount);
		UserPrefs.setStatus_count(user.statusesCount);
		UserPrefs.setTopic_count(user.topicCount);
		UserPrefs.setFavourite_count(user.favouritesCount);
		UserPrefs.setDepartment(user.department);
	}

	private void saveLoginUser(User user) {
	}
	@Override
	public void onClick(View v) {
		// Each row passes its current text as the editor's starting content; the adept and
		// introduce rows read tvFollowCount and tvFriendCount, which hold those values here.
		switch (v.getId()) {
		case R.id.layout_update_profile:
			updateProfile();
			break;
		case R.id.layout_setting_nickname:
			String nickname = tvNickname.getText().toString();
			gotoEditInfo("nike_name" , nickname, this.requestcode_nikeName);
			break;
		case R.id.layout_bind_mobile:
			String mobile = tvBindMobile.getText().toString();
			gotoEditInfo("phone" , mobile, this.requestcode_phone);
			break;
		case R.id.layout_bind_email:
			String email = tvBindEmail.getText().toString();
			gotoEditInfo("email" , email, this.requestcode_email);
			break;
		case R.id.layout_setting_adept:
			String skill = tvFollowCount.getText().toString();
			gotoEditInfo("adept" , skill, this.requestcode_still);
			break;
		case R.id.layout_setting_introduce:
			String introduce = tvFriendCount.getText().toString();
			gotoEditInfo("introduce" , introduce, this.requestcode_introduce);
			break;
		case R.id.layout_setting_password:
			gotoPsw();
			break;
		default:
			break;
		}
	}

	/**
	 * The casts match the view types in R.layout.setting; if a row changes type in the layout, the
	 * cast throws ClassCastException in onCreate.
	 */
	private void findViews() {
		layoutUpdateProfile = (LinearLayout) findViewById(R.id.layout_update_profile);
		layoutUser = (LinearLayout) findViewById(R.id.layout_user);
		layoutSettingNickname = (LinearLayout) findViewById(R.id.layout_setting_nickname);
		bindMobileLayout = (LinearLayout) findViewById(R.id.layout_bind_mobile);
		bindEmailLayout = (LinearLayout) findViewById(R.id.layout_bind_email);
		layoutSettingAdept = (LinearLayout) findViewById(R.id.layout_setting_adept);
		layoutSettingIntroduce = (LinearLayout) findViewById(R.id.layout_setting_introduce);
		layoutSettingArrange = (LinearLayout) findViewById(R.id.layout_setting_arrange);
		layoutSettingPassword = (LinearLayout) findViewById(R.id.layout_setting_password);
		wg_portrait = (ImageView) findViewById(R.id.user_portrait);
		
		tvUsername = (TextView) findViewById(R.id.tv_username1);
		tvNickname = (TextView) findViewById(R.id.setting_nickname);
		tvBindMobile = (TextView) findViewById(R.id.tv_bind_mobile);
		tvBindEmail = (TextView) findViewById(R.id.tv_bind_email);
		tvFollowCount = (TextView) findViewById(R.id.tv_follow_count);
		tvFriendCount = (TextView) findViewById(R.id.tv_friend_count);
		portraitView = (ImageView) findViewById(R.id.iv_last_user);
	}
	
	/**
	 * A missing extra leaves the layout's own text in place, because getStringExtra returns null
	 * for it.
	 */
	private void initValue(){
		Intent intent = getIntent();
		if(intent != null){
			String name = intent.getStringExtra("name");
			if(name!=null){
				tvUsername.setText(name);
			}
			String nikeName = intent.getStringExtra("nickName");
			if(nikeName!=null){
				tvNickname.setText(nikeName);
			}
			String phone = intent.getStringExtra("phone");
			if(phone!=null){
				tvBindMobile.setText(phone);
			}
			String email = intent.getStringExtra("email");
			if(email!=null){
				tvBindEmail.setText(email);
			}
			
			String skill = intent.getStringExtra("skill");
			if(skill!=null){
				tvFollowCount.setText(skill);
			}
			
			String introduce = intent.getStringExtra("introduce");
			if(introduce!=null){
				tvFriendCount.setText(introduce);
			}
		}
	}

	private void gotoPsw() {
		ActivityIntentTools
		.gotoActivityNotFinish(this, PsdmActivity.class);
	}
	
	/**
	 * The requestCode routes the editor's result to the matching case in onActivityResult.
	 */
	private void gotoEditInfo(String flag , String content , int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putString("flag" , flag);
		bundle.putString("content" , content);
		ActivityIntentTools
		.gotoActivityForResultWithBundle(this, USIActivity.class, bundle , requestCode);
	}

	/******************* 修改头像 ***************************/
	/**
	 * 头像更新
	 */
	private void updateProfile() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String [] items = new String[]{"拍照","选择照片","取消"};
         // Index 0 starts the camera, 1 the gallery; index 2, "取消", falls to default and the
         // dialog simply closes.
         builder.setTitle("请您选择要进行的操作").setItems(items, new DialogInterface.OnClickListener() {
    		 @Override
    		 public void onClick(DialogInterface dialog, int which) {
    		           switch (which){
	    		          case 0://拍照
	    		        	  // Both paths write image files to external storage, so each checks
	    		        	  // for the card first.
	    		        	  if(Utils.chekSDCardExist()){
	    		        		  startCamearPicCut();
	    		        	  }else{
	    		        		  ToastUtils.showMessage(SettingFragment.this, "没有sd卡", Toast.LENGTH_LONG);
	    		        	  }
	    		        	  break;
	    		          case 1:
	    		        	  if(Utils.chekSDCardExist()){
	    		        		  startImagePick();
	    		        	  }else{
	    		        		  ToastUtils.showMessage(SettingFragment.this, "没有sd卡", Toast.LENGTH_LONG);
	    		        	  }
	    		        	  break;
	    		           default:
	    		        	   break;
    		           }
    		 }
    	 });
  		 builder.create().show();
	}
	private void getPicFromContent() {
		Intent intent = Utils.getPicFromSDCard(this);
		if (intent != null) {
			startActivityForResult(intent, requestcode_getPhoto);
		}
	}
	private void getPicFromCapture() {
		// The file is created before the intent, so the capture has a target to write into.
		createFilePhoto();
		if (!Utils.chekSDCardExist()) {
			ToastUtils.showMessage(this,"没有sd卡",Toast.LENGTH_LONG);
		}
		Intent intent = Utils.getPicFromCapture(this, file);
		startActivityForResult(intent, requestcode_takePhoto);
	}
	/**
	 * A leftover file with the same name is deleted so the new one starts empty; an IOException is
	 * only printed, and the field still points at the new path.
	 */
	public void createFilePhoto() {
		file = new File(FileUtils.IMAGE_PATH, Utils.getPhotoFileName());
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*************************************************
	 * 保存用户头像图片
	 * ***********************************************/
	private void saveUserIcon() {
		// file is null until some createFilePhoto call has run, and nothing is uploaded in that
		// case.
		if (null != file) {
			updateUserIcon(file);
		}
	}
	public void updateUserIcon(final File file) {
		// The dialog blocks outside touches while the upload runs; both response callbacks dismiss
		// it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交用户头像信息,请稍等...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		RequestParams params = new RequestParams();
		params.put("imageType", "jpeg");
		try {
			// If the file is missing, the exception is printed and the request goes out without
			// the "image" part.
			params.put("image", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("userId", UserUtil.getUserId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		client = new AsyncHttpClient();
		// 20000 ms, that is 20 seconds.
		client.setTimeout(20000);
		client.post(this, ClientApi.updatePhoto,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (null != mProgressDialog && mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						ToastUtils.showMessage(SettingFragment.this,
								"修改信息失败", Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						if (null != mProgressDialog && mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						try {
							// A body that is not JSON, or lacks the "state" or "imageStr" key,
							// throws, and the catch below shows the failure toast.
							JSONObject jsonObject = new JSONObject(new String(response));
							if (null == jsonObject) {
								return;
							}
							boolean state = jsonObject.getBoolean("state");
							if (state) {
								ToastUtils.showMessage(
										SettingFragment.this,
										"修改信息成功", Toast.LENGTH_SHORT);
								String imgageUrl = jsonObject.getString("imageStr");
								if (null != imgageUrl) {
									UserUtil.setPROFILOIMAGEURL(
											SettingFragment.this, imgageUrl);
									String imgPath = imgageUrl + "&spec=180";
									// Uses the file parameter captured by this callback, not the
									// field, which a later createFilePhoto may already have
									// replaced.
									copyFile(imgageUrl, file);
									ImageLoaderUtils.displayImage(imgageUrl, portraitView, R.drawable.portrait, false,100);
								}

							} else {
								ToastUtils.showMessage(
										SettingFragment.this,
										"修改信息失败", Toast.LENGTH_SHORT);
							}

						} catch (Exception e) {
							ToastUtils.showMessage(SettingFragment.this,
									"修改信息失败", Toast.LENGTH_SHORT);
						}

					}
				});
	}
	/**
	 * Only REQUEST_CODE_CAMERA checks resultCode; the other cases treat a null data intent as a
	 * cancel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestcode_getPhoto:
			if (null != data) {
				createFilePhoto();
				uri = data.getData();
				Intent intent = Utils.cameraCrop1(
						getApplicationContext(), file, uri, false);
				startActivityForResult(intent, requestcode_cutPhoto);
			}
			break;
		case requestcode_takePhoto:
			// The capture is renamed to "<name>.tmp", for example "a.jpg" to "a.jpg.tmp", so that
			// if createFilePhoto gets the same name again, its delete cannot erase the source
			// before the crop reads it.
			File originalFile = new File(file.getAbsolutePath() + ".tmp");
			file.renameTo(originalFile);
			createFilePhoto();
			Intent intent1 = Utils.cameraCrop1(
					getApplicationContext(), file,
					Uri.fromFile(originalFile), true);
			startActivityForResult(intent1, requestcode_cutPhoto);
			break;
		case requestcode_cutPhoto:
			if (null != data) {
				// The crop's returned bitmap is only shown; saveUserIcon uploads from the file
				// field.
				portraitBitmap = (Bitmap) data.getParcelableExtra("data");
				portraitView.setImageBitmap(portraitBitmap);
			}
			saveUserIcon();
			break;
		case PHOTOZOOM:
			// 读取相册缩放图片
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = (Bitmap) extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, stream); 
				photo.recycle();
				Message message = new Message();
				message.what = FROM_PHOTOS;
				message.obj = stream;
				handler.sendMessage(message);
			}
			break;
		case REQUEST_CODE_CAMERA:
			if (resultCode != RESULT_OK) {
				break;
			}
			// The camera writes to the EXTRA_OUTPUT path, and its result need not carry that path,
			// so the name saved by startCamearPicCut is read back here; being in preferences, it
			// survives a recreated activity.
			SharedPreferences sp = getSharedPreferences(
					"SAILFISH_SHARED_PREFERENCES",
					Context.MODE_PRIVATE);
			String fileName = sp.getString("SHARED_CAMERA_EXTRA_OUTPUT","");
			File oldImageFile = new File(Utils.IMAGE_ORIGI_FILE_DIR,
					fileName);
			// This local uri shadows the uri field.
			Uri uri = Uri.fromFile(oldImageFile);
			startPhotoZoom(uri);
			break;
		case REQUEST_CODE_PICTURE:
			// 裁剪从相册选取的图片
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		case REQUEST_Clip:
			// 设置头像
			if (data != null) {
				setCropImg(data);
			}
			break;
		case requestcode_nikeName:
			if(data != null){
				String nikeName = data.getStringExtra("nike_name");
				tvNickname.setText(nikeName);
			}
			break;
		case requestcode_phone:
			if(data != null){
				String phone = data.getStringExtra("phone");
				tvBindMobile.setText(phone);
			}
			break;
		case requestcode_email:
			if(data != null){
				String email = data.getStringExtra("email");
				tvBindEmail.setText(email);
			}
			break;
		case requestcode_still:
			if(data != null){
				String skill = data.getStringExtra("adept");
				tvFollowCount.setText(skill);
			}
			break;
		case requestcode_introduce:
			if(data != null){
				String introduce = data.getStringExtra("introduce");
				tvFriendCount.setText(introduce);
			}
		}
	}
	/***
	 * 拍照上传头像
	 */
	private void startCamearPicCut() {
	
		try {
			// Any failure, such as no camera app, shows a message.
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// These extras are outside the documented ACTION_IMAGE_CAPTURE contract, so camera
			// apps may ignore them.
			intent.putExtra("camerasensortype", 2);// 调用前置摄像头
			intent.putExtra("autofocus", true);// 自动对焦
			intent.putExtra("fullScreen", false);
			intent.putExtra("showActionIcons", false);
			
			String fileName = Utils.getPhotoFileName();
			// 保存sharedpreferences
			SharedPreferences sharedPreferences=this.getSharedPreferences("SAILFISH_SHARED_PREFERENCES" ,  Context.MODE_PRIVATE);
			// commit writes synchronously, so the name is stored before the camera starts and
			// before onActivityResult reads it.
			sharedPreferences.edit().putString("SHARED_CAMERA_EXTRA_OUTPUT", fileName).commit();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Utils.IMAGE_ORIGI_FILE_DIR,
					fileName)));
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (Exception e) {
			ToastUtils.showMessage(SettingFragment.this, "无法启动相机", Toast.LENGTH_SHORT);
		}
	}

	/*
	 * 直接从相册选择上传头像
	 */
	private void startImagePick() {
		// Failures to start the picker are swallowed.
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType(IMAGE_UNSPECIFIED);
			startActivityForResult(intent, REQUEST_CODE_PICTURE);
		} catch (Exception e) {
		}
	}
	/**
	 * 调用系统裁剪功能，裁剪头像
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// The crop is a 200x200 square, as in Utils' crop: the bitmap comes back in the result's
		// "data" extra, and one at screen width would exceed the size a result can carry.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		Log.d("", "load image clip");
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		// Gives the crop a fresh output file and replaces the file field; because "return-data" is
		// true, the bitmap also comes back in the "data" extra that setCropImg reads.
		createFilePhoto();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		try {
			startActivityForResult(intent, REQUEST_Clip);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 将进行剪裁后的图片显示到UI界面上
		private void setCropImg(Intent picdata) {
			// A cancelled crop or one with no "data" bitmap returns without uploading.
			Bundle bundle = picdata.getExtras();
			if (bundle != null) {
				Bitmap mBitmap = bundle.getParcelable("data");
				if (mBitmap == null) {
					return;
				}
				portraitView.setImageBitmap(mBitmap);
				// saveBitmap chooses the location itself: a new file in FileUtils.IMAGE_PATH named
				// by Utils.getPhotoFileName.
				File file1 = saveBitmap(Environment.getExternalStorageDirectory()
						+ "/crop" + System.currentTimeMillis() + ".jpg", mBitmap);
				this.updateUserIcon(file1);
			}
		}
		
		/**
		 * Writes the bitmap as a quality-100 JPEG and returns its File. If the file cannot be
		 * created or opened, it returns at once with no stream to close, and the caller then
		 * uploads a file that may be empty or absent.
		 */
		public File saveBitmap(String bitName, Bitmap mBitmap) {
			File f = new File(FileUtils.IMAGE_PATH, Utils.getPhotoFileName());
			FileOutputStream fOut = null;
			try {
				f.createNewFile();
				fOut = new FileOutputStream(f);
			} catch (Exception e) {
				e.printStackTrace();
				// 文件无法打开时没有可关闭的流
				return f;
			}
			try {
				mBitmap.compress(Bitmap.CompressFormat.JPEG,100, fOut);
				fOut.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// Closing in finally releases the stream even when compress or flush throws.
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return f;
		}
		
	/**
	 * Built during field initialization on the main thread, so it runs on the main looper;
	 * messages sent from onActivityResult are handled after that call returns.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FROM_PHOTOS:
				ByteArrayOutputStream stream = (ByteArrayOutputStream) msg.obj;
				byte[] stream_byte = stream.toByteArray();
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// Replaces the file field, so the bytes go into a new file and the upload below
				// sends that file.
				createFilePhoto();
				try {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(stream_byte);
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				updateUserIcon(file);
				break;
			}
		}
	};
}
