package com.huawei.it.w3m.im.xmpp.core.pubsub.provider;

import com.huawei.it.w3m.im.xmpp.core.pubsub.event.PubsubEventItemExtension;
import com.huawei.it.w3m.im.xmpp.core.pubsub.event.PubsubEventItemType;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses an item of a pubsub event, e.g. &lt;subscribe node='n1'/&gt;, into a
 * {@link PubsubEventItemExtension}; the element name gives the type.
 */
public class PubsubEventItemProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		PubsubEventItemType type = PubsubEventItemType.getByEventItemName(parser.getName());
		String nodeId = parser.getAttributeValue(null, "node");
		// Skip to the end of this element.
		int depth = parser.getDepth();
		while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			parser.next();
		}
		return new PubsubEventItemExtension(type, nodeId);
	}
}
