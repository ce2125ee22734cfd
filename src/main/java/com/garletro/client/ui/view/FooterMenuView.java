/*
 * Builds a five-slot bottom menu from an inflated layout and keeps exactly one slot highlighted
 * when given a position from 0 to 4. Both constructors inflate the layout into this view and then
 * call initLayout, which looks up each slot's button, sets its label and attaches a click handler.
 * A click first re-highlights the clicked slot and then reports its index to the optional
 * MenuItemListener. The per-slot arrays are all indexed by slot position 0 to 4, the same values
 * as the TYPE constants. Every accessor indexes mTypeBtns directly, so a position outside 0 to 4
 * throws.
 */
package com.garletro.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garletro.client.R;

public class FooterMenuView extends LinearLayout{
	
	public static final int TYPE_STATUS = 0;
	public static final int TYPE_MESSAGE = 1;
	public static final int TYPE_WORK = 2;
	public static final int TYPE_COLLEGE = 3;
	public static final int TYPE_APP = 4;
	
	/**
	 * Length every per-slot array must have; initLayout and showCurrentItemList both loop from 0
	 * to COUNT - 1.
	 */
	private final int COUNT=5;

	/**
	 * Icons for the highlighted state, indexed by slot; the last entry matches ICON_RID_NORMAL, so
	 * slot 4 looks the same either way.
	 */
	private int[] ICON_RID_DOWN = new int[] {R.drawable.tab_home_new_selected,
			R.drawable.tab_new_performance_selected,
			R.drawable.tab_new_ranking_selected,
			R.drawable.tab_new_customer_selected,
			R.drawable.common_btn_app_down}; 
	private int[] ICON_RID_NORMAL= new int[] {R.drawable.tab_home_new_normal,
			R.drawable.tab_new_performance_normal,
			R.drawable.tab_new_ranking_normal,
			R.drawable.tab_new_customer_normal,
			R.drawable.common_btn_app_down};
	/**
	 * Order of these ids fixes which button is slot 0, 1, and so on.
	 */
	private final int[] ITEM_IDS = new int[] {R.id.footer_menu_item_status, R.id.footer_menu_item_message, R.id.footer_menu_item_work,
			R.id.footer_menu_item_college,R.id.footer_menu_item_app};
	
	private final int[] ITEM_STRS = new int[] {R.string.footer_menu_home,R.string.footer_menu_status,R.string.footer_menu_message,R.string.footer_menu_college,
			R.string.footer_menu_app};
	
	private FooterMenuItemButton[] mTypeBtns;
	private Context mContext;
	/**
	 * Last position passed to showCurrentItemList, kept even when it matches no slot.
	 */
	private int mCurrentItem=0;
	private MenuItemListener mMenuItemListener=null;
	
	public FooterMenuView(Context context) {
		super(context);
		mContext = context;
		// Inflating with this as root attaches the children, which initLayout needs before
		// findViewById can find them.
		LayoutInflater.from(context).inflate(R.layout.act_footer_menu, this);
		// Only the code-built view forces match-parent size; the XML constructor keeps the layout
		// params from attributes.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    setLayoutParams(params);
		initLayout();
	}
	
	public FooterMenuView(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.act_footer_menu, this);
		initLayout();
	}
	
	private void initLayout()
	{
		mTypeBtns = new FooterMenuItemButton[COUNT];
		
		for (int count=0; count<COUNT; count++) {
			mTypeBtns[count] = (FooterMenuItemButton) findViewById(ITEM_IDS[count]);
			mTypeBtns[count].setText(ITEM_STRS[count]);
			// A final copy per iteration lets each click handler report its own slot rather than
			// the loop variable.
			final int position = count;
			mTypeBtns[count].setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The highlight changes before the listener runs, so the listener sees the new
					// selection.
					showCurrentItemList(position);
					if(mMenuItemListener!=null)
						mMenuItemListener.onMenuItemClick(position);
				}
			});
		}
		// Slot 0 starts highlighted; no listener call is made here.
		showCurrentItemList(0);
	}
	
	public LinearLayout getItemChildLayout(int pos) {
		return mTypeBtns[pos].getItemDetailsLayout();
	}
	
	public ImageView getItemIconView(int pos){
		return mTypeBtns[pos].getIconView();
	}
	public View getItemMenuView(int pos){
		return mTypeBtns[pos];
	}
	public MenuItemListener getMenuItemListener(){
		return mMenuItemListener;
	}
	
	/**
	 * GONE also frees the slot's space; showItemMenuViewByPos brings it back, and the highlight is
	 * left as it was.
	 */
	public void hideItemMenuViewByPos(int pos){
		mTypeBtns[pos].setVisibility(View.GONE);
	}
	public void setOnMenuItemListener(MenuItemListener listener){
		mMenuItemListener=listener;
	}
	
	/**
	 * Repaints all slots in one pass, for example position 2: slot 2 gets the selected colour and
	 * ICON_RID_DOWN[2], the other four the normal ones; a value outside 0 to 4 leaves every slot
	 * normal.
	 */
	public void showCurrentItemList(int position){
		mCurrentItem = position;
		for (int count=0; count<COUNT; count++) {
			if (position == count) {
				mTypeBtns[count].setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
				mTypeBtns[count].setIconResource(ICON_RID_DOWN[count]);
			} else {
				mTypeBtns[count].setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_normal));
				mTypeBtns[count].setIconResource(ICON_RID_NORMAL[count]);
			}
		}
	}
	
	public void showItemMenuViewByPos(int pos){
		mTypeBtns[pos].setVisibility(View.VISIBLE);
	}
	
	/**
	 * 底部菜单按项的监听器
	 *
	 */
	public interface MenuItemListener{
		void onMenuItemClick(int position);
	}
}
