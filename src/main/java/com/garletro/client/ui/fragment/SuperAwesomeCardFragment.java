/*
 * Shows the detail screen for one customer card. The fragment reads the card id, customer id, card
 * name, position and card-level list from its arguments. Once the activity exists, it posts the
 * card account id with session identifiers to the card detail endpoint. The JSON reply fills the
 * totals, the assigned staff and the org name, and it fills the balance, debt, points and
 * remaining-count rows, hiding any row whose value is zero or empty. It also appends one row per
 * remaining course entry. Balance, debt and points values are kept so that taps can pass them to a
 * detail activity with a type code, while other taps toggle the course list or open the records or
 * photos screens.
 */
package com.garletro.client.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.domain.CustomerCardLevel;
import com.garletro.client.domain.CustomerPhoto;
import com.garletro.client.domain.LeftTimes;
import com.garletro.client.ui.activity.CardTypeActivity;
import com.garletro.client.ui.activity.CustomerConsumeRecordActivity;
import com.garletro.client.ui.activity.CustomerPhotosActivity;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 卡详细信息界面
 * 
 */
public class SuperAwesomeCardFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Keys into the arguments bundle written by newInstance and read in onCreate. CARDLIST is also
	 * reused as the bundle key when opening the consumption records screen.
	 */
	private static final String ARG_POSITION = "position";
	private static final String CARDID = "cardId";
	private static final String CUSTOMERID = "customerId";
	private static final String CARDNAME = "cardName";
	private static final String CUSTOMERPHOTOS = "customerPhotos";
	private static final String CARDLIST = "cardList";
	/**
	 * Both context fields are set to getActivity() in onCreateView. onViewCreated needs mContext
	 * for the inflater, and the framework runs onCreateView before it.
	 */
	private Context mContext;
	private Activity mActivity;
	/**
	 * Index passed to newInstance and forwarded unchanged as the "index" extra to the records
	 * screen.
	 */
	private int position;
	private RelativeLayout cardBalancesLayout; // 卡余额
	private RelativeLayout cardDebtLayout; // 卡欠款
	private RelativeLayout cardPointsLayout; // 卡积分
	private RelativeLayout cardItemNumberLayout; // 卡计次项目
	private TextView cardBalancesTextView;
	private TextView cardDebtTextView;
	private TextView cardPointsTextView;
	private TextView cardItemNumberTextView;
	private ImageView cardBalancesUnderLine;
	private ImageView cardDebtUnderLine;
	private ImageView cardPointsUnderLine;
	private ImageView cardItemNumberUnderLine;

	private TextView cardConsumeAccount; // 累计消费
	private TextView consumeTimes; // 累计消费次数
	private TextView perCustomer; // 客单价
	private TextView assignTextView; // 指定
	/**
	 * Set only when the reply holds a non-empty, non-zero value, and null until then, so a tap
	 * before the reply arrives sends a null amount.
	 */
	private String cardAccount; // 卡余额的值
	private String cardDebt; // 卡欠款的值
	private String cardPoints; // 卡积分的值

	private TextView positionText; // 卡对应的会员所在的小区的名字

	/*
	 * 消费记录
	 */
	private LinearLayout recordLayout;
	private LinearLayout photosLayout;
	private LinearLayout timesLayout;
	/**
	 * Obtained from mContext in onViewCreated and used by addLeftTimes to build each course row.
	 */
	private LayoutInflater inflate;

	private List<CustomerPhoto> photoList;
	/**
	 * Unwrapped from the arguments in onCreate and wrapped again in the same way for the records
	 * screen.
	 */
	private List<CustomerCardLevel> mCustomerCardLevels;
	private String cardName; // 卡名称
	private String customerId;
	/**
	 * Card account id sent to the server; when it is empty, initViewEvents makes no request.
	 */
	private String paramCardId;
	/**
	 * Arrow icon on the remaining-count row; its drawable is swapped each time the course list is
	 * toggled.
	 */
	private ImageView leftTimeImageView;
	/**
	 * Shown and hidden together with the course list.
	 */
	private ImageView leftTimesIV;

	/**
	 * 创建SuperAwesomeCardFragment的方法
	 * 
	 * @param position
	 * @param cardId
	 * @param customerId
	 * @param customerPhoto
	 * @param cardName
	 * @param cardList
	 * @return
	 */
	public static SuperAwesomeCardFragment newInstance(int position,
			String cardId, String customerId, List<CustomerPhoto> customerPhoto,
			String cardName, List<CustomerCardLevel> cardList) {
		SuperAwesomeCardFragment fragment = new SuperAwesomeCardFragment();

		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString(CARDID, cardId);
		b.putString(CUSTOMERID, customerId);
		b.putString(CARDNAME, cardName);
		// Each list is stored as the sole element of a raw ArrayList so it can go through
		// putParcelableArrayList; onCreate reads the card list back with get(0).
		ArrayList customerPhotos = new ArrayList();
		customerPhotos.add(customerPhoto);
		b.putParcelableArrayList(CUSTOMERPHOTOS, customerPhotos);
		ArrayList lists = new ArrayList();
		lists.add(cardList);
		b.putParcelableArrayList(CARDLIST, lists);
		fragment.setArguments(b);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the fragment was built through newInstance, which always sets these arguments.
		position = getArguments().getInt(ARG_POSITION);
		paramCardId = getArguments().getString(CARDID);
		customerId = getArguments().getString(CUSTOMERID);
		cardName = getArguments().getString(CARDNAME);
		// get(0) unwraps the card-level list that newInstance stored as the only element.
		mCustomerCardLevels = (List) getArguments().getParcelableArrayList(CARDLIST)
				.get(0);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		cardBalancesLayout = (RelativeLayout) view
				.findViewById(R.id.card_balances_layout);
		cardDebtLayout = (RelativeLayout) view
				.findViewById(R.id.card_debt_layout);
		cardPointsLayout = (RelativeLayout) view
				.findViewById(R.id.card_points_layout);
		cardItemNumberLayout = (RelativeLayout) view
				.findViewById(R.id.card_item_number_relayout);
		cardBalancesTextView = (TextView) view
				.findViewById(R.id.card_balances_content);
		cardDebtTextView = (TextView) view
				.findViewById(R.id.card_debt_content);
		cardPointsTextView = (TextView) view
				.findViewById(R.id.card_points_content);
		cardItemNumberTextView = (TextView) view
				.findViewById(R.id.card_item_number_content);
		cardBalancesUnderLine = (ImageView) view
				.findViewById(R.id.card_balances_underline);
		cardDebtUnderLine = (ImageView) view
				.findViewById(R.id.card_debt_underline);
		cardPointsUnderLine = (ImageView) view
				.findViewById(R.id.card_points_underline);
		cardItemNumberUnderLine = (ImageView) view
				.findViewById(R.id.card_item_number_underline);

		cardConsumeAccount = (TextView) view
				.findViewById(R.id.card_consume_total_account);
		consumeTimes = (TextView) view.findViewById(R.id.card_consume_times);
		perCustomer = (TextView) view.findViewById(R.id.card_per_customer_tran);
		assignTextView = (TextView) view.findViewById(R.id.card_assign);

		positionText = (TextView) view.findViewById(R.id.card_position);

		// All six clickable rows share this fragment's onClick, which dispatches by view id.
		cardBalancesLayout.setOnClickListener(this);
		cardDebtLayout.setOnClickListener(this);
		cardPointsLayout.setOnClickListener(this);
		cardItemNumberLayout.setOnClickListener(this);

		recordLayout = (LinearLayout) view
				.findViewById(R.id.customer_consume_records);
		photosLayout = (LinearLayout) view
				.findViewById(R.id.customer_history_photos);

		recordLayout.setOnClickListener(this);
		photosLayout.setOnClickListener(this);

		timesLayout = (LinearLayout) view
				.findViewById(R.id.card_left_items_layout);

		// Saved for addLeftTimes, which inflates the course rows after the server replies.
		inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		leftTimeImageView = (ImageView) view
				.findViewById(R.id.card_item_number_imageview);

		leftTimesIV = (ImageView) view
				.findViewById(R.id.card_detail_left_imageview);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated has bound every view, so the response handler can write to the
		// view fields.
		initViewEvents();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mActivity = getActivity();
		return inflater
				.inflate(R.layout.customer_card_detail, container, false);
	}

	private void initViewEvents() {
		// When the id is empty by Utils.isEmpty, no request is sent and the screen keeps the
		// layout's defaults.
		if (!(Utils.isEmpty(paramCardId))) {
			/*
			 * 查询当前会员下的卡项的详细
			 */
			queryFromServerBy();
		}
	}

	/**
	 * 从服务器上查数据 ,查询卡详细信息的服务
	 */
	private AsyncHttpClient client;

	private void queryFromServerBy() {
		// Without a network the user gets a prompt and the method returns before any client is
		// created.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity,
					getString(R.string.no_connection));
			return;
		} else {
			// Session identifiers come from UserUtil; cardAccountId selects the card whose details
			// come back as cardAccountInfo.
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("cardAccountId", paramCardId);

			// A new client is created on each call and kept in the field.
			client = new AsyncHttpClient();
			// Timeout in milliseconds; when a connection does not open within it, onFailure
			// receives a ConnectTimeoutException and shows the timeout message.
			client.setTimeout(15000);
			client.post(ClientApi.getCustomerDetail, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							// The dialog shown here is dismissed in onFinish, and also in
							// onFailure.
							ProgressDialogUtil
									.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							ProgressDialogUtil.dismiss();
							// A timeout gets its own message, and any other failure status gets
							// the generic "no data" message.
							if (error instanceof ConnectTimeoutException) {
								ToastUtils
										.showMessage(mContext, "网络超时，请重新刷新！",
												Toast.LENGTH_LONG);
							} else {
								ToastUtils
										.showMessage(mContext, "暂无数据，请重新刷新！",
												Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								JSONObject result = new JSONObject(new String(
										responseBody));
								if (result != null) {
									// getBoolean throws when "state" is missing, which lands in
									// the catch. A false state leaves the screen unchanged and
									// shows no message.
									boolean state = result.getBoolean("state");
									if (state) {
										completeTask(result);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils
										.showMessage(mContext, "暂无数据，请重新刷新！",
												Toast.LENGTH_LONG);
							}
						}
					});
		}
	}

	/**
	 * 客户卡详细信息
	 * 
	 * @param result
	 * 
	 */

	private void completeTask(JSONObject result) throws Exception {
		// getJSONObject throws when the key is absent. The exception is caught in onSuccess,
		// which shows a message, and nothing on the card is filled in.
		JSONObject cardInfos = result.getJSONObject("cardAccountInfo");

		// Each text field below is set only when its key is present, not JSON null, and not empty;
		// otherwise the view keeps the text from the layout.
		if (cardInfos != null) {
			/*
			 * 指定接待员工
			 */
			if (!cardInfos.isNull("responsibleStaff")) {
				if (!(Utils.isEmpty(cardInfos.getString("responsibleStaff")))) {
					assignTextView.setText(cardInfos
							.getString("responsibleStaff"));
				} 
			} 
			/*
			 * 会员客单价
			 */
			if (!cardInfos.isNull("averagePrice")) {
				if (!(Utils.isEmpty(cardInfos.getString("averagePrice")))) {
					perCustomer.setText(cardInfos.getString("averagePrice"));
				}
			} 
			/*
			 * 累计消费的值
			 */
			if (!cardInfos.isNull("addConsumeAmount")) {
				if (!(Utils.isEmpty(cardInfos.getString("addConsumeAmount")))) {
					cardConsumeAccount.setText(cardInfos
							.getString("addConsumeAmount"));
				}
			} 
			/*
			 * 累计消费的次数
			 */
			if (!cardInfos.isNull("addConsumeTimes")) {
				if (!(Utils.isEmpty(cardInfos.getString("addConsumeTimes")))) {
					consumeTimes.setText(cardInfos.getString("addConsumeTimes"));
				}
			} 

			/*
			 * 卡余额的值 如果为0隐藏当前的View
			 */
			if (!cardInfos.isNull("cardLeftAmount")) {
				// isEmpty is checked before getDouble, so an empty string hides the row instead of
				// throwing. getDouble reads the value as a number, so only a zero value hides
				// the row. A value that is not numeric throws, and the fields after it
				// stay unset.
				if (!Utils.isEmpty(cardInfos.getString("cardLeftAmount"))
						&& cardInfos.getDouble("cardLeftAmount") != 0) {
					cardBalancesTextView
							.setText(cardInfos.getString("cardLeftAmount"));
					
					// Kept for the balance tap, which forwards it as the cardAccount extra with
					// cardType 0.
					cardAccount = cardInfos.getString("cardLeftAmount");
				} else {
					cardBalancesLayout.setVisibility(View.GONE);
					cardBalancesUnderLine.setVisibility(View.GONE);
				}
			} 

			/*
			 * 卡欠款的值 如果为0隐藏当前的View
			 */
			if (!cardInfos.isNull("debtAmount")) {
				// Follows the same rule as the balance. For example, "0.00" parses to 0 and hides
				// both the row and its underline, and cardDebt stays null.
				if (!Utils.isEmpty(cardInfos.getString("debtAmount"))
						&& cardInfos.getDouble("debtAmount") != 0) {
					cardDebtTextView.setText(cardInfos.getString("debtAmount"));
					cardDebt = cardInfos.getString("debtAmount");
				} else {
					cardDebtLayout.setVisibility(View.GONE);
					cardDebtUnderLine.setVisibility(View.GONE);
				}
			} 

			/*
			 * 卡积分的值 如果为0隐藏当前的View
			 */
			if (!cardInfos.isNull("validScore")) {
				// getInt truncates a fractional value, so a score of 0.5 counts as zero and hides
				// the points row.
				if (!Utils.isEmpty(cardInfos.getString("validScore"))
						&& cardInfos.getInt("validScore") != 0) {
					cardPointsTextView.setText(cardInfos.getString("validScore"));
					cardPoints = cardInfos.getString("validScore");
				} else {
					cardPointsLayout.setVisibility(View.GONE);
					cardPointsUnderLine.setVisibility(View.GONE);
				}
			} 
			/*
			 * 卡计次项目的值 如果为0隐藏当前的View
			 */
			if (!cardInfos.isNull("courseLeftTotalTimes")) {
				// The remaining total is shown but not stored, because tapping this row only
				// toggles the course list.
				if (!Utils.isEmpty(cardInfos.getString("courseLeftTotalTimes"))
						&& cardInfos.getInt("courseLeftTotalTimes") != 0) {
					cardItemNumberTextView.setText(cardInfos
							.getString("courseLeftTotalTimes"));
				} else {
					cardItemNumberLayout.setVisibility(View.GONE);
					cardItemNumberUnderLine.setVisibility(View.GONE);
				}
			} 

			/*
			 * 卡对应的会员所属的小区
			 */
			if (!cardInfos.isNull("orgName")) {
				// For a non-empty name, optString returns the same value; an empty name clears
				// whatever text the view had.
				if (!Utils.isEmpty(cardInfos.getString("orgName"))) {
					positionText.setText(cardInfos.optString("orgName"));
				} else {
					positionText.setText("");
				}
			}

			// getString throws when courseAccountInfo is missing. By then the rows above are
			// already filled, so only the course list is lacking, and the catch in onSuccess shows
			// the "no data" message.
			List<LeftTimes> list = LeftTimes
					.constructStatuses(cardInfos
							.getString("courseAccountInfo"));
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					LeftTimes temp = list.get(i);
					// Null entries are skipped. Each other entry is appended to timesLayout in
					// list order.
					if (temp != null) {
						addLeftTimes(temp);
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_balances_layout:
			Intent sendIntent = new Intent(mContext, CardTypeActivity.class);
			// The type codes are 0 for balance, 1 for debt and 2 for points. The cardAccount extra
			// carries the matching stored value for each type.
			sendIntent.putExtra("cardType", 0);
			sendIntent.putExtra("cardId", paramCardId);
			sendIntent.putExtra("customerId", customerId);
			sendIntent.putExtra("cardAccount", cardAccount);
			sendIntent.putExtra("cardName", cardName);
			startActivity(sendIntent);
			break;
		case R.id.card_debt_layout:
			Intent sendIntent1 = new Intent(mContext, CardTypeActivity.class);
			sendIntent1.putExtra("cardType", 1);
			sendIntent1.putExtra("cardId", paramCardId);
			sendIntent1.putExtra("customerId", customerId);
			sendIntent1.putExtra("cardAccount", cardDebt);
			sendIntent1.putExtra("cardName", cardName);
			startActivity(sendIntent1);
			break;
		case R.id.card_points_layout:
			Intent sendIntent2 = new Intent(mContext, CardTypeActivity.class);
			sendIntent2.putExtra("cardType", 2);
			sendIntent2.putExtra("cardId", paramCardId);
			sendIntent2.putExtra("cardAccount", cardPoints);
			sendIntent2.putExtra("customerId", customerId);
			sendIntent2.putExtra("cardName", cardName);
			startActivity(sendIntent2);
			break;
			
		case R.id.card_item_number_relayout:
			// Each tap flips the list between visible and gone, whichever state the layout starts
			// in, and swaps the arrow drawable to match.
			if (timesLayout.getVisibility() == View.VISIBLE) {
				timesLayout.setVisibility(View.GONE);
				leftTimesIV.setVisibility(View.GONE);
				leftTimeImageView
						.setImageResource(R.drawable.discover_img_vector_normal);
			} else {
				timesLayout.setVisibility(View.VISIBLE);
				leftTimesIV.setVisibility(View.VISIBLE);
				leftTimeImageView
						.setImageResource(R.drawable.discover_img_vector_up);
			}
			break;
		case R.id.customer_consume_records:
			Intent sendIntent3 = new Intent(mContext,
					CustomerConsumeRecordActivity.class);
			Bundle bundle=new Bundle();
			// The card-level list is wrapped as the single element of an ArrayList, just as in
			// newInstance, and the position goes along as "index".
			ArrayList levels = new ArrayList();
			levels.add(mCustomerCardLevels);
			bundle.putParcelableArrayList(CARDLIST, levels);
			sendIntent3.putExtras(bundle);
			sendIntent3.putExtra("index", position);
			startActivity(sendIntent3);
			break;
		case R.id.customer_history_photos:
			Intent sendIntent4 = new Intent(mContext,
					CustomerPhotosActivity.class);
			// The photos screen receives the customer id under the key "memberId".
			sendIntent4.putExtra("memberId", customerId);
			startActivity(sendIntent4);
			break;
		default:
			break;
		}

	}

	private void addLeftTimes(LeftTimes temp) {
		// Inflated with a null parent, so the row's root layout attributes from XML are not
		// applied when it is added to timesLayout.
		View view = inflate.inflate(R.layout.consume_content_list_item, null);
		TextView type = (TextView) view
				.findViewById(R.id.consume_content_type);
		TextView content = (TextView) view.findViewById(R.id.consume_content);
		type.setText(temp.getCourseName());
		// The count is followed by the unit suffix; for example, 3 left times shows as "3次".
		content.setText(temp.getLeftTimes() + "次");
		timesLayout.addView(view);
	}
}
