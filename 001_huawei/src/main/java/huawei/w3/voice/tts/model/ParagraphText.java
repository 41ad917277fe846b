/*
 * Splits a text into paragraphs at construction, deleting whitespace from each piece and dropping
 * pieces left empty; the delimiter is used as a regular expression both here and for the
 * delimiter-free text and its length.
 */
package huawei.w3.voice.tts.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 段落文本
 * 
 */
public class ParagraphText implements Serializable {

	private static final long serialVersionUID = -1848449949357699035L;

	// html页面中用特殊字符来表现空格、换行、回车等
	private final String SPECIAL_CHARACTERS = "&nbsp;|\u00A0" + "|\u3000|\n| |\t|\r";

	private String text;

	/**
	 * 段落分隔符
	 */
	private String paragraphDelimiter;

	/**
	 * 段落集合
	 */
	private String[] paragraphs;

	/**
	 * Transient, so a deserialized instance returns null from getContext.
	 */
	private transient Context context;

	public ParagraphText(Context context, String text, String paragraphDelimiter) {
		this.context = context;
		this.text = text;
		this.paragraphDelimiter = paragraphDelimiter;
		initParagraphs();
	}

	/**
	 * 初始化段落
	 */
	private void initParagraphs() {
		// A null text throws NullPointerException here. With delimiter "#", "Hi #  #yo" splits to
		// "Hi ", "  ", "yo", strips to "Hi", "", "yo", and paragraphs becomes ["Hi", "yo"].
		String[] text1 = text.split(paragraphDelimiter);
		List<String> tmpList = new ArrayList<String>();
		for (int i = 0; i < text1.length; i++) {
			String random = text1[i].replaceAll(SPECIAL_CHARACTERS, "");
			if (!"".equals(random)) {
				tmpList.add(random);
			}
		}
		paragraphs = tmpList.toArray(new String[tmpList.size()]);
	}

	/**
	 * 获取去掉段落分隔符的内容文本
	 * 
	 * @return 没有段落分隔符的文本
	 */
	public String getTextWithoutDelimiter() {
		return text.replaceAll(paragraphDelimiter + "|" + SPECIAL_CHARACTERS, "");
	}

	/**
	 * 获取去掉段落分隔符的文本长度
	 * 
	 * @return 没有段落分隔符的文本长度
	 */
	public int getTextLengthWithoutDelimiter() {
		return text.replaceAll(paragraphDelimiter + "|" + SPECIAL_CHARACTERS, "").length();
	}

	/**
	 * 获取段落集合
	 * 
	 * @return 段落集合
	 */
	public String[] getParagraphs() {
		if (paragraphs == null) {
			initParagraphs();
		}
		return paragraphs;
	}

	/**
	 * 返回当前页面上下文
	 * 
	 * @return 上下文
	 */
	public Context getContext() {
		return context;
	}
}
