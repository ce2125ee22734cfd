/*
 * Wraps Universal Image Loader calls that show a remote image in an ImageView with a placeholder,
 * an optional 300 ms cross-fade and, in some overloads, scale-type, spinner or layout changes.
 * Most overloads hand the loader a listener: onLoadingStarted records the shared static startTime,
 * and onLoadingComplete skips the fade when under TIME_DIFF ms have passed, meaning the image came
 * from a cache. The round-corner variants first check the loader's memory cache under a key built
 * from url and roundCorner, and store the result there after loading. DisplayImageOptions objects
 * are built on demand and kept behind soft references in a static map.
 */
package com.garletro.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garletro.client.MKApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageLoaderUtils {
	public final static String TAG = "ImageLoaderUtils";
	/**
	 * Options cache shared by getImageOptions and getImageOptionsNoStub; soft references let the
	 * garbage collector drop entries under memory pressure, after which they are rebuilt.
	 */
	private static HashMap<Integer, SoftReference<DisplayImageOptions>> mDisplayImageOptions;
	/**
	 * Threshold in milliseconds: a load that completes within 30 ms of its start is shown without
	 * the fade.
	 */
	public static final long TIME_DIFF = 30;
	/**
	 * One value for all loads: the latest onLoadingStarted from any listener overwrites it, and
	 * every onLoadingComplete measures against whatever value it holds.
	 */
	private static long startTime = 0;

	/**
	 * Goes to the (url, view, res, boolean) overload with the fade on, so placeholderRes serves as
	 * both stub and error image.
	 */
	public static void displayImage(String url, ImageView imageView,
			final int placeholderRes) {
		displayImage(url, imageView, placeholderRes, true);
	}

	/**
	 * Same as the five-argument overload with the fade enabled.
	 */
	public static void displayImage(String url, ImageView imageView,
			final int placeholderRes, final int errorRes) {
		displayImage(url, imageView, placeholderRes, errorRes, true);
	}

	/**
	 * The loader shows placeholderRes while downloading and errorRes on empty URI or failure. On
	 * completion a null bitmap falls back to placeholderRes. Otherwise the bitmap fades in only
	 * when animation is on and more than 30 ms passed; for example, a start at 1000 and completion
	 * at 1020 gives 20 and sets the bitmap directly.
	 */
	public static void displayImage(String url, final ImageView imageView,
			final int placeholderRes, final int errorRes,
			final boolean isAnimation) {

		ImageLoader.getInstance().displayImage(url, imageView,
				getImageOptions(placeholderRes, errorRes),
				new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Measured against the shared startTime set in onLoadingStarted.
						long timeDiff = System.currentTimeMillis() - startTime;

						if (loadedImage == null) {
							((ImageView) view).setImageResource(placeholderRes);
						} else {
							if (isAnimation && timeDiff > TIME_DIFF) {// 如果是读取的cache，由于时间太短，不需要给过渡动画
								// A two-layer drawable that cross-fades from transparent to the
								// loaded bitmap over 300 ms.
								Drawable[] arrDrawable = new Drawable[2];

								arrDrawable[0] = new ColorDrawable(
										Color.TRANSPARENT);
								arrDrawable[1] = new BitmapDrawable(loadedImage);

								TransitionDrawable transitionDrawable = new TransitionDrawable(
										arrDrawable);

								transitionDrawable.setCrossFadeEnabled(true);
								((ImageView) view)
										.setImageDrawable(transitionDrawable);
								transitionDrawable.startTransition(300);
							} else {
								((ImageView) view).setImageBitmap(loadedImage);

							}
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						startTime = System.currentTimeMillis();
					}
				});
	}

	/**
	 * Uses the cached options for placeholderRes and delegates to the scale-type overload, which
	 * always allows the fade.
	 */
	public static void displayImage(String url, ImageView imageView,
			final int placeholderRes, ImageView.ScaleType scaleTypeAfter,
			ImageView.ScaleType scaleTypeBefore) {

		displayImage(url, imageView, getImageOptions(placeholderRes),
				scaleTypeAfter, scaleTypeBefore);
	}

	/**
	 * Same flow as the five-argument overload, but options come from the single-resource
	 * getImageOptions, so the stub and error image are both placeholderRes.
	 */
	public static void displayImage(String url, ImageView imageView,
			final int placeholderRes, boolean isAnimation) {

		ImageLoader
				.getInstance()
				.displayImage(url, imageView,
						getImageOptions(placeholderRes),
						new ImageLoadingListener() {

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								long timeDiff = System.currentTimeMillis()
										- startTime;

								if (loadedImage == null) {
									((ImageView) view)
											.setImageResource(placeholderRes);
								} else {
									if (isAnimation && timeDiff > TIME_DIFF) {// 如果是读取的cache，由于时间太短，不需要给过渡动画
										Drawable[] arrDrawable = new Drawable[2];

										arrDrawable[0] = new ColorDrawable(
												Color.TRANSPARENT);
										arrDrawable[1] = new BitmapDrawable(
												loadedImage);

										TransitionDrawable transitionDrawable = new TransitionDrawable(
												arrDrawable);

										transitionDrawable
												.setCrossFadeEnabled(true);
										((ImageView) view)
												.setImageDrawable(transitionDrawable);
										transitionDrawable.startTransition(300);
									} else {
										((ImageView) view)
												.setImageBitmap(loadedImage);

									}
								}
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								startTime = System.currentTimeMillis();
							}
						});
	}

	/**
	 * roundCorner is used only to form the memory-cache key. A hit is shown at once without
	 * calling the loader; a miss loads through the loader, shows the placeholder itself during
	 * loading and on failure, and stores the final bitmap under the key.
	 */
	public static void displayImage(String url, final ImageView imageView,
			final int placeholderRes, boolean isAnimation, final int roundCorner) {

		// For example, url "a.jpg" with roundCorner 8 gives the key "a.jpg_roundcorner_8".
		String cacheKey = url + "_roundcorner_" + roundCorner;
		Log.i(TAG, "-----" + url + "======" + cacheKey);
		// This hits only if an earlier call with the same url and roundCorner stored a bitmap in
		// onLoadingComplete.
		Bitmap cachedBitmap = ImageLoader.getInstance().getMemoryCache()
				.get(cacheKey);
		Log.i(TAG, "-----" + url + "======" + cacheKey);
		if (cachedBitmap != null) {
			if (isAnimation) {
				Drawable[] arrDrawable = new Drawable[2];

				arrDrawable[0] = new ColorDrawable(Color.TRANSPARENT);
				arrDrawable[1] = new BitmapDrawable(cachedBitmap);

				TransitionDrawable transitionDrawable = new TransitionDrawable(
						arrDrawable);

				transitionDrawable.setCrossFadeEnabled(true);
				imageView.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(300);
			} else {
				imageView.setImageBitmap(cachedBitmap);

			}
		} else {
			// Built fresh on each miss instead of taken from the options map, and with no stub
			// image, because onLoadingStarted sets the placeholder itself.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(placeholderRes) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(placeholderRes) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory() // 设置下载的图片是否缓存在内存中
					.cacheOnDisc().build(); // 设置下载的图片是否缓存在SD卡中
			ImageLoader.getInstance().displayImage(url, imageView, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								final View view, Bitmap loadedImage) {
							// The decoded placeholder then gets stored under cacheKey below, so it
							// becomes the cached entry for this url and roundCorner.
							if (loadedImage == null) {
								loadedImage = BitmapFactory.decodeResource(
										MKApp.getContext().getResources(),
										placeholderRes);
							}

							// When animated, the fade is set here; otherwise the plain bitmap is
							// set only after the cache put below.
							if (isAnimation) {
								Drawable[] arrDrawable = new Drawable[2];

								arrDrawable[0] = new ColorDrawable(
										Color.TRANSPARENT);
								arrDrawable[1] = new BitmapDrawable(loadedImage);

								TransitionDrawable transitionDrawable = new TransitionDrawable(
										arrDrawable);

								transitionDrawable.setCrossFadeEnabled(true);
								((ImageView) view)
										.setImageDrawable(transitionDrawable);
								transitionDrawable.startTransition(300);
							}

							// Storing under cacheKey lets the next call with the same url and
							// roundCorner take the cache-hit branch above and skip the loader.
							ImageLoader.getInstance().getMemoryCache()
									.put(cacheKey, loadedImage);
							Log.i(TAG, "-----" + loadedImage + "======" + cacheKey);
							if (!isAnimation)
								((ImageView) view).setImageBitmap(loadedImage);

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// The key depends only on the resource id, for example 100 gives
							// "100_roundcorner", so every url and roundCorner share one decoded
							// copy of the placeholder.
							String placeholderKey = placeholderRes
									+ "_roundcorner";
							Bitmap placeholder = ImageLoader.getInstance()
									.getMemoryCache().get(placeholderKey);

							if (placeholder == null) {
								placeholder = BitmapFactory.decodeResource(MKApp
										.getContext().getResources(),
										placeholderRes);
							}

							((ImageView) view).setImageBitmap(placeholder);

							ImageLoader.getInstance().getMemoryCache()
									.put(placeholderKey, placeholder);
						}

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {

							// Puts the placeholder in place as loading begins, decoding it once
							// and reusing the cached copy on later calls.
							String placeholderKey = placeholderRes
									+ "_roundcorner";
							Bitmap placeholder = ImageLoader.getInstance()
									.getMemoryCache().get(placeholderKey);

							if (placeholder == null) {
								placeholder = BitmapFactory.decodeResource(MKApp
										.getContext().getResources(),
										placeholderRes);
							}

							((ImageView) view).setImageBitmap(placeholder);

							ImageLoader.getInstance().getMemoryCache()
									.put(placeholderKey, placeholder);
						}
					});
		}

	}

	/**
	 * Options come from the caller. A null bitmap leaves the view as the options set it, and the
	 * fade is always applied unless the load finished within 30 ms.
	 */
	public static void displayImage(String url, final ImageView imageView,
			DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						long timeDiff = System.currentTimeMillis() - startTime;

						if (loadedImage != null) {
							if (timeDiff > TIME_DIFF) {// 如果是读取的cache，由于时间太短，不需要给过渡动画
								Drawable[] arrDrawable = new Drawable[2];

								arrDrawable[0] = new ColorDrawable(
										Color.TRANSPARENT);
								arrDrawable[1] = new BitmapDrawable(loadedImage);

								TransitionDrawable transitionDrawable = new TransitionDrawable(
										arrDrawable);

								transitionDrawable.setCrossFadeEnabled(true);
								((ImageView) view)
										.setImageDrawable(transitionDrawable);
								transitionDrawable.startTransition(300);
							} else {
								((ImageView) view).setImageBitmap(loadedImage);
							}
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						startTime = System.currentTimeMillis();
					}
				});
	}

	/**
	 * scaleTypeBefore is applied when loading starts, while the stub shows; scaleTypeAfter is
	 * applied only when a non-null bitmap arrives.
	 */
	public static void displayImage(String url, final ImageView imageView,
			DisplayImageOptions options, final ImageView.ScaleType scaleTypeAfter,
			final ImageView.ScaleType scaleTypeBefore) {
		ImageLoader.getInstance().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						long timeDiff = System.currentTimeMillis() - startTime;

						if (loadedImage != null) {
							((ImageView) view).setScaleType(scaleTypeAfter);

							if (timeDiff > TIME_DIFF) {// 如果是读取的cache，由于时间太短，不需要给过渡动画
								Drawable[] arrDrawable = new Drawable[2];

								arrDrawable[0] = new ColorDrawable(
										Color.TRANSPARENT);
								arrDrawable[1] = new BitmapDrawable(loadedImage);

								TransitionDrawable transitionDrawable = new TransitionDrawable(
										arrDrawable);

								transitionDrawable.setCrossFadeEnabled(true);
								((ImageView) view)
										.setImageDrawable(transitionDrawable);
								transitionDrawable.startTransition(300);
							} else {
								((ImageView) view).setImageBitmap(loadedImage);
							}
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						startTime = System.currentTimeMillis();
						((ImageView) view).setScaleType(scaleTypeBefore);
					}
				});
	}

	/**
	 * Shows a previously cached small image from the disc cache while the larger url loads, or
	 * failRes if none exists. On completion the large bitmap replaces it; on failure
	 * placeholderRes is shown.
	 */
	public static void displayMiddleImage(final String smallUrl, String url,
			final ImageView imageView, final int placeholderRes,
			final int failRes, final boolean isAnimation) {

		// These options set no stub, so the loader does not cover the small image that
		// onLoadingStarted sets.
		ImageLoader.getInstance().displayImage(url, imageView,
				getImageOptionsNoStub(placeholderRes, failRes),
				new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						long timeDiff = System.currentTimeMillis() - startTime;

						if (loadedImage == null) {
							((ImageView) view).setImageResource(placeholderRes);
						} else {
							if (isAnimation && timeDiff > TIME_DIFF) {// 如果是读取的cache，由于时间太短，不需要给过渡动画
								Drawable[] arrDrawable = new Drawable[2];

								arrDrawable[0] = new ColorDrawable(
										Color.TRANSPARENT);
								arrDrawable[1] = new BitmapDrawable(loadedImage);

								TransitionDrawable transitionDrawable = new TransitionDrawable(
										arrDrawable);

								transitionDrawable.setCrossFadeEnabled(true);
								// Only on the fade path, the view is resized to the bitmap's pixel
								// width and height using RelativeLayout parameters.
								view.setLayoutParams(new RelativeLayout.LayoutParams(
										loadedImage.getWidth(), loadedImage
												.getHeight()));
								((ImageView) view)
										.setImageDrawable(transitionDrawable);
								transitionDrawable.startTransition(300);
							} else {
								((ImageView) view).setImageBitmap(loadedImage);
							}
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						((ImageView) view).setImageResource(placeholderRes);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						startTime = System.currentTimeMillis();

						// show the cached small image while the larger one loads
						File smallFile = ImageLoader.getInstance()
								.getDiscCache().get(smallUrl);

						// The disc cache is looked up by smallUrl, and a file is shown only if it
						// is actually present on disk.
						if (smallFile != null && smallFile.exists()) {
							((ImageView) view).setImageURI(Uri
									.fromFile(smallFile));
						} else {
							((ImageView) view).setImageResource(failRes);
						}

					}
				});
	}

	/**
	 * With one id for both stub and error, the result is kept in and read from the options map.
	 */
	public static DisplayImageOptions getImageOptions(final int backgroundRes) {
		return getImageOptions(backgroundRes, backgroundRes);
	}

	/**
	 * Caches only when backgroundRes equals errorRes; a differing pair builds new options on every
	 * call. The options show backgroundRes during loading and errorRes for an empty URI or a
	 * failure.
	 */
	public static DisplayImageOptions getImageOptions(final int backgroundRes,
			final int errorRes) {
		if (mDisplayImageOptions == null) {
			mDisplayImageOptions = new HashMap<Integer, SoftReference<DisplayImageOptions>>();
		}
		// For example, (7, 7) reads key 7, while (7, 9) skips the lookup entirely.
		SoftReference<DisplayImageOptions> softReference = backgroundRes == errorRes ? mDisplayImageOptions
				.get(backgroundRes) : null;
		DisplayImageOptions options = null;
		if (softReference != null) {
			options = softReference.get();
		}
		// Rebuilt when never cached or when the soft reference was cleared. RGB_565 stores 2 bytes
		// per pixel instead of 4 for ARGB_8888.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showStubImage(backgroundRes) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(errorRes) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(errorRes) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory() // 设置下载的图片是否缓存在内存中
					.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			softReference = new SoftReference<DisplayImageOptions>(options);
			if (backgroundRes == errorRes)
				mDisplayImageOptions.put(backgroundRes, softReference);
		}
		return options;
	}

	/**
	 * The key is the sum of the two ids, for example 3 and 5 give 8, in the same map that
	 * getImageOptions keys by a single id. The options built here set no stub, empty-URI or fail
	 * image, so the ids serve only as the key.
	 */
	public static DisplayImageOptions getImageOptionsNoStub(
			final int backgroundRes, final int errorRes) {
		if (mDisplayImageOptions == null) {
			mDisplayImageOptions = new HashMap<Integer, SoftReference<DisplayImageOptions>>();
		}
		int index = backgroundRes + errorRes;
		SoftReference<DisplayImageOptions> softReference = mDisplayImageOptions
				.get(index);
		DisplayImageOptions options = null;
		if (softReference != null) {
			options = softReference.get();
		}
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory() // 设置下载的图片是否缓存在内存中
					.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			softReference = new SoftReference<DisplayImageOptions>(options);
			mDisplayImageOptions.put(index, softReference);
		}
		return options;
	}

	/**
	 * Appends a fixed "&spec=80", so "a?id=1" becomes "a?id=1&spec=80". Input that VerifyTools
	 * treats as empty is returned unchanged.
	 */
	public static String getResizeUrl(String url) {

		if (!VerifyTools.isEmpty(url)) {
			url = url + "&spec=80";
		}

		return url;
	}

	/**
	 * Same as above with a caller-given value; spec 120 gives "&spec=120".
	 */
	public static String getResizeUrl(String url, int spec) {
		if (!VerifyTools.isEmpty(url)) {
			url = url + "&spec=" + spec;
		}
		return url;
	}

	/**
	 * Same flow as the round-corner displayImage, plus visibility handling. The spinner shows
	 * while loading and hides on completion, failure or a cache hit. The optional layout is hidden
	 * during loading and on failure, and shown on completion or a cache hit. spinner is
	 * dereferenced on every path; mLinearLayout may be null.
	 */
	public static void displayImagenew(final String url,
			final ImageView imageView, final int placeholderRes,
			boolean isAnimation, final int roundCorner,
			final ProgressBar spinner, final LinearLayout mLinearLayout) {

		// Same key format as the round-corner displayImage, so the two methods read and write the
		// same cache entries.
		final String cacheKey = url + "_roundcorner_" + roundCorner;
		Bitmap cachedBitmap = ImageLoader.getInstance().getMemoryCache()
				.get(cacheKey);
		if (cachedBitmap != null) {
			if (isAnimation) {
				Drawable[] arrDrawable = new Drawable[2];

				arrDrawable[0] = new ColorDrawable(Color.TRANSPARENT);
				arrDrawable[1] = new BitmapDrawable(cachedBitmap);

				TransitionDrawable transitionDrawable = new TransitionDrawable(
						arrDrawable);

				transitionDrawable.setCrossFadeEnabled(true);
				imageView.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(300);
				spinner.setVisibility(View.GONE);
				if (mLinearLayout != null)
					mLinearLayout.setVisibility(View.VISIBLE);
			} else {
				imageView.setImageBitmap(cachedBitmap);
				spinner.setVisibility(View.GONE);
				if (mLinearLayout != null)
					mLinearLayout.setVisibility(View.VISIBLE);
			}
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(placeholderRes) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(placeholderRes) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory() // 设置下载的图片是否缓存在内存中
					.cacheOnDisc().build(); // 设置下载的图片是否缓存在SD卡中
			ImageLoader.getInstance().displayImage(url, imageView, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								final View view, Bitmap loadedImage) {
							// The loading state ends before the bitmap, or the decoded
							// placeholder, is assigned.
							spinner.setVisibility(View.GONE);
							if (mLinearLayout != null)
								mLinearLayout.setVisibility(View.VISIBLE);
							if (loadedImage == null) {
								loadedImage = BitmapFactory.decodeResource(
										MKApp.getContext().getResources(),
										placeholderRes);
							}

							if (isAnimation) {
								Drawable[] arrDrawable = new Drawable[2];

								arrDrawable[0] = new ColorDrawable(
										Color.TRANSPARENT);
								arrDrawable[1] = new BitmapDrawable(loadedImage);

								TransitionDrawable transitionDrawable = new TransitionDrawable(
										arrDrawable);

								transitionDrawable.setCrossFadeEnabled(true);
								((ImageView) view)
										.setImageDrawable(transitionDrawable);
								transitionDrawable.startTransition(300);
							}

							// Stored under cacheKey so the next call with this url and roundCorner
							// skips the loader.
							ImageLoader.getInstance().getMemoryCache()
									.put(cacheKey, loadedImage);

							if (!isAnimation)
								((ImageView) view).setImageBitmap(loadedImage);

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// On failure both the spinner and the layout stay hidden, and only the
							// placeholder shows.
							spinner.setVisibility(View.GONE);
							if (mLinearLayout != null)
								mLinearLayout.setVisibility(View.GONE);
							String placeholderKey = placeholderRes
									+ "_roundcorner";
							Bitmap placeholder = ImageLoader.getInstance()
									.getMemoryCache().get(placeholderKey);

							if (placeholder == null) {
								placeholder = BitmapFactory.decodeResource(MKApp
										.getContext().getResources(),
										placeholderRes);
							}

							((ImageView) view).setImageBitmap(placeholder);

							ImageLoader.getInstance().getMemoryCache()
									.put(placeholderKey, placeholder);
						}

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
							// Loading state: spinner on, layout off, placeholder shown from the
							// shared "<res>_roundcorner" cache entry.
							spinner.setVisibility(View.VISIBLE);
							if (mLinearLayout != null)
								mLinearLayout.setVisibility(View.GONE);
							String placeholderKey = placeholderRes
									+ "_roundcorner";
							Bitmap placeholder = ImageLoader.getInstance()
									.getMemoryCache().get(placeholderKey);

							if (placeholder == null) {
								placeholder = BitmapFactory.decodeResource(MKApp
										.getContext().getResources(),
										placeholderRes);
							}

							((ImageView) view).setImageBitmap(placeholder);

							ImageLoader.getInstance().getMemoryCache()
									.put(placeholderKey, placeholder);
						}
					});
		}
	}

}
