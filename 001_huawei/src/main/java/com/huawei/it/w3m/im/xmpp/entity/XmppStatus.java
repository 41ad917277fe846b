/*
 * Lists connection, network availability and loading states as constants without data.
 */
package com.huawei.it.w3m.im.xmpp.entity;

public enum XmppStatus
{
    CONNECTING, CONNECTION_SUCCESS, CONNECTION_FAILURE, CONNECTION_CONFLICT, NETWORK_AVAILABLE, NETWORK_UNAVAILABLE, LOADING;
}
