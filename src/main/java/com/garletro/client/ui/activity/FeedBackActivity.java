/*
 * Collects a feedback text and a contact number and posts them to the server. onCreate inflates
 * the layout, initLayout binds the two input fields and pre-fills the contact field from the
 * stored mobile number, and initTitleBar turns the right title-bar button into a submit button.
 * Submitting rejects blank feedback and otherwise calls comment(). comment() checks the network,
 * builds the request from the user's stored identifiers plus the non-empty inputs, and posts it to
 * ClientApi.addComment. A progress dialog covers the request, and a JSON reply whose "state" is
 * true shows a toast and closes the activity two seconds later through handler.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @ClassName: FeedBackActivity
 * @Description: 意见反馈
 */
public class FeedBackActivity extends SwipeBackActivity {
	
	@SuppressWarnings("unused")
	private static final String TAG = "FeedBackActivity";
		
	/**********UI控件变量**********/
	private EditText feedBackEdit;
	private EditText concactEdit;
	private AsyncHttpClient client;
	// 异步操作更新UI
	Handler handler = new Handler();
	
	/**********(OnCreate)**********/
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
			
		initLayout();
		initTitleBar();
	}		
	
	protected void initLayout(){
		// 注册控件
		feedBackEdit = (EditText) findViewById(R.id.edit_feedback_content);
		concactEdit = (EditText) findViewById(R.id.edit_feedback_contact);
		// 入口,页面控件，数据初始化
		initDefaultViews();				
	
	}
	// 标题栏
	@Override
	protected void initTitleBar(){
		super.initTitleBar();
		mTitleBar.setTopTitle("意见反馈");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		// 右侧按钮
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setTopTitleSubState(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnText("发表");
		mTitleBar.setRightBtnTextColor();
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// 发表评论				
				if(Utils.isEmpty(feedBackEdit.getEditableText().toString().trim())){  //去除空格
					// The text is trimmed before this check, so input made only of spaces is
					// treated as empty and never reaches comment().
					ToastUtils.showMessage(FeedBackActivity.this, "意见不能为空！", Toast.LENGTH_LONG);
				} else {
					comment();
				}				
			}
				
		});
	}
	private void initDefaultViews() {
		// 初始化电话
		if (!Utils.isEmpty(UserUtil.getMobileNumber(FeedBackActivity.this))) {
			// The contact field is filled only when a mobile number is stored; otherwise it keeps
			// its layout default.
			concactEdit.setText(UserUtil.getMobileNumber(FeedBackActivity.this));
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	View.OnClickListener _OnClickL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};
	
	/**
	 * 发布
	 */
	private void comment() {
        if (!NetworkUtils.isNetwork(FeedBackActivity.this)) {
        	ToastUtils.show_net_prompt(FeedBackActivity.this, getString(R.string.no_connection));
        }else {
			RequestParams params = new RequestParams();
			// The same four identifiers are read from UserUtil for every request, here and in the
			// org query of the performance screen.
			params.put("userId", UserUtil.getUserId(FeedBackActivity.this));
			params.put("visitId", UserUtil.getVisitId(FeedBackActivity.this));
			params.put("tenantId", UserUtil.getTenantId(FeedBackActivity.this));
			params.put("deviceCode", UserUtil.getDeviceId(FeedBackActivity.this));
			if (!Utils.isEmpty(feedBackEdit.getEditableText().toString())) {
				// The content is sent untrimmed, so leading and trailing spaces the check ignored
				// still reach the server.
				params.put("content", feedBackEdit.getEditableText().toString());			
			}
			if (!Utils.isEmpty(concactEdit.getEditableText().toString())) {
				// If the user clears the pre-filled number, "phone" is left out of the request
				// instead of being sent as an empty value.
				params.put("phone", concactEdit.getEditableText().toString());
			}
		
			// Each submit creates a new client and overwrites the field.
			client = new AsyncHttpClient();
			client.post(ClientApi.addComment, params, new AsyncHttpResponseHandler() {
			
				@Override
				public void onStart() {
					super.onStart();
					// The dialog opened here is closed in onFinish, and onFailure closes it as
					// well.
					ProgressUtil.showCustomProgressDialog(FeedBackActivity.this);
				}
			
				@Override
				public void onFinish() {
					ProgressUtil.dismiss();
					Log.i("hck","onFinish");
				}
			
				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
					Log.e("hck"," onFailure"+error.toString());
					ProgressUtil.dismiss();
				}
			
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					Log.i("hck", "onSuccess " + new String(responseBody));
					try {
						if (!Utils.isEmpty(new String(responseBody))) {
							// 解析返回结果
							JSONObject result = new JSONObject(new String(responseBody));
							// A reply without a "state" key or with a null one ends here without
							// any toast, so the user sees only the progress dialog close.
							if (result == null || result.isNull("state")) {
								return;
							}
							if (result.getBoolean("state")) {
								ToastUtils.showMessage(FeedBackActivity.this, "发表成功", Toast.LENGTH_SHORT);
								// Example: 2 * 1000 gives 2000 ms, so the success toast is on
								// screen before finish() removes the activity.
								handler.postDelayed(new Runnable() {
									public void run() {
										finish();
									}
								}, 2 * 1000);	

							} else {
								ToastUtils.showMessage(FeedBackActivity.this, "发表失败，请重新提交", Toast.LENGTH_SHORT);
							}
						}																		
		    		} catch (Exception e) {
						// A body that is not JSON, or a "state" that is not a boolean, lands here
						// and is only printed, with no message to the user.
						e.printStackTrace();
					}	
				}					
		  	});	
		}
	}
	
}
