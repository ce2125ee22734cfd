/*
 * Binds Customers records to rows showing the name, a lost-content text, the card name, a balance
 * label, a sex icon and a portrait loaded through Universal Image Loader. The constructor builds a
 * single DisplayImageOptions that every portrait load shares. getView creates or reuses a
 * ColleagueViewHolder and delegates field filling to setColleagueInfos. That method's image
 * listener fades a portrait in only the first time its URI completes in the process. The list can
 * be replaced with setDataSet, and a null list gives zero rows.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.Customers;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LostCustomersAdapter extends BaseAdapter {

    private Context mContext;
    private List<Customers> customers;
    private DisplayImageOptions options;
    /**
     * Tag for the portrait-URI log line written in setColleagueInfos.
     */
    private static final String TAG = "CustomersAdapter";

    public LostCustomersAdapter(Context context, List<Customers> customers){

        this.mContext = context;
        this.customers = customers;
         // Built once so every displayImage call shares the same settings. RGB_565 stores 2 bytes
         // per pixel instead of 4, halving bitmap memory at the cost of alpha. EXACTLY scales to
         // the target view size. new_portrait is shown while loading, for an empty URI and on
         // failure. Results are cached in memory and on disk.
         options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.new_portrait)
                .showImageForEmptyUri(R.drawable.new_portrait)
                .showImageOnFail(R.drawable.new_portrait)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }
    private class ColleagueViewHolder {
        TextView customerName;
        TextView otherContent;
        TextView cardName;
        TextView account;
        ImageView customerPortraint;
        ImageView customerSex;
    }


    private void setColleagueInfos(final LostCustomersAdapter.ColleagueViewHolder holder, final Customers customer,
                                   final int position) {

        if (customer != null) {
            holder.customerName.setText(customer.getCustomerName());
            holder.otherContent.setText(customer.getLostContent());

            // String concatenation places the account after a fixed label, so a null account shows
            // as the text "null".
            holder.account.setText("卡余额 " + customer.getAccount());

            holder.cardName.setText(customer.getCardName());
            Log.i(TAG, "--------------------------------------" + customer.getCustomerPortrait());
            // The anonymous listener's start and complete overrides just call the parent, so the
            // first-display fade still runs. onLoadingFailed does nothing, leaving the failure
            // placeholder from options in place.
            ImageLoader.getInstance().displayImage(customer.getCustomerPortrait(), holder.customerPortraint ,options,
                    new AnimateFirstDisplayListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,   View view,  Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view,  loadedImage);
                        }
                    });
            // The icon is set only for these two values; any other value clears the icon.
            if (customer.getCustomerSex().equals("男") || customer.getCustomerSex() == "男"){
                holder.customerSex.setImageResource(R.drawable.customer_man);
            }else if (customer.getCustomerSex().equals("女") || customer.getCustomerSex() == "女"){
                holder.customerSex.setImageResource(R.drawable.customer_women);
            }else {
                // Clearing matters because a recycled row would otherwise keep the previous
                // customer's icon.
                holder.customerSex.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, so getView is never asked for a position in that case.
        return customers != null ? customers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return customers != null ? customers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LostCustomersAdapter.ColleagueViewHolder holder;

        if (convertView == null) {
            holder = new ColleagueViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_list_item, null);

            holder.customerName= (TextView) convertView.findViewById(R.id.customer_name);
            holder.otherContent= (TextView) convertView.findViewById(R.id.customer_other_content);
            holder.account= (TextView) convertView.findViewById(R.id.customer_item_account);
            holder.cardName= (TextView) convertView.findViewById(R.id.consume_card_name);
            holder.customerPortraint= (ImageView)convertView.findViewById(R.id.customer_portrait);
            holder.customerSex= (ImageView)convertView.findViewById(R.id.customer_sex_image);

            convertView.setTag(holder);
        } else {
            holder = (LostCustomersAdapter.ColleagueViewHolder) convertView.getTag();

        }


        // Reads customers without a null check; this relies on getCount returning 0 when the list
        // is null.
        setColleagueInfos(holder, customers.get(position), position);

        return convertView;

    }
    /**
     * Only swaps the reference; the rows change after notifyDataSetChanged is called.
     */
    public void setDataSet(List<Customers> customers){
        this.customers = customers;
    }

    /**
     * Static, so the record of shown URIs is shared by every listener instance and outlives any
     * single adapter.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Wrapped with Collections.synchronizedList, so each contains and add call is
         * synchronized. Only this class can reach the list, and nothing here removes entries, so
         * it grows by one entry per distinct URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap skips the fade and does not record the URI, so a later successful load
            // of the same URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains scans the LinkedList, so its cost grows with the number of distinct
                // portraits shown. For example, when URI A completes for the first time it fades
                // in over 500 ms and is recorded; later loads of A, even in other rows, appear
                // without the fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
