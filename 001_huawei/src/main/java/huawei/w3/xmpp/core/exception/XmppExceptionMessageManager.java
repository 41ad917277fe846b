package huawei.w3.xmpp.core.exception;

import huawei.w3.xmpp.util.StringUtil;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * XmppException Message Manager
 * <p/> Keeps XmppException messages by error code
 * 
 */
public class XmppExceptionMessageManager {

    /**
     * ConcurrentHashMap lets messages be added while others are looked up. It rejects null keys,
     * so a message with a null code throws NullPointerException.
     */
    private static final Map<String, XmppExceptionMessage> exceptionMessages = new ConcurrentHashMap<String, XmppExceptionMessage>();

    public static final String MISSED_MESSAGE = "Missed Message[See log for detail]: ";

    private XmppExceptionMessageManager() {
    }

    /**
     * Build XmppExceptionMessages; currently does nothing.
     */
    public static void buildExceptionMessages() {
    }

    /**
     * Build Xmpp Exception Message based on input collection.
     *
     * @param messageCollection
     */
    public static void buildExceptionMessages(Collection<XmppExceptionMessage> messageCollection) {
        for (XmppExceptionMessage message : messageCollection) {
            // A later message with the same code replaces the earlier one.
            exceptionMessages.put(message.getCode(), message);
        }
    }

    /**
     * Build Xmpp Exception Message based on input message.
     *
     * @param message
     */
    public static void buildExceptionMessage(XmppExceptionMessage message) {
        exceptionMessages.put(message.getCode(), message);
    }

    /**
     * Initialize XmppExceptionMessages; currently does nothing.
     *
     * @param language
     */
    public static void doBuildExceptionMessages(String language) {
    }

    /**
     * Get message based on error code(English by default).
     *
     * @param errorCode
     * @return Message based on Error Code
     */
    public static String getMessage(String errorCode) {
        return getMessage(errorCode, Locale.ENGLISH.getLanguage());
    }

    /**
     * Get message based on error code and language.
     *
     * @param errorCode
     * @param language
     * @return Message based on Error Code and language
     */
    public static String getMessage(String errorCode, String language) {
        // An empty code gives a placeholder text, while an unregistered code gives null. Callers
        // must handle both.
        if (StringUtil.isEmpty(errorCode)) {
            return MISSED_MESSAGE + "empty error code.";
        }
        XmppExceptionMessage exceptionMessage = exceptionMessages.get(errorCode);
        return exceptionMessage != null ? exceptionMessage.getMessage(language) : null;
    }

    /**
     * Get message based on error code(English by default) and arguments list.
     *
     * @param errorCode
     * @param arguments
     * @return
     */
    public static String getMessage(String errorCode, Object... arguments) {
        // A call such as getMessage(code, "zh") binds to the (String, String) overload, so a
        // single String argument is read as a language, not a format argument.
        return getMessage(errorCode, Locale.ENGLISH.getLanguage(), arguments);
    }

    /**
     * Get message based on error code, language and arguments list.
     *
     * @param errorCode
     * @param language
     * @param arguments
     * @return
     */
    public static String getMessage(String errorCode, String language, Object... arguments) {
        String message = getMessage(errorCode, language);
        // Without arguments the text is returned unformatted, so any braces or quotes in it stay
        // literal.
        if (arguments == null || arguments.length == 0) {
            return message;
        }
        // Example: "Room {0} not found" with "dev" gives "Room dev not found". Single quotes in
        // the template act as MessageFormat quoting.
        return message != null ? MessageFormat.format(getMessage(errorCode, language), arguments) : null;
    }
}
