package huawei.w3.xmpp.entity.packet.messsage;

/**
 * A message of a public account (pubsub node): the node's id, name and pubsub service. Manual
 * messages are sent by the platform as plain messages instead of pubsub events.
 */
public class PubsubMessage extends XmppMessage {

	private static final long serialVersionUID = -6072343564535611982L;

	private String nodeId;
	private String nodeName;
	private String nodeServer;
	private boolean isManual;

	public PubsubMessage() {
	}

	public PubsubMessage(String xml) {
		super(xml);
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeServer() {
		return nodeServer;
	}

	public void setNodeServer(String nodeServer) {
		this.nodeServer = nodeServer;
	}

	public boolean getIsManual() {
		return isManual;
	}

	public void setIsManual(boolean isManual) {
		this.isManual = isManual;
	}
}
