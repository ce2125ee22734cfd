/*
 * Lists a customer's historical photos, fetched from the customer detail service using the member
 * id passed in the launching intent. onCreate reads that id and finds the list view, then builds
 * the photo list and adapter and starts the request. A successful response appends the parsed
 * photos to the list the adapter shows. Tapping a photo opens the detail screen with the whole
 * list and the tapped index.
 */
package com.garletro.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.domain.CustomerPhoto;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.CustomerWorksAdapter;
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

public class CustomerPhotosActivity extends SwipeBackActivity {

	private static final String TAG = "CustomerPhotosActivity";

	private Context mContext;
    private CustomerWorksAdapter worksAdapter = null;
	private ListView mListView;
	private AsyncHttpClient client;
    /**
     * Backing list shared by the adapter and the detail intent, so an adapter position indexes the
     * same photo in both.
     */
    private ArrayList<CustomerPhoto> customerPhotos = null;
	private String paramCustomerId;

	/**
	 * Must run after initLayout, since it binds the adapter to mListView; it ends by starting the
	 * server request.
	 */
	public void initViewsValue() {
        customerPhotos = new ArrayList<CustomerPhoto>();
        worksAdapter = new CustomerWorksAdapter(mContext, customerPhotos);
        mListView.setAdapter(worksAdapter);
        worksAdapter.setOnItemClickListener(new CustomerWorksAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, CustomerWorksDetailActivity.class);
                // The ArrayList goes through the Serializable putExtra overload, so its
                // CustomerPhoto elements must be serializable.
                intent.putExtra("worksList", customerPhotos);
                intent.putExtra("paramIndex", position);
                startActivity(intent);
            }
        });
        queryFromServer();
	}

	@Override
	public void onDestroy() {
		// Cancels outstanding requests for this context and dismisses any progress dialog still
		// showing.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		ProgressDialogUtil.dismiss();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_works);
		mContext = this;
        // Null when the extra is absent; queryFromServer then sends nothing and the list stays
        // empty.
        paramCustomerId = getIntent().getStringExtra("memberId");
		initLayout();
		initViewsValue();
	}

	private void initLayout() {
        mListView = (ListView) findViewById(R.id.customer_photo_list);
	}


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("历史照片");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
	}

    /**
     * Posts the stored staff, visit, tenant, user and device identifiers plus memberId to the
     * customer detail service. With no network only a prompt is shown; with an empty member id no
     * request is made and no message appears.
     */
    private void queryFromServer(){
        // 判断网络是否断开
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
        }else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            if(!Utils.isEmpty(paramCustomerId)){
                params.put("memberId", paramCustomerId);
                client = new AsyncHttpClient();
                // Timeout of 15 * 1000 = 15000 ms; a connection timeout reaches onFailure and gets
                // its own message.
                client.setTimeout(15 * 1000); // 设置链接超时
                client.post(mContext, ClientApi.getCustomerDetail, params,
                        new AsyncHttpResponseHandler() {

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
                            public void onFailure(int httpCode, Header[] header,
                                                  byte[] arg2, Throwable err) {
                                Log.e("hck", " onFailure" + err.toString());
                                ProgressDialogUtil.dismiss();
                                // Connection timeouts get the timeout message; every other failure
                                // shows the generic no-data prompt.
                                if (err instanceof ConnectTimeoutException) {
                                    ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                                } else {
                                    ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onSuccess(int httpCode, Header[] header,
                                                  byte[] arg2) {
                                Log.i("hck", "onSuccess ");
                                try {
                                    Log.i("", new String(arg2));
                                    JSONObject jso = new JSONObject(new String(arg2));
                                    if (jso != null) {
                                        boolean state = jso.getBoolean("state");
                                        // A false state leaves the list empty without a message;
                                        // a body that cannot be read shows the generic one.
                                        if (state) {
                                            completeTask(jso);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Requires a memberInfo object and a historyStyle string in the response; if either is
     * missing, getJSONObject or getString throws, and onSuccess catches that and shows the generic
     * prompt. Parsed photos are appended, and the adapter is notified only when at least one was
     * found.
     */
    private void completeTask(JSONObject jsonObject) throws Exception{
        JSONObject memInfo = jsonObject.getJSONObject("memberInfo");
        if(memInfo != null){
            List<CustomerPhoto> photos = CustomerPhoto.constructStatuses(jsonObject.getString("historyStyle"));
            if(photos != null && photos.size()>0){
                customerPhotos.addAll(photos);
                worksAdapter.notifyDataSetChanged();
            }
        }
    }
}
