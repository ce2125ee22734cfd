/*
 * Shows a full-screen dialog with a pull-to-refresh list of organizations, plus fluent setters
 * that restyle its title, divider, buttons, background and custom content and return the same
 * dialog. Construction inflates the layout and wires a show listener that plays an entrance
 * animation (slide from the top by default) and a tap-to-dismiss listener. It also binds an
 * adapter to the shared orgsList. Rows come either from a list passed to setOrgLists or from an
 * asynchronous GET that carries user identifiers and the current page. Pull-down resets to page 1
 * and replaces the rows; pull-up moves to the next page and appends. The isDown/isUp flags tell
 * the shared response handler which of these to do, and pull-up failures or empty results step the
 * page back.
 */
package com.garletro.client.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.dialog.effects.BaseEffects;
import com.garletro.client.dialog.effects.ColorUtils;
import com.garletro.client.dialog.effects.Effectstype;
import com.garletro.client.domain.CardLevel;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.adapter.OrgsAdapter;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Implements OnRefreshListener2 itself, so pull gestures on the list land in onPullDownToRefresh
 * and onPullUpToRefresh below.
 */
@SuppressLint({ "InflateParams", "InlinedApi" })
public class OrgsDialogBuilder extends Dialog implements DialogInterface,PullToRefreshBase.OnRefreshListener2{	
	// Holds the context from the most recent getInstance call; a different context on the next
	// call causes a new dialog to be built.
	private static Context tmpContext;
	
	private static int mOrientation = 1;
	// The cached dialog returned by getInstance and shared between its callers.
	private static OrgsDialogBuilder instance;
	
	// ARGB hex strings that toDefault parses with Color.parseColor.
	private final String defTextColor = "#FFFFFFFF";
	private final String defDividerColor = "#11000000";
	private final String defMsgColor = "#FFFFFFFF";
	private final String defDialogColor = "#FFE74C3C";
	
	private Context mContext;
	
	// Stays null until withEffect is called; onShow then falls back to Slidetop.
	private Effectstype type = null;
	
	private LinearLayout mLinearLayoutView;
	private RelativeLayout mRelativeLayoutView;
	private LinearLayout mLinearLayoutTopView;
	private LinearLayout mLinearLayoutMsgView;
	private FrameLayout mFrameLayoutCustomView;
	
	private View mDivider;
	private TextView mTitle;
	private ImageView mIcon;
	private View mDialogView;
	private Button mButton1;
	private Button mButton2;
	
	// A value of -1 keeps the animator's own duration; any other value is applied as its absolute
	// value, so -300 becomes 300 ms.
	private int mDuration = -1;
	
	// Read by the click listener on the main layout to decide whether a tap dismisses the dialog.
	private boolean isCancelable = true;

	private PullToRefreshListView mPullRefreshListView;
	// The adapter holds this exact list object, so it is changed in place and followed by
	// notifyDataSetChanged. Assigning a new list here would cut it off from the adapter.
	public List<Orgs> orgsList = null;
	private AsyncHttpClient client;
	public OrgsAdapter mOrgsAdapter;
	/** 请求的时候从第一页开始 */
	private int page = 1;
	private int rows = 15;
	
	/** 是否是下拉刷新 */
	private boolean isDown = false;
	/** 是否是上拉加载更多 */
	private boolean isUp = false;
	
	// init runs inside the constructor, so every view field is set before any with-method can be
	// called.
	public OrgsDialogBuilder(Context context) {
		super(context);
		mContext = context;
		init(context);
	}
	
	// getInstance uses this constructor with the dialog_untran style.
	public OrgsDialogBuilder(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on first show, after init has set the content view, and stretches the window to
		// fill the screen in both directions.
		WindowManager.LayoutParams lp = getWindow().getAttributes();	
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
	}

	// On the first call instance is null, so the check stops before tmpContext, which is still
	// null, is read. Later, a context that is not equal to the previous one replaces the cached
	// dialog and drops its list and settings.
	public static OrgsDialogBuilder getInstance(Context context){
		if (null == instance || !tmpContext.equals(context)) {
			synchronized (OrgsDialogBuilder.class) {
				if (null == instance || !tmpContext.equals(context)) {
					instance = new OrgsDialogBuilder(context,R.style.dialog_untran);
				}
			}
		}
		tmpContext = context;
		return instance ;
	}
	
	// Follows the same caching rule as the single-argument overload.
	public static OrgsDialogBuilder getInstance(Context context,List<CardLevel> cardLevels){
		if (null == instance || !tmpContext.equals(context)) {
			synchronized (OrgsDialogBuilder.class) {
				if (null == instance || !tmpContext.equals(context)) {
					instance = new OrgsDialogBuilder(context,R.style.dialog_untran);
				}
			}
		}
		tmpContext = context;
		return instance ;
	}
	
	/**初始化dialog的内容
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void init(Context context) {
		// Inflated without a parent; setContentView below attaches it to the dialog window.
		mDialogView = View.inflate(context, R.layout.performance_aim_org_dialog, null);
		
		mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);
		mRelativeLayoutView = (RelativeLayout) mDialogView.findViewById(R.id.main);
		mLinearLayoutTopView = (LinearLayout) mDialogView.findViewById(R.id.topPanel);
		mLinearLayoutMsgView =  (LinearLayout) mDialogView.findViewById(R.id.contentPanel);
		mFrameLayoutCustomView = (FrameLayout) mDialogView.findViewById(R.id.customPanel);
		mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
		mIcon = (ImageView) mDialogView.findViewById(R.id.icon);
		mDivider = mDialogView.findViewById(R.id.titleDivider);
		mButton1 = (Button) mDialogView.findViewById(R.id.button1);
		mButton2 = (Button) mDialogView.findViewById(R.id.button2);
		
		// Must come before the findViewById at 180, because Dialog.findViewById searches the
		// content that is set here.
		setContentView(mDialogView);
		
		// Runs on every show, so the panel is made visible and the entrance animation replays each
		// time the dialog appears.
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				mLinearLayoutView.setVisibility(View.VISIBLE);
				if (type == null) {
					type = Effectstype.Slidetop;
				}
				start(type);
			}
		});
		
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCancelable) {
					dismiss();
				}
			}
		});
		
		// Built once for each dialog object, so a cached instance keeps its rows across shows.
		orgsList = new ArrayList<Orgs>();
		mOrgsAdapter = new OrgsAdapter(mContext, orgsList, false);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.customer_pull_refresh_list);
		// Only pull-down works at first; both pull handlers switch the mode to BOTH, so load-more
		// becomes available after the first pull.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setAdapter(mOrgsAdapter);
		mPullRefreshListView.setOnRefreshListener(this);
	}
	
	// Uses setBackgroundColor, which replaces the panel's background drawable. withDialogColor
	// instead tints the existing drawable.
	public void toDefault() {
		mTitle.setTextColor(Color.parseColor(defTextColor));
		mDivider.setBackgroundColor(Color.parseColor(defDividerColor));
		mLinearLayoutView.setBackgroundColor(Color.parseColor(defDialogColor));
	}
	
	/**设置分割线的颜色
	 * @param colorString
	 * @return
	 */
	public OrgsDialogBuilder withDividerColor(String colorString) {
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse.
		mDivider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}
	
	/**设置分割线的颜色
	 * @param color，例如 Color.RED
	 * @return
	 */
	public OrgsDialogBuilder withDividerColor(int color) {
		mDivider.setBackgroundColor(color);
		return this;
	}
	
	/**设置标题，如果标题为空，则会自动隐藏
	 * @param title
	 * @return
	 */
	public OrgsDialogBuilder withTitle(CharSequence title) {
		// toggleView hides the top panel only for null, so an empty title still leaves it visible.
		toggleView(mLinearLayoutTopView, title);
		mTitle.setText(title);
		return this;
	}
	
	/**设置title的颜色
	 * @param colorString
	 * @return
	 */
	public OrgsDialogBuilder withTitleColor(String colorString) {
		mTitle.setTextColor(Color.parseColor(colorString));
		return this;
	}
	
	/**设置title的颜色
	 * @param color
	 * @return
	 */
	public OrgsDialogBuilder withTitleColor(int color) {
		mTitle.setTextColor(color);
		return this;
	}
	
	/**显示信息区域
	 * @param textResId
	 * @return
	 */
	public OrgsDialogBuilder withMessage(int textResId) {
		// The int is boxed and never null, so this always shows the message panel; only the
		// panel's visibility changes.
		toggleView(mLinearLayoutMsgView, textResId);
		return this;
	}
	
	/**根据信息是否为空，显示或隐藏信息区域
	 * @param msg
	 * @return
	 */
	public OrgsDialogBuilder withMessage(CharSequence msg) {
		// Only sets the panel's visibility from whether msg is null.
		toggleView(mLinearLayoutMsgView, msg);
		return this;
	}
	
	/**保留的接口，不做任何处理
	 * @param colorString
	 * @return
	 */
	public OrgsDialogBuilder withMessageColor(String colorString) {
		return this;
	}
	
	/**保留的接口，不做任何处理
	 * @param color
	 * @return
	 */
	public OrgsDialogBuilder withMessageColor(int color) {
		return this;
	}
	
	/**设置整个背景的颜色
	 * @param colorString
	 * @return
	 */
	public OrgsDialogBuilder withDialogColor(String colorString) {
		// Requires parentPanel to have a background drawable, because the color filter is applied
		// to it.
		mLinearLayoutView.getBackground().setColorFilter(ColorUtils.getColorFilter(Color.parseColor(colorString)));
		return this;
	}
	
	/**设置整个背景的颜色
	 * @param color
	 * @return
	 */
	public OrgsDialogBuilder withDialogColor(int color) {
		mLinearLayoutView.getBackground().setColorFilter(ColorUtils.getColorFilter(color));
		return this;
	}
	
	/**设置标题的logo
	 * @param drawableResId
	 * @return
	 */
	public OrgsDialogBuilder withIcon(int drawableResId) {
		mIcon.setImageResource(drawableResId);
		return this;
	}
	
	/**设置标题的logo
	 * @param icon
	 * @return
	 */
	public OrgsDialogBuilder withIcon(Drawable icon) {
		mIcon.setImageDrawable(icon);
		return this;
	}
	
	/**设置动画的持续时间
	 * @param duration
	 * 				持续时间
	 * @return
	 */
	public OrgsDialogBuilder withDuration(int duration) {
		// Read by start when the dialog is shown, so it must be set before show to take effect.
		mDuration = duration;
		return this;
	}
	
	/**设置显示的效果
	 * @param type Effectstype animation
	 * @return
	 */
	public OrgsDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}
	
	/**设置button的背景，按下的颜色反馈
	 * @param resid
	 * @return
	 */
	public OrgsDialogBuilder withButtonDrawable(int resid) {
		// Both buttons get the same background resource.
		mButton1.setBackgroundResource(resid);
		mButton2.setBackgroundResource(resid);
		return this;
	}
	
	/**设置第一个按钮的文字并显示该按钮
	 * @param text
	 * 					文字
	 * @return
	 */
	public OrgsDialogBuilder withButton1Text(CharSequence text) {
		// Buttons stay in their layout state until text is given; this call makes button 1
		// visible.
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setText(text);
		return this;
	}
	
	/**设置第二个button的文字并显示该按钮
	 * @param text
	 * @return
	 */
	public OrgsDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setText(text);
		return this;
	}
	
	/**设置第一个按钮的点击事件
	 * @param click View.OnClickListener
	 * @return
	 */
	public OrgsDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}
	
	/**设置第二个按钮的点击事间
	 * @param click View.OnClickListener
	 * @return
	 */
	public OrgsDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}
	
	/**设置自定义的view，布局方式为xml格式
	 * @param resId
	 * @param context
	 * @return
	 */
	public OrgsDialogBuilder setCustomView(int resId, Context context) {
		View customView = View.inflate(context, resId, null);
		// Clears any earlier custom view so the frame holds only one child.
		if (mFrameLayoutCustomView.getChildCount() > 0) {
			mFrameLayoutCustomView.removeAllViews();
		}
		mFrameLayoutCustomView.addView(customView);
		return this;
	}
	
	/**设置自定义的view，布局方式为Java代码
	 * @param view
	 * @param context（没有用到）
	 * @return
	 */
	public OrgsDialogBuilder setCustomView(View view, Context context) {
		if (mFrameLayoutCustomView.getChildCount() > 0) {
			mFrameLayoutCustomView.removeAllViews();
		}
		mFrameLayoutCustomView.addView(view);
		return this;
	}
	
	/**设置点击空白处是否关闭对话框
	 * @param cancelable
	 * @return
	 */
	public OrgsDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		// Also updates the Dialog's own outside-touch setting, so both the main-layout tap and
		// outside touches follow the flag.
		isCancelable = cancelable;
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}
	
	/**设置对话框是否可以取消
	 * @param cancelable default is true
	 * @return
	 */
	public OrgsDialogBuilder isCancelable(boolean cancelable) {
		isCancelable = cancelable;
		// Dialog.setCancelable also controls whether the back key closes the dialog.
		this.setCancelable(cancelable);
		return this;
	}
	
	/**根据参数，来确定控件是否隐藏或者显示
	 * @param view 要隐藏或者显示的view组件
	 * @param obj	判断的参数,为空隐藏
	 */
	private void toggleView(View view, Object obj) {
		// Only null hides the view; any non-null object, including an empty string, shows it.
		if (obj == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void show() {
		super.show();
	}

	private void start(Effectstype type) {
		// Effectstype supplies the animator; the duration override is applied before the animator
		// starts on the main layout.
		BaseEffects animator = type.getAnimator();
		if (mDuration != -1) {
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(mRelativeLayoutView);
	}
	
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public OrgsDialogBuilder setOrgsItemClick(AdapterView.OnItemClickListener itemClick) {
		// Set on the pull-to-refresh list, so taps on organization rows reach the caller's
		// listener.
		mPullRefreshListView.setOnItemClickListener(itemClick);
		return this;
	}
	
	/** 从服务器异步获取机构数据 */
	private void queryOrgsFromServer(){
		// The request is sent only when a connection is reported. Otherwise the refresh ends at once.
		if(NetworkUtils.isNetwork(mContext)){
			// Parameters are rebuilt on each request from UserUtil and the current page, so page
			// must already be updated before this call.
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("page", page+"");
			params.put("rows", 30+"");
			// A fresh client is created for each request.
			client = new AsyncHttpClient();
			// Timeout in milliseconds; a ConnectTimeoutException from it leads to the timeout
			// toast in onFailure.
			client.setTimeout(15000);
			client.get(ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					// Called after both success and failure, so the refresh spinner always stops.
					mPullRefreshListView.onRefreshComplete();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					mPullRefreshListView.onRefreshComplete();
					// Reverses the page++ done by onPullUpListView so the next pull-up asks for
					// the same page again, for example 3 → 2. Page never drops below 1.
					if(isUp && page>1){
						page--;
					}
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// A parse failure is printed and reported, and orgsList stays as it was.
					try {
						Log.i("", new String(responseBody));
						mPullRefreshListView.onRefreshComplete();
						// A response that Orgs.constructStatuses cannot parse jumps to the catch
						// block.
						List<Orgs> fetchedOrgs = Orgs.constructStatuses(new String(responseBody));
						// Pull-down replaces all rows; an empty or null result leaves the list
						// empty and shows a toast. When neither flag is set, as on a fetch from
						// setOrgLists before any pull, the response changes no rows.
						if(isDown){
							orgsList.clear();
							if(null != fetchedOrgs && fetchedOrgs.size()>0){
								orgsList.addAll(fetchedOrgs);
							}
							else {
								ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
							}
							mOrgsAdapter.notifyDataSetChanged();
						}
						if(isUp){
							if(null != fetchedOrgs && fetchedOrgs.size()>0){
								orgsList.addAll(fetchedOrgs);
								mOrgsAdapter.notifyDataSetChanged();
							}else {
								// An empty page ends load-more without moving forward; for
								// example, page 2 empty goes back to 1.
								if(page>1){
									page--;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Uses the same page rollback as the failure path.
						if(isUp && page>1){
							page--;
						}
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}
			});
		}else {
			// With no connection the request is skipped, but the spinner and page rollback are
			// handled the same as for a failure.
			mPullRefreshListView.onRefreshComplete();
			if(isUp && page>1){
				page--;
			}
			ToastUtils.show_net_prompt_new(mContext, mContext.getString(R.string.no_connection));
		}
	}
	
	/**
	 * 传入的列表为空时从服务器获取，否则在当前列表为空时填入传入的数据
	 * @param orgList
	 * @return
	 */
	public OrgsDialogBuilder setOrgLists(List<Orgs> orgList) {
		// A null or empty argument starts a server fetch; otherwise the given rows are used.
		if(null == orgList || orgList.size() == 0){
			queryOrgsFromServer();
		}else {
			// Rows are only added to an empty list, so repeated calls on a cached dialog do not
			// add the same rows twice.
			if(null == orgsList || orgsList.size() == 0){
				orgsList.addAll(orgList);
				mOrgsAdapter.notifyDataSetChanged();
			}
		}
		return this;
	}
	
	@Override
	public void onPullDownToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		// The flags (true, false) select only the top loading layout for these labels.
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(mContext.getResources().getString(R.string.refresh_loading_content));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(mContext.getResources().getString(R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(mContext.getResources().getString(R.string.refresh_loading_content_up));
		onPullDownListView();
	}

	public void onPullDownListView() {
		// The flags are set before the request because the response handler reads them when the
		// reply arrives.
		isDown = true;
		isUp = false;
		page = 1;
		queryOrgsFromServer();
		// After the first pull, load-more from the bottom is turned on.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		// The flags (false, true) select only the bottom loading layout for these labels.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(mContext.getResources().getString(R.string.refresh_loading_more_content));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(mContext.getResources().getString(R.string.refresh_loading_more_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(mContext.getResources().getString(R.string.refresh_loading_more_content_up));
		onPullUpListView();
	}

	private void onPullUpListView() {
		isDown = false;
		isUp = true;
		// Moves to the next page before the request; every failure or empty-result path steps it
		// back.
		page++;
		queryOrgsFromServer();
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
}
