/*
 * Holds the app-wide in-memory list of download tasks, which DownloadManager and its observer
 * search by URL. Deleting by id cancels the download through DownloadManager using the context
 * stored here, so setContext is needed before that call. getAllTask hands out the live list, so
 * callers that change it change this manager.
 */
package huawei.w3.meapstore.utils;

import android.content.Context;

import huawei.w3.meapstore.task.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskManager
{
    private Context context;
    
    private List<Task> taskLists;

    private static TaskManager taskManager;

    private TaskManager()
    {
        taskLists = new ArrayList<Task>();
    }

    public static TaskManager getInstance()
    {
        if (taskManager == null)
        {
            synchronized (TaskManager.class)
            {
                if (taskManager == null)
                {
                    taskManager = new TaskManager();
                }
            }
        }
        return taskManager;
    }

    /**
     * Ignores a task already present by equals; otherwise the first task with the same id in mode
     * "1" is replaced.
     */
    public void addTask(Task task)
    {
        boolean flag = false;
        
        for(Task t:taskLists)
        {
            if(t.equals(task))
            {
                flag = true;
            }
        }
        
        if(flag)
        {
            return;
        }
        
        Task exsitTask = TaskManager.getInstance().searchTaskByIdAndMode(task.getId(), "1");

        if (exsitTask != null)
        {
            taskLists.remove(exsitTask);
        }

        taskLists.add(task);
    }

    public void deleteTask(Task task)
    {
        taskLists.remove(task);
    }

    /**
     * Walks a copy so removing from taskLists inside the loop does not break the iteration; every
     * task with that id is cancelled and removed.
     */
    public void deleteTask(String id)
    {
        List<Task> exsitTasks = new ArrayList<Task>();
        exsitTasks.addAll(taskLists);

        for (Task exsitTask : exsitTasks)
        {
            if (exsitTask.getId().equals(id))
            {
                DownloadManager.getInstance(getContext()).cancleDownload(exsitTask);

                taskLists.remove(exsitTask);
            }
        }
    }

    /**
     * Returns the first task matching both id and mode, or null; id must not be null.
     */
    public Task searchTaskByIdAndMode(String id, String mode)
    {
        Task foundTask = null;

        for (Task task : taskLists)
        {
            if (id.equals(task.getId()) && task.getMode().equals(mode))
            {
                foundTask = task;
                break;
            }
        }

        return foundTask;
    }

    /**
     * Only tasks with flag "0" can match; returns the first such task or null.
     */
    public Task searchTaskByUrl(String url)
    {
        Task foundTask = null;

        for (Task task : taskLists)
        {
            if (url.equals(task.getUrl()) && task.getTaskFlag().equals("0"))
            {
                foundTask = task;
                break;
            }
        }

        return foundTask;
    }

    public List<Task> getAllTask()
    {
        return taskLists;
    }

    public void deleteAllTask()
    {
        taskLists.clear();
    }

    public void executeTask(Task task)
    {
        task.execute();
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public Context getContext()
    {
        return context;
    }
}
