/*
 * Analysis tab with two entries that open the VIP growth and VIP loss analysis screens, and that
 * sets up the hosting MActivity's title bar whenever the tab is shown. onCreateView caches the
 * host activity, onViewCreated finds the two entry layouts, and onActivityCreated attaches the
 * shared click listener. This relies on the fragment lifecycle running onViewCreated before
 * onActivityCreated. onShowInParentActivity and onShowRepeat apply identical title bar settings.
 */
package com.garletro.client.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garletro.client.MActivity;
import com.garletro.client.R;
import com.garletro.client.ui.WMBaseFragment;
import com.garletro.client.ui.activity.VipGrowAnalysisActivity;
import com.garletro.client.ui.activity.VipLostAnalysisActivity;
import com.garletro.client.ui.view.TitleBar;

public class AnalyseFragment extends WMBaseFragment {
    private static final String TAG = "AnalyseActivity";

    private Context mContext;

    private MActivity mActivity;

    private LinearLayout vipGrowLayout;

    private LinearLayout vipLostLayout;
    private TitleBar mTitleBar;

    /**
     * One listener serves both entries and dispatches on the view id. Any other id falls through
     * without action.
     */
    View.OnClickListener _OnClickL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.analysis_vip_grow:
                    Intent vipGrowIntent = new Intent(mContext, VipGrowAnalysisActivity.class);
                    mContext.startActivity(vipGrowIntent);
                    break;
                case R.id.analysis_vip_lost:
                    Intent vipLostIntent = new Intent(mContext, VipLostAnalysisActivity.class);
                    mContext.startActivity(vipLostIntent);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is the host activity. The cast below throws ClassCastException if the
        // fragment is hosted by an activity that is not an MActivity.
        mContext = getActivity();
        mActivity = ((MActivity) getActivity());
        return inflater.inflate(R.layout.analysis_main, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the layouts that onViewCreated found. Called any earlier, they would still be
        // null.
        initDefaultViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vipGrowLayout = (LinearLayout) view
                .findViewById(R.id.analysis_vip_grow);
        vipLostLayout = (LinearLayout) view
                .findViewById(R.id.analysis_vip_lost);
    }

    /**
     * 初始化基本UI
     */
    private void initDefaultViews() {
        vipGrowLayout.setOnClickListener(_OnClickL);
        vipLostLayout.setOnClickListener(_OnClickL);
    }

    @Override
    public void onShowInParentActivity(Activity currentActivity) {
        // The title bar belongs to the host, so the host must be an MActivity.
        MActivity currentAct = (MActivity) currentActivity;
        // 设置标题栏
        mTitleBar = currentAct.getTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
        mTitleBar.setMLineStatus(View.VISIBLE);
        mTitleBar.setNLinearStatus(View.GONE);
        // The title reads "分析" ("Analysis"), and the sub-title is hidden on the next line.
        mTitleBar.setTopTitle("分析");
        mTitleBar.setTopTitleSubState(View.GONE);
        mTitleBar.setTitleBackGround();
    }

    @Override
    public void onShowRepeat(Activity currentActivity) {
        // Repeats the first-show setup step by step, so any change to one of these two methods has
        // to be copied to the other.
        MActivity currentAct = (MActivity) currentActivity;
        // 设置标题栏
        mTitleBar = currentAct.getTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
        mTitleBar.setMLineStatus(View.VISIBLE);
        mTitleBar.setNLinearStatus(View.GONE);
        mTitleBar.setTopTitle("分析");
        mTitleBar.setTopTitleSubState(View.GONE);
        mTitleBar.setTitleBackGround();
    }
}
