package huawei.w3.xmpp.core.exception;

/**
 * XMPP Error Codes.
 * <p/>
 * 
 */
public class XmppExceptionCode {

    /** Account or Password error. */
    public static final String ACCOUNT_OR_PASSWORD_ERROR = "account-or-password-error";

    /** Resource binding error. */
    public static final String RESOURCE_BINDING_ERROR = "resource-binding-error";

    /** Xmpp connection initialization error. */
    public static final String XMPP_CONNECTION_INITIALIZATION_ERROR = "xmpp-connection-initialization-error";

    /** The stanza is malformed */
    public static final String BAD_REQUEST = "bad-request";

    /** Address already in use or exist. */
    public static final String CONFLICT = "conflict";

    /** The requester does not have the permission to perform the action */
    public static final String FORBIDDEN = "forbidden";

    /** The requester is not authorized */
    public static final String NOT_AUTHORIZED = "not-authorized";

    /** Payment is required */
    public static final String PAYMENT_REQUIRED = "payment-required";

    /** Intended recipient is temporarily unavailable */
    public static final String RECIPIENT_UNAVAILABLE = "recipient-unavailable";

    /** Recipient server has redirected to another server */
    public static final String REDIRECT = "redirect";

    /** Registration is required */
    public static final String REGISTRATION_REQUIRED = "registration-required";

    /** The action is not allowed */
    public static final String NOT_ALLOWED = "not-allowed";

    /** Item not found */
    public static final String ITEM_NOT_FOUND = "item-not-found";

    /** The JID malformed */
    public static final String JID_MALFORMED = "jid-malformed";

    /** Subscription is required */
    public static final String SUBSCRIPTION_REQUIRED = "subscription-required";

    /** The feature requested is not implemented by the recipient or server */
    public static final String FEATURE_NOT_IMPLEMENTED = "feature-not-implemented";

    /** Already logged in to server */
    public static final String REPEATED_LOGIN = "repeated-login";

    /** The server or recipient is busy or lacks the system resources necessary to service the request */
    public static final String RESOURCE_CONSTRAINT = "resource-constraint";

    /** The server or recipient does not currently provide the requested service */
    public static final String SERVICE_UNAVAILABLE = "service-unavailable";

    /** JSON data error */
    public static final String JSON_DATA_ERROR = "json-data-error";

    /** The error condition is not one of those defined by the other conditions in this list. */
    public static final String UNDEFINED_CONDITION = "undefined-condition";

    /** The request is not acceptable */
    public static final String NOT_ACCEPTABLE = "not-acceptable";

    /** Resource is no longer available */
    public static final String GONE = "gone";

    /** internal server error */
    public static final String INTERNAL_SERVER_ERROR = "internal-server-error";

    /** A server-to-server connection attempt was made, but it failed */
    public static final String REMOTE_SERVER_ERROR = "remote-server-error";

    /** DNS lookup failure on a server-to-server connection attempt */
    public static final String REMOTE_SERVER_NOT_FOUND = "remote-server-not-found";

    /** Timeout on a server-to-server connection attempt */
    public static final String REMOTE_SERVER_TIMEOUT = "remote-server-timeout";

    /** No response received for the request in time */
    public static final String REQUEST_TIMEOUT = "request-timeout";

    /** The request was unexpected or inconsistent with the current state */
    public static final String UNEXPECTED_REQUEST = "unexpected-request";

    /** Unknown error */
    public static final String UNKNOWN_ERROR = "unknown-error";

    /** Disconnect from server */
    public static final String DISCONNECTED_FROM_SERVER = "disconnected-from-server";

    /** Network error */
    public static final String NETWORK_ERROR = "network-error";
}
