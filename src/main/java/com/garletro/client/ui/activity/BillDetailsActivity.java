/*
 * Loads one bill from the server and shows its details: bill code, date, place, customer, payment
 * amounts grouped into four rows, serving staff, the customer's comment and the consumed course
 * and other items. onCreate sets the title bar and binds the views, then initDefaultViews reads
 * the bill id from the launching Intent and calls queryFromServer. That method posts the id with
 * the session identifiers from UserUtil. A successful response whose "state" is true goes to
 * completeTask, which fills the views. completeTask also sets customerId, which the customer row's
 * click handler reads. client is kept so onDestroy can cancel a request still in flight.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.domain.ConsumeContent;
import com.garletro.client.domain.Waiters;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.WaitersAdapter;
import com.garletro.client.ui.view.CustomGridView;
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

public class BillDetailsActivity extends SwipeBackActivity
{
    private static final String TAG = "BillDetailsActivity";
    private TextView billNumber;
    private TextView dealDate;
    private TextView consumeAddress;
    private TextView customerName;
    private TextView commentContent;
    private TextView totalAccount;
    private TextView cardPaymentAccount;
    private TextView cashPaymentAccount;
    private TextView vouchersPaymentAccount;
    private TextView freePaymentAccount;
    private LinearLayout consumeCourseLayout;
    private LinearLayout consumeOtherLayout;
    private LayoutInflater inflate;
    private Button mB;
    private ImageView rightArrow;
    /**
     * This is the same list instance passed to mWaitersAdapter. completeTask appends to it and
     * then notifies the adapter, so the grid shows whatever this list holds.
     */
    private List<Waiters> waiterList;
    private WaitersAdapter mWaitersAdapter;
    private ImageView commentImageView;
    /**
     * Stays null if queryFromServer returns early because there is no network; onDestroy checks
     * for that.
     */
    private AsyncHttpClient client;
    private ImageView consumeCourseImage;
    private ImageView consumeOtherImage;
    private CustomGridView servicePersonGrid;
    /**
     * Stays null until completeTask reads a non-empty memberId, so taps on the customer row before
     * then do nothing.
     */
    private String customerId;
    /**
     * Read from the "billId" Intent extra and sent unchanged as the request's billId parameter; it
     * is null if the caller did not put that extra.
     */
    private String billId;
    private RelativeLayout customerLayout;
    private RelativeLayout totalAccountLayout;
    private RelativeLayout cardPaymentAccountLayout;
    private RelativeLayout cashPaymentAccountLayout;
    private RelativeLayout vouchersPaymentAccountLayout;
    private RelativeLayout freePaymentAccountLayout;
    private TextView commentType;
    private TextView anonymousComment;
    private TextView headerWaiterTextView;

    @SuppressLint("NewApi")
    @Override
    public void onCreate (final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_detail);
        initTitleBar();
        // initLayout ends by starting the server request, so every view and the waiter adapter
        // must be bound before it returns.
        initLayout();
    }

    protected void initLayout()
    {

        billNumber = (TextView)findViewById(R.id.bill_number_textView);
        dealDate = (TextView)findViewById(R.id.deal_date_textView);
        consumeAddress = (TextView)findViewById(R.id.consume_address_textView);
        customerName = (TextView)findViewById(R.id.consume_customer_name);
        commentType = (TextView)findViewById(R.id.comment_content_type);
        anonymousComment = (TextView)findViewById(R.id.anonymous_comment_content);
        commentImageView = (ImageView)findViewById(R.id.comment_type_imageview);
        customerLayout = (RelativeLayout)findViewById(R.id.consume_customer_name_layout);
        commentContent = (TextView)findViewById(R.id.comment_content_text);
        rightArrow = (ImageView)findViewById(R.id.bill_detail_right_arrow);

        totalAccount = (TextView)findViewById(R.id.consume_total_account);
        cardPaymentAccount = (TextView)findViewById(R.id.card_payment_account);
        cashPaymentAccount = (TextView)findViewById(R.id.cash_payment_account);
        vouchersPaymentAccount = (TextView)findViewById(R.id.vouchers_payment_account);
        freePaymentAccount = (TextView)findViewById(R.id.free_payment_account);

        totalAccountLayout = (RelativeLayout)findViewById(R.id.consume_total_account_layout);
        cardPaymentAccountLayout = (RelativeLayout)findViewById(R.id.card_payment_layout);
        cashPaymentAccountLayout = (RelativeLayout)findViewById(R.id.cash_payment_layout);
        vouchersPaymentAccountLayout = (RelativeLayout)findViewById(R.id.vouchers_payment_layout);
        freePaymentAccountLayout = (RelativeLayout)findViewById(R.id.free_payment_layout);
        headerWaiterTextView = (TextView)findViewById(R.id.waiter_header_textview);

        servicePersonGrid = (CustomGridView)findViewById(R.id.service_persons_grid);
        // Starts empty, so the grid shows nothing until the response adds staff.
        waiterList = new ArrayList<Waiters>();
        mWaitersAdapter = new WaitersAdapter(BillDetailsActivity.this,waiterList);
        servicePersonGrid.setAdapter(mWaitersAdapter);

        consumeCourseLayout = (LinearLayout)findViewById(R.id.consume_course_layout);
        consumeOtherLayout = (LinearLayout)findViewById(R.id.consume_others_layout);

        consumeCourseImage = (ImageView)findViewById(R.id.consume_course_imageview);
        consumeOtherImage = (ImageView)findViewById(R.id.consume_others_imageview);
        // Used by addCourseContent and addOtherContent to inflate one row per consumed item.
        inflate = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initDefaultViews();
    }

    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.bill_detail));
        mTitleBar.setLeftBtnStatus(0);
        mTitleBar.setRightBtnStatus(4);
        mTitleBar.setTitleBackGround();
        mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
    }

    private void initDefaultViews()
    {
        Intent intent = getIntent();
        billId = intent.getStringExtra("billId");
        // The listener is attached before any data arrives. It only acts once customerId is set,
        // and completeTask disables the row for a comment marked anonymous with value 1.
        customerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v)
            {
                if (!Utils.isEmpty(customerId))
                {
                    Intent commentIntent = new Intent(BillDetailsActivity.this,CustomerDetailsActivity.class);
                    commentIntent.putExtra("customerId",customerId);
                    startActivity(commentIntent);
                }
            }
        });

        queryFromServer();
    }

    private void queryFromServer()
    {

        // Without a network the user gets a prompt and no request is made. The views keep their
        // layout defaults and client stays null.
        if (!NetworkUtils.isNetwork(BillDetailsActivity.this))
        {
            ToastUtils.show_net_prompt(BillDetailsActivity.this,getString(R.string.no_connection));
            return;
        }

        // The session identifiers come from UserUtil and are sent together with the bill id taken
        // from the Intent.
        RequestParams params = new RequestParams();
        params.put("staffId",UserUtil.getStaffId(BillDetailsActivity.this));
        params.put("visitId",UserUtil.getVisitId(BillDetailsActivity.this));
        params.put("tenantId",UserUtil.getTenantId(BillDetailsActivity.this));
        params.put("userId",UserUtil.getUserId(BillDetailsActivity.this));
        params.put("deviceCode",UserUtil.getDeviceId(BillDetailsActivity.this));
        params.put("billId",billId);

        client = new AsyncHttpClient();

        // 设置超时15s
        client.setTimeout(15000);
        // The request is registered against this activity as its context, which lets
        // cancelRequests in onDestroy find it.
        client.post(BillDetailsActivity.this,ClientApi.getConsumeDetail,params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart ()
            {
                super.onStart();
                // 请求开始时显示进度框
                ProgressDialogUtil.showCustomProgressDialog(BillDetailsActivity.this);
            }

            @Override
            public void onFinish ()
            {
                // The dialog shown in onStart is closed here; onFailure also closes it before
                // showing its message.
                ProgressDialogUtil.dismiss();
                Log.i("hck","onFinish");
            }

            @Override
            public void onFailure (int arg0,Header[] arg1,byte[] arg2,
                Throwable arg3)
            {

                Log.e("hck"," onFailure" + arg3.toString());
                ProgressDialogUtil.dismiss();
                // A connection timeout gets its own message asking the user to refresh. Any other
                // failure gets a general "no data, please refresh" message.
                if (arg3 instanceof ConnectTimeoutException)
                {
                    ToastUtils.showMessage(BillDetailsActivity.this,"网络超时，请重新刷新！",Toast.LENGTH_LONG);
                    return;
                }
                ToastUtils.showMessage(BillDetailsActivity.this,"暂无数据，请重新刷新！",Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess (int arg0,Header[] arg1,byte[] arg2)
            {

                try
                {
                    Log.i(TAG,new String(arg2));
                    // A body that is not valid JSON, or one without a boolean "state", throws and
                    // is only logged. A "state" of false shows nothing and gives no message.
                    JSONObject json = new JSONObject(new String(arg2));
                    if (json != null)
                    {
                        boolean state = json.getBoolean("state");
                        if (state)
                        {
                            // completeTask reads required keys with getString and getJSONObject,
                            // which throw when a key is absent. The catch below then stops filling
                            // the views partway through.
                            completeTask(json);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // client is null when the request was never sent because there was no network.
        if (client != null)
        {
            // Cancels any request still running for this context, so a late response does not fill
            // the views of a finished screen.
            client.cancelRequests(BillDetailsActivity.this,true);
        }
        // Closes the progress dialog in case the activity is destroyed before onFinish runs.
        ProgressDialogUtil.dismiss();
    }

    /**
     * Fills every section from the response in a fixed order: header fields, bill amounts, staff,
     * comment, then course and other items. "billCode", "billDate", "orgName", "bill", "staffs",
     * "course" and "others" must all be present, even if empty. An empty header field leaves the
     * layout's default text in place.
     */
    private void completeTask(JSONObject json) throws Exception
    {

        if (!Utils.isEmpty(json.getString("billCode")))
        {
            billNumber.setText(json.getString("billCode"));
        }

        if (!Utils.isEmpty(json.getString("billDate")))
        {
            dealDate.setText(json.getString("billDate"));
        }

        if (!Utils.isEmpty(json.getString("orgName")))
        {
            consumeAddress.setText(json.getString("orgName"));
        }

        // The amount rows hide themselves when their value is empty or sums to zero, so for one
        // bill each row either shows a number or is GONE.
        JSONObject billJson = json.getJSONObject("bill");
        if (billJson != null)
        {
            if (!Utils.isEmpty(billJson.getString("name")))
            {
                customerName.setText(billJson.getString("name"));
            }

            // The customer row only becomes a link to CustomerDetailsActivity once this id is set.
            if (!Utils.isEmpty(billJson.getString("memberId")))
            {
                customerId = billJson.getString("memberId");
            }

            if (!Utils.isEmpty(billJson.getString("totalAmount")))
            {
                totalAccount.setText(billJson.getString("totalAmount"));
            }
            else
            {
                totalAccountLayout.setVisibility(View.GONE);
            }

            // The card row adds giveAmount and cashAmount. For example, giveAmount 30 and
            // cashAmount 20 shows 50. If both are empty, or they add up to 0, the row is hidden.
            long tempCard = 0;
            if (!Utils.isEmpty(billJson.getString("giveAmount")))
            {
                tempCard += billJson.getLong("giveAmount");
            }

            if (!Utils.isEmpty(billJson.getString("cashAmount")))
            {
                tempCard += billJson.getLong("cashAmount");
            }

            if (tempCard != 0)
            {
                cardPaymentAccount.setText(tempCard + "");
            }
            else
            {
                cardPaymentAccountLayout.setVisibility(View.GONE);
            }

            // The cash row adds bank, cash and partnerMoney. For example, bank 100, cash 0 and
            // partnerMoney 50 shows 150. A total of zero hides the row.
            long tempCash = 0;
            if (!Utils.isEmpty(billJson.getString("bank")))
            {
                tempCash += billJson.getLong("bank");
            }

            if (!Utils.isEmpty(billJson.getString("cash")))
            {
                tempCash += billJson.getLong("cash");
            }

            if (!Utils.isEmpty(billJson.getString("partnerMoney")))
            {
                tempCash += billJson.getLong("partnerMoney");
            }

            if (tempCash != 0)
            {
                cashPaymentAccount.setText(tempCash + "");
            }
            else
            {
                cashPaymentAccountLayout.setVisibility(View.GONE);
            }

            // The voucher row shows couponAmount alone and is hidden when that value is empty or
            // 0.
            long tempVouchers = 0;
            if (!Utils.isEmpty(billJson.getString("couponAmount")))
            {
                tempVouchers += billJson.getLong("couponAmount");
            }

            if (tempVouchers != 0)
            {
                vouchersPaymentAccount.setText(tempVouchers + "");
            }
            else
            {
                vouchersPaymentAccountLayout.setVisibility(View.GONE);
            }

            // The free row shows cancelBill alone and is hidden when that value is empty or 0.
            long tempFree = 0;
            if (!Utils.isEmpty(billJson.getString("cancelBill")))
            {
                tempFree += billJson.getLong("cancelBill");
            }

            if (tempFree != 0)
            {
                freePaymentAccount.setText(tempFree + "");
            }
            else
            {
                freePaymentAccountLayout.setVisibility(View.GONE);
            }
        }

        // The staff header stays at its layout visibility unless at least one staff entry is
        // parsed. addAll appends to the list, so this relies on completeTask running once for each
        // list.
        List<Waiters> tempList = Waiters.constructStatuses(json.getString("staffs"));
        if (tempList != null)
        {
            if (tempList.size() > 0)
            {
                headerWaiterTextView.setVisibility(View.VISIBLE);
                waiterList.addAll(tempList);
                mWaitersAdapter.notifyDataSetChanged();
            }
        }

        // isNull is true both for a missing "comment" key and for a JSON null, so either case
        // skips the comment section.
        if (!json.isNull("comment"))
        {
            JSONObject commentJson = json.getJSONObject("comment");
            if (commentJson != null)
            {
                // A missing or null isAnonymous counts as 0. Only the value 1 disables the
                // customer row and hides its arrow. Any non-zero value shows the anonymous label
                // in the branches below.
                int isAnonymous = 0;
                if (!commentJson.isNull("isAnonymous"))
                {
                    isAnonymous = commentJson.optInt("isAnonymous");
                }

                if (isAnonymous == 1)
                {
                    customerLayout.setClickable(false);
                    rightArrow.setVisibility(View.GONE);
                }

                if (!Utils.isEmpty(commentJson.getString("commentContent")))
                {
                    commentContent.setText(commentJson.getString("commentContent"));
                }
                else
                {
                    commentContent.setText("");
                }

                // The value 0 is a negative review, 1 neutral and 2 positive; any other value
                // leaves the icon and label unchanged. For 1 and 2 an anonymous comment uses the
                // normal icon instead of the pressed one, while 0 uses the pressed icon either
                // way. The key is required: getInt throws if it is missing.
                int comType = commentJson.getInt("commonentLevel");
                if (comType == 0)
                {
                    if (isAnonymous == 0)
                    {
                        commentImageView.setImageResource(R.drawable.negativepressed);
                        anonymousComment.setVisibility(View.GONE);
                    }
                    else
                    {
                        commentImageView.setImageResource(R.drawable.negativepressed);
                        anonymousComment.setVisibility(View.VISIBLE);
                    }

                    commentType.setText("差评");
                }
                else if (comType == 1)
                {
                    if (isAnonymous == 0)
                    {
                        commentImageView.setImageResource(R.drawable.neutralpressed);
                        anonymousComment.setVisibility(View.GONE);
                    }
                    else
                    {
                        commentImageView.setImageResource(R.drawable.neutralnormal);
                        anonymousComment.setVisibility(View.VISIBLE);
                    }

                    commentType.setText("中评");
                }
                else if (comType == 2)
                {
                    if (isAnonymous == 0)
                    {
                        commentImageView.setImageResource(R.drawable.positivepressed);
                        anonymousComment.setVisibility(View.GONE);
                    }
                    else
                    {
                        commentImageView.setImageResource(R.drawable.positivenormal);
                        anonymousComment.setVisibility(View.VISIBLE);
                    }

                    commentType.setText("好评");
                }
            }
        }

        // The course and others lists are parsed the same way. Each non-null item adds one
        // inflated row to its section, and the section icon becomes visible as soon as at least
        // one row is added. An empty string skips the section.
        ConsumeContent consumeContent;
        List<ConsumeContent> courseConsumes;
        if (!Utils.isEmpty(json.getString("course")))
        {
            courseConsumes = ConsumeContent.constructStatuses(json.getString("course"));
            if (courseConsumes != null)
            {
                if (courseConsumes.size() > 0)
                {
                    for (int i = 0; i < courseConsumes.size(); i++)
                    {
                        consumeContent = courseConsumes.get(i);
                        if (consumeContent != null)
                        {
                            addCourseContent(consumeContent);
                            consumeCourseImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        if (!Utils.isEmpty(json.getString("others")))
        {
            courseConsumes = ConsumeContent.constructStatuses(json.getString("others"));
            if (courseConsumes != null)
            {
                if (courseConsumes.size() > 0)
                {
                    for (int i = 0; i < courseConsumes.size(); i++)
                    {
                        consumeContent = courseConsumes.get(i);
                        if (consumeContent != null)
                        {
                            addOtherContent(consumeContent);
                            consumeOtherImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

    }

    /**
     * The row label uses the course name and falls back to the other-item name. The quantity gets
     * the 次 suffix, so a quantity of 3 shows as "3次". Inflating with a null parent means the item
     * root's layout_* attributes are not applied.
     */
    private void addCourseContent(ConsumeContent content)
    {
        View view = inflate.inflate(R.layout.consume_content_list_item,null);

        TextView consumeType = (TextView)view.findViewById(R.id.consume_content_type);
        TextView consumeContent = (TextView)view.findViewById(R.id.consume_content);

        if (!Utils.isEmpty(content.getCourseName()))
        {
            consumeType.setText(content.getCourseName());
        }
        else if (!Utils.isEmpty(content.getOtherName()))
        {
            consumeType.setText(content.getOtherName());
        }

        if (!Utils.isEmpty(content.getQuantity()))
        {
            consumeContent.setText(content.getQuantity() + "次");
        }

        consumeCourseLayout.addView(view);
    }

    private void addOtherContent(ConsumeContent content)
    {
        View view = inflate.inflate(R.layout.consume_content_list_item,null);

        TextView consumeType = (TextView)view.findViewById(R.id.consume_content_type);
        TextView consumeContent = (TextView)view.findViewById(R.id.consume_content);

        // The row label uses the other-item name and falls back to the course name, the reverse of
        // addCourseContent.
        if (!Utils.isEmpty(content.getOtherName()))
        {
            consumeType.setText(content.getOtherName());
        }
        else if (!Utils.isEmpty(content.getCourseName()))
        {
            consumeType.setText(content.getCourseName());
        }
        // The amount shown is discount price times quantity, so 25 × 3 shows "¥75". A discount
        // price of 0 shows "¥0" whatever the quantity is.
        if (content.getIntDiscountPrice() != 0)
        {
            int discountPrice = content.getIntDiscountPrice();
            int price = content.getIntQuantity();
            consumeContent.setText("¥" + (discountPrice * price));
        }
        else
        {
            consumeContent.setText("¥0");
        }

        consumeOtherLayout.addView(view);
    }
}
