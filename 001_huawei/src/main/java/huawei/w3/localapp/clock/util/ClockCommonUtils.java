/*
 * Stateless static helpers for the clock-in feature, used as separate calls with no shared state.
 * They cover service addresses, resolving the proxy host, location and network switches, date and
 * time text, time-zone conversion, deriving an employee number and a one-button dialog.
 * getInetAddress does a DNS lookup, so keep it off the main thread.
 */
package huawei.w3.localapp.clock.util;

import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.ServiceUrl;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.localapp.clock.ui.listener.ClockStickListener;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 移动打卡的公共方法：服务地址、定位和网络开关、时间格式与时区换算、工号推算、提示框。
 */
public class ClockCommonUtils {

    private static final String TAG = ClockCommonUtils.class.getSimpleName();

    /**
     * 打卡服务（getposition、punchcard、registerdevice 等）所用的HTTPS代理地址。
     * 配置了代理地址时用它，否则按调试模式取默认地址，规则同 ServiceUrl.getProxy。
     */
    public static String getHttpsProxy(Context context) {
        String httpsProxy = AppConfiguration.getInstance().getProxyURL();
        // With debug mode 13, the configured proxy is ignored and the switch always runs. With any
        // other mode, a non-empty configured proxy is returned unchanged. For example, mode 11
        // with a configured proxy keeps that proxy.
        if (null == httpsProxy || httpsProxy.equals("") || Commons.getDebugMode(context) == 13) {
            switch (Commons.getDebugMode(context)) {
                case 11:
                    httpsProxy = "https://w3m-beta.example";
                    break;
                case 12:
                    httpsProxy = "https://w3m-alpha.example";
                    break;
                case 13:
                    httpsProxy = "https://w3m.example";
                    break;
                // Modes other than 11, 12 and 13 get the same address as mode 11.
                default:
                    httpsProxy = "https://w3m-beta.example";
            }
        }
        return httpsProxy;
    }

    /**
     * 接入点（代理服务器）的IP，作为打卡参数 meapip。需联网解析，不能在主线程调用。
     */
    public static String getInetAddress(Context context) throws UnknownHostException {
        String host = android.net.Uri.parse(ServiceUrl.getProxy(context)).getHost();
        // Failure to resolve reaches the caller as UnknownHostException.
        InetAddress address = InetAddress.getByName(host);
        return address != null ? address.getHostAddress() : "";
    }

    /**
     * GPS定位是否开启
     */
    public static boolean isGPSOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 网络（基站/Wi-Fi）定位是否开启
     */
    public static boolean isMobileNetLocationOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 时间部分，格式 HH:mm:ss
     */
    public static String getCurrentTime(Date date) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * 日期部分，格式 yyyy-MM-dd
     */
    public static String getCurrentDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * 星期几，按客户端语言（zh 为中文，其余为英文）
     */
    public static String getCurrentWeekDay(Date date, Context context) {
        // Any language other than zh, including an unknown one, gives English full day names such
        // as Wednesday.
        Locale locale = "zh".equals(com.huawei.mjet.utility.Commons.getLanguage(context)) ? Locale.CHINESE
                : Locale.ENGLISH;
        return new SimpleDateFormat("EEEE", locale).format(date);
    }

    /**
     * 把 srcTimeZoneId 时区的时间串换算成 dstTimeZoneId 时区的时间串，例如
     * ("yyyy-MM-dd HH:mm:ss", "2014-01-01 08:00:00", "GMT+0800", "yyyy-MM-dd HH:mm:ss", "GMT+0000")
     * 得到 "2014-01-01 00:00:00"。解析失败时原样返回 srcDateTime。
     */
    public static String string2Timezone(String srcFormater, String srcDateTime,
            String srcTimeZoneId, String dstFormater, String dstTimeZoneId) {
        if (srcDateTime == null || srcDateTime.equals("")) {
            return srcDateTime;
        }
        // A new formatter on every call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat src = new SimpleDateFormat(srcFormater, Locale.getDefault());
        src.setTimeZone(TimeZone.getTimeZone(srcTimeZoneId));
        SimpleDateFormat dst = new SimpleDateFormat(dstFormater, Locale.getDefault());
        dst.setTimeZone(TimeZone.getTimeZone(dstTimeZoneId));
        try {
            // For example, "2014-01-01 03:00:00" from GMT+0800 to GMT+0000 crosses the date line
            // back to "2013-12-31 19:00:00".
            return dst.format(src.parse(srcDateTime));
        } catch (ParseException e) {
            LogTools.e(TAG, "string2Timezone parse error: " + srcDateTime);
            return srcDateTime;
        }
    }

    /**
     * 根据登录用户名推算工号：去掉首字母；余下全是数字时左补0到8位（"x1234" 得 "00001234"），
     * 否则转大写。空用户名返回""。
     */
    public static String getEmployeeNumberByUserName(String userName) {
        String employeeNumber = "";
        if (userName == null || userName.trim().equals("")) {
            LogTools.d(TAG, "user name is empty.");
            return employeeNumber;
        }
        // The first character is always dropped, whatever it is. A one-character name gives "",
        // which fails the digit test and stays "" after toUpperCase.
        employeeNumber = userName.trim().substring(1);
        if (employeeNumber.matches("[0-9]+")) {
            StringBuilder builder = new StringBuilder(employeeNumber);
            // Padding only lengthens the number. "x123456789" keeps all nine digits and becomes
            // "123456789".
            while (builder.length() < 8) {
                builder.insert(0, "0");
            }
            employeeNumber = builder.toString();
        } else {
            // Mixed text is only upper-cased. For example, "ab12" gives "B12".
            employeeNumber = employeeNumber.toUpperCase(Locale.getDefault());
        }
        return employeeNumber;
    }

    /**
     * 单按钮提示框，正文为 resId 的文字。listener 为空时按钮只关闭对话框。
     */
    public static IDialog getNoRepeatDialog(Context context, int resId,
            final DialogInterface.OnClickListener listener) {
        IDialog dialog = new MPDialog(context);
        dialog.setBodyText(context.getString(resId));
        dialog.setMiddleButton(
                context.getString(CR.getStringsId(context, "mjet_alert_dialog_ok")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The caller's listener runs before dismiss, while the dialog is still
                        // open.
                        if (listener != null) {
                            listener.onClick(d, which);
                        }
                        d.dismiss();
                    }
                });
        return dialog;
    }

    /**
     * 取消打卡（例如不去打开定位）时让首页磁贴结束"打卡中"状态：回调空结果，磁贴据此复位且不提示。
     */
    public static void resetMagetstate(Context context, ClockStickListener listener) {
        LogTools.p(TAG, "reset magnet state");
        if (listener != null) {
            // A null result is the signal to reset, so listeners must accept null.
            listener.getClockTimeMsg(null);
        }
    }
}
