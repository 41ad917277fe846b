package com.huawei.it.w3m.im.xmpp.entity;

/**
 * Base of the IM library's entities: the same named, sortable entity as the W3S IM library's.
 */
public abstract class BaseEntity extends huawei.w3.xmpp.entity.BaseEntity {

    private static final long serialVersionUID = -2358458004847218449L;
}
