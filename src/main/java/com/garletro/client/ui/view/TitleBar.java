/*
 * A reusable title bar that inflates the act_titlebar layout into this LinearLayout, then has
 * initLayout look up each child view once and keep it in a field, along with two StatusPopUpWindow
 * instances. Nearly every other method is a one-line setter or getter that forwards to one of
 * those cached views. The layout holds several separate groups of controls: top left, right and
 * pop-up buttons, a left/center/right button group, three extra right-side icon buttons, a
 * two-button row, a search area and three progress bars. Callers pick what shows through the
 * visibility setters. The class keeps no state of its own, so for text, listeners and visibility
 * the last call on a view wins.
 */
package com.garletro.client.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.dialog.StatusPopUpWindow;

/**
 * 自定义头部标题栏
 */
public class TitleBar extends LinearLayout {
	/**
	 * Kept only so initLayout can build the two pop-up windows with the same context the view was
	 * created with.
	 */
	private Context context;

	/** 左侧按钮 */
	private Button btnTopLeft;
	/** 右侧按钮 */
	private Button btnTopRight;
	/** 弹出按钮 */
	private Button btnPopUp;
	/** 头部顶栏标题 */
	public TextView tvTopTitle;
	/**
	 * Subtitle text view, filled by setTopTitleSub with the same trimming as the main title.
	 */
	private TextView tvTopTitleSub;
	/** 下拉图标 */
	private ImageView iconDownList;
	/**
	 * Container around the title; setTitleClickListener and setTitleClickEnable act on it, while
	 * setTopTitleClickListener acts on tvTopTitle alone.
	 */
	private RelativeLayout rlTopTitle;
	/** 头部图标 */
	private ImageView topCenterIcon;
	/** 弹出列表 */
	private StatusPopUpWindow popupwindow;
	/** 流水弹出列表 */
	private StatusPopUpWindow performanceWindow;
	/** 下拉刷新的布局 */
	private FrameLayout titleLayout;
	public RelativeLayout searchLayout;// 搜索布局

	/** 整体标题布局 **/
	private RelativeLayout mRela;
	/** 标题栏中的按钮 **/
	public Button leftButton;
	/**
	 * Only text and visibility setters reach centerButton1 and centerButton3; every listener,
	 * colour and selected-state method for the center targets centerButton2.
	 */
	public Button centerButton1;
	public Button centerButton2;
	public Button centerButton3;
	public Button rightButton;
	/** 标题布局 */
	private LinearLayout titleLinearLayout;
	/** 按钮组布局 */
	private LinearLayout groupLinearLayout;
	/**圆形  View**/
	private ProgressBar mProgressBar;
	/**
	 * These two bars have only visibility setters; setProgressBarIcon changes mProgressBar alone.
	 */
	private ProgressBar nProgressBar ;
	private ProgressBar  oProgressBar;
	
	/**标题栏右边新增的按钮**/
	private Button  analyseBtn ;
	/**
	 * Its parent is the view re-laid-out by the runnable posted in setRightBtnState.
	 */
	private Button  analyseBtn1 ;
	private Button  analyseBtn2;


	/**标题栏两个按钮的布局**/
	private LinearLayout twoLineLayout;
	/**
	 * Buttons of the two-button row; they are public and can be reached directly, not only through
	 * the setTwoLine methods.
	 */
	public Button tlBtnLeft;
	public Button tlBtnRight;
	
	/**
	 * For bars created in code, there are no XML layout attributes, so full width and content
	 * height are set here; a parent may still replace them when the bar is added.
	 */
	public TitleBar(Context context) {
		super(context);
		this.context = context;
		// Attaching to this view makes the inflated children searchable by findViewById, which
		// initLayout depends on, so the order must stay inflate first, then initLayout.
		LayoutInflater.from(context).inflate(R.layout.act_titlebar, this);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		initLayout();
	}

	/**
	 * Used when the bar is declared in XML; its size comes from the XML attributes, so no layout
	 * params are set here.
	 */
	public TitleBar(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.act_titlebar, this);
		initLayout();
	}

	/**
	 * An id missing from act_titlebar leaves its field null, and the matching setter then throws
	 * NullPointerException. A view of a different type fails the cast here with
	 * ClassCastException.
	 */
	private void initLayout() {
		btnTopLeft = (Button) findViewById(R.id.btn_left);
		btnTopRight = (Button) findViewById(R.id.btn_right);
		btnPopUp = (Button) findViewById(R.id.btn_popup);
		tvTopTitle = (TextView) findViewById(R.id.tv_title);
		tvTopTitleSub = (TextView) findViewById(R.id.tv_title_sub);
		rlTopTitle = (RelativeLayout) findViewById(R.id.titlebar_rl_center);
		topCenterIcon = (ImageView) findViewById(R.id.titlebar_icon);
		iconDownList = (ImageView) findViewById(R.id.titlebar_downlist);
		titleLayout = (FrameLayout) findViewById(R.id.titlebar_layout);

		leftButton = (Button) findViewById(R.id.titlebar_left);
		rightButton = (Button) findViewById(R.id.titlebar_right);
		centerButton1 = (Button) findViewById(R.id.titlebar_center_1);
		centerButton2 = (Button) findViewById(R.id.titlebar_center_2);
		centerButton3 =  (Button) findViewById(R.id.titlebar_center_3);
		titleLinearLayout = (LinearLayout) findViewById(R.id.titlebar_ll_title);
		groupLinearLayout = (LinearLayout) findViewById(R.id.titlebar_group);
		mRela = (RelativeLayout) findViewById(R.id.titlbar_rela);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		nProgressBar = (ProgressBar) findViewById(R.id.progress_bar_1);
		oProgressBar = (ProgressBar) findViewById(R.id.progress_bar_2);
		// Two separate windows with the same size and animation style; the setPopUp and
		// setPerfPopUp listener methods each target only their own window.
		popupwindow = new StatusPopUpWindow(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				R.style.titlebar_popupwindow_anim);
		performanceWindow = new StatusPopUpWindow(context, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, R.style.titlebar_popupwindow_anim);
		analyseBtn = (Button) findViewById(R.id.btn_right_1);
		analyseBtn1 = (Button) findViewById(R.id.btn_right_2);
		analyseBtn2 = (Button) findViewById(R.id.btn_right_3);
		
		twoLineLayout = (LinearLayout) findViewById(R.id.two_line_titlebar_layout);
		tlBtnLeft = (Button) findViewById(R.id.twoLine_titlebar_left);
		tlBtnRight = (Button) findViewById(R.id.twoLine_titlebar_right);
		
		searchLayout = (RelativeLayout) findViewById(R.id.search_header_relayout);
	}

	public View getPopUpBtn() {
		return btnPopUp;
	}

	public StatusPopUpWindow getPopUpWindow() {
		return popupwindow;
	}
	
	public StatusPopUpWindow getPerformancePopUpWindow() {
		return performanceWindow;
	}

	/**
	 * 下拉刷新导航栏
	 */
	public FrameLayout getTitleRefreshLayout() {
		return titleLayout;
	}

	public View getTopLeftBtn() {
		return btnTopLeft;
	}

	public View getTopRightBtn() {
		return btnTopRight;
	}

	/**
	 * Applied as the background, so the image is stretched to the view's bounds rather than scaled
	 * as image content.
	 */
	public void setIconDownList(int resid) {
		iconDownList.setBackgroundResource(resid);

	}

	public void setIconDownListStatus(int visibility) {
		iconDownList.setVisibility(visibility);
	}

	public void setLeftBtnEnable(boolean isEnable) {
		btnTopLeft.setEnabled(isEnable);
	}

	public void setLeftBtnIcon(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws with the drawable's existing bounds, so without this line the
		// icon would have zero size and not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		btnTopLeft.setCompoundDrawables(drawable, null, null, null);
		// The icon and text setters replace each other: an icon clears the text, and
		// setLeftBtnText clears the icon, so whichever is called last decides what the button
		// shows.
		btnTopLeft.setText("");
	}

	public void setLeftBtnStatus(int visibility) {
		btnTopLeft.setVisibility(visibility);
	}

	public void setLeftBtnText(int resId) {
		btnTopLeft.setCompoundDrawables(null, null, null, null);
		btnTopLeft.setText(resId);
	}

	public void setLeftBtnText(String text) {
		btnTopLeft.setCompoundDrawables(null, null, null, null);
		btnTopLeft.setText(text);
	}

	public void setPopUpBtnEnable(boolean isEnable) {
		btnPopUp.setEnabled(isEnable);
	}

	/**
	 * The pop-up icon goes in the right-hand slot, after any text, while the left button's icon
	 * goes in the left slot.
	 */
	public void setPopUpBtnIcon(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		btnPopUp.setCompoundDrawables(null, null, drawable, null);
		btnPopUp.setText("");
	}

	public void setPopUpBtnStatus(int visibility) {
		btnPopUp.setVisibility(visibility);
	}

	public void setPopUpBtnText(int resId) {
		btnPopUp.setCompoundDrawables(null, null, null, null);
		btnPopUp.setText(resId);
	}

	public void setPopUpBtnText(String text) {
		btnPopUp.setCompoundDrawables(null, null, null, null);
		btnPopUp.setText(text);
	}

	public void setPopUpDismissListener(PopupWindow.OnDismissListener listener) {
		this.popupwindow.setOnDismissListener(listener);
	}

	/**
	 * The listener is set on the window's own list view, so the position it receives indexes the
	 * rows of that list, not of any list elsewhere on screen.
	 */
	public void setPopUpListViewOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.popupwindow.getListView().setOnItemClickListener(listener);
	}
	
	public void setPerfPopUpDismissListener(PopupWindow.OnDismissListener listener) {
		this.performanceWindow.setOnDismissListener(listener);
	}

	public void setPerfPopUpListViewOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.performanceWindow.getListView().setOnItemClickListener(listener);
	}

	public void setRightBtnEnable(boolean isEnable) {
		btnTopRight.setEnabled(isEnable);
	}

	public void setRightBtnIcon(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		btnTopRight.setCompoundDrawables(null, null, drawable, null);
		btnTopRight.setText("");
	}
	
	/**
	 * The annotation only silences lint's API-level check for View.setBackground; the call itself
	 * removes the button's background drawable entirely.
	 */
	@SuppressLint("NewApi")
	public void setRightBtnBackGround(){
		btnTopRight.setBackground(null);
	}

	public void setRightBtnStatus(int visibility) {
		btnTopRight.setVisibility(visibility);
	}

	public void setRightBtnText(int resId) {
		btnTopRight.setCompoundDrawables(null, null, null, null);
		btnTopRight.setText(resId);
	}
	
	/**
	 * The colour always comes from the home_btn_main_color resource; no argument can choose a
	 * different one.
	 */
	public void setRightBtnTextColor(){
		btnTopRight.setTextColor(getResources().getColor(R.color.home_btn_main_color));
	}

	public void setRightBtnText(String text) {
		btnTopRight.setCompoundDrawables(null, null, null, null);
		btnTopRight.setText(text);
	}

	/**
	 * A disabled container still takes taps but does not call its click listener.
	 */
	public void setTitleClickEnable(boolean isEnable) {
		rlTopTitle.setEnabled(isEnable);
	}

	public void setTitleClickListener(OnClickListener listener) {
		rlTopTitle.setOnClickListener(listener);
	}

	public void setTopCenterIcon(int resId) {
		topCenterIcon.setBackgroundResource(resId);
	}

	public void setTopCenterStatus(int visiblity) {
		topCenterIcon.setVisibility(visiblity);
	}

	public void setTopLeftClickListener(OnClickListener listener) {
		btnTopLeft.setOnClickListener(listener);
	}

	public void setTopPopClickListener(OnClickListener listener) {
		btnPopUp.setOnClickListener(listener);
	}

	public void setTopRightClickListener(OnClickListener listener) {
		btnTopRight.setOnClickListener(listener);
	}

	public void setTopTitle(int resId) {
		tvTopTitle.setText(resId);
	}

	/**
	 * A null title skips trim, which would otherwise throw, and goes straight to setText; for
	 * example "  Orders \n" is shown as "Orders".
	 */
	public void setTopTitle(String text) {

		if (null != text) {
			text = text.trim();
		}
		tvTopTitle.setText(text);
	}
	public void setTopTitleSub(String text) {

		if (null != text) {
			text = text.trim();
		}
		tvTopTitleSub.setText(text);
	}
	/**
	 * Expects View.VISIBLE, INVISIBLE or GONE; GONE also gives up the subtitle's space in the
	 * layout.
	 */
	public void setTopTitleSubState(int state) {

		tvTopTitleSub.setVisibility(state);
		
	}

	/**
	 * 设置标题布局的显示状态
	 * @param status
	 */
	public void setMLineStatus(int status) {
		titleLinearLayout.setVisibility(status);
	}
	
	/**
	 * 设置按钮组布局显示状态
	 * @param status
	 */
	public void setNLinearStatus(int status){
		groupLinearLayout.setVisibility(status);
	}
	
	/**
	 * 设置标题栏左边按钮文字
	 */
	public void setLeftButton(String string){
		leftButton.setText(string);
	}
	
	/**
	 * The int overload treats the number as a string resource id, so passing a plain number to
	 * show as text throws Resources.NotFoundException.
	 */
	public void setLeftButton(int xmlString){
		leftButton.setText(xmlString);
	}
	
	/**
	 * 设置左边按钮状态
	 */
	public void setLeftButtonState(int mColor, int drawable){
		// mColor must be a resolved colour value, not an R.color id, while drawable is a resource
		// id; swapping the two kinds gives a wrong colour or a lookup failure.
		leftButton.setTextColor(mColor);
		leftButton.setBackgroundResource(drawable);
	}
	
	public void setRightButton(String string){
		rightButton.setText(string);
	}
	
	public void setRightButton(int xmlString){
		rightButton.setText(xmlString);
	}
	
	/**
	 * 设置右边按钮状态
	 */
	public void setRightButtonState(int mColor, int drawable){
		rightButton.setTextColor(mColor);
		rightButton.setBackgroundResource(drawable);
	}
	
	/***
	 * 设置中间按钮文字
	 */
	public void setCenterButton1(int xmlString){
		// Only sets text; centerButton1 has no listener or colour setter here.
		centerButton1.setText(xmlString);
	}
	
	public void setCenterButton2(int xmlString){
		centerButton2.setText(xmlString);
	}
	
	/**
	 * 设置状态
	 * 
	 */
	public void setCenterButton2State(int mColor, int drawable){
		// centerButton2 takes a resource ID background and a resolved color value.
		centerButton2.setBackgroundResource(drawable);
		centerButton2.setTextColor(mColor);
	}
	
	public void setCenterButton3(int xmlString){
		centerButton3.setText(xmlString);
	}
	
	/**
	 * 控制中间第一个按钮的显示状态
	 *@param visiValue
	 */
	public void setCenter1State(int visiValue){
		// GONE removes the button from the row so the others take its space; INVISIBLE keeps the
		// gap.
		centerButton1.setVisibility(visiValue);
	}
	
	//第二个
	public void setCenter2State(int visiValue){
		centerButton2.setVisibility(visiValue);
	}
	
	// 第三个
	public void setCenter3State(int visiValue){
		centerButton3.setVisibility(visiValue);
	}
	
	/**
	 * 设置弹出按钮文字颜色
	 */
	public void setPopUpBtnTextColor(int color){
		btnPopUp.setTextColor(color);
	}
	
	/**
	 * 设置弹出按钮文字大小
	 * @param textSize
	 */
	public void setPopUpBtnTextSize(Float textSize){
		// The boxed Float is unboxed on the call, so null throws NullPointerException; the value
		// is read in scaled pixels.
		btnPopUp.setTextSize(textSize);
	}
	
	/**
	 * 设置顶部标题栏背景颜色
	 */
	public void setTitleBackGround(){
		// Same effect as setTitleBack: both paint the whole bar white from R.color.white.
		mRela.setBackgroundColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * 设置顶部标题栏背景颜色
	 */
	public void setTitleBack(){
		mRela.setBackgroundColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * 顶部左边触发事件
	 */
	public void setLeftClickListener(OnClickListener leftListener){
		// Shares leftButton with setTitleLeftClickListener, so only the listener set last fires.
		leftButton.setOnClickListener(leftListener);
	}
	
	/**
	 * 中间按钮触发事件
	 */
	public void setCenterClickListener(OnClickListener onClickListener ){
		// Shares centerButton2 with setTitleCenterClickListener; the last listener set is the one that fires.
		centerButton2.setOnClickListener(onClickListener);
	}
	
	/**
	 * 设置标题文字点击事件
	 */
	public void setTopTitleClickListener(OnClickListener topTitleListener){
		// Only taps on the text itself trigger this, not taps elsewhere in rlTopTitle.
		tvTopTitle.setOnClickListener(topTitleListener);
	}
	
	/**
	 * 顶部右边触发事件
	 */
	public void setRightClickListener(OnClickListener rightListener){
		// Shares rightButton with setTitleRightClickListener; the last listener set is the one that fires.
		rightButton.setOnClickListener(rightListener);
	}
	
	/**
	 * 设置圆形进度条的显示状态
	 */
	public void setProgressBarStatus(int status){
		// Only the first progress bar; the other two are controlled by setProgressBarTWStatus and
		// setProgressBarTHStatus.
		mProgressBar.setVisibility(status);
	}
	
	public void setProgressBarTWStatus(int tw){
		nProgressBar.setVisibility(tw); 
	}
	
	public void setProgressBarTHStatus(int th){
		oProgressBar.setVisibility(th);
	}
	
	/**
	 * 设置进度条的图标
	 */
	public void setProgressBarIcon(int result){
		// Sets the drawable shown while the bar spins; the bounds are set from its minimum size in
		// the same way as the button icons.
		Drawable mDrawable = getResources().getDrawable(result);
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
		mProgressBar.setIndeterminateDrawable(mDrawable);
	}
	
	/**
	 * 按钮图标
	 * @param result
	 */
	public void setRight1BtnIcon(int result){
		// 获取图片
		Drawable mDrawable = getResources().getDrawable(result);
		mDrawable.setBounds(0, 0 , mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
		// The icon goes in the right slot, and unlike setRightBtnIcon any existing text is kept.
		analyseBtn.setCompoundDrawables(null, null, mDrawable,null);
	}
	
	public void setRight2BtnIcon(int result){
		// 获取图片
		Drawable mDrawable = getResources().getDrawable(result);
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
		analyseBtn1.setCompoundDrawables(null, null, mDrawable, null);
	}
	
	public void setRight3BtnIcon(int result){
		Drawable mDrawable =  getResources().getDrawable(result);
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
		analyseBtn2.setCompoundDrawables(null, null, mDrawable, null);
	}
	
	/**
	 * 设置最上面的三个右边按钮
	 * @param status
	 */
	@SuppressLint("NewApi")
	public void setRightBtnState(int status){
		// Shows at most one of the three buttons: 0 hides all, 1 shows analyseBtn, 2 shows
		// analyseBtn1 and 3 shows analyseBtn2. For example, 2 leaves only analyseBtn1 visible.
		switch (status) {
		case 0:
			analyseBtn.setVisibility(View.GONE);
			analyseBtn1.setVisibility(View.GONE);
			analyseBtn2.setVisibility(View.GONE);
			break;
		case 1:
			analyseBtn.setVisibility(View.VISIBLE);
			analyseBtn1.setVisibility(View.GONE);
			analyseBtn2.setVisibility(View.GONE);
			break;
		case 2:
			analyseBtn.setVisibility(View.GONE);
			analyseBtn1.setVisibility(View.VISIBLE);
			analyseBtn2.setVisibility(View.GONE);
			break;
		case 3:
			analyseBtn.setVisibility(View.GONE);
			analyseBtn1.setVisibility(View.GONE);
			analyseBtn2.setVisibility(View.VISIBLE);
			break;
		// Any other value leaves all three visibilities unchanged, yet the re-layout below is
		// still posted.
		default:
			break;
		}
		// A trend page sets this while the pager measures it, after the bar was measured: the
		// layout request is lost there, so the buttons' row asks again once that pass is over.
		post(new Runnable() {
			@Override
			public void run() {
				((View) analyseBtn1.getParent()).requestLayout();
			}
		});
		
	}
	/**
	 * 设置按钮触发事件
	 */
	public void setRight1ClickListener(OnClickListener listener1){
		// Listener 1 goes to analyseBtn, 2 to analyseBtn1 and 3 to analyseBtn2, matching the
		// numbers used in setRightBtnState.
		analyseBtn.setOnClickListener(listener1);
	}
	public void setRight2ClickListener(OnClickListener listener2){
		analyseBtn1.setOnClickListener(listener2);
	}
	public void setRight3ClickListener(OnClickListener listener3){
		analyseBtn2.setOnClickListener(listener3);
	}
	
	
	
	public void setTitleLeftClickListener(OnClickListener listener){
		leftButton.setOnClickListener(listener);
	}
	
	public void setTitleRightClickListener(OnClickListener listener){
		rightButton.setOnClickListener(listener);
	}
	
	/**
	 * 中间按钮触发事件
	 * @param listener
	 */
	
	public void setTitleCenterClickListener(OnClickListener listener){
		centerButton2.setOnClickListener(listener);
	}
	
	
	/**
	 * 标题栏添加两个按钮触发事件
	 * @param leftTwoLine
	 */
	public void setTwoLineLeftClickListener(OnClickListener leftTwoLine){
		// These act only on the two-button row, which setTwoLineLayoutVisible shows or hides as a
		// whole.
		tlBtnLeft.setOnClickListener(leftTwoLine);
	}
	/**
	 * 标题栏添加两个按钮触发事件
	 * @param rightTowLine
	 */
	public void setTwoLineRightClickListener(OnClickListener rightTowLine){
		tlBtnRight.setOnClickListener(rightTowLine);
	}
	/**
	 * 设置按钮文字
	 * @param text
	 */
	public void setTwoLineLeftButton(String text){
		tlBtnLeft.setText(text);
	}
	/**
	 * 设置按钮文字
	 * @param textName
	 */
	public void setTwoLineRightButton(String textName){
		tlBtnRight.setText(textName);
	}
	/**
	 * 设置该存放按钮的布局是否显示
	 */
	public void setTwoLineLayoutVisible(int visi){
		twoLineLayout.setVisibility(visi);
	}
	/**
	 * 改变按钮状态
	 * @param mColor
	 * @param des
	 */
	public void setTwoLineLeftButtonState(int mColor,int  des){
		// As with the other State methods, mColor is a colour value and des is a background
		// resource id; this replaces any background set from XML.
		tlBtnLeft.setTextColor(mColor);
		tlBtnLeft.setBackgroundResource(des);
	}
	/**
	 * 改变按钮状态
	 * @param mColor
	 * @param drawable
	 */
	public void setTwoLineRightButtonState(int mColor, int drawable){
		tlBtnRight.setTextColor(mColor);
		tlBtnRight.setBackgroundResource(drawable);
	}
	
	/**
	 * Only changes the selected flag, so the look changes only if the button's background or text
	 * colour reacts to that state; a later setTwoLineLeftButtonState can replace such a
	 * background.
	 */
	public void setTwoLineLeftButtonStateNew(boolean isSel){
		tlBtnLeft.setSelected(isSel);
		
	}
	
	public void setTwoLineRightButtonStateNew(boolean isSel){
		tlBtnRight.setSelected(isSel);
		
	}
	/** 设置左边按钮的选中状态
	 */
	public void setLeftButtonStateNew(boolean isSel){
		leftButton.setSelected(isSel);
	}
	
	//设置右边的按钮
	public void setRightButtonStateNew(boolean isSel){
		rightButton.setSelected(isSel);
		
	}
	
	//设置中间的按钮
	public void setCenterButtonStateNew(boolean isSel){
		centerButton2.setSelected(isSel);
		
	}
	
	//设置搜索布局的显示状态
	public void setSearchLayoutStatus(int status){
		// The search area is a separate layout inside the bar; showing it does not hide the title
		// or buttons, which need their own visibility calls.
		searchLayout.setVisibility(status);
	}
	
	public void setSearchLayoutClickListener(OnClickListener listener){
		searchLayout.setOnClickListener(listener);
	}
	
	
	
}
