/*
 * Shows a menu screen with two tappable rows for member growth analysis and member loss analysis.
 * Tapping a row opens the matching analysis activity. onCreate inflates the layout, binds the two
 * rows and attaches one shared click listener, then sets up the title bar.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garletro.client.R;
import com.garletro.client.ui.SwipeBackActivity;

public class AnalyseActivity extends SwipeBackActivity
{
    private static final String TAG = "AnalyseActivity";
    private LinearLayout vipGrowLayout;
    private LinearLayout vipLostLayout;

    @SuppressLint("NewApi")
    @Override
    public void onCreate (final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analysis_main);
        // The rows exist only after setContentView, so binding them must come after it; initLayout
        // also attaches the click listener.
        initLayout();
        initTitleBar();
    }

    protected void initLayout()
    {
        vipGrowLayout = (LinearLayout)findViewById(R.id.analysis_vip_grow);
        vipLostLayout = (LinearLayout)findViewById(R.id.analysis_vip_lost);

        initDefaultViews();
    }

    @Override
    protected void initTitleBar()
    {
        // The base version runs first and sets up mTitleBar, which the lines below then configure.
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.analysis_main));
        mTitleBar.setLeftBtnStatus(0);
        mTitleBar.setRightBtnStatus(4);
        mTitleBar.setTitleBackGround();
    }

    private void initDefaultViews()
    {
        vipGrowLayout.setOnClickListener(_OnClickL);
        vipLostLayout.setOnClickListener(_OnClickL);
    }

    /**
     * One listener serves both rows and branches on the clicked view's id. The switch has no
     * default, so a click from a view with any other id does nothing.
     */
    View.OnClickListener _OnClickL = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.analysis_vip_grow:
                    //会员增长分析
                    Intent growIntent = new Intent(AnalyseActivity.this, VipGrowAnalysisActivity.class);
                    startActivity(growIntent);
                    break;
                case R.id.analysis_vip_lost:
                    //会员流失分析
                    Intent lostIntent = new Intent(AnalyseActivity.this, VipLostAnalysisActivity.class);
                    startActivity(lostIntent);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
