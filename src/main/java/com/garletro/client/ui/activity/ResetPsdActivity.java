/*
 * Drives a password-reset screen: the user types a user name, requests a verification code, then
 * submits that code with a new password. onCreate inflates the layout, caches the three inputs and
 * the two tappable views, and wires their click handlers. Each handler checks its required fields
 * before calling one of two methods that post to the server. Both requests send the same stored
 * identity fields plus the user name, show a progress dialog while running, and read a boolean
 * "state" from the JSON reply. Only a successful reset closes the screen; every other outcome
 * shows a toast and leaves the screen open.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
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
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 重置密码界面
 */
public class ResetPsdActivity extends SwipeBackActivity {

    private static final String TAG = "ResetPsdActivity";

    /**
     * Holds the client of the most recent request; each request method builds a new one and
     * overwrites this field.
     */
    private AsyncHttpClient client;

    private EditText userNameET;

    private EditText verificationCodeET;

    private EditText newPsdET;

    private Button verificationCodeBtn;

    private TextView saveTextView;

    View.OnClickListener _OnClickL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initLayout, because findViewById returns null for views
        // that are not in the current content.
        setContentView(R.layout.reset_password);
        initLayout();

        initTitleBar();
    }

    protected void initLayout() {
        userNameET = (EditText) findViewById(R.id.reset_username);
        verificationCodeET = (EditText) findViewById(R.id.reset_verification_code);
        newPsdET = (EditText) findViewById(R.id.reset_new_password);
        verificationCodeBtn = (Button) findViewById(R.id.reset_verification_code_btn);
        saveTextView = (TextView) findViewById(R.id.reset_textView);

        // Listeners are attached only after all five fields are assigned, since the handlers read
        // the EditText fields when tapped.
        initDefaultViews();
    }


    @Override
    protected void initTitleBar() {
        // The base setup runs first; the lines below then adjust the title bar for this screen,
        // showing the left button and hiding the right one.
        super.initTitleBar();
        mTitleBar.setTopTitle("重置密码");
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        // 设置标题栏中间按钮编辑是否可用
        mTitleBar.setTopTitleSubState(View.VISIBLE);
        // 设置背景
        mTitleBar.setTitleBackGround();
    }

    private void initDefaultViews() {
        // Checks run in the order user name, code, new password, and only the first empty one is
        // reported. For example, with both name and code empty, only the name message appears.
        // Utils.isEmpty decides what counts as empty.
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isEmpty(userNameET.getEditableText().toString())) {
                    ToastUtils.showMessage(ResetPsdActivity.this, "用户名不能为空！");
                } else if (Utils.isEmpty(verificationCodeET.getEditableText().toString())) {
                    ToastUtils.showMessage(ResetPsdActivity.this, "验证码不能为空！");
                } else if (Utils.isEmpty(newPsdET.getEditableText().toString())) {
                    ToastUtils.showMessage(ResetPsdActivity.this, "新密码不能为空！");
                } else {
                    resetPasswordToServer();
                }

            }
        });

        verificationCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requesting a code needs only the user name; the code and password fields are not
                // checked here.
                if (!Utils.isEmpty(userNameET.getEditableText().toString())) {
                    getVerificationCodeFromServer();
                }else{
                    ToastUtils.showMessage(ResetPsdActivity.this, "用户名不能为空");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取验证码
     */
    private void getVerificationCodeFromServer() {
        // With no network the method returns before building parameters, so no dialog is shown and
        // nothing is sent.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this,
                    this.getString(R.string.no_connection));
            return;
        }

        // Identity values come from UserUtil for this context; the user name is sent exactly as
        // typed, with no trimming.
        RequestParams params = new RequestParams();
        params.put("staffId", UserUtil.getStaffId(this));
        params.put("visitId", UserUtil.getVisitId(this));
        params.put("tenantId", UserUtil.getTenantId(this));
        params.put("userId", UserUtil.getUserId(this));

        params.put("deviceCode", UserUtil.getDeviceId(this));//设备号
        params.put("userName", userNameET.getEditableText().toString());

        client = new AsyncHttpClient();
        // The timeout is in milliseconds: 15 * 1000 = 15000, which is 15 seconds.
        client.setTimeout(15 * 1000);
        client.post(ClientApi.getVerificationCode, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is closed in onFinish, which the library calls after
                // either onSuccess or onFailure.
                ProgressDialogUtil.showCustomProgressDialog(ResetPsdActivity.this);
            }


            @Override
            public void onFinish() {
                ProgressDialogUtil.dismiss();
                Log.i("hck", "onFinish");
            }

            //请求失败时运行
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("hck", " onFailure" + error.toString());
                ProgressDialogUtil.dismiss();
                // Only a connect timeout gets the timeout message. Any other error gets the
                // generic retry message, including an HTTP error status or a timeout that is not a
                // ConnectTimeoutException.
                if (error instanceof ConnectTimeoutException) {
                    ToastUtils.showMessage(ResetPsdActivity.this, "网络超时，请重新提交！", Toast.LENGTH_LONG);
                } else {
                    ToastUtils.showMessage(ResetPsdActivity.this, "暂无数据，请重新提交！", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                Log.i("hck", "onSuccess ");
                try {
                    // Logs the full raw reply body before it is parsed.
                    Log.i("", new String(response));
                    // The body is decoded with the platform default charset. A body that isn't a
                    // JSON object throws here and ends in the catch, which shows the failure message.
                    JSONObject jsonObject = new JSONObject(new String(response));
                    if (jsonObject != null) {
                        // getBoolean throws if "state" is missing or not a boolean. The catch
                        // below prints the trace and shows the failure message.
                        boolean state = jsonObject.getBoolean("state");
                        // A false state only shows a toast, so the user can tap the button again
                        // to request another code.
                        if (state) {
                            ToastUtils.showMessage(ResetPsdActivity.this, "获取验证码成功！");
                        } else {
                            ToastUtils.showMessage(ResetPsdActivity.this, "获取验证码失败！");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(ResetPsdActivity.this, "获取验证码失败！");
                }
            }
        });

    }

    /**
     * 提交重置密码
     */
    private void resetPasswordToServer() {
        // This is the same offline guard as the code request: nothing is sent and no dialog
        // appears.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this,
                    this.getString(R.string.no_connection));
            return;
        }

        RequestParams params = new RequestParams();
        params.put("staffId", UserUtil.getStaffId(this));
        params.put("visitId", UserUtil.getVisitId(this));
        params.put("tenantId", UserUtil.getTenantId(this));
        params.put("userId", UserUtil.getUserId(this));

        params.put("deviceCode", UserUtil.getDeviceId(this));//设备号
        params.put("userName", userNameET.getEditableText().toString());
        // The key is sent exactly as spelled here, and renaming it changes the field name the
        // server receives.
        params.put("newPassowrd", newPsdET.getEditableText().toString());
        params.put("verificationCode", verificationCodeET.getEditableText().toString());

        client = new AsyncHttpClient();
        // This uses the same 15000 ms timeout as the code request, and this client replaces the
        // one stored by any earlier request.
        client.setTimeout(15 * 1000);
        client.post(ClientApi.resetPassword, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.showCustomProgressDialog(ResetPsdActivity.this);
            }


            @Override
            public void onFinish() {
                ProgressDialogUtil.dismiss();
                Log.i("hck", "onFinish");
            }

            //请求失败时运行
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("hck", " onFailure" + error.toString());
                ProgressDialogUtil.dismiss();
                // Timeouts and other errors are split the same way as for the code request.
                if (error instanceof ConnectTimeoutException) {
                    ToastUtils.showMessage(ResetPsdActivity.this, "网络超时，请重新提交！", Toast.LENGTH_LONG);
                } else {
                    ToastUtils.showMessage(ResetPsdActivity.this, "暂无数据，请重新提交！", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                Log.i("hck", "onSuccess ");
                try {
                    Log.i("", new String(response));
                    JSONObject jsonObject = new JSONObject(new String(response));
                    if (jsonObject != null) {
                        // Same rules as the code request: a missing or non-boolean "state" or a
                        // non-JSON body shows the failure message.
                        boolean state = jsonObject.getBoolean("state");
                        // Only this branch finishes the activity; on a false state or a parse
                        // error, the typed values stay in place for another attempt.
                        if (state) {
                            ToastUtils.showMessage(ResetPsdActivity.this, "重置密码成功！");
                            ResetPsdActivity.this.finish();
                        } else {
                            ToastUtils.showMessage(ResetPsdActivity.this, "重置密码失败！");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(ResetPsdActivity.this, "重置密码失败！");
                }
            }
        });

    }
}
