/*
 * Shows a horizontally paged set of bundle views with a row of dot indicators below them. The host
 * must call setBundleActivity and setBundleParams before onCreateView, because the views are built
 * from mActivity and from the decoded "pages" list. createViews fills mPageViews, and a copy of
 * that list feeds a fresh OfficePageAdapter while the dot row is sized from it. The selected page
 * is saved through MagnetCommonUtils, so the pager reopens on it. A page's bundle view loads
 * lazily, either when the page is jumped to or when scrolling settles on it, and deleting a page
 * rebuilds the adapter and the dots from the remaining list.
 */
package huawei.w3.container.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.w3.mobile.core.autotab.AutoTabFragment;
import com.huawei.w3.mobile.core.autotab.AutoTabInfo;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.osgi.BundleComponentData;
import com.huawei.w3.osgi.BundleTile;
import com.huawei.w3.osgi.HostAppUtils;

import huawei.w3.container.magnet.MagnetApp;
import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends Fragment implements BundleComponentData, BundleTile, AutoTabFragment {

    private Activity mActivity;
    private LinearLayout BottomNavigation;
    private ViewPager mainViewPager;
    private ViewGroup mainView;
    private OfficePageChangeListener pageChangeListener;
    private LinearLayout.LayoutParams navigationParams;
    private String mUriParas;
    private AutoTabInfo tabInfo;
    private List<PageLoadingView> mPageViews = new ArrayList<PageLoadingView>();

    /**
     * Inflates from the bundle activity passed in by the host rather than from the fragment's own
     * host, so mActivity must already be set when the framework asks for an inflater.
     */
    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        return inflater;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = (ViewGroup) inflater.inflate(R.layout.office_main_layout, null);
        mainViewPager = (ViewPager) mainView.findViewById(R.id.office_main_vp);
        BottomNavigation = (LinearLayout) mainView.findViewById(R.id.office_main_bottom);

        // The pager gets an adapter only when at least one page view was built; otherwise the bare
        // layout is returned. The copy is a separate list, so later removals from mPageViews in
        // onDelete do not change this adapter's list.
        if (createViews(mUriParas)) {
            List<View> pageViews = new ArrayList<View>();
            pageViews.addAll(mPageViews);

            createNavigation(mPageViews.size());
            mainViewPager.setAdapter(new OfficePageAdapter(pageViews));
            pageChangeListener = new OfficePageChangeListener();
            mainViewPager.setOnPageChangeListener(pageChangeListener);

            // This must run before snapToLastPage. On the first show it saves the magnet page as
            // the last page; for example, with pages [a, showView, c] the saved page is 1, so the
            // pager opens there.
            initTipView(pageViews);
            snapToLastPage();
        }

        return mainView;
    }

    /**
     * Returns the index of the first page tagged with the magnet show-view URI, or 0 when none
     * matches. Each element must be a PageLoadingView whose tag is a non-null String.
     */
    public int getMagnetPage(List<View> pageViews) {
        int page = 0;
        for (int i = 0; i < pageViews.size(); i++) {
            if (((String) ((PageLoadingView) pageViews.get(i)).getTag())
                    .equals("view://huawei.w3.container.magnet/showView")) {
                page = i;
                break;
            }
        }
        return page;
    }

    private void initTipView(List<View> pageViews) {
        // The tip appears once: the flag is set right after launching it. With a single page no
        // tip is shown, and the flag stays unset.
        if (!MagnetCommonUtils.isShowTipView(mActivity) && mPageViews.size() >= 2) {
            showTipView();
            MagnetCommonUtils.setShowTipView(mActivity, true);
            MagnetCommonUtils.setLastPage(mActivity, getMagnetPage(pageViews));
        }

    }

    /**
     * Restores the saved page. A saved index past the current count, such as 3 when only 2 pages
     * remain, falls back to page 0.
     */
    private void snapToLastPage() {
        int lastPage = MagnetCommonUtils.getLastPage(mActivity);
        if (lastPage < mPageViews.size()) {
            changeToPage(lastPage);
        } else {
            changeToPage(0);
        }
    }

    private void showTipView() {
        Intent intent = new Intent(mActivity, OfficeTipActivity.class);
        HostAppUtils.startActivity(mActivity, intent);
    }

    /**
     * Expects JSON such as {"pages":["uri1","uri2"]}. Any exception, for bad JSON or a bad URI,
     * ends the loop but keeps the pages already added. Null results from create are skipped. The
     * method returns true when at least one page exists.
     */
    private boolean createViews(String uriParas) {
        try {
            JSONArray jsonArray = new JSONObject(uriParas).getJSONArray("pages");
            for (int i = 0; i < jsonArray.length(); i++) {
                URI uri = new URI(jsonArray.get(i).toString());
                PageLoadingView view = PageLoadingView.create(mActivity, uri, new PageLoadingView.ViewChangeListener() {

                    @Override
                    public void onDelete(View v) {
                        mPageViews.remove(v);
                        List<View> pageViews = new ArrayList<View>();
                        pageViews.addAll(mPageViews);
                        createNavigation(mPageViews.size());
                        // Clears the views the old adapter added before a new adapter takes over.
                        // The snap is guarded because changeToPage reads mPageViews.get(page),
                        // which needs a non-empty list.
                        mainViewPager.removeAllViews();
                        mainViewPager.setAdapter(new OfficePageAdapter(pageViews));
                        createNavigation(mPageViews.size());
                        if (!mPageViews.isEmpty()) {
                            snapToLastPage();
                        }

                    }
                });
                if (null != view) {
                    mPageViews.add(view);
                }

            }
        } catch(Exception e) {
            LogTools.e(e);
        }

        return mPageViews.size() > 0;
    }

    @Override
    public void setBundleParams(HashMap<String, String> paras) {
        // The "paras" value is Base64 without line wraps, and the bytes become a String in the
        // platform default charset. createViews reads this field in onCreateView.
        mUriParas = new String(Base64.decode(paras.get("paras"), Base64.NO_WRAP));
    }

    @Override
    public void setBundleActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * In order, this saves the page, highlights its dot, moves the pager, and starts loading the
     * page's bundle view if it has not loaded yet.
     */
    private void changeToPage(int page) {
        MagnetCommonUtils.setLastPage(mActivity, page);
        setBottomImageDotState(page);
        mainViewPager.setCurrentItem(page);
        PageLoadingView loadingView = mPageViews.get(page);
        if (null != loadingView) {
            if (!loadingView.isLoadedBundleView()) {
                loadingView.startLoadBundleView();
            }
        }
    }

    /**
     * A single page gets no dots, and zero pages add none. Each dot is tagged with its index for
     * setBottomImageDotState, and the shared weight-1 params spread the dots evenly across the
     * row.
     */
    private void createNavigation(int pages){
        BottomNavigation.removeAllViews();
        if (pages == 1) {
            return;
        }
        if(navigationParams == null) {
            navigationParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            navigationParams.weight = 1.0f;
        }
        ImageView image = null;
        for(int i = 0;i < pages;++i){
            image = new ImageView(mActivity);
            image.setEnabled(false);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(R.drawable.office_bottom_guide_round);
            image.setLayoutParams(navigationParams);
            image.setTag(i);
            BottomNavigation.addView(image);
        }
    }

    /**
     * Enables only the dot whose tag equals index and disables the rest. With no dots, as when
     * there is one page, nothing changes.
     */
    private void setBottomImageDotState(int index) {
        int count = BottomNavigation.getChildCount();
        View v = null;
        for (int i = 0; i < count; i++) {
            v = BottomNavigation.getChildAt(i);
            int tag = (Integer) v.getTag();
            if (tag == index) {
                v.setEnabled(true);
            } else {
                v.setEnabled(false);
            }
        }
    }

    /**
     * Loading waits until scrolling goes idle. curPage stays -1 until the first selection, so idle
     * events before then do nothing.
     */
    class OfficePageChangeListener implements ViewPager.OnPageChangeListener {
        private int curPage = -1;

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && curPage >= 0) {
                PageLoadingView loadingView = mPageViews.get(curPage);
                if (null != loadingView) {
                    if (!loadingView.isLoadedBundleView()) {
                        loadingView.startLoadBundleView();
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int page) {
            curPage = page;
            mainViewPager.setCurrentItem(page);
            // Saving on every selection keeps snapToLastPage in step with the user's latest page.
            MagnetCommonUtils.setLastPage(mActivity, page);
            setBottomImageDotState(page);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initAutoTab(int productId) {
        // Icons come from the application instance rather than mActivity, so this works before
        // setBundleActivity. getTabObject returns null until this runs.
        tabInfo = new AutoTabInfo(productId);
        Context context = MagnetApp.getInstance();
        tabInfo.setNormalDrawable(context.getResources().getDrawable(R.drawable.tab_work_normal));
        tabInfo.setSelectedDrawable(context.getResources().getDrawable(R.drawable.tab_work_selected));
    }

    @Override
    public AutoTabInfo getTabObject() {
        return tabInfo;
    }
}
