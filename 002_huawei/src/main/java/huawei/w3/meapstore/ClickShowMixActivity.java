/*
 * Shows a full-screen, swipeable set of images. Their URLs come from the intent's "imgInfo"
 * bundle, as the "imgList" strings plus a start index "tag". init reads these extras, and loadDate
 * builds one LoadImg fragment per URL, hands them to MainPagerAdapter and jumps to the start
 * index. Tapping any image finishes the activity.
 */
package huawei.w3.meapstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import huawei.w3.meapstore.adapter.MainPagerAdapter;
import huawei.w3.meapstore.common.BaseFragment;
import huawei.w3.meapstore.common.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ClickShowMixActivity extends BaseFragmentActivity {
	private ViewPager vPage;

	private List<String> list;

	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	private int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title must be removed before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.app_details_click_show);
		init();
		// init must run first, because loadDate reads list, tag and vPage.
		loadDate();
		this.getNavigationBar().setVisibility(View.GONE);
	}

	private void loadDate() {
		// A missing list yields a pager with no pages.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				LoadImg img = new LoadImg(list.get(i));
				fragmentList.add(img);
			}
		}

		MainPagerAdapter pagerAdapter = new MainPagerAdapter(fragmentList,
				getSupportFragmentManager());

		vPage.setCurrentItem(0);
		vPage.setAdapter(pagerAdapter);
		vPage.setOffscreenPageLimit(2);
		// ViewPager clamps the index to the page range, so an index past the last image opens the
		// last one.
		vPage.setCurrentItem(tag);

	}

	private void init() {
		Bundle info = getIntent().getBundleExtra("imgInfo");
		// The "imgInfo" bundle is required; without it getStringArrayList is called on null.
		list = info.getStringArrayList("imgList");
		tag = info.getInt("tag");
		vPage = (ViewPager) findViewById(R.id.show_viwe_page);
	}

	/**
	 * One page per image URL, kept in its arguments so the fragment manager can re-create it.
	 * Tapping the image closes the whole viewer.
	 */
	public static class LoadImg extends BaseFragment {
		private String url;
		private View view;
		private Context mContext;
		private ImageView imageView;

		public LoadImg() {
		}

		public LoadImg(String url) {
			Bundle args = new Bundle();
			args.putString("url", url);
			setArguments(args);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Needs the "url" argument. A fragment made with the no-argument constructor and no
			// arguments fails here.
			url = getArguments().getString("url");
			setNavigationBarVisiable(false);
		}

		@Override
		protected View onCreateContentView(LayoutInflater inflater) {
			mContext = getActivity();
			view = inflater.inflate(R.layout.app_details_click_show_item, null);
			imageView = (ImageView) view.findViewById(R.id.item_img);
			// With null placeholder and error images, nothing shows while loading or after a
			// failed load.
			Glide.with(this).load(url).placeholder(null).error(null)
					.into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});

			return view;
		}
	}
}
