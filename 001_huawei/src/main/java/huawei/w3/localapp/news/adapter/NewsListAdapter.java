/*
 * Binds news items to rows taken from a ViewManager. Each row shows an optional logo loaded
 * through Universal Image Loader, the title and the first ten characters of the date, all greyed
 * out once the item is read. setViewManager must be called before the list asks for a new row,
 * because getView obtains rows from it.
 */
package huawei.w3.localapp.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.R;
import huawei.w3.localapp.news.bean.NewsItem;
import huawei.w3.localapp.news.utility.ViewManager;

public class NewsListAdapter extends SuperBaseAdapter<NewsItem>  {
	private ViewManager mViewManager;
	
	
	private int mReadedColor = Color.rgb(200, 200, 200);
	private  int mNormal  = Color.BLACK;
	
	public NewsListAdapter(Context ctx) {
		super(ctx);
	}
	
	public void setViewManager(ViewManager m) {
		this.mViewManager = m;
	}
	
	public void onDestroy() {
	}
	
	/**
	 * The same placeholder drawable shows while loading, when the URI is empty and on failure;
	 * images are cached in memory and on disc.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.w3image)
	.showImageOnLoading(R.drawable.w3image)
	.showImageOnFail(R.drawable.w3image)
	.cacheInMemory(true).cacheOnDisc(true)
	.build();

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  if(convertView == null) {
			convertView= 	mViewManager.obtain();
		  }
		
	      NewsItem item =  getItem(position);

		ImageView img = (ImageView) convertView.findViewById(R.id.img);
        // A blank logo or the literal text "null" counts as no logo and hides the image view.
        if(item.logo!= null && !"".equals(item.logo.trim()) && !"null".equals(item.logo)){       	
        	img.setVisibility(View.VISIBLE);
        	
        	ImageLoader.getInstance().displayImage( item.logo, img,options);
        }
        else{
        	img.setVisibility(View.GONE);
        }
		TextView tv = (TextView) convertView.findViewById(R.id.title);
		TextView tvd = (TextView) convertView.findViewById(R.id.time);
		tv.setText(item.name);
		// Expects item.date to hold at least ten characters; only those are shown.
		tvd.setText(item.date.subSequence(0, 10));
		// Both branches set colours because a recycled row may still carry the previous item's
		// colour.
		if (item.isRead) {
			tv.setTextColor(mReadedColor);
			tvd.setTextColor(mReadedColor);
		} else {
			tv.setTextColor(mNormal);
			tvd.setTextColor(mNormal);
		}
		
		return convertView;
	}
}
