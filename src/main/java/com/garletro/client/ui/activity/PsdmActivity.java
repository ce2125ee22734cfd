/*
 * Lets the signed-in user change their password on a screen whose account field is filled from the
 * stored user name and locked. The OK button runs validate and then changePassword, and any other
 * view that uses the shared listener closes the screen. changePassword posts the old and new
 * passwords, together with session identifiers from UserUtil, to ClientApi.updatePwd while a
 * loading dialog is shown. When the JSON reply carries a true "state", returnPsdVerifyOK stores
 * the new password locally and finishes. onCreate sets mAct before initLayout because initLayout
 * and every toast read through it.
 */
package com.garletro.client.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.LoadingDialog;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;
import com.garletro.client.util.VerifyTools;

import org.apache.http.Header;
import org.json.JSONObject;

public class PsdmActivity extends SwipeBackActivity {
	
	private Button btnCancel, btnOk;
	private EditText editAccount, editPwd,editNPwd,editCPwd;
	private String emailAccount = null;
	private String newPsd = null;
	private int fromWhere = 0;
	private boolean isCanKeyBack = false ;
	private Activity mAct = null;
	private AsyncHttpClient client;
	
	/** 绑定邮箱跳转*/
	public static final String EMAIL_BIND_FROMWHERE = "EmailBindFromWhere";
	public static final int EMAIL_BIND_FROMWHERE_DEFAULT = 0;
	public static final int EMAIL_BIND_FROMWHERE_USERINFO = 101;
	
	/**账号*/
	public static final String EMAIL_BIND_ACCOUNT = "EmailBindAccount";
	
	/**Activity跳转需要类的参数设置*/
	public static final int REQUEST_CODE = 402;
	/**
	 * One listener serves both buttons: the OK id triggers the change flow, and every other id,
	 * including the cancel button, falls to default and closes the screen.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			switch (paramView.getId()) {
			case R.id.email_verify_btn_ok:
				String account = editAccount.getText().toString().trim();
				String old = editPwd.getText().toString().trim();
				String pwd = editNPwd.getText().toString().trim();
				String cpwd = editCPwd.getText().toString().trim();
				// changePassword is reached only when validate returns true; on each rejection
				// validate has already shown its own toast, so nothing more is needed here.
				if (validate(account, old, pwd,cpwd)) 
					changePassword(account, old, pwd);
				break;
			default:
				mAct.finish();
			}
		}
	};
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so the user sees exactly one
	 * message. For example, a filled new password with an empty confirmation stops at the fourth
	 * check. The letters-and-digits rule is applied to the confirmation only, but the new password
	 * must then equal it, so both are covered.
	 */
	private boolean validate(String account,String old,String pwd,String cpwd)
	{
		boolean result = false;
		if (VerifyTools.isEmpty(account)) 
		{
			ToastUtils.showMessage(mAct, "请输入账号");
		}
		else if (VerifyTools.isEmpty(old)) 
		{
			ToastUtils.showMessage(mAct, "请输入旧密码");
		}
		else if (VerifyTools.isEmpty(pwd)) 
		{
			ToastUtils.showMessage(mAct, "请输入新密码");
		}
		else if (VerifyTools.isEmpty(cpwd)) 
		{
			ToastUtils.showMessage(mAct, "请输入新密码");
		}
		else if(!Utils.MatchPassword(cpwd))
		{
			ToastUtils.showMessage(mAct, "新密码必须是数字和字母");
		}
		else if(!pwd.equals(cpwd))
		{
			ToastUtils.showMessage(mAct, "两次输入的密码不正确");
		}
		else
		{
			// The old password is compared with the copy saved locally at the last successful
			// change or login; when nothing is stored (null), the local check is skipped and the
			// server decides.
			String oldpwd = UserUtil.getPassword(mAct);
			if(oldpwd!=null)
			{
				if(!oldpwd.equals(old))
				{
					ToastUtils.showMessage(mAct, "旧密码输入不正确");
				}
				else
				result = true;
			}
			else
				result =true;
		}
		// True only when every check passed and the old password matched or could not be checked.
		return result;
	}
	/**
	 * 通过接口修改密码
	 */
	private void changePassword(String account,String olds,final String pwd) {
		
		// The dialog is dismissed in onFinish, and also directly in the success and failure
		// callbacks, so it closes on every outcome.
		LoadingDialog.getInstance().showLoading(mAct, "请稍候", true, false);
		RequestParams params=new RequestParams();
		params.put("userName",account);
		params.put("oldPassword", olds);
		params.put("newPassword", pwd);
		// These session values come from UserUtil and identify the visit, tenant, device and user
		// to the server alongside the credentials.
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		params.put("userId", UserUtil.getUserId(this));
		client = new AsyncHttpClient();
		client.post(ClientApi.updatePwd, params,
				new AsyncHttpResponseHandler() {

			/**请求结束后回调函数，无论成功失败*/	
			@Override
			public void onFinish() {
				LoadingDialog.getInstance().dismissLoading();		
			}
			
			/**请求成功后回调函数*/
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.i("hck", "onSuccess "+statusCode+"---"+new String(responseBody));
				LoadingDialog.getInstance().dismissLoading();
				// A reply that reaches onSuccess but is not 200 is still reported as a failed
				// change.
				if(statusCode != 200){
					ToastUtils.showMessage(mAct, "密码修改失败！");	
					return;
					}
				try {
					// A body that is not JSON or lacks a boolean "state" throws, and the catch
					// below reports it as a failure.
					JSONObject json = new JSONObject(new String(responseBody));
					if(json!=null){
						boolean success = json.getBoolean("state");
						if(success){
							 // pwd is final so this callback can hand the new password on to be
							 // stored.
							 returnPsdVerifyOK(pwd);
						}
						else {
							ToastUtils.showMessage(mAct, "密码修改失败！");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showMessage(mAct, "密码修改失败！");
				}
			}
			
			/**请求失败后回调函数*/
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.e("hck", " onFailure"+error.toString());
				LoadingDialog.getInstance().dismissLoading();		
				Utils.show(PsdmActivity.this, "密码修改失败！");
			}

			public void onSuccess(int statusCode, String content) {
				Log.i("hck", "onSuccess "+content+"---"+statusCode);
				LoadingDialog.getInstance().dismissLoading();
				if(statusCode != 200){
					ToastUtils.showMessage(mAct, "密码修改失败！");	
					return;
					}
				try {
					JSONObject json = new JSONObject(content);
					if(json!=null){
						boolean success = json.getBoolean("state");
						if(success){
							 returnPsdVerifyOK(pwd);
						}
						else {
							ToastUtils.showMessage(mAct, "密码修改失败！");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 修改成功后保存新密码并关闭界面
	 */
	protected void returnPsdVerifyOK(String pwd) {
		// Saving the new password means the next validate compares the old-password field against
		// this value.
		UserUtil.setPassword(mAct, pwd);
		ToastUtils.showMessage(mAct, "修改密码成功", Toast.LENGTH_SHORT);
		finish();
	}

	/**
	 * 验证失败后的回调
	 * 
	 */
	protected void returnEmailVerifyFailed(String phone)
	{
		
	}

	protected void initLayout() 
	{
		editAccount = (EditText) findViewById(R.id.email_verify_edit_accout);
		editPwd = (EditText) findViewById(R.id.email_verify_edit_pwd);
		editNPwd = (EditText) findViewById(R.id.verify_edit_new_pwd);
		editCPwd = (EditText) findViewById(R.id.verify_edit_comfig_pwd);
		btnCancel = (Button) findViewById(R.id.email_verify_btn_cancel);
		btnOk = (Button) findViewById(R.id.email_verify_btn_ok);
		// The field is locked and prefilled, so the request always names the account stored for
		// the current user.
		editAccount.setEnabled(false);
		editAccount.setText(UserUtil.getUserName(mAct));
	}
	
	protected void initListener()
	{
		btnCancel.setOnClickListener(onClick);
		btnOk.setOnClickListener(onClick);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initLayout, which reads the user name through mAct.
		mAct = PsdmActivity.this;
		setContentView(R.layout.fag_psd);		
		initLayout();
		initListener();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle("修改密码");
		mTitleBar.setTitleBackGround();
	}

}
