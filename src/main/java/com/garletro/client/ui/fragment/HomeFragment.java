/*
 * Shows a home screen of six icons and sends each tap to its destination. onCreateView stores the
 * host activity as both mContext and mActivity, and onViewCreated then attaches one shared
 * listener to all six icons. A tap marks that icon selected, clears the other five and calls its
 * goto method. On API levels above HONEYCOMB_MR1 the icon first zooms, and navigation runs when
 * the animation ends; on older levels it runs at once. Settings, work and analysis start a new
 * screen through an Intent, while performance, tops and customer switch the host to fragment index
 * 1, 2 or 3 and move its footer menu to the same index.
 */
package com.garletro.client.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garletro.client.MActivity;
import com.garletro.client.R;
import com.garletro.client.ui.WMBaseFragment;
import com.garletro.client.ui.activity.AnalyseActivity;
import com.garletro.client.ui.activity.WorksActivity;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.AnimatorUtils;
import com.nineoldandroids.animation.Animator;

public class HomeFragment extends WMBaseFragment {

    /**
     * Host activity cast to MActivity in onCreateView; the performance, tops and customer paths
     * use it to swap fragments and reach the footer menu.
     */
    private MActivity mActivity;
    /**
     * The same host activity held as a Context; the settings, work and analysis paths build their
     * Intents and start screens from it, then cast it back to Activity to call
     * overridePendingTransition.
     */
    private Context mContext;
    private Button mButton;
    private RelativeLayout mRelativeLayout;
    private RelativeLayout relativeLayoutA;
    private RelativeLayout relativeLayoutB;
    private RelativeLayout relativeLayoutC;
    private RelativeLayout relativeLayoutD;
    private RelativeLayout relativeLayoutE;
    private RelativeLayout relativeLayoutF;
    private RelativeLayout relativeLayoutG;
    private RelativeLayout relativeLayoutH;
    private RelativeLayout relativeLayoutI;
    private RelativeLayout relativeLayoutJ;
    private Button buttonA;
    private Button buttonB;
    private Button buttonC;
    private Button buttonD;
    private Button buttonE;
    private Button buttonF;
    private Button buttonG;
    private Button buttonH;
    private Button buttonI;
    private Button buttonJ;
    /**
     * Fetched again from the host in each show callback rather than kept from onCreateView, so it
     * always points to the current host's bar.
     */
    private TitleBar mTitleBar;
    private ImageView analysisIcon;
    private ImageView settingIcon;
    private ImageView workIcon;
    private ImageView topsIcon;
    private ImageView performanceIcon;
    private ImageView customerIcon;
    private PullToRefreshListView mPullRefreshListView;
    private View nodata_view;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both context fields are set here, before onViewCreated wires the listeners, so they are
     * non-null by the time any tap can reach a goto method. The cast throws ClassCastException if
     * the fragment sits in an activity that is not an MActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        mActivity = (MActivity) getActivity();
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; true would add it twice.
        return inflater.inflate(R.layout.home_body,
                container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the right, popup and left buttons and the two sub-areas, shows the line and sets an
     * empty title. The passed activity must be an MActivity, or the cast throws.
     */
    @Override
    public void onShowInParentActivity(Activity activity) {
        MActivity localMainActivity = (MActivity) activity;
        mTitleBar = localMainActivity.getTitleBar();
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
        mTitleBar.setMLineStatus(android.view.View.VISIBLE);
        mTitleBar.setNLinearStatus(View.GONE);
        mTitleBar.setTopTitleSubState(View.GONE);
        mTitleBar.setTitleBack();
        mTitleBar.setTopTitle("");
    }

    /**
     * Applies the same title-bar state as onShowInParentActivity, with setTitleBack and
     * setTopTitleSubState called in swapped order; a change to one callback should be copied to
     * the other or the bar will differ between first and repeat showings.
     */
    @Override
    public void onShowRepeat(Activity activity) {
        MActivity localMainActivity = (MActivity) activity;
        mTitleBar = localMainActivity.getTitleBar();
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
        mTitleBar.setMLineStatus(android.view.View.VISIBLE);
        mTitleBar.setNLinearStatus(View.GONE);
        mTitleBar.setTitleBack();
        mTitleBar.setTopTitleSubState(View.GONE);
        mTitleBar.setTopTitle("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ids 1 to 6 map in order to analysis, setting, customer, performance, tops and work. The click
        // switch relies on this same id-to-icon mapping.
        analysisIcon = (ImageView) view.findViewById(R.id.home_iamge_1);
        settingIcon = (ImageView) view.findViewById(R.id.home_iamge_2);
        customerIcon = (ImageView) view.findViewById(R.id.home_iamge_3);
        performanceIcon = (ImageView) view.findViewById(R.id.home_iamge_4);
        topsIcon = (ImageView) view.findViewById(R.id.home_iamge_5);
        workIcon = (ImageView) view.findViewById(R.id.home_iamge_6);
        // All six icons share one listener instance, which tells them apart only by view id.
        analysisIcon.setOnClickListener(_onClickListener);
        settingIcon.setOnClickListener(_onClickListener);
        customerIcon.setOnClickListener(_onClickListener);
        performanceIcon.setOnClickListener(_onClickListener);
        topsIcon.setOnClickListener(_onClickListener);
        workIcon.setOnClickListener(_onClickListener);


    }

    // Marks the tapped icon as selected and opens its target screen
    View.OnClickListener _onClickListener = new View.OnClickListener() {

        // Every case sets exactly one icon selected and clears the other five before navigating.
        // For example, tapping home_iamge_4 leaves only performanceIcon selected and then switches
        // to fragment 1. An id outside the six matches no case and nothing happens.
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.home_iamge_1:
                    Log.i("Home", "mI");
                    analysisIcon.setSelected(true);
                    settingIcon.setSelected(false);
                    customerIcon.setSelected(false);
                    performanceIcon.setSelected(false);
                    topsIcon.setSelected(false);
                    workIcon.setSelected(false);
                    // The tapped view, not the icon field, is passed on, so the zoom plays on the
                    // view that received the click.
                    gotoAnalysis(view);
                    break;

                case R.id.home_iamge_2:
                    analysisIcon.setSelected(false);
                    customerIcon.setSelected(false);
                    performanceIcon.setSelected(false);
                    topsIcon.setSelected(false);
                    workIcon.setSelected(false);
                    settingIcon.setSelected(true);
                    gotoSetting(view);
                    break;
                case R.id.home_iamge_3:
                    analysisIcon.setSelected(false);
                    performanceIcon.setSelected(false);
                    topsIcon.setSelected(false);
                    workIcon.setSelected(false);
                    settingIcon.setSelected(false);
                    customerIcon.setSelected(true);
                    gotoCustomer(view);
                    break;
                case R.id.home_iamge_4:
                    analysisIcon.setSelected(false);
                    performanceIcon.setSelected(true);
                    topsIcon.setSelected(false);
                    workIcon.setSelected(false);
                    settingIcon.setSelected(false);
                    customerIcon.setSelected(false);
                    gotoPerformance(view);
                    break;
                case R.id.home_iamge_5:
                    Log.i("Home", "qI");
                    topsIcon.setSelected(true);
                    analysisIcon.setSelected(false);
                    performanceIcon.setSelected(false);
                    workIcon.setSelected(false);
                    settingIcon.setSelected(false);
                    customerIcon.setSelected(false);
                    gotoTops(view);
                    break;
                case R.id.home_iamge_6:
                    workIcon.setSelected(true);
                    topsIcon.setSelected(false);
                    analysisIcon.setSelected(false);
                    performanceIcon.setSelected(false);
                    settingIcon.setSelected(false);
                    customerIcon.setSelected(false);
                    gotoWork(view);
                    break;

            }
        }
    };

    /**
     * Switches to fragment index 1 and moves the footer menu to item 1. The two indices must stay
     * equal or the footer highlights a different tab from the one shown. The check is strictly
     * greater than HONEYCOMB_MR1 (API 12), so an API 12 device navigates without animation and API
     * 13 or later animates first.
     */
    private void gotoPerformance(View view) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            AnimatorUtils.animateZoom(view, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // Navigation waits for the zoom to end so the user sees the animation before the
                // screen changes.
                @Override
                public void onAnimationEnd(Animator animation) {
                    mActivity.changeOrNewFragment(1);
                    mActivity.mFooterMenuView.showCurrentItemList(1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Without animation, the same two calls run at once, in the same order as in
            // onAnimationEnd.
            mActivity.changeOrNewFragment(1);
            mActivity.mFooterMenuView.showCurrentItemList(1);
        }
    }

    /**
     * Opens the settings screen by starting an Intent that names FeatureSettingFragment as its
     * target class, rather than swapping fragments inside the host as the performance path does.
     */
    private void gotoSetting(View view) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            AnimatorUtils.animateZoom(view, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // mContext is the host activity, so the new screen starts from the host's own
                    // task. The cast on the next line depends on that, because
                    // overridePendingTransition exists only on Activity.
                    Intent i = new Intent(mContext, FeatureSettingFragment.class);
                    mContext.startActivity(i);
                    ((Activity) mContext).overridePendingTransition(-1, -1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Non-animated path with the same Intent, start and transition call as onAnimationEnd.
            Intent i = new Intent(mContext, FeatureSettingFragment.class);
            mContext.startActivity(i);
            ((Activity) mContext).overridePendingTransition(-1, -1);
        }
    }

    /**
     * Opens WorksActivity through an Intent, with the same animation-then-start pattern as
     * gotoSetting.
     */
    private void gotoWork(View view) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            AnimatorUtils.animateZoom(view, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs after the zoom ends; if the fragment has been detached by then,
                    // mContext still refers to the old host activity.
                    Intent i = new Intent(mContext, WorksActivity.class);
                    mContext.startActivity(i);
                    ((Activity) mContext).overridePendingTransition(-1, -1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // On API 12 and below the activity starts immediately, with no zoom on the tapped
            // icon.
            Intent i = new Intent(mContext, WorksActivity.class);
            mContext.startActivity(i);
            ((Activity) mContext).overridePendingTransition(-1, -1);
        }

    }

    /**
     * Switches the host to fragment index 2 and moves the footer to item 2, matching tops as the
     * fifth icon.
     */
    private void gotoTops(View view) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            AnimatorUtils.animateZoom(view, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fragment switch comes before the footer update, the same order used in
                    // every fragment-switching path.
                    mActivity.changeOrNewFragment(2);
                    mActivity.mFooterMenuView.showCurrentItemList(2);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Non-animated path with the same index 2 for both calls.
            mActivity.changeOrNewFragment(2);
            mActivity.mFooterMenuView.showCurrentItemList(2);
        }
    }

    /**
     * Switches the host to fragment index 3 and moves the footer to item 3, so performance, tops
     * and customer take indices 1, 2 and 3 in turn.
     */
    private void gotoCustomer(View view) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            AnimatorUtils.animateZoom(view, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // onAnimationEnd is the only callback with a body, so navigation happens only
                    // through it.
                    mActivity.changeOrNewFragment(3);
                    mActivity.mFooterMenuView.showCurrentItemList(3);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Fallback for older API levels, with the same index 3 for both calls.
            mActivity.changeOrNewFragment(3);
            mActivity.mFooterMenuView.showCurrentItemList(3);
        }
    }

    /**
     * Opens AnalyseActivity through an Intent; this is the target of the first icon, home_iamge_1.
     */
    private void gotoAnalysis(View view) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            AnimatorUtils.animateZoom(view, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs from onAnimationEnd, on the same context and with the same transition
                    // call as the other Intent-based paths.
                    Intent i = new Intent(mContext, AnalyseActivity.class);
                    mContext.startActivity(i);
                    ((Activity) mContext).overridePendingTransition(-1, -1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Starts AnalyseActivity at once when the platform level does not allow the zoom
            // animation.
            Intent i = new Intent(mContext, AnalyseActivity.class);
            mContext.startActivity(i);
            ((Activity) mContext).overridePendingTransition(-1, -1);
        }

    }
}
