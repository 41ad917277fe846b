/*
 * Enumerates the XMPP packet sources; each constant carries a lowercase string that getValue
 * returns unchanged.
 */
package com.huawei.it.w3m.im.xmpp.entity.packet;

/**
 * XMPP数据包来源
 */
public enum PacketSource {
    W3MOBILE("w3mobile"),LEPUS("lepus"),COMPASS("compass"),MSL("msl");
    
    private String value;
    
    private PacketSource(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
}
