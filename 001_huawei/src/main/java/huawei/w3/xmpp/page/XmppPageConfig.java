/*
 * Page-size settings shared through the single DEFAULT instance, because the constructor is
 * private: 20 items by default and at most 50. The setters change these values for every caller
 * that reads DEFAULT and store any value given.
 */
package huawei.w3.xmpp.page;

public final class XmppPageConfig {

    public  final static XmppPageConfig DEFAULT = new XmppPageConfig();

    private final static int DEFAULT_PAGE_SIZE = 20;
    private final static int MAX_PAGE_SIZE = 50;
    private int defaultPageSize = DEFAULT_PAGE_SIZE;
    private int maxPageSize = MAX_PAGE_SIZE;

    private XmppPageConfig(){

    }

    public int getDefaultPageSize() {
        return defaultPageSize;
    }

    public int getMaxPageSize() {
        return maxPageSize;
    }

    public void setDefaultPageSize(int defaultPageSize) {
        this.defaultPageSize = defaultPageSize;
    }

    public void setMaxPageSize(int maxPageSize) {
        this.maxPageSize = maxPageSize;
    }
}
