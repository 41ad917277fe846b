/*
 * Keeps a log of group-icon change events in the provider table at ROOMICON_CHANGE_URI, one row
 * per event with the group JID, a millisecond time and the event's JSON. insertChangeInfo records
 * a change stamped with the current time. queryAll and queryLastMsg read events back.
 * deleteRoomPicCache drops the group's cached icon from the image loader's disk and memory caches,
 * then removes the event. The one instance is built when RoomIconChange is first loaded.
 */
package huawei.w3.contact.manager.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.App;
import huawei.w3.chat.dao.BaseDataHelper;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.vo.RoomIconChangeMsg;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class RoomIconChangeInfoHelper extends BaseDataHelper {
    private RoomIconChangeInfoHelper(Context c) {
        super(c);
    }

    public static RoomIconChangeInfoHelper getInstance() {
        return RoomIconChange.contactHelper;
    }

    @Override
    protected Uri getContentUri() {
        return W3sProvider.ROOMICON_CHANGE_URI;
    }

    public List<RoomIconChangeMsg> queryAll() {
        List<RoomIconChangeMsg> list = new ArrayList<RoomIconChangeMsg>();
        Cursor c = super.query(null, null, null, null);
        if (c == null) {
            Utils.closeCursor(c);
            return list;
        }
        try {
            while (c.moveToNext()) {
                RoomIconChangeMsg chat = RoomIconChangeMsg.fromCursor(c);
                list.add(chat);
            }
        } finally {
            Utils.closeCursor(c);
        }
        return list;
    }

    private ContentValues getContentValues(RoomIconChangeMsg chatMsg) {
        ContentValues cv = new ContentValues();
        cv.put("jid", chatMsg.getJid());
        // Time is stored as text, and delete matches it as text too, so both sides must format the
        // long the same way; for example 1234 becomes "1234".
        cv.put("time", "" + chatMsg.getTime());
        cv.put("json", chatMsg.toJson());
        return cv;
    }

    public void insert(RoomIconChangeMsg roomMsg) {
        super.insert(getContentValues(roomMsg));
    }

    public void delete(RoomIconChangeMsg roomMsg) {
        super.delete("jid=? and time = ?", new String[]{roomMsg.getJid(), roomMsg.getTime() + ""});
    }

    public void insertChangeInfo(String jid) {
        RoomIconChangeMsg msg = new RoomIconChangeMsg();
        msg.setJid(jid);
        msg.setTime(System.currentTimeMillis());
        insert(msg);
    }

    /**
     * "Last" is the final row of an unsorted query. It is the newest event only if the provider
     * returns rows in insertion order.
     */
    public RoomIconChangeMsg queryLastMsg() {
        Cursor c = super.query(null, null, null, null);
        RoomIconChangeMsg msg = null;
        try {
            if (c != null && c.moveToLast()) {
                msg = RoomIconChangeMsg.fromCursor(c);
            }
        } finally {
            Utils.closeCursor(c);
        }
        return msg;
    }

    public void deleteRoomPicCache(RoomIconChangeMsg msg) {
        W3SChatGroupVO roomVo = W3SChatGroupManager.getInstance(App.getAppContext()).query(msg.getJid());
        // If the group is not found, the event row is kept and no cache entry is cleared.
        if (roomVo != null) {
            String url = roomVo.getIconUrl();
            ImageLoader.getInstance().getDiskCache().remove(url);
            ImageLoader.getInstance().getMemoryCache().remove(url);
            delete(msg);
        }
    }

    /**
     * Holder class: the static field is created the first time getInstance touches it, once, under
     * the JVM's class-initialisation rules.
     */
    static class RoomIconChange {
        static RoomIconChangeInfoHelper contactHelper = new RoomIconChangeInfoHelper(App.getAppContext());
    }
}
