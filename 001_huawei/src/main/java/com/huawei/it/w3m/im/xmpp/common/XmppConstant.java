package com.huawei.it.w3m.im.xmpp.common;

/**
 * Xmpp常用常量
 */
public class XmppConstant {

    /** 默认的群昵称前缀 */
    public static final String DEFAULT_ROOM_NAME_PREFIX = "w3_room_";

    /** 发布订阅的的节点id */
    public static final String PUBSUB_NODEID = "pubsub_nodeId";
    
    /** 发布订阅的呼叫中心的标识 */
    public static final String PUB_CALL_CENTER_MODE = "pubsub_callcenter_flag";

    /** 私有消息的前的标识，放在xml的Description前，用于标识这条消息是私有的 */
    public static final String MESSAGE_CONTENT_PREFIX = "__";

    /** 私有消息的后的标识，放在xml的Description后，用于标识这条消息是私有的 */
    public static final String MESSAGE_CONTENT_SUFFIX = "__";

    /** 标识呼叫中心消息是呼叫中心的消息还是一般渠道的消息的key */
    public static final String CC_CHANNEL = "channel";

    /** 呼叫中心APP基本信息的key */
    public static final String CC_APP_INFO = "appInfo";

    /** xml标签名：服务器时间 */
    public static final String SERVER_TIME = "server.time";

    /** xml标签名：节点id */
    public static final String NODE_ID = "node.id";

    /** xml标签名：节点名 */
    public static final String NODE_NAME = "node.name";

    /** xml标签名：服务器节点 */
    public static final String NODE_SERVER = "node.server";

    /** xml标签名：发送者中文名 */
    public static final String SENDER_NAME_CN = "sender.nameCn";

    /** xml标签名：发送者英文名 */
    public static final String SENDER_NAME_EN = "sender.name";

    /** xml标签名：app信息 */
    public static final String SENDER_APP_NAME = "sender.appName";

    /** xml标签名：群组信息 */
    public static final String ROOM_INFO = "room.info";

    /** xml属性名：消息类型 */
    public static final String CONTENT_TYPE = "content_type";

    /** shared preferences name */
    public static final String PREFERENCES_IM_XMPP = "preferences_im_xmpp";
    
    /** server port */
    public static final String PREFERENCES_IM_XMPP_SERVER_PORT = "preferences_im_xmpp_server_port";
}
