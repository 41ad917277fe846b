/*
 * Manages OUTLOOK contacts through one shared instance. bulkInsert replaces the whole OUTLOOK set
 * in the assist table and moves any matching NEW_FRIEND entries over to OUTLOOK. It then tells the
 * UI to refresh.
 */
package huawei.w3.contact.manager;

import android.content.Context;

import huawei.w3.contact.vo.ContactNewFriendVO;
import huawei.w3.contact.vo.VoType;

import java.util.List;

public class W3sOutLookManager extends ContactBaseDataManager<ContactNewFriendVO> {

    private static W3sOutLookManager instance;

    private W3sOutLookManager(Context context) {
        super(context);
    }

    public ContactNewFriendVO query(String w3account) {
        return super.query(ContactNewFriendVO.class,w3account);
    }

    public synchronized static W3sOutLookManager getInstance(Context context) {
        if (instance == null)
            instance = new W3sOutLookManager(context);
        return instance;
    }

    @Override
    protected VoType getType() {
        return VoType.OUTLOOK;
    }

    @Override
    public synchronized void bulkInsert(List<ContactNewFriendVO> cts) {
        super.bulkInsertInfoWithIgnore(cts);
        // Every OUTLOOK assist row is deleted first, so the list passed in becomes the full new
        // set. Contacts missing from it lose their OUTLOOK entry.
        contactAssistHelper.delete(getType());
        for (ContactNewFriendVO d : cts) {
            // A key that was a NEW_FRIEND loses that assist row, so after the insert below it sits
            // only under OUTLOOK.
            if (contactAssistHelper.isExist(getKey(d), VoType.NEW_FRIEND)) {
                contactAssistHelper.delete(getKey(d),
                        VoType.NEW_FRIEND);
            }
        }
        super.bulkInsertAssit(cts);
        notifyUIChange();
    }
}
