/*
 * Stores person contacts as CONTACT-typed rows in the local contacts database, through a singleton
 * built from the first caller's context. bulkInsert writes info rows and then assist rows.
 * bulkInsertInfoWithJid writes info rows only and keeps any jid already stored for each account.
 * getContactVersionUpdateCursor reads the contacts view for every type except hotline, pubsub and
 * group.
 */
package huawei.w3.contact.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import huawei.w3.contact.manager.table.ContactsAssistDbInfo;
import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;

import java.util.List;

public class W3SContactManager extends ContactBaseDataManager<ContactVO> {

    private static W3SContactManager contactManager;

    private W3SContactManager(Context context) {
        super(context);
    }

    public synchronized static W3SContactManager getInstance(Context context) {
        if (contactManager == null) {
            contactManager = new W3SContactManager(context);
        }
        return contactManager;
    }

    @Override
    public synchronized void bulkInsert(List<ContactVO> datas) {
        bulkInsertInfo(datas);
        bulkInsertAssit(datas);
    }

    public void bulkInsertInfoWithJid(List<ContactVO> list) {
        // A null or empty list writes nothing.
        if (list == null || list.isEmpty())
            return;
        int size = list.size();
        ContentValues[] infoValuse = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            ContactVO vo = list.get(i);
            // Each item is looked up locally once, and all rows then go into a single bulk insert.
            ContactVO src = query(vo.getAccount());
            // keep the jid already stored locally
            if(src != null && !TextUtils.isEmpty(src.getJid())) {
                vo.setJid(src.getJid());
            }
            infoValuse[i] = getContentValues(vo);
        }
        contactHelper.bulkInsert(infoValuse);
    }

    public ContactVO query(String account) {
        return super.query(ContactVO.class, account);
    }

    public List<ContactVO> queryAll() {
        return getList(ContactVO.class, super.query());
    }

    @Override
    protected VoType getType() {
        return VoType.CONTACT;
    }

    public Cursor getContactVersionUpdateCursor() {
        // Returns each distinct account with its JSON, ordered by account descending; the three
        // excluded types are bound to the "not in(?,?,?)" placeholders.
        Cursor cursor = contactViewHelper.query(new String[]{"distinct w3account",
                        ContactsDbInfo.getJson()}, ContactsAssistDbInfo.getContactType()
                        + " not in(?,?,?)", new String[]{VoType.HOTLINE.name(), VoType.PUBSUB.name(), VoType.GROUP.name()},
                "w3account desc");
        return cursor;
    }

}
