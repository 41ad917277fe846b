/*
 * Base class for store tasks that act as an observable subject: each lifecycle notification
 * updates the task's state flag and then forwards the same call to every registered observer.
 * notifyStart also registers the task with TaskManager. The task carries a context, id, URL and
 * AppInfo, which subclasses read while executing. The state flag becomes DOING on start and DONE
 * on finish, and it resets to NONE on error or pause.
 */
package huawei.w3.meapstore.task;

import android.content.Context;

import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.observe.Observee;
import huawei.w3.meapstore.task.observe.Observer;
import huawei.w3.meapstore.utils.TaskManager;

import java.util.List;
import java.util.Vector;

public abstract class Task implements Observee
{
    /**
     * Mode values returned by getMode(); a new task defaults to MODE_TASK_INSTALL.
     */
    public static final String MODE_TASK_INSTALL = "1";
    public static final String MODE_TASK_WIFI = "2";
    public static final String MODE_TASK_UPDATE = "3";
    public static final String MODE_TASK_UNINSTALL = "4";

    /**
     * State flag values; NONE covers both never started and interrupted by error or pause.
     */
    public static final String FLAG_TASK_STATE_NONE = "-1";
    public static final String FLAG_TASK_STATE_DOING = "0";
    public static final String FLAG_TASK_STATE_DONE = "1";

    private String url;
    private Context context;
    private String id;
    private Vector<Observer> observers = new Vector<Observer>();
    private AppInfo appInfo;

    /**
     * 标识进度状态
     */
    private String taskStateFlag = FLAG_TASK_STATE_NONE;

    /**
     * 标识任务模式：安装/Wifi下载/升级、卸载 <br>
     */
    private String taskMode = MODE_TASK_INSTALL;

    /**
     * Both constructors call the overridable init() from here, so an override runs before the
     * subclass's own field initialisers have executed.
     */
    public Task()
    {
        init();
    }

    public Task(String id)
    {
        this.id = id;
        init();
    }

    protected void init()
    {

    }

    /**
     * 启动任务
     */
    public abstract void execute();

    /**
     * Observee 添加观察者对象
     */
    public void addObserver(Observer observer)
    {
        // A null observer is ignored, and one equal to an already registered observer is not added
        // twice, so each observer is notified at most once per event.
        if (observer != null)
        {
            for (Observer o : observers)
            {
                if (o.equals(observer))
                {
                    return;
                }
            }
            observers.add(observer);
        }

    }

    /**
     * Observee 移除观察者对象
     */
    public void removeObserver(Observer observer)
    {
        observers.remove(observer);
    }

    /**
     * @return 获取所有观察者对象
     */
    public List<Observer> getObservers()
    {
        // Returns the live Vector itself, so changes through this list affect which observers get
        // notified.
        return observers;
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public AppInfo getAppInfo()
    {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo)
    {
        this.appInfo = appInfo;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * 获取Task进度标识
     * 
     * @return 进度状态标识
     */
    public String getTaskFlag()
    {
        return taskStateFlag;
    }

    /**
     * 给Task进度设置标识
     * 
     * @param taskFlag 需要设置的进度状态标识
     */
    public void setTaskFlag(String taskFlag)
    {
        this.taskStateFlag = taskFlag;
    }

    /**
     * 获取任务模式
     */
    public String getMode()
    {
        return taskMode;
    }

    /**
     * 设置任务模式
     */
    public void setMode(String taskMode)
    {
        this.taskMode = taskMode;
    }

    @Override
    public void notifyStart()
    {
        // Registration and the DOING flag are set before observers are called, so an observer
        // already sees the task as running.
        TaskManager.getInstance().addTask(this);
        this.setTaskFlag(FLAG_TASK_STATE_DOING);

        for (Observer observer : Task.this.getObservers())
        {
            observer.notifyStart();
        }
    }

    @Override
    public void notifyChanged(int progress)
    {

        for (Observer observer : Task.this.getObservers())
        {
            observer.notifyChanged(progress);
        }

    }

    @Override
    public void notifyFinished()
    {
        // DONE is set before observers run, so they read the final state.
        this.setTaskFlag(FLAG_TASK_STATE_DONE);
        for (Observer observer : Task.this.getObservers())
        {
            observer.notifyFinished();
        }
    }

    @Override
    public void notifyError(int errno, String errmsg)
    {
        
        // Error and pause both drop the flag back to NONE rather than a distinct failure value.
        this.setTaskFlag(FLAG_TASK_STATE_NONE);
        for (Observer observer : Task.this.getObservers())
        {
            observer.notifyError(errno, errmsg);
        }
    }

    @Override
    public void notifyPause()
    {
        this.setTaskFlag(FLAG_TASK_STATE_NONE);
        for (Observer observer : Task.this.getObservers())
        {
            observer.notifyPause();
        }
    }

}
