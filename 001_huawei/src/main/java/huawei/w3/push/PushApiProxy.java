/*
 * Static wrapper over the Baidu PushManager that the push package uses to start and stop the push
 * channel and to list, set and delete tags. Each method passes its arguments straight to the
 * matching PushManager call.
 */
package huawei.w3.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

import java.util.List;

/**
 * 推送接口代理类
 */
public class PushApiProxy {

    private static String pushId;

    /**
     * 推送请求开始工作
     * @param context
     */
    protected static void startWork(Context context) {
        PushUtils.log("PushApiProxy", "startWork");
        // Starts the channel with the key read from the app meta-data entry "api_key", then
        // switches off location-based service right after start.
        PushManager.startWork(context,
                0,
                PushUtils.getMetaValue(context, "api_key"));
        PushManager.disableLbs(context);
    }

    /**
     * 推送请求结束工作
     * @param context
     */
    protected static void stopWork(Context context) {
        PushUtils.log("PushApiProxy", "stopWork");
        PushManager.stopWork(context);
    }

    /**
     * 发送获取tag列表请求
     * @param context
     */
    protected static void listTags(Context context) {
        PushManager.listTags(context);
    }

    /**
     * 设置tag
     * @param context
     * @param tags
     */
    protected static void setTags(Context context, List<String> tags) {
        PushManager.setTags(context, tags);
    }

    /**
     * 删除tag
     * @param context
     * @param tags
     */
    protected static void deleteTags(Context context, List<String> tags) {
        PushManager.delTags(context, tags);
    }
}
