package huawei.w3.xmpp.page;

/**
 * One page of a paged XMPP search (result set management): pages count from 1.
 */
public class XmppPage {

	private int currentPage = 1;
	private int pageSize = XmppPageConfig.DEFAULT.getDefaultPageSize();

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	/** Sizes above the configured maximum are cut to it. */
	public void setPageSize(int pageSize) {
		this.pageSize = Math.min(pageSize, XmppPageConfig.DEFAULT.getMaxPageSize());
	}

	/** 1-based index of the first item of the current page. */
	public int getStartIndex() {
		return (currentPage - 1) * pageSize + 1;
	}
}
