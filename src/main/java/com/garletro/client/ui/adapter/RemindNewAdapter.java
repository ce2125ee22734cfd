/*
 * Binds a list of Reminds records to reminder rows. Each row shows the customer, the consume dates
 * and items, a handled state, SMS and call icons and a portrait. A row layout is inflated only
 * when the list view offers no recycled row, and its views are cached in a holder kept in the
 * row's tag. Each bind then fills the text and icons and attaches click handlers. These handlers
 * pass the bound record to the callback interfaces that the owning screen registers through the
 * setters. Portraits load through the shared ImageLoader using options built once in the
 * constructor. A process-wide list makes each image URI fade in only the first time it is
 * displayed.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.Reminds;
import com.garletro.client.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 提醒页面的适配器类
 */
public class RemindNewAdapter extends BaseAdapter {

    private Context mContext;// 上下文对像

    /**
     * Held by reference, not copied. setDataSet replaces it, and the count methods treat null as
     * an empty list.
     */
    private List<Reminds> addressBooks;// 不同页面的显示数据

    private RemindsItemListener mRemindsItemListener = null;

    private RemindsDetailListener mRemindsDetailListener = null;

    /**
     * Invoked only from rows whose record is not yet handled, and it receives the row position as
     * well as the record.
     */
    private RemindDealListener mRemindDealListener = null;

    private RemindConsumeListener mRemindConsumeListener = null;
    
    private RemindNextConsumeListener mRemindNextConsumeListener = null;
    
    private RemindSMSListener mRemindSMSListener = null;
    
    private RemindCallListener mRemindCallListener = null;
    
    /**
     * Built once per adapter and passed to every portrait load, so all rows share the same
     * placeholders and caching rules.
     */
    private DisplayImageOptions options;   //头像显示配置
    
    /**
     * 实例化适配器
     * 
     * @param context
     * @param addressBooks
     */
    public RemindNewAdapter(Context context, List<Reminds> addressBooks) {
        this.mContext = context;
        this.addressBooks = addressBooks;
        // All three placeholder slots use new_portrait, so the default portrait appears while
        // loading, for an empty URI and after a failed load. RGB_565 stores two bytes per pixel
        // instead of four for ARGB_8888. EXACTLY scales the image to the target view size, and
        // considerExifParams applies the photo's EXIF rotation.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.new_portrait) 
                .showImageForEmptyUri(R.drawable.new_portrait)
                .showImageOnFail(R.drawable.new_portrait)
                .cacheInMemory(true) 
                .cacheOnDisk(true) 
                .considerExifParams(true) 
                .build();
    }

    /**
     * 设置列表项的显示内容和点击事件
     * 
     * @param mHolder
     * @param addressBook
     * @param position
     */
    private void setColleagueInfos(ColleagueViewHolder mHolder,
            final Reminds addressBook, int position) {
        // A null record is skipped entirely, so none of the row's text, icons or listeners are set
        // on this call.
        if (addressBook != null) {
            mHolder.customerName.setText(addressBook.getClientName());
            // Start time fills the consume-date field and end time fills the next-consume-date
            // field.
            mHolder.consumeDate.setText(addressBook.getStartTime());
            mHolder.consumeItems.setText(addressBook.getItems());
            mHolder.consumeAccount.setText(addressBook.getMnemonics());
            mHolder.nextConsumeDate.setText(addressBook.getEndTime());
            // Handled rows get a listener that does nothing rather than no listener. This replaces
            // any "mark as handled" listener left by a recycled unhandled row, and the area stays
            // clickable.
            if(addressBook.isDeal()){
                mHolder.dealTextView.setText("已处理");
                mHolder.dealImage.setImageResource(R.drawable.remind_deal_normal);
                mHolder.dealRL.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    }
                });
            }else{
                // Unhandled rows show the pressed deal icon and forward taps to the deal callback.
                // That callback must be set before the row is tapped, because it is called without
                // a null check.
                mHolder.dealImage.setImageResource(R.drawable.remind_deal_pressed);
                mHolder.dealTextView.setText("标为已处理");
                
                mHolder.dealRL.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The position captured here is the adapter position at bind time, so the
                        // owner can locate and update the same record in its list.
                        mRemindDealListener.onItemClick(addressBook,position);
                    }
                });
            }
            
            // The consume and next-consume areas forward the record on every bind, whatever its
            // handled or allow flags are.
            mHolder.consumeRL.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mRemindConsumeListener.onItemClick(addressBook);
                }
            });
            
            mHolder.nextConsumeRL.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mRemindNextConsumeListener.onItemClick(addressBook);
                }
            });
            
            // 复用的条目不能保留上一条数据的短信和电话点击事件
            mHolder.smsRL.setOnClickListener(null);
            mHolder.mobileRL.setOnClickListener(null);
            // isAllow switches the SMS and call icons to their pressed drawables. The tap handlers
            // are attached only when the client mobile is also non-empty, so an allowed row
            // without a number shows active icons but ignores taps.
            if(addressBook.isAllow()){
                mHolder.smsImage.setImageResource(R.drawable.remind_sms_pressed);
                mHolder.mobileImage.setImageResource(R.drawable.remind_call_pressed);
                if(!Utils.isEmpty(addressBook.getClientMobile())){
                    mHolder.smsRL.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            mRemindSMSListener.onItemClick(addressBook);
                        }
                    });
                    
                    mHolder.mobileRL.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            mRemindCallListener.onItemClick(addressBook);
                        }
                    });
                }
            }else{
                // Disallowed rows keep the cleared listeners from above and switch to the normal
                // SMS and call drawables.
                mHolder.smsImage.setImageResource(R.drawable.remind_sms_normal);
                mHolder.mobileImage.setImageResource(R.drawable.remind_call_normal);
            }
            //客户头像
            ImageLoader.getInstance().displayImage(
                    addressBook.getCustomerImage(),
                    mHolder.customerImage, options,
                    new AnimateFirstDisplayListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {

                        }
                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });
            
            
            // The portrait tap goes to portraitClickListener, which is registered through its own
            // setter and is separate from the row-area callbacks.
            mHolder.portraitLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    portraitClickListener.onItemClick(addressBook);
                }
            });
            
        }
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list lets the list view show no rows instead of reading a missing
        // list.
        return addressBooks != null ? addressBooks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addressBooks != null ? addressBooks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids do not stay attached to a record when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {

        ColleagueViewHolder mHolder;
        // A fresh row inflates the layout and resolves every child view once. A recycled row takes
        // the holder from its tag and skips all findViewById calls.
        if (convertView == null) {
            mHolder = new ColleagueViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.remind_new_list_item,
                    null);
            mHolder.customerName = (TextView) convertView.findViewById(R.id.remind_customer_name);
            mHolder.consumeDate = (TextView) convertView.findViewById(R.id.reminds_consume_time);
            mHolder.consumeItems = (TextView) convertView.findViewById(R.id.remind_consume_items);
            mHolder.consumeAccount= (TextView) convertView.findViewById(R.id.remind_consume_account);
            mHolder.nextConsumeDate= (TextView) convertView.findViewById(R.id.remind_next_time);
            mHolder.dealTextView= (TextView) convertView.findViewById(R.id.remind_deal_textview);
            
            mHolder.customerImage = (ImageView) convertView.findViewById(R.id.remind_customer_image);
            mHolder.smsImage= (ImageView) convertView.findViewById(R.id.remind_sms_imageview);
            mHolder.mobileImage= (ImageView) convertView.findViewById(R.id.remind_mobile_imageview);
            mHolder.dealImage= (ImageView) convertView.findViewById(R.id.remind_deal_imageview);
            
            mHolder.consumeRL = (RelativeLayout) convertView.findViewById(R.id.remind_last_relatlayout);
            mHolder.nextConsumeRL = (RelativeLayout) convertView.findViewById(R.id.remind_next_detail_relatlayout);
            mHolder.smsRL= (RelativeLayout) convertView.findViewById(R.id.remind_sms_ralaLayout);
            mHolder.mobileRL= (RelativeLayout) convertView.findViewById(R.id.remind_mobile_ralaLayout);
            mHolder.dealRL= (RelativeLayout) convertView.findViewById(R.id.remind_deal_ralaLayout);
            
            mHolder.portraitLayout = (LinearLayout) convertView.findViewById(R.id.remind_left_linearlayout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ColleagueViewHolder) convertView.getTag();
        }

        // The list is read without a null check here because the list view requests only positions
        // below getCount, which is 0 for a null list.
        setColleagueInfos(mHolder, addressBooks.get(position), position);
        return convertView;
    }

    /**
     * 列表项 ViewHolder
     * 
     */
    private class ColleagueViewHolder {
        TextView customerName,consumeDate,consumeItems,consumeAccount,nextConsumeDate,dealTextView;

        ImageView customerImage,smsImage,mobileImage,dealImage;
        
        RelativeLayout consumeRL,nextConsumeRL,smsRL,mobileRL,dealRL;
        
        LinearLayout portraitLayout;
    }

    /**
     * setter方法，重置不同页面的显示数据源
     * 
     * @param reminds
     *            加载的该页面的所有数据集合
     */
    public void setDataSet(List<Reminds> reminds) {
        // Only the reference is swapped; the caller must call notifyDataSetChanged for visible
        // rows to rebind.
        this.addressBooks = reminds;
    }

    public void setItemStrsAndListeners(RemindsItemListener mRemindsItemListener) {
        this.mRemindsItemListener = mRemindsItemListener;
    }

    public void setItemDetailListeners(RemindsDetailListener mRemindsDetailListener) {
        this.mRemindsDetailListener = mRemindsDetailListener;
    }
    
    /**
     * The deal, consume, next-consume, SMS, call and portrait callbacks are each invoked from a
     * row click handler, so each must be set before its area can be tapped.
     */
    public void setItemDealListeners(RemindDealListener mRemindDealListener) {
        this.mRemindDealListener = mRemindDealListener;
    }
    
    public void setItemConsumeListeners(RemindConsumeListener mRemindConsumeListener) {
        this.mRemindConsumeListener = mRemindConsumeListener;
    }
    
    public void setItemNextConsumeListeners(RemindNextConsumeListener mRemindNextConsumeListener) {
        this.mRemindNextConsumeListener = mRemindNextConsumeListener;
    }
    
    public void setItemSMSListener(RemindSMSListener mRemindSMSListener) {
        this.mRemindSMSListener = mRemindSMSListener;
    }
    
    public void setItemCallListener(RemindCallListener mRemindCallListener) {
        this.mRemindCallListener = mRemindCallListener;
    }
    
    private PortraitClickListener portraitClickListener;
    public void setPortraitClickListener(PortraitClickListener portraitClickListener) {
        this.portraitClickListener = portraitClickListener;
    }
    
    /**
     * 列表项点击的回调接口
     * 
     * 
     */
    public static interface RemindsItemListener {
        public void onItemClick(Reminds addressBook);
    }
    
    public static interface RemindsDetailListener {
        public void onItemClick(Reminds addressBook);
    }
    
    /**
     * The only callback that also receives the row position, matching the call made from the
     * unhandled deal area.
     */
    public static interface RemindDealListener {
        public void onItemClick(Reminds addressBook,int position);
    }
    
    public static interface RemindConsumeListener {
        public void onItemClick(Reminds addressBook);
    }
    
    public static interface RemindNextConsumeListener {
        public void onItemClick(Reminds addressBook);
    }
    
    public static interface RemindSMSListener {
        public void onItemClick(Reminds addressBook);
    }
    
    public static interface RemindCallListener {
        public void onItemClick(Reminds addressBook);
    }
    
    public static interface PortraitClickListener {
        public void onItemClick(Reminds addressBook);
    }
    
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static and wrapped in synchronizedList. Every listener instance and every adapter in the
         * process shares one record of shown URIs, and each contains or add is synchronized.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            // A null bitmap is ignored. Otherwise the view is faded in over 500 ms only when its
            // URI is not yet recorded, and the URI is then added so later displays of it appear at
            // once.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
