/*
 * Wraps a news list response plus a separate images record whose content is a JSON array of id and
 * image URL pairs. toNewsList fills in a missing logo for each item from an id-to-URL map,
 * building and caching that map on first use. It then rewrites known host prefixes in every logo
 * to the proxy servlet address.
 */
package huawei.w3.localapp.news.bean;

import android.content.Context;

import com.huawei.mjet.utility.StringUtils;

import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表包含图片前后台传输特定的数据格式
 * 
 */
public class NewsListOriginalData  {

	public List<NewsItem> List;
	public OriginalData images;

	public boolean isImageEnable;
	public Map<String, String>  mImages;
	
	public Map<String, String>  getImageSet() {
		return mImages;
	}

	/**
	 * The map argument wins over the cached mImages, which wins over parsing images again. A
	 * failed parse returns null and is retried on the next call. A null List returns a fresh empty
	 * list and skips the rewrite.
	 */
	public List<NewsItem> toNewsList(Context ctx, Map<String, String> map) {
		if (List == null) {
			return new ArrayList<NewsItem>();
		} else  {
			if(map == null) {
				map = getImageSet();
			}
			if(map == null) {
				map = makeImageMap(ctx);
				mImages = map; 
			}
			if(map != null) {
				for (NewsItem item : List) {
					// A logo already on the item is kept; only null logos are looked up by item
					// id.
					if(item.logo == null) {
						item.logo = map.get(item.id );
					}
				}
			}

		}

		String proxy = RLUtility.getProxy(ctx) + "/m/uniportal/service/RESTFreeServlet?service=w3Internal&";
		// All three prefixes are replaced and every amp; is removed, so &amp; in a URL becomes &.
		for (NewsItem item : List) {
			if (item.logo != null) {
				item.logo = item.logo.replace("http://w3-beta.intranet.example/",proxy);
				item.logo = item.logo.replace("http://w3.intranet.example/",proxy);
				item.logo = item.logo.replace("http://w3-alpha.intranet.example/",proxy);
				item.logo = item.logo.replace("amp;", "");
			}
		}

		return List;
	}


	/**
	 * 图片数据包含附加的图片数据
	 * 
	 */
	public static class OriginalData {
		public int id; // newsId;
		public String name;
		public String date;
		public String logo;
		public String content;
		public String attachs;

		public int catalogId; // 频道ID
		public String catalogName;

		public int totalNum; // 评论数
	}

	private  Map<String, String> makeImageMap(Context ctx) {
		Map<String,String>  ret = null;
		if (images != null && !StringUtils.isEmptyOrNull(images.content)) {
			// 可用的标识符
			
			try {
				// Set before parsing, so it stays true even when the JSON turns out to be invalid.
				isImageEnable =true;
				JSONArray jsarray = new JSONArray(images.content);
				int count = jsarray.length();

				JSONObject json = null;
				ret =  new HashMap<String, String>();
				for (int i = 0; i < count; i++) {
					json = jsarray.getJSONObject(i);
					// getString throws when id or imgUrl is missing, which discards the whole map.
					String  id = json.getString("id");
					String  img = json.getString("imgUrl");
					
					
					ret.put(id, img);
				}
			
			} catch (JSONException e) {
				ret = null;
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		return "NewsListOriginalData [List=" + List + ", images=" + images
				+ ", isImageEnable=" + isImageEnable + ", mImages=" + mImages
				+ "]";
	}

}
