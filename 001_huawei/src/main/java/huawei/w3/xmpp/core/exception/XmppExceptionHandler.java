/*
 * Turns any exception into an XmppException that carries a code from XmppExceptionCode or from an
 * error condition. An XmppException passes through unchanged. The library's XMPPException and
 * IllegalStateException are classified by stream error or by exact message text, a JSONException
 * becomes JSON_DATA_ERROR, and anything else becomes UNKNOWN_ERROR. The exception is logged at
 * debug level unless the caller opts out. handleXmppException has an empty body.
 */
package huawei.w3.xmpp.core.exception;

import com.huawei.mjet.utility.LogTools;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.json.JSONException;

/**
 * XMPPException Handler
 * 
 */
public final class XmppExceptionHandler {

    private static final String logTag = "XmppExceptionHandler";

    /**
     * Private because the class only offers static methods.
     */
    private XmppExceptionHandler() {
        // do nothing
    }

    /**
     * Cast input throwble exception to XmppException.
     *
     * @param exception
     * @return XmppException
     */
    public static XmppException convert2XmppException(Exception exception) {
        // The one-argument form always logs the exception.
        return convert2XmppException(exception, true);
    }

    /**
     * Cast input exception to XmppException.
     *
     * @param exception
     * @param isPrintLog
     * @return XmppException
     */
    public static XmppException convert2XmppException(Exception exception, boolean isPrintLog) {
        if (isPrintLog) {
            LogTools.d(logTag, exception);
        }
        // custom XmppException
        if (exception instanceof XmppException) {
            // This test must come before the XMPPException one, since XmppException is a subclass
            // and would otherwise be rebuilt and lose its friendly code.
            return (XmppException) exception;
        } else if (exception instanceof XMPPException) {
            return convertXMPPException((XMPPException) exception);
        } else if (exception instanceof IllegalStateException) {
            return convertIllegalStateException((IllegalStateException) exception);
        } else if (exception instanceof JSONException) {
            return new XmppException(XmppExceptionCode.JSON_DATA_ERROR, exception);
        } else {
            return new XmppException(XmppExceptionCode.UNKNOWN_ERROR, exception);
        }
    }

    private static XmppException convertXMPPException(XMPPException xe) {
        XmppException ex;
        // stream error
        if (xe.getStreamError() != null) {
            // A stream error takes precedence over message matching, and its code becomes the
            // friendly code.
            ex = new XmppException(xe.getStreamError());
        } else {
            String message = xe.getMessage();
            // sasl authentication error
            if (message != null && message.startsWith("SASL authentication")) {
                // This is a prefix match, so any message beginning with that text maps to the
                // account-or-password code.
                ex = new XmppException(XmppExceptionCode.ACCOUNT_OR_PASSWORD_ERROR, message);
            // resource binding error
            } else if ("Resource binding not offered by server".equals(message)) {
                ex = new XmppException(XmppExceptionCode.RESOURCE_BINDING_ERROR, message);
            }
            else if ("Creation failed - Missing acknowledge of room creation.".equals(message)) {
                // A failed room creation has no dedicated code and maps to unknown-error, keeping
                // the message.
                ex = new XmppException(XmppExceptionCode.UNKNOWN_ERROR, message);
            }
            // no response from server: request timeout
            else if ("No response from server on status set.".equals(message)
                     || "No response from the server.".equals(message)
                    || "No response from server.".equals(message)
                    || "Packet reply timeout".equals(message)) {
                // All four no-response texts become a synthesized request_timeout error, and the
                // friendly code is taken from that error's condition.
                ex = new XmppException(message, new XMPPError(XMPPError.Condition.request_timeout));
            }
            else {
                // Keeps the message, the original error and the cause; the code is that error's
                // condition, or unknown-error when there is none.
                ex = new XmppException(message, xe.getXMPPError(), xe.getWrappedThrowable());
            }
        }
        return ex;
    }

    private static XmppException convertIllegalStateException(IllegalStateException ie) {
        XmppException ex;

        // Matching is on exact text, so a null or differently worded message falls through to
        // unknown-error.
        String message = ie.getMessage();
        // client connection error
        if ("Not connected to server.".equals(message)) {
            ex = new XmppException(XmppExceptionCode.DISCONNECTED_FROM_SERVER, ie);
        }
        // privilege error
        else if ("Already logged in to server.".equals(message)) {
            ex = new XmppException(XmppExceptionCode.REPEATED_LOGIN, ie);
        } else if ("Not logged in to server.".equals(message)) {
            // Unlike the other branches, this one keeps the message but not the original exception
            // as cause.
            ex = new XmppException(message, new XMPPError(XMPPError.Condition.not_authorized));
        } else {
            ex = new XmppException(XmppExceptionCode.UNKNOWN_ERROR, ie);
        }
        return ex;
    }

    /**
     * Handle exception; currently does nothing.
     *
     * @param e
     */
    public static void handleXmppException(XmppException e) {
    }

}
