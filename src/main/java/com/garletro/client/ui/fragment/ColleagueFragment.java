/*
 * Builds a contacts screen whose list carries a header view holding the search field, menu entries
 * and an empty-state hint. onCreateView inflates the layout, then onViewCreated finds the list,
 * inflates the header, adds it and stores its child views in fields. onActivityCreated attaches
 * click listeners to those fields, so it must run after onViewCreated. onResume sets the search
 * hint each time the screen returns; refUI and refColleagues later update the hint and the
 * new-colleagues row from a count string.
 */
package com.garletro.client.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.ui.WMBaseFragment;

public class ColleagueFragment extends WMBaseFragment implements AdapterView.OnItemClickListener {


	private TextView searchET;
	private ListView searchListView;
	private View navOrgMenu, myGroupMenu, publicAccountMenu,
			new_colleagues_lay_line, my_collection_layout;
	/**
	 * mHeaderLayout is the list's header. The view fields below are all looked up inside it rather
	 * than in the fragment's root view.
	 */
	private LinearLayout mHeaderLayout, no_recent_contact_data_layout;
	private TextView common_no_data_hint;
	public static final int REQ_PERSON_ALL = 1;
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!action.equals("com.kingdee.xt.recent_contacts")) {
			}
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views wired here were assigned in onViewCreated, which the fragment lifecycle runs
		// before onActivityCreated, so none of these fields is null at this point.
		initViewsEvent();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.act_fag_colleague, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view != mHeaderLayout) {
			searchListView.getHeaderViewsCount();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so it replaces any count hint that refUI set earlier.
		initData();
	}

	@Override
	public void onShowInParentActivity(Activity activity) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		searchListView = (ListView) view.findViewById(R.id.colleague_list);
		// The header is inflated with no parent; the list becomes its parent through
		// addHeaderView.
		mHeaderLayout = (LinearLayout) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.act_colleague_list_header, null);
		// After this call the header takes adapter position 0, so the row positions passed to
		// onItemClick are shifted by getHeaderViewsCount().
		searchListView.addHeaderView(mHeaderLayout);
		System.out.println("header==");
		
		searchET = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);
		navOrgMenu = mHeaderLayout.findViewById(R.id.navOrgMenu);
		myGroupMenu = mHeaderLayout.findViewById(R.id.my_group_layout);
		publicAccountMenu = mHeaderLayout
				.findViewById(R.id.public_account_layout);
		new_colleagues_lay_line = mHeaderLayout
				.findViewById(R.id.new_colleagues_lay_line);
		// Starts hidden; refColleagues shows it only when the count is at least 1.
		new_colleagues_lay_line.setVisibility(View.GONE);
		my_collection_layout = mHeaderLayout
				.findViewById(R.id.my_collection_layout);
		no_recent_contact_data_layout = (LinearLayout) mHeaderLayout.findViewById(R.id.no_recent_contact_data_layout);
		common_no_data_hint = (TextView) mHeaderLayout.findViewById(R.id.common_no_data_hint);

		// The empty-state hint and its layout are visible from the start.
		common_no_data_hint.setVisibility(View.VISIBLE);
		no_recent_contact_data_layout.setVisibility(View.VISIBLE);
	}

	private void initData() {
		searchET.setHint("搜索全公司联系人");
	}

	private void initViewsEvent() {
		searchListView.setOnItemClickListener(this);
		my_collection_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mHeaderLayout.findViewById(R.id.txtSearchedit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		navOrgMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		myGroupMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		publicAccountMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void gotoPersonAllSreachActivity() {
	}

	// 刷新UI
	private void refUI(String count) {
		// Appends the count to the base hint; for example "12" produces the base hint followed by
		// two spaces and "(12人)".
		searchET.setHint("搜索全公司联系人  (" + count + "人)");
	}

	// 刷新邀请同事状态
	private void refColleagues(String count) {
		// count must be a decimal integer string, or parseInt throws NumberFormatException. "0" or
		// a negative value hides the row, and "3" shows it.
		if (Integer.parseInt(count) < 1) {
			new_colleagues_lay_line.setVisibility(View.GONE);
		} else {
			new_colleagues_lay_line.setVisibility(View.VISIBLE);
		}
	}

	public void gotoOrgActivity() {
	}

	public void gotoMyGroupActivity() {
	}

	public void gotoMyFavsActivity() {
	}

	private void gotoPublicSubscriptionActivity() {
	}

	public void gotoNewColleaguesActivity() {
	}

	public void gotoInvitesColleaguesActivity() {
	}
}
