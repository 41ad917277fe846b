package com.huawei.w3.appmanager.widget;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a web app's tab bar, as read from its tab file: title, icon, and either one URL or a
 * list of URLs with the images shown above them.
 */
public class MyTabBar {

    private String title;

    private String imageName;

    private String url;

    private List<String> urls = new ArrayList<String>();

    private List<String> topImages = new ArrayList<String>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addUrl(String aUrl) {
        urls.add(aUrl);
    }

    public void addTopImage(String image) {
        topImages.add(image);
    }

    /**
     * The URL list as a JSON array, e.g. ["a.html","b.html"].
     */
    public String getUrlsStr() {
        return new JSONArray(urls).toString();
    }

    /**
     * The top images as a JSON array, e.g. ["a.png~b.png","c.png"].
     */
    public String getTopImageStr() {
        return new JSONArray(topImages).toString();
    }
}
