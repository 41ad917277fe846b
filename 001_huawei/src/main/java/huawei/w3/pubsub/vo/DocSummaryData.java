/*
 * Serializable bean with an article's like and comment counts and the user's like flag, all stored
 * as given. A new instance reads 0, 0 and false until set.
 */
package huawei.w3.pubsub.vo;

import java.io.Serializable;

/**
 * Like and comment counts of an article, and whether the user liked it.
 */
public class DocSummaryData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int likeCount;
	private int commentCount;
	private boolean praised;

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isPraised() {
		return praised;
	}

	public void setPraised(boolean praised) {
		this.praised = praised;
	}
}
