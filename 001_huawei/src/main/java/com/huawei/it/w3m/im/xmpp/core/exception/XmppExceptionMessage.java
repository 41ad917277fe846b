package com.huawei.it.w3m.im.xmpp.core.exception;

import java.io.Serializable;
import java.util.Locale;

/**
 * 异常描述信息。<br/>
 */
public final class XmppExceptionMessage implements Serializable {

    private static final long serialVersionUID = 4966356320672234086L;

    private String code;

    private String messageCn;

    private String messageEn;

    /**
     * [warn] 构造函数不对外公开。
     * 
     * @param code
     * @param messageCn
     * @param messageEn
     */
    XmppExceptionMessage(String code, String messageCn, String messageEn) {
        this.code = code;
        this.messageCn = messageCn;
        this.messageEn = messageEn;
    }

    /**
     * 异常代码不可修改。<br/>
     * 
     * @return 异常代码
     */
    public String getCode() {
        return code;
    }

    /**
     * [warn] 方法不对外公开。<br/>
     * 
     * @param messageCn
     */
    void setMessageCn(String messageCn) {
        this.messageCn = messageCn;
    }

    /**
     * [warn] 此方法不对外公开。<br/>
     * 
     * @param messageEn
     */
    void setMessageEn(String messageEn) {
        this.messageEn = messageEn;
    }

    /**
     * 错误信息可以修改。<br/>
     * 默认使用en国际化。<br/>
     * 
     * @param language
     * @return 中文时返回中文信息，否则返回英文信息
     */
    public String getMessage(String language) {
        // Exact match on Locale.CHINESE's language code ("zh"). Any other value, null included,
        // returns the English text.
        return Locale.CHINESE.getLanguage().equals(language) ? messageCn : messageEn;
    }

    /**
     * 此处不使用Locale.getDefault()方法得到语言信息。<br/>
     * 
     * @param language
     * @return 中文时返回中文信息，否则返回英文信息
     */
    public String getMessage(Locale language) {
        // Locale.equals also compares country, so Locale.SIMPLIFIED_CHINESE (zh_CN) is not equal
        // here and returns the English text.
        return Locale.CHINESE.equals(language) ? messageCn : messageEn;
    }
    
}
