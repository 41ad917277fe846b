/*
 * Manages NEW_FRIEND contacts. insert adds a contact's info row and its assist row, each only when
 * missing. The two cursor loaders list NEW_FRIEND and OUTLOOK contacts together, newest timestamp
 * first. query and getVOFromCursor turn stored rows back into ContactNewFriendVO objects.
 */
package huawei.w3.contact.manager;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import huawei.w3.contact.manager.table.ContactsAssistDbInfo;
import huawei.w3.contact.vo.ContactNewFriendVO;
import huawei.w3.contact.vo.VoType;

import java.util.List;

public class W3sNewFridendManager extends ContactBaseDataManager<ContactNewFriendVO> {

    private static W3sNewFridendManager instance;

    private W3sNewFridendManager(Context context) {
        super(context);
    }

    public synchronized static W3sNewFridendManager getInstance(Context context) {
        if (instance == null)
            instance = new W3sNewFridendManager(context);
        return instance;
    }


    @Override
    public synchronized void insert(ContactNewFriendVO ct) {
        // The two tables are checked separately. A contact whose info row already exists still
        // gets its assist row, and the reverse also holds.
        if (!isInfoExist(ct)) {
            contactHelper.insert(getContentValues(ct));
        }
        if (!isAssistExist(ct)) {
            contactAssistHelper.insert(getAssistContentValues(ct));
        }

    }

    public ContactNewFriendVO query(String w3account) {
        return query(ContactNewFriendVO.class,w3account);
    }

    public List<ContactNewFriendVO> getVOFromCursor(Cursor cursor) {
        return getList(ContactNewFriendVO.class, cursor);
    }

    @Override
    protected VoType getType() {
        return VoType.NEW_FRIEND;
    }

    /**
     * Uses the same ordering and types as getContactCursorLoader, with match_name passed on as the
     * search key.
     */
    public CursorLoader getSearchContactCursorLoader(String match_name){
        return getCursorLoader(match_name,
                ContactsAssistDbInfo.getTimestamp()+" desc",
                VoType.NEW_FRIEND,VoType.OUTLOOK);
    }

    public CursorLoader getContactCursorLoader(){
        return getCursorLoader(ContactsAssistDbInfo.getTimestamp()+" desc",
                VoType.NEW_FRIEND,VoType.OUTLOOK);
    }


}
