/*
 * Holds preference names and the device type used to build advertising image URLs. DEVICE_TYPE is
 * fixed by the static block when the class is first used, which needs the application context from
 * Commons to be ready. Both URL builders append DEVICE_TYPE to the proxy address. IS_UPGRADE is a
 * mutable flag that Utils.checkPrivacy reads.
 */
package huawei.w3.common;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.MPUtils;

import java.io.File;

/**
 *常量定义类
 */
public class W3Constants {
    public static boolean IS_UPGRADE = false;

    public static int DEVICE_TYPE = 6;

    /**
     * 本地文件名
     */
    public final static String SP_NAME = "w3s_preferences";

    /**
     * 广告图片信息本地文件名
     */
    public final static String IMAGE_INFO = "image_info";

    /**
     * 是否是第一次登录应用
     */
    public final static String FIRST_LOGIN = "first_login";

    /**
     * 版本信息
     */
    public final static String VERSION_INFO = "version_info";

    /**
     * UUID
     */
    public final static String UUID_NAME = "uuid";

    /**
     * 隐私评估信息存储
     */
    public final static String PRIVACY_STATEMENT = "privacy_statement";

    static {
        WindowManager wm = (WindowManager) Commons.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        // A display 1080 or more pixels wide gives type 9, and anything narrower keeps 6; for
        // example, a width of 720 stays 6.
        if (outSize.x >= 1080) {
            DEVICE_TYPE = 9;
        }
    }

    /**
     * 获取检查广告图片信息的地址
     */
    public static String getCheckImageInfoUrl() {
        // With a width of 1080, this URL ends in check/9.
        return MPUtils.getProxy() + "/m/Service/MEAPRESTFreeServlet?service=advPicture&services/manage/advPicture/check/"
                + DEVICE_TYPE;
    }

    /**
     * 下载图片资源
     */
    public static String getDownloadImageUrl() {
        return MPUtils.getProxy() 
                + "/m/Service/MEAPRESTFreeServlet?service=advPicture&method=getStream&services/manage/advPicture/download/"
                + DEVICE_TYPE;
    }

    /**
     * 返回本地的一个归属本应用的存储位置
     *
     * @param context
     */
    public static String getLocalImagePath(Context context) {
        // Appends an image subfolder to the folder that FileUtils returns for the given context.
        return FileUtils.getMobileFilePath(context, "777") + File.separator + "image";
    }

}
