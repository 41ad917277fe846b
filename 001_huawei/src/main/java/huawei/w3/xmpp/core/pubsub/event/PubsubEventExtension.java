/*
 * Wraps at most one event item in an event element of a fixed namespace, both for XML output and
 * as an embedded extension that exposes that item. toXML writes the opening tag, the item's own
 * XML when an item is present, and then the closing tag, so a null item gives an empty event
 * element.
 */
package huawei.w3.xmpp.core.pubsub.event;

import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.pubsub.EmbeddedPacketExtension;

public class PubsubEventExtension implements EmbeddedPacketExtension {

    private PubsubEventItemExtension itemExtension;

    public PubsubEventExtension(PubsubEventItemExtension extension) {
        this.itemExtension = extension;
    }

    public PubsubEventItemExtension getEventItem() {
        return itemExtension;
    }

    public String getElementName() {
        return "event";
    }

    public String getNamespace() {
        return "http://www.huawei.com/it/pubsub#event";
    }

    public String toXML() {
        StringBuilder xmlStrBuilder = new StringBuilder("<");
        xmlStrBuilder.append(getElementName());
        xmlStrBuilder.append(" xmlns='");
        xmlStrBuilder.append(getNamespace());
        xmlStrBuilder.append("'>");
        if (null != itemExtension) {
            xmlStrBuilder.append(itemExtension.toXML());
        }
        xmlStrBuilder.append("</");
        xmlStrBuilder.append(getElementName());
        xmlStrBuilder.append(">");
        return xmlStrBuilder.toString();
    }

    /**
     * The list always has exactly one element; with a null item that element is null.
     */
    public List<PacketExtension> getExtensions() {
        return Arrays.asList((PacketExtension) this.itemExtension);
    }
}
