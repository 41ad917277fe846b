/*
 * Extends the library's XMPPException with a short string code that callers can map to a message.
 * Constructors take the code directly, read it from a stream error's code, or read it from an
 * XMPPError's condition. getFriendlyErrorCode falls back to UNKNOWN_ERROR when no code was set,
 * and getMessage falls back to the wrapped throwable's message.
 */
package huawei.w3.xmpp.core.exception;

import huawei.w3.xmpp.util.StringUtil;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * XMPP Exception.
 * 
 */
public class XmppException extends XMPPException {

    /** Serial version UID. */
    private static final long serialVersionUID = 4107237127983825388L;

    /** Friendly error code, see XmppExceptionCode */
    private String friendlyErrorCode;

    public XmppException(String friendlyErrorCode, String message) {
        super(message);
        this.friendlyErrorCode = friendlyErrorCode;
    }

    public XmppException(String friendlyErrorCode, Throwable wrappedThrowable) {
        super(wrappedThrowable);
        this.friendlyErrorCode = friendlyErrorCode;
    }

    /**
     * streamError must not be null here, because getCode is called on it without a check, unlike
     * the XMPPError constructors.
     */
    public XmppException(StreamError streamError) {
        super(streamError);
        this.friendlyErrorCode = streamError.getCode();
    }


    public XmppException(XMPPError error) {
        super(error);
        // With a null error the code stays null until getFriendlyErrorCode replaces it.
        if (error != null) {
            friendlyErrorCode = error.getCondition();
        }
    }

    public XmppException(String message, XMPPError error) {
        super(message, error);
        if (error != null) {
            friendlyErrorCode = error.getCondition();
        }
    }

    public XmppException(String message, XMPPError error, Throwable wrappedThrowable) {
        super(message, error, wrappedThrowable);
        if (error != null) {
            friendlyErrorCode = error.getCondition();
        }
    }

    public String getFriendlyErrorCode() {
        // The fallback is stored, so later calls return the same value without checking again.
        if(StringUtil.isEmpty(friendlyErrorCode)) {
            friendlyErrorCode = XmppExceptionCode.UNKNOWN_ERROR;
        }
        return friendlyErrorCode;
    }
    

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        // When no message was given but a throwable was wrapped, that throwable's message is
        // returned instead.
        if (msg == null && getWrappedThrowable() != null) {
            msg = getWrappedThrowable().getMessage();
        }
        return msg;
    }
}
