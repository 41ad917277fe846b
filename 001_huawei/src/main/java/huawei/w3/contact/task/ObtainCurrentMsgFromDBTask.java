/*
 * Loads the signed-in user's contact record from the local database into the shared XmppUser, then
 * broadcasts that the current user's info changed. As a Runnable it can be queued on a worker
 * thread. The broadcast goes out in every case, even when nothing was copied.
 */
package huawei.w3.contact.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;

import huawei.w3.App;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.common.XmppContext;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.Locale;

public class ObtainCurrentMsgFromDBTask implements Runnable {

    private Context context;

    public ObtainCurrentMsgFromDBTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String account = W3SUtility.getCurrentAcount(App.getInstance());
        W3SContactManager manager = W3SContactManager.getInstance(context);
        // When no current account is set, falls back to the saved login name, lowercased with the
        // default locale.
        if (TextUtils.isEmpty(account)) {
            MPIntranetLoginManager loginManager = new MPIntranetLoginManager(
                    context, null, null);
            account = loginManager.getSavedLoginName()
                    .toLowerCase(
                            Locale.getDefault());
        }
        // If the account is stored but query returns null, XmppUser is left as it was. If it is
        // not stored, a new ContactVO holding only the account is copied, so the other fields take
        // whatever that new object returns.
        if (manager.isInfoExist(account)) {
            ContactVO vo = manager.query(account);
            if (vo != null) {
                updateMsg(vo);
            }
        } else {
            ContactVO vo = new ContactVO();
            vo.setAccount(account);
            updateMsg(vo);
        }

        // 通知当前用户信息已变更
        Intent intent = new Intent();
        intent.setAction("huawei.w3.current.user.msg.changed");
        context.sendBroadcast(intent);
    }

    /**
     * Overwrites the listed fields of the one XmppUser held by XmppContext in place; fields not
     * listed keep their old values.
     */
    private void updateMsg(ContactVO vo) {
        XmppUser user = XmppContext.getInstance().getXmppUser();
        user.setAccount(vo.getAccount());
        user.setAddress(vo.getAddress());
        user.setCompany(vo.getCompany());
        user.setDepartment(vo.getDepartment());
        user.setDepartmentCode(vo.getDepartmentCode());
        user.setEmail(vo.getEmail());
        user.setEmployeeId(vo.getEmployeeId());
        user.setFaxs(vo.getFaxs());
        user.setFullDepartment(vo.getFullDepartment());
        user.setHigherDepartmentCode(vo.getHigherDepartmentCode());
        user.setIsSupervisor(vo.getIsSupervisor());
        user.setMobilePhones(vo.getMobilePhones());
        user.setName(vo.getName());
        user.setNotesName(vo.getNotesName());
        user.setPrimaryDepartment(vo.getPrimaryDepartment());
        user.setStatus(vo.getStatus());
        user.setTelephones(vo.getTelephones());
    }
}
