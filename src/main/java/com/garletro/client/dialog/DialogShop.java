/*
 * Slides in a filter dialog with three radio groups that pick a time range, a business range and a
 * shop level, and keeps each choice in a string field. The constructor seeds those fields.
 * initView pre-checks the matching buttons and hides rows that have no data, and the radio
 * listeners overwrite the fields as the user taps. The caller registers a DialogRightItemListener
 * through setItemsListeners, which also shows the dialog. Tapping the confirm button dismisses the
 * dialog and hands the three current strings to that listener, while the left button and the empty
 * area only dismiss.
 */
package com.garletro.client.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.ShopLevel;
import com.garletro.client.ui.adapter.DialogBottomAdapter;

import java.util.LinkedList;
import java.util.List;

public class DialogShop extends WMBaseDialog implements View.OnClickListener {
 
    /**
     * Read only by the item methods, which skip the list refresh while it is null.
     */
    private DialogBottomAdapter mAdapter;
    private ListView listView;
    
    private Button mButton;
    
    private DialogBottomItemListener mDialogBottomItemListener = null;
    private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
    /**
     * Labels for list items; every item method clears it and refills it, either from the given
     * strings or from resolved string resource ids.
     */
    private List<String> itemStrs = new LinkedList<String>();
    /**
     * Resource ids kept in the same order as itemStrs by setItemStrsAndListeners and
     * setItemListeners.
     */
    private List<Integer> itemStrIds = new LinkedList<Integer>();
  
    private Button mLeftBtn;
    private static final String TAG = "DialogShop";
    private DialogRightItemListener mDialogRightItemListener = null;
    private TextView btn1;
    private TextView btn2;
    private TextView btn3;
    private TextView btn4;
    private LinearLayout mLinearLayout;
    private LinearLayout businessLinearLayout, levelLinearLayout;
    private RelativeLayout mRelativeLayout;
    private String logSuffix = "";
    public int seletnum = 0;
    private String time_range;//time_range时间范围
    private String busi_range;//business_range业务范围
    private String shop_level;//shop level门店等级
    /**
     * Only the six-argument constructor sets this; the other constructors leave it false, so their
     * business row is hidden.
     */
    private boolean _isVisible=false;
    /**
     * Backs the five shop_level buttons by position: index 0 for shop_level_1 up to index 4 for
     * shop_level_5.
     */
    private LinkedList<ShopLevel> _listLevel;
    /**
     * Seeds the three selections that initView pre-checks. With this constructor _isVisible takes
     * is_visible, so the business row is shown only when it is true. The level row is shown only when _listLevel is
     * non-null.
     */
    public DialogShop(Context context, String time_range, String busi_range, String shop_level,LinkedList<ShopLevel> _listLevel,boolean is_visible) {
        super(context);
        this.logSuffix = "";
        this.time_range=time_range;
        this.busi_range=busi_range;
        this.shop_level=shop_level;
        this._listLevel=_listLevel;
        _isVisible=is_visible;
    }
  
    /**
     * Like the other short constructors, this leaves the three selections and _listLevel null and
     * _isVisible false, so initView hides both the business and level rows and pre-checks nothing.
     */
    public DialogShop(Context context) {
        super(context);
        logSuffix = "";
    }

    public DialogShop(Context context, int theme,int num) {
        super(context, theme);
       seletnum = num;
    }

    public DialogShop(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public interface DialogRightItemListener{
    	public void onItemRightStrClick(String timeRange,String busiRange,String shopLevel);
    }
    
    public interface DialogBottomItemStrIDsListener{
        public void onItemStrClick(int id);
    }
    
    public interface DialogBottomItemListener{
        public void onItemClick(int pos);
    }
    
    /**
     * show() runs first so that the first call creates the dialog and its views through onCreate.
     * The list is then copied into itemStrs, and a null or empty list leaves itemStrs empty. The
     * listener replaces any earlier one.
     */
    public void initItems(List<String> list , 
    		DialogBottomItemListener listener){
      
        show();
        mDialogBottomItemListener = listener;
        
        itemStrs.clear();
        if(list != null && list.size() > 0){
            itemStrs.addAll(list);
        }
        
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Content must be set before initView, which looks up every button and group in this
        // layout.
        setContentView(R.layout.dialog_shop);
        setWindowAnimations(R.style.dialog_right);
        initView();
    }
    @SuppressLint("NewApi")
    public void initView() {
       
    	mLeftBtn=(Button)findViewById(R.id.btn_left);
        mLeftBtn.setOnClickListener(this);
        
        mLinearLayout=(LinearLayout)findViewById(R.id.empty_click);
        mLinearLayout.setOnClickListener(this);
        
        mButton=(Button)findViewById(R.id.ti_id);
        mButton.setOnClickListener(this);
        
        
        businessLinearLayout=(LinearLayout)findViewById(R.id.business_linear);
        
        levelLinearLayout=(LinearLayout)findViewById(R.id.level_linear);
        // the hidden row also gives up its space in the layout
        if(!_isVisible){
        	businessLinearLayout.setVisibility(View.GONE);
        }
        if(_listLevel==null){
        	levelLinearLayout.setVisibility(View.GONE);
        }
        
        // Each listener reads the group's checked id and maps it to a fixed string, and an id that
        // matches no branch leaves the field unchanged. Example: tapping zu_3 sets time_range to
        // "app_quarter".
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroup_1);  
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()  
        {  
        	public void onCheckedChanged(RadioGroup group, int checkedId)  
        	{  
        		int radioButtonId = group.getCheckedRadioButtonId();  
        		if(radioButtonId==R.id.zu_1){
        			
        			time_range="app_annual";
        		}
        		
        		if(radioButtonId==R.id.zu_2){
        			
        			time_range="app_semi-annual";
        		}
        		if(radioButtonId==R.id.zu_3){
        			
        			time_range="app_quarter";
        		}
        		if(radioButtonId==R.id.zu_4){
        			
        			time_range="app_month";
        		}
        	}
        });
        
        RadioGroup radioGroup2 = (RadioGroup)findViewById(R.id.radioGroup_2);  
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()  
        {  
        	public void onCheckedChanged(RadioGroup group, int checkedId)  
        	{  
        		int radioButtonId = group.getCheckedRadioButtonId();  
        		if(radioButtonId==R.id.busi_line_1){
        			busi_range="busi_all";
        		}
        		
        		if(radioButtonId==R.id.busi_line_2){
        			busi_range="busi_beauty";
        		}
        		if(radioButtonId==R.id.busi_line_3){
        			busi_range="busi_hair";
        		}
        		if(radioButtonId==R.id.busi_line_4){
        			busi_range="app_cell";
        		}
        		if(radioButtonId==R.id.re_5){
        			busi_range="app_branch";
        		}
        		Log.i(TAG, "2222----"+logSuffix+radioButtonId);
        	}
        });
        
        RadioGroup radioGroup3 = (RadioGroup)findViewById(R.id.radioGroup_3);  
        radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()  
        {  
        	public void onCheckedChanged(RadioGroup group, int checkedId)  
        	{  
        		int radioButtonId = group.getCheckedRadioButtonId();  
        		// Button n takes the id of element n-1 of _listLevel, so shop_level_3 takes
        		// _listLevel.get(2).getId(). A null element leaves shop_level as it was.
        		if(radioButtonId==R.id.shop_level_1&&DialogShop.this._listLevel.get(0)!=null){
        			shop_level=DialogShop.this._listLevel.get(0).getId();
        		}
        		
        		if(radioButtonId==R.id.shop_level_2&&DialogShop.this._listLevel.get(1)!=null){
        			shop_level=DialogShop.this._listLevel.get(1).getId();
        		}
        		if(radioButtonId==R.id.shop_level_3&&DialogShop.this._listLevel.get(2)!=null){
        			shop_level=DialogShop.this._listLevel.get(2).getId();
        		}
        		if(radioButtonId==R.id.shop_level_4&&DialogShop.this._listLevel.get(3)!=null){
        			shop_level=DialogShop.this._listLevel.get(3).getId();
        		}
        		if(radioButtonId==R.id.shop_level_5&&DialogShop.this._listLevel.get(4)!=null){
        			shop_level=DialogShop.this._listLevel.get(4).getId();
        		}
        		Log.i(TAG, "2222----"+logSuffix+radioButtonId);
        	}
        });
        
      
        
        
        // The listeners are attached before these checks, so each check() call fires them, and
        // each field still equals the value that was matched afterwards. A value that matches none
        // of the strings leaves its group unchecked, e.g. a null time_range checks no time button.
        if("app_month".equals(time_range)){
        	radioGroup.check(R.id.zu_4);
        }
        
        if("app_quarter".equals(time_range)){
        	radioGroup.check(R.id.zu_3);
        }
        if("app_semi-annual".equals(time_range)){
        	radioGroup.check(R.id.zu_2);
        }
        if("app_annual".equals(time_range)){
        	radioGroup.check(R.id.zu_1);
        }
        if("busi_all".equals(busi_range)){
        	radioGroup2.check(R.id.busi_line_1);
        }
        
        if("busi_beauty".equals(busi_range)){
        	radioGroup2.check(R.id.busi_line_2);
        }
        if("busi_hair".equals(busi_range)){
        	radioGroup2.check(R.id.busi_line_3);
        }
        if("app_cell".equals(busi_range)){
        	radioGroup2.check(R.id.busi_line_4);
        }
        if("app_branch".equals(busi_range)){
        	radioGroup2.check(R.id.busi_line_5);
        }
        // Only indices below the list size are tried, so a list of three levels can check at most
        // shop_level_3. An element matches when its id is the same reference as shop_level or
        // equal to it, so a null shop_level also matches a level whose id is null. Example: levels
        // with ids "a", "b", "c" and shop_level "b" check shop_level_2.
        if(_listLevel!=null){
        	int i=_listLevel.size();
           if(i>0){
        	   
        	if(_listLevel.get(0)!=null&&(shop_level==_listLevel.get(0).getId()||(shop_level!=null&&shop_level.equals(_listLevel.get(0).getId())))){
            	radioGroup3.check(R.id.shop_level_1);
            }
           }
           if(i>1){
        	   
        	 if(_listLevel.get(1)!=null&&(shop_level==_listLevel.get(1).getId()||(shop_level!=null&&shop_level.equals(_listLevel.get(1).getId())))){
             	radioGroup3.check(R.id.shop_level_2);
             }
   
           }
           if(i>2){
        	  
        	 if(_listLevel.get(2)!=null&&(shop_level==_listLevel.get(2).getId()||(shop_level!=null&&shop_level.equals(_listLevel.get(2).getId())))){
             	radioGroup3.check(R.id.shop_level_3);
             }
          
           }
           if(i>3){
        	
        	 if(_listLevel.get(3)!=null&&(shop_level==_listLevel.get(3).getId()||(shop_level!=null&&shop_level.equals(_listLevel.get(3).getId())))){
             	radioGroup3.check(R.id.shop_level_4);
             }
           
           }
           if(i>4){
        	
        	 if(_listLevel.get(4)!=null&&(shop_level==_listLevel.get(4).getId()||(shop_level!=null&&shop_level.equals(_listLevel.get(4).getId())))){
             	radioGroup3.check(R.id.shop_level_5);
             }
          
           }
        	
           
        }      
    }
    
    /**
     * Resolves each resource id to its text with mContext.getString, in list order, so the labels
     * line up with itemStrIds. Both lists are rebuilt from scratch on each call, and a null or
     * empty list leaves them empty.
     */
    public void setItemStrsAndListeners(List<Integer> list , 
    		DialogBottomItemStrIDsListener listener){
      
        show();
        mDialogBottomItemStrIDsListener = listener;
        
        itemStrs.clear();
        itemStrIds.clear();
        
        if(list != null && list.size() > 0){
            itemStrIds.addAll(list);
        }
        
        for(Integer tmp : itemStrIds){
            itemStrs.add(mContext.getString(tmp.intValue()));
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Does the same work as setItemStrsAndListeners: it shows the dialog, swaps the listener and
     * rebuilds the ids and labels.
     */
    public void setItemListeners(List<Integer> list , 
    		DialogBottomItemStrIDsListener listener){
      
        show();
        mDialogBottomItemStrIDsListener = listener;
        
        itemStrs.clear();
        itemStrIds.clear();
        
        if(list != null && list.size() > 0){
            itemStrIds.addAll(list);
        }
        
        for(Integer tmp : itemStrIds){
            itemStrs.add(mContext.getString(tmp.intValue()));
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * This is the only place the confirm listener is set. Showing first makes onCreate run on the
     * first call, so the views exist before the user can tap.
     */
    public void setItemsListeners(DialogRightItemListener listener){
        
        show();
        mDialogRightItemListener=listener;

    }
  
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                dismiss();
                break;
            case R.id.ti_id:
            	
            	// Dismisses before calling back. The listener receives the three fields as they
            	// stand, including the constructor values for any group the user never touched.
            	dismiss();
            	mDialogRightItemListener.onItemRightStrClick(time_range,busi_range,shop_level);
            	
                break;
            case R.id.empty_click:
            	dismiss();
            	break;
            default:
                break;
        }
    }
    }
