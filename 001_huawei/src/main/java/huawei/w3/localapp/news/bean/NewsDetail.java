/*
 * Holds one news article and its attachments and turns them into a self-contained HTML page for
 * display. toHtmlString rewrites three known host prefixes in the body to a proxy servlet address.
 * It then wraps the body with a script and a stylesheet from the app assets and the escaped title.
 * Finally it appends an attachment list whose rows call back into the page host by index.
 */
package huawei.w3.localapp.news.bean;

import android.content.Context;
import android.text.TextUtils;

import huawei.w3.utility.RLUtility;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新闻详情
 * 
 */
public class NewsDetail implements Serializable {

	private static final long serialVersionUID = -5721926842538267146L;

	public int id; // newsId;
	public String name;
	public String date;
	public String logo;
	public String content;

	public int catalogId; // 频道ID
	public String catalogName;
	public List<Attach> attachs; // 附件
	public int totalNum; // 评论数

	/**
	 * 附件
	 * 
	 */
	public static class Attach implements Serializable {
		private static final long serialVersionUID = 4458695221108870298L;

		public int id;
		public int orderId;
		public String name;
		public String desc;
		public String type; // 文件类型

		public String url;
		public long size; // 文件大小
	}
	
	
	/**
	 * Host prefixes that sendUrlRedirect checks in this order; each is replaced by the proxy
	 * servlet address.
	 */
	public static final String P1 = "http://w3-beta.intranet.example/";
	public static final String P2 = "http://w3.intranet.example/";
	public static final String P3 = "http://w3-alpha.intranet.example/";
	public String toHtmlString(Context ctx){
		StringBuilder html = new StringBuilder();
		// A null body yields an empty string, not an empty page.
		if (this.content == null) {
			return html.toString();
		}
		
		String strContent = sendUrlRedirect(ctx, this.content);
		html.append("<html xml:lang=\"zh-CN\" dir=\"ltr\" ><head>");
		
		html.append("<script type=\"text/javascript\" src=\"file:///android_asset/news/news_play.js\"></script>");	
		html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/news/attachment_style.css\" type=\"text/css\">");
		html.append("</head><body>");
		
		html.append("<div id=\"textcolor\">");
		
		html.append("<div  align=\"center\"><FONT face=\"Times New Roman\" size=5><h5>"+  htmlText(this.name) + "</h5></FONT></div>");
		
		// The body is inserted as-is after the URL rewrite; only the title and attachment names
		// pass through htmlText.
		html.append(strContent+"</div>");
		html.append(getAttachmentDiv());
		html.append("</body></HTML>");
		return html.toString();
	}
	
	/**
	 * 获取html格式的附件
	 * @return
	 */
	private String getAttachmentDiv() {
		StringBuilder html = new StringBuilder("<div class=\"list\">");
		int count = this.attachs == null ? 0 : this.attachs.size();
		Attach attach = null;
		for (int i = 0; i < count; i++) {
			attach = this.attachs.get(i);
			String size = formatFileSize(attach.size);
			// Clicking a row calls openAttachment on a JavaScript object named newsDetail, passing
			// the attachment's index in attachs. The hosting web view must expose an object under
			// that name.
			html.append("<div class=\"i-t-list clearfix\" onclick=\"window.newsDetail.openAttachment("+i+")\">");
			// Only the exact type string pdf gets the PDF icon; any other or null type gets the
			// generic one.
			if("pdf".equals(attach.type)){
				html.append("<div class=\"dt\"><img src=\"file:///android_asset/news/pdf.png\" ></div>");
			}else{
				html.append("<div class=\"dt\"><img src=\"file:///android_asset/news/not_pdf.png\" ></div>");
			}
			html.append("<div class=\"dd\"><div>"+htmlText(attach.name)+"</div>");
			html.append("<span class=\"gray\">大小：</span><span>"+size+"</span>");	
			html.append("</div></div>");
		}
		html.append("</div>");
		return html.toString();
	}
	
	private static String htmlText(String text) {
		// A null text is rendered as the word null rather than left empty.
		return text == null ? "null" : TextUtils.htmlEncode(text);
	}
	
	/**
	 * 格式化附件大小
	 * @param fileSize
	 * @return
	 */
	private String formatFileSize(long fileSize) {
		String fileSizeString = "";
		try {
			DecimalFormat df = new DecimalFormat("#");
			DecimalFormat bigNumDf = new DecimalFormat("0.00");

			// Sizes below one byte give an empty string. Units are binary. For example, 1536 is
			// 1.5 K, which the whole-number format rounds half-even to 2K, while 2621440 is 2.5 M
			// and prints as 2.50M.
			if (fileSize >= 1) {
				if (fileSize < 1024) {
					fileSizeString = df.format((double) fileSize) + "B"; 
				} else if (fileSize < 1048576) {
					fileSizeString = df.format((double) fileSize / 1024) + "K"; 
				} else if (fileSize < 1073741824) {
					fileSizeString = bigNumDf.format((double) fileSize / 1048576) + "M"; 
				} else {
					fileSizeString = bigNumDf.format((double) fileSize / 1073741824) + "G"; 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileSizeString;
	}
	
	private String sendUrlRedirect(Context ctx, String strContent) {

		String redirectUrl = strContent;

		// Only the first prefix found is rewritten. Once one matches, every amp; in the whole body
		// is also removed, which turns &amp; into a bare ampersand.
		Matcher m = Pattern.compile(P1).matcher(redirectUrl);

		if (m.find()) {
			redirectUrl = redirectUrl.replace(
					P1,
					RLUtility.getProxy(ctx)
							+ "/m/uniportal/service/RESTFreeServlet?service=w3Internal&").replace("amp;", "");

		}else
		{
			m = Pattern.compile(P2).matcher(redirectUrl);

			if (m.find()) {
				redirectUrl = redirectUrl.replace(
						P2,
						RLUtility.getProxy(ctx)
								+ "/m/uniportal/service/RESTFreeServlet?service=w3Internal&").replace("amp;", "");

			}else
			{
				m = Pattern.compile(P3).matcher(redirectUrl);

				if (m.find()) {
					redirectUrl = redirectUrl.replace(
							P3,
							RLUtility.getProxy(ctx)
									+ "/m/uniportal/service/RESTFreeServlet?service=w3Internal&").replace("amp;", "");

				}
			}
		}
		return redirectUrl;

	}
}
