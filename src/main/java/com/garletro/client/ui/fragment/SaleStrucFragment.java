/*
 * Shows a six-slice pie chart of sales structure for an organisation or for one staff member, with
 * legend rows below it. onCreateView reads the org, staff, date range and mode from the arguments.
 * onActivityCreated then attaches the radio group listener and checks the first button, which sets
 * queryContent and starts the first request. Each request, by org through queryCounts or by staff
 * through queryStrucByStaffId, fills mList and mPerfStruAnalysis. completeTask turns those into
 * slice goal values and animates, and the animation's end listener rebuilds the legend through
 * addTextView. The title bar button, the selection dialog and the public setRefStruc methods
 * change the shared org, staff and date fields, cancel pending requests and query again.
 */
package com.garletro.client.ui.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.charting.PieGraph;
import com.garletro.client.charting.PieSlice;
import com.garletro.client.dialog.DialogAs;
import com.garletro.client.domain.CashPerfStruAnalysis;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.activity.SalePerfActivity;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ProgressUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * The annotation silences Android lint about the constructor that takes an activity, which the
 * framework cannot use when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class SaleStrucFragment extends BaseFragment {

    // Constants
    private static final String TAG = "SaleStrucFragment";


    /** 上下文 */
    private Context mContext;
	/**
	 * Looked up once in onCreateView and used for the six slice colours.
	 */
	private Resources resources;
	/**
	 * Holds exactly six slices, added in onCreateView; completeTask addresses them by index 0 to
	 * 5.
	 */
	private PieGraph pg;

	/**
	 * Inflates one legend row per result in addTextView.
	 */
	private LayoutInflater inflate;

	/**
	 * Each checked button sets queryContent and triggers a new query.
	 */
	private RadioGroup radioGroup;

	/** 查询内容 */
	private String queryContent = "itemProduct";

	/**
	 * Container for the legend rows; it is emptied and refilled when the chart animation ends.
	 */
	private LinearLayout mLinearLayout;

	/**
	 * Result rows from the last successful response. It is an empty list before the first response
	 * and null after a response whose state is false or that has no resultList.
	 */
	private List<CashPerfStruAnalysis> mList;

	/**
	 * Parsed from the response's "other" field; it feeds only the sixth slice, and only when there
	 * are more than five rows.
	 */
	private CashPerfStruAnalysis mPerfStruAnalysis;

	/**
	 * Used for structure queries; each query replaces it with a new client, so later cancels reach
	 * only the latest one.
	 */
	private AsyncHttpClient client;
	/**
	 * Used only by queryOrg to load the organisation list.
	 */
	private AsyncHttpClient client1;

	/**
	 * Created on the first showMoreMenuDialog call and reused afterwards.
	 */
	private DialogAs mDialogMoreMenu = null;

	/**
	 * Sent as orgId by queryCounts only; the staff query does not send it.
	 */
	private String orgId;
	private String orgName;
	/**
	 * Passed to the dialog; it is true only on the call that created the dialog.
	 */
	private boolean isFirstD = true;
	private String beginDate;
	private String endDate;
	/**
	 * A range code read from the arguments, which setStrucDate maps to beginDate and endDate.
	 */
	private String time_range;
	/**
	 * Staff whose data queryStrucByStaffId requests; when empty the parameter is left out.
	 */
	private String staffId;
	private String staffName;
	private int paramPage;
	/**
	 * Read from the arguments and only passed on to the dialog.
	 */
	private boolean isDry;

	/**
	 * Picks the endpoint: true queries by organisation, false by staff.
	 */
	private boolean isOrg;

	/**
	 * Seeded from the "orgsList" argument and replaced by queryOrg; a non-empty list lets the
	 * title button open the dialog straight away.
	 */
	private List<Orgs> orgsList;
	/**
	 * Null when the fragment was built with the no-argument constructor; every use checks for that
	 * except the members dialog callback.
	 */
	private TitleBar mTitleBar;

	/**
	 * Seeded from the "membersList" argument and handed to the dialog.
	 */
	private List<Members> membersList;

	private SalePerfActivity mSalePerfActivity;

    /**
     * Android needs a public no-argument constructor to recreate a fragment.
     */
    public SaleStrucFragment() {

	}

	/**
	 * Only this constructor sets mTitleBar. The no-argument constructor leaves it null, and
	 * onCreateView then skips setting the title subtitle. Constructing also
	 * changes the activity's title bar straight away.
	 */
	public SaleStrucFragment(SalePerfActivity activity) {
		// The activity must already have its title bar, because it is dereferenced here at once.
		mSalePerfActivity = activity;
		mTitleBar = mSalePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Must be set before any query, since every request, toast and cancel uses it.
        mContext = getActivity();

		// The layout must contain the pie graph, the legend container and the radio group looked
		// up below.
		View view = inflater.inflate(R.layout.sale_struc_piegraph, container,
				false);
		resources = getResources();
		pg = (PieGraph) view.findViewById(R.id.piegraph);
		// Six slices are created in the order green, orange, blue, purple, red, cyan, matching the
		// legend colours for positions 0 to 4 in addTextView.
		PieSlice slice = new PieSlice();

		inflate = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

		slice.setColor(resources.getColor(R.color.green_light));
		slice.setSelectedColor(resources.getColor(R.color.transparent_orange));
		// Only the first two slices start with value 1; the other four start at 0 until data
		// arrives.
		slice.setValue(1f);
		slice.setTitle("first");
		pg.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.orange));
		slice.setValue(1f);
		pg.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.blue));
		slice.setValue(0f);
		pg.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.purple));
		slice.setValue(0f);
		pg.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.red));
		slice.setValue(0f);
		pg.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.cyan));
		slice.setValue(0f);
		pg.addSlice(slice);

		mLinearLayout = (LinearLayout) view
				.findViewById(R.id.linear_cash_perf_stru);

		// The arguments must be set before the view is created; a null Bundle would throw on the
		// first getString.
		Bundle bunder = this.getArguments();
		// Each string field is only overwritten by a non-empty argument, so an absent or empty
		// value leaves the field null.
		if (!Utils.isEmpty(bunder.getString("beginDate"))) {
			beginDate = bunder.getString("beginDate");
		}
		if (!Utils.isEmpty(bunder.getString("endDate"))) {
			endDate = bunder.getString("endDate");
		}
		if (!Utils.isEmpty(bunder.getString("orgId"))) {
			orgId = bunder.getString("orgId");
		}
		if (!Utils.isEmpty(bunder.getString("orgName"))) {
			orgName = bunder.getString("orgName");
		}
		if (!Utils.isEmpty(bunder.getString("time_range"))) {
			time_range = bunder.getString("time_range");
		}

		// Bundle returns false or 0 when these keys are absent, so a fragment with no such
		// arguments queries by staff.
		isOrg = bunder.getBoolean("isOrg");
		isDry = bunder.getBoolean("isDry");
		paramPage = bunder.getInt("paramPage");
		if (!Utils.isEmpty(bunder.getString("staffId"))) {
			staffId = bunder.getString("staffId");
		}
		if (!Utils.isEmpty(bunder.getString("staffName"))) {
			staffName = bunder.getString("staffName");
		}

		Log.i(TAG, "ORGID==" + orgId + "--" + staffName + "---" + orgName
				+ time_range + "---" + isOrg + "---" + isDry + "---"
				+ paramPage);

		radioGroup = (RadioGroup) view.findViewById(R.id.sale_perf_struc_group);

		// Fresh lists are made on every view creation and filled with copies of the argument
		// lists, so queryOrg can clear orgsList without touching the argument.
		orgsList = new LinkedList<Orgs>();
		membersList = new LinkedList<Members>();
		List<Orgs> list = (List<Orgs>) bunder.getSerializable("orgsList");
		List<Members> listMember = (List<Members>) bunder
				.getSerializable("membersList");
		if (list != null && list.size() > 0) {
			orgsList.addAll(list);
		}
		if (listMember != null && listMember.size() > 0) {
			membersList.addAll(listMember);
		}
		Log.i(TAG, "orgsList==" + orgsList.size() + "-------"
				+ membersList.size());
		// The subtitle shows the org name in org mode and the staff name otherwise, and only when
		// a title bar exists.
		if (isOrg) {
			if (mTitleBar != null && !Utils.isEmpty(orgName)) {
				mTitleBar.setTopTitleSub("[" + orgName + "]");
			}
		} else {
			if (mTitleBar != null && !Utils.isEmpty(staffName)) {
				mTitleBar.setTopTitleSub("[" + staffName + "]");
			}
		}
		return view;
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public Animator.AnimatorListener getAnimationListener() {
		Animator.AnimatorListener al = null;
		// Below API level 12 it returns null; since addTextView is only called from this listener,
		// no legend rows are added by this class on those versions.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			al = new Animator.AnimatorListener() {

				// Rebuilds the legend from mList after the slices reach their goal values. Every
				// non-null row gets a line, even beyond the five the chart shows, and the loop
				// index is kept as the colour position.
				public void onAnimationEnd(Animator animation) {
					mLinearLayout.removeAllViews();
					if (mList != null && mList.size() > 0) {
						for (int i = 0; i < mList.size(); i++) {
							if (mList.get(i) != null) {
								addTextView(mList.get(i), i);
							}
						}
					}
				}

				public void onAnimationCancel(Animator animation) {
                    Log.d("piefrag", "anim cancel");
				}

				public void onAnimationRepeat(Animator animation) {
				}

				public void onAnimationStart(Animator animation) {
				}
			};
		}
		return al;
	}

	/**
	 * Goes through the activity constructor, so the fragment gets the title bar reference.
	 */
	public static SaleStrucFragment newInstance(SalePerfActivity activity) {
        return new SaleStrucFragment(activity);
	}

	/**
	 * Queries structure data for an organisation; with no network it only shows a toast and makes
	 * no request.
	 */
	private void queryCounts() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,
					getString(R.string.no_connection), Toast.LENGTH_SHORT);
        } else {
			RequestParams params = new RequestParams();
			// These identity values come from the logged-in user, not from the staffId field.
			params.put("staffId", UserUtil.getStaffId(getActivity()));
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			params.put("performanceType", "realSale");
			if (!Utils.isEmpty(beginDate)) {
				params.put("beginDate", beginDate);
			}
			if (!Utils.isEmpty(endDate)) {
				params.put("endDate", endDate);
			}
			if (!Utils.isEmpty(orgId)) {
				params.put("orgId", orgId);
			}
			Log.i(TAG, "queryCounts===orgId==" + orgId + "---" + beginDate
                    + "==" + endDate);
			// queryContent comes from the checked radio button, e.g. "manWoman" for the second
			// one.
			params.put("queryContent", queryContent);

			client = new AsyncHttpClient();
			// A 150000 ms (150 second) timeout.
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getPerfStru, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil.showCustomProgressDialog(
									SaleStrucFragment.this.mContext);
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {

						}

						@Override
						public void onFinish() {
							Log.i(TAG, "onFinish");
							ProgressUtil.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] arg1,
								byte[] arg2, Throwable error) {
                            Log.e(TAG, " onFailure" + error.toString() + "==="
                                + statusCode);
							ProgressUtil.dismiss();
							// A connect timeout gets its own retry message; every other failure
							// gets the no-data message.
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(
										SaleStrucFragment.this.mContext,
										"网络超时，请重新刷新！",
										Toast.LENGTH_LONG);
                            } else {
								ToastUtils.showMessage(
										SaleStrucFragment.this.mContext,
										"暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] arg1,
								byte[] arg2) {
							Log.i(TAG, "onSuccess " + new String(arg2));
							try {

								// Any parse error lands in the catch below, including a
								// NumberFormatException from completeTask's parseInt calls,
								// because completeTask runs inside this try.
								JSONObject json = new JSONObject(new String(
										arg2));

								// When state is missing or false, mList and mPerfStruAnalysis stay
								// cleared, so completeTask draws an empty chart.
								mList = null;
								mPerfStruAnalysis = null;
								if (json != null && !json.isNull("state")
										&& json.getBoolean("state")) {
									// A missing resultList leaves mList cleared.
									if (!json.isNull("resultList")) {
										mList = CashPerfStruAnalysis
												.constructStatuses(json
														.getString("resultList"));
									}
									// "other" is only read when state is true; otherwise the field
									// stays null from the reset above.
									if (!json.isNull("other")) {
										mPerfStruAnalysis = CashPerfStruAnalysis
												.fromJson(json
														.getString("other"));
                                    } else {
                                        mPerfStruAnalysis = null;
                                    }
                                }


                                Log.i(TAG, "mPerfStruAnalysis = "
                                        + String.valueOf(mPerfStruAnalysis));
								ProgressUtil.dismiss();
								completeTask();
							} catch (Exception e) {
								e.printStackTrace();
								ProgressDialogUtil.dismiss();
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}
					});
		}
	}

	/**
	 * 填充数据，并显示动画
	 */
	private void completeTask() {
		// Sets each slice's goal value from the parsed rows, then animates. Money values are
		// parsed as integers and negatives become 0. Example: rows with money "120", "-5", "30"
		// give goals 120, 0, 30, 0, 0, 0.
		if (mList != null && mList.size() > 0) {

			// With more than five rows, slices 0 to 4 take the first five rows and slice 5 takes
			// the "other" entry; rows from the sixth on are not charted but still get legend
			// lines.
			if (mList.size() > 5) {// 超过5条数据的,取前五并处理group

				for (int i = 0; i < 5; i++) {
					CashPerfStruAnalysis mCashPerfStruAnalysis = mList.get(i);
					if (mCashPerfStruAnalysis != null) {
						if (Integer
								.parseInt(mCashPerfStruAnalysis.getMoney()) < 0) {
							pg.getSlices().get(i).setGoalValue(0);
                        } else {
							pg.getSlices()
									.get(i)
									.setGoalValue(
											Integer.parseInt(mCashPerfStruAnalysis
													.getMoney()));
						}
					}

				}
				// The other money goes through Utils.fmtMicrometerNew1 before parsing. When
				// mPerfStruAnalysis is null, slice 5 keeps its previous goal value.
				if (mPerfStruAnalysis != null) {
					Log.i(TAG, Utils.fmtMicrometerNew1(mPerfStruAnalysis
							.getMoney()));
					if (Integer.parseInt(Utils.fmtMicrometerNew1(mPerfStruAnalysis
							.getMoney())) < 0) {
						pg.getSlices().get(5).setGoalValue(0);
                    } else {
						pg.getSlices()
								.get(5)
								.setGoalValue(
										Integer.parseInt(Utils
												.fmtMicrometerNew1(mPerfStruAnalysis
														.getMoney())));
					}
				}

			} else {// 直接填充
				// With five or fewer rows, every slice past the row count is set to 0, and so is
				// slice 5.
				for (int i = 0; i < pg.getSlices().size(); i++) {
					if (i < mList.size()) {
						CashPerfStruAnalysis mCashPerfStruAnalysis = mList
								.get(i);
						// A null row leaves that slice's goal value unchanged.
						if (mCashPerfStruAnalysis != null) {
							if (Integer.parseInt(mCashPerfStruAnalysis
									.getMoney()) < 0) {
								pg.getSlices().get(i).setGoalValue(0);
                            } else {
								pg.getSlices()
										.get(i)
										.setGoalValue(
												Integer.parseInt(mCashPerfStruAnalysis
														.getMoney()));
							}
						}

                    } else {
						pg.getSlices().get(i).setGoalValue(0);
					}
				}

			}

        } else {
			// An empty or null list zeroes all slices and still animates them.
			for (int i = 0; i < pg.getSlices().size(); i++) {
				pg.getSlices().get(i).setGoalValue(0);
			}
			ToastUtils.showMessage(mContext, "暂无数据！",
					Toast.LENGTH_SHORT);
        }

		pg.setDuration(1000);
		pg.setInterpolator(new AccelerateDecelerateInterpolator());
		// The listener is set on every run, so the legend is rebuilt after each animation.
		pg.setAnimationListener(getAnimationListener());

		// Starts the animation; the legend is filled in onAnimationEnd, not here.
		pg.animateToGoalValues();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so radioGroup and mContext are set before initViewsValue uses
		// them.
		super.onActivityCreated(savedInstanceState);
		// 数据初始化
		initViewsValue();

		// 回调初始化
		initViewEvents();
	}

	private void initViewEvents() {

    }

    // 赋值
	private void initViewsValue() {
		// Starts with an empty list, which completeTask treats like no data.
		mList = new ArrayList<CashPerfStruAnalysis>();
		// Each known button sets queryContent and then calls setInitParams; an id matching none of
		// the four does nothing.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						if (radioButtonId == R.id.sale_per_struc_1) {
							queryContent = "itemProduct";
							setInitParams();
                        }
						if (radioButtonId == R.id.sale_per_struc_2) {
							queryContent = "manWoman";
							setInitParams();
                        }
						if (radioButtonId == R.id.sale_per_struc_3) {
							queryContent = "newOld";
							setInitParams();
                        }
						if (radioButtonId == R.id.sale_per_struc_4) {
							queryContent = "itemType";
							setInitParams();
						}
					}
				});
		// Called after the listener is attached, so the selection change it causes runs the
		// listener and starts the first query.
		radioGroup.check(R.id.sale_per_struc_1);// 默认产品
	}

	private void setInitParams() {
		// Pending requests on both clients are cancelled before a new query, so an older response
		// is not left to replace the chart of the new selection.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		if (isOrg) {
			queryCounts();
        } else {
			queryStrucByStaffId();
		}
	}

	/**
	 * 结构分析
	 * */
	private void addTextView(CashPerfStruAnalysis item, int position) {
		// Inflated without a parent and appended to mLinearLayout at the end.
		View view = inflate.inflate(R.layout.client_consume_history_item, null);
		TextView typeText = (TextView) view.findViewById(R.id.client_consume_time);
		TextView valueText = (TextView) view
				.findViewById(R.id.client_consume_itmes);
		TextView percentText = (TextView) view
				.findViewById(R.id.client_consume_moneys);
		ImageView image = (ImageView) view.findViewById(R.id.cash_perf_image);
		// Each text is set only when its value is non-empty, otherwise the layout default stays;
		// percent gets a "%" suffix, e.g. "35" shows as "35%".
		if (item != null) {
			if (!Utils.isEmpty(item.getBillType())) {
				typeText.setText(item.getBillType());
			}
			if (!Utils.isEmpty(item.getMoney())) {
				valueText.setText(item.getMoney());
			}
			if (!Utils.isEmpty(item.getPercent())) {
				percentText.setText(item.getPercent() + "%");
			}
		}
		// Positions 0 to 4 get the same colours as slices 0 to 4; rows at position 5 and beyond
		// keep the image from the layout.
		if (position == 0) {
			image.setImageResource(R.color.green_light);
        }
        if (position == 1) {
			image.setImageResource(R.color.orange);
		}
		if (position == 2) {
			image.setImageResource(R.color.blue);
		}
		if (position == 3) {
			image.setImageResource(R.color.purple);
		}
		if (position == 4) {
			image.setImageResource(R.color.red);
		}
		mLinearLayout.addView(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels outstanding requests so their callbacks do not run after the fragment is gone.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
	}

	/**
	 * 显示 dialog 带返回参数
	 * */
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		// The first call creates the dialog and passes true to it; later calls reuse it and pass
		// false.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAs(getActivity(),
					R.style.dialog_transparent);
			isFirstD = true;
        } else {
			isFirstD = false;
		}
		mDialogMoreMenu.setItemPerfListeners(orgsList,
				new DialogAs.DialogBottomItemStrIDsListener() {
					@Override
					public void onItemStrClick(String tfn, String orgIdentity,
							String beginDate, String endDate, boolean isOrg) {
						// 根据获得参数查询统计分析的数据
						SaleStrucFragment.this.orgId = tfn;
						SaleStrucFragment.this.orgName = orgIdentity;
						SaleStrucFragment.this.beginDate = beginDate;
						SaleStrucFragment.this.endDate = endDate;
						SaleStrucFragment.this.isOrg = isOrg;
						Log.i(TAG, "==" + tfn + "--" + orgIdentity
								+ "--beginDate==" + beginDate + "----endDate=="
								+ endDate + "------" + isOrg);

						if (!Utils.isEmpty(orgIdentity)) {
							if (SaleStrucFragment.this.mTitleBar != null) {
								SaleStrucFragment.this.mTitleBar
										.setTopTitleSub("[" + orgIdentity + "]");
							}
						}
						if (client != null) {
							client.cancelRequests(mContext, true);
						}
						if (client1 != null) {
							client1.cancelRequests(mContext, true);
						}
                        // This isOrg is the callback parameter, just copied into the field, so it
                        // chooses the org or staff query for this selection.
                        if (isOrg) {
							queryCounts();
                        } else {
							queryStrucByStaffId();
						}
					}
				}, isFirstD, membersList, new DialogAs.MembersItemListener() {

					@Override
					public void onItemClick(Members member, String beginDate,
							String endDate, boolean isOrg) {

						// Choosing a member always queries by staff, whatever isOrg is, but the
						// stored isOrg still decides later radio-driven queries.
						SaleStrucFragment.this.beginDate = beginDate;
						SaleStrucFragment.this.endDate = endDate;
						Log.i(TAG, "beginDate==" + SaleStrucFragment.this.beginDate
								+ "---endDate---"
								+ SaleStrucFragment.this.endDate);
						SaleStrucFragment.this.isOrg = isOrg;
						// A null member leaves staffId and the subtitle as they were.
						if (member != null) {
							if (!Utils.isEmpty(member.getName())) {
								if (SaleStrucFragment.this.mTitleBar != null) {
									SaleStrucFragment.this.mTitleBar
											.setTopTitleSub("["
													+ member.getName() + "]");
                                } else {
									SaleStrucFragment.this.mTitleBar
											.setTopTitleSub("");
								}
							}
							SaleStrucFragment.this.staffId = member.getStaffId();
						}

						if (client != null) {
							client.cancelRequests(mContext, true);
						}
						if (client1 != null) {
							client1.cancelRequests(mContext, true);
						}
						queryStrucByStaffId();
					}
				}, beginDate, endDate, isOrg, orgId, staffId, paramPage, isDry);
	}

	/**
	 * Loads the organisation list and opens the dialog once it arrives; it runs only when orgsList
	 * is empty at the title button click.
	 */
	private void queryOrg() {
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),
					getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			Log.i(TAG,
					"--" + UserUtil.getUserId(getActivity()) + "=--"
							+ UserUtil.getVisitId(getActivity()) + "--"
							+ UserUtil.getTenantId(getActivity()) + "--");

			// This client keeps the library's default timeout, unlike the 150 second one used for
			// structure queries.
			client1 = new AsyncHttpClient();
			client1.get(mContext, ClientApi.getOrgs, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil
									.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressUtil.dismiss();
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] arg1,
								byte[] arg2, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							ProgressUtil.dismiss();
							ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(int statusCode, Header[] arg1,
								byte[] arg2) {
							Log.i("hck", "onSuccess " + new String(arg2));
							String jsonData = null;
							try {

								// An empty body does nothing, with no toast and no dialog.
								if (!Utils.isEmpty(new String(arg2))) {
									jsonData = new String(arg2);
									List<Orgs> list = Orgs
											.constructStatuses(jsonData);
									// orgsList is cleared before the check, so an empty result
									// leaves it empty and the next click fetches again.
									orgsList.clear();
									if (list != null && list.size() != 0) {
										orgsList.addAll(list);
										showMoreMenuDialog();
                                    } else {
										ToastUtils.showMessage(getActivity(),
												"暂无数据！",
												Toast.LENGTH_LONG);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
							}
						}
					});
		}
	}

	/**
	 * Puts the create icon on the title bar's right button and restores the subtitle. It does
	 * nothing without a title bar.
	 */
	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(1);
			mTitleBar
					.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar
					.setRight1ClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opens the dialog straight away when organisations are known;
							// otherwise it loads them first through queryOrg.
							if (orgsList != null && orgsList.size() >= 1) {
								showMoreMenuDialog();
                            } else {
								queryOrg();
							}
						}
					});
			Log.i(TAG, "orgName==" + orgName + "--" + staffName + "----"
					+ isOrg);
			if (isOrg) {
				if (!Utils.isEmpty(orgName)) {
					mTitleBar.setTopTitleSub("[" + orgName + "]");
				}
			} else {
				if (!Utils.isEmpty(staffName)) {
					mTitleBar.setTopTitleSub("[" + staffName + "]");
				}
			}
		}
	}

	private void setStrucDate() {

		// time_range must be non-null. Each known code sets both dates and an unknown code leaves
		// them unchanged; e.g. "date_tod" sets both to today's formatted date.
		if (time_range.equals("date_yes")) {// 昨天
			beginDate = DateUtil.getLastDay();
			endDate = DateUtil.getLastDay();
		}
		if (time_range.equals("date_lastW")) {// 上周
			beginDate = DateUtil.getLastWeekMonday(new Date());
			endDate = DateUtil.getLastWeekSunday(new Date());
		}
		if (time_range.equals("date_lastM")) {// 上月
			beginDate = DateUtil.getFirstDayOfPreviousMonth();
			endDate = DateUtil.getLastDayOfPreviousMonth();
		}
		if (time_range.equals("date_thisM")) {// 本月
			beginDate = DateUtil.getFirstDayOfCMonth();
			endDate = DateUtil.getLastDayOfCMonth();
		}
		if (time_range.equals("date_thisY")) {// 年
			beginDate = DateUtil.getFormatDate(DateUtil
					.getCurrentYearStartTime());
			endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
		}

		if (time_range.equals("date_tod")) {// 今日
			beginDate = DateUtil.getFormatDate(new Date());
			endDate = DateUtil.getFormatDate(new Date());
		}
	}

	/** 根据员工获取数据 */
	private void queryStrucByStaffId() {
		// Same flow as queryCounts, but it sends the selected staffId instead of the logged-in one
		// and no orgId, and uses the staff endpoint.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,
					getString(R.string.no_connection), Toast.LENGTH_SHORT);
        } else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			params.put("performanceType", "realSale");
			if (!Utils.isEmpty(beginDate)) {
				params.put("beginDate", beginDate);
			}
			if (!Utils.isEmpty(endDate)) {
				params.put("endDate", endDate);
			}
			// Without a staffId the parameter is left out and the request goes out without it.
			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}

			Log.i(TAG, "orgId==" + orgId + beginDate + "==" + endDate);
			params.put("queryContent", queryContent);

			client = new AsyncHttpClient();
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfStru, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil.showCustomProgressDialog(mContext);
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {

						}

						@Override
						public void onFinish() {
							Log.i(TAG, "onFinish");
							ProgressUtil.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] arg1,
								byte[] arg2, Throwable error) {
							Log.e(TAG, " onFailure" + error.toString() + "==="
									+ statusCode);
							ProgressUtil.dismiss();
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext,
										"网络超时，请重新刷新！",
										Toast.LENGTH_LONG);
                            } else {
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] arg1,
								byte[] arg2) {
							Log.i(TAG, "onSuccess " + new String(arg2));
							try {

								JSONObject json = new JSONObject(new String(
										arg2));

								// Resets both results so that a response with state false or no
								// resultList makes completeTask draw an empty chart.
								mList = null;
								mPerfStruAnalysis = null;
								if (json != null && !json.isNull("state")
										&& json.getBoolean("state")) {
									if (!json.isNull("resultList")) {
										mList = CashPerfStruAnalysis
												.constructStatuses(json
														.getString("resultList"));
									}
									if (!json.isNull("other")) {
										mPerfStruAnalysis = CashPerfStruAnalysis
												.fromJson(json
														.getString("other"));
                                    } else {
                                        mPerfStruAnalysis = null;
                                    }
                                }


                                Log.i(TAG, "mPerfStruAnalysis = "
                                        + String.valueOf(mPerfStruAnalysis));
								ProgressUtil.dismiss();
								completeTask();
							} catch (Exception e) {
								e.printStackTrace();
								ProgressDialogUtil.dismiss();
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}
					});
		}
	}

	/**
	 * 查询从其他页面发过来的参数 更新并重新查询统计的数据 begin 参数表示开始时间，end 参数表示结束时间,isorg
	 * 参数:1,根据组织，0根据员工
	 * */
	public void setRefStruc(String org_id, String org_name, String begin,
			String end, boolean orgIsOrg) {
		// Replaces the org and date fields, then queries by org or staff according to orgIsOrg.
		// The title bar subtitle is not changed here.
		orgId = org_id;
		orgName = org_name;
		beginDate = begin;
		endDate = end;
		isOrg = orgIsOrg;
		Log.i(TAG, "==" + org_id + "--" + org_name + "--beginDate==" + begin
				+ "----endDate==" + end + "------" + orgIsOrg);
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
        if (isOrg) {
			queryCounts();
        } else {
			queryStrucByStaffId();
		}
	}

	/**
	 * Updates the dates and staff and always queries by staff; a null members keeps the previous
	 * staffId.
	 */
	public void setRefStruc1(Members members, String begin, String end,
			boolean orgIsOrg) {
		beginDate = begin;
		endDate = end;
		Log.i(TAG, "beginDate==" + beginDate + "---endDate---" + endDate);
		// Stored so that later radio changes choose the matching endpoint, although this call
		// itself always queries by staff.
		isOrg = orgIsOrg;
		if (members != null) {
			staffId = members.getStaffId();
		}
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		queryStrucByStaffId();
	}

}
