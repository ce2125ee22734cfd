/*
 * Builds a full-screen filter dialog with three tabs (consume total, synthesize screening and
 * directional screening) from one inflated layout, and offers chained setters that attach caller
 * listeners and styling. init binds every view once, in the constructor. The dialog's own onClick
 * switches tabs, opens and closes the card level and consume item grids, and keeps the day span
 * chosen with six buttons in toShopTimes. Each grid starts empty and is filled by a POST request
 * the first time its tab is opened while its list is still empty; the reply refills the list its
 * adapter was built on. Selections end up in public fields and public EditTexts that code holding
 * the dialog can read, and getInstance hands back one shared dialog per Context.
 */
package com.garletro.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.dialog.effects.BaseEffects;
import com.garletro.client.dialog.effects.ColorUtils;
import com.garletro.client.dialog.effects.Effectstype;
import com.garletro.client.domain.CardLevel;
import com.garletro.client.domain.ClientsItems;
import com.garletro.client.ui.adapter.ConsumeItemsAdapter;
import com.garletro.client.ui.adapter.CustomerCardLevelAdapter;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Implements View.OnClickListener so the tab headers, the two expand rows and the six day buttons
 * all route through onClick, which switches on view id. A caller who sets its own listener on one
 * of these views through a setter below replaces that routing for that view.
 */
public class MoreConditionDialogBuilder extends Dialog implements DialogInterface, View.OnClickListener {

    private RelativeLayout consumeTotalLayout;
    private RelativeLayout synthesizeScreeningLayout;
    private RelativeLayout directionalScreeningLayout;
    private TextView consumeTotalTextView;
    private TextView synthesizeScreeningTextView;
    private TextView directionalScreeningTextView;
    private RelativeLayout directionalScreenContentlayout;
    private LinearLayout consumeTotalContentLayout;
    private RelativeLayout synthesizeScreenContentLayout;

    /**
     * Public so callers can attach handlers through setAllConditionClick and its siblings or reach
     * the views directly. The dialog sets no listener of its own on these four views.
     */
    public TextView allTextView;
    public TextView aTextView;
    public TextView bTextView;
    public TextView cTextView;

    // 定向筛选控件
    private TextView consumeItemTextView; //所选消费项目
    private ImageView consumeItemImageView;
    private RelativeLayout consumeItemLayout;//消费项目布局
    private RelativeLayout openConsumeItemLayout;//展开消费项目布局

    private GridView itemGridView;//消费项目列表布局
    /**
     * Shared with itemAdapter, which is built on this exact list. Grid positions therefore index
     * it directly, and it must be refilled in place and never reassigned.
     */
    private List<ClientsItems> itemArrayList;
    public ConsumeItemsAdapter itemAdapter;

    private Button threeDaysBtn;
    private Button oneWeekBtn;
    private Button twoWeeksBtn;
    private Button oneMonthBtn;
    private Button twoMonthsBtn;
    private Button halfYearBtn;

    private Button directSubmitBtn;
    private Button directCancelBtn;

    // 综合筛选控件
    private TextView cardLevelName;
    private GridView cardLevelGridView;
    private List<CardLevel> cardLevelList;
    public CustomerCardLevelAdapter cardLevelAdapter;
    private RelativeLayout cardLevelLayout;
    private ImageView openCardLevelImage;
    private RelativeLayout openCardLevelLayout;//展开会员卡等级布局

    private Button synthesizeSubmitBtn;
    private Button synthesizeCancelBtn;

    // 消费项目ID
    public String consumeItemId;
    // 到店天数
    public int toShopTimes;
    // 会员账号区间
    public EditText cardAccountEditA;
    /**
     * Each range is a pair of fields, A and B. The dialog only binds these views; it neither reads
     * them nor checks what is typed.
     */
    public EditText cardAccountEditB;
    // 人均交易额区间
    public EditText perCusTranEditA;
    public EditText perCusTranEditB;
    // 消费总额区间
    public EditText consumeTotalEditA;
    public EditText consumeTotalEditB;
    // 到店次数区间
    public EditText toShopEditA;
    public EditText toShopEditB;
    //会员卡id
    public String paramCardLevelId;

    /**
     * Used for resource lookups, the adapters, toasts, and the UserUtil calls that build request
     * parameters.
     */
    private Context mContext;
    /**
     * Replaced with a new client on every request, so it only refers to the most recent one.
     */
    private AsyncHttpClient client;
    private static int mOrientation = 1;
    /**
     * Used by getInstance together with tmpContext, which records the Context that the current
     * instance was last handed out for.
     */
    private static MoreConditionDialogBuilder instance = null;
    private static Context tmpContext; // 不用每次都重新new出来了，直接sync锁定
    /**
     * Colors in the "#AARRGGBB" form that Color.parseColor accepts. toDefault applies the text,
     * divider and dialog colors.
     */
    private final String defTextColor = "#FFFFFFFF";
    private final String defDividerColor = "#11000000";// 分割线颜色
    private final String defMsgColor = "#FFFFFFFF";
    private final String defDialogColor = "#FFE74C3C";
    /**
     * Everything is inflated and wired in the constructor. The views and public fields therefore
     * exist before show is called, and setters can be chained right after construction.
     */
    public MoreConditionDialogBuilder(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public MoreConditionDialogBuilder(Context context, int theme) {
        super(context, theme);
        mContext = context;
        init(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the window to match its parent in both width and height, so the dialog covers the
        // screen. This runs on creation, after init has already set the content view.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

    }
    /**
     * Double-checked lazy creation keyed on Context. On the first call instance is null, so
     * tmpContext is never evaluated. On later calls a new dialog with the dialog_untran theme is
     * built only when the Context is not equal to the stored one. Otherwise the same dialog comes
     * back with its selections, loaded lists and listeners intact.
     */
    public static MoreConditionDialogBuilder getInstance(Context context) {
        if (instance == null || !tmpContext.equals(context)) {
            synchronized (MoreConditionDialogBuilder.class) {
                if (instance == null || !tmpContext.equals(context)) {
                    instance = new MoreConditionDialogBuilder(context,
                            R.style.dialog_untran);
                }
            }
        }
        // Updated on every call, even when nothing was rebuilt, so the next comparison is made
        // against the latest Context.
        tmpContext = context;
        return instance;
    }

    /**
     * Null means no effect has been chosen; onShow then falls back to Slidetop and stores it here.
     */
    private Effectstype type = null;
    /**
     * -1 marks that no duration was set, which leaves the animator's own timing unchanged.
     */
    private int mDuration = -1;
    /**
     * Gates tap-to-dismiss on mRelativeLayoutView. Both cancel setters write it together with the
     * matching Dialog flag.
     */
    private boolean isCancelable = true;
    /**
     * Root of the inflated layout. Every other view field is looked up inside this tree.
     */
    private View mDialogView;
    private LinearLayout mLinearLayoutView;
    /**
     * Target of both the entry animation in start and the tap-to-dismiss listener.
     */
    private RelativeLayout mRelativeLayoutView;
    private LinearLayout mLinearLayoutTopView;
    private LinearLayout mLinearLayoutMsgView;
    private FrameLayout mFrameLayoutCustomView;
    private TextView mTitle;
    private View mDivider;
    private ImageView mIcon;
    private Button mButton1;
    private Button mButton2;


    private void init(Context context) {

        // Inflated with no parent and then set as the whole content view. Every findViewById below
        // searches this tree.
        mDialogView = View.inflate(context, R.layout.customer_more_dialog, null);
        mLinearLayoutView = (LinearLayout) mDialogView
                .findViewById(R.id.parentPanel);
        mRelativeLayoutView = (RelativeLayout) mDialogView.findViewById(R.id.main);
        mLinearLayoutTopView = (LinearLayout) mDialogView
                .findViewById(R.id.topPanel);
        mLinearLayoutMsgView = (LinearLayout) mDialogView
                .findViewById(R.id.contentPanel);
        mFrameLayoutCustomView = (FrameLayout) mDialogView
                .findViewById(R.id.customPanel);
        mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
        mIcon = (ImageView) mDialogView.findViewById(R.id.icon);
        mDivider = mDialogView.findViewById(R.id.titleDivider);
        mButton1 = (Button) mDialogView.findViewById(R.id.button1);
        mButton2 = (Button) mDialogView.findViewById(R.id.button2);
        setContentView(mDialogView);

        // Runs on each show, so the entry animation replays every time. An effect chosen with
        // withEffect before a later show is applied at that show.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                mLinearLayoutView.setVisibility(View.VISIBLE);

                if (type == null) {
                    type = Effectstype.Slidetop;
                }
                start(type);

            }
        });
        mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Respects the flag set by isCancelable or isCancelableOnTouchOutside; when it is
                // false, a tap here does nothing.
                if (isCancelable) {
                    dismiss();
                }
            }
        });

        // 定向筛选及综合筛选界面控件
        consumeTotalLayout = (RelativeLayout) mDialogView.findViewById(R.id.consume_total_press_layout);
        // The three tab headers route to onClick, which marks one header as pressed and shows only
        // its content layout.
        synthesizeScreeningLayout = (RelativeLayout) mDialogView.findViewById(R.id.synthesize_screening_press_layout);
        directionalScreeningLayout = (RelativeLayout) mDialogView.findViewById(R.id.directional_screening_press_layout);
        consumeTotalLayout.setOnClickListener(this);
        synthesizeScreeningLayout.setOnClickListener(this);
        directionalScreeningLayout.setOnClickListener(this);

        consumeTotalTextView = (TextView) mDialogView.findViewById(R.id.consume_total_textview);
        synthesizeScreeningTextView = (TextView) mDialogView.findViewById(R.id.synthesize_screening_textview);
        directionalScreeningTextView = (TextView) mDialogView.findViewById(R.id.directional_screening_textview);

        directionalScreenContentlayout = (RelativeLayout) mDialogView.findViewById(R.id.directional_screening_layout);
        consumeTotalContentLayout = (LinearLayout) mDialogView.findViewById(R.id.customer_consume_total_layout);
        synthesizeScreenContentLayout = (RelativeLayout) mDialogView.findViewById(R.id.synthesize_screening_layout);

        // 消费总额控件
        allTextView = (TextView) mDialogView.findViewById(R.id.customer_condition_type_all);
        aTextView = (TextView) mDialogView.findViewById(R.id.customer_condition_type_a);
        bTextView = (TextView) mDialogView.findViewById(R.id.customer_condition_type_b);
        cTextView = (TextView) mDialogView.findViewById(R.id.customer_condition_type_c);
        // 定向筛选控件初始化
        itemGridView = (GridView) mDialogView.findViewById(R.id.consume_item_grid);
        // Stays empty until the first open of the directional tab calls queryItemsFromServer from
        // onClick.
        itemArrayList = new ArrayList<ClientsItems>();
        itemAdapter = new ConsumeItemsAdapter(mContext, itemArrayList);
        itemGridView.setAdapter(itemAdapter);
        consumeItemTextView = (TextView) mDialogView.findViewById(R.id.directional_screening_consume_item);
        consumeItemImageView = (ImageView) mDialogView.findViewById(R.id.customer_more_condition_tick_img);
        consumeItemLayout = (RelativeLayout) mDialogView.findViewById(R.id.consume_item_layout);
        openConsumeItemLayout = (RelativeLayout) mDialogView.findViewById(R.id.open_consume_item_layout);
        openConsumeItemLayout.setOnClickListener(this);

        // arg2 is the tapped position. Because the adapter wraps itemArrayList, it indexes that
        // list directly. Picking an item stores its id in consumeItemId, shows its name, folds the
        // grid away and points the arrow down, which is the same closed state that the expand row
        // in onClick uses.
        itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ClientsItems item = itemArrayList.get(arg2);
                if (item != null) {

                    consumeItemTextView.setText(item.getItemName());
                    consumeItemId = item.getItemId();
                    consumeItemLayout.setVisibility(View.GONE);
                    // setSelect hands the position to the adapter, and notifyDataSetChanged
                    // redraws the grid so the new choice appears.
                    itemAdapter.setSelect(arg2);
                    itemAdapter.notifyDataSetChanged();
                    consumeItemImageView.setImageResource(R.drawable.discover_img_vector_down);
                }
            }
        });
        threeDaysBtn = (Button) mDialogView.findViewById(R.id.three_days_btn);
        oneWeekBtn = (Button) mDialogView.findViewById(R.id.one_week_btn);
        twoWeeksBtn = (Button) mDialogView.findViewById(R.id.two_weeks_btn);
        oneMonthBtn = (Button) mDialogView.findViewById(R.id.one_month_btn);
        twoMonthsBtn = (Button) mDialogView.findViewById(R.id.two_months_btn);
        halfYearBtn = (Button) mDialogView.findViewById(R.id.half_year_btn);
        // The day buttons also go through onClick, which keeps at most one of them selected and
        // mirrors that choice in toShopTimes.
        threeDaysBtn.setOnClickListener(this);
        twoWeeksBtn.setOnClickListener(this);
        oneWeekBtn.setOnClickListener(this);
        oneMonthBtn.setOnClickListener(this);
        twoMonthsBtn.setOnClickListener(this);
        halfYearBtn.setOnClickListener(this);

        directSubmitBtn = (Button) mDialogView.findViewById(R.id.directional_screening_submit_btn);
        directCancelBtn = (Button) mDialogView.findViewById(R.id.directional_screening_cancel_btn);

        // 综合筛选控件初始化
        cardLevelGridView = (GridView) mDialogView.findViewById(R.id.card_levels_grid);
        // Paired with its adapter the same way as the item grid. queryCardlevelsFromServer fills
        // it in place on the first open of the synthesize tab.
        cardLevelList = new ArrayList<CardLevel>();
        cardLevelAdapter = new CustomerCardLevelAdapter(mContext, cardLevelList);
        cardLevelGridView.setAdapter(cardLevelAdapter);
        openCardLevelLayout = (RelativeLayout) mDialogView.findViewById(R.id.open_card_level_layout);
        cardLevelName = (TextView) mDialogView.findViewById(R.id.synthesize_screening_cardlevel);
        openCardLevelImage = (ImageView) mDialogView.findViewById(R.id.customer_cardlevel_tick_img);
        cardLevelLayout = (RelativeLayout) mDialogView.findViewById(R.id.card_levels_layout);
        // Stores the tapped level's card id in paramCardLevelId and shows its name in the header.
        // It then closes the grid and sets the arrow down, the state that the expand row in
        // onClick toggles out of.
        cardLevelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                CardLevel levelInfo=  cardLevelList.get(arg2);
                if(levelInfo!=null){
                    paramCardLevelId=levelInfo.getCardId();
                    cardLevelName.setText(levelInfo.getCardLevelName());
                    cardLevelLayout.setVisibility(View.GONE);
                    openCardLevelImage.setImageResource(R.drawable.discover_img_vector_down);
                    cardLevelAdapter.setSelect(arg2);
                    cardLevelAdapter.notifyDataSetChanged();
                }
            }
        });
        openCardLevelLayout.setOnClickListener(this);
        synthesizeSubmitBtn = (Button) mDialogView.findViewById(R.id.synthesize_screening_submit_btn);
        synthesizeCancelBtn = (Button) mDialogView.findViewById(R.id.synthesize_screening_cancel_btn);
        // Eight range inputs, two for each criterion. Only the view references are taken here; no
        // listener or input check is set.
        cardAccountEditA = (EditText) mDialogView.findViewById(R.id.edit_cardAccount_a);
        cardAccountEditB = (EditText) mDialogView.findViewById(R.id.edit_cardAccount_b);
        perCusTranEditA = (EditText) mDialogView.findViewById(R.id.edit_per_customer_trans_a);
        perCusTranEditB = (EditText) mDialogView.findViewById(R.id.edit_per_customer_trans_b);
        consumeTotalEditA = (EditText) mDialogView.findViewById(R.id.edit_consume_account_a);
        consumeTotalEditB = (EditText) mDialogView.findViewById(R.id.edit_consume_account_b);
        toShopEditA = (EditText) mDialogView.findViewById(R.id.edit_to_shop_a);
        toShopEditB = (EditText) mDialogView.findViewById(R.id.edit_to_shop_b);

    }
    /**
     * setBackgroundColor puts a flat color behind the panel. By contrast, withDialogColor tints
     * the drawable that is already there through a color filter.
     */
    public void toDefault() {
        mTitle.setTextColor(Color.parseColor(defTextColor));
        mDivider.setBackgroundColor(Color.parseColor(defDividerColor));
        mLinearLayoutView.setBackgroundColor(Color.parseColor(defDialogColor));
    }
    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
     * color string fails at the point this setter is called.
     */
    public MoreConditionDialogBuilder withDividerColor(String colorString) {
        mDivider.setBackgroundColor(Color.parseColor(colorString));
        return this;
    }

    public MoreConditionDialogBuilder withDividerColor(int color) {
        mDivider.setBackgroundColor(color);
        return this;
    }

    /**
     * A null title hides the whole top panel through toggleView. Any other value, even an empty
     * string, shows it.
     */
    public MoreConditionDialogBuilder withTitle(CharSequence title) {
        toggleView(mLinearLayoutTopView, title);
        mTitle.setText(title);
        return this;
    }

    public MoreConditionDialogBuilder withTitleColor(String colorString) {
        mTitle.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public MoreConditionDialogBuilder withTitleColor(int color) {
        mTitle.setTextColor(color);
        return this;
    }

    public MoreConditionDialogBuilder withMessage(int textResId) {
        toggleView(mLinearLayoutMsgView, textResId);
        return this;
    }

    public MoreConditionDialogBuilder withMessage(CharSequence msg) {
        toggleView(mLinearLayoutMsgView, msg);
        return this;
    }

    public MoreConditionDialogBuilder withMessageColor(String colorString) {
        return this;
    }

    public MoreConditionDialogBuilder withMessageColor(int color) {
        return this;
    }

    /**
     * Tints the current background through the filter that ColorUtils builds, rather than
     * replacing the background.
     */
    public MoreConditionDialogBuilder withDialogColor(String colorString) {
        mLinearLayoutView.getBackground().setColorFilter(
                ColorUtils.getColorFilter(Color.parseColor(colorString)));
        return this;
    }

    public MoreConditionDialogBuilder withDialogColor(int color) {
        mLinearLayoutView.getBackground().setColorFilter(
                ColorUtils.getColorFilter(color));
        return this;
    }

    public MoreConditionDialogBuilder withIcon(int drawableResId) {
        mIcon.setImageResource(drawableResId);
        return this;
    }

    public MoreConditionDialogBuilder withIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        return this;
    }

    /**
     * start reads this on each show. A negative value other than -1 is used as its absolute value,
     * so -500 animates for 500.
     */
    public MoreConditionDialogBuilder withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public MoreConditionDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    /**
     * Gives both buttons the same background. Only withButton1Text and withButton2Text set them to
     * visible.
     */
    public MoreConditionDialogBuilder withButtonDrawable(int resid) {
        this.mButton1.setBackgroundResource(resid);
        this.mButton2.setBackgroundResource(resid);
        return this;
    }

    public MoreConditionDialogBuilder withButton1Text(CharSequence text) {
        this.mButton1.setVisibility(View.VISIBLE);
        this.mButton1.setText(text);
        return this;
    }

    public MoreConditionDialogBuilder withButton2Text(CharSequence text) {
        this.mButton2.setVisibility(View.VISIBLE);
        this.mButton2.setText(text);
        return this;
    }

    public MoreConditionDialogBuilder setButton1Click(View.OnClickListener click) {
        this.mButton1.setOnClickListener(click);
        return this;
    }

    public MoreConditionDialogBuilder setButton2Click(View.OnClickListener click) {
        this.mButton2.setOnClickListener(click);
        return this;
    }

    /**
     * Clears the frame first, so it holds at most one custom view and repeated calls swap the view
     * rather than stack it.
     */
    public MoreConditionDialogBuilder setCustomView(int resId, Context context) {
        View customView = View.inflate(context, resId, null);
        if (mFrameLayoutCustomView.getChildCount() > 0) {
            mFrameLayoutCustomView.removeAllViews();
        }
        mFrameLayoutCustomView.addView(customView);
        return this;
    }

    public MoreConditionDialogBuilder setCustomView(View view, Context context) {
        if (mFrameLayoutCustomView.getChildCount() > 0) {
            mFrameLayoutCustomView.removeAllViews();
        }
        mFrameLayoutCustomView.addView(view);
        return this;
    }

    /**
     * Sets both the field that gates the background-tap dismiss and the Dialog's own outside-touch
     * flag, so the two ways of dismissing agree.
     */
    public MoreConditionDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        this.isCancelable = cancelable;
        this.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Dialog.setCancelable governs the back key, and the same value also gates the tap on the
     * background layout.
     */
    public MoreConditionDialogBuilder isCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        this.setCancelable(cancelable);
        return this;
    }

    /**
     * Only null hides the view. An empty CharSequence, or a resource id boxed into an Integer,
     * still makes it visible.
     */
    private void toggleView(View view, Object obj) {
        if (obj == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Takes the animator from the chosen Effectstype and runs it on mRelativeLayoutView. Only a
     * duration other than the -1 default overrides its timing; for example, withDuration(700) and
     * withDuration(-700) both give 700.
     */
    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        if (mDuration != -1) {
            animator.setDuration(Math.abs(mDuration));
        }
        animator.start(mRelativeLayoutView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Dispatches on the clicked view's id. Ids with no case fall to default and change nothing.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.consume_total_press_layout: // 消费总额

                // Each tab case keeps the same rule: exactly one header has the pressed background
                // and highlight color, and exactly one content layout is visible.
                consumeTotalLayout.setBackgroundResource(R.drawable.result_btn_press);
                synthesizeScreeningLayout.setBackgroundResource(R.drawable.result_btn_normal);
                directionalScreeningLayout.setBackgroundResource(R.drawable.result_btn_normal);

                consumeTotalTextView.setTextColor(mContext.getResources().getColor(R.color.customer_total_num));
                synthesizeScreeningTextView.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));
                directionalScreeningTextView.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));

                directionalScreenContentlayout.setVisibility(View.GONE);
                consumeTotalContentLayout.setVisibility(View.VISIBLE);
                synthesizeScreenContentLayout.setVisibility(View.GONE);
                break;
            case R.id.synthesize_screening_press_layout: // 综合筛选
                consumeTotalLayout.setBackgroundResource(R.drawable.result_btn_normal);
                synthesizeScreeningLayout.setBackgroundResource(R.drawable.result_btn_press);
                directionalScreeningLayout.setBackgroundResource(R.drawable.result_btn_normal);

                consumeTotalTextView.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));
                synthesizeScreeningTextView.setTextColor(mContext.getResources().getColor(R.color.customer_total_num));
                directionalScreeningTextView.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));

                directionalScreenContentlayout.setVisibility(View.GONE);
                consumeTotalContentLayout.setVisibility(View.GONE);
                synthesizeScreenContentLayout.setVisibility(View.VISIBLE);
                // Lazy load. The request is sent only while the list is empty, so an empty or
                // failed reply lets the next tab tap try again. A tap made before the reply
                // arrives also finds the list empty and sends another request.
                if (cardLevelList.size() == 0) {
                    queryCardlevelsFromServer();
                }
                break;
            case R.id.directional_screening_press_layout: // 定向筛选

                consumeTotalLayout.setBackgroundResource(R.drawable.result_btn_normal);
                synthesizeScreeningLayout.setBackgroundResource(R.drawable.result_btn_normal);
                directionalScreeningLayout.setBackgroundResource(R.drawable.result_btn_press);

                consumeTotalTextView.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));
                synthesizeScreeningTextView.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));
                directionalScreeningTextView.setTextColor(mContext.getResources().getColor(R.color.customer_total_num));

                directionalScreenContentlayout.setVisibility(View.VISIBLE);
                consumeTotalContentLayout.setVisibility(View.GONE);
                synthesizeScreenContentLayout.setVisibility(View.GONE);
                // Same lazy-load rule as the synthesize tab, keyed on itemArrayList being empty.
                if (itemArrayList.size() == 0) {
                    queryItemsFromServer();
                }
                break;
            case R.id.open_card_level_layout: // 展开会员卡等级
                // The grid is either open or closed. The arrow image follows the visibility: up
                // when open, down when closed.
                if (cardLevelLayout.getVisibility() == View.VISIBLE) {
                    cardLevelLayout.setVisibility(View.GONE);
                    openCardLevelImage.setImageResource(R.drawable.discover_img_vector_down);
                } else {
                    cardLevelLayout.setVisibility(View.VISIBLE);
                    openCardLevelImage.setImageResource(R.drawable.discover_img_vector_up);
                }
                break;
            case R.id.three_days_btn: // 3天以内
                // Day-span toggle. Tapping the selected button again sets toShopTimes back to 0
                // and leaves every button normal; tapping any other button stores its day count
                // and selects it. For example, starting at 0, three days gives 3, a second tap
                // gives 0, and one week then gives 7 with the three-day button reset.
                if (toShopTimes == 3) {
                    toShopTimes = 0;
                    this.setDayBtnNormal(threeDaysBtn);
                } else {
                    toShopTimes = 3;
                    this.setDayBtnSelected(threeDaysBtn);
                }
                // The other five buttons are reset every time, so at most one looks selected,
                // which matches the single value held in toShopTimes.
                this.setDayBtnNormal(oneWeekBtn);
                this.setDayBtnNormal(twoWeeksBtn);
                this.setDayBtnNormal(oneMonthBtn);
                this.setDayBtnNormal(twoMonthsBtn);
                this.setDayBtnNormal(halfYearBtn);
                break;
            case R.id.one_week_btn: // 1周以内
                if (toShopTimes == 7) {
                    toShopTimes = 0;
                    this.setDayBtnNormal(oneWeekBtn);
                } else {
                    this.setDayBtnSelected(oneWeekBtn);
                    toShopTimes = 7;
                }
                this.setDayBtnNormal(threeDaysBtn);
                this.setDayBtnNormal(twoWeeksBtn);
                this.setDayBtnNormal(oneMonthBtn);
                this.setDayBtnNormal(twoMonthsBtn);
                this.setDayBtnNormal(halfYearBtn);
                break;
            case R.id.two_weeks_btn: // 2周以内
                if (toShopTimes == 14) {
                    toShopTimes = 0;
                    this.setDayBtnNormal(twoWeeksBtn);
                } else {
                    toShopTimes = 14;
                    this.setDayBtnSelected(twoWeeksBtn);
                }
                this.setDayBtnNormal(threeDaysBtn);
                this.setDayBtnNormal(oneWeekBtn);
                this.setDayBtnNormal(oneMonthBtn);
                this.setDayBtnNormal(twoMonthsBtn);
                this.setDayBtnNormal(halfYearBtn);
                break;
            case R.id.one_month_btn: // 1个月以内
                // Each case compares against the exact count it stores (7, 14, 30, 60, 180), so
                // changing a stored count needs the matching check changed with it, or the second
                // tap will no longer clear it.
                if (toShopTimes == 30) {
                    toShopTimes = 0;
                    this.setDayBtnNormal(oneMonthBtn);
                } else {
                    toShopTimes = 30;
                    this.setDayBtnSelected(oneMonthBtn);
                }
                this.setDayBtnNormal(threeDaysBtn);
                this.setDayBtnNormal(oneWeekBtn);
                this.setDayBtnNormal(twoWeeksBtn);
                this.setDayBtnNormal(twoMonthsBtn);
                this.setDayBtnNormal(halfYearBtn);
                break;
            case R.id.two_months_btn: // 2个月以内
                if (toShopTimes == 60) {
                    toShopTimes = 0;
                    this.setDayBtnNormal(twoMonthsBtn);
                } else {
                    toShopTimes = 60;
                    this.setDayBtnSelected(twoMonthsBtn);
                }
                this.setDayBtnNormal(threeDaysBtn);
                this.setDayBtnNormal(oneWeekBtn);
                this.setDayBtnNormal(twoWeeksBtn);
                this.setDayBtnNormal(oneMonthBtn);
                this.setDayBtnNormal(halfYearBtn);
                break;
            case R.id.half_year_btn: // 半年以内
                if (toShopTimes == 180) {
                    toShopTimes = 0;
                    this.setDayBtnNormal(halfYearBtn);
                } else {
                    toShopTimes = 180;
                    this.setDayBtnSelected(halfYearBtn);
                }
                this.setDayBtnNormal(threeDaysBtn);
                this.setDayBtnNormal(oneWeekBtn);
                this.setDayBtnNormal(twoWeeksBtn);
                this.setDayBtnNormal(oneMonthBtn);
                this.setDayBtnNormal(twoMonthsBtn);
                break;
            case R.id.open_consume_item_layout: // 消费项目

                // Same open-or-closed toggle as the card level row, here for the consume item grid
                // and its arrow.
                if (consumeItemLayout.getVisibility() == View.VISIBLE) {
                    consumeItemLayout.setVisibility(View.GONE);
                    consumeItemImageView.setImageResource(R.drawable.discover_img_vector_down);
                } else {
                    consumeItemLayout.setVisibility(View.VISIBLE);
                    consumeItemImageView.setImageResource(R.drawable.discover_img_vector_up);
                }
                break;

            default:
                break;
        }
    }

    /* 消费总额条件按钮监听 */
    public MoreConditionDialogBuilder setAllConditionClick(
            View.OnClickListener click) {
        // A view holds one click listener, so this replaces any listener set on the same view
        // earlier.
        this.allTextView.setOnClickListener(click);
        return this;
    }

    public MoreConditionDialogBuilder setConditionAClick(
            View.OnClickListener click) {
        this.aTextView.setOnClickListener(click);
        return this;
    }

    public MoreConditionDialogBuilder setConditionBClick(
            View.OnClickListener click) {
        this.bTextView.setOnClickListener(click);
        return this;
    }

    public MoreConditionDialogBuilder setConditionCClick(
            View.OnClickListener click) {
        this.cTextView.setOnClickListener(click);
        return this;
    }

    /**
     * With no network it returns without sending a request or showing a message, and the list
     * stays empty for the next tab tap. Otherwise it posts the staff, visit, tenant, device and
     * business-type values read through UserUtil, and the reply refills cardLevelList.
     */
    private void queryCardlevelsFromServer() {
        if (!NetworkUtils.isNetwork(mContext)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("staffId", UserUtil.getStaffId(mContext));
        params.put("visitId", UserUtil.getVisitId(mContext));
        params.put("tenantId", UserUtil.getTenantId(mContext));
        params.put("deviceCode", UserUtil.getDeviceId(mContext));
        params.put("businessType",UserUtil.getBusinessType(mContext));
        // A new client per request, with a timeout of 15000 ms, which is 15 seconds.
        client = new AsyncHttpClient();

        client.setTimeout(15000);
        client.post(ClientApi.getCardLevelList,
                params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        Log.i("hck", "onFinish");

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        Log.e("hck", " onFailure" + arg3.toString());
                        if (arg3 instanceof ConnectTimeoutException) {
                            ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        Log.i("hck", "onSuccess ");
                        try {
                            Log.i("", new String(arg2));
                            List<CardLevel> listTemp = CardLevel.constructStatuses(new String(arg2));
                            // Only a list with at least one entry is taken; an empty or null
                            // result leaves cardLevelList empty, so the next tap on
                            // the synthesize tab requests the levels again.
                            if (listTemp != null && listTemp.size() > 0) {
                                // Refills the same list object the adapter was built on, so
                                // notifyDataSetChanged redraws the grid; replacing cardLevelList
                                // with a new list would leave the adapter showing the old one.
                                cardLevelList.clear();
                                cardLevelList.addAll(listTemp);
                                cardLevelAdapter.notifyDataSetChanged();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same request parameters, timeout and failure handling as queryCardlevelsFromServer, but sent
     * to getVipItemsList and feeding itemArrayList and itemAdapter.
     */
    private void queryItemsFromServer() {
        if (!NetworkUtils.isNetwork(mContext)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("staffId", UserUtil.getStaffId(mContext));
        params.put("visitId", UserUtil.getVisitId(mContext));
        params.put("tenantId", UserUtil.getTenantId(mContext));
        params.put("deviceCode", UserUtil.getDeviceId(mContext));
        params.put("businessType",UserUtil.getBusinessType(mContext));
        client = new AsyncHttpClient();

        client.setTimeout(15000);
        client.post(ClientApi.getVipItemsList,
                params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        Log.i("hck", "onFinish");

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        Log.e("hck", " onFailure" + arg3.toString());
                        if (arg3 instanceof ConnectTimeoutException) {
                            ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        Log.i("hck", "onSuccess ");
                        try {
                            Log.i("", new String(arg2));
                            // Parsed by ClientsItems. An exception here is caught below, so the
                            // grid keeps its earlier contents.
                            List<ClientsItems> listTemp = ClientsItems.constructStatuses(new String(arg2));
                            // Only a list with at least one entry is taken; an empty or null
                            // result leaves itemArrayList empty, so the next tap on
                            // the directional tab requests the items again.
                            if (listTemp != null && listTemp.size() > 0) {
                                // Refills the list the adapter holds, so the list must be kept,
                                // not reassigned, for the grid to see the new items.
                                itemArrayList.clear();
                                itemArrayList.addAll(listTemp);
                                itemAdapter.notifyDataSetChanged();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /* 定向筛选的到店天数按钮监听 */
    public MoreConditionDialogBuilder set3DaysToShopClick(
            View.OnClickListener click) {
        // Replaces the dialog itself as this button's listener. After that, onClick no longer
        // toggles toShopTimes or the button colors for this button unless the new listener does
        // that work. The five setters below behave the same way.
        this.threeDaysBtn.setOnClickListener(click);
        return this;
    }

    public MoreConditionDialogBuilder set1WeekToShopClick(
            View.OnClickListener click) {
        this.oneWeekBtn.setOnClickListener(click);
        return this;
    }

    public MoreConditionDialogBuilder set2WeeksToShopClick(
            View.OnClickListener click) {
        this.twoWeeksBtn.setOnClickListener(click);
        return this;
    }

    public MoreConditionDialogBuilder set1MonthToShopClick(
            View.OnClickListener click) {
        this.oneMonthBtn.setOnClickListener(click);
        return this;
    }

    public MoreConditionDialogBuilder set2MonthsToShopClick(
            View.OnClickListener click) {
        this.twoMonthsBtn.setOnClickListener(click);
        return this;
    }

    public MoreConditionDialogBuilder setHalfYearToShopClick(
            View.OnClickListener click) {
        this.halfYearBtn.setOnClickListener(click);
        return this;
    }

    /**
     * The selected and normal styles differ only in background and text color. onClick pairs every
     * selection with a reset of the other buttons.
     */
    private void setDayBtnSelected(Button paramBtn) {
        paramBtn.setBackgroundResource(R.drawable.option_checked);
        paramBtn.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    private void setDayBtnNormal(Button paramBtn) {
        paramBtn.setBackgroundResource(R.drawable.option_normal);
        paramBtn.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_fifthary));
    }

    /* 定向筛选的取消提交按钮监听 */
    public MoreConditionDialogBuilder setDirectSubmitBtnClick(
            View.OnClickListener click) {
        // The dialog sets no listener on its submit and cancel buttons, so a tap does nothing
        // until these setters supply one. Any dismissing on those taps is left to that listener.
        this.directSubmitBtn.setOnClickListener(click);
        return this;
    }

    public MoreConditionDialogBuilder setDirectCancelBtnClick(
            View.OnClickListener click) {
        this.directCancelBtn.setOnClickListener(click);
        return this;
    }

    /* 综合筛选的取消提交按钮监听 */
    public MoreConditionDialogBuilder setSynthesizeSubmitBtnClick(
            View.OnClickListener click) {
        // As with the directional pair, no listener is set here by default, and the dialog does
        // not dismiss itself when these buttons are tapped.
        this.synthesizeSubmitBtn.setOnClickListener(click);
        return this;
    }

    public MoreConditionDialogBuilder setSynthesizeCancelBtnClick(
            View.OnClickListener click) {
        this.synthesizeCancelBtn.setOnClickListener(click);
        return this;
    }

}
