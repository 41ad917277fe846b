/*
 * Binds BaseDataManager to ContactVO items. The key is the account lowercased with the default
 * locale, and the base-row values hold the item's JSON with its name, spelling, photo and sort
 * columns.
 */
package huawei.w3.contact.manager;

import android.content.ContentValues;
import android.content.Context;

import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.contact.vo.ContactVO;

import java.util.Locale;

public abstract class ContactBaseDataManager<T extends ContactVO> extends BaseDataManager<T> {

    public ContactBaseDataManager(Context context) {
        super(context);
    }
    
    @Override
    protected ContentValues getContentValues(T t) {
        return getContactVoContentValues(t);
    }

    @Override
    protected String getKey(T t) {
        return t.getAccount().toLowerCase(Locale.getDefault());
    }

    private ContentValues getContactVoContentValues(T t) {
        ContentValues values = new ContentValues();
        // The item is changed before it is serialized: setting the type and the lowercased account
        // first makes the JSON stored below carry both. fillContentValues then adds the
        // reverse-lookup columns from any existing row.
        t.setVoType(getType());
        t.setAccount(getKey(t));
        values.put("w3account", getKey(t));
        values.put(ContactsDbInfo.getJson(), t.toJson());
        values.put(ContactsDbInfo.getNickName(), t.getNickName());
        values.put(ContactsDbInfo.getNameSpelling(), t.getNameSpelling());
        values.put("photoUrl", t.getDBPhotoUrl());
        values.put("letterIndex", t.getLetterIndex());
        values.put("allSpelling", t.getAllSpelling());
        fillContentValues(values, t);
        return values;
    }
}
