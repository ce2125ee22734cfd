/*
 * Shows a dialog holding a TimelineTypesView, and tapping its header or footer area dismisses it.
 * initTypeItemListener shows the dialog, hands the listener to the view, and then passes top
 * gravity and an alpha animation style to the base dialog. showCurrentItemList forwards a position
 * to the view.
 */
package com.garletro.client.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.garletro.client.R;
import com.garletro.client.ui.view.TimelineTypesView;

public class DialogTimelineType extends WMBaseDialog {
    
    private View headerView, footerView;

    private TimelineTypesView mTimelineTypesView = null;
    private TimelineTypesView.TypeItemListener mTypeItemListener = null;

    public DialogTimelineType(Context context) {
        super(context);
    }

    public DialogTimelineType(Context context, int theme) {
        super(context, theme);
    }

    public DialogTimelineType(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        
        // Both views come from dialog_timeline_top, so initLayout must run after setContentView,
        // as onCreate does.
        headerView = findViewById(R.id.dialog_timeline_header);
        footerView = findViewById(R.id.dialog_timeline_footer);
      
        headerView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        footerView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_timeline_top);
        mTimelineTypesView = (TimelineTypesView)findViewById(R.id.dialog_timeline_content);
        
        initLayout();
    }
    
    /**
     * mTimelineTypesView is set only in onCreate, so the dialog must be shown, e.g. through
     * initTypeItemListener, before this is called.
     */
    public void showCurrentItemList(int position){
        mTimelineTypesView.showCurrentItemList(position);
    }

    public void initTypeItemListener(
            TimelineTypesView.TypeItemListener listener) {
        // Showing first runs onCreate on the first call, so the view exists before the listener is
        // handed over. Gravity and animation are applied afterwards.
        show();
        
        mTypeItemListener = listener;
        
        mTimelineTypesView.initTypeItemListener(mTypeItemListener);
        
        setGravity(Gravity.TOP);
        setWindowAnimations(R.style.dialog_alpha);
    }

}
