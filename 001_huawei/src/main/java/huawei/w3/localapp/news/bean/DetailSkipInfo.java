/*
 * Carries the navigation state of the news detail screen, read from Intent extras. It steps
 * through newsIds to give the next or previous news id and keeps newsIndex in step.
 */
package huawei.w3.localapp.news.bean;

import android.content.Intent;

/**
 * 从新闻列表页跳到新闻详情页需要的信息和详情之间来回跳转所需要的页面必须的信息<br>
 * 
 */
public class DetailSkipInfo {

	public String appId;  // 应用名
	public String id; //   新闻id
	public String[] newsIds; //新闻ID 集合
	public String activityTitle ; // 新闻app title
	public String newsTitle; // 新闻详情标题
	public int newsIndex; //  当前新闻的index
	public int totalNews; // 列表页新闻总数
	public boolean flingEnable; // 是否上下滑动

	/**
	 * Missing int extras default to 0, missing canFly to false, and missing strings or ids to
	 * null.
	 */
	public static DetailSkipInfo fromIntent(Intent intent) {
		DetailSkipInfo info = new DetailSkipInfo();
		info.id = intent.getStringExtra("id");
		info.activityTitle = intent.getStringExtra("Title");
		info.newsTitle = intent.getStringExtra("newsTitle");
		info.appId = intent.getStringExtra("appId");
		info.newsIndex = intent.getIntExtra("curNewsPos", 0);
		info.totalNews = intent.getIntExtra("newsTotal", 0);
		info.flingEnable = intent.getBooleanExtra("canFly", false);
		info.newsIds = intent.getStringArrayExtra("newsIds");
		return info;
	}
	
	/**
	 * Moves forward only while a next id exists. For example, with three ids and newsIndex 2 it
	 * returns null and leaves the index at 2.
	 */
	public String nextNewsId() {
		String id  = null;
		if (newsIds != null && newsIndex + 1  < newsIds.length) {
			newsIndex ++;
			id = newsIds[newsIndex];
			
		}
		return id;
	}
	
	/**
	 * At newsIndex 0 it returns null and leaves the index unchanged; otherwise it decrements
	 * first, then reads.
	 */
	public String preNewsId() {
		String id  = null;
		if (newsIds != null && newsIndex - 1  >= 0) {
			newsIndex --;
			id = newsIds[newsIndex];
			
		}
		return id;
	}
	
}
