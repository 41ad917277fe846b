/*
 * Kinds of pubsub event, each paired with its lower-case value.
 */
package huawei.w3.xmpp.entity.pubsub;

import java.util.Locale;

public enum PubsubEventType {

	// 事件消息类型：更新、订阅通知、取消订阅、黑名单
	UPDATE("update"), SUBSCRIBED("subscribed"), UNSUBSCRIBED(
			"unsubscribed"), BLACKLISTED("blacklisted");

	private String value;

	PubsubEventType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Upper-cases the input with Locale.ROOT, so the result does not depend on the device locale,
	 * and matches constant names, so "Update" gives UPDATE. Null or unknown input is caught and
	 * yields null.
	 */
	public static PubsubEventType getByValue(String value) {
		PubsubEventType eventType = null;
		try {
			eventType = PubsubEventType.valueOf(value.toUpperCase(Locale.ROOT));
		} catch (Exception e) {
			// 未知类型返回null
		}
		return eventType;
	}

}
