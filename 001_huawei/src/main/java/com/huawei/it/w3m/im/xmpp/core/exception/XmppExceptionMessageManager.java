/*
 * Process-wide registry that maps error codes to localized descriptions. Callers register
 * XmppExceptionMessage objects keyed by their code, then look up text by code and language, with
 * English as the default. The varargs lookups also fill MessageFormat placeholders. The backing
 * map is a static ConcurrentHashMap.
 */
package com.huawei.it.w3m.im.xmpp.core.exception;

import com.huawei.it.w3m.im.xmpp.util.StringUtil;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * xmpp异常Message管理器。<br/>
 * 按异常码保存异常描述信息。<br/>
 */
public class XmppExceptionMessageManager {

    private static final Map<String, XmppExceptionMessage> exceptionMessages = new ConcurrentHashMap<String, XmppExceptionMessage>();
    
    /**
     * Prefix of the text returned when the lookup code is empty.
     */
    public static final String MISSED_MESSAGE = "Missed Message[See log for detail]: ";

    private XmppExceptionMessageManager() {
    
    }

    public static void buildExceptionMessages(){
       
    }

    /**
     *
     * @param messages
     */
    public static void buildExceptionMessages(Collection<XmppExceptionMessage> messages) {
        for (XmppExceptionMessage message : messages) {
            // A later message with the same code replaces the earlier one; a null code makes
            // ConcurrentHashMap throw NullPointerException.
            exceptionMessages.put(message.getCode(), message);
        }
    }

    /**
     * @param message
     */
    public static void buildExceptionMessage(XmppExceptionMessage message) {
        exceptionMessages.put(message.getCode(), message);
    }

    public static void doBuildExceptionMessages(String key) {

    }

    /**
     * 错误信息默认为en
     * 
     * @param code
     * @return
     */
    public static String getMessage(String code) {
        return getMessage(code, Locale.ENGLISH.getLanguage());
    }

    /**
     * @param code
     * @param language
     * @return
     */
    public static String getMessage(String code, String language) {
        if (StringUtil.isEmpty(code)) {
            // An empty code yields this marker text, whereas a non-empty unregistered code yields
            // null.
            return MISSED_MESSAGE + "empty error code.";
        }
        XmppExceptionMessage xmppExceptionMessage = exceptionMessages.get(code);
        // Language "zh" selects the Chinese text; any other value, including null, selects the
        // English text.
        return xmppExceptionMessage != null ? xmppExceptionMessage.getMessage(language) : null;
    }

    /**
     * 错误信息默认为en
     * 
     * @param code
     * @param args
     * @return
     */
    public static String getMessage(String code, Object... args) {
        // Java prefers the non-varargs overload, so getMessage(code, "x") binds "x" as the
        // language, not as a format argument.
        return getMessage(code, Locale.ENGLISH.getLanguage(), args);
    }

    /**
     * @param code
     * @param language
     * @param args
     * @return
     */
    public static String getMessage(String code, String language, Object... args) {
        String result = null;
        String message = getMessage(code, language);
        // With args, the text goes through MessageFormat: for example, "Room {0} is full" with
        // "dev" gives "Room dev is full". Without args, the text is returned unformatted, and an
        // unregistered code stays null.
        if (args != null && args.length != 0) {
            if (message != null) {
                result = MessageFormat.format(getMessage(code, language), args);
            }
        } else {
            result = message;
        }
        return result;
    }

}
