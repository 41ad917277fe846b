/*
 * Gives lazy, process-wide access to a contact data manager and looks up one contact by account
 * through its inherited helper and row mapper.
 */
package huawei.w3.localapp.apply.common;

import android.content.Context;
import android.database.Cursor;

import huawei.w3.contact.manager.ContactBaseDataManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;

/**
 * @description 首先获取实例对象
 */
public class TodoApplyDBManager extends ContactBaseDataManager<ContactVO> {
    private static TodoApplyDBManager instance;

    /**
     * Synchronized so that concurrent first calls create one instance; later calls ignore their
     * context argument.
     */
    public static synchronized TodoApplyDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new TodoApplyDBManager(context);
        }
        return instance;
    }

    private TodoApplyDBManager(Context context) {
        super(context);
    }

    @Override
    protected VoType getType() {
        return VoType.OTHER;
    }

    /**
     * 根据用户帐号获取用户通讯录
     *
     * @param w3account
     * @return ContactVO 通讯录实体
     */
    public ContactVO query(String w3account) {
        String selection = "w3account like ?";
        // The leading wildcard makes this a suffix match: "abc" matches accounts "abc" and "xabc",
        // but not "abcx".
        Cursor cursor = contactHelper.query(null, selection, new String[]{"%" + w3account}, null);
        // When several rows match, only the first mapped row from getFirst is returned.
        return getFirst(ContactVO.class, cursor);
    }

}
