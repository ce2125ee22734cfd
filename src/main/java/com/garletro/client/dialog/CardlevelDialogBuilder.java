package com.garletro.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.dialog.effects.Effectstype;
import com.garletro.client.domain.CardLevel;
import com.garletro.client.ui.adapter.CardLevelAdapter;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Card level filter of the customer list. It loads the levels from the server itself while its
 * list is empty; a clicked row's position indexes the public cardLevelList, and the caller moves
 * the highlight through mCardLevelAdapter. One dialog per Context.
 */
public class CardlevelDialogBuilder extends Dialog {

	private static CardlevelDialogBuilder instance;
	private static Context tmpContext;

	public List<CardLevel> cardLevelList;
	public CardLevelAdapter mCardLevelAdapter;

	private Context mContext;
	private AsyncHttpClient client;

	private RelativeLayout mRelativeLayoutView;
	private LinearLayout mLinearLayoutView;
	private ListView mListView;

	private CardlevelDialogBuilder(Context context, int theme, List<CardLevel> cardLevels) {
		super(context, theme);
		mContext = context;
		// The given list is kept and filled in place, so the caller's list sees the levels too.
		cardLevelList = cardLevels != null ? cardLevels : new ArrayList<CardLevel>();
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}

	public static CardlevelDialogBuilder getInstance(Context context, List<CardLevel> cardLevels) {
		// The list is taken only when a new dialog is built; a reused dialog keeps its own.
		if (null == instance || !tmpContext.equals(context)) {
			synchronized (CardlevelDialogBuilder.class) {
				if (null == instance || !tmpContext.equals(context)) {
					instance = new CardlevelDialogBuilder(context, R.style.dialog_untran, cardLevels);
				}
			}
		}
		tmpContext = context;
		return instance;
	}

	private void init(Context context) {
		View dialogView = View.inflate(context, R.layout.card_level_dialog, null);
		mRelativeLayoutView = (RelativeLayout) dialogView.findViewById(R.id.main);
		mLinearLayoutView = (LinearLayout) dialogView.findViewById(R.id.parentPanel);
		mListView = (ListView) dialogView.findViewById(R.id.card_level_list);
		mCardLevelAdapter = new CardLevelAdapter(context, cardLevelList, false);
		mListView.setAdapter(mCardLevelAdapter);
		setContentView(dialogView);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Effectstype.Slidetop.getAnimator().start(mLinearLayoutView);
				// Asked again on every show until a load succeeds.
				if (cardLevelList.size() == 0) {
					queryCardlevelsFromServer();
				}
			}
		});
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public CardlevelDialogBuilder setCardLevelItemClick(AdapterView.OnItemClickListener itemClick) {
		mListView.setOnItemClickListener(itemClick);
		return this;
	}

	/** 从服务器获取会员卡等级 */
	private void queryCardlevelsFromServer() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt_new(mContext, mContext.getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("deviceCode", UserUtil.getDeviceId(mContext));
		params.put("businessType", UserUtil.getBusinessType(mContext));
		client = new AsyncHttpClient();
		client.setTimeout(15000);
		client.post(ClientApi.getCardLevelList, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					List<CardLevel> levels = CardLevel.constructStatuses(new String(responseBody));
					// Filled in place: the adapter and the callers hold this same list. Cleared
					// first in case two shows sent two requests.
					cardLevelList.clear();
					if (levels != null) {
						cardLevelList.addAll(levels);
					}
					mCardLevelAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}
		});
	}
}
