/*
 * Connection, network and loading states of the XMPP session.
 */
package huawei.w3.xmpp.entity;

public enum XmppStatus {

	CONNECTING, CONNECTION_SUCCESS, CONNECTION_FAILURE, CONNECTION_CONFLICT, NETWORK_AVAILABLE, NETWORK_UNAVAILABLE, LOADING;

}
