/*
 * Loads, shows and saves one organisation's performance targets for one year-month. onCreate finds
 * the views, sets the current year-month, and takes the session's organisation id. It then starts
 * two requests at once: one for the list of organisations and one for the targets. The target
 * response fills the inputs and decides which rows show and whether editing and submit are on.
 * Text watchers turn the typed counts into four percentage labels. Submit posts every non-empty
 * field with paramOrgId, paramDate and paramAimId, and closes the screen when the server reports
 * success. Picking an organisation or a date changes those parameters and loads the targets again.
 */
package com.garletro.client.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.dialog.DateDialogBuilder;
import com.garletro.client.dialog.OrgsDialogBuilder;
import com.garletro.client.dialog.effects.Effectstype;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 绩效指标
 * */
public class SchedulingActivity extends SwipeBackActivity implements android.view.View.OnFocusChangeListener{

	private static final String TAG = "SchedulingActivity";
	/**
	 * Server keys for the targets, in the order completeTask uses them: index i sets one view
	 * picked by its position, so reordering or inserting a key moves values into the wrong field.
	 * Indices 11 to 14 are the percentage keys shown in rate labels. Index 9, hotDyeCountAim, is
	 * read here, but modifyAimFromServer only sends it when isHotDye is true.
	 */
	private String[] aimTypes = new String[]{"labourAim","cashAim","courseAmountAim","productAmountAim","customerCountAim","newCustomerCountAim","transactCardCountAim","rechargeCardCountAim","singlePointCountAim","hotDyeCountAim","basicItemPerfAim","transactCardrateAim","rechargeCardrateAim","singlePointRateAim","hotDyeRateAim","bigItemPerfAim"};
	private Context mContext;
	/**
	 * Editable count and amount inputs. completeTask enables or disables them as a group according
	 * to the response's isLeaf flag.
	 */
	private EditText actualSaleEdit,cashEdit,courseEdit,productEdit,customerNumEdit,newCustomerNumEdit,cardNumEdit,cardReEdit,singlePointEdit,hotDyeEdit,bigItemEdit,basicItemEdit;
	/**
	 * Read-only rate labels holding text such as "35%". The watchers and completeTask write them,
	 * and modifyAimFromServer strips their last character before sending.
	 */
	private TextView cardRateTextView,cardReRateTextView,singlePointTextView,hotDyeRateTextView;
	private ImageView hotDyeNumImageView,hotDyeRateImageView;
	private LinearLayout hotDyeNumLayout,hotDyeRateLayout;
	/**
	 * Id of the target record returned with the last load. completeTask sets it to null when the
	 * response has no aimId, and it is sent unchanged with the next save.
	 */
	private String paramAimId;
	
	/**
	 * Last isLeaf value from the server. It stays unchanged when a response leaves the key out.
	 */
	private boolean isLeaf;
	/**
	 * Last hasHotDyeRate value from the server. In modifyAimFromServer it decides whether the hot
	 * dye count and rate are sent at all.
	 */
	private boolean isHotDye;

	/**
	 * Snapshot of the field texts, taken by modifyAimFromServer just before it builds the save
	 * request.
	 */
	private String actualSaleValue,cashValue,courseValue,productValue,basicItemValue,customerNumValue,newCustomerNumValue,cardNumValue,cardReNumValue,singlePointNumValue,hotDyeNumValue,cardRateValue,cardReRateValue,singlePointRateValue,hotDyeRateValue,bigItemValue;
	private RelativeLayout submitlayout;
	private TextView orgBtn;
	private TextView dateBtn;
	private RelativeLayout orgLayout;
	private RelativeLayout dateLayout;
	/**
	 * Organisations from the getOrgs response. The list starts empty and is appended to when that
	 * response arrives, and it is handed to the organisation dialog each time it opens.
	 */
	private List<Orgs> orgLists;
	/**
	 * Dialog builders are created on first use and reused, and their click listeners are set again
	 * on every show.
	 */
	private DateDialogBuilder mDateDialog;
	private OrgsDialogBuilder mOrgDialog;
	/**
	 * Organisation and year-month used by both the load and the save request. The dialogs change
	 * them, and each change starts a new load.
	 */
	private String paramOrgId;
	private String paramDate;
	/**
	 * One client is created on first use and reused by every request. Requests carry this
	 * activity as their context so that onDestroy can cancel them.
	 */
	private AsyncHttpClient client;
	
	
	/**
	 * Cancels the in-flight requests tagged with this activity as context, so their callbacks do
	 * not touch views that are going away.
	 */
	@Override
	public void onDestroy() {
		if(client!=null){
			client.cancelRequests(mContext, true);
		}
		// Removes a progress dialog that a cancelled request may have left open, because its
		// onFinish may never run.
		ProgressDialogUtil.dismiss();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initLayout must run before initViewsValue, which adds listeners to the views it finds
		// and reads orgBtn.
		setContentView(R.layout.act_scheduling);
		mContext = SchedulingActivity.this;
		initLayout();
		initViewsValue();
	}

	/**
	 * Binds every view, attaches the submit, organisation and date click handlers, and shows the
	 * current year-month on the date label.
	 */
	private void initLayout() {
		actualSaleEdit = (EditText) findViewById(R.id.target_value_actual_sale);
		cashEdit = (EditText) findViewById(R.id.target_value_cash);
		courseEdit = (EditText) findViewById(R.id.target_value_course);
		productEdit= (EditText) findViewById(R.id.target_value_product);
		basicItemEdit= (EditText) findViewById(R.id.target_value_basic_item);
		customerNumEdit= (EditText) findViewById(R.id.target_value_customer_num);
		newCustomerNumEdit= (EditText) findViewById(R.id.target_value_new_customer_num);
		cardNumEdit= (EditText) findViewById(R.id.target_value_card_num);
		cardReEdit= (EditText) findViewById(R.id.target_value_card_renewal_num);
		singlePointEdit= (EditText) findViewById(R.id.target_value_single_point_num);
		hotDyeEdit= (EditText) findViewById(R.id.target_value_hot_dye_num);
		bigItemEdit= (EditText) findViewById(R.id.target_value_big_item);
		cardRateTextView = (TextView) findViewById(R.id.target_value_card_rate);
		cardReRateTextView = (TextView) findViewById(R.id.target_value_card_renewal_rate);
		singlePointTextView= (TextView) findViewById(R.id.target_value_single_point_rate);
		hotDyeRateTextView= (TextView) findViewById(R.id.target_value_hot_dye_rate);
		submitlayout = (RelativeLayout) findViewById(R.id.target_value_submit_layout);
		
		// Submit sends whatever the fields hold at the moment of the click. completeTask hides
		// this row when the organisation is not a leaf.
		submitlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyAimFromServer();
			}
		});
		hotDyeNumImageView = (ImageView) findViewById(R.id.target_value_hot_dye_num_imageview);
		hotDyeRateImageView = (ImageView) findViewById(R.id.target_value_hot_dye_rate_imageview);
		
		hotDyeNumLayout = (LinearLayout) findViewById(R.id.target_value_hot_dye_num_layout);
		hotDyeRateLayout = (LinearLayout) findViewById(R.id.target_value_hot_dye_rate_layout);
		
		orgBtn = (TextView) findViewById(R.id.scheduling_org_btn);
		dateBtn = (TextView) findViewById(R.id.scheduling_date_btn);
		orgLayout = (RelativeLayout) findViewById(R.id.scheduling_org_layout);
		dateLayout = (RelativeLayout) findViewById(R.id.scheduling_date_layout);
		orgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrgDialog();
			}
		});
		dateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog();
			}
		});
		 
		// Calendar.MONTH is zero-based, so the value is raised by one before formatting. For
		// example, a March value of 2 becomes "-03". The day is read but formatDate ignores it.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		paramDate = formatDate(year, month+1, day);
		dateBtn.setText(paramDate);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("目标设置");
		mTitleBar.setLeftBtnStatus(0);
		mTitleBar.setRightBtnStatus(4);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
	}

	//初始化数据，计算各比率并获取组织和目标
	public void initViewsValue() {
		// Sets up the state the requests need, adds the rate watchers, then starts the
		// organisation and target loads. The list is created before the loads start so the
		// organisations callback has a list to append to.
		orgLists = new ArrayList<Orgs>();
		// Overwrites the value initLayout set. This is the value the load request and the save
		// request use until the user picks a date.
		paramDate = DateUtil.getDate("yyyy-MM", new Date());
		paramOrgId = UserUtil.getORGID(this);
		// Shows the session's organisation name only when it is non-empty, so the label's layout
		// text stays otherwise.
		if(!Utils.isEmpty(UserUtil.getORGNAME(this))){
			orgBtn.setText(UserUtil.getORGNAME(this));
		}
		
		// The customer count is the denominator of the renewal, single point and hot dye rates, so
		// editing it recomputes all three. Each rate is updated only when every input it needs is
		// a non-empty integer and the denominator is non-zero. Otherwise the label keeps its old
		// text.
		customerNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String newCustomerNumValueString = newCustomerNumEdit.getEditableText().toString();
				String customerNumValueString = customerNumEdit.getEditableText().toString();
				String cardReNumValueString = cardReEdit.getEditableText().toString();
				if(!Utils.isEmpty(newCustomerNumValueString)&&!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(cardReNumValueString)){
					if(Utils.isInteger(newCustomerNumValueString)&&Utils.isInteger(customerNumValueString)&&Utils.isInteger(cardReNumValueString)){
						int cusNum = Integer.parseInt(customerNumValueString);
						int newCusNum = Integer.parseInt(newCustomerNumValueString);
						int cardReNum = Integer.parseInt(cardReNumValueString);
						// The renewal rate is based on returning customers, that is total minus
						// new. Example: 30 customers, 10 new, 7 renewals gives 7*100/20 = 35,
						// shown as "35%".
						int tempCusNum = cusNum-newCusNum;
						// Skipping a zero denominator avoids an ArithmeticException from integer
						// division.
						if(tempCusNum!=0){
							int tempNum = (cardReNum*100)/tempCusNum;
							cardReRateTextView.setText(tempNum+"%");
						}
					}
				}	
				
				String singlePointNumValueString = singlePointEdit.getEditableText().toString();
				if(!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(singlePointNumValueString)){
					if(Utils.isInteger(customerNumValueString)&&Utils.isInteger(singlePointNumValueString)){
						int cusNum = Integer.parseInt(customerNumValueString);
						int singlePointNum = Integer.parseInt(singlePointNumValueString);
						if(cusNum!=0){
							// Integer division drops the fraction. Example: 7 single point
							// customers out of 30 gives 700/30 = 23, shown as "23%".
							int tempNum = (singlePointNum*100)/cusNum;
							singlePointTextView.setText(tempNum+"%");
						}
					}
				}	
				
				String hotDyeValueString = hotDyeEdit.getEditableText().toString();
				if(!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(hotDyeValueString)){
					if(Utils.isInteger(customerNumValueString)&&Utils.isInteger(hotDyeValueString)){
						int cusNum = Integer.parseInt(customerNumValueString);
						int hotDyeNum = Integer.parseInt(hotDyeValueString);
						if(cusNum!=0){
							int tempNum = (hotDyeNum*100)/cusNum;
							hotDyeRateTextView.setText(tempNum+"%");
						}
					}
				}
			}    
			
		});
		
		// The new customer count feeds two rates: the renewal rate, through the returning-customer
		// denominator, and the card rate, where it is the denominator itself.
		newCustomerNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String newCustomerNumValueString = newCustomerNumEdit.getEditableText().toString();
				String customerNumValueString = customerNumEdit.getEditableText().toString();
				String cardReNumValueString = cardReEdit.getEditableText().toString();
				if(!Utils.isEmpty(newCustomerNumValueString)&&!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(cardReNumValueString)){
					if(Utils.isInteger(newCustomerNumValueString)&&Utils.isInteger(customerNumValueString)&&Utils.isInteger(cardReNumValueString)){
						int cusNum = Integer.parseInt(customerNumValueString);
						int newCusNum = Integer.parseInt(newCustomerNumValueString);
						int cardReNum = Integer.parseInt(cardReNumValueString);
						int tempCusNum = cusNum-newCusNum;
						if(tempCusNum!=0){
							int tempNum = (cardReNum*100)/tempCusNum;
							cardReRateTextView.setText(tempNum+"%");
						}
					}
				}	
				
				
				String cardNumValueString = cardNumEdit.getEditableText().toString();
				if(!Utils.isEmpty(newCustomerNumValueString)&&!Utils.isEmpty(cardNumValueString)){
					if(Utils.isInteger(newCustomerNumValueString)&&Utils.isInteger(cardNumValueString)){
						// The card rate divides cards by new customers, not by all customers.
						// Example: 4 cards for 10 new customers gives 40%.
						int cusNum = Integer.parseInt(newCustomerNumValueString);
						int cardNum = Integer.parseInt(cardNumValueString);
						if(cusNum!=0){
							int tempNum = (cardNum*100)/cusNum;
							cardRateTextView.setText(tempNum+"%");
						}
					}
				}	
			}    
		});
		
		// Card count only affects the card rate, so this watcher recomputes just that label.
		cardNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String newCustomerNumValueString = newCustomerNumEdit.getEditableText().toString();
				String cardNumValueString = cardNumEdit.getEditableText().toString();
				if(!Utils.isEmpty(newCustomerNumValueString)&&!Utils.isEmpty(cardNumValueString)){
					if(Utils.isInteger(newCustomerNumValueString)&&Utils.isInteger(cardNumValueString)){
						int cusNum = Integer.parseInt(newCustomerNumValueString);
						int cardNum = Integer.parseInt(cardNumValueString);
						if(cusNum!=0){
							int tempNum = (cardNum*100)/cusNum;
							cardRateTextView.setText(tempNum+"%");
						}
					}
				}	
			}    
		});
		
		// The renewal count only changes the renewal rate's numerator, and all three inputs are
		// still checked as in the customer watcher.
		cardReEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String newCustomerNumValueString = newCustomerNumEdit.getEditableText().toString();
				String customerNumValueString = customerNumEdit.getEditableText().toString();
				String cardReNumValueString = cardReEdit.getEditableText().toString();
				if(!Utils.isEmpty(newCustomerNumValueString)&&!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(cardReNumValueString)){
					if(Utils.isInteger(newCustomerNumValueString)&&Utils.isInteger(customerNumValueString)&&Utils.isInteger(cardReNumValueString)){
						int cusNum = Integer.parseInt(customerNumValueString);
						int newCusNum = Integer.parseInt(newCustomerNumValueString);
						int cardReNum = Integer.parseInt(cardReNumValueString);
						int tempCusNum = cusNum-newCusNum;
						if(tempCusNum!=0){
							int tempNum = (cardReNum*100)/tempCusNum;
							cardReRateTextView.setText(tempNum+"%");
						}
					}
				}	
			}    
		});
		
		// Recomputes the single point rate against the total customer count.
		singlePointEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String customerNumValueString = customerNumEdit.getEditableText().toString();
				String singlePointNumValueString = singlePointEdit.getEditableText().toString();
				if(!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(singlePointNumValueString)){
					if(Utils.isInteger(customerNumValueString)&&Utils.isInteger(singlePointNumValueString)){
						int cusNum = Integer.parseInt(customerNumValueString);
						int singlePointNum = Integer.parseInt(singlePointNumValueString);
						if(cusNum!=0){
							int tempNum = (singlePointNum*100)/cusNum;
							singlePointTextView.setText(tempNum+"%");
						}
					}
				}	
			}    
		});
		
		// Recomputes the hot dye rate against the total customer count. This runs even while the
		// hot dye rows are hidden.
		hotDyeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String customerNumValueString = customerNumEdit.getEditableText().toString();
				String hotDyeValueString = hotDyeEdit.getEditableText().toString();
				if(!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(hotDyeValueString)){
					if(Utils.isInteger(customerNumValueString)&&Utils.isInteger(hotDyeValueString)){
						int cusNum = Integer.parseInt(customerNumValueString);
						int hotDyeNum = Integer.parseInt(hotDyeValueString);
						if(cusNum!=0){
							int tempNum = (hotDyeNum*100)/cusNum;
							hotDyeRateTextView.setText(tempNum+"%");
						}
					}
				}	
			}    
		});
		
		//获取部门名称数据
		queryCardlevelsFromServer();
		// Runs alongside queryCardlevelsFromServer, so the two responses can arrive in either
		// order. Neither one depends on the other.
		queryFromServer();
		
		
	}

	/**
	 * Fetches the targets for paramOrgId and paramDate. With no network it only shows a prompt and
	 * the screen keeps its current values. The session fields come from UserUtil on each call.
	 */
	private void queryFromServer() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId",UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode",UserUtil.getDeviceId(this));
			params.put("orgId", paramOrgId);
			params.put("aimDate",paramDate);
			Log.i(TAG, "--------------------" + params);

			if(client==null){
				client = new AsyncHttpClient();
			}
			// The timeout is set on the shared client, so it applies to every request that client
			// sends from then on (15000 ms).
			client.setTimeout(15 * 1000);
			// The request is tagged with mContext so that onDestroy can cancel it.
			client.post(mContext, ClientApi.getPerformanceAims, params, new AsyncHttpResponseHandler() {	
				@Override
				public void onStart() {
					super.onStart();
					// onFinish dismisses the spinner after both success and failure. onFailure
					// also dismisses it, so the utility gets dismiss twice on that path.
					ProgressDialogUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					ProgressDialogUtil.dismiss();
					// Only a connection timeout gets the timeout message. Every other failure,
					// including an HTTP error status, shows the no-data message.
					if(error instanceof ConnectTimeoutException){
						ToastUtils.showMessage(mContext,"网络超时，请重新刷新！", Toast.LENGTH_LONG);
					}else{
						ToastUtils.showMessage(mContext,"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					Log.i("hck", "onSuccess ");
					try {
						// The body is decoded with the platform default charset, because new
						// String(byte[]) takes no charset argument.
						JSONObject json = new JSONObject(new String(responseBody));
						// Parse errors and any exception from completeTask are logged and shown as
						// a toast. Views already filled before the failure keep their new values.
						if (json != null){
							completeTask(json);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showMessage(mContext,"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}
			});
		}
	}

	/**
	 * 更新工作目标信息
	 * */
	private void completeTask(JSONObject json) throws Exception{
		// getJSONObject throws when data is missing. A missing aim key reads as "" and the loop
		// goes on to the aimId, hasHotDyeRate and isLeaf handling.
		JSONObject infoJson = json.getJSONObject("data");
		// Fills the screen from a target response. First it walks aimTypes and writes each value
		// into the view at that index. Then it reads the aimId, the hot dye flag and the leaf
		// flag, and each top-level flag takes effect only when its key is present.
		if(infoJson!=null){
			// The if-chain ties each index to one view, and index 10 goes to the basic item input,
			// not the big item one. Because the rate indices 11 to 14 come after the counts, the
			// server's rates overwrite whatever the watchers computed when the counts were set.
			for (int i = 0; i < aimTypes.length; i++) {
				String aimType = aimTypes[i];
				String aimString = infoJson.optString(aimType);
				if(Utils.isEmpty(aimString)){
					// A missing or empty value becomes "", which clears the view so no value from
					// a previous organisation or month stays on screen.
					aimString = "";
				}
				if(i==0){
					actualSaleEdit.setText(aimString);
				}else if(i==1){
					cashEdit.setText(aimString);
				}else if(i==2){
					courseEdit.setText(aimString);
				}else if(i==3){
					productEdit.setText(aimString);
				}else if(i==4){
					// Setting this text fires the customer count watcher, which may recompute
					// three rate labels before the loop reaches indices 13 and 14.
					customerNumEdit.setText(aimString);
				}else if(i==5){
					newCustomerNumEdit.setText(aimString);
				}else if(i==6){
					cardNumEdit.setText(aimString);
				}else if(i==7){
					cardReEdit.setText(aimString);
				}else if(i==8){
					singlePointEdit.setText(aimString);
				}else if(i==9){
					hotDyeEdit.setText(aimString);
				}else if(i==10){
					basicItemEdit.setText(aimString);
				}else if(i==11){
					// Stored rates are plain numbers, so the "%" is added for display and
					// modifyAimFromServer strips it again on save. An empty value clears the
					// label, and then that rate is left out on save.
					if(!Utils.isEmpty(aimString)){
						cardRateTextView.setText(aimString+"%");
					}else{
						cardRateTextView.setText(aimString);
					}
				}else if(i==12){
					if(!Utils.isEmpty(aimString)){
						cardReRateTextView.setText(aimString+"%");
					}else{
						cardReRateTextView.setText(aimString);
					}
				}else if(i==13){
					if(!Utils.isEmpty(aimString)){
						singlePointTextView.setText(aimString+"%");
					}else{
						singlePointTextView.setText(aimString);
					}
				}else if(i==14){
					if(!Utils.isEmpty(aimString)){
						hotDyeRateTextView.setText(aimString+"%");
					}else{
						hotDyeRateTextView.setText(aimString);
					}
				}else if(i==15){
					bigItemEdit.setText(aimString);
				}
			}
			// aimId is taken when present. Otherwise it is cleared, so no id is sent on save.
			if(!infoJson.isNull("aimId")){
				paramAimId = infoJson.getString("aimId");
			}else{
				paramAimId = null;
			}
		}
		
		// Shows or hides both hot dye rows and their icons together, and records the flag that
		// decides whether hot dye values are saved.
		if(!json.isNull("hasHotDyeRate")){
			isHotDye = json.getBoolean("hasHotDyeRate");
			if(isHotDye){
				hotDyeNumLayout.setVisibility(View.VISIBLE);
				hotDyeRateLayout.setVisibility(View.VISIBLE);
				hotDyeNumImageView.setVisibility(View.VISIBLE);
				hotDyeRateImageView.setVisibility(View.VISIBLE);
			}else{
				hotDyeNumLayout.setVisibility(View.GONE);
				hotDyeRateLayout.setVisibility(View.GONE);
				hotDyeNumImageView.setVisibility(View.GONE);
				hotDyeRateImageView.setVisibility(View.GONE);
			}
		}
		// Non-leaf organisations get read-only inputs and no submit row. Leaf organisations get
		// editable inputs and the submit row back, so switching between organisations restores the
		// right state.
		if(!json.isNull("isLeaf")){
			isLeaf = json.getBoolean("isLeaf");
			if(isLeaf){
				actualSaleEdit.setEnabled(true);
				cashEdit.setEnabled(true);
				courseEdit.setEnabled(true);
				productEdit.setEnabled(true);
				basicItemEdit.setEnabled(true);
				customerNumEdit.setEnabled(true);
				newCustomerNumEdit.setEnabled(true);
				cardNumEdit.setEnabled(true);
				cardReEdit.setEnabled(true);
				singlePointEdit.setEnabled(true);
				hotDyeEdit.setEnabled(true);
				bigItemEdit.setEnabled(true);
				submitlayout.setVisibility(View.VISIBLE);
			}else{
				actualSaleEdit.setEnabled(false);
				cashEdit.setEnabled(false);
				courseEdit.setEnabled(false);
				productEdit.setEnabled(false);
				basicItemEdit.setEnabled(false);
				customerNumEdit.setEnabled(false);
				newCustomerNumEdit.setEnabled(false);
				cardNumEdit.setEnabled(false);
				cardReEdit.setEnabled(false);
				singlePointEdit.setEnabled(false);
				hotDyeEdit.setEnabled(false);
				bigItemEdit.setEnabled(false);
				submitlayout.setVisibility(View.GONE);
			}
		}
	}
	

	/**
	 * 修改工作目标信息
	 * */
	private void modifyAimFromServer() {
		// Saves the targets for the current organisation and year-month. With no network it only
		// shows a prompt. Otherwise it collects every input and rate label, adds the non-empty
		// ones as parameters, and posts them.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId",UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode",UserUtil.getDeviceId(this));

			// The values are read at click time, so the save carries whatever is on screen,
			// including rates the watchers computed.
			actualSaleValue = actualSaleEdit.getEditableText().toString();
			cashValue = cashEdit.getEditableText().toString();
			courseValue = courseEdit.getEditableText().toString();
			productValue = productEdit.getEditableText().toString();
			basicItemValue = basicItemEdit.getEditableText().toString();
			customerNumValue = customerNumEdit.getEditableText().toString();
			newCustomerNumValue = newCustomerNumEdit.getEditableText().toString();
			cardNumValue = cardNumEdit.getEditableText().toString();
			cardReNumValue = cardReEdit.getEditableText().toString();
			singlePointNumValue = singlePointEdit.getEditableText().toString();
			hotDyeNumValue = hotDyeEdit.getEditableText().toString();
			cardRateValue = cardRateTextView.getText().toString();
			cardReRateValue = cardReRateTextView.getText().toString();
			singlePointRateValue = singlePointTextView.getText().toString();
			hotDyeRateValue = hotDyeRateTextView.getText().toString();
			bigItemValue = bigItemEdit.getEditableText().toString();
			// Empty fields are left out of the request, not sent as blanks. What the server does
			// with an absent key is decided by the server.
			if(!Utils.isEmpty(actualSaleValue)){
				params.put("labourAim", actualSaleValue);
			}
			if(!Utils.isEmpty(cashValue)){
				params.put("cashAim", cashValue);
			}
			if(!Utils.isEmpty(courseValue)){
				params.put("courseAmountAim", courseValue);
			}
			if(!Utils.isEmpty(productValue)){
				params.put("productAmountAim", productValue);
			}
			if(!Utils.isEmpty(basicItemValue)){
				params.put("basicItemPerfAim", basicItemValue);
			}
			if(!Utils.isEmpty(customerNumValue)){
				params.put("customerCountAim", customerNumValue);
			}
			if(!Utils.isEmpty(newCustomerNumValue)){
				params.put("newCustomerCountAim", newCustomerNumValue);
			}
			if(!Utils.isEmpty(cardNumValue)){
				params.put("transactCardCountAim", cardNumValue);
			}
			if(!Utils.isEmpty(cardReNumValue)){
				params.put("rechargeCardCountAim", cardReNumValue);
			}
			if(!Utils.isEmpty(singlePointNumValue)){
				params.put("singlePointCountAim", singlePointNumValue);
			}
			if(!Utils.isEmpty(bigItemValue)){
				params.put("bigItemPerfAim", bigItemValue);
			}
			
			// Removes the trailing character, which is the "%" that both the watchers and
			// completeTask append. For example, "35%" is sent as "35".
			if(!Utils.isEmpty(cardRateValue)){
				params.put("transactCardrateAim", cardRateValue.substring(0, cardRateValue.length()-1));
			}
			if(!Utils.isEmpty(cardReRateValue)){
				params.put("rechargeCardrateAim", cardReRateValue.substring(0, cardReRateValue.length()-1));
			}
			if(!Utils.isEmpty(singlePointRateValue)){
				params.put("singlePointRateAim", singlePointRateValue.substring(0, singlePointRateValue.length()-1));
			}
			
			// Hot dye values are sent only when the last load reported hasHotDyeRate as true.
			// Otherwise hidden inputs are left out of the save.
			if(isHotDye){
				if(!Utils.isEmpty(hotDyeRateValue)){
					params.put("hotDyeRateAim", hotDyeRateValue.substring(0, hotDyeRateValue.length()-1));
				}
				if(!Utils.isEmpty(hotDyeNumValue)){
					params.put("hotDyeCountAim", hotDyeNumValue);
				}
			}
			params.put("aimDate", paramDate);
			// paramAimId comes from the last completeTask and may be null when the loaded period
			// had no aimId.
			params.put("aimId", paramAimId);
			params.put("orgId", paramOrgId);
			if(client==null){
				client = new AsyncHttpClient();
			}
			client.setTimeout(15 * 1000);
			// Posted on the shared client with mContext as tag, like the load request, so
			// onDestroy cancels it too.
			client.post(mContext, ClientApi.modifyPerformanceAims, params, new AsyncHttpResponseHandler() {	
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
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure"+error.toString());
					ProgressDialogUtil.dismiss();
					if(error instanceof ConnectTimeoutException){
						ToastUtils.showMessage(mContext,"网络超时，请重新刷新！", Toast.LENGTH_LONG);
					}else{
						ToastUtils.showMessage(mContext,"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.i("hck", "onSuccess ");
					try {
						Log.i("", new String(responseBody));
						JSONObject json = new JSONObject(new String(responseBody));
						if (json != null) {
							// getBoolean throws if "state" is missing. That case shows the
							// failure toast and the screen stays open.
							boolean state = json.getBoolean("state");
							// Only a true "state" closes the screen. A false state keeps the
							// user's edits on screen so they can retry.
							if (state) {
								ToastUtils.showMessage(SchedulingActivity.this, "保存成功！");
								finish();
							}else{
								ToastUtils.showMessage(SchedulingActivity.this, "保存失败！");
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showMessage(SchedulingActivity.this, "保存失败！");
					}
				}
			});
		}
	}

	/**
	 * Handles a tap in the organisation dialog. It closes the dialog, takes the chosen
	 * organisation's id and name, marks the selection in the dialog's adapter, and loads that
	 * organisation's targets.
	 */
	private AdapterView.OnItemClickListener mOrgsItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			mOrgDialog.dismiss();
			if(mOrgDialog.orgsList!=null){
				// The tapped position is one higher than the list index, so position 1 selects the
				// first organisation in orgsList.
				Orgs paramOrg = mOrgDialog.orgsList.get(position-1);
				if(paramOrg!=null){
					paramOrgId =  paramOrg.getId();
					orgBtn.setText(paramOrg.getMarkName());
					// The same shifted index is passed to the adapter so that its highlighted row
					// matches the organisation picked.
					mOrgDialog.mOrgsAdapter.setSeclection(position-1);
					mOrgDialog.mOrgsAdapter.notifyDataSetChanged();
					// Loads again with the new paramOrgId and the current paramDate. The inputs
					// keep their old values until the response arrives.
					queryFromServer();
					
				}
				
			}
		}
	};
	/**
	 * The dialog gets the click handler and the current orgLists each time it opens, so
	 * organisations that arrived after an earlier show are included.
	 */
	private void showOrgDialog() {
		if(mOrgDialog==null)
			mOrgDialog = OrgsDialogBuilder.getInstance(this);
		mOrgDialog.setOrgsItemClick(mOrgsItemClick).setOrgLists(orgLists)
				.withEffect(Effectstype.SlideBottom).show();
	}

	//选择日期
	private void showDateDialog() {
		// The dialog instance is reused. Its two buttons are bound again on each show to the same
		// behaviour: the first only closes, the second applies the date.
		if(mDateDialog==null)
			mDateDialog = DateDialogBuilder.getInstance(this);
		mDateDialog.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDateDialog.dismiss();
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDateDialog.dismiss();
				// Copies the date chosen in the dialog into paramDate before the load, because
				// queryFromServer sends paramDate. The label is updated after the request starts.
				paramDate = mDateDialog.paramDate;
				queryFromServer();
				dateBtn.setText(paramDate);
			}
		}).withEffect(Effectstype.SlideBottom).show();
	}

	/**
	 * Fetches the organisations the session can pick from. Unlike the other requests it does
	 * nothing when there is no network, with no prompt, and it shows no progress dialog.
	 */
	private void queryCardlevelsFromServer() {
		if (NetworkUtils.isNetwork(mContext)) {
			RequestParams params = new RequestParams();
			params.put("staffId",UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			if(client==null){
				client = new AsyncHttpClient();
			}
			client.setTimeout(15 * 1000);
			client.get(mContext, ClientApi.getOrgs, params,new AsyncHttpResponseHandler() {	
				@Override
				public void onFinish() {
					Log.i("hck", "onFinish");
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure"+error.toString());
					if(error instanceof ConnectTimeoutException){
						ToastUtils.showMessage(mContext,"网络超时，请重新刷新！", Toast.LENGTH_LONG);
					}else{
						ToastUtils.showMessage(mContext,"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					Log.i("hck", "onSuccess ");
					try {
						Log.i("", new String(responseBody));
						// Orgs.constructStatuses parses the body. A parse failure falls through to
						// the catch and shows the no-data message.
						List<Orgs> fetchedOrgs = Orgs.constructStatuses(new String(responseBody));
						if(fetchedOrgs!=null&&fetchedOrgs.size()>0){
							// The fetched organisations are appended to the existing list, so a
							// second successful call would add them again. Null or empty results
							// leave the list unchanged.
							orgLists.addAll(fetchedOrgs);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showMessage(mContext,"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}
			});
		}
	}
	
	// 只输出年月，day 不使用
	private String formatDate(int year, int month, int day) {
		// Builds "year-MM". The month is padded to two digits, so 3 becomes "03" and 11 stays
		// "11". The day parameter is not used.
		StringBuilder builder = new StringBuilder();
		builder.append(year);
		builder.append("-");
		if (month < 10) {
			builder.append("0");
		}
		builder.append(month);
		return builder.toString();
	}

	@Override
	public void onFocusChange(View v, boolean hasFous) {
		// On losing focus, recomputes the rates that depend on the field that had focus, using the
		// same inputs, checks and formulas as the text watchers. Gaining focus does nothing. Only
		// ids listed here have an effect.
		switch (v.getId()) {
		case R.id.target_value_customer_num://客户总数
			// The customer count feeds the renewal, single point and hot dye rates, so all three
			// are recomputed here as in its watcher.
			if(!hasFous){
				String newCustomerNumValueString = newCustomerNumEdit.getEditableText().toString();
				String customerNumValueString = customerNumEdit.getEditableText().toString();
				String cardReNumValueString = cardReEdit.getEditableText().toString();
				if(!Utils.isEmpty(newCustomerNumValueString)&&!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(cardReNumValueString)){
					if(Utils.isInteger(newCustomerNumValueString)&&Utils.isInteger(customerNumValueString)&&Utils.isInteger(cardReNumValueString)){
						int cusNum = Integer.parseInt(customerNumValueString);
						int newCusNum = Integer.parseInt(newCustomerNumValueString);
						int cardReNum = Integer.parseInt(cardReNumValueString);
						int tempCusNum = cusNum-newCusNum;
						if(tempCusNum!=0){
							int tempNum = (cardReNum*100)/tempCusNum;
							cardReRateTextView.setText(tempNum+"%");
						}
					}
				}	
				
				String singlePointNumValueString = singlePointEdit.getEditableText().toString();
				if(!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(singlePointNumValueString)){
					if(Utils.isInteger(customerNumValueString)&&Utils.isInteger(singlePointNumValueString)){
						int cusNum = Integer.parseInt(customerNumValueString);
						int singlePointNum = Integer.parseInt(singlePointNumValueString);
						if(cusNum!=0){
							int tempNum = (singlePointNum*100)/cusNum;
							singlePointTextView.setText(tempNum+"%");
						}
					}
				}	
				
				String hotDyeValueString = hotDyeEdit.getEditableText().toString();
				if(!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(hotDyeValueString)){
					if(Utils.isInteger(customerNumValueString)&&Utils.isInteger(hotDyeValueString)){
						int cusNum = Integer.parseInt(customerNumValueString);
						int hotDyeNum = Integer.parseInt(hotDyeValueString);
						if(cusNum!=0){
							int tempNum = (hotDyeNum*100)/cusNum;
							hotDyeRateTextView.setText(tempNum+"%");
						}
					}
				}
			}
			break;
			
		// The new customer count feeds both the renewal rate, through total minus new, and the
		// card rate, as its denominator.
		case R.id.target_value_new_customer_num://新客户数
			if(!hasFous){
				String newCustomerNumValueString = newCustomerNumEdit.getEditableText().toString();
				String customerNumValueString = customerNumEdit.getEditableText().toString();
				String cardReNumValueString = cardReEdit.getEditableText().toString();
				if(!Utils.isEmpty(newCustomerNumValueString)&&!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(cardReNumValueString)){
					if(Utils.isInteger(newCustomerNumValueString)&&Utils.isInteger(customerNumValueString)&&Utils.isInteger(cardReNumValueString)){
						int cusNum = Integer.parseInt(customerNumValueString);
						int newCusNum = Integer.parseInt(newCustomerNumValueString);
						int cardReNum = Integer.parseInt(cardReNumValueString);
						int tempCusNum = cusNum-newCusNum;
						if(tempCusNum!=0){
							int tempNum = (cardReNum*100)/tempCusNum;
							cardReRateTextView.setText(tempNum+"%");
						}
					}
				}
				String cardNumValueString = cardNumEdit.getEditableText().toString();
				if(!Utils.isEmpty(newCustomerNumValueString)&&!Utils.isEmpty(cardNumValueString)){
					if(Utils.isInteger(newCustomerNumValueString)&&Utils.isInteger(cardNumValueString)){
						int cusNum = Integer.parseInt(newCustomerNumValueString);
						int cardNum = Integer.parseInt(cardNumValueString);
						if(cusNum!=0){
							int tempNum = (cardNum*100)/cusNum;
							cardRateTextView.setText(tempNum+"%");
						}
					}
				}
			}
			break;
			
			// Card count changes only the card rate, which is divided by new customers.
			case R.id.target_value_card_num://交易卡数
				if(!hasFous){
					String newCustomerNumValueString = newCustomerNumEdit.getEditableText().toString();
					String cardNumValueString = cardNumEdit.getEditableText().toString();
					if(!Utils.isEmpty(newCustomerNumValueString)&&!Utils.isEmpty(cardNumValueString)){
						if(Utils.isInteger(newCustomerNumValueString)&&Utils.isInteger(cardNumValueString)){
							int cusNum = Integer.parseInt(newCustomerNumValueString);
							int cardNum = Integer.parseInt(cardNumValueString);
							if(cusNum!=0){
								int tempNum = (cardNum*100)/cusNum;
								cardRateTextView.setText(tempNum+"%");
							}
						}
					}	
				}
				break;
				
			// The renewal count changes only the renewal rate, but all three inputs must be valid
			// integers for it to update.
			case R.id.target_value_card_renewal_num:
				if(!hasFous){
					String newCustomerNumValueString = newCustomerNumEdit.getEditableText().toString();
					String customerNumValueString = customerNumEdit.getEditableText().toString();
					String cardReNumValueString = cardReEdit.getEditableText().toString();
					if(!Utils.isEmpty(newCustomerNumValueString)&&!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(cardReNumValueString)){
						if(Utils.isInteger(newCustomerNumValueString)&&Utils.isInteger(customerNumValueString)&&Utils.isInteger(cardReNumValueString)){
							int cusNum = Integer.parseInt(customerNumValueString);
							int newCusNum = Integer.parseInt(newCustomerNumValueString);
							int cardReNum = Integer.parseInt(cardReNumValueString);
							int tempCusNum = cusNum-newCusNum;
							if(tempCusNum!=0){
								int tempNum = (cardReNum*100)/tempCusNum;
								cardReRateTextView.setText(tempNum+"%");
							}
						}
					}	
				}
				break;
			
			// Single point count over total customers. A zero total leaves the label unchanged.
			case R.id.target_value_single_point_num:
				if(!hasFous){
					String customerNumValueString = customerNumEdit.getEditableText().toString();
					String singlePointNumValueString = singlePointEdit.getEditableText().toString();
					if(!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(singlePointNumValueString)){
						if(Utils.isInteger(customerNumValueString)&&Utils.isInteger(singlePointNumValueString)){
							int cusNum = Integer.parseInt(customerNumValueString);
							int singlePointNum = Integer.parseInt(singlePointNumValueString);
							if(cusNum!=0){
								int tempNum = (singlePointNum*100)/cusNum;
								singlePointTextView.setText(tempNum+"%");
							}
						}
					}	
				}
				break;
			
			// Hot dye count over total customers. This is recomputed even while the hot dye rows
			// are hidden.
			case R.id.target_value_hot_dye_num://热染人数
				if(!hasFous){
					String customerNumValueString = customerNumEdit.getEditableText().toString();
					String hotDyeValueString = hotDyeEdit.getEditableText().toString();
					if(!Utils.isEmpty(customerNumValueString)&&!Utils.isEmpty(hotDyeValueString)){
						if(Utils.isInteger(customerNumValueString)&&Utils.isInteger(hotDyeValueString)){
							int cusNum = Integer.parseInt(customerNumValueString);
							int hotDyeNum = Integer.parseInt(hotDyeValueString);
							if(cusNum!=0){
								int tempNum = (hotDyeNum*100)/cusNum;
								hotDyeRateTextView.setText(tempNum+"%");
							}
						}
					}	
				}
				
				break;
		// Views with any other id change nothing.
		default:
			break;
		}
	}
}
