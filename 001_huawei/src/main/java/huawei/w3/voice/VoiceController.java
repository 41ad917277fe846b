/*
 * Static helpers that look up apps by alias, launch an app, choose a user-facing reason an app
 * cannot be opened, and start the contact search, share, app store and feedback screens with
 * explicit intents. No state is kept between calls. getApplicationOpenError runs the install and
 * version checks itself and hands installed, current apps to getInstalledApplicationOpenError.
 */
package huawei.w3.voice;

import android.content.Context;
import android.content.Intent;

import com.huawei.mjet.utility.CR;

import huawei.w3.meapstore.MeapStoreActivity;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.utility.RLAppfire;
import huawei.w3.widget.sendweibo.SendWeiBoActivity;

import java.util.ArrayList;

public class VoiceController
{
    /**
     * Compared whole with equals in openYellowpageWithParameter, not used as a prefix: a parameter
     * equal to exactly this text turns the search flag off.
     */
    public static final String EMPLOYEE_NAME_PREFIX = "MEAP_VOICE:";

    /**
     * 获取应用列表通过别名
     * @param context
     * @param aliasName
     * @return
     */
    public static ArrayList<AppInfo> getApplicationListByAliasName(Context context, String aliasName)
    {
        AppInfoStore store = AppInfoStore.getSingleRLAppInfoStore();
        // An alias "mail" becomes the pattern "%mail%", passed with the "like" operator, so the
        // alias may appear anywhere inside the stored aliasName.
        return store.selectAllShowAppInfos(context, "aliasName", "like", "%" + aliasName + "%");
    }

    /**
     * 打开应用
     * @param context
     * @param app
     * @param params
     */
    public static void openApplication(Context context, AppInfo app, String params)
    {
        RLAppfire.fire(app, context, null);
    }

    /**
     * 应用打开错误提示
     * @param context
     * @param app
     * @param params
     * @return
     */
    public static String getApplicationOpenError(Context context, AppInfo app, String params)
    {
        String openError = "";
        // Checks run in a fixed order (install status, then version, then the installed-app
        // checks), so only the first failing reason is shown. Every branch overwrites the initial
        // empty string, so a null from the last branch means no error was found.
        if (!app.getInstallStatus().equals("1"))
        {
            openError = context.getString(CR.getStringsId(context, "voice_assistant_app_open_error_not_installed"));
        }
        else if (!app.isNewest())
        {
            openError = context.getString(CR.getStringsId(context, "voice_assistant_app_open_error_need_update"));
        }
        else
        {
            openError = getInstalledApplicationOpenError(context, app);
        }
        return openError;
    }

    /**
     * 获取已经安装的应用打开错误提示
     * @param context
     * @param app
     * @return
     */
    public static String getInstalledApplicationOpenError(Context context, AppInfo app)
    {
        String openError = null;
        // App status "1" or "3" counts as available; any other value gives the offline message
        // before the match status is looked at. Null comes back when both checks pass.
        if (!app.getAppStatus().equals("1") && !app.getAppStatus().equals("3"))
        {
            openError = context.getString(CR.getStringsId(context, "voice_assistant_app_open_error_has_offline"));
        }
        else if (!app.getMatchStatus().equals("1"))
        {
            openError = context.getString(CR.getStringsId(context, "voice_assistant_app_open_error_need_update_w3"));
        }
        return openError;
    }

    /**
     * 通过参数打开黄页
     * @param context
     * @param parameter
     */
    public static void openYellowpageWithParameter(Context context, String parameter)
    {
        Intent intent = new Intent();
        intent.setClassName(context, "huawei.w3.contact.ui.W3SContactSearchResultActivity");
        // Putting the constant first makes a null parameter give issearch true; only the exact
        // prefix text gives false.
        intent.putExtra("issearch", !EMPLOYEE_NAME_PREFIX.equals(parameter));
        intent.putExtra("searchcontent", parameter);
        context.startActivity(intent);
    }

    /**
     * 通过参数分享微博
     * @param context 
     * @param content 微博分享的内容
     */
    public static void openShareweiboWithParameter(Context context, String content)
    {
        Intent intent = new Intent();
        intent.setClass(context, SendWeiBoActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

	/**
	 * 通过内容打开应用商店
	 * @param context 
	 * @param content
	 */
	public static void openAppStoreWithParameter(Context context, String content) {
		// 启动应用商店
		Intent intent = new Intent();
		intent.setClass(context, MeapStoreActivity.class);
		// A null content becomes an empty string, so the store screen always receives a String
		// extra.
		if(content == null)
			content = "";
		intent.putExtra("searchContent", content);
		context.startActivity(intent);
	}

	/**
	 * 通过内容打开意见反馈
	 * @param context
	 * @param content
	 */
	public static void openFeedbackWithParameter(Context context,
			String content) {
		Intent intent = new Intent();
        intent.setClassName(context,
                "huawei.w3.self.ui.W3sFeedBackActivity");
        context.startActivity(intent);
	}
}
