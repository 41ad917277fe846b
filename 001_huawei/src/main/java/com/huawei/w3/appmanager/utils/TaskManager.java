package com.huawei.w3.appmanager.utils;

import android.content.Context;

import com.huawei.w3.appmanager.task.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * task manager tool. value is manager by context
 * 
 */
public class TaskManager {
    /**
     * Shared by every caller of getInstance; duplicates are filtered in addTask.
     */
    private List<Task> taskLists = new ArrayList<Task>();

    private static TaskManager taskManager;

    private Context context;

    /**
     * single case manager
     */
    private TaskManager() {
    }

    /**
     * get TaskManager instance.
     * @return
     */
    public static TaskManager getInstance() {
        // Lazily creates the single instance; the second null check under the lock stops two
        // threads that both saw null from each creating one.
        if (taskManager == null) {
            synchronized (TaskManager.class) {
                if (taskManager == null) {
                    taskManager = new TaskManager();
                }
            }
        }
        return taskManager;
    }
    
    /**
     * add task to taskLists if the task is not exists in taskLists.
     * @param task
     */
    public void addTask(Task task) {
        // A task equal to one already held is ignored.
        for (Task taskItem : taskLists) {
            if (taskItem.equals(task)) {
                return;
            }
        }
        // A different task with the same id in mode "1" is replaced by the new one, so at most one
        // such entry per id stays.
        Task exsitTask = searchTaskByIdAndMode(task.getId(), "1");
        if (exsitTask != null) {
            taskLists.remove(exsitTask);
        }
        taskLists.add(task);
    }

    /**
     * delete specify task.
     * @param task
     */
    public void deleteTask(Task task) {
        taskLists.remove(task);
    }

    /**
     * delete specify task from taskLists and  os. 
     * @param id
     */
    public void deleteTask(String id) {
        List<Task> exsitTasks = new ArrayList<Task>();
        // Iterates over a copy because removing from taskLists inside its own for-each would throw
        // ConcurrentModificationException.
        exsitTasks.addAll(taskLists);
        for (Task task : exsitTasks) {

            if (task.getId().equals(id)) {
                // Uses the context given to setContext, so that must be called before deleting by
                // id.
                DownloadManager.getInstance(getContext()).cancleDownload(task);
                taskLists.remove(task);
            }
        }
    }

    /**
     * search task by specify id and mode.
     * @param id
     * @param mode
     * @return
     */
    public Task searchTaskByIdAndMode(String id, String mode) {
        for (Task task : taskLists) {
            // id must not be null; the first task matching both id and mode is returned.
            if (id.equals(task.getId())) {
                if (task.getMode().equals(mode))
                {
                    return task;
                }
            }
        }

        return null;
    }
    
    /**
     * get specify url  task.
     * @param url
     * @return
     */
    public Task searchTaskByUrl(String url) {
        for (Task task : taskLists) {
            if (url.equals(task.getUrl())) {
                // Only tasks whose flag is "0" or "2" count as a match; others with the same url
                // are passed over.
                if (task.getTaskFlag().equals("0") || task.getTaskFlag().equals("2")) {
                    return task;
                }
            }
        } 

        return null;
    }

    /**
     * get all the task list.
     * @return
     */
    public List<Task> getAllTask() {
        // Returns the live list, so changes made through it change the manager's tasks.
        return taskLists;
    }

    /**
     * delete all Task. 
     * 
     * @return
     */
    public void deleteAllTask() {
        taskLists.clear();;
    }

    /**
     * execute specify task
     * @param task
     */
    public void executeTask(Task task) {
        task.execute();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

}
