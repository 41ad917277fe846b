/*
 * Produces a smaller JPEG copy of an image file at a target path for upload, and returns the path
 * to upload. Images under the size threshold are copied unchanged. Larger ones are decoded at
 * reduced resolution scaled to the screen width, then written as JPEG at a quality chosen from the
 * original file size. The source path is returned when no copy could be written. getNewSaveDir
 * builds target paths inside the app's files directory.
 */
package huawei.w3.chat.task;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class ImImageUploadUtil {

	private static final String TAG = ImImageUploadUtil.class.getSimpleName();
	/**
	 * Screen size in pixels, filled in by the constructor and used as the decode target.
	 */
	private int DEFAULT_MAX_WIDTH = -1;
	private int DEFAULT_MAX_HEIGHT = -1;
	/**
	 * Threshold in KB; smaller files are copied instead of re-encoded.
	 */
	private final int DEFAULT_COMPRESS_SIZE = 300;

	public ImImageUploadUtil() {
		DisplayMetrics mMetrics = App.getInstance()
				.getResources().getDisplayMetrics();
		DEFAULT_MAX_WIDTH = mMetrics.widthPixels;
		DEFAULT_MAX_HEIGHT = mMetrics.heightPixels;
	}

	/**
	 * 
	 * @param filePath
	 *            源图片路径
	 * @param newFilePath
	 *            新的图片路径
	 * 
	 * @return
	 */
	public String getUploadCompressPath(String filePath, String newFilePath) {
		return getUploadCompressPath(filePath, DEFAULT_MAX_WIDTH,
				DEFAULT_COMPRESS_SIZE, newFilePath);
	}

	/**
	 * 
	 * @param filePath
	 *            源图片路径
	 * @param maxWidth
	 *            最大宽度（未使用，始终按屏幕宽度计算）
	 * @param compressSize
	 *            设定需要压缩的大小（超过此值将压缩，低于此值不压缩，<=0 表示强制压缩）
	 * 
	 * @param pathName
	 *            新的图片路径
	 * @return
	 */
	public String getUploadCompressPath(String filePath, int maxWidth,
			int compressSize, String pathName) {
		// If the target file already exists, its path is returned without reading or re-encoding
		// anything.
		File mediaFile = new File(pathName);
		if (!mediaFile.exists()) {
			// Size is in whole KB, e.g. 2500000 bytes gives 2441, which is at least 300, so the
			// image is compressed.
			long fileBitmapSize = new File(filePath).length() / 1024;
			LogTools.i(TAG, "===>first compress img size:" + fileBitmapSize
					+ " kb");
			if (fileBitmapSize < compressSize) {
				return copyResultPath(filePath, pathName);
			} else {

				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);
				int maxHeight = 0;
				if (options.outHeight > 0 && options.outWidth > 0) {
					// Keeps the aspect ratio at screen width, e.g. a screen 1080 wide and a
					// 4000x3000 image give 1080*3000/4000 = 810.
					maxHeight = DEFAULT_MAX_WIDTH * options.outHeight
							/ options.outWidth;
				} else {
					maxHeight = DEFAULT_MAX_HEIGHT;
				}
				options.inSampleSize = calculateInSampleSize(options,
						DEFAULT_MAX_WIDTH, maxHeight);
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap mBitmap = BitmapFactory.decodeFile(filePath, options);

				if (mBitmap != null) {
					String resultPath = "";
					// Up to four attempts; the loop stops as soon as saveNewImg returns something
					// other than the source path.
					for(int i = 0; i <= 3; i++)
					{
						resultPath = saveNewImg(fileBitmapSize, mBitmap,
								filePath, pathName);
						if(!resultPath.equals(filePath))
						{
							break;
						}
					}
					recycleBitmap(mBitmap);
					return resultPath;
				} else {
					return copyResultPath(filePath, pathName);
				}
			}
		} else {
			return pathName;
		}
	}

	/**
	 * If the copy fails, any partial target is deleted and the source path is returned.
	 */
	private String copyResultPath(String filePath, String pathName) {
		if(FileUtils.copyFile(filePath, pathName))
		{
			return pathName;
		}
		FileUtils.deleteFile(pathName);
		return filePath;
	}

	/**
	 * The factor comes from the shorter side. For 4000x3000 against 1080x810, width is larger, so
	 * the result is round(3000/810) = round(3.70) = 4. It is never below 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		if (inSampleSize < 1) {
			inSampleSize = 1;
		}
		return inSampleSize;
	}

	/**
	 * Quality steps down with the original size in KB: above 8192 gives 40, above 5120 gives 50,
	 * above 3072 gives 60, above 1024 gives 70, above 500 gives 80, otherwise 100. For example,
	 * 2441 KB gives 70. Any exception deletes the target and returns the source path.
	 */
	private String saveNewImg(long fileBitmapSize, Bitmap mBitmap,
			String filePath, String pathName) {
		FileOutputStream fos = null;
		int quality;
		quality = 100;
		if (fileBitmapSize > 8 * 1024) {
			quality = 40;
		} else if (fileBitmapSize > 5 * 1024) {
			quality = 50;
		} else if (fileBitmapSize > 3 * 1024) {
			quality = 60;
		} else if (fileBitmapSize > 1 * 1024) {
			quality = 70;
		} else if (fileBitmapSize > 500) {
			quality = 80;
		}
		File mediaFile = new File(pathName);
		try {
			// An existing target is returned as is, without writing.
			if (mediaFile.exists()) {
				return pathName;
			}
			mediaFile.createNewFile();
			fos = new FileOutputStream(mediaFile);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			LogTools.i(TAG, "====>compress img size:" + mediaFile.length()
					/ 1024 + " kb");
			return pathName;

		} catch (Exception e) {
			FileUtils.deleteFile(pathName);
			LogTools.e(e.toString());
			return filePath;
		} finally {
			// The stream is closed on every path, including errors.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 获取保存目录下的文件路径
	 * @param newFileName
	 * @return
	 */
	public String getNewSaveDir(String newFileName) {
		// The directory is created and given mode "070" only when it does not already exist.
		String filePath = App.getAppContext().getFilesDir()
				.getAbsolutePath();
		File mDir = new File(filePath);
		if (!mDir.exists()) {
			mDir.mkdirs();
			FileUtils.chmodFile(filePath, "070");
		}
		filePath = filePath + File.separator + newFileName;
		return filePath;
	}

	/**
	 * 清除Bitmap
	 * 
	 * @param mBitmap
	 */
	private void recycleBitmap(Bitmap mBitmap) {
		// The bitmap is recycled only once, and a collection is then requested.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			System.gc();
		}
	}
}
