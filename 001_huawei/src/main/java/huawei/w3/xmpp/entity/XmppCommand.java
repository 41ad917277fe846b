package huawei.w3.xmpp.entity;

/**
 * An ad-hoc command to a public account (pubsub node) and its reply: the command code, the text
 * sent, and the reply's content, content type, error and cookies.
 */
public class XmppCommand extends BaseEntity {

	private static final long serialVersionUID = -2358458004847218450L;

	private String nodeId;
	private String code;
	private String text;
	private String content;
	private String contentType;
	private String cookies;
	private String error;
	private Boolean isManual;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getCookies() {
		return cookies;
	}

	public void setCookies(String cookies) {
		this.cookies = cookies;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	/** Null until the command or its reply says whether it is manual. */
	public Boolean getIsManual() {
		return isManual;
	}

	public void setIsManual(boolean isManual) {
		this.isManual = isManual;
	}
}
