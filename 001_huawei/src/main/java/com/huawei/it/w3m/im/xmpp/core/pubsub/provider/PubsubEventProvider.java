/*
 * Reads one custom pubsub event element up to its closing tag. It wraps the first child element,
 * parsed by PubsubEventItemProvider, in a PubsubEventExtension.
 */
package com.huawei.it.w3m.im.xmpp.core.pubsub.provider;

import com.huawei.it.w3m.im.xmpp.core.pubsub.event.PubsubEventExtension;
import com.huawei.it.w3m.im.xmpp.core.pubsub.event.PubsubEventItemExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses &lt;event xmlns='http://www.huawei.com/it/pubsub#event'&gt; with its one item child
 * into a {@link PubsubEventExtension}; an event without a child gets a null item.
 */
public class PubsubEventProvider implements PacketExtensionProvider {

	private final PubsubEventItemProvider itemProvider = new PubsubEventItemProvider();

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		PubsubEventItemExtension item = null;
		int depth = parser.getDepth();
		int eventType = parser.next();
		while (!(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			// Only the first start tag goes to the item provider, which moves the parser to that
			// child's end tag. This loop passes over any later siblings and their contents.
			if (eventType == XmlPullParser.START_TAG && item == null) {
				item = (PubsubEventItemExtension) itemProvider.parseExtension(parser);
			}
			eventType = parser.next();
		}
		return new PubsubEventExtension(item);
	}
}
