/*
 * Handles pubsub events on one Handler's thread: onUpdate posts each event to mHandler, and the
 * callback either queues the event or reacts to an update-finished message. SUBSCRIBED,
 * UNSUBSCRIBED and BLACKLISTED events run one at a time through the events set. Each event handler
 * reports completion through EventExecuOver.doFinish, which starts the next waiting event. UPDATE
 * events skip that queue and start an UpdatePubSubOnLine task per node, tracked in the nodes set.
 */
package huawei.w3.chat.listener;

import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.MainActivity;
import huawei.w3.chat.listener.handler.pubsub.BlackedEventHandler;
import huawei.w3.chat.listener.handler.pubsub.SubscribeEventHandler;
import huawei.w3.chat.listener.handler.pubsub.UnSubscribedEventHandler;
import huawei.w3.chat.vo.Chat;
import huawei.w3.contact.task.UpdatePubSubByVersion;
import huawei.w3.contact.task.UpdatePubSubOnLine;
import huawei.w3.utility.IMNotice;
import huawei.w3.xmpp.entity.pubsub.PubsubEvent;
import huawei.w3.xmpp.entity.pubsub.PubsubEventType;
import huawei.w3.xmpp.listener.PubsubEventListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class W3sPubsubEventListener implements PubsubEventListener
{
    private final String TAG = W3sPubsubEventListener.class.getSimpleName();
    
    /**
     * Node ids waiting for an online update; a new id starts its task at once only when the set
     * was empty before it was added.
     */
    private CopyOnWriteArraySet<String> nodes = new CopyOnWriteArraySet<String>();
    /**
     * Non-UPDATE events that are waiting or in progress. The running event stays here until its
     * doFinish removes it, and that is what keeps a second event from starting.
     */
    private CopyOnWriteArraySet<PubsubEvent> events = new CopyOnWriteArraySet<PubsubEvent>();
    
    /**
     * Message code given to UpdatePubSubOnLine along with mHandler; a message with this code and
     * no PubsubEvent in obj makes the callback call updatePubsubSet.
     */
    private final int UPDATE_PUBSUB_SET = 0x126;
    private MainActivity mContext;
    private Handler mHandler;
    private EventExecuOver callBackEventExecuOver;
    
    public W3sPubsubEventListener(MainActivity mContext)
    {
        // Built on the Looper of the thread running the constructor, so all event handling below
        // runs there. Messages from onUpdate carry what 0 and are told apart by the PubsubEvent in
        // obj.
        mHandler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                Object obj = msg.obj;
                if (obj instanceof PubsubEvent)
                {
                    PubsubEvent event = (PubsubEvent) obj;
                    addEventToQueue(event);
                }
                else
                {
                    switch (msg.what)
                    {
                        case UPDATE_PUBSUB_SET:
                            updatePubsubSet();
                            break;
                    
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        callBackEventExecuOver = new EventExecuOver()
        {
            @Override
            public void doFinish(PubsubEvent event)
            {
                // Removes the finished event and starts the oldest waiting one, since
                // CopyOnWriteArraySet iterates in insertion order. Example: A arrives and starts
                // with the set {A}; B arrives, the set becomes {A, B} and B waits; A's doFinish
                // leaves {B} and dispatches B.
                events.remove(event);
                if (!events.isEmpty())
                {
                    Iterator<PubsubEvent> iterator = events.iterator();
                    if (iterator.hasNext())
                    {
                        PubsubEvent nextEvent = iterator.next();
                        dispatchPubsubEvent(nextEvent);
                    }
                }
            }
        };
        this.mContext = mContext;
    }
    
    private void addEventToQueue(PubsubEvent event)
    {
        if (event.getEventType() != PubsubEventType.UPDATE)
        {
            events.add(event);
            // Size 1 means nothing else was in progress, so this event starts now; otherwise it
            // waits for the doFinish of the event before it. An event equal to one already held is
            // not added again.
            if (events.size() == 1)
            {
                dispatchPubsubEvent(event);
            }
        }
        else
        {
            dispatchPubsubEvent(event);
        }
    }
    
    /**
     *  PubsubEventListener 处理事件函数
     * @param event
     */
    private void dispatchPubsubEvent(PubsubEvent event)
    {
        String nodeId = event.getNodeId();
        switch (event.getEventType())
        {
            case UPDATE:
                doOnLineUpdate(nodeId);
                break;
            case SUBSCRIBED:
                doSubscribe(event);
                break;
            case UNSUBSCRIBED:
                doUnsubscribe(event);
                break;
            case BLACKLISTED:
                doBlacked(event);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onUpdate(PubsubEvent event)
    {
        Message msg = mHandler.obtainMessage();
        msg.obj = event;
        msg.sendToTarget();
    }
    
    private void doBlacked(PubsubEvent event)
    {
        BlackedEventHandler pubsubBlackedEventHandler = new BlackedEventHandler(event, mContext);
        pubsubBlackedEventHandler.execute(callBackEventExecuOver);
    }
    
    private void doUnsubscribe(PubsubEvent event)
    {
        UnSubscribedEventHandler pubsubUnSubscribedEventHandler = new UnSubscribedEventHandler(event, mContext);
        pubsubUnSubscribedEventHandler.execute(callBackEventExecuOver);
    }
    
    private void doSubscribe(PubsubEvent event)
    {
        SubscribeEventHandler subscribeEventHandler = new SubscribeEventHandler(event, mContext);
        subscribeEventHandler.execute(callBackEventExecuOver);
    }
    
    private void doOnLineUpdate(String nodeId)
    {
        nodes.add(nodeId);
        if (nodes.size() == 1)
        {
            updatePubsubMsgTask(nodeId);
        }
    }
    
    private void updatePubsubSet()
    {
        // Runs when an online update task reports back. It starts a task for the first id still in
        // the set, or logs that all updates are done when the set is empty.
        if (!nodes.isEmpty())
        {
            Iterator<String> iterator = nodes.iterator();
            if (iterator.hasNext())
            {
                String pubsubId = iterator.next();
                updatePubsubMsgTask(pubsubId);
            }
        }
        else
        {
            LogTools.i(TAG, "online update pubsub over");
        }
    }
    
    /**
     * 根据版本更新数据库订阅公众号消息任务
     */
    private void updatePubsubMsgTask(String nodeId)
    {
        UpdatePubSubOnLine updatePubSubOnLine = new UpdatePubSubOnLine(mContext.getHttpErrorHandler(), mHandler);
        updatePubSubOnLine.setMessageWhat(UPDATE_PUBSUB_SET);
        updatePubSubOnLine.execute(UpdatePubSubByVersion.getSingleRequestParams(nodeId));
        // The node is dropped right after its task starts, so it has left the set before this
        // method returns and does not block a later UPDATE.
        nodes.remove(nodeId);
    }
    
    /**
     * Synchronized on the class, so concurrent callers insert their pubsub notices one after
     * another.
     */
    public static synchronized void insertNoticeMsg(String content, String jid)
    {
        IMNotice.insertCommonNoticeMsg(content, jid, Chat.ChatType.PUBSUB);
    }
    
    /**
     * Given to each event handler; the events queue only moves on when doFinish is called with the
     * event that finished.
     */
    public interface EventExecuOver
    {
        /**
         * 某一个任务处理完毕的回调
         * @param event 当前处理完毕的事件
         */
        void doFinish(PubsubEvent event);
    }
}
