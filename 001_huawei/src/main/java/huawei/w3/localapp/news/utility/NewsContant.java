/*
 * Holds the directory names used to build the news attachment storage paths.
 */
package huawei.w3.localapp.news.utility;

public class NewsContant {

	/**
	 * 附件目录
	 */
	public static final String NEWS_ATTACHMENT_PATH = "news_attachments";
	/**
	 * 中转目录
	 */
	public static final String NEWS_ATTACHMENT_TEMP_PATH = "temp";
}
