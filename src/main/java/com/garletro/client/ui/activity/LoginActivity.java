/*
 * Runs a login screen that takes a username and password and keeps the login button enabled only
 * while both fields hold text. A clear button shows for a field only while that field has text and
 * focus. Pressing the button, or the send action on the password field, runs checkParam, then
 * login, then doLogin, which posts the credentials and a device code to ClientApi.login. The
 * response callbacks set the shared flag, and onFinish then calls onFailProcess, which closes the
 * dialogs and opens the main screen only when flag is true.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.domain.LoginPersonTemp;
import com.garletro.client.domain.UserDetail;
import com.garletro.client.ui.WMBaseActivity;
import com.garletro.client.util.ActivityIntentTools;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.KLog;
import com.garletro.client.util.StringUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;
import com.garletro.client.util.VerifyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.apache.http.Header;

/**
 * 登录的activity
 */
@SuppressLint("NewApi")
public class LoginActivity extends WMBaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Both fields are trimmed and checked for text in checkParam, then read again in login to fill
	 * mUserName and mPassword.
	 */
	private EditText wg_username, wg_password;
	private Button btnLogin;
	private TextView tv_find_password, tv_register;
	private ImageView wg_portrait, wg_portrait_border;
	private ImageView imgUserFooter;
	private RelativeLayout login_list_layout;
	private AlertDialog.Builder builder;
	private DisplayImageOptions options;

	private Bitmap mHeadBitmap;// 登录用户头像
	private Bitmap mNewHeadBitmap;// 登录用户头像
	private Bitmap mBgBitmap;
	/**
	 * These start from the intent extras, but login overwrites them with the trimmed field text
	 * before doLogin sends them.
	 */
	private String mPassword;
	private String mUserName;

	private ProgressDialog mProgressDialog;
	/**
	 * Holds the result of the latest attempt. doLogin clears it before each request, and only the
	 * accepted staff-type branch in onSuccess sets it true. onFailProcess reads it to decide
	 * whether to leave for the main screen.
	 */
	private boolean flag = true;

	private List<LoginPersonTemp> loginUsers = null;
	protected ImageButton imgBtnClear, imgBtnUserClear;
	
	private CheckBox mRememberPswCheckBox;//记住密码
	/**
	 * A new client is made for each attempt, and onDestroy cancels any request started with this
	 * activity as its context.
	 */
	private AsyncHttpClient client;
	/**
	 * This progress dialog from Utils.getDialog is dismissed by the handler, by onFailProcess or
	 * by onDestroy, whichever runs first.
	 */
	private ProgressDialog dialog;

	private View rootView;
	private View personView;
	private ListView mListView;
	private RelativeLayout userNameBottomLine;
	private RelativeLayout passwordBottomLine;

	/**
	 * A new copy is made for each attempt in login. Its dismiss listener puts the button label
	 * back however it gets closed.
	 */
	private Dialog translateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login_boss);
		// Sets a placeholder for loading, empty and failed images, caching in memory and on disk,
		// and corners rounded with radius 200.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.login_defaultt)
		.showImageForEmptyUri(R.drawable.login_defaultt) 
		.showImageOnFail(R.drawable.login_defaultt)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(200)).build();
		// The order matters here: views must be found before initViewsEvents attaches listeners
		// and before initViewsValue reads the empty flags.
		getIntentData();
		initViews();
		initViewsEvents();
		initViewsValue();
	}

	private void initViewsValue() {
		// If stored credentials were written into the fields in initViews, the watchers have
		// already updated the flags. With empty fields, both flags stay true and the button starts
		// disabled.
		setLoginBtnState();
	}

	private void getIntentData() {
		mPassword = getIntent().getStringExtra("password");
		mUserName = getIntent().getStringExtra("username");
	}

	private void initViews() {
		rootView = (View) findViewById(R.id.root_view);
		wg_username = (EditText) findViewById(R.id.username);
		wg_password = (EditText) findViewById(R.id.password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		tv_find_password = (TextView) findViewById(R.id.tv_find_password);
		tv_register = (TextView) findViewById(R.id.tv_register);
		wg_portrait = (ImageView) findViewById(R.id.wg_portrait);
		wg_portrait_border = (ImageView) findViewById(R.id.wg_portrait_border);
		login_list_layout = (RelativeLayout) findViewById(R.id.login_list_layout);
		// The list layout is inflated with no parent and then added by hand into
		// login_list_layout.
		personView = getLayoutInflater().inflate(R.layout.loginperson_list, null);
		mListView = (ListView) personView.findViewById(R.id.loginPersonList);
		login_list_layout.addView(personView);

		imgBtnClear = (ImageButton) findViewById(R.id.imgBtn_clear_password);
		imgBtnUserClear = (ImageButton) findViewById(R.id.imgUserFooter);
		userNameBottomLine= (RelativeLayout) findViewById(R.id.null_layout);
		passwordBottomLine= (RelativeLayout) findViewById(R.id.null_layout_new);
		mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_img_bg_normal);
		mRememberPswCheckBox = (CheckBox) findViewById(R.id.remember_psw_CB);
		
		// The watchers are attached before the stored credentials are written, so that setText
		// runs them and updates the flags. The clear buttons are assigned before this because the
		// watcher path sets their visibility.
		wg_username.addTextChangedListener(userNameWatcher); 
		wg_password.addTextChangedListener(passwordWatcher); 
		wg_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus is stored before setEtPasswdState runs, because the clear button's
				// visibility depends on both focus and text. The bottom line is highlighted while
				// the field has focus.
				isEtPasswdFocused = hasFocus;
				setEtPasswdState(wg_password.getText().toString());
				if (hasFocus) {
					passwordBottomLine.setBackgroundResource(R.color.home_btn_main_color);
				}else{
					passwordBottomLine.setBackgroundResource(R.color.common_bg_frame_line_new);
				}
				
			}
		});
		
		wg_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isEtUserFocused = hasFocus;
				setEtUserState(wg_username.getText().toString());
				if (hasFocus) {
					userNameBottomLine.setBackgroundResource(R.color.home_btn_main_color);
				}else{
					userNameBottomLine.setBackgroundResource(R.color.common_bg_frame_line_new);
				}
			}
		});
		
		// Fills the fields with the values UserUtil kept from an earlier successful login.
		if (StringUtils.hasText(UserUtil.getUserName(LoginActivity.this))) {
			wg_username.setText(UserUtil.getUserName(LoginActivity.this));
		}

		if (StringUtils.hasText(UserUtil.getPassword(LoginActivity.this))) {
			wg_password.setText(UserUtil.getPassword(LoginActivity.this));
		}

	}

	private TextWatcher userNameWatcher = new TextWatcher() {  
	
	    @Override  
	    public void onTextChanged(CharSequence s, int start, int before,  
	            int count) {  
	    }  
	
	    @Override  
	    public void beforeTextChanged(CharSequence s, int start,  
	            int count, int after) {  
	    }  
	
	    @Override  
	    public void afterTextChanged(Editable s) {
	    	// Each edit re-checks the user clear button and the login button.
	    	setEtUserState(s.toString());
		} 
	};
	
	private TextWatcher passwordWatcher = new TextWatcher() {  
		
	    @Override  
	    public void onTextChanged(CharSequence s, int start, int before,  
	            int count) {  
	    }  
	
	    @Override  
	    public void beforeTextChanged(CharSequence s, int start,  
	            int count, int after) {  
	    }  
	
	    @Override  
	    public void afterTextChanged(Editable s) {  
	    	setEtPasswdState(s.toString());
	    } 
	};

	private void initViewsEvents() {
		btnLogin.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_find_password.setOnClickListener(this);
		wg_password.setOnEditorActionListener(this);
		imgBtnClear.setOnClickListener(this);
		imgBtnUserClear.setOnClickListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the send action starts a login. Returning false leaves the key event unconsumed, so
		// the default editor handling still runs.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEND:
			checkParam();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// Each id is tested on its own. Register and find password both open ResetPsdActivity and
		// keep this screen on the back stack.
		if (view.getId() == R.id.btn_login) {
			checkParam();
		}
		if (view.getId() == R.id.tv_register || view.getId() == R.id.tv_find_password) {
			ActivityIntentTools.gotoActivityNotFinish(this, ResetPsdActivity.class);
		}

		if (view.getId() == R.id.imgBtn_clear_password) {
			wg_password.setText("");
		}
		
		if (view.getId() == R.id.imgUserFooter) {
			wg_username.setText("");
		}
	}

	private void login() {
		// Touching outside does not close this dialog, so it stays up until onFailProcess or
		// onDestroy dismisses it.
		translateDialog = new Dialog(this, R.style.dialog_transparent);
		translateDialog.setCanceledOnTouchOutside(false);
		translateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				btnLogin.setText("登录");
			}
		});
		if (!translateDialog.isShowing()) {
			translateDialog.show();
		}
		btnLogin.setText("登录中...");
		// The trimmed text is what gets sent and saved, so " bob " is sent as "bob".
		mUserName = wg_username.getText().toString().trim();
		mPassword = wg_password.getText().toString().trim();
		doLogin();
	}

	private void doLogin() {
		// Cleared first so that the no-network branch and every error path leave it false, and
		// onFailProcess then stays on this screen.
		flag = false;
		// If the network dropped after checkParam, onFailProcess closes the transparent dialog
		// that login just showed and restores the label.
		if (!(Utils.isNetworkConnected(this))) {
			Utils.show(this, "请确保手机的网络畅通");
			onFailProcess();
			return;
		}
		dialog = Utils.getDialog(this, getResources().getString(R.string.login_ing));
		// The same device id is sent as deviceCode and, on success, saved with the user data.
		final String deviceId = Utils.getDeviceId();
		RequestParams params = new RequestParams();
		params.put("userName", mUserName);
		params.put("password", mPassword);
		params.put("deviceCode", deviceId);
		client = new AsyncHttpClient();
		client.post(LoginActivity.this, ClientApi.login, params, new AsyncHttpResponseHandler() {

			// AsyncHttpResponseHandler calls this after onSuccess or onFailure. Navigation is
			// therefore decided here, using the flag those callbacks set.
			@Override
			public void onFinish() {
				onFailProcess();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("hck", " onFailure" + error.toString());
				// The handler does not look at the message number; any message just dismisses the
				// progress dialog.
				handler.sendEmptyMessage(0);
				Utils.show(LoginActivity.this, "系统异常，请稍后再登录！");
				flag = false;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				KLog.i("hck", "onSuccess " + new String(responseBody));
				// A status other than 200 that reaches onSuccess is reported as a bad username or
				// password. onFailProcess runs here and again from onFinish, where the isShowing
				// checks find the dialogs already closed.
				if (statusCode != 200) {
					handler.sendEmptyMessage(0);
					Utils.show(LoginActivity.this, "用户名或者密码错误！");
					onFailProcess();
					flag = false;
				} else {
					try {
						// The response text is parsed by UserDetail, and any parse error goes to
						// the catch below. The state must be exactly the string "true".
						UserDetail userDetail=new UserDetail(new String(responseBody));
						if (userDetail != null
								&& userDetail.getState() != null
								&& "true".equals(userDetail.getState())) {
							// only staff types 1, 2 and 4 may log in here
							if (userDetail.getStaffType()==1 || userDetail.getStaffType()==2 || userDetail.getStaffType()==4) {
								// Saves the user data with the typed password and device id. It
								// stores the current time in milliseconds under "time" in the
								// "preview" preferences and turns on auto login. Setting flag to
								// true lets onFinish open the main screen.
								UserUtil.saveUserData(LoginActivity.this,
										userDetail, mPassword,deviceId);
								LoginActivity.this
										.getSharedPreferences("preview",
												Context.MODE_PRIVATE)
										.edit()
										.putLong("time",
												System.currentTimeMillis())
										.commit();
								UserUtil.setUserIsAutoLogin(LoginActivity.this,
										true);
								flag = true;
							}else {
								// An accepted state with any other staff type gets its own error
								// message, different from the invalid-credentials one.
								handler.sendEmptyMessage(0);
								Utils.show(LoginActivity.this, R.string.error_login_new_error);
								flag=false;
							}

						}else {
							handler.sendEmptyMessage(0);
							Utils.show(LoginActivity.this, R.string.error_login_error);
							flag = false;
						}
					} catch (Exception localException) {
						// Any exception while parsing or saving is reported as the ordinary login
						// error, and flag stays false.
						localException.printStackTrace();
						handler.sendEmptyMessage(0);
						Utils.show(LoginActivity.this, R.string.error_login_error);
						flag = false;
					}
				}
			}
		});
	}

	/**
	 * The handler is created with the activity, so handleMessage runs on the main thread, where
	 * the dialog can be dismissed.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
		};
	};

	protected void onDestroy() {
		super.onDestroy();
		// Dismisses both dialogs and cancels pending requests, so they do not outlive this
		// activity.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (translateDialog != null) {
			translateDialog.dismiss();
		}
		if (client != null) {
			client.cancelRequests(this, true);
		}
	}

	// Closes the dialogs and, if the login succeeded, opens the main screen
	private void onFailProcess() {
		// The isShowing checks make repeat calls from onSuccess and onFinish dismiss each dialog
		// only once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (translateDialog != null && translateDialog.isShowing()) {
			translateDialog.dismiss();
		}
		wg_portrait_border.clearAnimation();
		btnLogin.setText("登录");
		if (flag) {
			// Finishing after the new activity starts takes the login screen off the back stack.
			ActivityIntentTools.gotoActivityNotFinish(this, MainNewActivity.class);
			finish();
		}
	}

	private void checkParam() {
		 // Checks run in this order and stop at the first failure, each with its own message. With
		 // both fields empty, only the password message shows.
		 if (!(Utils.isNetworkConnected(this))) {
			 Utils.show(this, "请确保手机的网络畅通");
			return;
		 }else if (!StringUtils.hasText(wg_password.getText().toString().trim())) {
			 Utils.show(this, "请填写密码！");
			 return;
		 }else if (!StringUtils.hasText(wg_username.getText().toString().trim())) {
			 Utils.show(this, "请填写用户名！");
			 return;
		 }
		// Hides the keyboard before the login dialog goes up.
		VerifyTools.hideInputManager(this);
		login();
	}
	
	private void setEtPasswdState(String text){

		// The emptiness flag is kept in a field because setLoginBtnState needs it for both inputs.
		if (!StringUtils.hasText(text)) {
			isEmptyPasswdText = true;
		} else {
			isEmptyPasswdText = false;
		}
		if (!isEmptyPasswdText && isEtPasswdFocused) {
			imgBtnClear.setVisibility(View.VISIBLE);
		} else {
			imgBtnClear.setVisibility(View.GONE);
		}
		setLoginBtnState();
	}
	
	private void setEtUserState(String text){

		if (!StringUtils.hasText(text)) {
			isEmptyUserRext = true;
		} else {
			isEmptyUserRext = false;
		}
		if (!isEmptyUserRext && isEtUserFocused) {
			imgBtnUserClear.setVisibility(View.VISIBLE);
		} else {
			imgBtnUserClear.setVisibility(View.GONE);
		}
		setLoginBtnState();
	}
	
	private void setLoginBtnState(){
		// The button is enabled only when both fields hold text according to StringUtils.hasText.
		if (!isEmptyPasswdText&&!isEmptyUserRext) {
			btnLogin.setEnabled(true);
		}else {
			btnLogin.setEnabled(false);
		}
	}
	
	/**
	 * Both flags start true, so the button stays disabled until each field has received text.
	 */
	boolean isEmptyPasswdText = true;
	boolean isEmptyUserRext = true;
	boolean isEtPasswdFocused = false; // 文本输入框是否获取到焦点
	boolean isEtUserFocused = false; // 文本输入框是否获取到焦点

}
