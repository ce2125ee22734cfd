/*
 * A search screen that switches between two result lists by tapping one of two tab labels.
 * onCreate inflates the layout and then looks up the widgets. onClick keeps the isSearchUser flag,
 * the tab colours and backgrounds, and the visible list in step. It also copies the current query
 * text into content on every switch.
 */
package com.garletro.client.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.ui.SwipeBackActivity;

public class SearchFragment extends SwipeBackActivity implements View.OnClickListener {
	private ListView mWeiboListView;
	private ListView mUserListView;
	private String content;
	private int uPage = 1;
	private int wPage = 1;
	private int count = 20;
	private Button searchBtn;
	private EditText txtSearch;
	private ProgressDialog mProgressDialog;
	private TextView search_weibo;
	private TextView search_user;
	/**
	 * Records which tab is active. False matches the default where the weibo list is the one meant
	 * to be visible.
	 */
	private boolean isSearchUser = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.search);
		super.onCreate(savedInstanceState);
		// Must follow setContentView, because findViewById can only find views in the layout
		// already set.
		initView();
		initEvent();
	}

	private void getQueryFromServer(final String query, final boolean isRefresh) {
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		txtSearch = (EditText) findViewById(R.id.txtSearchedit);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		txtSearch.setHint("搜索");
		search_user = (TextView) findViewById(R.id.search_user);
		search_weibo = (TextView) findViewById(R.id.search_weibo);
	}

	/**
	 * 初始化控件事件
	 */
	private void initEvent() {
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 通知数据变动
	 */
	private void notifyWeiboList() {
	}

	private void notifyUserList() {
	}

	/**
	 * Branches on the isSearchUser value that onClick has just set, so it reflects the newly
	 * chosen tab.
	 */
	private void trackUmeng() {
		if (isSearchUser) {

		}
	}

	@Override
	protected void initTitleBar() {
		// The base setup runs first so that mTitleBar exists before its title and right button are
		// changed.
		super.initTitleBar();
		mTitleBar.setTopTitle("搜索");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	@Override public void onClick(View view) {
		// Both cases mirror each other. The chosen tab gets the baise text colour and the other
		// tab the hint colour. Each list's visibility is flipped so exactly one stays shown.
		switch (view.getId()) {
		case R.id.search_weibo:
			isSearchUser = false;
			search_weibo.setTextColor(getResources().getColor(R.color.baise));
			search_user.setTextColor(getResources().getColor(R.color.xtlogin_hini_con_color));

			search_user.setBackgroundResource(2130838592);
			search_weibo.setBackgroundResource(2130838589);

			mWeiboListView.setVisibility(View.VISIBLE);
			mUserListView.setVisibility(View.GONE);
			// Takes the query as typed at the moment of switching tabs.
			content = txtSearch.getText().toString();
			trackUmeng();
			break;
		case R.id.search_user:
			isSearchUser = true;
			search_user.setTextColor(getResources().getColor(R.color.baise));
			search_weibo.setTextColor(getResources().getColor(R.color.xtlogin_hini_con_color));

			search_weibo.setBackgroundResource(2130838590);
			search_user.setBackgroundResource(2130838591);
			mWeiboListView.setVisibility(View.GONE);
			mUserListView.setVisibility(View.VISIBLE);
			content = txtSearch.getText().toString();
			trackUmeng();
			break;
		default:
			break;
		}
	}
}
