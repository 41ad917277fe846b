package com.huawei.it.w3m.im.xmpp.listener;

import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.CommonEvent;

/**
 * 通用类型事件监听
 * 
 * @Description: 通用类型事件监听
 */
public interface CommonEventListener {
    /**
     * 接收到CommonEvent回调
     * 
     * @param aCommonEvent
     */
    public void onEvent(CommonEvent aCommonEvent);
}
