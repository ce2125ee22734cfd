/*
 * The adapter keeps the caller's list itself, not a copy, so rows change when the caller edits
 * that list and calls notifyDataSetChanged. getView reuses recycled rows through a ViewHolder kept
 * in the view's tag. It starts one ImageLoader request per bind with display options shared by
 * every row, and it reports taps to the listener given to setOnItemClickListener.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.CustomerPhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Rows of a customer's history photos (CustomerPhotosActivity): the photo, loaded through
 * ImageLoader, with its description under it. A tap on a row reports its index to the
 * OnItemClickListener.
 */
public class CustomerWorksAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's own list. Positions in getView and in click callbacks index into it.
     */
    private ArrayList<CustomerPhoto> mPhotos;
    /**
     * Built once in the constructor and shared by every row. RGB_565 stores two bytes per pixel
     * instead of four.
     */
    private DisplayImageOptions options;
    /**
     * Null until set. Taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public CustomerWorksAdapter(Context context, ArrayList<CustomerPhoto> photos) {
        mContext = context;
        mPhotos = photos;
        // The same placeholder shows while loading, for an empty path and on failure.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.common_img_forpic_normal)
                .showImageForEmptyUri(R.drawable.common_img_forpic_normal)
                .showImageOnFail(R.drawable.common_img_forpic_normal)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    /**
     * Stored in each row view's tag, so the findViewById lookups run only when a row is first
     * inflated.
     */
    private class ViewHolder {
        ImageView photo;
        ProgressBar loading;
        TextView description;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself. The parent is still
            // passed so the row's layout params fit it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_works_list_item, parent, false);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.customer_works_photo);
            holder.loading = (ProgressBar) convertView.findViewById(R.id.customer_works_loading);
            holder.description = (TextView) convertView.findViewById(R.id.customer_works_description);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows the previous photo and text, so every field below is set
            // again.
            holder = (ViewHolder) convertView.getTag();
        }

        CustomerPhoto photo = mPhotos.get(position);
        holder.description.setText(photo.getDescription());
        // The spinner shows from the start of a load until it completes or fails.
        ImageLoader.getInstance().displayImage(photo.getPhotoPath(), holder.photo, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // holder is final, so the callbacks reach the spinner of the row this load
                        // was started for.
                        holder.loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.loading.setVisibility(View.GONE);
                    }
                });

        // Set on every bind so the captured position is the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The index into the caller's list, for example 2 for the third row.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Each tap reads this field when it happens, so the listener may be set before or after rows
     * are bound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
