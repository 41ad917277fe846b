package huawei.w3.xmpp.core.exception;

import java.io.Serializable;
import java.util.Locale;

/**
 * This is XmppExceptionMessage Class as a part of Xmpp Exception Message.
 * <p/>
 *
 */
public final class XmppExceptionMessage implements Serializable {

    /** Serial version UID. */
    private static final long serialVersionUID = 4966356320672234086L;

    /** XmppException Code */
    private String code;
    /** Exception message (simplified Chinese) */
    private String messageCn;
    /** Exception message (English) */
    private String messageEn;

    /**
     * Simple constructor
     *
     * @param code
     * @param messageCn
     * @param messageEn
     */
    XmppExceptionMessage(String code, String messageCn, String messageEn){
        this.code = code;
        this.messageCn = messageCn;
        this.messageEn = messageEn;
    }

    /**
     * Get Exception Code
     *
     * @return
     */
    public String getCode() {
        return code;
    }

    /**
     * Set Chinese Exception Message
     *
     * @param messageCn
     */
    void setMessageCn(String messageCn) {
        this.messageCn = messageCn;
    }

    /**
     * Set English Exception Message
     *
     * @param messageEn
     */
    void setMessageEn(String messageEn) {
        this.messageEn = messageEn;
    }

    /**
     * Get message based on language
     *
     * @param language includs English and Chinese
     * @return exception message with appropriate language
     */
    public String getMessage(String language) {
        // Only the exact string "zh" selects Chinese. "zh-CN", "ZH", null and any other value
        // return English.
        return (Locale.CHINESE.getLanguage()).equals(language) ? this.messageCn : this.messageEn;
    }

    /**
     * Get message based on Locale
     *
     * @param locale includs English and Chinese
     * @return exception message with appropriate language
     */
    public String getMessage(Locale locale) {
        // Locale.equals compares language, country and variant. So Locale.SIMPLIFIED_CHINESE
        // (zh_CN) does not match Locale.CHINESE and gets English.
        return (Locale.CHINESE).equals(locale) ? this.messageCn : this.messageEn;
    }
}
