/*
 * Shows a full-screen pager of images, one page per URL. The caller passes a bundle extra
 * "imgInfo" that holds the URL list "imgList" and the start page "tag". init reads it and finds
 * the pager, then loadDate builds one LoadImg fragment per URL and opens the pager at that page.
 * Tapping an image closes the activity.
 */
package huawei.w3.meapstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huawei.mjet.utility.CR;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import huawei.w3.common.BaseFragment;
import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.meapstore.adapter.MainPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ClickShowMixActivity extends BaseFragmentActivity {
	private ViewPager vPage;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private List<String> list;
	private int tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for requestWindowFeature.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //	全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        
		setContentView(CR.getLayoutId(this,"app_details_click_show"));
		// init must run first, because loadDate uses the URL list, the start page and the pager
		// that init sets.
		init();
		loadDate();
		getNavigationBar().setVisibility(View.GONE);
	}

	/**
	 * One page per image URL, kept in its arguments so the fragment manager can re-create it.
	 */
	public static class LoadImg extends BaseFragment{
		private String url;
		private View view;
		private LayoutInflater mInflater;
		private Context mContext;
		private ImageView imageView;
		private DisplayImageOptions options;	//添加组件DisplayImageOptions对象
		/**
		 * 初始化Util显示配置对象
		 */
		public void initImageLoder(){
			// Memory and disk caching avoid reloading an image when a page is re-created; RGB_565
			// uses two bytes per pixel instead of four and has no alpha.
			options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)		//缓存到内存
				.cacheOnDisc(true)			//缓存到磁盘
				.imageScaleType(ImageScaleType.EXACTLY)//设置图片缩放方式			
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)	
				.build();
		}
		/**
		 * The fragment manager re-creates the page through this constructor, so the display
		 * options are built here for both paths.
		 */
		public LoadImg() {
			initImageLoder();
		}
		public LoadImg(String url ){
			this();
			Bundle args = new Bundle();
			args.putString("url", url);
			setArguments(args);
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The URL is read from the arguments, which exist in both the new and the re-created
			// instance.
			url = getArguments().getString("url");
			setNavigationBarVisiable(false);
		}
		@Override
		protected View onCreateContentView(LayoutInflater inflater) {
			mContext = getActivity();
			view = inflater.inflate(CR.getLayoutId(mContext, "app_details_click_show_item"), null);
			imageView = (ImageView) view.findViewById(CR.getIdId(mContext, "item_img"));
			ImageLoader.getInstance().displayImage(url,imageView,options);
			imageView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			return view;
		}
	}
	
	
	/**
	 * 初始化数据
	 * */
	private void loadDate() {
		// With no list, the pager gets no pages.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				LoadImg img = new LoadImg(list.get(i));
				fragmentList.add(img);	
			}
		}
		MainPagerAdapter pagerAdapter=new MainPagerAdapter(fragmentList, getSupportFragmentManager());
		vPage.setCurrentItem(0);
		vPage.setAdapter(pagerAdapter);
		// Keeps up to two pages on each side of the current one alive.
		vPage.setOffscreenPageLimit(2);
		// Jumps to the requested start page only after the adapter is set, because before that the
		// pager has no pages.
		vPage.setCurrentItem(tag);
	}

	/**
	 * 初始
	 * */
	private void init() {
		Bundle bundle = getIntent().getBundleExtra("imgInfo");
		list = bundle.getStringArrayList("imgList");
		tag = bundle.getInt("tag");

		vPage = (ViewPager) findViewById(CR.getIdId(this, "show_viwe_page"));
		
		
	}
	
}
