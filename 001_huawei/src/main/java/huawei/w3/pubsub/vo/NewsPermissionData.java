/*
 * Serializable value object for a news item that holds two permission flags (whether commenting is
 * allowed and whether the item may be viewed) and a message string, all set and read through plain
 * accessors.
 */
package huawei.w3.pubsub.vo;

import java.io.Serializable;

public class NewsPermissionData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private boolean isComment;
	private boolean isCanLook;
	
    private String message;

	public boolean isComment() {
		return isComment;
	}

	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	public boolean isCanLook() {
		return isCanLook;
	}

	public void setCanLook(boolean isCanLook) {
		this.isCanLook = isCanLook;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
