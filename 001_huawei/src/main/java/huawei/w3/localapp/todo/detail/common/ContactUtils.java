/*
 * Wraps calls to services of the com.huawei.it.w3m.im bundle through BundleAccess. Each service is
 * chosen by its method-name string and receives its arguments in an Object array. The save and
 * find calls run synchronously and cast the returned object. getContactFromNet is asynchronous and
 * delivers its result to the supplied Callback.
 */
package huawei.w3.localapp.todo.detail.common;

import com.huawei.w3.osgi.framework.BundleAccess;

import java.util.List;

import org.osgi.framework.Callback;

public class ContactUtils {

    public static final String CONTACT_PACKAGE_NAME = "com.huawei.it.w3m.im";

    /**
     * 保存联系人信息
     * 
     * @param json
     */
    public static boolean saveContact(String json) {
        // Unboxing throws NullPointerException if the service returns null. A ClassCastException
        // arises if the service returns anything other than a Boolean.
        return (Boolean) BundleAccess.getInstance().callServiceSync(CONTACT_PACKAGE_NAME, "saveContact", new Object[] { json });
    }

    /**
     * 批量保存联系人
     * 
     * @param contacts
     */
    public static boolean saveAllContacts(List<String> contacts) {
        return (Boolean) BundleAccess.getInstance().callServiceSync(CONTACT_PACKAGE_NAME, "saveAllContacts", new Object[] { contacts });
    }

    /**
     * 根据帐号查询联系人
     * 
     * @param mail
     */
    public static String findContactByAccount(String mail) {
        return (String) BundleAccess.getInstance().callServiceSync(CONTACT_PACKAGE_NAME, "findContactByAccount", new Object[] { mail });
    }

    /**
     * 根据工号查询联系人
     * 
     * @param ypaccount
     */
    public static String findContactByEmployeeId(String ypaccount) {
        return (String) BundleAccess.getInstance().callServiceSync(CONTACT_PACKAGE_NAME, "findContactByEmployeeId", new Object[] { ypaccount });
    }

    /**
     * 从服务器上取得用户信息
     * 
     * @param person
     * @param callback
     */
    public static void getContactFromNet(String person, Callback callback) {
        BundleAccess.getInstance().callService(CONTACT_PACKAGE_NAME, "getContactFromNet", callback, new Object[] { person });
    }

}
