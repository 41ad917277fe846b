/*
 * Base for the helpers that run a screen's work: each keeps the BaseActivity it serves in god,
 * starts other screens from it with string extras, and cancels its own async tasks. The activity
 * is expected to call clear() when it is destroyed, and that is where subclasses stop their tasks
 * and drop their data.
 */
package huawei.w3.localapp.hwbus.manager.base;

import android.content.Intent;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.hwbus.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面管理器基类：持有所服务的页面（god），提供页面跳转和任务取消；子类在 clear() 中释放任务和数据。
 */
public abstract class BaseActivityManager<T extends BaseActivity> {

    /**
     * Uses the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    /** 所服务的页面 */
    protected T god;

    public BaseActivityManager(T god) {
        this.god = god;
    }

    public T getGod() {
        return god;
    }

    /**
     * 启动页面
     */
    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * 启动页面，params 的每一项作为字符串 extra 传入
     */
    protected void startActivity(Class<?> cls, HashMap<String, String> params) {
        Intent intent = new Intent(god, cls);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        god.startActivity(intent);
    }

    /**
     * 取消尚未结束的任务；null 忽略
     */
    protected void cancelTask(W3AsyncTask<?> task) {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    /**
     * 释放任务和数据，页面销毁时调用
     */
    public abstract void clear();
}
