/*
 * Collection of static app helpers. They read the logged-in account and app version, open
 * browsers, build photo URLs and display strings from an XmppUser, show the send and share
 * confirmation dialogs, and cap the length of share text. Many settings methods simply forward to
 * RLUtility. The IM proxy values and the first-login flag are read or written directly in the
 * SharedPreferences file named w3s_preferences. The share dialog gets its input filter from
 * initFileter and hides the keyboard before dismissing and calling back through ShareInterface.
 */
package huawei.w3.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * <p/>
 * 一些应用程序的工具方法
 *
 */
public class W3SUtility {

    /**
     * 获取当前账号
     *
     */
    public static String getCurrentAcount(Context context) {
        MPIntranetLoginManager manager = new MPIntranetLoginManager(context, null, null);

        String currentAccount = "";
        // The saved login name is returned only when a saved password exists; otherwise the result
        // stays the empty string. The name is lowercased with the device's default locale.
        if (!TextUtils.isEmpty(manager.getSavedUserPassword())) {
            currentAccount = manager.getSavedLoginName().toLowerCase(Locale.getDefault());
        }
        return currentAccount;
    }

    /**
     * 打开浏览器
     *
     * @param context
     * @param url
     */
    public static void openBrowser(Context context, String url) {
        // Implicit view intent; if no app can handle it, startActivity throws
        // ActivityNotFoundException, which this method does not catch. openAndroidBrowser uses it
        // as its fallback.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public static void openAndroidBrowser(Context context, String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Targets the stock browser activity by class name, and falls back to any browser when
        // that activity is not installed.
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openBrowser(context, url);
        }
    }

    /**
     * @param context
     * @return java.lang.String
     * @Title: getAppVersionName
     * @Description:The getAppVersionName function returns the App Version Name that is
     * declared in the Manifest.xml file.
     */
    public static String getAppVersionName(Context context) {
        // Stays empty when the package lookup fails; the exception is only printed.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 是否首次登录应用
     *
     * @param context
     * @return
     */
    public static boolean isFirstLoginApp(Context context) {
        // With no stored value the result is true, so a fresh install counts as a first login;
        // this class only reads the flag.
        SharedPreferences preference = context.getSharedPreferences("w3s_preferences", Context.MODE_PRIVATE);
        return preference.getBoolean("first_login", true);
    }

    /**
     * 添加自动登录配置
     *
     * @param context
     */
    public static void saveAutoLogin(Context context, boolean auto) {
        // This and the other settings methods that follow forward their arguments unchanged to
        // RLUtility.
        RLUtility.saveAutoLoginSetting(context, auto);
    }

    /**
     * 读取自动登录配置
     *
     * @param context
     */
    public static boolean getAutoLogin(Context context) {
        return RLUtility.getAutoLoginSetting(context);
    }

    /**
     * 添加开发者模式配置
     *
     * @param context
     */
    public static void saveDeveloperMode(Context context, boolean developer) {
        RLUtility.saveDeveloperMode(context, developer);
    }

    /**
     * Description:获取系统语言环境
     *
     * @param context
     * @return
     */
    public static String getSystemLangage(Context context) {
        // Reads the language code of the current resource configuration, such as "zh" or "en".
        // This differs from getLangage, which asks RLUtility.
        Resources resource = context.getResources();
        Configuration config = resource.getConfiguration();
        Locale locale = config.locale;
        return locale.getLanguage();
    }

    /**
     * Description:获取语言环境
     *
     * @param context
     * @return
     */
    public static String getLangage(Context context) {
        return RLUtility.getLanguage(context);
    }

    /**
     * Description:设置语言环境
     *
     * @param context
     */
    public static void saveLanguage(Context context, String language) {
        RLUtility.saveLanguage(context, language);
    }

    /**
     * 获取代理替换服务器地址
     *
     * @param context
     */
    public static String getProxy(Context context) {
        return RLUtility.getProxy(context);
    }

    /**
     * send exception config
     *
     */
    public static boolean getSendException(Context context) {
        return RLUtility.getSendException(context);
    }

    /**
     * 保存是否发送异常配置
     *
     * @param context
     */
    public static void saveSendException(Context context, boolean send) {
        RLUtility.saveSendException(context, send);
    }

    /**
     * 读取开发者模式
     *
     * @param context
     */
    public static boolean getDeveloperMode(Context context) {
        return RLUtility.getDeveloperMode(context);
    }

    /**
     * getCacheConfig
     *
     */
    public static int getCacheConfig(Context context) {
        return RLUtility.getCacheConfig(context);
    }

    /**
     * saveCacheConfig
     *
     */
    public static void saveCacheConfig(Context context, int config) {
        RLUtility.saveCacheConfig(context, config);
    }

    /**
     * clearCahce
     *
     */
    public static void clearCahce(Context context) {
        RLUtility.clearCache(context);
    }

    /**
     * 待办清空缓存
     *
     * @param context 上下文
     */
    public static void clearToDoCache(Context context) {
        RLUtility.clearElectronFlow(context);
    }

    /**
     * 添加代理替换服务器地址
     *
     * @param context
     */
    public static void saveProxy(Context context, String proxy) {
        RLUtility.saveProxy(context, proxy);
    }

    /**
     * 添加代理状态
     *
     * @param context
     */
    public static void saveProxyOpenStatus(Context context, boolean openStatus) {
        RLUtility.saveProxyOpenStatus(context, openStatus);
    }

    /**
     * 获取代理状态
     *
     * @param context
     */
    public static boolean getProxyOpenStatus(Context context) {
        return RLUtility.getProxyOpenStatus(context);
    }

    /**
     * 设置禁止接收消息开始时间
     *
     * @param context
     */
    public static void saveNoDisturbStartTime(Context context, int hour, int minute) {
        RLUtility.saveNoDisturbStartTime(context, hour, minute);
    }

    /**
     * 获取禁止接收消息开始时间
     *
     * @param context
     * @return 数组, 索引0为小时，索引1为分钟
     */
    public static int[] getNoDisturbStartTime(Context context) {
        return RLUtility.getNoDisturbStartTime(context);
    }

    /**
     * 设置禁止接收消息结束时间
     *
     * @param context
     */
    public static void saveNoDisturbEndTime(Context context, int hour, int minute) {
        RLUtility.saveNoDisturbEndTime(context, hour, minute);
    }

    /**
     * 获取禁止接收消息结束时间
     *
     * @param context
     * @return 数组, 索引0为小时，索引1为分钟
     */
    public static int[] getNoDisturbEndTime(Context context) {
        return RLUtility.getNoDisturbEndTime(context);
    }

    /**
     * 将XMPP服务器返回的传过来的电话号码进行解析
     *
     * @param phoneNo 电话号码
     * @return
     */
    public static List<String> parsePhoneNumber(String phoneNo) {
        // Both a null reference and the literal text "null" mean no number and return null, not an
        // empty list.
        if (phoneNo == null || "null".equals(phoneNo)) {
            return null;
        }
        // Numbers are separated by '/', and for each one only the part before the first space is
        // kept; for example, "123 ext/456" gives ["123", "456"].
        String[] array = phoneNo.split("/");
        for (int i = 0; i < array.length; i++) {
            String s = array[i];
            array[i] = s.split(" ")[0];
        }
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove entries.
        List<String> phoneNumbers = Arrays.asList(array);
        return phoneNumbers;
    }

    /**
     * 获取头像下载地址
     *
     * @param account
     * @param photoSize 0:小头像尺寸；其它：大头像尺寸
     * @return
     */
    public static String getUserIconUrl(Context context, String account, int photoSize) {
        // A null or empty account gives an empty string instead of a URL.
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        // photoSize 0 requests size 45 and any other value requests 120, with the path appended to
        // the prefix from getProxy. For example, account x with photoSize 0 ends in
        // empNo=x&photoSize=45.
        String str = photoSize == 0
                ? getProxy(context) + String.format("/m/Service/PersonServlet?method=GETPHOTO&empNo=%s&photoSize=45",
                account)
                : getProxy(context) + String.format("/m/Service/PersonServlet?method=GETPHOTO&empNo=%s&photoSize=120",
                account);
        return str;
    }

    public static boolean isChineseEnvironment() {
        // Compares the app language from getLangage, not the system language, with the Chinese
        // language code, ignoring case.
        return Locale.CHINESE.getLanguage().equalsIgnoreCase(getLangage(App.getInstance()));
    }

    /**
     * 判空注销
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // A null context or receiver does nothing; a receiver that was never registered still
        // makes unregisterReceiver throw.
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 获取用户的全名:username(notesname) 工号
     */
    public static String getFullName(XmppUser user) {
        // A null user gives the empty string.
        String fullName = "";
        if (null != user) {
            StringBuffer sb = new StringBuffer();
            String name = user.getName();
            String notesName = user.getNotesName();
            String empNo = user.getEmployeeId();
            // Builds "name(notesName) empNo", using the account when the name is empty and leaving
            // out any empty part; for example, name Ann, notes name ann1 and id 42 give "Ann(ann1)
            // 42".
            if (!TextUtils.isEmpty(name)) {
                sb.append(name);
            } else if (user.getAccount() != null) {
                sb.append(user.getAccount());
            }
            if (!TextUtils.isEmpty(notesName)) {
                sb.append("(").append(notesName).append(")");
            }
            if (!TextUtils.isEmpty(empNo)) {
                sb.append(" ").append(empNo);
            }
            fullName = sb.toString();
        }
        return fullName;
    }

    /**
     * 输出级部门和所有部门名称的拼接,部门(所有部门 或 一级部门)
     *
     * @param user
     * @return
     */
    public static String getPrimaryAndLastDeptName(XmppUser user) {
        String attrs = "";

        if (null != user) {
            StringBuffer sb = new StringBuffer();
            String deptName = user.getDepartment();
            String primaryDept = user.getPrimaryDepartment();
            // Gives "department(primary department)" and skips empty parts; for example, a primary
            // department P alone gives "(P)".
            if (!TextUtils.isEmpty(deptName)) {
                sb.append(deptName);
            }

            if (!TextUtils.isEmpty(primaryDept)) {
                sb.append("(").append(primaryDept).append(")");
            }
            attrs = sb.toString();
        }

        return attrs;
    }

    /**
     * Inflates the send-to layout and shows the nickName argument. The no button dismisses the
     * fragment, and the yes button gets the caller's listener.
     */
    public static View getViewForSendDialog(final DialogFragment dl, Activity ac, View.OnClickListener oc) {
        // Requires the fragment to have been given an arguments bundle.
        final String nickName = dl.getArguments().getString("nickName");
        LinearLayout ll = (LinearLayout) ac.getLayoutInflater().inflate(R.layout.w3s_sendto_dialog_fragment, null);
        LinearLayout yes = (LinearLayout) ll.findViewById(R.id.w3s_yes);
        LinearLayout no = (LinearLayout) ll.findViewById(R.id.w3s_no);
        TextView tv = (TextView) ll.findViewById(R.id.w3s_name);
        // Concatenating with "" turns a null nickname into the text "null".
        tv.setText(nickName + "");
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dl.dismiss();
            }
        });

        yes.setOnClickListener(oc);
        return ll;
    }

    /**
     * Builds a dialog that cannot be cancelled and ignores outside touches, showing v with zero
     * padding. It also sets the fragment to the untitled style, which takes effect only if this
     * runs before the fragment creates its dialog.
     */
    public static AlertDialog getAlertDialogForSendDialog(DialogFragment dl, Context ctx, View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(v, 0, 0, 0, 0);
        dl.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        return alertDialog;
    }

    /**
     * The IM proxy status is stored directly under w3s_im_status and defaults to false when unset.
     */
    public static boolean getIMProxyStatus(Context context) {
        SharedPreferences preference = context.getSharedPreferences("w3s_preferences",
                Context.MODE_PRIVATE);
        return preference.getBoolean("w3s_im_status", false);
    }

    public static String getIMProxy(Context context) {
        SharedPreferences preference = context.getSharedPreferences("w3s_preferences",
                Context.MODE_PRIVATE);
        // Defaults to the empty string when no IM proxy has been saved.
        return preference.getString("w3s_im_proxy", "");
    }

    /**
     * 设置管理配置
     *
     * @param context
     */
    public static void saveIMProxy(Context context, String proxy) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("w3s_preferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("w3s_im_proxy", proxy);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    /**
     * 添加代理状态
     *
     * @param context
     */
    public static void saveIMProxyStatus(Context context, boolean openStatus) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("w3s_preferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("w3s_im_status", openStatus);
        editor.commit();
    }

    /**
     * 将字符串转化成小写的形式，如果null， 转化成空字符串
     *
     */
    public static String stringToLowerCase(String string) {

        // Both null and empty input give "".
        return TextUtils.isEmpty(string) ? "" : string.toLowerCase(Locale.getDefault());

    }

    /**
     * Shows a share confirmation with the target names, an optional remark field capped at 200
     * characters by initFileter, and two buttons. Both buttons hide the keyboard and dismiss the
     * dialog before calling back, and a null sinterface just closes it.
     */
    public static void showSentToDialog(final Context context, final String names, final boolean remark, final ShareInterface sinterface) {
        final Dialog dialog = new Dialog(context, R.style.pub_news_common_stytle);
        final View v = LayoutInflater.from(context).inflate(R.layout.w3s_share_to_dialog_fragment, null);
        final EditText edtext = (EditText) v.findViewById(R.id.addtion_wrods);
        TextView name = (TextView) v.findViewById(R.id.w3s_name);
        name.setText(names);
        TextView no = (TextView) v.findViewById(R.id.no);
        TextView yes = (TextView) v.findViewById(R.id.yes);
        edtext.setFilters(initFileter(context));
        // When remark is false, the field is hidden but still read on confirm, so doshare gets
        // text the user could not edit.
        if (!remark) {
            edtext.setVisibility(View.GONE);
        }
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyBoard(context, v);
                dialog.dismiss();
                if (sinterface != null) {
                    sinterface.cancel();
                }

            }
        });

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyBoard(context, v);
                dialog.dismiss();
                String addword = edtext.getEditableText().toString();
                if (sinterface != null) {
                    sinterface.doshare(addword);
                }

            }
        });
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent2);
        // Touches outside do not close the dialog; the back key still can, and then neither
        // callback runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void hideKeyBoard(Context context, View v) {
        // Uses the clicked view's window token; if the input method service is missing, nothing
        // happens.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static InputFilter[] initFileter(final Context context) {
        // A one-element filter array that limits the total text to 200 characters and shows a
        // toast when input would go over.
        InputFilter[] filters = {
                new InputFilter.LengthFilter(200) {

                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                            int dend) {
                        CharSequence seql = null;
                        // sl is the length being inserted and dl the length kept from the existing
                        // text. For example, 190 kept plus 15 pasted is 205, which is over 200, so
                        // the toast shows and only the first 10 inserted characters are kept.
                        int sl = end - start;
                        int dl = dest.length() - (dend - dstart);
                        if (sl + dl > 200) {

                            Toast.makeText(context, R.string.share_max_addtionword, Toast.LENGTH_SHORT).show();
                            int exceed = 200 - dl;
                            seql = source.subSequence(start, start + exceed);
                            return seql;
                        }
                        // Within the limit the standard LengthFilter decides; here it returns
                        // null, which accepts the input unchanged.
                        seql = super.filter(source, start, end, dest, dstart, dend);
                        return seql;
                    }
                } };
        return filters;

    }

    /**
     * Callbacks for showSentToDialog: cancel runs after the no button, and doshare runs with the
     * remark text after the yes button.
     */
    public interface ShareInterface {
        public void cancel();

        public void doshare(String addword);
    }

}
