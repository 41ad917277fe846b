/*
 * Serializable bean for one public-account message. It keeps the server's raw data in serverData
 * next to the fields taken from it, plus the local send and load states. Each field is stored and
 * returned as given, with no checks or conversion, so length, the times and the states stay
 * strings. News is an inner, not static, class, so each News holds a reference to a PublicNoMsg,
 * and serializing a News also writes that message.
 */
package huawei.w3.pubsub.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A public account message as shown in its chat: the raw server data and the fields parsed
 * from it (text, picture, file, audio or video, news articles), its local send and load state.
 */
public class PublicNoMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msgId;
	private String msgType;
	private String contentType;
	private String text;
	private String url;
	private String picUrl;
	private String docId;
	private String fileName;
	private String suffixName;
	private String length;
	private String mediaUrl;
	/**
	 * The load and send states are free strings; no set of allowed values is enforced here.
	 */
	private String loadState;
	private String sendState;
	/**
	 * False by default.
	 */
	private boolean history;
	private String time;
	private String sourceTime;
	private String createTime;
	private String hxBizCode;
	private String templateType;
	private String layoutType;
	/**
	 * Not derived from newsList; the two can differ if they are set separately.
	 */
	private int articleCount;
	/**
	 * Stored and returned as the same list object, so changes made through either reference show
	 * in both.
	 */
	private List<News> newsList;
	/**
	 * The raw server data. The parsed fields are not rebuilt from it when it changes.
	 */
	private String serverData;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSuffixName() {
		return suffixName;
	}

	public void setSuffixName(String suffixName) {
		this.suffixName = suffixName;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getLoadState() {
		return loadState;
	}

	public void setLoadState(String loadState) {
		this.loadState = loadState;
	}

	public String getSendState() {
		return sendState;
	}

	public void setSendState(String sendState) {
		this.sendState = sendState;
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSourceTime() {
		return sourceTime;
	}

	public void setSourceTime(String sourceTime) {
		this.sourceTime = sourceTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getHxBizCode() {
		return hxBizCode;
	}

	public void setHxBizCode(String hxBizCode) {
		this.hxBizCode = hxBizCode;
	}

	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	public String getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(String layoutType) {
		this.layoutType = layoutType;
	}

	public int getArticleCount() {
		return articleCount;
	}

	public void setArticleCount(int articleCount) {
		this.articleCount = articleCount;
	}

	public List<News> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<News> newsList) {
		this.newsList = newsList;
	}

	public String getServerData() {
		return serverData;
	}

	public void setServerData(String serverData) {
		this.serverData = serverData;
	}

	/**
	 * One article of a news message.
	 */
	public class News implements Serializable {

		private static final long serialVersionUID = 1L;

		private String newsId;
		private String newsTitle;
		private String description;
		private String newsPicUrl;
		private String href;
		/**
		 * A string, not a boolean; no value is checked here.
		 */
		private String isComment;

		public String getNewsId() {
			return newsId;
		}

		public void setNewsId(String newsId) {
			this.newsId = newsId;
		}

		public String getNewsTitle() {
			return newsTitle;
		}

		public void setNewsTitle(String newsTitle) {
			this.newsTitle = newsTitle;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getNewsPicUrl() {
			return newsPicUrl;
		}

		public void setNewsPicUrl(String newsPicUrl) {
			this.newsPicUrl = newsPicUrl;
		}

		public String getHref() {
			return href;
		}

		public void setHref(String href) {
			this.href = href;
		}

		public String getIsComment() {
			return isComment;
		}

		public void setIsComment(String isComment) {
			this.isComment = isComment;
		}
	}
}
