/*
 * Message content types, each tied to a slash-separated value, with getByValue turning a value
 * back into a constant.
 */
package huawei.w3.xmpp.entity.packet.messsage;

import java.util.Locale;

public enum MessageType {
	UNKNOWN("unknown"),
	// 通知事件
	EVENT_MUC("event/muc"), EVENT_PUBSUB("event/pubsub"),
	// 文本消息
	TEXT_PLAIN("text/plain"),
	// 音频消息
	AUDIO_OGG("audio/ogg"),
	// 发送名片
	VCARD_USER("vcard/user"), VCARD_PUBSUBNODE("vcard/pubsubNode"),
	// 图片消息
	FILE_IMAGE("file/image"),
	// 公众号图文消息
	NEWS_RICHTEXT("news/richtext"),
	// 公众号图片消息
	NEWS_IMAGE("news/image"), NEWS_AUDIO("news/audio"), NEWS_VIDEO("news/video"), NEWS_DOCUMENT("news/document");

	private String value;

	private MessageType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Swaps '/' for '_' and upper-cases, e.g. "file/image" gives FILE_IMAGE and "vcard/pubsubNode"
	 * gives VCARD_PUBSUBNODE. Null gives TEXT_PLAIN, and any value with no matching constant makes
	 * valueOf throw, which yields UNKNOWN.
	 */
	public static MessageType getByValue(String value) {
		MessageType messageType;
		if (value == null) {
			messageType = MessageType.TEXT_PLAIN;
		} else {
			try {
				value = value.replace('/', '_');
				// constant names are ASCII, so convert independent of the device locale
				messageType = valueOf(value.toUpperCase(Locale.ROOT));
			} catch (Exception e) {
				messageType = MessageType.UNKNOWN;
			}
		}
		return messageType;
	}
}
