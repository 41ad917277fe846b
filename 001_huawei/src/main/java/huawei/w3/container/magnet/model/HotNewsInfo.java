/*
 * Serializable holder for a hot-news tile: four link ids, the Chinese and English names of a
 * linked app, how many lines to show and the news items themselves. It only has accessors and no
 * logic; lineNums starts at 5 and newsItems starts as an empty list.
 */
package huawei.w3.container.magnet.model;

import huawei.w3.localapp.news.bean.NewsItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotNewsInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    private String LinkId1;
    private String LinkId2;
    private String LinkId3;
    private String LinkId4;
    private String linkAppNameCN;
    private String linkAppNameEN;
    private int lineNums = 5;
    /**
     * getNewsItems returns this same list, so a caller's edits change this object; setNewsItems
     * replaces it outright and accepts null.
     */
    private List<NewsItem> newsItems = new ArrayList<NewsItem>();

    public int getLineNums() {
        return lineNums;
    }

    public void setLineNums(int lineNums) {
        this.lineNums = lineNums;
    }

    public String getLinkId1() {
        return LinkId1;
    }
    public void setLinkId1(String linkId1) {
        LinkId1 = linkId1;
    }
    public String getLinkId2() {
        return LinkId2;
    }
    public void setLinkId2(String linkId2) {
        LinkId2 = linkId2;
    }
    public String getLinkId3() {
        return LinkId3;
    }
    public void setLinkId3(String linkId3) {
        LinkId3 = linkId3;
    }
    public String getLinkId4() {
        return LinkId4;
    }
    public void setLinkId4(String linkId4) {
        LinkId4 = linkId4;
    }
    public List<NewsItem> getNewsItems() {
        return newsItems;
    }
    public void setNewsItems(List<NewsItem> mNewsItems) {
        this.newsItems = mNewsItems;
    }
    public String getLinkAppNameCN() {
        return linkAppNameCN;
    }
    public void setLinkAppNameCN(String linkAppNameCN) {
        this.linkAppNameCN = linkAppNameCN;
    }
    public String getLinkAppNameEN() {
        return linkAppNameEN;
    }
    public void setLinkAppNameEN(String linkAppNameEN) {
        this.linkAppNameEN = linkAppNameEN;
    } 
    
}
