/*
 * Shows a customer list where each row has a name, extra text, card balance, card name, a portrait
 * loaded asynchronously by Universal Image Loader, and a sex icon. The constructor builds one
 * DisplayImageOptions that every row shares. getView recycles rows through a tag-held holder, and
 * setColleagueInfos fills it and starts the portrait load. The nested listener fades a portrait in
 * only the first time its URI is shown, tracked in a static list shared across all adapter
 * instances.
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

public class CustomersAdapter extends BaseAdapter {
	private static final String TAG = "CustomersAdapter";

	private Context mContext;

	private List<Customers> customers;
	
	
	/**
	 * Built once in the constructor and reused for every displayImage call. RGB_565 stores 2 bytes
	 * per pixel instead of 4, and EXACTLY scales the decoded image down to the target view size.
	 */
	private DisplayImageOptions options;

	public CustomersAdapter(Context mContext, List<Customers> dataSet) {
		super();
		this.mContext = mContext;
		this.customers = dataSet;
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(R.drawable.new_portrait) // 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.new_portrait)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.new_portrait) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)
			.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested.
		return customers == null ? 0 : customers.size();
	}

	@Override
	public Object getItem(int position) {
		return customers == null ? null : customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColleagueViewHolder viewHoder = null;
		if (null == convertView) {
			viewHoder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_list_item, null);
			viewHoder.customerName = (TextView) convertView.findViewById(R.id.customer_name);
			viewHoder.otherContent = (TextView) convertView.findViewById(R.id.customer_other_content);
			viewHoder.account = (TextView) convertView.findViewById(R.id.customer_item_account);
			viewHoder.cardName = (TextView) convertView.findViewById(R.id.consume_card_name);
			viewHoder.customerPortraint = (ImageView) convertView.findViewById(R.id.customer_portrait);
			viewHoder.customerSex = (ImageView) convertView.findViewById(R.id.customer_sex_image);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ColleagueViewHolder) convertView.getTag();
		}
		setColleagueInfos(viewHoder, customers.get(position), position);
		return convertView;
	}

	private void setColleagueInfos(ColleagueViewHolder viewHoder, Customers customers, int position) {
		// A null customer skips binding for that row.
		if (customers != null) {
			viewHoder.customerName.setText(customers.getCustomerName());
			viewHoder.otherContent.setText(customers.getCustomContent());
			// The balance is prefixed with the label 卡余额 and a space, so an account of 200 shows
			// as "卡余额 200".
			viewHoder.account.setText("卡余额 " + customers.getAccount());
			viewHoder.cardName.setText(customers.getCardName());
			
			// Logs the portrait URI at info level on every bind, and binds repeat as the list
			// scrolls.
			Log.i(TAG, "--------------------------------------" + customers.getCustomerPortrait());
			
			// If the portrait URI is empty, the options show new_portrait, the same drawable used
			// while loading and on failure.
			ImageLoader.getInstance()
			.displayImage(customers.getCustomerPortrait(),
					viewHoder.customerPortraint, options,
					new AnimateFirstDisplayListener() {
						// Does nothing beyond the base call.
						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
							super.onLoadingStarted(imageUri, view);
						}

						// Left empty, so a failed load runs no extra code; the failure image set
						// in the options still appears.
						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(
								String imageUri, View view,
								Bitmap loadedImage) {
							// The super call runs the first-display fade in
							// AnimateFirstDisplayListener; without it the animation is lost.
							super.onLoadingComplete(imageUri, view,
									loadedImage);

						}
					});

			// Sex text "男" selects customer_man and "女" selects customer_women. Any other value
			// clears the icon, so a recycled row does not keep the previous customer's icon.
			if (customers.getCustomerSex().equals("男") || customers.getCustomerSex() == "男") {
				viewHoder.customerSex.setImageResource(R.drawable.customer_man);
			} else if (customers.getCustomerSex().equals("女") || customers.getCustomerSex() == "女") {
				viewHoder.customerSex.setImageResource(R.drawable.customer_women);
			} else {
				viewHoder.customerSex.setImageDrawable(null);
			}
		}
	}
	
	/**
	 * Replaces the list reference without copying it; the caller must notify the adapter to
	 * redraw.
	 */
	public void setDataSet(List<Customers> dataSet) {
		customers = dataSet;
	}
	
	private class ColleagueViewHolder {
		ImageView customerSex;
		ImageView customerPortraint;
		TextView account;
		TextView cardName;
		TextView customerName;
		TextView otherContent;

	}
	/**
	 * Runs for each completed load. A null bitmap is ignored, and the view is cast to ImageView
	 * because displayImage was given one.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by all instances and threads for the life of
         * the process. It grows by one entry per distinct URI, and contains is a linear scan.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades over 500 ms only on first display; a URI shown again, even in a new
                    // adapter, appears without animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
