/*
 * Parses HTML with jsoup and flattens its body into the nodes to be read aloud, then joins their
 * whitespace-stripped text with a paragraph delimiter. The recursive getHtmlTextNodes(Node) skips
 * display:none nodes and ul/li subtrees. It keeps non-blank text nodes, and keeps heading, p, span
 * or tr elements whole without descending into them. Any other element is searched child by child.
 */
package huawei.w3.voice.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class HtmlUtil {

	// 用以表示页面元素
	private static final String TEXT_ELEMENT_NAME = "h[0-9]" + "|p|span|tr";

	// html页面中用特殊字符来表现空格、换行、回车等
	private static final String SPECIAL_CHARACTERS = "&nbsp;|\u00A0" + "|\u3000|\n| |\t|\r";

	/**
	 * 获取html段落文本
	 * 
	 * @param content
	 *            内容(html)
	 * @param paragraphDelimiter
	 *            段落分隔符
	 * @return 段落文本
	 */
	public static String getHtmlParagraphText(String content, String paragraphDelimiter) {
		if (content == null || "".equals(content)) {
			return "";
		}
		List<Node> htmlTextNodes = getHtmlTextNodes(content);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < htmlTextNodes.size(); i++) {
			Node node = htmlTextNodes.get(i);
			if (node instanceof TextNode) {
				text.append(((TextNode) node).text().replaceAll(SPECIAL_CHARACTERS, ""));
			} else if (node instanceof Element) {
				text.append(((Element) node).text().replaceAll(SPECIAL_CHARACTERS, ""));
			}
			// The delimiter goes only between nodes, so "<p>A</p><p>B</p>" with "#" yields "A#B".
			// An element whose text strips to empty still adds a delimiter, leaving an empty
			// piece.
			if (i < htmlTextNodes.size() - 1) {
				text.append(paragraphDelimiter);
			}
		}
		return text.toString();
	}

	/**
	 * 解析html内容后获取html中所有文本对象
	 * 
	 * @param content
	 *            内容(html)
	 * @return 包含内容(html)中所有文本的对象集合
	 */
	public static List<Node> getHtmlTextNodes(String content) {
		List<Node> textNodes;
		if (content != null && !"".equals(content)) {
			// jsoup解析网页内容, 获取所要朗读的文本
			Document doc = Jsoup.parse(content);
			Element body = doc.body();
			textNodes = getHtmlTextNodes(body);
		} else {
			textNodes = new ArrayList<Node>();
		}

		return textNodes;
	}

	/**
	 * 根据父节点获取所有子节点包含的文本对象
	 * 
	 * @param parentNode
	 *            父节点
	 * @return 对象集合
	 */
	public static List<Node> getHtmlTextNodes(Node parentNode) {
		List<Node> textNodes = new ArrayList<Node>();
		// Spaces are removed and case is lowered so "Display: None" also matches; a node with no
		// style attribute gives an empty string.
		String style = parentNode.attr("style").replaceAll(" ", "").toLowerCase();
		if (style.indexOf("display:none") >= 0) {// 隐藏内容不朗读
			// 不处理
		} else if (parentNode instanceof TextNode) {// 过滤无意义字符(如空格、制表符)
			String text = ((TextNode) parentNode).text().replaceAll(SPECIAL_CHARACTERS, "");
			if (!"".equals(text)) {// 跳过空文本
				textNodes.add(parentNode);
			}
		} else {
			String nodeName = parentNode.nodeName();
			// ul and li elements add nothing and are not descended into. So do nodes that are
			// neither text nor element.
			if (parentNode instanceof Element && !nodeName.equalsIgnoreCase("ul") && !nodeName.equalsIgnoreCase("li")) {
				Element elementParent = (Element) parentNode;
				Pattern pattern = Pattern.compile(TEXT_ELEMENT_NAME, Pattern.CASE_INSENSITIVE);
				// find matches anywhere in the tag name, so names such as "pre" or "strong" also
				// count as text elements.
				if (pattern.matcher(elementParent.nodeName()).find(0)) {
					textNodes.add(parentNode);
				} else {
					List<Node> childs = parentNode.childNodes();
					for (Node childNode : childs) {
						textNodes.addAll(getHtmlTextNodes(childNode));
					}
				}
			}
		}

		return textNodes;
	}
}
