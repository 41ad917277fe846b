/*
 * Fetches the user's group-chat room list and mirrors it into local storage. execute waits 1.5
 * seconds on mHandler, then starts RequestRoomListTask with mHandler as its target and
 * NET_REQUEST_FINSH as the reply code. The handler hands the JSON in msg.obj to a pooled
 * background task. Under a lock on the class, that task parses the items, replaces or clears the
 * stored groups, and adds a leave notice for each stored group chat that has a last message but is
 * missing from the server list. SYNC_FINISH is sent afterwards even on failure, so the finish
 * callback runs on the handler's thread.
 */
package huawei.w3.login.initialize;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.LastMsgsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.chat.listener.W3sRoomEventListener;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.LastMsgVO;
import huawei.w3.chat.vo.Msg;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.task.RequestRoomListTask;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.xmpp.entity.room.RoomEvent;
import huawei.w3.xmpp.entity.room.RoomEventType;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs the room list from the server and stores it in the database.
 */
public class RoomListSyncManager {

    private IHttpErrorHandler httpErrorHandler;


    /**
     * Message code handed to RequestRoomListTask through setMessageWhat; when it arrives, parsing
     * starts.
     */
    private final int NET_REQUEST_FINSH = 1893;

    /**
     * Sent from the worker's finally block so that syncFinish runs back on the handler thread
     * rather than in the pool.
     */
    private final int SYNC_FINISH = 1894;


    private RoomListSyncFinish syncFinish;

    /**
     * Called once per sync attempt, whether parsing and saving succeeded or threw.
     */
    public interface RoomListSyncFinish{
        void doAfterFinish();
    }


    private W3SChatGroupManager chatGroupManager;




    public RoomListSyncManager(IHttpErrorHandler httpErrorHandler,RoomListSyncFinish syncFinish) {
        this.httpErrorHandler = httpErrorHandler;
        chatGroupManager= W3SChatGroupManager.getInstance(App.getAppContext());
        this.syncFinish = syncFinish;

    }




    /**
     * Exceptions are only logged. Because parseRoomList throws before saveInDB, a malformed reply
     * leaves the stored groups as they were.
     */
    private void paresRoomListAndSaveInDB(final String json) {

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            public void run() {

                // Locking on the class, not the instance, serializes runs from every
                // RoomListSyncManager, so overlapping syncs cannot interleave their database
                // writes.
                synchronized (RoomListSyncManager.class){

                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                    try {
                        ArrayList<W3SChatGroupVO> result = parseRoomList(json);
                        saveInDB(result);

                        // Runs after saveInDB and reuses the same parsed list to decide which
                        // rooms the user no longer belongs to.
                        invalidUselessRoom(result);

                    }catch (Exception e){
                        LogTools.e("RoomListSyncManager",e);
                    }finally {
                        // 通知同步结束
                        mHandler.sendEmptyMessage(SYNC_FINISH);
                    }
                }
            }
        });

    }


    /**
     * Returns early when there are no stored group chats or none of them has a last message.
     * Otherwise a chat whose JID is absent from the server list gets a synthetic exit notice and a
     * local broadcast, unless isRoomInvalid shows it is already closed.
     */
    private void invalidUselessRoom(ArrayList<W3SChatGroupVO> result) {

        ChatsDataHelper chatsDataHelper =  ChatsDataHelper.getInstance();

        List<Long> lists =chatsDataHelper.getChatIdsByChatType(Chat.ChatType.MULTI);

        if(lists.isEmpty()){
            return;
        }


        LastMsgsDataHelper lastMsgsDataHelper = LastMsgsDataHelper.getIntance();

        List<LastMsgVO> lastMsgVOs= lastMsgsDataHelper.queryByChatIds(lists);



        if(lastMsgVOs.isEmpty()){
            return;
        }


        App.getAppContext().getContentResolver().notifyChange(W3sProvider.LASTMSGS_VIEW_CONTENT_URI, null);


        ArrayList<String> myRoomJidList = getRoomJids(result);


        for(LastMsgVO lastMsg : lastMsgVOs){

            // The last-message record's account field serves as the room JID and is matched
            // against the getJid values built in parseRoomList.
            String roomJid = lastMsg.getW3account();

            // isRoomInvalid skips rooms whose latest message is already a destroy notice, or an
            // exit or removal notice naming this user.
            if(!myRoomJidList.contains(roomJid)&&!isRoomInvalid(roomJid,lastMsg.getChatId())){
                //the room not illegal then insert a notice msg to DB save as you exit the room
                RoomEvent roomEvent= getRoomEvent(roomJid);

                W3sRoomEventListener.insertNoticeMsg(roomEvent.toJson(), roomJid);

                //notice the UI List update
                Intent intent = new Intent("com.huawei.roomInfo.change");
                // Receivers of this action read the affected room from the RoomJid extra.
                intent.putExtra("RoomJid", roomJid);
                LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);

            }

        }

    }



    private ArrayList<String> getRoomJids(ArrayList<W3SChatGroupVO> result){

        ArrayList<String> myRoomJidList = new ArrayList<String>();

        for(W3SChatGroupVO roomVo : result){
            myRoomJidList.add(roomVo.getJid());
        }
        return myRoomJidList;
    }


    /**
     * Returns true only when the chat's latest message is a NOTICE whose event is ROOM_DESTROY, or
     * MEMBER_REMOVE or MEMBER_EXIT with the current account as the first altered account. Any
     * other content type or event gives false.
     */
    private boolean isRoomInvalid(String roomJid, long chatId){

        boolean result = false;

        MsgsDataHelper msgsDataHelper = new MsgsDataHelper(
                App.getAppContext());

        Msg msg =msgsDataHelper.queryLastMsg(chatId);

        if (msg.getContentType() == Msg.ContentType.NOTICE) {

            RoomEvent roomEvent = RoomEvent.fromJson(msg.getContent());

            switch (roomEvent.getType()) {
                case ROOM_DESTROY:
                    result = true;
                    break;
                case MEMBER_REMOVE:
                case MEMBER_EXIT:
                    if (App.getInstance().getXmppUser().getAccount().equals(roomEvent
                            .getAlteredUserAccounts().get(0))) {
                        result=true;
                    }
                    break;
                default:
                    break;
            }

        }

        return result;
    }


    /**
     * Builds a MEMBER_EXIT event stamped with the current time, with the current user as the only
     * altered account. This is the same shape isRoomInvalid treats as the user having left.
     */
    private RoomEvent getRoomEvent(String roomJid){

        RoomEvent roomEvent = new RoomEvent();
        roomEvent.setRoomJid(roomJid);
        roomEvent.setSendTime(new Date());
        roomEvent.setType(RoomEventType.MEMBER_EXIT);
        ArrayList<String>    alteredUserAccounts = new ArrayList<String>();
        alteredUserAccounts.add(App.getInstance().getXmppUser().getAccount());

        roomEvent.setAlteredUserAccounts(alteredUserAccounts);

        roomEvent.setMessage(App.getAppContext().getResources().getString(R.string.me_exit_room_notice));

        return roomEvent;
    }



    /**
     * 解析Json串中的群列表
     */
    private ArrayList<W3SChatGroupVO> parseRoomList(String json)
            throws JSONException {

        // A missing totalCount reads as 0, so it only matches an empty items array.
        JSONObject result = new JSONObject(json);

        int totalCount = result.optInt("totalCount");

        ArrayList<W3SChatGroupVO> arrayListResult = new ArrayList<W3SChatGroupVO>();
        JSONArray jsonArray = result.optJSONArray("items");

        if(jsonArray==null){

            LogTools.e("RoomListSyncManager", " jsonArray == null        "+ json);
            throw new JSONException("  RoomListSyncManager   request error ");
        }

        int length = jsonArray.length();

        // For example, totalCount 3 with 2 items throws, which makes the caller skip the save.
        // totalCount 0 with an empty array returns an empty list, and saveInDB treats that as
        // clearing all groups.
        if(totalCount != length){
            //不相等 说明返回的有误
            LogTools.e("RoomListSyncManager", "totalCount!=length  json   "+ json);
            throw new JSONException("  RoomListSyncManager   totalCount!=length ");
        }


        if (length == 0) {
            LogTools.e("RoomListSyncManager", "jsonArray.length() == 0     " + json);
            return arrayListResult;
        }

        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            W3SChatGroupVO chatGroupVO = W3SChatGroupVO.parseChatGroupVO(jsonObject);

            // The room JID is derived from the group's account so it can be compared with stored
            // room JIDs in invalidUselessRoom.
            chatGroupVO.setJid( XmppUtil.format2RoomJid(chatGroupVO.getAccount())  );

            arrayListResult.add(chatGroupVO);

        }



        return arrayListResult;
    }

    /**
     * An empty list means the user belongs to no groups, so every stored group is deleted;
     * otherwise the parsed groups go to bulkInsert.
     */
    private void saveInDB(ArrayList<W3SChatGroupVO> result) {

        if(result.isEmpty()){
            chatGroupManager.deleteAll();
        }else{
            chatGroupManager.bulkInsert(result);
        }

        return;
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs this manager;
     * both the network reply and the finish signal arrive here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case NET_REQUEST_FINSH: {
                    // msg.obj must be the raw JSON string delivered by RequestRoomListTask.
                    paresRoomListAndSaveInDB((String) msg.obj);
                    break;

                }

                case SYNC_FINISH: {

                    if(syncFinish!=null){
                        syncFinish.doAfterFinish();
                    }

                    break;

                }
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Each call schedules a further request; the class-level lock in the worker serializes the
     * saves they produce.
     */
    public void execute() {
        // 延迟1.5秒后请求群列表
        mHandler.postDelayed(new Runnable() {
            public void run() {
                requestMsgFromNet();
            }
        }, 1500);

    }

    private void requestMsgFromNet() {

        RequestRoomListTask requestRoomListTask = new RequestRoomListTask(httpErrorHandler, mHandler);
        requestRoomListTask.setMessageWhat(NET_REQUEST_FINSH);
        requestRoomListTask.execute();

    }
}
