/*
 * Turns a room event into notice text and stores it. RoomNotice builds the message, and events
 * that yield empty text are dropped. Every other event is serialized to JSON with two extra fields
 * and passed to W3sRoomEventListener together with the room JID.
 */
package huawei.w3.utility;

import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.chat.listener.W3sRoomEventListener;
import huawei.w3.xmpp.entity.room.RoomEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RoomOfflineNoticeUtils
 * @Description: 离线通知入库工具
 *
 */
public class RoomOfflineNoticeUtils {

    private static final String TAG = RoomOfflineNoticeUtils.class.getSimpleName();

    /**
     * @param roomEvent
     * @param isNotifyUi
     * @param breakPoint
     * @Title: insertOfflineNotice
     * @Description: 插入离线消息：
     */
    public static void insertOfflineNotice(RoomEvent roomEvent, boolean isNotifyUi, String breakPoint) {
        // A fresh RoomNotice is made for each call, so its stored event is never shared between
        // calls.
        roomEvent.setMessage(new RoomNotice().getNoticeMessage(roomEvent));
        // Events that produce no text, such as unhandled types or a rename to the default name,
        // are not stored.
        if (TextUtils.isEmpty(roomEvent.getMessage())) {
            return;
        }
        JSONObject jsObject = null;
        try {
            jsObject = new JSONObject(roomEvent.toJson());
            // The caller's two flags are stored inside the JSON under the keys isNotifyUi and
            // breakPoint.
            jsObject.put("isNotifyUi", isNotifyUi);
            jsObject.put("breakPoint", breakPoint);
        } catch (JSONException e) {
            LogTools.e(TAG, e);
        }
        //插入数据库
        W3sRoomEventListener.insertNoticeMsg(jsObject.toString(), roomEvent.getRoomJid());
    }

}
