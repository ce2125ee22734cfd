package com.garletro.client.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that shows its adapter's items in two equal columns: each list row holds the next two
 * items side by side, as tall as the taller one. Header and footer views keep the full width.
 */
public class MultiColumnListView extends ListView {

	private static final int COLUMNS = 2;

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new ColumnAdapter(adapter));
	}

	/**
	 * Groups the items of the given adapter into rows of COLUMNS cells and follows its changes.
	 */
	private static class ColumnAdapter extends BaseAdapter {

		private final ListAdapter mItems;

		ColumnAdapter(ListAdapter items) {
			mItems = items;
			mItems.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return (mItems.getCount() + COLUMNS - 1) / COLUMNS;
		}

		@Override
		public Object getItem(int position) {
			return mItems.getItem(position * COLUMNS);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				for (int i = 0; i < COLUMNS; i++) {
					row.addView(new FrameLayout(parent.getContext()), new LinearLayout.LayoutParams(0,
							LayoutParams.WRAP_CONTENT, 1));
				}
			}
			for (int i = 0; i < COLUMNS; i++) {
				FrameLayout cell = (FrameLayout) row.getChildAt(i);
				int item = position * COLUMNS + i;
				if (item >= mItems.getCount()) {
					// Keeps its width so that a lone last item stays in the left column.
					cell.setVisibility(View.INVISIBLE);
					continue;
				}
				cell.setVisibility(View.VISIBLE);
				// A cell's old view is handed back for reuse only for an item of the same view type.
				int type = mItems.getItemViewType(item);
				View old = cell.getChildCount() > 0 && Integer.valueOf(type).equals(cell.getTag()) ? cell
						.getChildAt(0) : null;
				View view = mItems.getView(item, old, cell);
				if (view != old) {
					cell.removeAllViews();
					cell.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					cell.setTag(type);
				}
			}
			return row;
		}
	}
}
