/*
 * Holds a list of comments and a separate integer count; each comment is a plain record of public
 * fields with no logic.
 */
package huawei.w3.localapp.news.bean;

import java.util.List;

public class CommentList {
	public List<Comment> commentList;
	public int countNum;

	public static class Comment {
		public String commentId;
		public String account;
		public String cn;
		public String createdDate;
		public String comment;
		public String creator;
		public int grade;
		public int type;
		public int from;
	}
}
