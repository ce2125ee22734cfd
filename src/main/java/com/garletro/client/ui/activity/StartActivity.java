/*
 * Splash screen that waits about one second from creation, then either opens the login screen or
 * logs in automatically with stored credentials. onCreate records the start time and reads extras
 * from the launching intent. onStart posts a one-time task that reads one more extra, works out
 * the remaining delay and then calls gotoWhere. gotoWhere checks the stored auto-login flag and
 * credentials, and doLogin sends them with a device code to the login endpoint. A successful,
 * accepted response saves the user and opens the main screen; every other outcome opens the login
 * screen, and each path finishes this activity.
 */
package com.garletro.client.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.domain.UserDetail;
import com.garletro.client.ui.WMBaseActivity;
import com.garletro.client.util.ActivityIntentTools;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.KLog;
import com.garletro.client.util.StringUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.Header;

public class StartActivity extends WMBaseActivity {

	private AsyncHttpClient client;
	private String paramAuth;
	private String paramSource;
	private String paramThirdToken;
	private String paramCallback;
	private String paramDomainName;
	private long startTime = 0;
	/**
	 * Set on the first onStart so that a later onStart, such as after returning from another app,
	 * does not schedule navigation a second time.
	 */
	private boolean navigationStarted = false;
	private String mobile_sign;
	private String mUserName;
	private String mPassword;
	private String token, tokenSecret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_start);
		// The one-second wait is measured from here, so the time spent creating the activity
		// counts toward it.
		startTime = System.currentTimeMillis();
		getIntentFromThirdPartApp();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key stops the user from leaving the splash screen during the
			// wait.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (navigationStarted) {
			return;
		}
		navigationStarted = true;
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				init();
				checkFromThirdPartApp();
				// Remaining wait before navigating. If 300 ms have passed since onCreate, returnIn
				// is 700 and navigation is delayed 700 ms. If 950 ms have passed, returnIn is 50,
				// which is under 100, so navigation happens at once. A negative value also
				// navigates at once.
				long returnIn = 1000L - (System.currentTimeMillis() - startTime);
				if (returnIn < 100) { // 启动已接近1000ms时直接跳转
					gotoWhere();
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							gotoWhere();
						}
					}, returnIn);
				}
			}
		});

	}

	/**
	 * 
	 * @description 初始化
	 */
	private void init() {
		initParams();
	}

	/**
	 * 
	 * @description 加载参数
	 */
	private void initParams() {
		mobile_sign = getIntent().getStringExtra("NOTIFICATION_TARGET_TYPE");
	}

	private void checkFromThirdPartApp() {

	}

	private void getIntentFromThirdPartApp() {

		paramAuth = getIntent().getStringExtra("auth");
		paramSource = getIntent().getStringExtra("source");
		paramThirdToken = getIntent().getStringExtra("third_token");
		paramCallback = getIntent().getStringExtra("callback");
		paramDomainName = getIntent().getStringExtra("domain_name");
		// With the UrlEncoded flag set, the name and password are URL-decoded as UTF-8, and a
		// missing extra stays null. The return skips the plain reads below. If the encoding is
		// rejected, control falls through to them instead.
		if (getIntent().getBooleanExtra("UrlEncoded", false)) {
			try {
				String encodedUserName = getIntent().getStringExtra("user_name");
				String encodedPassword = getIntent().getStringExtra("password");
				mUserName = encodedUserName == null ? null : URLDecoder.decode(encodedUserName, "UTF-8");
				mPassword = encodedPassword == null ? null : URLDecoder.decode(encodedPassword, "UTF-8");
				
				return;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		mUserName = getIntent().getStringExtra("user_name");
		// Without the flag, the name comes from the intent but the password comes from the values
		// UserUtil has stored.
		mPassword = UserUtil.getPassword(this);

	}

	private void gotoWhere() {
		
		 // Decides from stored UserUtil values, not from the intent fields. Auto-login still goes
		 // to the login screen when the stored name or password is blank.
		 if (UserUtil.getIsAutoLogin(this)) { // 如果选择了自动登录
			 if (StringUtils.isBlank(UserUtil.getUserName(this)) || StringUtils.isBlank(UserUtil.getPassword(this))) {
				 goLoginActivity();
				 return;
			 }
				 
			 KLog.i("", "------------------------------------------"+UserUtil.getIsAutoLogin(this));
				doLogin();
				return;
			}
			
			goLoginActivity();
		 	
	}

	private void goLoginActivity() {
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
		finish();
	}

	

	private void doLogin() {
		// With no network, no request is sent and the login screen opens directly.
		if (!Utils.isNetworkConnected(this)) {

			onFailProcess();
			return;
		}
		String deviceCode = Utils.getDeviceId();

		RequestParams params = new RequestParams();
		params.put("userName", UserUtil.getUserName(this));
		params.put("password", UserUtil.getPassword(this));
		params.put("deviceCode", deviceCode);

		client = new AsyncHttpClient();
		// The handler's callbacks arrive later, after this method has returned.
		client.post(ClientApi.login, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				onFailProcess();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				if (statusCode == 200) {
					KLog.i("", "------------------------------------------" + new String(responseBody));
					try {
						UserDetail userDetail = new UserDetail(new String(responseBody));
						// Login counts as accepted only when the parsed state is exactly the
						// string "true" and the staff type is 1, 2 or 4. Any parse exception also
						// leads to the login screen.
						if ((userDetail != null) && (userDetail.getState() != null) && "true".equals(userDetail.getState())) {

							if ((userDetail.getStaffType() == 1) || (userDetail.getStaffType() == 2) || (userDetail.getStaffType() == 4)) {
								// Stores the user with the saved password and the same device code
								// that was sent, then keeps auto-login on for the next start.
								UserUtil.saveUserData(StartActivity.this, userDetail, UserUtil.getPassword(StartActivity.this), deviceCode);
								UserUtil.setUserIsAutoLogin(StartActivity.this, true);
								ActivityIntentTools.gotoActivityNotFinish(StartActivity.this, MainNewActivity.class);
								StartActivity.this.finish();
							} else {
								onFailProcess();
							}
						} else {
							onFailProcess();
						}

					} catch (Exception e) {
						onFailProcess();
						e.printStackTrace();
					}

				} else {
					onFailProcess();
				}

			}

			@Override
			public void onFinish() {

			}

		});
	}

	private void onFailProcess() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

}
