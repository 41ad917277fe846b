/*
 * Callback interface through which an XmppStatus is handed to a receiver.
 */
package huawei.w3.xmpp.listener;

import huawei.w3.xmpp.entity.XmppStatus;

public interface XmppStatusListener {
    void onStatus(XmppStatus status);
}
