package com.garletro.client.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garletro.client.MActivity;
import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.ui.adapter.DrawerContentListAdapter;
import com.garletro.client.ui.view.StatusPopWindowItem;
import com.garletro.client.util.ActivityIntentTools;

import java.util.ArrayList;

/**
 * Content of the main screens' left drawer (R.id.drawer_rl): a list whose entries open the
 * settings hub and the classic tabbed main screen. A tap closes the drawer first.
 */
public class DrawerContentFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private static final int ITEM_SETTING = 0;
	private static final int ITEM_CLASSIC_MAIN = 1;

	public static DrawerContentFragment newInstance() {
		return new DrawerContentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_drawer_content, container, false);
		// Entries in the order of ITEM_SETTING and ITEM_CLASSIC_MAIN.
		ArrayList<StatusPopWindowItem> items = new ArrayList<StatusPopWindowItem>();
		items.add(new StatusPopWindowItem(getActivity(), R.string.drawer_content_setting,
				R.drawable.drawer_icon_setting));
		items.add(new StatusPopWindowItem(getActivity(), R.string.drawer_content_classic_main,
				R.drawable.drawer_icon_classic_main));
		ListView listView = (ListView) view.findViewById(R.id.drawer_content_list);
		listView.setAdapter(new DrawerContentListAdapter(getActivity(), items));
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both hosts put the drawer under R.id.drawer_layout.
		((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT);
		switch (position) {
			case ITEM_SETTING:
				ActivityIntentTools.gotoActivityNotFinish(getActivity(), FeatureSettingFragment.class);
				break;
			case ITEM_CLASSIC_MAIN:
				ActivityIntentTools.gotoActivityNotFinish(getActivity(), MActivity.class);
				break;
		}
	}
}
