/*
 * Bottom dialog with three buttons: take a camera photo into a fixed file on external storage,
 * pick an image from the gallery, or cancel. Either image is then sent to the system crop
 * activity, which asks for a 200x200 bitmap back in the result extras. That bitmap is compressed
 * to JPEG in memory and the dialog is dismissed. onCreateView must run before onActivityCreated,
 * because the buttons it finds are where the click listener is attached.
 */
package com.garletro.client.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garletro.client.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CameraPhotoDialog extends DialogFragment {
	private Button mCamera_BTN;// 相机
	private Button mPhoto_BTN;// 相册
	private Button mBack_BTN;// 返回
	/**
	 * External storage root, set in onActivityCreated. The camera writes head_resume.jpg here, and
	 * the capture result reads that same file back.
	 */
	private File PATH;
	private View view;
	/**
	 * Request codes passed to startActivityForResult. PHOTOZOOM is used for the gallery pick, not
	 * for cropping.
	 */
	public final static int PHOTOHRAPH = 1;// 拍照
	public final static int PHOTOZOOM = 2; // 缩放
	public final static int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Equals Activity.RESULT_CANCELED (0), so a cancelled activity ends handling early.
	 */
	public static final int NONE = 0;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PATH = Environment.getExternalStorageDirectory();
		mCamera_BTN.setOnClickListener(listener);
		mPhoto_BTN.setOnClickListener(listener);
		mBack_BTN.setOnClickListener(listener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == NONE)
			return;
		// A capture with EXTRA_OUTPUT may return no data intent. Only the camera request may go on
		// with null, since it reads the image from the file.
		if (data == null && requestCode != PHOTOHRAPH) {
			return;
		}
		if (requestCode == PHOTOHRAPH) {
			startPhotoZoom(Uri.fromFile(new File(PATH + "/head_resume.jpg")));
		}
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}

		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			// The bitmap arrives under "data" because the crop intent set return-data to true.
			if (extras != null && extras.getParcelable("data") != null) {
				Bitmap bitmap = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				bitmap.recycle();
				Message message = new Message();
				message.what = 2;
				message.obj = stream;
				CameraPhotoDialog.this.dismiss();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The buttons reuse the shared layout's ids, so btn_save is the camera button and
			// btn_clear is the gallery button.
			case R.id.btn_save:
				// 拍照
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						PATH, "head_resume.jpg")));
				startActivityForResult(intent, PHOTOHRAPH);
				break;
			case R.id.btn_clear:
				Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
				intent1.setType(IMAGE_UNSPECIFIED);
				startActivityForResult(intent1, PHOTOZOOM);
				break;
			// Back, and any id not matched above, closes the dialog.
			case R.id.btn_back:
			default:
				CameraPhotoDialog.this.dismiss();
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dialog_buttom, null);
		mCamera_BTN = (Button) view.findViewById(R.id.btn_save);
		mPhoto_BTN = (Button) view.findViewById(R.id.btn_clear);
		mBack_BTN = (Button) view.findViewById(R.id.btn_back);
		mCamera_BTN.setText("相机拍照");
		mPhoto_BTN.setText("从相册选取");
		mBack_BTN.setText("取消");
		return view;
	}

	/**
	 * 剪裁图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Crop action string handled by the camera app. outputX and outputY ask for 200 by 200
		// pixels, and return-data asks for the bitmap in the result intent rather than in a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
}
