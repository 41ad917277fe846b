package huawei.w3.xmpp.common;

/**
 * Shared keys for message extras and the preferences that store the xmpp server port.
 */
public class XmppConstant {
    // chat message's content type key word
    public static final String CONTENT_TYPE = "content_type";
    // prefix of a group chat's default room name
    public static final String DEFAULT_ROOM_NAME_PREFIX = "w3_room_";
    // if message's content_type is not "txt", the body of message will interact
    // with custom protocol
    public static final String MESSAGE_CONTENT_PREFIX = "__";
    public static final String MESSAGE_CONTENT_SUFFIX = "__";
    // if sender's message is a chat message, it will include a special extra
    // data SENDER_NAME
    public static final String SENDER_NAME = "sender.name";
    //w3/w5登录账号
    public static final String NODE_NAME = "node.name";
    //w3/w5node节点
    public static final String NODE_ID = "node.id";
    //聊天邀请点击后跳转的服务器地址
    public static final String NODE_SERVER = "node.server";

    //meap服务器发来的消息时间
    public static final String SERVER_TIME = "server.time";

    /**
     * The preferences file and key that XmppConfig reads to put a saved port at the head of its
     * port list.
     */
    public static final String PREFERENCES_IM_XMPP = "preferences_im_xmpp";

    public static final String PREFERENCES_IM_XMPP_SERVER_PORT = "preferences_im_xmpp_server_port";

}
