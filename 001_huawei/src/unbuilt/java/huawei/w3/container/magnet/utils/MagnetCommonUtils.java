/*
 * Helpers for magnet widgets: a sort over two parallel lists, a parser that turns
 * "W3.Android.VxRyIz" names into integers, object caching keyed by a magnet's id, bitmap
 * conversion and screen-width scaling, a language code for requests, a refresh broadcast, asset
 * reading, and launching of the app a magnet is attached to. A launch goes from fireMagnetApp or
 * fireAppOfItemClicked into isAppInstalled, which looks the app up in AppInfoStore and, when it is
 * not installed, shows an install dialog and stops the launch. Otherwise the record is fetched
 * again and passed to AppFireUtility.fireApp. The three cache methods share the name "magent" plus
 * the magnet id, and the class keeps no state of its own.
 */
package huawei.w3.container.magnet.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.StringUtils;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.meapstore.AppDetailActivity;
import huawei.w3.meapstore.biz.AppFireUtility;
import huawei.w3.meapstore.biz.AppManager;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.utility.RLUtility;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class MagnetCommonUtils {
	
	/**
	 * 泛型排序， 
	 * isAsc 为true 为升序 , 为false 为降序
	 * @param compareObject
	 * @param compareNums
	 * @param isAsc
	 * @return
	 */
	public static <T> List<T> MagnetSort(List<T> compareObject, List<Double> compareNums,boolean isAsc) {
		// Both lists are swapped together so each object keeps the number at its own index; both
		// are changed in place and compareObject itself is returned. For each i, every later j
		// whose number should come first is swapped into i, so i ends up holding the smallest
		// (ascending) or largest (descending) number left. Example, ascending on [3,1,2]: at i=0,
		// j=1 swaps to give [1,3,2]; at i=1, j=2 swaps to give [1,2,3]. compareObject needs at
		// least as many entries as compareNums.
		boolean isChange = false;
		T temp;
		double tmp;
		for (int i = 0; i < compareNums.size(); i++) {
			for (int j = i; j < compareNums.size(); j++) {
				if (isAsc) { // 升序
					if (compareNums.get(i) > compareNums.get(j)) {
						isChange = true;
						
					}
				}else {// 倒序
					if (compareNums.get(i) < compareNums.get(j)) {
						isChange = true;
						
					}
				}
				
				// isChange is reset after each swap so that each comparison acts only on its own
				// pair.
				if (isChange) {
					temp = compareObject.get(i);
					compareObject.set(i, compareObject.get(j));
					compareObject.set(j, temp);
					
					tmp = compareNums.get(i);
					compareNums.set(i, compareNums.get(j));
					compareNums.set(j, tmp);
					isChange = false;
				}
			}
			
		}
		return compareObject;
	}
	
	 /**
     * 计算W3版本号，V、R、I每段2位表示，例如 W3.Android.V3R0I1 ==>030001
     * @param versionName
     * @return
     */
    public static int getW3VersionInt(String versionName) {
        // The result stays -1 when the prefix does not match or parsing fails; the prefix check
        // runs outside the try, so a null name throws instead of returning -1.
        int versionInt = -1;
        if (versionName.startsWith("W3.Android.")) {
            try {
                // Uppercasing lets lowercase markers such as "v3r0i1" match; the prefix has the
                // same length before and after.
                String newV = versionName.toUpperCase().substring("W3.Android.".length(), versionName.length());
                String V, R, I;

                int start = newV.indexOf("V");
                int end = newV.indexOf("R");
                // Example: for "V3R0I1", V is "3", which is padded to "03".
                V = newV.substring(start + 1, end);
                if (V.length() == 1) {
                    // 长度不足2为的在前面补0
                    V = "0" + V;
                }

                start = newV.indexOf("R");
                end = newV.indexOf("I");
                if (end == -1)
                    end = newV.length();
                R = newV.substring(start + 1, end);
                if (R.length() == 1) {
                    // 长度不足2为的在前面补0
                    R = "0" + R;
                }

                I = "00";
                start = newV.indexOf("I");
                if (start != -1)
                    I = newV.substring(start + 1);
                if (I.length() == 1) {
                    // 长度不足2为的在前面补0
                    I = "0" + I;
                }

                // "030001" parses to 30001 because the leading zero is lost, which leaves the
                // results comparable as plain numbers.
                versionInt = Integer.parseInt(V + R + I);
            } catch (Exception ex) {
            	// Non-numeric segments or missing V or R markers throw inside the try and end up
            	// here, logged as a warning.
            	LogTools.w(MagnetCommonUtils.class.getSimpleName(),ex);
                versionInt = -1;
            }
        }

        return versionInt;
    }
    
    /**
     * 保存Magnet缓存
     * @param info
     * @param obj
     */
    public static void saveMagnetCache(MagnetInfo info, Object obj, Context context){
    	// The file name is "magent" plus the magnet id; getMagnetCache reads the same name back.
    	FileUtils.writeObject("magent"+info.getId(), obj, context);
    }
    
    /**
     * 获得Magnet缓存
     * @param info
     * @return
     */
	public static Object getMagnetCache(MagnetInfo info, Context context) {
		return FileUtils.readObject("magent"
				+ info.getId(), context);
    }
	/**
	 * 删除Magnet缓存
	 * @param info
	 */
	public static void deleteMagnetCache(MagnetInfo info, Context context) {
		// getDir returns the private "cache" directory, creating it if needed, and the file named
		// with the magnet's key inside it is deleted.
		File cacheDir = context.getDir("cache",Context.MODE_PRIVATE);
		File oldFolder = new File(cacheDir,"magent" + info.getId());
		FileUtils.deleteFile(oldFolder.getAbsolutePath());
	}
	
	/**
     * Drawable类型转Bitmap类型
     * 
     * @param drawable
     * @return
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // A BitmapDrawable's own bitmap is returned as is; a drawable that is neither a
        // BitmapDrawable nor a NinePatchDrawable gives null.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            // A nine-patch is drawn at its intrinsic size; non-opaque drawables get ARGB_8888 to
            // keep alpha, and opaque ones get the smaller RGB_565.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable
                    .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, since a drawable paints only inside its bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }
	
    /**
     * 将图片的宽度设置为屏幕的宽度
     * 
     * @param bm
     * @param context
     * @return
     */
    public static Bitmap getBitmap(Bitmap bm, Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int windowWidth = dm.widthPixels;
            final int w = bm.getWidth();
            final int h = bm.getHeight();
            Matrix matrix = new Matrix();
            // One factor for both axes keeps the aspect ratio: a 540x300 bitmap on a
            // 1080-pixel-wide screen gets scale 2.0 and becomes 1080x600.
            float scale = ((float) windowWidth) / w;
            matrix.postScale(scale, scale); // 长和宽放大缩
            Bitmap newbmp = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
            return newbmp;
        } catch (Exception e) {// 避免报错
        	// On any failure the unscaled input is handed back, so the caller gets the original
        	// bitmap.
        	LogTools.e(MagnetCommonUtils.class.getSimpleName(),e);
            return bm;
        }
    }
    
    /**
	 * 获取语言信息
	 * 0  默认  
	 * 1  中文  
	 * 2  英文 
	 * @param cxt
	 * @return
	 */
	public static String getMagnetRequestLang(Context cxt){
		// Matching ignores case, so "ZH" maps to "1"; null and any language other than zh or en
		// fall back to "0".
		String lang = RLUtility.getLanguage(cxt);
		if(lang==null){
			return "0"; //默认
		}
		if("zh".equalsIgnoreCase(lang)){
			return "1";
		}
		if("en".equalsIgnoreCase(lang)){
			return "2";
		}
		return "0";
	}
	
	public static  void sendRefreshBroadCast(Context cxt,String updateType,MagnetInfo info){
		// The broadcast carries "type" and "id" extras; MagnetPopupwindow sends type "3" after the
		// user confirms a deletion.
		Intent intent = new Intent("magent_listview_refresh");
		intent.putExtra("type", updateType);
		intent.putExtra("id", info.getId());
		cxt.sendBroadcast(intent);
	}
	   
	/** 
	 * 读取Assets本地文件
	 * @param context 
	 * @param fileName
	 * @return
	 */
    public static String getFromAssets(Context context, String fileName){  
	    String result = "";
	    try {   
	         InputStream in = context.getResources().getAssets().open(fileName);   
	         
	         // The buffer is sized from available() and filled by a single read; on any error the
	         // method returns the empty string.
	         int lenght = in.available();     //获取文件的字节数           
	         byte[] buffer = new byte[lenght];//创建byte数组   
	         in.read(buffer);      //将文件中的数据读到byte数组中  
	         result = EncodingUtils.getString(buffer, "UTF-8");   
	    } catch (Exception e) {    
	            e.printStackTrace();   
	    }   
	    return  result;  
   }
    
    /*
     *判断应用是否安装
     */
	public static boolean isAppInstalled(final Context context,final String appId ,final String appName){
		// The lookup includes apps not shown in the store, and a missing record counts as not
		// installed.
		AppInfo appInfo = AppInfoStore.getSingleRLAppInfoStore().selectAppInfoIncludeUnShow(context, appId);
		boolean isAppInstalled = false;
		if(appInfo == null){
			isAppInstalled = false;
		}else{
			isAppInstalled = AppManager.isAppInstall(context, appInfo);
		}
		//应用没有安装，给出提示安装
		if (!isAppInstalled) {
			// The dialog is shown and the method returns false at once; the user's choice is
			// handled later by the button listeners.
			MPDialog unInstallDialog = new MPDialog(context,
					CR.getStyleId(context, "baseDialog"));
			unInstallDialog.setTitleText(context.getString(CR.getStringsId(
					context, "alert_dialog_title_warn_error")));
			unInstallDialog
					.setBodyText(appName
							+ context.getString(CR.getStringsId(context,
									"app_uninstall_dialog_error")));
			unInstallDialog.setLeftButton(context.getString(CR.getStringsId(
					context, "store_install_immediately")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int witch) {
							Intent intent = new Intent();
							intent.setClass(context, AppDetailActivity.class);
							intent.putExtra("appID", appId);
							// This opens the store detail page for appId so the user can install
							// the app there.
							context.startActivity(intent);
							dialog.dismiss();
						}
					});
			unInstallDialog.setRightButton(context.getString(CR.getStringsId(
					context, "store_install_cancel")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			unInstallDialog.show();
		}
		return isAppInstalled;
	}
	
	/**
     * 启动魔石关联的应用
     * @param magnetInfo
     * @param context
     */
	public static void fireMagnetApp(MagnetInfo magnetInfo, Context context) {
		String attachedAppId = magnetInfo.getAttachedAppId();
		String name = magnetInfo.getName(context);
		// An empty or null attached id ends the launch silently, with no dialog.
		if (StringUtils.isEmptyOrNull(attachedAppId)) {
			return;
		}
		// When the app is missing, isAppInstalled has already shown the install prompt, so
		// returning is all that is left.
		if (!isAppInstalled(context, attachedAppId,name)) {
			return;
		}
		// The record is looked up again because isAppInstalled returns only a boolean.
		AppInfo attachedAppInfo = AppInfoStore.getSingleRLAppInfoStore().selectAppInfoIncludeUnShow(context,attachedAppId);
		if (attachedAppInfo != null) {
			AppFireUtility.fireApp(context, attachedAppInfo, false, null, null);
		}
	}
	
	/**
     * 带参数启动魔石关联的应用
     * @param magnetInfo
     * @param context
     * @param parameter 传给关联应用的启动参数
     */
	public static void fireAppOfItemClicked(MagnetInfo magnetInfo, String parameter,Context context) {
		String attachedAppId = magnetInfo.getAttachedAppId();
		String name = magnetInfo.getName(context);
		if (StringUtils.isEmptyOrNull(attachedAppId)) {
			return;
		}
		if (!isAppInstalled(context, attachedAppId,name)) {
			return;
		}
		AppInfo attachedAppInfo = AppInfoStore.getSingleRLAppInfoStore().selectAppInfoIncludeUnShow(context,attachedAppId);
		if (attachedAppInfo != null) {
			// The parameter is set on the record that goes to fireApp; otherwise this flow matches
			// fireMagnetApp.
			attachedAppInfo.setMagnetFireAppParas(parameter);
			AppFireUtility.fireApp(context, attachedAppInfo, false, null, null);
		}
	}
}
