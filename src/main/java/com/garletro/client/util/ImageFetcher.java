package com.garletro.client.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Loads images from URLs into ImageViews through Universal Image Loader, decoded down to about
 * the given size and cached, with a placeholder shown while loading and on failure.
 */
public class ImageFetcher {

	private final ImageSize mImageSize;
	private DisplayImageOptions mOptions;

	/**
	 * imageSize is the edge in pixels the images are decoded to at least.
	 */
	public ImageFetcher(Context context, int imageSize) {
		mImageSize = new ImageSize(imageSize, imageSize);
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void setLoadingImage(int resId) {
		mOptions = new DisplayImageOptions.Builder().cloneFrom(mOptions).showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId).build();
	}

	public void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), mOptions, mImageSize,
				null, null);
	}
}
