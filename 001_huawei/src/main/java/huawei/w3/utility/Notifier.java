package huawei.w3.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat.Builder;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.chat.vo.Chat.ChatType;
import huawei.w3.contact.vo.W3SPushMessage;
import huawei.w3.push.PushUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 消息通知栏类
 * 
 */
public class Notifier
{
    public static int notificationId = 100; // 消息通知栏ID
    public static int pubsubnotificationId = 200; // 公众号消息通知栏ID
    
    private static Notifier instance;
    private Context context;
    private Resources resources;
    private NotificationManager notificationManager;
    private Map<Long, Integer> msgCount;
    private Map<Long, Map<String, Integer>> groupMsgCount;
    private Map<Long, Integer> pubsubMsgCount;
    
    /**
     * 消息通知栏构造函数
     * @param context
     */
    private Notifier(Context context)
    {
        this.context = context;
        resources = context.getResources();
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        msgCount = App.getInstance().getMsgCount();
        groupMsgCount = App.getInstance().getGroupMsgCount();
        pubsubMsgCount = App.getInstance().getPubsubMsgCount();
    }
    
    /**
     * 创建单例
     * 
     * @param context
     * @return
     */
    public static synchronized Notifier getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new Notifier(context);
        }
        return instance;
    }
    
    
    /**
     * 新消息计数并发送通知
     * 
     * @param msg 推送消息
     */
    public static void sendNotification(Context context, W3SPushMessage msg)
    {
        ChatType type = msg.getType();
        long chatid = msg.getChatid();
        Notifier appNotifier = Notifier.getInstance(context);
        if (msg.isGroup())// 如果是群聊
        {
            Map<String, Integer> contacts;
            int count;
            Map<Long, Map<String, Integer>> groupMsgCount = App.getInstance().getGroupMsgCount();
            contacts = groupMsgCount.get(chatid);
            if (contacts == null)
            {
                contacts = new HashMap<String, Integer>();
                groupMsgCount.put(chatid, contacts);
            }
            if (contacts.get(msg.getJid()) != null)
                count = contacts.get(msg.getJid()) + 1;
            else
                count = 1;
            contacts.put(msg.getJid(), count);
        }
        else
        {
            if (type == ChatType.PUBSUB)// 如果是公众号
            {
                int count;
                Map<Long, Integer> pubsubMsgCount = App.getInstance().getPubsubMsgCount();
                if (pubsubMsgCount.get(chatid) != null)
                    count = pubsubMsgCount.get(chatid) + 1;
                else
                    count = 1;
                pubsubMsgCount.put(chatid, count);
            }
            else
            {
                int count; // 对应联系人的消息总数
                Map<Long, Integer> msgCount = App.getInstance().getMsgCount(); // 个人聊天的统计
                if (msgCount.get(chatid) != null)
                    count = msgCount.get(chatid) + 1;
                else
                    count = 1;
                msgCount.put(chatid, count);
            }
        }
        if (type == ChatType.PUBSUB) // 如果是公众号
            appNotifier.notify(pubsubnotificationId, msg);
        else
            appNotifier.notify(notificationId, msg);
    }
    
    /**
     * 消息通知栏提醒
     */
    public  void notify(int nficationId,W3SPushMessage msg)
    {    	
        Intent intent = new Intent();
        intent.setClass(context,MainActivity.class);
        intent.putExtra(MainActivity.IN_PARAMETER, 1);  // 由消息通知栏主界面戳进去
       
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags( Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        
        // 加上对intent自身的跳转处理
        PendingIntent penIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Builder builder = new Builder(context);
        builder.setAutoCancel(true);
     
        if (isMix())// 个人/群消息混发
        {
            String contentTitle = resources.getString(R.string.app_name);
            int[] mixCount = getMixContactMsgCount();
            builder.setContentTitle(contentTitle);
            builder.setContentText(String.format(resources.getString(R.string.push_notification_content_group),
                    mixCount[0],mixCount[1]));
        }
        else
        {
            if (msg.isGroup()) // 群消息
            {
                int[] groupCount = getGroupContactMsgCount();
                builder.setContentTitle(msg.getName());
                builder.setContentText(String.format(resources.getString(R.string.push_notification_content_group),
                        groupCount[0],groupCount[1]));
            }
            else
            // 直接个人消息
            {
                if (msg.getType() == ChatType.SINGLE) // 单一单聊
                {
                   int[] singleCount = getSingleContactMsgCount();
                   builder.setContentText(String.format(resources.getString(R.string.push_notification_title),
                           singleCount[1]));
                   builder.setContentTitle(msg.getName());
                }
            }
        }
        
        // 公众号消息通知栏提示
        if (msg.getType() == ChatType.PUBSUB)
        {
            int[] pubsubCount = getPubsubContactMsgCount();
           
            if (pubsubCount[0] > 1) // 统计分情况1,公众号多个
            {
                builder.setContentTitle(resources.getString(R.string.w3s_pubsub));
                builder.setContentText(String.format(resources.getString(R.string.push_notification_pubsub_multi),
                        pubsubCount[0]));
            }
            else
            {
                if (pubsubCount[0] == 1) // 统计分情况2,公众号1个
                {
                    builder.setContentTitle(msg.getName());
                    builder.setContentText(String.format(resources.getString(R.string.push_notification_pubsub_single),
                            pubsubCount[1]));
                }
                else
                // 计数异常
                {
                    LogTools.e("Push_Log", "[Notifier] 公众号计数异常! ");
                    return;
                }
            }
        }
        
        Bitmap pushbitmap = BitmapFactory.decodeResource(resources, R.drawable.w3s_icon);
        builder.setTicker(msg.getName() + " : " + resources.getString(R.string.push_notification_prompt))
                .setLargeIcon(pushbitmap).setWhen(System.currentTimeMillis()).setContentIntent(penIntent)
                .setSmallIcon(R.drawable.pubsub_nofication_small_icon).setPriority(Notification.PRIORITY_MAX);
        
        boolean isTure = isNoDisturbTime(context);
        
        if (!isTure) // 免打扰时间内不响铃振动
        {
            setNotificationType(1, builder);
        }
        notificationManager.cancel(nficationId);
        notificationManager.notify(nficationId, builder.build());
    }
    
    /**
     * 判断当前是否是免打扰时间
     * @param context
     * @return
     */
    private boolean  isNoDisturbTime(Context context)
    {
    	int[] dateData = PushUtils.getNoDistrubTimeSetting(context);// 获取免打扰时间设置
        String remindStart = String.format("%02d:%02d", dateData[0], dateData[1]); // 更改格式
        String remindEnd = String.format("%02d:%02d", dateData[2], dateData[3]);// 更改格式
       
        boolean isTime = false;
        try
        {
            isTime = PushUtils.isInTime(remindStart, remindEnd);
        }
        catch (ParseException e)
        {
           
            e.printStackTrace();
        }
        return isTime;
    }
    
    /**
     * 设置消息提示形态
     * 
     * @param notficationType
     * @param builder
     */
    private void setNotificationType(int notficationType, Builder builder)
    {
        // 震动及默认铃声提示
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); // 获取默认铃声
        builder.setSound(defaultUri);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
    }
    
    /**
     *  获取群成员总数及群消息总数
     */
    public int[] getGroupContactMsgCount()
    {
        int countGroupMembers = 0; // 所有群总人数
        int countGroupMsgs = 0; // 所有群消息总数
        
        Set<Map.Entry<Long, Map<String, Integer>>> entrys = groupMsgCount.entrySet();
        for (Iterator<Map.Entry<Long, Map<String, Integer>>> iterator = entrys.iterator(); iterator.hasNext();)
        {
            Map.Entry<Long, Map<String, Integer>> entry = iterator.next();
            Map<String, Integer> value = entry.getValue(); // 该群的群成员
            countGroupMembers += value.size(); // 同时记录该群的总人数
            
            Set<Map.Entry<String, Integer>> memberEntrys = value.entrySet(); // 该群总的消息
            for (Iterator<Map.Entry<String, Integer>> intr = memberEntrys.iterator(); intr.hasNext();)
            {
                Map.Entry<String, Integer> memberEntry = intr.next();
                Integer singleValue = memberEntry.getValue();
                countGroupMsgs += singleValue;
            }
        }
        int[] count = new int[2];
        count[0] = countGroupMembers;
        count[1] = countGroupMsgs;
        return count;
    }
    
    /**
     * 获取个人消息总数
     */
    public int[] getSingleContactMsgCount()
    {
        return getCommonCount(msgCount);
    }
    
    /**
     * 获取公众号消息总数
     */
    public int[] getPubsubContactMsgCount()
    {
        return getCommonCount(pubsubMsgCount);
    }
    

    private int[] getCommonCount( Map<Long, Integer> map)
    {
        int count = 0; // 消息总数
        int size = 0; // 联系人总数
        
        size = map.size();
        Set<Map.Entry<Long, Integer>> entryset = map.entrySet();
        for (Iterator<Map.Entry<Long, Integer>> iterator = entryset.iterator(); iterator.hasNext();)
        {
            Map.Entry<Long, Integer> entry = iterator.next();
            Integer value = entry.getValue();
            count += value;
        }
        int[] counts = new int[2];
        counts[0] = size;
        counts[1] = count;
        return counts;
    }
    
    /**
     * 综合消息总数统计
     */
    public int[] getMixContactMsgCount()
    {
        int msgCount = 0;
        int groupSize = 0;
        
        int[] groupCount = getGroupContactMsgCount();
        int[] singleCount = getSingleContactMsgCount();
        
        groupSize = groupMsgCount.size();
        groupSize += singleCount[0];
        msgCount = groupCount[1] + singleCount[1];
        int[] counts = new int[2];
        counts[0] = groupSize;
        counts[1] = msgCount;
        return counts;
    }
    
    /**
     * 是否个人/群消息混发
     */
    public boolean isMix()
    {
        boolean isMix = false;
        int singleCount = msgCount.size();
        int pubCount = groupMsgCount.size();
        if ((singleCount > 1) || (pubCount > 1) || ((singleCount + pubCount) > 1))
        {
            isMix = true;
        }
        return isMix;
    }
    
    /**
     * 取消消息通知栏提醒
     */
    public void cancleNotification()
    {
    	notificationManager.cancel(notificationId);
    	notificationManager.cancel(pubsubnotificationId);
    }
    
}
