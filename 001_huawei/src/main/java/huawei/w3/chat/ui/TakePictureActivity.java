/*
 * Shows a just-taken photo and sends a file path back to the screen that opened it. setupViews
 * reads the "uriStr" extra and passes it to showImage. On a worker thread, showImage turns a
 * content URI into a file path through MediaStore's DATA column, or uses the string as a path
 * directly. It then loads a thumbnail, saves a copy (rotated if needed) and posts the bitmap to
 * mHandler for display. imgPath is the state the worker and the buttons share: the worker
 * overwrites it with the saved copy's path, and doSend returns whatever it holds at that moment.
 */
package huawei.w3.chat.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.utility.ToastFactory;
import huawei.w3.utility.Utils;

/**
 * 显示拍照获取到的图片
 */
@SuppressLint("HandlerLeak")
public class TakePictureActivity extends W3SBaseFragmentActivity{
	/**
	 * Projection for the content-URI query; only column 0, the file path, is read back.
	 */
	private final String[] STORE_IMAGES = { MediaStore.Images.Media.DATA };
	
	/**
	 * Null until the worker thread first sets it; after a successful load it holds the saved
	 * copy's path, not the source path.
	 */
	private String imgPath;

	/**
	 * Message codes for mHandler; only the success message carries a payload, the Bitmap in obj.
	 */
	private static final int WHAT_SHOW_IMAGE = 0x100;// 加载图片成功
	private static final int WHAT_SHOW_IMAGE_FAIL = 0x101;// 加载图片失败

	/**
	 * Request code that onActivityResult checks before reloading the image.
	 */
	private static final int CODE_RETAKE_PIC = 100;// 重拍

	private ImageView ivPhoto;

	/**
	 * Created during construction, so it uses the main looper and its handler may touch views
	 * posted from the worker thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_SHOW_IMAGE) {
				ivPhoto.setImageBitmap((Bitmap) msg.obj);
			} else if (msg.what == WHAT_SHOW_IMAGE_FAIL) {
				ToastFactory.showToast(TakePictureActivity.this,
						getString(R.string.error_load_image_fail), 0);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews(){
		setContentView(R.layout.take_picture_activity);
		getNavigationBar().setVisibility(View.GONE);
		ivPhoto = (ImageView) this.findViewById(R.id.iv_photo);
		
		// Must be non-null, because showImage calls startsWith on it.
		String uriStr = getIntent().getStringExtra("uriStr");
        
        showImage(uriStr);
	}
	

	private void showImage(final String uriStr) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor c = null;
				try {
					// For a content URI the rows are sorted newest-modified first, so moveToFirst
					// picks the most recent match; with no row, imgPath keeps its previous value.
					if (uriStr.startsWith("content:")) {
						Uri uri = Uri.parse(uriStr);
						c = getContentResolver().query(uri, STORE_IMAGES, null, null,
								MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
						if (c != null && c.moveToFirst()) {
							imgPath = c.getString(0);
						}
					} else {
						imgPath = uriStr;
					}

					int bestSize = Utils.getBestSize(TakePictureActivity.this);
					Bitmap bitmap = Utils.getBitmapThumbnail(imgPath, bestSize);

					if (bitmap != null) {
						// The rotation is read from the original file before saving: the saved copy
						// has no tag. A non-zero rotation saves again, so imgPath ends on the last
						// saved copy.
						int degree = Utils.readPictureDegree(imgPath);
						imgPath = Utils.saveImage(bitmap);
						if (degree != 0) {
							bitmap = Utils.rotaingImageView(degree, bitmap);
							imgPath = Utils.saveImage(bitmap);
						}
						// The message is sent before the MediaStore insert, so the image appears
						// without waiting for that insert; when rotated, both show the rotated
						// bitmap.
						mHandler.obtainMessage(WHAT_SHOW_IMAGE, bitmap)
								.sendToTarget();
						// insert to system
						MediaStore.Images.Media.insertImage(
								getContentResolver(), bitmap, null, null);
					} else {
						// On failure imgPath still holds the source path or earlier value, and
						// only a toast is shown.
						mHandler.obtainMessage(WHAT_SHOW_IMAGE_FAIL).sendToTarget();
					}

				} finally {
					// Runs even if loading throws; c stays null on the plain-path branch.
					Utils.closeCursor(c);
				}
			}
		}, "ShowImage").start();
	}
	
	/**
	 * Returns the current imgPath under "img_path"; if the worker has not finished, this may be
	 * the source path or null.
	 */
	public void doSend(View v){
		Intent intent = new Intent();
		intent.putExtra("img_path", imgPath);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	/**
	 * Also returns RESULT_OK, so the caller must tell a retake from a send by the "reTakePic"
	 * extra, not by the result code.
	 */
	public void reTakePic(View v){
		Intent intent = new Intent();
		intent.putExtra("reTakePic", true);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void doCancel(View v){
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads from the launching intent's "uriStr", not from the returned data.
		if (resultCode == RESULT_OK && CODE_RETAKE_PIC == requestCode) {
			String uriStr = getIntent().getStringExtra("uriStr");
			showImage(uriStr);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
