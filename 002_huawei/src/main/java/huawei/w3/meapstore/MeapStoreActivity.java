/*
 * Shows a three-page ViewPager (recommend, category and update fragments) under a segmented tab
 * bar, and keeps the tab highlight in step with the visible page. Tab clicks and page swipes both
 * set currentSelectedItem, and setBackgroud repaints tab backgrounds and text colors from that one
 * value. onCreate has to run init before loadData and listener, because both use the views that
 * init looks up. The static StoreCommons.MEAPSTORE_LAST_PAGE is written when the back button
 * closes the screen and read when the pager is built, so the store reopens on the last tab shown.
 */
package huawei.w3.meapstore;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import huawei.w3.meapstore.adapter.MainPagerAdapter;
import huawei.w3.meapstore.fragment.CategoryFragment;
import huawei.w3.meapstore.fragment.RecommendFragment;
import huawei.w3.meapstore.fragment.UpdateFragment;
import huawei.w3.meapstore.utils.StoreCommons;

import java.util.ArrayList;
import java.util.List;

public class MeapStoreActivity extends FragmentActivity {

	
	private CategoryFragment categoryFragment;

	private TextView classificationTv;

	/**
	 * These page indexes match the fragment order in loadData and the view ids set in init;
	 * setBackgroud depends on all three agreeing.
	 */
	private static final int CURRENT_SELECT_UPDATE = 2;

	private static final int CURRENT_SELECT_CATEGORY = 1;

	
	private static final int CURRENT_SELECT_RECOMMEND = 0;
	
	private RecommendFragment recommendFragment;
	private ViewPager vpMain;

	private TextView recommendedTv;

	private TextView updateTv;

	private LinearLayout updateView;
	
	private String searchContent = null;
	
	private List<TextView> textViews;
	
	public TextView updateSize;

	private UpdateFragment updateFragment;
	
	/**
	 * The order of this list is the page order, so position 0 is recommend, 1 category and 2
	 * update.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	private int currentSelectedItem = CURRENT_SELECT_RECOMMEND;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the platform rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_store_main);

		init();

		loadData();

		listener();
	}

	private void loadData() {
		recommendFragment = new RecommendFragment();
		categoryFragment = new CategoryFragment();
		updateFragment = new UpdateFragment();

		fragmentList.add(recommendFragment);
		fragmentList.add(categoryFragment);
		fragmentList.add(updateFragment);

		MainPagerAdapter pagerAdapter = new MainPagerAdapter(fragmentList,
				getSupportFragmentManager());
		vpMain.setAdapter(pagerAdapter);
		
		// With three pages, a limit of 2 keeps both neighbouring fragments alive, so no fragment
		// is torn down when switching tabs.
		vpMain.setOffscreenPageLimit(2);
		// Returning false leaves the touch unconsumed, so the pager still handles swipes.
		vpMain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The page listener is not attached until listener() runs, so onPageSelected does not fire
		// here; the selection and highlight are set by hand just below.
		vpMain.setCurrentItem(StoreCommons.MEAPSTORE_LAST_PAGE);
		
		currentSelectedItem = StoreCommons.MEAPSTORE_LAST_PAGE;
		setBackgroud();
		
	}

	private void init() {
		findViewById(R.id.meapstore_title_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.d("title_back","title_back_clicked");
						// Saves the visible page so loadData reopens on it next time.
						StoreCommons.MEAPSTORE_LAST_PAGE =  vpMain.getCurrentItem();
						finish();
					}
				});
		findViewById(R.id.meapstore_title_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("title_search","title_search_clicked");
						Intent inten = new Intent();
						inten.setClass(MeapStoreActivity.this, SearchActivity.class);
						startActivity(inten);
					}
				});

		textViews = new ArrayList<TextView>();
		vpMain = (ViewPager) findViewById(R.id.vp_main);
		recommendedTv = (TextView) findViewById(R.id.tv_tab_my_todo);

		// Ids are replaced with page indexes so setBackgroud can compare each view's id to
		// currentSelectedItem.
		recommendedTv.setId(0);
		classificationTv = (TextView) findViewById(R.id.tv_tab_my_apply);
		classificationTv.setId(1);
		updateTv = (TextView) findViewById(R.id.tv_tab_my_violation);
		updateTv.setId(2);
		updateView = (LinearLayout) findViewById(R.id.ll_tab_my_violation);
		// updateView and updateSize share id 2 with updateTv, so the count label is highlighted
		// together with the update tab.
		updateView.setId(2);
		
		updateSize = (TextView)findViewById(R.id.ll_tab_my_update_int);
		updateSize.setId(2);
		
		textViews.add(recommendedTv);
		textViews.add(classificationTv);
		textViews.add(updateTv);
		textViews.add(updateSize);
	}

	private void listener() {

		recommendedTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentSelectedItem = CURRENT_SELECT_RECOMMEND;
				vpMain.setCurrentItem(currentSelectedItem);
			}
		});

		classificationTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentSelectedItem = CURRENT_SELECT_CATEGORY;
				vpMain.setCurrentItem(currentSelectedItem);
			}
		});

		// The click is bound to the container rather than updateTv, so taps on the count label
		// also select the update page.
		updateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentSelectedItem = CURRENT_SELECT_UPDATE;
				vpMain.setCurrentItem(currentSelectedItem);

			}
		});

		vpMain.setOnPageChangeListener(new PageListener());
	}
	
	/**
	 * Backgrounds follow the segment position (left, middle, right), and only the selected segment
	 * gets its "select" drawable.
	 */
	private void setBackgroud(){
		switch (currentSelectedItem) {
		case CURRENT_SELECT_RECOMMEND:
			recommendedTv.setBackgroundResource(R.drawable.segleftselect);
			classificationTv.setBackgroundResource(R.drawable.segmid);
			updateView.setBackgroundResource(R.drawable.segright);
			break;
		case CURRENT_SELECT_CATEGORY:
			recommendedTv.setBackgroundResource(R.drawable.segleft);
			classificationTv.setBackgroundResource(R.drawable.segmidselect);
			updateView.setBackgroundResource(R.drawable.segright);
			break;
		case CURRENT_SELECT_UPDATE:
			recommendedTv.setBackgroundResource(R.drawable.segleft);
			classificationTv.setBackgroundResource(R.drawable.segmid);
			updateView.setBackgroundResource(R.drawable.segrightselect);
			break;
		}
        if (textViews != null) {
            for (TextView viewTv : textViews) {
                // Example: on page 2, updateTv and updateSize turn white, and the recommend and
                // category labels get the gray color.
                if (currentSelectedItem == viewTv.getId()) {
                    viewTv.setTextColor(Color.WHITE);
                } else {
                	viewTv.setTextColor(Color.parseColor("#606777"));
                }
            }
        }
		
	}

	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// An index other than 0 to 2 leaves the selection unchanged, but the tabs are still
			// repainted.
			switch (index) {
			case 0:
				currentSelectedItem = CURRENT_SELECT_RECOMMEND;
				break;
			case 1:
				currentSelectedItem = CURRENT_SELECT_CATEGORY;
				break;
			case 2:
				currentSelectedItem = CURRENT_SELECT_UPDATE;
				break;
			}
			setBackgroud();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public Drawable parseDrawable(int iconID) {
		return getResources().getDrawable(iconID);
	}

	public String getSearchContent() {
		return searchContent;
	}

}
