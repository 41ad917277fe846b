/*
 * Abstract base for named list entries that derive alphabetical grouping keys from the name
 * through the Sort singleton. getSortLetter turns the name into an upper-cased head string and
 * falls back to "#" when Sort's letter index map has no such key; getLetterIndex and the spelling
 * getters build on the same name.
 */
package huawei.w3.xmpp.entity;

import huawei.w3.chat.vo.BaseVo;
import huawei.w3.contact.utils.Sort;
import huawei.w3.contact.vo.VoType;

import java.io.Serializable;
import java.util.Locale;

public abstract class BaseEntity extends BaseVo implements Serializable {

	private static final long serialVersionUID = -2358458004847218449L;

	/**
	 * Transient, so it is not serialized, and a deserialized object holds null rather than OTHER
	 * because field initializers do not run then.
	 */
	private transient VoType voType = VoType.OTHER;
	protected String name;

	public VoType getVoType() {
		return voType;
	}

	public void setVoType(VoType voType) {
		this.voType = voType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetter() {
		String pyHead = Sort.getInstance().getPinYinHeadChar(name).toUpperCase(Locale.getDefault());
		boolean contains = Sort.getInstance().getLetterIndexs().containsKey(pyHead);
		if (!contains) {
			pyHead = "#";
		}
		return pyHead;
	}

	public int getLetterIndex() {
		return Sort.getInstance().getLetterIndex(getSortLetter());
	}

	public String getNickName() {
		return name;
	}

	public String getNameSpelling() {
		return Sort.getInstance().getAllSpelling(name);
	}

	public String getAllSpelling() {
		return getNameSpelling();
	}

}
