/*
 * Shows one customer's profile on a swipe-back screen. On create it reads the "customerId" extra
 * and posts it with the staff's identity values to the customer-detail endpoint. completeTask then
 * fills the header (name, birthday, card code, sex icon, portrait), stores the phone number and
 * the isAllow flag, and builds one pager tab per card level. Tapping the header fetches a
 * verification code and opens CustomerEditActivity for request code 1503. When that returns
 * RESULT_OK, the detail is fetched again and completeTaskNew refreshes only the header. All
 * requests share the client field, which onDestroy cancels.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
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
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.fragment.SuperAwesomeCardFragment;
import com.garletro.client.ui.view.PagerSlidingTabStrip;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Handles clicks on the header and the action rows itself, so every listener set in initLayout
 * routes to onClick.
 */
@SuppressWarnings("deprecation")
public class CustomerDetailsActivity extends SwipeBackActivity implements View.OnClickListener {

    private static final String TAG = "CustomerDetailsActivity";

    private final Handler handler = new Handler();

    /**
     * Header views bound in initLayout; completeTask, completeTaskNew and onActivityResult write
     * into them, and each keeps its layout default until a non-empty value arrives.
     */
    private ImageView portraitImageView;
    private ImageView customerSexImage;
    private TextView customerName;
    private TextView cardCode;
    private TextView customerBirthday;
    private RelativeLayout smsLayout;
    private RelativeLayout piclayout;
    private RelativeLayout mobileLayout;

    private RelativeLayout appointLayout;

    /**
     * The adapter is created in initLayout but only attached to the pager once at least one card
     * level has been loaded.
     */
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter adapter;

    private Drawable oldBackground = null;
    private int currentColor = -10066330;

    /**
     * Null until the server's "phoneNumber" or the edit screen's "mobile" extra supplies it; while
     * empty, the SMS and call rows do nothing.
     */
    private String mobileNumber;

    private LayoutInflater inflate;
    private LinearLayout photosLayout;
    private RelativeLayout headerlayout;

    private DisplayImageOptions options;
    /**
     * Starts true and can only be changed by a server "isAllow" value; false blocks both the SMS
     * and the call action in onClick.
     */
    private boolean isAllow = true;
    private HorizontalScrollView photoScrollView;

    /**
     * Taken from the launching intent; when empty, both detail requests return without sending
     * anything or showing a message.
     */
    private String paramCustomerId;

    /**
     * Backing list for MyPagerAdapter; the page count and tab titles come from it, so it must be
     * filled before the adapter is attached.
     */
    private List<CustomerCardLevel> mCustomerCardLevels;

    /**
     * Filled from "historyStyle" and handed to every card fragment the adapter creates.
     */
    public List<CustomerPhoto> photosList;

    /**
     * Reassigned by every request method, so onDestroy can cancel only the request made by the
     * most recent client.
     */
    private AsyncHttpClient client;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        // The title bar is set up before the layout; initLayout ends by starting the first detail
        // request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_detail);
        initTitleBar();
        initLayout();
    }

    /**
     * Binds the views, wires click listeners and image options, then starts the detail request.
     * The pager gets a page margin but no adapter here, so it stays empty until card levels
     * arrive.
     */
    protected void initLayout() {
        inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setUnderlineColorResource(R.color.customer_total_num);
        tabs.setIndicatorColorResource(R.color.customer_total_num);

        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        mCustomerCardLevels = new ArrayList<CustomerCardLevel>();

        // Converts 4 dp to whole pixels for the current screen; at a density of 2.0 this gives 8
        // px between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        paramCustomerId = this.getIntent().getStringExtra("customerId");
        portraitImageView = (ImageView) findViewById(R.id.customer_portrait_image);
        customerSexImage = (ImageView) findViewById(R.id.customer_sex_image);
        customerName = (TextView) findViewById(R.id.customer_name);
        customerBirthday = (TextView) findViewById(R.id.customer_birthday_text);
        cardCode = (TextView) findViewById(R.id.customer_cardCode);

        piclayout = (RelativeLayout) findViewById(R.id.customer_take_pic_layout);
        smsLayout = (RelativeLayout) findViewById(R.id.customer_sms_layout);
        mobileLayout = (RelativeLayout) findViewById(R.id.customer_phone_layout);
        appointLayout = (RelativeLayout) findViewById(R.id.customer_apponit_layout);

        // These four rows, plus the header set below, all dispatch to onClick by view id.
        piclayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        appointLayout.setOnClickListener(this);

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. The same placeholder is
        // shown while loading, for an empty URI and on failure, and results are cached in memory
        // and on disk.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.new_portrait).showImageForEmptyUri(R.drawable.new_portrait)
                .showImageOnFail(R.drawable.new_portrait).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();

        headerlayout = (RelativeLayout) findViewById(R.id.customer_header_layout);
        headerlayout.setOnClickListener(this);
        photosLayout = (LinearLayout) findViewById(R.id.customer_photos_layout);
        photosList = new ArrayList<CustomerPhoto>();
        photoScrollView = (HorizontalScrollView) findViewById(R.id.customer_photos_scrollview);
        initDefaultViews();

    }

    @Override
    protected void initTitleBar() {
        // Shows the back button and hides the right button, so the edit icon set below is not
        // visible.
        super.initTitleBar();
        mTitleBar.setTopTitle("顾客资料");
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBackGround();
        mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
    }

    /**
     * Only starts the initial server fetch; all view content comes from its response.
     */
    private void initDefaultViews() {
        queryFromServer();
    }

    /**
     * 向服务器请求数据
     */
    private void queryFromServer() {
        // The connectivity check runs before any request is built; offline, only a prompt is shown
        // and the screen keeps its layout defaults.
        if (!NetworkUtils.isNetwork(CustomerDetailsActivity.this))
        {
            ToastUtils.show_net_prompt(CustomerDetailsActivity.this, getString(R.string.no_connection));
        } else
        {
            // The same five identity values are sent by all three requests in this class.
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            // memberId is required; with no customer id, no request is made at all.
            if (!Utils.isEmpty(paramCustomerId)) {
                params.put("memberId", paramCustomerId);

                // A fresh client with a 15000 ms timeout replaces the previous one in the shared
                // field.
                client = new AsyncHttpClient();
                client.setTimeout(15000);
                client.post(ClientApi.getCustomerDetail, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown when the request starts and dismissed in onFinish, so the dialog
                        // spans the whole request.
                        ProgressDialogUtil.showCustomProgressDialog(CustomerDetailsActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        KLog.e("hck"," onFailure" + error.toString());
                        ProgressDialogUtil.dismiss();
                        // A connect timeout gets its own toast; any other error shows the no-data
                        // toast.
                        if (error instanceof ConnectTimeoutException) {
                            ToastUtils.showMessage(CustomerDetailsActivity.this, "网络超时，请重新刷新！",
                                    Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.showMessage(CustomerDetailsActivity.this, "暂无数据，请重新刷新！",
                                    Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        try {
                            // The body is decoded with the platform default charset both for
                            // logging and for parsing.
                            KLog.i("", new String(responseBody));
                            JSONObject json = new JSONObject(new String(responseBody));

                            if (json != null) {
                                // getBoolean throws if "state" is missing. Any parse error lands
                                // in the catch below, which shows the no-data toast; the screen
                                // stays unchanged.
                                boolean state = json.getBoolean("state");
                                // A false "state" leaves the screen unchanged and shows no
                                // message.
                                if (state) {
                                    // Any exception thrown inside completeTask reaches the catch
                                    // below; views already updated before the throw keep their new
                                    // values.
                                    completeTask(json);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(CustomerDetailsActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                        }

                    }
                });
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null)
        {
            // Passing true lets the library interrupt the in-flight request, so its callbacks do
            // not update a destroyed screen.
            client.cancelAllRequests(true);
        }
        // The dialog is dismissed here too, so it does not outlive the window if the request is
        // cancelled before onFinish runs.
        ProgressDialogUtil.dismiss();
    }

    /**
     * Maps the first detail response onto the screen. getJSONObject and getString throw if
     * "memberInfo", "cardLevelList" or "historyStyle" is missing, and the caller turns that into
     * the no-data toast.
     */
    private void completeTask(JSONObject response) throws Exception {

        JSONObject infoJson = response.getJSONObject("memberInfo");
        if (infoJson != null) {
            // optString returns an empty string for a missing key, so each field is written only
            // when present and non-empty; otherwise the previous text stays.
            if (!Utils.isEmpty(infoJson.optString("memberName"))) {
                customerName.setText(infoJson.getString("memberName"));
            }

            if (!Utils.isEmpty(infoJson.optString("birthDay"))) {
                customerBirthday.setText(infoJson.getString("birthDay"));
            }

            if (!Utils.isEmpty(infoJson.optString("cardCode"))) {
                cardCode.setText(infoJson.getString("cardCode"));
            }

            if (!Utils.isEmpty(infoJson.optString("sex"))) {
                // Only two exact values change the icon; any other value leaves the current sex
                // image as it is.
                if (infoJson.getString("sex").equals("女")) {
                    customerSexImage.setImageResource(R.drawable.customer_women);
                } else if (infoJson.getString("sex").equals("男")) {
                    customerSexImage.setImageResource(R.drawable.customer_man);
                }
            }

            if (!Utils.isEmpty(infoJson.optString("phoneNumber"))) {
                mobileNumber = infoJson.getString("phoneNumber");
            }

            if (!Utils.isEmpty(infoJson.optString("memberPortrait"))) {
                // The anonymous listener only calls super in each callback, so it behaves like
                // AnimateFirstDisplayListener.
                ImageLoader.getInstance().displayImage(infoJson.getString("memberPortrait"), portraitImageView,
                        options, new AnimateFirstDisplayListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }

                        });
            }

            // isNull is true for both a missing key and a JSON null, and in either case isAllow
            // keeps its current value.
            if (!infoJson.isNull("isAllow")) {
                isAllow = infoJson.getBoolean("isAllow");
            }
        }

        // cardLevelList
        List<CustomerCardLevel> cardLevelList = CustomerCardLevel.constructStatuses(response
                .getString("cardLevelList"));
        // Levels are appended, not replaced. The adapter and tab strip are bound only when at
        // least one level exists, so with an empty or null list the pager has no pages and no
        // tabs.
        if (cardLevelList != null && cardLevelList.size() > 0) {
            mCustomerCardLevels.addAll(cardLevelList);
            pager.setAdapter(adapter);
            // The tab strip is bound after the pager has its adapter, so it is attached to a pager
            // that already has pages.
            tabs.setViewPager(pager);
        }

        // historyStyle

        List<CustomerPhoto> photoList = CustomerPhoto.constructStatuses(response.getString("historyStyle"));
        // Photos are appended to the shared list after the adapter has been attached; a null or
        // empty result leaves the list unchanged.
        if (photoList != null && photoList.size() > 0) {
            photosList.addAll(photoList);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1501 applies edited values taken straight from the result extras, with no server
        // call. Request 1503 fetches the detail again.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1501:
                if (resultCode == 1500) {
                    if (!Utils.isEmpty(data.getExtras().getString("name"))) {
                        customerName.setText(data.getExtras().getString("name"));
                    }

                    if (!Utils.isEmpty(data.getExtras().getString("birthday"))) {
                        customerBirthday.setText(data.getExtras().getString("birthday"));
                    }

                    // The edited sex is an int: 0 selects the man icon and any other value selects
                    // the women icon.
                    if (data.getExtras().getInt("sex") == 0) {
                        customerSexImage.setImageResource(R.drawable.customer_man);
                    } else {
                        customerSexImage.setImageResource(R.drawable.customer_women);
                    }

                    // A blank "mobile" extra keeps the earlier number, so the SMS and call rows
                    // keep working.
                    if (!Utils.isEmpty(data.getExtras().getString("mobile"))) {
                        mobileNumber = data.getExtras().getString("mobile");
                    }

                    if (!Utils.isEmpty(data.getExtras().getString("customerPortraitPath"))) {
                        ImageLoader.getInstance().displayImage(data.getExtras().getString("customerPortraitPath"),
                                portraitImageView, options, new AnimateFirstDisplayListener() {
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        super.onLoadingFailed(imageUri, view, failReason);
                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                    }

                                });
                    }
                }
                break;
            // Matches the request code passed to startActivityForResult when CustomerEditActivity
            // is opened from the verification flow.
            case 1503:
                if (resultCode == RESULT_OK) {
                    queryCustomerDetailFromServer();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The picture and appointment rows have listeners but no case here, so their clicks fall
        // into the default branch.
        switch (view.getId()) {
            case R.id.customer_header_layout: {
                queryVerificationCodeFromServer();
            }
                break;
            case R.id.customer_sms_layout: {
                // Both the isAllow flag and a non-empty number are required; if either is missing,
                // the tap is ignored without any message.
                if (isAllow && !Utils.isEmpty(mobileNumber)) {
                    // For the number 12345 this builds "smsto:12345", which ACTION_SENDTO opens in
                    // a messaging app addressed to that number.
                    Uri smsToUri = Uri.parse("smsto:" + mobileNumber);
                    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                    startActivity(intent);
                }
            }

                break;
            case R.id.customer_phone_layout: {
                if (isAllow && !Utils.isEmpty(mobileNumber)) {
                    // ACTION_CALL dials at once rather than opening the dialer, and it requires
                    // the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNumber));
                    startActivity(intent);
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Requests a verification code with only the identity values (no memberId). It opens the edit
     * screen only when the response reports success and carries a code.
     */
    private void queryVerificationCodeFromServer() {
        if (!NetworkUtils.isNetwork(CustomerDetailsActivity.this))
        {
            ToastUtils.show_net_prompt(CustomerDetailsActivity.this, getString(R.string.no_connection));
        } else
        {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));

            client = new AsyncHttpClient();
            client.setTimeout(15000);
            client.post(ClientApi.getCusVerificationCode, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    ProgressDialogUtil.showCustomProgressDialog(CustomerDetailsActivity.this);
                }

                @Override
                public void onFinish() {
                    ProgressDialogUtil.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure the body can be null, so it is logged only when present.
                    KLog.i("onFailure", responseBody != null ? new String(responseBody) : "");
                    ProgressDialogUtil.dismiss();
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(CustomerDetailsActivity.this, "网络超时，请重新刷新！",
                                Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(CustomerDetailsActivity.this, "暂无数据，请重新刷新！",
                                Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        KLog.i("", new String(responseBody));
                        JSONObject json = new JSONObject(new String(responseBody));

                        if (json != null) {
                            boolean state = json.getBoolean("state");
                            // Both a true "state" and a non-null "verifyCode" are needed;
                            // otherwise the tap has no visible effect.
                            if (state && !json.isNull("verifyCode")) {
                                Intent commentIntent = new Intent(CustomerDetailsActivity.this,
                                        CustomerEditActivity.class);
                                commentIntent.putExtra("customerId", paramCustomerId);
                                commentIntent.putExtra("verificationCode", json.optString("verifyCode"));
                                // Launched with request code 1503, so a RESULT_OK from the edit
                                // screen triggers queryCustomerDetailFromServer.
                                startActivityForResult(commentIntent, 1503);
                            }
                        }

                    } catch (Exception e) {
                        // Parse errors are only printed here; unlike the detail requests, no toast
                        // is shown.
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * 向服务器请求数据
     */
    private void queryCustomerDetailFromServer() {
        // Called after a successful edit. It sends the same request as queryFromServer, but shows
        // no progress dialog, and its success path uses completeTaskNew.
        if (!NetworkUtils.isNetwork(CustomerDetailsActivity.this))
        {
            ToastUtils.show_net_prompt(CustomerDetailsActivity.this, getString(R.string.no_connection));
        } else
        {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            if (!Utils.isEmpty(paramCustomerId)) {
                params.put("memberId", paramCustomerId);

                // The shared client field is replaced again, so onDestroy now cancels this refresh
                // request.
                client = new AsyncHttpClient();
                client.setTimeout(15000);
                client.post(ClientApi.getCustomerDetail, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // No dialog is opened by this request, so this dismiss only affects a
                        // dialog left open elsewhere.
                        ProgressDialogUtil.dismiss();
                        if (error instanceof ConnectTimeoutException) {
                            ToastUtils.showMessage(CustomerDetailsActivity.this, "网络超时，请重新刷新！",
                                    Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.showMessage(CustomerDetailsActivity.this, "暂无数据，请重新刷新！",
                                    Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        try {
                            KLog.i("", new String(responseBody));
                            JSONObject json = new JSONObject(new String(responseBody));

                            if (json != null) {
                                boolean state = json.getBoolean("state");
                                if (state) {
                                    // completeTaskNew leaves the card-level and photo lists alone,
                                    // so repeated refreshes do not append duplicate tabs or
                                    // photos.
                                    completeTaskNew(json);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(CustomerDetailsActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                        }

                    }
                });
            }

        }

    }

    /**
     * Refreshes only the header fields, using the same empty-value guards as completeTask. It
     * reads isAllow before the phone number, and it throws if "memberInfo" is missing.
     */
    private void completeTaskNew(JSONObject response) throws Exception {
        JSONObject infoJson = response.getJSONObject("memberInfo");
        if (infoJson != null) {
            if (!Utils.isEmpty(infoJson.optString("memberName"))) {
                customerName.setText(infoJson.getString("memberName"));
            }

            if (!Utils.isEmpty(infoJson.optString("birthDay"))) {
                customerBirthday.setText(infoJson.getString("birthDay"));
            }

            if (!Utils.isEmpty(infoJson.optString("cardCode"))) {
                cardCode.setText(infoJson.getString("cardCode"));
            }

            if (!Utils.isEmpty(infoJson.optString("sex"))) {
                if (infoJson.getString("sex").equals("女")) {
                    customerSexImage.setImageResource(R.drawable.customer_women);
                } else if (infoJson.getString("sex").equals("男")) {
                    customerSexImage.setImageResource(R.drawable.customer_man);
                }
            }

            if (!infoJson.isNull("isAllow")) {
                isAllow = infoJson.getBoolean("isAllow");
            }

            if (!Utils.isEmpty(infoJson.optString("phoneNumber"))) {
                mobileNumber = infoJson.getString("phoneNumber");
            }

            if (!Utils.isEmpty(infoJson.optString("memberPortrait"))) {
                ImageLoader.getInstance().displayImage(infoJson.getString("memberPortrait"), portraitImageView,
                        options, new AnimateFirstDisplayListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }

                        });
            }

        }
    }

    /**
     * Fades an image in for 500 ms only the first time its URI is shown. A second display of the
     * same URI appears at once: URL A fades in on its first load, and later loads of A do not.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so it is shared by every listener instance for the life of the process. It is a
         * synchronized list and grows by one entry per distinct URI, with no removal in this
         * class.
         */
        final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap skips both the animation and the record, so a later successful load of
            // that URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Creates one page per loaded card level. As an inner class it reads the activity's level
     * list, customer id and photo list each time it is asked.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The tab title is the level name at the same index, so titles follow the order of the
            // list.
            return mCustomerCardLevels.get(position).getCardLevelName();
        }

        @Override
        public int getCount() {
            // Zero until completeTask adds levels, and the adapter is not attached before that.
            return mCustomerCardLevels.size();

        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager has no fragment for
            // the position. Each page gets its index, card id, customer id, the shared photo list,
            // its level name and the full level list.
            return SuperAwesomeCardFragment.newInstance(position, mCustomerCardLevels.get(position).getCardId(),
                    paramCustomerId, photosList, mCustomerCardLevels.get(position).getCardLevelName(),
                    mCustomerCardLevels);
        }
    }

}
