/*
 * Builds the side menu in code as a vertical list of four text items. All four share this fragment
 * as their click listener, and onClick tells them apart by comparing the clicked view against the
 * stored item references. The items open the history screen, start a bookmarks activity by class
 * name, start an offline download unless one is already running, or clear the cache and confirm
 * with a toast. The item fields are set only in onCreateView, so clicks can be matched only once
 * the view has been created.
 */
package huawei.w3.localapp.news.winodws.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.localapp.news.BaseActivity;
import huawei.w3.localapp.news.utility.DbManager;
import huawei.w3.localapp.news.utility.OfflineManager;
import huawei.w3.localapp.news.winodws.HistoryActivity;

/**
 * The right sliding menu of the news screen: reading history, my bookmarks, offline download of
 * the chosen channels, and clearing the offline cache.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {

    /**
     * setClassName with a Context looks up this class inside the app's own package. The activity
     * must therefore be declared in this app's manifest, or startActivity fails at run time with
     * ActivityNotFoundException.
     */
    private static final String COLLECTIONS_ACTIVITY = "huawei.w3.collections.CollectionsActivity";

    /**
     * These are kept only so onClick can match the clicked view by identity. They are null until
     * onCreateView runs.
     */
    private View mHistory;
    private View mCollection;
    private View mOffline;
    private View mClearCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the addItem calls below sets the top-to-bottom order of the items.
        LinearLayout menu = new LinearLayout(getActivity());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundResource(CR.getDrawableId(getActivity(), "news_menu_bg"));
        mHistory = addItem(menu, "news_history");
        mCollection = addItem(menu, "news_slidemenu_collection");
        mOffline = addItem(menu, "news_slidemenu_offline");
        mClearCache = addItem(menu, "offline_clear_cache");
        return menu;
    }

    /**
     * Adds one clickable row to the menu and returns it, so the caller can keep the reference that
     * onClick compares against.
     */
    private View addItem(LinearLayout menu, String textName) {
        TextView item = new TextView(getActivity());
        item.setText(CR.getStringsId(getActivity(), textName));
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // The same value is used as padding on all four sides.
        int padding = DisplayUtils.dip2px(getActivity(), 15);
        item.setPadding(padding, padding, padding, padding);
        item.setBackgroundResource(CR.getDrawableId(getActivity(), "news_menu_item"));
        item.setOnClickListener(this);
        // Each row fills the menu's width, and its height wraps the text.
        menu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    @Override
    public void onClick(View v) {
        // getActivity returns null once the fragment is detached. Without this check, a late click
        // would fail when the Intent is built or the toast is shown.
        if (getActivity() == null) {
            return;
        }
        if (v == mHistory) {
            startActivity(new Intent(getActivity(), HistoryActivity.class));
        } else if (v == mCollection) {
            Intent intent = new Intent();
            intent.setClassName(getActivity(), COLLECTIONS_ACTIVITY);
            startActivity(intent);
        } else if (v == mOffline) {
            // The cast requires the host activity to be a BaseActivity; any other host throws
            // ClassCastException here.
            OfflineManager offlineManager = OfflineManager.getInstance((BaseActivity) getActivity());
            // While a run is in progress, a second run is not started and a toast is shown
            // instead.
            if (offlineManager.isOfflining()) {
                Toast.makeText(getActivity(), CR.getStringsId(getActivity(), "offline_offlining"),
                        Toast.LENGTH_SHORT).show();
            } else {
                offlineManager.startOffline();
            }
        } else if (v == mClearCache) {
            DbManager.getInstance(getActivity()).clearCache(getActivity());
            // The success toast is shown as soon as clearCache returns, whatever that call did.
            Toast.makeText(getActivity(), CR.getStringsId(getActivity(), "offline_clear_cache_success"),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
