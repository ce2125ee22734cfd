package com.garletro.client;

import android.app.Application;
import android.content.Context;

import com.garletro.client.util.AndroidUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps its context for the utils and sets up the image loader before any
 * screen starts.
 */
public class MKApp extends Application {

	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		AndroidUtils.regAppContext(mContext);
		// ImageLoaderUtils and the screens use the loader with their own display options; the
		// default configuration gives it the memory and disk caches they read.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
	}

	public static Context getContext() {
		return mContext;
	}
}
