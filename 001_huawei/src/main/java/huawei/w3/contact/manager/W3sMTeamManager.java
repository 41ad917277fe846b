/*
 * Keeps contacts of type MANAGER_TEAM through one shared instance. Its bulkInsert writes the info
 * rows first and then the assist rows, using the base class's ignore and delete variants.
 */
package huawei.w3.contact.manager;

import android.content.Context;

import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;

import java.util.List;

public class W3sMTeamManager extends ContactBaseDataManager<ContactVO> {

    public static W3sMTeamManager instance;

    private W3sMTeamManager(Context context) {
        super(context);
    }

    /**
     * Guarded by the class lock, so concurrent first calls create one instance.
     */
    public synchronized static W3sMTeamManager getInstance(Context context) {
        if (instance == null)
            instance = new W3sMTeamManager(context);
        return instance;
    }

    @Override
    protected VoType getType() {
        return VoType.MANAGER_TEAM;
    }

    @Override
    public synchronized void bulkInsert(List<ContactVO> cts) {
        super.bulkInsertInfoWithIgnore(cts);
        super.bulkInsertAssitWithDelete(cts);
    }

}
