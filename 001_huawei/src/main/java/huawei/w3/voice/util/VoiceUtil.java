/*
 * Helpers around the iFlytek speech SDK, plus small UI utilities. checkSpeechPlusEngine asks the
 * SDK for installed engines. When none is found, it shows a dialog whose confirm button copies the
 * engine APK from assets into private storage, makes it world-readable and hands it to the package
 * installer. The remaining methods build toasts and convert between dp and px using the display
 * density.
 */
package huawei.w3.voice.util;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.PackageUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.iflytek.speech.SpeechUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 语音SDK工具类
 */
public class VoiceUtil {
	private static final String TAG = "VoiceUtil";
	private static final String speechPlusApkDirectory = "w3_mobile";
	
	/**
	 * 科大讯飞语音&听写SDK接口
	 * 判断科大讯飞语音SDK的引擎服务是否可用
	 * @param context 上下文
	 * @return true:可用, 初始化成功; false不可用, 初始化失败
	 */
	public static boolean checkSpeechPlusEngine(final Context context) {
		// 检测语音引擎是否可用(SpeechPlus.apk是否已经安装)
		String serviceName[] = SpeechUtility.getUtility(context)
				.queryAvailableEngines();
		// A null or empty engine list counts as unavailable; false is then returned at once while
		// the dialog stays open, so the result reflects only this query.
		if (serviceName != null && serviceName.length > 0) {
			SpeechUtility.getUtility(context).setAppid("YOUR_APP_ID");
			return true;
		} else {			
			// The context must implement IDialogContext, otherwise this cast throws
			// ClassCastException.
			IDialog dialog = ((IDialogContext)context).getDialogFactory().createMJetDialog(context);
			dialog.setTitleText(context.getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
			dialog.setBodyText(context.getString(CR.getStringsId(context, "speech_plus_download_message")));
			dialog.setBottomVisibility(View.VISIBLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			String confirmText = context.getString(CR.getStringsId(context, "speech_plus_download_confirm_button_text"));
			dialog.setLeftButton(confirmText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					installSpeechServiceApk(context);
					dialog.dismiss();
				}
			});
			String cancelText = context.getString(CR.getStringsId(context, "speech_plus_download_cancel_button_text"));
			dialog.setRightButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int witch) {
					dialog.dismiss();
				}
			});
			dialog.show();
			return false;
		}
	}
	
	/**
	 * 安装语音引擎服务(科大讯飞语音&听写组件SpeechPlus.apk)
	 * @param context 上下文
	 */
	private static void installSpeechServiceApk(Context context){
		// An empty string comes back when opening the asset or output file fails; the fallback
		// below still points at the expected files-dir path.
		String speechServiceApkPath = copySpeechServiceApkFromAssets(context);
		// 安装
		Log.i(TAG, "installing SpeechService apk...");
		if (speechServiceApkPath == null || "".equals(speechServiceApkPath)) {
			speechServiceApkPath = context.getFilesDir() + "/SpeechService.apk";
		}
		PackageUtils.installPackage(context, speechServiceApkPath);
	}
	
	/**
	 * 将语音引擎服务(科大讯飞语音&听写组件SpeechPlus.apk)从assets中拷贝到应用内部存储中
	 * @param context 上下文
	 * @return 语音引擎服务(科大讯飞语音&听写组件SpeechPlus.apk)的本地地址
	 */
	private static String copySpeechServiceApkFromAssets(Context context) {
		InputStream in = null;
		OutputStream os = null;
		String speechServiceApkPath = "";
		try {
			in = context.getAssets().open("voice/SpeechService.jet");
			// 安装到应用内, 仅本应用可写, 安装程序可读
			os = context.openFileOutput("SpeechService.apk", Context.MODE_PRIVATE);
			// Assigned only after both streams are open, so an IOException while opening leaves
			// the path empty.
			speechServiceApkPath = new File(context.getFilesDir(), "SpeechService.apk").getAbsolutePath();
			// 拷贝
			Log.i(TAG, "copying SpeechService apk to file system...");
			// Closes both streams itself and logs copy errors instead of throwing, so a partial
			// copy still returns the path.
			copyFileByIOStream(in, os);
			// The file is in app-private storage; readable by all (ownerOnly false) lets the
			// separate installer read it.
			new File(speechServiceApkPath).setReadable(true, false);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		return speechServiceApkPath;
	}
	
	/**
	 * 根据IO流进行文件拷贝
	 * @param in  输入流
	 * @param out 输出流
	 */
	public static void copyFileByIOStream(InputStream in, OutputStream out) {
		try {
			byte[] buffer = new byte[1024];
			int count;
			// read returns -1 at end of stream; writing only count bytes handles a short read,
			// e.g. a 2500-byte file goes as 1024, 1024 and 452.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} finally {
			// Both streams are closed here even on success, so callers must not use them
			// afterwards.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}
	
	/**
	 * 简单显示一个Toast
	 * 
	 * @param context 上下文
	 * @param message 显示的消息
	 */
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 获取短时间显示的Toast
	 * @param context	上下文
	 * @param text		显示的内容
	 * @return			返回Toast
	 */
	public static Toast getDefaultToast(Context context, String text){
		// Returns the toast unshown; the caller calls show().
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
	
	/**
	 * 获取显示period个时间单位的Toast
	 * @param context	上下文
	 * @param text		显示的内容
	 * @param period	显示多长的时间
	 * @return			返回Toast
	 */
	public static Toast getDefaultToast(Context context, String text, int period){
		// period is passed straight as the Toast duration, which Android expects to be
		// LENGTH_SHORT or LENGTH_LONG.
		return Toast.makeText(context, text, period);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 *
	 * @param context
	 *            (上下文)
	 * @param dipValue
	 *            (尺寸)
	 * @return px值
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for non-negative values: 3dp at density
		// 1.5 is 4.5 + 0.5 = 5px.
		return (int) (dipValue * scale + 0.5f);
	}


	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 *
	 * @param context
	 *            (上下文)
	 * @param pxValue
	 *            (尺寸)
	 * @return dp值
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 5px at density 1.5 is 3.33 + 0.5, truncated to 3dp.
		return (int) (pxValue / scale + 0.5f);
	}

}
