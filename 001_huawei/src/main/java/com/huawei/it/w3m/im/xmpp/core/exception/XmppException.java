/*
 * An XMPPException that carries a short error code string alongside Smack's message and error
 * objects. Constructors either take the code directly or copy it from a StreamError's code or an
 * XMPPError's condition. getFriendlyErrorCode substitutes unknown-error when no code was set, and
 * getMessage falls back to the wrapped cause's message.
 */
package com.huawei.it.w3m.im.xmpp.core.exception;

import com.huawei.it.w3m.im.xmpp.util.StringUtil;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * 对XMPPException的封装，附带一个友好的错误码。<br/>
 * 未设置错误码时返回 unknown-error。
 */
public class XmppException extends XMPPException {

    private static final long serialVersionUID = 4107237127983825388L;

    /**
     * Stays null when an XMPPError constructor receives null, until getFriendlyErrorCode fills it
     * in.
     */
    private String friendlyErrorCode;

    public XmppException(String code, String errorMessage) {
        super(errorMessage);
        friendlyErrorCode = code;
    }

    public XmppException(String code, Throwable wrappedThrowable) {
        super(wrappedThrowable);
        friendlyErrorCode = code;
    }

    /**
     * Creates a new XMPPException with a StreamError.
     *
     * @param xmppError the StreamError.
     */
    public XmppException(StreamError xmppError) {
        super(xmppError);
        friendlyErrorCode = xmppError.getCode();
    }

    public XmppException(XMPPError xmppError) {
        super(xmppError);
        if (xmppError != null) {
            friendlyErrorCode = xmppError.getCondition();
        }
    }

    public XmppException(String message, XMPPError xmppError) {
        super(message, xmppError);
        if (xmppError != null) {
            friendlyErrorCode = xmppError.getCondition();
        }
    }

    public XmppException(String message, XMPPError xmppError, Throwable wrappedThrowable) {
        super(message, xmppError, wrappedThrowable);
        if (xmppError != null) {
            friendlyErrorCode = xmppError.getCondition();
        }
    }

    public String getFriendlyErrorCode() {
        // Fills in the default lazily and stores it, so later calls return the same unknown-error
        // code.
        if (StringUtil.isEmpty(friendlyErrorCode)) {
            friendlyErrorCode = XmppExceptionCode.UNKNOWN_ERROR;
        }
        return friendlyErrorCode;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        // When the parent has no message, the cause's message is used, so an exception built only
        // around a throwable still reports that throwable's text.
        if (message == null && getWrappedThrowable() != null) {
            message = getWrappedThrowable().getMessage();
        }
        return message;
    }

}
