/*
 * Lets the user edit one text field of their profile and posts the new value to the server. The
 * "flag" extra picks the field, and with it the screen title, the request parameter name and the
 * endpoint. A counter beside the editor shows how many units are left out of 25, recomputed on
 * every edit by a weighted length count. Saving runs three checks, then sends an asynchronous
 * POST. On a successful reply the screen returns the new value to its caller under the same flag
 * key and closes.
 */
package com.garletro.client.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.StringUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class USIActivity extends SwipeBackActivity{
 
	
	public static final String TAG = "USIActivity";
	private EditText et_content;
	private TextView tv_num;
	private Button createButton;
	/**
	 * The activity itself, used as the request context so that onDestroy can cancel the save
	 * request by the same key.
	 */
	private Activity mAct = null;

	private String titleStr;
	private String content;
	private String flag;
	private String fieldName;
	private String url;
	
	private ProgressDialog mProgressDialog;
	private AsyncHttpClient client;
	
	
	
	
	/**
	 * With a null intent the activity finishes, and the extras stay null. The extras are then read
	 * from getIntent(), which onCreate passes in as this same argument.
	 */
	protected void initIntentDatas(Intent intent) {
		if(intent == null){
			this.finish();
		}else{
			flag = getIntent().getStringExtra("flag");
			content = getIntent().getStringExtra("content");
		}
	}
	
	protected void initLayout() {
		et_content = (EditText) findViewById(R.id.content);
		tv_num = (TextView) findViewById(R.id.tv_num);
		createButton = (Button) findViewById(R.id.btn_task_create);
	}

	/**
	 * Must run after initIntentDatas and initLayout, because it reads flag and content and uses
	 * the views looked up there. flag must be non-null. If it matches none of the five keys,
	 * titleStr, fieldName and url stay null.
	 */
	protected void initListener() {
		et_content.addTextChangedListener(mTextWatcher);
		
		// Touching the scroll area hides the keyboard, then hands the event to the view's own
		// handler so scrolling still works.
		findViewById(R.id.task_new_scrollview).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideInputManager(USIActivity.this);
				return v.onTouchEvent(event);
			}
		});
		
		createButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createTask();
			}
		});
		
		// Fills in the existing value and puts the cursor at its end. Sets the counter now,
		// because the watcher only fires on later edits.
		if(content != null){
			et_content.setText(content);
			et_content.setSelection(et_content.getText().length());
			tv_num.setText(getNumLeftStr());
		}
		
		if(flag.equals("nike_name")){
			titleStr = "昵称设置";
			fieldName = "nickName";
			url = ClientApi.updateNikeName;
		}
		
		if(flag.equals("phone")){
			titleStr = "手机设置";
			fieldName = "mobile";
			url = ClientApi.updatePhone;
		}
		
		if(flag.equals("email")){
			titleStr = "邮箱设置";
			fieldName = "email";
			url = ClientApi.updateMail;
		}
		
		if(flag.equals("adept")){
			titleStr = "擅长设置";
			fieldName = "skill";
			url = ClientApi.updateAdept;
		}
		
		if(flag.equals("introduce")){
			titleStr = "介绍设置";
			fieldName = "introduce";
			url = ClientApi.updateIntroduce;
		}
		
		// Called only after the flag mapping, because the title bar reads titleStr.
		initTitleBar();
		
	}

	/**
	 * The right-hand title-bar button saves through createTask, the same path as createButton.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnText(R.string.status_save);
		mTitleBar.setRightBtnTextColor();
		mTitleBar.setTopTitle(titleStr);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createTask();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = this;
		setContentView(R.layout.task_new);
		initIntentDatas(getIntent());
		initLayout();
		initListener();
		
	}
	
	/**
	 * Budget in weighted units from shortLink, not in characters.
	 */
	private int statusMaxLength = 25;
	
	/**
	 * Empty or whitespace-only text shows the full 25. Otherwise it shows 25 minus shortLink(), in
	 * grey while zero or more and in red once negative. For example, 30 units shows "-5" in red.
	 */
	private CharSequence getNumLeftStr(){
		String numStr ;
		int num;
		if(Utils.isEmptyString(et_content.getText().toString().trim())){
			numStr  = "" + statusMaxLength;
		}else{
			num = statusMaxLength - shortLink();
			if(num > -1 ){
				tv_num.setTextColor(Color.rgb(190, 190, 190));
			}else{
				tv_num.setTextColor(Color.rgb(255, 0, 0));
			}
			numStr = "" + num;
		}
		return numStr;
	}
	
	private int shortLink(){
		String str1 = et_content.getText().toString().trim();
		int num1 = 0;
		// Group 1 is an http or https URL made of ASCII punctuation and alphanumerics. The
		// trailing whitespace is matched but not removed.
		Pattern pattern = Pattern.compile("(http[s]?://[a-zA-Z0-9!\"#$%&'()*+,-./:;<=>?@[\\\\]^_`{|}~]*)(\\s)*");
		Matcher m = pattern.matcher(str1);
		while(m.find()){
			num1 ++;
			// The matcher keeps scanning the original string, while each found URL is removed from
			// the copy that is counted below.
			str1 = str1.replace(m.group(1), "");
		}
		num1 = num1 * 10 + getCount(str1);
		return num1;
	}
	
	/**
	 * In GBK, a = number of two-byte characters, since each adds one byte beyond its char. b = the
	 * one-byte characters, which count half each, rounded up. For example, "ab中" has 4 bytes and 3
	 * chars: a=1, b=2, c=1, total 2. "abc" gives 0+2.
	 */
	private int getCount(String value) {
		int length = 0;
		try {
			int a = String.valueOf(value).getBytes("GBK").length - value.length();
			int b = value.length() - a;
			int c = 0;
			if (b > 0){
				c = b/2 + b%2;
			}
			length = a + c;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return length;
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			tv_num.setText(getNumLeftStr());
		}
	};
	
	/**
	 * 正常创建任务
	 */
	private void createTask(){
		// Takes the untrimmed text. Only these three checks gate the request, and the counter
		// value plays no part.
		content = et_content.getText().toString();
		if (!NetworkUtils.isNetConnect(this)) {
			ToastUtils.showMessage(this, getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else if (!StringUtils.hasText(content)) {
			ToastUtils.showMessage(this, getString(R.string.status_notnull), Toast.LENGTH_SHORT);
		} else if ((fieldName.equals("email") || fieldName == "email") && !Utils.isEmail(content)) {
			ToastUtils.showMessage(this, getString(R.string.setting_mail_error), Toast.LENGTH_SHORT);
		} else {
			saveTask();
		}
	}
	
	/**
	 * fieldName carries the value. The identity parameters come from UserUtil. The POST has a
	 * 10-second timeout and is tied to mAct so that onDestroy can cancel it.
	 */
	private void saveTask(){
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在保存，请稍候...");
		mProgressDialog.show();
		RequestParams params = new RequestParams();
		params.put(fieldName, content);
		params.put("userId",UserUtil.getUserId(this));
		params.put("visitId",UserUtil.getVisitId(this));
		params.put("tenantId",UserUtil.getTenantId(this));
		params.put("deviceCode",UserUtil.getDeviceId(this));
		Log.i(TAG,fieldName + "-------" +content +"-------" +url);
		client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		client.post(mAct,url,params,new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.i("hck","onFail " + statusCode);
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				ToastUtils.showMessage(USIActivity.this,R.string.setting_update_error,Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i("hck","onSuccess " +statusCode);
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				try {
					JSONObject userObj = new JSONObject(new String(responseBody));
					// getBoolean throws when "state" is missing or not boolean, and so does a
					// non-JSON body. Both land in the catch and show the error toast. A false
					// state only dismisses the dialog.
					Boolean rev = userObj.getBoolean("state");
					if(rev){
						completeTask();
					}
				} catch (Exception e) {
					ToastUtils.showMessage(USIActivity.this,R.string.setting_update_error,Toast.LENGTH_SHORT);
				}
			}
			
		});
	}
	
	/**
	 * Cancels any pending save tied to mAct, interrupting it if it is running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.cancelRequests(mAct, true);
		}
	}
	
	/**
	 * Returns result code 1 with the new text stored under the flag key, for example "email", then
	 * closes the screen.
	 */
	private void completeTask(){
		Intent intent = new Intent();
		intent.putExtra(flag, content);
		setResult(1,intent);
		ToastUtils.showMessage(this,R.string.setting_update_secc,Toast.LENGTH_SHORT);
		Utils.hideInputManager(this);
		finish();
	}
}
