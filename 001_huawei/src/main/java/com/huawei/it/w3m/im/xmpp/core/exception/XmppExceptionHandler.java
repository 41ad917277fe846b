/*
 * Turns any exception raised around XMPP work into an XmppException with a code callers can branch
 * on. convert2XmppException optionally logs the input and returns an existing XmppException
 * unchanged. Otherwise it maps by type: XMPPException and IllegalStateException are classified
 * further by stream error or exact message text, JSONException becomes json-data-error, and
 * everything else becomes unknown-error.
 */
package com.huawei.it.w3m.im.xmpp.core.exception;

import com.huawei.w3.mobile.core.utility.LogTools;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.json.JSONException;

/**
 * xmpp异常处理器<br/>
 * 常见的xmpp异常进行转化<br/>
 * 其它异常转化为 unknown-error
 */
public final class XmppExceptionHandler {

    private static final String logTag = "XmppExceptionHandler";

    private XmppExceptionHandler() {
    
    }

    public static XmppException convert2XmppException(Exception ex) {
        return convert2XmppException(ex, true);
    }

    public static XmppException convert2XmppException(Exception ex, boolean isLog) {
        if (isLog) {
            LogTools.d(logTag, ex);
        }
        // XmppException extends XMPPException, so it must be tested first; otherwise an already
        // converted exception would be rebuilt and lose its code.
        if (ex instanceof XmppException) {
            return (XmppException) ex;
        } else if (ex instanceof XMPPException) {
            return convertXMPPException((XMPPException) ex);
        } else if (ex instanceof IllegalStateException) {
            return convertIllegalStateException((IllegalStateException) ex);
        } else if (ex instanceof JSONException) {
            return new XmppException(XmppExceptionCode.JSON_DATA_ERROR, ex);
        } else {
            return new XmppException(XmppExceptionCode.UNKNOWN_ERROR, ex);
        }
    }

    private static XmppException convertXMPPException(XMPPException ex) {
        // A stream error takes priority, and its code becomes the friendly code.
        if (ex.getStreamError() != null) {
            return new XmppException(ex.getStreamError());
        } else {
            String message = ex.getMessage();
            // Any message beginning with this prefix counts as a credentials failure; the null
            // check comes first because the message may be absent.
            if (null != message && message.startsWith("SASL authentication")) {
                return new XmppException(XmppExceptionCode.ACCOUNT_OR_PASSWORD_ERROR, message);
            } else if ("Resource binding not offered by server".equals(message)) {
                return new XmppException(XmppExceptionCode.RESOURCE_BINDING_ERROR, message);
            } else if ("Creation failed - Missing acknowledge of room creation.".equals(message)) {
                // A room creation without acknowledgement is given unknown-error but keeps its
                // message text.
                return new XmppException(XmppExceptionCode.UNKNOWN_ERROR, message);
            } else if ("No response from server on status set.".equals(message)
                    || "No response from the server.".equals(message)
                    || "No response from server.".equals(message)
                    || "Packet reply timeout".equals(message)) {
                // Four no-reply messages share one condition; for example, "Packet reply timeout"
                // yields code request-timeout, with that text as the message.
                return new XmppException(message, new XMPPError(XMPPError.Condition.request_timeout));
            }
            // Anything unmatched keeps the original message, XMPPError and cause, so the code
            // becomes the error's condition, or unknown-error when there is no error.
            return new XmppException(message,
                                     ex.getXMPPError(),
                                     ex.getWrappedThrowable());
        }
    }

    private static XmppException convertIllegalStateException(IllegalStateException ex) {
        String message = ex.getMessage();
        // IllegalStateExceptions are told apart only by exact message text; a differently worded
        // message ends in unknown-error.
        if ("Not connected to server.".equals(message)) {
            return new XmppException(XmppExceptionCode.DISCONNECTED_FROM_SERVER, ex);
        }
        if ("Already logged in to server.".equals(message)) {
            return new XmppException(XmppExceptionCode.REPEATED_LOGIN, ex);
        }
        if ("Not logged in to server.".equals(message)) {
            return new XmppException(message,
                                     new XMPPError(XMPPError.Condition.not_authorized));
        }
        return new XmppException(XmppExceptionCode.UNKNOWN_ERROR, ex);
    }

    /**
     * 对于xmpp异常进行处理，目前为空实现。<br/>
     * 
     * @param ex
     */
    public static void handleXmppException(XmppException ex) {
        
    }

}
