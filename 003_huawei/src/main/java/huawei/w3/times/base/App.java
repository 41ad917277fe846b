/*
 * Application subclass that stores itself in a static field when created, sets the log directory
 * to MEAP/<package name>, picks a log level and starts CrashManager. It also keeps shared
 * registries that other code fills through its public methods: an ordered list of open activities
 * and two string-keyed maps of modal dialogs and modal pages. finishAllActivity and exit use the
 * activity list to close every tracked screen. getInstance returns null until onCreate has run.
 */
package huawei.w3.times.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.huawei.w3.mobile.core.app.IApplication;
import com.huawei.w3.mobile.core.core.crash.CrashManager;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.widget.dialog.MPDialog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 
 * App的基类
 */
public class App extends Application implements IApplication
{

    /**
     * Uses the runtime class's simple name, so subclasses log under their own name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * 定义全局唯一实例变量
     */
    private static App instance;

    /**
     * 用于管理应用程序的所有Activity ，退出应用程序时使用
     */
    private List<Activity> activities = new LinkedList<Activity>();

    /**
     * 用于管理应用程序的窗口
     */
    private Map<String, IDialog> modalDialogMap = new HashMap<String, IDialog>();

    /**
     * 用于管理应用程序的窗口
     */
    private Map<String, MPDialog> modalActivities = new HashMap<String, MPDialog>();

    /**
     * 功能：重写父类的方法完成Application的初始化，在此方法中完成<br>
     * <li>1.配置信息的载入</li> <li>2.日志系统的初始化</li> <li>3.CrashManager的初始化</li>
     */
    @Override
    public void onCreate()
    {
        // 调用父类的onCreate
        super.onCreate();

        // 实例化全局变量
        instance = this;
        // 配置信息的载入
        initConfiguration(getApplicationContext());

        // crash catch
        initCrashManager();
    }

    /**
     * 功能：获得全局唯一实例
     * 
     * @return App 返回全局唯一实例
     */
    public static App getInstance()
    {
        // Null until onCreate assigns it.
        return instance;
    }

    /**
     * 功能：初始化配置信息
     * 
     * @param context
     */
    private void initConfiguration(Context context)
    {

        // Any exception from log setup is caught and logged, so onCreate still goes on to start
        // CrashManager.
        try
        {
            // 初始化日志系统
            initLogConfiguration(context);

        }
        catch (Exception e)
        {
            LogTools.e(LOG_TAG, "", e);
        }
    }

    /**
     * 功能：初始化日志系统
     * 
     * @param context
     */
    protected void initLogConfiguration(Context context)
    {
        // 设置日志文件存储路径
        LogTools.setAppLogFileDir("MEAP" + File.separator + context.getPackageName());

        // 根据不同是否为产品模式的设置日志开关
        switchLog();
    }

    /**
     * 功能：根据调试模式设置日志级别和输出开关
     */
    private void switchLog()
    {
        // 生产模式
        if (Commons.getDebugMode() == 13)
        {
            // Debug mode 13 selects the PROCESS level and every other value selects VERBOSE; file
            // and console output are switched on in both branches, so only the level differs.
            LogTools.setDebugLevel(LogTools.DebugLevel.PROCESS);
            LogTools.printFileOn();
            LogTools.printConsoleOn();
        }
        else
        {// 调试模式
            LogTools.setDebugLevel(LogTools.DebugLevel.VERBOSE);
            LogTools.printFileOn();
            LogTools.printConsoleOn();
        }
    }

    /**
     * 功能：初始化Crash Manager
     */
    protected void initCrashManager()
    {
        // crash catch
        CrashManager.getInstance().init(getApplicationContext());
    }

    /**
     * 功能：添加Activity到容器中
     * 
     * @param activity
     */
    public void addActivityToStack(Activity activity)
    {
        // Activities are appended in the order they are added, so the last entry is the one
        // isFinishing reads.
        activities.add(activity);
    }

    /**
     * 功能：从容器中移除Activity
     * 
     * @param activity
     */
    public void removeActivityFromStack(Activity activity)
    {
        activities.remove(activity);
    }

    /**
     * 功能：添加模态页面到容器中
     * 
     * @param key activity的标记
     * @param activity activity
     */
    public void addModalActivity(String key, MPDialog activity)
    {
        // put replaces any page already stored under the same key.
        modalActivities.put(key, activity);
    }

    /**
     * 功能：移除所有模态页面
     */
    public void removeAllModalActivity()
    {
        modalActivities.clear();
    }

    /**
     * 功能：从容器中移除Activity
     * 
     * @param key activity的标记
     */
    public void removeModalActivity(String key)
    {
        modalActivities.remove(key);
    }

    /**
     * 功能：获取容器中的模态页面
     * 
     */
    public Map<String, MPDialog> getModalActivities()
    {
        // Returns the field itself, so changes the caller makes to this map change the registry.
        return modalActivities;
    }

    /**
     * 功能：添加模态窗口到容器中
     * 
     * @param key 窗口标记
     * @param dialog 窗口
     */
    public void addModalDialog(String key, IDialog dialog)
    {
        modalDialogMap.put(key, dialog);
    }

    /**
     * 功能：移除所有窗口
     */
    public void removeAllModalDialog()
    {
        modalDialogMap.clear();
    }

    /**
     * 功能：从容器中移除窗口
     * 
     * @param key 窗口标记
     */
    public void removeModalDialog(String key)
    {
        modalDialogMap.remove(key);
    }

    /**
     * 功能：获取容器中的窗口
     */
    public Map<String, IDialog> getModalDialogMap()
    {
        // Returns the field itself, so the caller can change the registry directly.
        return modalDialogMap;
    }

    /**
     * 功能：遍历所有Activity finish
     */
    public void exit()
    {
        finishAllActivity();
        // finishAllActivity runs first, so every tracked activity gets finish() before
        // System.exit(0) ends the process.
        System.exit(0);
    }

    /**
     * 功能：关闭所有Activity
     */
    public void finishAllActivity()
    {
        // Null entries and activities already finishing are skipped; the list is emptied
        // afterwards so later calls see no stale entries.
        for (int i = 0; i < activities.size(); i++)
        {
            Activity activity = activities.get(i);

            if (null != activity && !activity.isFinishing())
                activity.finish();
        }
        activities.clear();
    }

    /**
     * 功能：得到最上一层的界面是否在退出
     * 
     * @return
     */
    public boolean isFinishing()
    {
        // Reads the most recently added activity; a null entry counts as finishing.
        Activity activity = activities.get(activities.size() - 1);
        return null != activity ? activity.isFinishing() : true;
    }

}
