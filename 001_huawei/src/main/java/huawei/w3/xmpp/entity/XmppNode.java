/*
 * A plain holder with a getter and setter per field and no checks or parsing. The raw JSON and the
 * separate fields are stored independently, so they agree only as far as the code filling them
 * keeps them in step.
 */
package huawei.w3.xmpp.entity;

/**
 * A public account (pubsub node): id, description, icon, flags, and the node's raw JSON.
 */
public class XmppNode extends BaseEntity {

	private static final long serialVersionUID = -2358458004847218451L;

	private String id;
	private String description;
	private String iconUrl;
	/**
	 * The boolean flags default to false until their setters run.
	 */
	private boolean isOfficial;
	private boolean isReceiveMessage;
	private boolean isSubscribed;
	private boolean required;
	private String items;
	private String messageType;
	private String target;
	/**
	 * Kept as given; nothing here derives the other fields from it or updates it when they change.
	 */
	private String json;
	private String version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean getIsOfficial() {
		return isOfficial;
	}

	public void setIsOfficial(boolean isOfficial) {
		this.isOfficial = isOfficial;
	}

	public boolean getIsReceiveMessage() {
		return isReceiveMessage;
	}

	public void setIsReceiveMessage(boolean isReceiveMessage) {
		this.isReceiveMessage = isReceiveMessage;
	}

	public boolean getIsSubscribed() {
		return isSubscribed;
	}

	public void setIsSubscribed(boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}

	/** Whether the account is mandatory (cannot be unsubscribed). */
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/** Menu items of the account, as a JSON array string. */
	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
