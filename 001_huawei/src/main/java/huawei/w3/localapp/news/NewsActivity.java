/*
 * Shows the news screen: a tab strip of categories over a ViewPager of per-category lists, wrapped
 * in a sliding menu with a right MenuFragment, plus a popup category selector. onCreate first
 * checks for a "magnetData" extra; if present it opens the detail screen and finishes without
 * building any UI. Otherwise getData merges the categories stored for the current language with
 * those from the intent and from the legacy newsId/newsTitle extras, saves the result, and gives
 * it to the selector. The pager and tab adapters receive categories through onCategoryChange. Tabs
 * and pages are linked both ways through the tab strip's page-change listener and onItemSelect.
 */
package huawei.w3.localapp.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPNavigationBar;
import com.huawei.mjet.widget.slidingmenu.MPSlidingMenu;

import huawei.w3.R;
import huawei.w3.localapp.news.adapter.CategoryAdapter;
import huawei.w3.localapp.news.adapter.NewsPagerAdapter;
import huawei.w3.localapp.news.bean.Category;
import huawei.w3.localapp.news.utility.DbManager;
import huawei.w3.localapp.news.utility.OfflineManager;
import huawei.w3.localapp.news.utility.ViewManager;
import huawei.w3.localapp.news.widget.AnimaPopupLayout;
import huawei.w3.localapp.news.widget.CategorySelectWidget;
import huawei.w3.localapp.news.widget.TabScrollView;
import huawei.w3.localapp.news.winodws.fragment.MenuFragment;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements View.OnClickListener,
    TabScrollView.OnItemSelectListener,
    CategorySelectWidget.OnCategorySelectListener {

  private TabScrollView mScrollView;

  private ImageButton mShowBtn;

  private ViewPager mViewPager;

  private NewsPagerAdapter mNewsListAdapter;

  private CategoryAdapter mTabAdapter;

  private CategorySelectWidget mCategoryManager;

  /**
   * Set by getData from the legacy extras; onCreate scrolls to this category's tab.
   */
  private Category mSkipCategory;

  private String mAppId;

  private MPSlidingMenu mSlidingMenu;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A successful magnet skip has already called finish, so the rest of the UI is never built.
    if (!handleMagnetSkip()) {
      View contentView = getLayoutInflater().inflate(
          R.layout.newsactivity_news, null);
      setContentView(contentView);
      
      // The view two levels above the inflated layout is detached from its parent and given to the
      // sliding menu as content, so the menu slides that whole subtree.
      View contentView1 = (View) contentView.getParent().getParent();

      ViewGroup parent = (ViewGroup) contentView1.getParent();
      parent.removeAllViews();

      mAppId = getIntent().getStringExtra("appId");
      mSlidingMenu = new MPSlidingMenu(mAct, null);
      mSlidingMenu.attachToActivity(mAct);
      mSlidingMenu.setSlidingMenuEnable(true);
      mSlidingMenu.setDisplayMode(101);
      mSlidingMenu.setContentView(contentView1);
      // Two thirds of the screen width: 1080px gives (int) 719.28 = 719.
      mSlidingMenu.setBehindWidth((int) (getResources()
          .getDisplayMetrics().widthPixels * 0.666));
      mSlidingMenu.setTouchModeAbove(0);
      mSlidingMenu.setFragmentManager(getSupportFragmentManager());
      mSlidingMenu.setRightMenu(new MenuFragment());

      mScrollView = (TabScrollView) findViewById(R.id.tabScrollView);
      mShowBtn = (ImageButton) findViewById(R.id.show);
      mViewPager = (ViewPager) findViewById(R.id.pager);
      mShowBtn.setOnClickListener(this);
      List<Category> categories = new ArrayList<Category>();
      // Any failure while building categories leaves an empty list instead of crashing onCreate.
      try {
        categories = getData();
      }
      catch (Throwable e) {
      }
      mNewsListAdapter = new NewsPagerAdapter(getSupportFragmentManager());
      mNewsListAdapter.setViewManager(new ViewManager(mAct).init());
      mViewPager.setAdapter(mNewsListAdapter);
      mTabAdapter = new CategoryAdapter(this);
      mCategoryManager = new CategorySelectWidget(this, mShowBtn);
      mCategoryManager.setDisplayOrientation(AnimaPopupLayout.Orientation.BOTTOM);
      mCategoryManager.setData(categories);
      mCategoryManager.setOnCategorySelectListener(this);
      mScrollView.setOnItemSelectListener(this);
      mScrollView.setAdapter(mTabAdapter);
      mViewPager.setOnPageChangeListener(mScrollView.getOnPageChangeListener());
      // mSkipCategory is already set here, because getData ran above.
      if (mSkipCategory != null) {
        int index = mTabAdapter.getDate().indexOf(mSkipCategory);
        if (index != -1) {
          mScrollView.smoothScrollToPosition(index);
        }
      }
    }
  }

  private boolean handleMagnetSkip() {
    Intent intent = getIntent();
    if (intent.hasExtra("magnetData")) {
      String para = intent.getStringExtra("magnetData");
      // The JSON must have id, catalogId and catalogName; a missing key throws JSONException,
      // which is caught, and the normal screen is shown.
      if (para != null && !para.equals("")) {
        try {
          JSONObject object = new JSONObject(para);
          Intent skipIntent = new Intent(this,
              NewsDetailActivity.class);
          skipIntent.putExtra("id", object.getString("id"));
          skipIntent.putExtra("newsIds", object.getString("catalogId"));
          skipIntent.putExtra("Title", object.getString("catalogName"));
          startActivity(skipIntent);
          finish();
          return true;
        }
        catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  private List<Category> getData() {
    DbManager manager = DbManager.getInstance(this);
    String lan = RLUtility.getLanguage(this);
    // Locale.CHINESE.getLanguage() is "zh", so isZh is true for "zh" in any case.
    boolean isZh = Locale.CHINESE.getLanguage().equalsIgnoreCase(
        lan);
    List<Category> save = manager.getCategory(lan);
    List<Category> intent = Category.fromIntent(getIntent(), isZh);
    // Without stored categories, the intent's list is used as it is.
    if (save.isEmpty()) {
      save = intent;
    }
    else {
      // A matched category that is no longer fixed moves to the end; a newly fixed one moves to
      // the front and is marked added. Name and fixedIndex are always taken from the intent, and
      // unmatched fixed categories go first, others last. Example: stored [A fixed, B] with A now
      // unfixed becomes [B, A].
      for (Category category : intent) {// 从后台获取到的数据比数据库多的情况
        int index = save.indexOf(category);
        if (index != -1) {
          Category sc = save.get(index);
          if (sc.isFixed && !category.isFixed) {
            sc.isFixed = category.isFixed;
            save.remove(index);
            save.add(sc);
          }
          else if (category.isFixed && !sc.isFixed) {
            sc.isFixed = true;
            sc.isAdd = true;
            save.remove(index);
            save.add(0, sc);
          }
          sc.name = category.name;
          sc.fixedIndex = category.fixedIndex;
        }
        else {
          if (category.isFixed) {
            save.add(0, category);
          }
          else {
            save.add(category);
          }
        }
      }
    }
    // The legacy category is appended when absent, or otherwise marked as added.
    mSkipCategory = compatibleOld();
    if (mSkipCategory != null) {
      int index = save.indexOf(mSkipCategory);
      if (index == -1) {
        save.add(mSkipCategory);
      }
      else {
        save.get(index).isAdd = true;
      }
    }
    // The merged list is saved per language, so the next launch starts from it.
    manager.saveCategory(lan, save);
    return save;
  }

  private Category compatibleOld() {// 兼容旧的调用参数 newsId / newsTitle
    Intent intent = getIntent();
    Category c = null;
    // Both legacy extras are required; with only one, no category is made.
    if (intent.hasExtra("newsTitle") && intent.hasExtra("newsId")) {
      c = new Category();
      c.id = intent.getStringExtra("newsId");
      c.name = intent.getStringExtra("newsTitle");
      c.isFixed = false;
      c.isDefault = true;
      c.isAdd = true;
    }
    return c;
  }

  @Override
  protected void initNavigationResource(MPNavigationBar navigationBar) {
    super.initNavigationResource(navigationBar);
    navigationBar.setBackgroundColor(Color.WHITE);
    navigationBar.getLeftNaviButton()
        .setBackgroundResource(R.drawable.w3s_nav_back_button_selector);
    navigationBar.getLeftNaviButton().setOnClickListener(this);
    navigationBar.getLeftNaviButton().setId(ID_NAV_LEFT_BTN);

    navigationBar.getMiddleTextView().setText(
        getString(R.string.news_title));
    navigationBar.getMiddleTextView().setTextColor(Color.BLACK);
    int padding = DisplayUtils.dip2px(mAct, 12.0F);
    navigationBar.getRightNaviButton().setVisibility(View.VISIBLE);
    navigationBar.getRightNaviLayout().setPadding(padding, padding, padding,
        padding);
    navigationBar.getRightNaviButton()
        .setBackgroundResource(R.drawable.ico_header_right);
    // The button itself ignores taps so they reach its layout, which holds the listener and the ID
    // checked in onClick.
    navigationBar.getRightNaviButton().setClickable(false);
    navigationBar.getRightNaviLayout().setOnClickListener(this);
    navigationBar.getRightNaviLayout().setId(ID_NAV_RIGHT_BTN);
  }

  @Override
  public void onItemSelect(int index, Object obj) {
    mViewPager.setCurrentItem(index, false);
  }

  @Override
  public void onBackPressed() {
    // Back closes the category popup first, then the sliding menu, and only then the activity.
    if (mCategoryManager.isShowingX()) {
      mCategoryManager.dismiss();
    }
    else {
      if (mSlidingMenu.isMenuShowing()) {
        mSlidingMenu.toggle();
      }
      else {
        super.onBackPressed();
      }
    }
  }

  /**
   * Used as view IDs for the navigation buttons and compared in onClick.
   */
  private int ID_NAV_RIGHT_BTN = 10086;

  private int ID_NAV_LEFT_BTN = 10010;

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.show) {
      int index = mScrollView.getCurrentItem();
      Category c = null;
      // -1 means no tab is current, and show then gets null.
      if (index != -1) {
        c = mTabAdapter.getItem(index);
      }
      mCategoryManager.show(c);
    }
    else if (ID_NAV_RIGHT_BTN == v.getId()) {
      // If isShowingX is true the popup is dismissed with false; if it is only isShowing, it is
      // dismissed at once and the menu opens; otherwise the menu opens directly.
      if (mCategoryManager.isShowingX()) {
        mCategoryManager.dismiss(false);
      }
      else if (mCategoryManager.isShowing()) {
        mCategoryManager.dismissAtOnce();
        mSlidingMenu.showRightMenu();
      }
      else {
        mSlidingMenu.showRightMenu();
      }
    }
    else if (ID_NAV_LEFT_BTN == v.getId()) {
      onBackPressed();
    }
  }

  @Override
  public void onCategoryChange(List<Category> selected, int position) {
    // The selected list replaces the data of both the pager and the tab adapter before the strip
    // scrolls to the chosen position.
    mNewsListAdapter.setData(selected, mAppId);
    mNewsListAdapter.notifyDataSetChanged();
    mTabAdapter.setDate(selected);
    mTabAdapter.notifyDataSetInvalidated();
    mScrollView.smoothScrollToPosition(position);
  }

  @Override
  public void onItemSelect(int position) {
    mScrollView.smoothScrollToPosition(position);
  }

  @Override
  protected void onDestroy() {
    // The shared managers are released before the base class tears down the activity.
    OfflineManager.getInstance(mAct).onDestory();
    DbManager.getInstance(mAct).onDestroy();
    super.onDestroy();
  }
}
