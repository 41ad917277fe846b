/*
 * Manages contacts of type OTHER and fills in a missing one on demand. checkInfo turns a JID or
 * account into an account. When no info row exists for it, checkInfo posts a one-account batch
 * request to getUrl, parses the reply with BatchUserInfoTask and stores the first contact returned
 * through insert. bulkInsert writes info rows before assist rows.
 */
package huawei.w3.contact.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.receiver.MPHttpResult;

import huawei.w3.base.App;
import huawei.w3.contact.task.BatchUserInfoTask;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.List;

public class W3sOtherManager extends ContactBaseDataManager<ContactVO> {

    private static W3sOtherManager instance;

    public static synchronized W3sOtherManager getInstance(Context c) {
        if (instance == null) {
            instance = new W3sOtherManager(c);
        }
        return instance;

    }

    private W3sOtherManager(Context context) {
        super(context);
    }

    @Override
    public synchronized void bulkInsert(List<ContactVO> cts) {
        super.bulkInsertInfo(cts);
        super.bulkInsertAssit(cts);
    }

    /**
     * Each failure path ends quietly: a null result, empty content, a parse exception or an empty
     * list leaves the store unchanged. The request result is returned directly, so the call blocks
     * the calling thread.
     */
    public void checkInfo(String jidOrAccount) {
        String account = XmppUtil.format2Account(jidOrAccount);
        boolean is = isInfoExist(account);
        if (!is){
            ArrayList<String> list = new ArrayList<String>();
            list.add(account);
            String postBody = BatchUserInfoTask.getRequestMsgParams(list);
            MPHttpResult result = MPHttpRequest.requestPost(getContext(), getUrl(), postBody, null, Utils.getRequestHeaderProperties(), 0);
            if (result != null) {
                String content = result.getResult();
                if (!TextUtils.isEmpty(content)) {
                    List<ContactVO> vos = null;
                    try {
                        vos = BatchUserInfoTask.parseJson(content);
                    } catch (Exception e) {
                        return;
                    }
                    if (!vos.isEmpty()) {
                        ContactVO vo = vos.get(0);
                        // Only a full JID, recognised by its "@", replaces the JID in the parsed
                        // contact. A bare account leaves the server's value as it is.
                        if (jidOrAccount.contains("@")) {
                            vo.setJid(jidOrAccount);
                        }
                        insert(vo);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The URL is the proxy address for the app context followed by a fixed service path.
     */
    public static String getUrl() {
        String path = W3SUtility.getProxy(App.getAppContext())
                + "/m/Service/MEAPRESTServlet?service=mcontact&services/userbehavior/employeeInfoService/findHrUserList";
        return path;
    }

    public ContactVO query(String w3account) {
        return super.query(ContactVO.class, w3account);
    }

    @Override
    protected VoType getType() {
        return VoType.OTHER;
    }
}
