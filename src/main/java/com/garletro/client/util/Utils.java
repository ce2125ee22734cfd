package com.garletro.client.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Common helpers: text checks, number formatting for the figures, toasts, the progress dialog,
 * network and device checks, and the photo pick / capture / crop intents.
 *
 * The fmtMicrometer family formats numeric text (rounding half up). fmtMicrometer, fmtMicrometerNew
 * and fmtMicrometerNew2 group thousands with "," for display; fmtMicrometerNew1 and
 * fmtMicrometerNew3 do not group, because callers parse their output back with Integer.parseInt
 * and Float.parseFloat. Text that is not a number is returned unchanged.
 */
public class Utils {

	/** Photos as the camera took them. */
	public static final String IMAGE_ORIGI_FILE_DIR = Environment.getExternalStorageDirectory()
			+ "/garletro/images/origin/";
	/** Cropped photos, ready to upload. */
	public static final String IMAGE_FINAL_FILE_DIR = Environment.getExternalStorageDirectory()
			+ "/garletro/images/final/";

	static {
		// The camera and the crop write into these directories, so they must exist.
		new File(IMAGE_ORIGI_FILE_DIR).mkdirs();
		new File(IMAGE_FINAL_FILE_DIR).mkdirs();
	}

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	/** Letters and digits only, with at least one of each. */
	private static final Pattern PASSWORD = Pattern
			.compile("^(?=.*[0-9])(?=.*[A-Za-z])[A-Za-z0-9]+$");
	private static final Pattern INTEGER = Pattern.compile("^-?[0-9]+$");

	/**
	 * True for null and for text that is only white space.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * True for null and for "" only; white space counts as text.
	 */
	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Null-safe equality: two nulls are equal.
	 */
	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Digits with an optional leading minus sign, e.g. "12" or "-3"; "1.5" and "" are not.
	 */
	public static boolean isInteger(String str) {
		return str != null && INTEGER.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	/**
	 * A password must be made of letters and digits and contain both.
	 */
	public static boolean MatchPassword(String str) {
		return str != null && PASSWORD.matcher(str).matches();
	}

	/**
	 * Grouped with two decimals: "12345.678" gives "12,345.68".
	 */
	public static String fmtMicrometer(String text) {
		return format(text, "#,##0.00");
	}

	/**
	 * Grouped with at most two decimals and no trailing zeros: "12345.50" gives "12,345.5",
	 * "800.0" gives "800".
	 */
	public static String fmtMicrometerNew(String text) {
		return format(text, "#,##0.##");
	}

	/**
	 * Plain whole number, not grouped: "12345.6" gives "12346".
	 */
	public static String fmtMicrometerNew1(String text) {
		return format(text, "0");
	}

	/**
	 * Grouped with two decimals: 12345.678 gives "12,345.68".
	 */
	public static String fmtMicrometerNew2(double value) {
		return newFormat("#,##0.00").format(value);
	}

	/**
	 * Plain with two decimals, not grouped: "12345.678" gives "12345.68".
	 */
	public static String fmtMicrometerNew3(String text) {
		return format(text, "0.00");
	}

	private static String format(String text, String pattern) {
		if (isEmpty(text)) {
			return text;
		}
		double value;
		try {
			value = Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return text;
		}
		return newFormat(pattern).format(value);
	}

	private static DecimalFormat newFormat(String pattern) {
		// "." and "," whatever the device's language, so callers can parse the text back.
		DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df;
	}

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a progress dialog with msg that a tap outside does not close; the caller dismisses it.
	 */
	public static ProgressDialog getDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The device's ANDROID_ID, sent to the server as deviceCode; "" when the system has none.
	 */
	public static String getDeviceId() {
		String id = Settings.Secure.getString(AndroidUtils.appCtx().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * Hides the soft keyboard of the view that has the focus in activity.
	 */
	public static void hideInputManager(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Converts px to dip for this screen's density, rounded.
	 */
	public static int px2dip(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	public static boolean chekSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The directory name under the app's external files directory when external storage is
	 * mounted, else under its internal files directory; created if missing.
	 */
	public static File getLocalFile(Context context, String name) {
		File dir = null;
		if (chekSDCardExist()) {
			dir = context.getExternalFilesDir(name);
		}
		if (dir == null) {
			dir = new File(context.getFilesDir(), name);
		}
		dir.mkdirs();
		return dir;
	}

	/**
	 * A JPEG name from the current time to the millisecond, e.g. "IMG_20240131_093015123.jpg".
	 */
	public static String getPhotoFileName() {
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmssSSS", Locale.US);
		return format.format(new Date()) + ".jpg";
	}

	/**
	 * Picks one image from the gallery; the result's data is its uri.
	 */
	public static Intent getPicFromSDCard(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Takes a photo with the camera app, written into file.
	 */
	public static Intent getPicFromCapture(Context context, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	/**
	 * Crops source to a square: the result carries the bitmap as the "data" extra and the crop is
	 * also written as a JPEG into output. fromCamera tells that source is the camera's own file;
	 * a gallery uri belongs to another app, so the crop app is granted read access to it.
	 */
	public static Intent cameraCrop1(Context context, File output, Uri source, boolean fromCamera) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		if (!fromCamera) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		return intent;
	}
}
