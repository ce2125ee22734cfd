/*
 * Feeds a list of CommunityModel works to a list view. Each row shows a cover image sized to half
 * the screen width, with the model's aspect ratio kept, plus author, shop name, flower count and
 * an audit mark. Covers are loaded through an ImageFetcher created with the value 240, with
 * empty_photo as the loading image. Taps on a cover are forwarded by position to the optional
 * OnItemClickListener registered with setOnItemClickListener. Rows are recycled through a
 * ViewHolder stored as the view tag.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.CommunityModel;
import com.garletro.client.ui.view.ScaleImageView;
import com.garletro.client.ui.view.XListView;
import com.garletro.client.util.ImageFetcher;
import com.garletro.client.util.KLog;
import com.garletro.client.util.Utils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WorksAdapter extends BaseAdapter {
    private static final String TAG = "WorksAdapter";

	private Context mContext;
	/**
	 * Must not be null, because getCount, getItem and getView use it without a check.
	 */
	private ArrayList<CommunityModel> mModels;
	private DisplayMetrics mMetrics;
	private XListView mListView;
	private ImageFetcher mImageFetcher;
	private OnItemClickListener mOnItemClickListener;

	public WorksAdapter(Context ctx, ArrayList<CommunityModel> models,
                        XListView listView) {
		mContext = ctx;
		mModels = models;
		mListView = listView;
		mMetrics = ctx.getResources().getDisplayMetrics();
		mImageFetcher = new ImageFetcher(mContext, 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
	}

	class ViewHolder {
		ScaleImageView imageView;
		TextView nickName;
		TextView shopName;
		TextView loveNum;
		ImageView checkImageView;
	};

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void initView(CommunityModel mWroks, ViewHolder holder,
			int position, int rate, int total_pic_width) {

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommunityModel mWorks = mModels.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.infos_list, null);
			holder = new ViewHolder();
			holder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.news_pic);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.txt_nickname);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.txt_shopname);
			holder.loveNum = (TextView) convertView
					.findViewById(R.id.txt_love_num);
			holder.checkImageView = (ImageView) convertView
					.findViewById(R.id.work_check_imageView);
			convertView.setTag(holder);
		}
		// Reading the tag after both branches sends fresh and recycled rows through the same
		// binding path.
		holder = (ViewHolder) convertView.getTag();

		// Example: on a 1080 px wide screen fixedWidth is 540, and a model of 800×1200 gives
		// 1200*540/800 = 810. Multiplying before dividing keeps integer precision. A model without
		// positive dimensions keeps whatever size the recycled view last had.
		if (mWorks.getWidth() > 0 && mWorks.getHeight() > 0) {
			int fixedWidth = mMetrics.widthPixels / 2;
			int fixedHeight = mWorks.getHeight() * fixedWidth / mWorks.getWidth();
			holder.imageView.setImageWidth(fixedWidth);
			holder.imageView.setImageHeight(fixedHeight);
		}

		// Blanking the field when the author is empty stops a recycled row from showing the
		// previous author.
		if(!Utils.isEmpty(mWorks.getAuthor())){
			holder.nickName.setText(mWorks.getAuthor());
		} else {
			holder.nickName.setText("");
		}

		if(!Utils.isEmpty(mWorks.getBelongs())){
			holder.shopName.setText(mWorks.getBelongs());
		} else {
			holder.shopName.setText("");
		}
		if(!Utils.isEmpty(""+mWorks.getWorkFlowers())){
			holder.loveNum.setText(mWorks.getWorkFlowers() + "");
		}else {
			holder.loveNum.setText("");
		}

		// The fetcher shows empty_photo until the cover at getBgUrl arrives.
		mImageFetcher.loadImage(mWorks.getBgUrl(), holder.imageView);

		// set some listener
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each bind installs a new listener that captures this call's final position, so a
				// recycled view reports the row it currently shows. Taps with no listener
				// registered are ignored.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position);
				}
			}
		});

        /*受否审核通过 有无审核标志*/
        KLog.i(TAG,"-------"+mWorks.getAuditingState());
        // Only auditing state 2 shows the check mark. Every other value hides it, which also
        // clears a mark left by a recycled row.
        if (mWorks.getAuditingState() == 2){
            holder.checkImageView.setVisibility(View.VISIBLE);
        }else{
            holder.checkImageView.setVisibility(View.GONE);
        }

		return convertView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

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

	/**
	 * Callers receive the adapter position of the tapped cover image.
	 */
	public interface OnItemClickListener {
		abstract void onItemClick(int position);

	}

	/**
	 * Replaces any earlier listener. Passing null turns off click forwarding.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
