/*
 * Binds ContactVO records to the DEPARTMENT type in the shared contact storage, through a
 * singleton built from the first caller's context. bulkInsert writes info rows through
 * bulkInsertInfoWithIgnore and then assist rows through bulkInsertAssitWithDelete, in that order.
 */
package huawei.w3.contact.manager;

import android.content.Context;

import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;

import java.util.List;

public class W3sDepartmentManager extends ContactBaseDataManager<ContactVO> {

    public static W3sDepartmentManager instance;

    private W3sDepartmentManager(Context context) {
        super(context);
    }

    public static synchronized W3sDepartmentManager getInstance(Context context) {
        if (instance == null) {
            instance = new W3sDepartmentManager(context);
        }
        return instance;
    }

    @Override
    public synchronized void bulkInsert(List<ContactVO> datas) {
        bulkInsertInfoWithIgnore(datas);
        bulkInsertAssitWithDelete(datas);
    }

    @Override
    protected VoType getType() {
        return VoType.DEPARTMENT;
    }

}
