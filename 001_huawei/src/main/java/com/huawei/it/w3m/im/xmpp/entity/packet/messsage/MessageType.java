package com.huawei.it.w3m.im.xmpp.entity.packet.messsage;

import java.util.Locale;

/**
 * 消息类型
 * 
 * @Description: Message数据包类型
 */
public enum MessageType {
    
    /**********************各种Event************************/
    /*
     * 事件类型
     */
    EVENT_CALLCENTER("event/callcenter"),

    UNKNOWN("unknown"),

    EVENT_MUC("event/muc"),
    EVENT_PUBSUB("event/pubsub"),
    
    
    /**********************文本消息************************/
    /*
     * 文本类型
     */
    TEXT_PLAIN("text/plain"),
    
    /**********************各种多媒体************************/
    /**
     * 音频
     */
    AUDIO_OGG("audio/ogg"),
    
    /**********************各种VCard消息************************/
    /*
     * VCard类型
     */
    VCARD_USER("vcard/user"),
    VCARD_PUBSUBNODE("vcard/pubsubNode"),
    
    /**
     * 图片文件
     */
    FILE_IMAGE("file/image"),
    
    /**********************各种新闻消息************************/
    /**
     * 新闻文本
     */
    NEWS_RICHTEXT("news/richtext"),
    
    /**
     * 新闻图片
     */
    NEWS_IMAGE("news/image"),
    
    /**
     * 新闻音频
     */
    NEWS_AUDIO("news/audio"),
    
    /**
     * 新闻视频
     */
    NEWS_VIDEO("news/video"),
    
    /**
     * 新闻文档
     */
    NEWS_DOCUMENT("news/document"),
    
    
    /**********************各种定制************************/
    /**
     * 待办
     */
    TODO("custom/w3mobile/todo"),
    
    /**
     * 热线vCard
     */
    VCARD_HOTLINE("custom/w3mobile/vcard_hotline"),
    
    /*
     * 定制公共类型
     */
    EVENT_COMMON("custom/w3mobile/event_common"),
    BUSINESS_COMMON("custom/w3mobile/business_common");

    private String value;

    private MessageType(String value) {
        this.value = value; 
    }
    
    public String getValue() {
        return value;
    }
    
    public static MessageType getByValue(String value) {
        
        MessageType type;
        // A missing type is treated as plain text rather than as unknown.
        if (value == null) {
            type = MessageType.TEXT_PLAIN;
        } else {
            String temp;
            if (value.startsWith("custom/w3mobile/")) {
                temp = value.substring("custom/w3mobile/".length());
            } else {
                temp = value;
            }
            try {
                // Slashes become underscores and letters become upper case so the string matches a
                // constant name: event/muc gives EVENT_MUC and vcard/pubsubNode gives
                // VCARD_PUBSUBNODE. Locale.ENGLISH keeps the case mapping independent of the
                // device locale. valueOf throws IllegalArgumentException when nothing matches, and
                // the catch turns that into UNKNOWN.
                type = MessageType.valueOf(temp.replace('/', '_').toUpperCase(Locale.ENGLISH));
            } catch (Exception e) {
                type = MessageType.UNKNOWN;
            }
        }
        return type;
    }
}
