/*
 * Binds a list of Waiters to rows that show a name, an organisation line and a portrait loaded
 * asynchronously by Universal Image Loader. getView inflates waiter_list_item only when no
 * recycled row is offered, stores the three child views in a holder kept as the row's tag, and
 * then setColleagueInfos fills them. All portraits share one DisplayImageOptions built in the
 * constructor. A static set of URIs that have already been shown makes a portrait fade in only the
 * first time its URI finishes loading.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.Waiters;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WaitersAdapter extends BaseAdapter {

    private static final String TAG = "WaitersAdapter";

    private Context mContext;
    /**
     * May be null: getCount then reports zero rows and getItem returns null. setDataSet replaces
     * it.
     */
    private List<Waiters> customers;
    private DisplayImageOptions options;

    public WaitersAdapter(Context ctx, List<Waiters> customers) {
        mContext = ctx;
        this.customers = customers;

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory.
        // The same placeholder drawable shows while loading, for a null or empty URI, and on
        // failure. Loaded images are kept in both the memory cache and the disk cache.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.new_portrait)
                .showImageForEmptyUri(R.drawable.new_portrait)
                .showImageOnFail(R.drawable.new_portrait).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    private void setColleagueInfos(ColleagueViewHolder viewHolder,
                                   final Waiters waiter, int position) {
        // A null entry skips all binding, so a recycled row keeps the text and portrait it showed
        // before.
        if (waiter != null) {
            viewHolder.waiterName.setText(waiter.getWaiterName());
            viewHolder.waiterPost.setText(waiter.getWaiterOrg());
            // displayImage returns at once. The listener's callbacks run later, when this image
            // view may already be showing another waiter.
            ImageLoader.getInstance().displayImage(waiter.getWaiterPortrait(),
                    viewHolder.waiterPortraint, options,
                    new AnimateFirstDisplayListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        // Failure triggers no fade-in and no other action here; the fail drawable
                        // configured in options is what the user sees.
                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            // Calling super runs the first-display fade-in below.
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });
        }
    }

    @Override
    public int getCount() {
        return customers != null ? customers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return customers != null ? customers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list contents change.
        return position;
    }

    private class ColleagueViewHolder {
        TextView waiterName;
        TextView waiterPost;
        ImageView waiterPortraint;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColleagueViewHolder holder = null;
        if (null == convertView) {
            holder = new ColleagueViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.waiter_list_item, null);
            holder.waiterName = (TextView) convertView.findViewById(R.id.waiter_name);
            holder.waiterPost = (TextView) convertView.findViewById(R.id.waiter_position);
            holder.waiterPortraint = (ImageView) convertView.findViewById(R.id.waiter_portrait);
            // Keeping the holder in the tag lets recycled rows skip the three findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ColleagueViewHolder) convertView.getTag();
        }

        // Indexes customers directly by position, so the list must match the size that getCount
        // reported.
        setColleagueInfos(holder, customers.get(position), position);

        return convertView;
    }

    /**
     * Only swaps the reference. Nothing here asks the list view to redraw.
     */
    public void setDataSet(List<Waiters> customers) {
        this.customers = customers;
    }

    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static and synchronized, so all listener instances from every WaitersAdapter share it.
         * It grows by one entry per distinct URI and is never cleared here.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first completion for URI "u" finds it absent, so the view fades in
                // over 500 ms and "u" is recorded. If the row scrolls away and back, "u" is
                // already present and the image appears without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
