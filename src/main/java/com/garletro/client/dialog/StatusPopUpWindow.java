package com.garletro.client.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garletro.client.R;
import com.garletro.client.ui.adapter.StatusPopUpAdapter;
import com.garletro.client.ui.view.StatusPopWindowItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * The title bar's drop-down list of options. Each row is a string resource with an icon; a tap
 * highlights the row and hands its string resource id to the listener, which compares it with
 * R.string ids and dismisses the window. A tap outside the list closes it too.
 */
public class StatusPopUpWindow extends PopupWindow {

	public interface StatusPopUpWindowItemClickListener {
		/**
		 * resID is the string resource id the tapped row was added with.
		 */
		void onitemclick(int resID);
	}

	private ListView mListView;
	private StatusPopUpAdapter mAdapter;
	private ArrayList<StatusPopWindowItem> mItems = new ArrayList<StatusPopWindowItem>();
	private StatusPopUpWindowItemClickListener mItemClickListener;

	/**
	 * width and height are layout sizes such as LayoutParams.WRAP_CONTENT; animationStyle is the
	 * style of the window's enter and exit animations.
	 */
	public StatusPopUpWindow(Context context, int width, int height, int animationStyle) {
		super(context);
		mListView = new ListView(context);
		mAdapter = new StatusPopUpAdapter(context, mItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.setSelectedItem(position);
				if (mItemClickListener != null) {
					mItemClickListener.onitemclick(mItems.get(position).titleid);
				}
			}
		});
		setContentView(mListView);
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(animationStyle);
	}

	/**
	 * Fills the list from items, in their iteration order (a LinkedHashMap keeps the order they
	 * were put in): each key is a row's string resource, its value the row's drawable resource.
	 * The first row starts highlighted.
	 */
	public void setItem(Context context, Map<Integer, Integer> items,
			StatusPopUpWindowItemClickListener listener) {
		mItems.clear();
		for (Map.Entry<Integer, Integer> item : items.entrySet()) {
			mItems.add(new StatusPopWindowItem(context, item.getKey(), item.getValue()));
		}
		mItemClickListener = listener;
		mAdapter.setSelectedItem(0);
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * Opens the list below anchor.
	 */
	public void showwindow(View anchor) {
		showAsDropDown(anchor);
	}
}
