package com.garletro.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletro.client.base.BaseFragment;

/**
 * One page of the main screens' DemoPagerAdapter: a view filled with the colour given to
 * newInstance.
 */
public class ColorFragment extends BaseFragment {

	private static final String ARG_COLOR = "color";

	/**
	 * The colour goes into the arguments so the page keeps it when the pager recreates it.
	 */
	public static ColorFragment newInstance(int color) {
		ColorFragment f = new ColorFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_COLOR, color);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(getArguments().getInt(ARG_COLOR));
		return view;
	}
}
