/*
 * Builds the top quick-entry bar of a CRM screen. The bar is a row of five menu items whose icons
 * and titles come from CrmMenuFactory, held in a ScrollerLinearLayout that scrolls as the bar
 * collapses. onFinishInflate looks up the child views, and it must run before any method that
 * touches the titles or actionLayout. isCollapsed and isExpanded need setRelateLayoutParent called
 * first, and reset does nothing until it is. setCrmMenuListener should come before bindMenus so
 * that the factory and the click handlers both get the listener.
 */
package com.garletro.client.ui.view.BaseEntranceLayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garletro.client.R;
import com.garletro.client.domain.CrmMenu;
import com.garletro.client.domain.CrmMenuFactory;
import com.garletro.client.util.StringUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

/**
 *CRM 主界面顶部快捷布局
 */
public class BaseEntranceLayout extends LinearLayout {
    /**
     * 当前日志的标签
     */
    private final String logTag = BaseEntranceLayout.class.getSimpleName();
    /**
     * 布局模式
     */
    private final int layoutMode=1;
    /**
     * 快捷布局所在的Activity
     */
    private Activity activity;
    /**
     * 关联的父布局
     */
    private ViewGroup relateLayoutParent;
    /**
     * 快捷菜单
     */
    private ScrollerLinearLayout actionLayout;
    /* 快捷菜单中的项 */
    private LinearLayout menu5Layout;
    /**
     * Title views of the five menu items, filled in onFinishInflate; setTitleAlpha and resetTitles
     * always change all five together.
     */
    private TextView title1, title2, title3, title4, title5;
    private ImageView icon5;
    /**
     * 当前Crm快捷菜单的事件监听器
     */
    private CrmMenu.CrmMenuListener crmMenuListener = null;
    /**
     * 常用到的一些属性值
     */
    private int maxAlpha, resetValue, collapsedHeight, expandedHeight,
            startColor, normalColor, whiteColor, margin;
    /**
     * 快捷菜单中各项控件的Id
     */
    private int[] menuIds = new int[]{R.id.menu_1, R.id.menu_2, R.id.menu_3,
            R.id.menu_4, R.id.menu_5};
    /**
     * 快捷菜单上标题文字的大小及缩放比例
     */
    private float titleTextSize=12, baseScale=1;
    /**
     * 快捷菜单是否处于展开状态
     */
    private boolean expanded = false;
    private Context context;
    private View backgroundView;

    public BaseEntranceLayout(Context context) {
        super(context);
        initValues(context);
    }

    public BaseEntranceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initValues(context);
    }

    /**
     * Converts the fixed dp sizes to pixels for this context's screen density and reads the colors
     * once, so later height checks compare against exact pixel values.
     */
    private void initValues(Context context) {
        //初始化快捷菜单的偏移量
        margin = StringUtils.dip2px(context, 10f);
        //设置快捷兰的展开与收起的高度
        collapsedHeight = StringUtils.dip2px(context, 60f);
        expandedHeight = StringUtils.dip2px(context, 112f);
        this.context=context;
        //初始化颜色值
        startColor = context.getResources().getColor(R.color.crm_bg_start_color);
        normalColor = context.getResources().getColor(R.color.transparent);
        // Fully transparent white: alpha byte 0x00 over RGB FFFFFF.
        whiteColor = 0x00FFFFFF;
        //设置其他属性
        maxAlpha = 0xFF;
        resetValue = 0;
    }

    /**
     * 设置标题的透明度
     * @param alpha
     */
    private void setTitleAlpha(float alpha) {
        ViewHelper.setAlpha(title1, alpha);
        ViewHelper.setAlpha(title2, alpha);
        ViewHelper.setAlpha(title3, alpha);
        ViewHelper.setAlpha(title4, alpha);
        ViewHelper.setAlpha(title5, alpha);
    }

    /**
     * 设置背景为起始颜色
     */
    private void setStartBackground() {
        setBackgroundColor(startColor);
    }

    /**
     * 设置背景颜色为透明
     */
    private void setNormalBackground() {
        setBackgroundColor(normalColor);
    }

    /**
     * 初始化快捷菜单项的UI
     */
    private void resetTitles() {
        // Puts every title back to visible, opaque and titleTextSize, which TextView.setTextSize
        // reads as sp.
        title1.setVisibility(VISIBLE);
        title2.setVisibility(VISIBLE);
        title3.setVisibility(VISIBLE);
        title4.setVisibility(VISIBLE);
        title5.setVisibility(VISIBLE);

        ViewHelper.setAlpha(title1, 1f);
        ViewHelper.setAlpha(title2, 1f);
        ViewHelper.setAlpha(title3, 1f);
        ViewHelper.setAlpha(title4, 1f);
        ViewHelper.setAlpha(title5, 1f);

        title1.setTextSize(titleTextSize);
        title2.setTextSize(titleTextSize);
        title3.setTextSize(titleTextSize);
        title4.setTextSize(titleTextSize);
        title5.setTextSize(titleTextSize);
    }

    /**
     * 向目标方向滚动到某一进度
     * @param progress 进度
     */
    public void scrollToProgress(float progress) {
        //快捷菜单向上滑动
        actionLayout.scrollTo(0, (int) progress);
        // Alpha is 1 at progress 0 and changes linearly with progress. The divisor uses integer
        // math: if dip2px(52) returns 104, then 104 / 2 = 52, 52 * 36 = 1872 and 1872 / 26 = 72.
        // So progress -36 gives alpha 0.5, -72 gives 0, and positive progress gives alpha above 1.
        float alpha;
        //计算快捷菜单向上滑动过程中标题的透明度
        alpha = 1f + progress / (StringUtils.dip2px(context, 52f) / 2 * 36 / 26);
        setTitleAlpha(alpha);
    }

    /**
     * True only when the parent's height equals collapsedHeight exactly; a height midway through a
     * collapse makes both this and isExpanded false. The cast needs relateLayoutParent set and
     * carrying LinearLayout params.
     */
    public boolean isCollapsed() {
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) relateLayoutParent
                .getLayoutParams();
        return linearLayoutParams.height == collapsedHeight;
    }

    public boolean isExpanded() {
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) relateLayoutParent
                .getLayoutParams();
        return linearLayoutParams.height == expandedHeight;
    }

    /**
     * 重置快捷菜单的滚动位置、标题透明度和背景
     */
    public void reset() {
        // Scrolls the parent and the item row back to 0 and restores full title alpha. Of the two
        // background calls the later one wins, so the bar ends with normalColor.
        if (relateLayoutParent != null) {
            relateLayoutParent.scrollTo(0, 0);
            scrollToProgress(0);
            setTitleAlpha(1f);
            setStartBackground();
            setNormalBackground();
        }
    }

    /**
     * 绑定快捷菜单中的按钮
     */
    public void bindMenus() {
        // Needs at least five menus from the factory, since menus.get runs for indices 0 to 4 and
        // throws on a shorter list; menus after the fifth are not bound.
        final View menuContainer = findViewById(R.id.ll_base_menus);
        List<CrmMenu> menus = CrmMenuFactory.buildMenus(crmMenuListener);
        //依次在快捷菜单中绑上对应的实体
        for (int index = 0; index < 5; index++) {
            CrmMenu crmMenu = menus.get(index);
            View menuView = menuContainer.findViewById(menuIds[index]);
            ImageView icon = (ImageView) menuView.findViewById(R.id.iv_icon);
            TextView titleView = (TextView) menuView.findViewById(R.id.tv_title);
            icon.setImageResource(crmMenu.getIcon());
            titleView.setText(crmMenu.getTitle());
            menuView.setVisibility(VISIBLE);
            // The tag records the item's position, 0 to 4, on the view that the click listener
            // later receives.
            menuView.setTag(index);
            menuView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Each click plays an 800 ms Tada animation on this item's icon and calls
                    // crmMenuListener only when it ends, passing the clicked view. The field is
                    // read at that moment, not at bind time.
                    YoYo.with(Techniques.Tada).duration(800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                            crmMenuListener.onCrmMenuClick(view);
                        }

                        @Override
                        public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                        }
                    }).playOn(icon);
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups fill the fields that scrollToProgress, setTitleAlpha and resetTitles use,
        // so those methods can only run after inflation finishes.
        actionLayout = (ScrollerLinearLayout) findViewById(R.id.ll_actionLayout);

        // Every item reuses the ids tv_title and iv_icon, so each one is found inside its own
        // menu_N view; a search from this layout would return only the first match.
        title1 = (TextView)findViewById(R.id.menu_1).findViewById(R.id.tv_title);
        title2 = (TextView)findViewById(R.id.menu_2).findViewById(R.id.tv_title);
        title3 = (TextView)findViewById(R.id.menu_3).findViewById(R.id.tv_title);
        title4 = (TextView)findViewById(R.id.menu_4).findViewById(R.id.tv_title);
        menu5Layout=(LinearLayout)findViewById(R.id.menu_5);
        icon5=(ImageView)findViewById(R.id.menu_5).findViewById(R.id.iv_icon);
        title5=(TextView)findViewById(R.id.menu_5).findViewById(R.id.tv_title);

        menu5Layout.setVisibility(VISIBLE);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRelateLayoutParent(ViewGroup relateLayoutParent) {
        this.relateLayoutParent = relateLayoutParent;
    }

    public void setCrmMenuListener(CrmMenu.CrmMenuListener crmMenuListener) {
        this.crmMenuListener = crmMenuListener;
    }
}
