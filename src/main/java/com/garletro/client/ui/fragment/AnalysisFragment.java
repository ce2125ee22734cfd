/*
 * Contact-style screen built from a list view with an inflated header. The header holds a search
 * field, organisation, group, public-account and collection entries, a new-colleagues line and a
 * no-data hint. onViewCreated finds these views and sets their starting visibility,
 * onActivityCreated attaches item and header click listeners, and onResume resets the search hint
 * every time the fragment resumes. refColleagues and refUI update the new-colleagues line and the
 * search hint from a count passed as a string.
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

public class AnalysisFragment extends WMBaseFragment implements AdapterView.OnItemClickListener
{	
	
	public static final int REQ_PERSON_ALL = 1;
	
	private ListView searchListView;	
	
	private TextView searchET;

	private View myGroupMenu;
	
	private View navOrgMenu;
	
	private View publicAccountMenu;
	
	private LinearLayout mHeaderLayout;
	
	private View new_colleagues_lay_line;
	
	private View my_collection_layout;
	
	private TextView common_no_data_hint;
	
    private LinearLayout no_recent_contact_data_layout;
	
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(!action.equals("com.kingdee.xt.recent_contacts")){
            }
        }
    };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing the container with attachToRoot false applies the parent's layout params, while
		// leaving it to the fragment manager to attach the view.
		return inflater.inflate(R.layout.act_fag_colleague, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		searchListView = (ListView) view.findViewById(R.id.colleague_list);
		mHeaderLayout = (LinearLayout) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_colleague_list_header, null);
		// Once added, the header occupies list position 0, and every data row's position is
		// shifted by the header count.
		searchListView.addHeaderView(mHeaderLayout);
		System.out.println("header==");
		searchET = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);
		
		navOrgMenu = mHeaderLayout.findViewById(R.id.navOrgMenu);
		
		myGroupMenu = mHeaderLayout.findViewById(R.id.my_group_layout);
		
		publicAccountMenu = mHeaderLayout.findViewById(R.id.public_account_layout);
		
		new_colleagues_lay_line = mHeaderLayout.findViewById(R.id.new_colleagues_lay_line);
		
		// Hidden at first; refColleagues shows it only when the count is at least 1.
		new_colleagues_lay_line.setVisibility(View.GONE);
		
		my_collection_layout = mHeaderLayout.findViewById(R.id.my_collection_layout);
		no_recent_contact_data_layout = (LinearLayout)mHeaderLayout.findViewById(R.id.no_recent_contact_data_layout);
		common_no_data_hint = (TextView) mHeaderLayout.findViewById(R.id.common_no_data_hint);
		common_no_data_hint.setVisibility(View.VISIBLE);
		no_recent_contact_data_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewsEvent();
	}

	private void initViewsEvent() {
		// The fragment itself handles item clicks, and header rows also raise them.
		searchListView.setOnItemClickListener(this);
		my_collection_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mHeaderLayout.findViewById(R.id.txtSearchedit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		//组织机构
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
	
	private void initData(){
		searchET.setHint("搜索全公司联系人");
	}

	private void gotoPersonAllSreachActivity() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so it replaces any count text that refUI set earlier.
		initData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onShowInParentActivity(Activity currentActivity) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include header rows, so the index of a data row is position minus
		// getHeaderViewsCount().
		if(view != mHeaderLayout){
			searchListView.getHeaderViewsCount();
		}
	}
	
	
		@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void gotoNewColleaguesActivity() {
	}

	public void gotoInvitesColleaguesActivity() {
	}
	
	public void gotoOrgActivity() {
	}
	
	public void gotoMyFavsActivity() {
	}

	public void gotoMyGroupActivity() {
	}	
	
	public void gotoPublicSubscriptionActivity() {
	}
	
	private void refColleagues(String count) {
		// Integer.parseInt throws NumberFormatException for a null or non-numeric count. Example:
		// "0" or "-2" hides the line, while "3" shows it.
		if(Integer.parseInt(count)<1){
			new_colleagues_lay_line.setVisibility(View.GONE);
		}else {
			new_colleagues_lay_line.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 刷新UI
	 */
	private void refUI(String count){
		// Example: a count of "12" produces the hint "搜索全公司联系人  (12人)" ("Search all company
		// contacts (12 people)").
		searchET.setHint("搜索全公司联系人  ("+count+"人)");
	}
}
