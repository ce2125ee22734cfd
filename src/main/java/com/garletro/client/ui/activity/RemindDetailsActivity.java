/*
 * Shows a next-visit reminder passed in the intent under "remind" and lets the user choose a new
 * due date and toggle an interval-update flag before saving. initDefaultViews fills the text views
 * from the Reminds object and wires one click listener to the edit button, the date row and the
 * checkbox row. A date chosen through DialogReminds updates the shown date and the day count. The
 * edit button posts the reminder id, the shown date and the flag to ClientApi.updateRemindDetail.
 * A reply with a true "state" closes the screen two seconds later, and onDestroy cancels any
 * request still tied to this activity.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.dialog.DialogReminds;
import com.garletro.client.domain.Reminds;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 *下次应到详情
 */
public class RemindDetailsActivity extends SwipeBackActivity {

	private static final String TAG = "RemindDetailsActivity";
	private TextView editButton;
	// 下次应到详情
	private TextView clientNameText, lastConsumeTimeText, consumeDays,consumeItemsText, mnemonicsText, nextTimeText;
	private RelativeLayout nextTimeLayout, uncheckLayout;
	private Reminds remind;
	private String remindDate;

	private ImageView uncheckImage;
	private boolean isChecked;
	private AsyncHttpClient client;

	// 弹出框
	private DialogReminds mDialogMoreMenu = null;

	/**
	 * Created on the main thread, so the delayed finish after a successful save runs there.
	 */
	Handler handler = new Handler();

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reminds_edit_btn:
				if (remind != null) {
					queryFromServer();
				}
				break;
			case R.id.layout_remind_consume_nexttime:
				showMoreMenuDialog();// 显示下次应到日期对话框
				break;
				
			case R.id.ramind_detail_unchecked_layout:
				
				// Each tap flips the flag and swaps the checkbox image; the flag is sent as "1" or
				// "0" in isUpdateInterval.
				isChecked = !isChecked;
				if (isChecked) {
					uncheckImage.setImageResource(R.drawable.dis_checkbox_select);
				} else {
					uncheckImage.setImageResource(R.drawable.dis_checkbox);
				}
				break;
				
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.remind_detail);
		// Starts checked, so a save sends isUpdateInterval "1" unless the user taps the row.
		isChecked = true;
		initLayout();
		initTitleBar();

	}

	protected void initLayout() {
		editButton = (TextView) findViewById(R.id.reminds_edit_btn);// 编辑按钮
		clientNameText = (TextView) findViewById(R.id.remind_vip_name);
		lastConsumeTimeText = (TextView) findViewById(R.id.remind_consume_lasttime);
		consumeItemsText = (TextView) findViewById(R.id.remind_consume_items);
		mnemonicsText = (TextView) findViewById(R.id.remind_consume_moneys);
		nextTimeText = (TextView) findViewById(R.id.remind_consume_nexttime);
		nextTimeLayout = (RelativeLayout) findViewById(R.id.layout_remind_consume_nexttime);// 下次应到
		consumeDays = (TextView) findViewById(R.id.remind_consume_days);
		uncheckLayout = (RelativeLayout) findViewById(R.id.ramind_detail_unchecked_layout);
		uncheckImage = (ImageView) findViewById(R.id.ramind_detail_unchecked_imageview);
		
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("下次应到详情");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	private void initDefaultViews() {
		remind = (Reminds) getIntent().getSerializableExtra("remind");
		if (remind != null) {
			if (!Utils.isEmpty(remind.getClientName()))
				clientNameText.setText(remind.getClientName());			
			if (!Utils.isEmpty(remind.getStartTime()))
				lastConsumeTimeText.setText(remind.getStartTime());
			if (!Utils.isEmpty(remind.getEndTime()))
				nextTimeText.setText(remind.getEndTime());
			if(!Utils.isEmpty(remind.getStartDate()+"")&& !Utils.isEmpty(remind.getNextDate()+"")){
				// The dates are treated as milliseconds and divided by 86,400,000 ms per day, with
				// partial days truncated. For example, a difference of 259,200,000 ms shows 3. A
				// zero or negative difference leaves the layout's default text.
				long cha = remind.getNextDate() - remind.getStartDate();
				if(cha > 0){
					long days = cha/(24 * 60 * 60 * 1000);
					consumeDays.setText(days +"");
				}
			}
			if(!Utils.isEmpty(remind.getItems()))
				consumeItemsText.setText(remind.getItems());
			if(!Utils.isEmpty(remind.getMnemonics()))
				mnemonicsText.setText(remind.getMnemonics());
		}
		editButton.setOnClickListener(clickListener);
		nextTimeLayout.setOnClickListener(clickListener);// 下次应到日期
		uncheckLayout.setOnClickListener(clickListener);
		
	}

	/**
	 * Without a network connection only a prompt is shown and no request is made.
	 */
	private void queryFromServer() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			if (remind != null)
				params.put("remindId", remind.getUserId());
			// The date sent is whatever the text view shows, either the intent's end time or a
			// date picked in the dialog; it is omitted when blank.
			if (!Utils.isEmpty(nextTimeText.getText().toString().trim()))// 编辑界面的应到日期
				params.put("remindDate",nextTimeText.getText().toString().trim());
			if (isChecked) {
				params.put("isUpdateInterval", "1");
			} else {
				params.put("isUpdateInterval", "0");
			}
			Log.i(TAG, "----" + params);
			client = new AsyncHttpClient();
			// A 15-second timeout; a connect timeout is reported in onFailure with its own longer
			// message.
			client.setTimeout(15 * 1000);
			// Passing this activity as the context ties the request to it, so cancelRequests in
			// onDestroy can stop it.
			client.post(this, ClientApi.updateRemindDetail, params,new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						Log.i("hck", "onFinish");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(
									RemindDetailsActivity.this,
									"网络超时，请刷新！",
									Toast.LENGTH_LONG);
						} else {
							ToastUtils.showMessage(RemindDetailsActivity.this,
									"未获取到数据，请刷新！",
									Toast.LENGTH_SHORT);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.i("hck", "onSuccess ");
						try {
							Log.i("", new String(responseBody));
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (json != null) {
								boolean success = json.getBoolean("state");
								if (success) {
									ToastUtils.showMessage(
											RemindDetailsActivity.this, "发表成功",
											Toast.LENGTH_SHORT);
									// The 2000 ms delay lets the success toast show before the
									// screen closes.
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											finish();
										}
									}, 2000);
								} else {
									ToastUtils.showMessage(
											RemindDetailsActivity.this,
											"保存失败！");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showMessage(
									RemindDetailsActivity.this,
									"保存失败！");
						}
					}
				});
		}
	}

	@Override
	protected void onDestroy() {
		if (client != null)
			client.cancelRequests(this, true);
		super.onDestroy();
	}

	private void showMoreMenuDialog() {
		// One dialog instance is created lazily and reused; its item listener is set again on each
		// call.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogReminds(this,R.style.dialog_transparent);
		}

		mDialogMoreMenu.setItemsListeners(new DialogReminds.DialogRemindsItemListener() {

			@Override
			public void onItemClick(String date) {
				remindDate = date;
				// Days between the picked date and the reminder's start time. Zero is accepted, so
				// a same-day date shows 0. A negative result keeps the previous date and count and
				// shows a message instead.
				long intervalDays = DateUtil.getDays(date,remind.getStartTime());// 计算时间差
				if ( intervalDays >= 0){// 可以为零
					if (!Utils.isEmpty(date))
						nextTimeText.setText(date);			
					consumeDays.setText(intervalDays+ "");// 设置新的时间间隔
				} else {
					ToastUtils.showMessage(RemindDetailsActivity.this, "下次日期应大于上次日期");
				}
			}
		});

	}
}
