/*
 * Builds a bottom tab bar from parallel intent arrays of titles, URLs and icon names, one tab per
 * URL, with the URL as the tab's tag. An entry of "#" gets an empty view and closes this activity
 * when selected. An entry containing "],[" is parsed as two JSON arrays and opens a
 * NewMoreWebActivity2, and any other entry opens a NewWebSingleBottomActivity. The selected tab is
 * marked by swapping background drawables, and its tag is kept in reset. When "tab_pos_skey" is
 * present, the chosen index is kept in a static field so a later instance reopens that tab, and a
 * new intent returns to the first tab.
 */
package huawei.w3.web.base;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.web.widget.ResouresUtils;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>
 * Description: 更多页面搭建底部导航栏的类 <br/>
 * 该页面作为程序底部导航栏的一个主tab
 * </p>
 */
public class TabWebActivity extends TabActivity {

    /**
     * Marks a nested JSON pair of title and URL lists, as opposed to a plain URL.
     */
    public static final String PARSEWORD = "],[";

    /**
     * Static, so the last tab index outlives this instance within the process. It is only written
     * and read when tab_pos_skey is set.
     */
    private static int LAST_LOCATION = 0;

    private TabHost tabHost;

    /** 当前选中标签的tag **/
    private String reset = "";

    /**
     * Its presence, not its value, turns on the remembered-tab behaviour.
     */
    private String tab_pos_skey = null;

    /**
     * Tab tags in tab order, which getIndex uses to map a tag to its tab view.
     */
    private String[] urls = new String[0];

    private int defaultIndex = 0;

    boolean firstLoad = true;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(CR.getLayoutId(getBaseContext(), "more_bottom_web_tab"));
        Bundle bundle = getIntent().getExtras();
        tabHost = getTabHost(); // The activity TabHost
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // "urlTexts" must be present. Titles and icons are optional, but when given they are
        // indexed alongside it and need as many entries.
        String[] navigationList = bundle
                .getStringArray("urlTitles");
        String[] urlList = bundle.getStringArray("urlTexts");
        String[] iconList = bundle.getStringArray("icons");
        tab_pos_skey = bundle.getString("tab_pos_skey");
        if (tab_pos_skey == null) {
            defaultIndex = bundle.getInt("defaultIndex", 0);
        } else {
            defaultIndex = LAST_LOCATION;
        }
        urls = urlList;
        boolean isBlog = bundle.getBoolean("isBlog", false);
        // defaultIndex must be a valid index into urlList, whether it comes from the bundle or
        // LAST_LOCATION.
        reset = urlList[defaultIndex];
        try {
            for (int i = 0; i < urlList.length; i++) {
                View tabView;
                tabView = mInflater.inflate(
                        CR.getLayoutId(getBaseContext(), "tab_blog"), null);
                TextView title = (TextView) tabView.findViewById(CR.getIdId(
                        getBaseContext(), "tab_text_title"));
                ImageView icon = (ImageView) tabView.findViewById(CR.getIdId(
                        getBaseContext(), "tab_icon_title"));
                if (navigationList != null) {
                    if (TextUtils.isEmpty(navigationList[i])) {
                        title.setVisibility(View.GONE);
                    } else {
                        title.setText(navigationList[i]);
                    }
                }
                if (iconList != null) {
                    String iconName = iconList[i];
                    ResouresUtils.setViewBackGround(this, iconName, icon);
                }

                Intent tabViewIntent = null;
                // A trimmed "#" leaves tabViewIntent null, so the tab gets an empty placeholder
                // view.
                if (!urlList[i].trim().equalsIgnoreCase("#")) {
                    if (urlList[i].trim().indexOf(PARSEWORD) != -1) {
                        // For example, [["News","Mail"],["news.html","mail.html"]] gives the child
                        // titles {"News","Mail"} and URLs {"news.html","mail.html"}.
                        String[][] morelist = parseJson(urlList[i]);
                        tabViewIntent = new Intent(this,
                                NewMoreWebActivity2.class);
                        tabViewIntent
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        tabViewIntent.putExtra("urlTitles", morelist[0]);
                        tabViewIntent.putExtra("urlTexts", morelist[1]);
                        tabViewIntent.putExtra("loadingDialog",
                                getString(CR.getStringsId(getBaseContext(),
                                        "web_loading")));
                    } else {
                        tabViewIntent = new Intent(this,
                                NewWebSingleBottomActivity.class);
                        tabViewIntent
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        tabViewIntent.putExtra("urlText", urlList[i]);
                        tabViewIntent.putExtra("loadingDialog",
                                getString(CR.getStringsId(getBaseContext(),
                                        "web_loading")));
                    }
                }
                if (tabViewIntent != null) {
                    tabViewIntent.putExtra("isBlog", isBlog);
                }
                // Runs once per added tab while the remembered-tab mode is on. See changeCurrTab.
                if (tab_pos_skey != null) {
                    changeCurrTab();
                }
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(urlList[i])
                        .setIndicator(tabView);
                if (tabViewIntent != null) {
                    tabSpec.setContent(tabViewIntent);
                } else {
                    tabSpec.setContent(new TabHost.TabContentFactory() {
                        @Override
                        public View createTabContent(String tag) {
                            return new View(TabWebActivity.this);
                        }
                    });
                }
                tabHost.addTab(tabSpec);

            }

            // The change listener is attached only after this initial selection, so it does not
            // fire here, and the first highlight is applied directly.
            tabHost.setCurrentTab(defaultIndex);
            highlightTabView(urls[defaultIndex]);
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                @Override
                public void onTabChanged(String tabTag) {
                    // Plain web tabs are told about the switch through topTapChanged, while a
                    // nested-list tab only logs.
                    if (tabTag.equals("#")) {
                        TabWebActivity.this.finish();
                    } else if (tabTag.trim().indexOf(PARSEWORD) != -1) {
                        LogTools.d("NewMoreWebActivity2");
                    } else {
                        ((NewWebSingleBottomActivity) getCurrentActivity())
                                .topTapChanged();
                    }
                    // Reselecting the current tag does nothing more. Otherwise the old tab's
                    // background is reset, the new one is highlighted, and its index is remembered
                    // when required.
                    if (!reset.equals(tabTag)) {
                        resetTabView(reset);
                        highlightTabView(tabTag);
                        reset = tabTag;
                        if (tab_pos_skey != null) {
                            LAST_LOCATION = tabHost.getCurrentTab();
                        }
                    }
                }
            });

        } catch (Exception e) {
            LogTools.e(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // In remembered-tab mode, a new intent always returns to the first tab and moves the
        // highlight there.
        if (tab_pos_skey != null) {
            resetTabView(reset);
            defaultIndex = 0;
            tabHost.setCurrentTab(defaultIndex);
            highlightTabView(urls[defaultIndex]);
            reset = urls[defaultIndex];
        }
    }

    /**
     * Compares each trimmed stored URL with the tag as given and returns the first match. It
     * returns -1 when nothing matches or urls is null, and duplicate URLs map to the first tab.
     */
    private int getIndex(String url, String[] urls) {
        int index = -1;
        if (urls != null) {
            for (int i = 0; i < urls.length; i++) {
                if (urls[i].trim().equals(url)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Gives the tab for this tag the normal "store_tab_bg" background.
     */
    private void resetTabView(String tabTag) {
        int reset = getIndex(tabTag, urls);
        View tabView = tabHost.getTabWidget().getChildAt(reset); // Unselected
        tabView.setBackgroundResource(CR.getDrawableId(getBaseContext(),
                "store_tab_bg"));
    }

    /**
     * Gives the tab for this tag the "tab_item_press" background.
     */
    private void highlightTabView(String tabTag) {
        int sel = getIndex(tabTag, urls);
        View pressedTabView = tabHost.getTabWidget().getChildAt(sel); // Selected
        pressedTabView.setBackgroundResource(CR.getDrawableId(getBaseContext(),
                "tab_item_press"));
    }

    /**
     * Writes TabHost's private mCurrentTab by reflection: 1 when defaultIndex is 0, otherwise 0.
     * TabHost.setCurrentTab returns early when the index already equals mCurrentTab, so this keeps
     * the later setCurrentTab(defaultIndex) from being skipped. Reflection failures are only
     * printed.
     */
    public void changeCurrTab() {
        try {
            Field idcurrent = tabHost.getClass().getDeclaredField(
                    "mCurrentTab");
            idcurrent.setAccessible(true);

            if (defaultIndex == 0) {
                idcurrent.setInt(tabHost, 1);
            } else {
                idcurrent.setInt(tabHost, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With "3", the activity finishes with RESULT_OK and extra floor 2. With "0", the result is -1
     * and the activity stays. A value that fails to parse is logged and the default 1 is used,
     * which finishes with floor 0.
     */
    public void goBack(String sFloorNum) {
        int floor = 1;
        try {
            floor = Integer.parseInt(sFloorNum);
        } catch (Exception e) {
            LogTools.e(e);
        }
        int floortemp = floor - 1;
        if (floortemp >= 0) {
            Intent intent = new Intent();
            intent.putExtra("floor", floortemp);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    /**
     * Expects an outer array of two string arrays, titles first and URLs second. It returns null
     * for an empty string. On a JSONException it returns the partly filled result, whose rows may
     * be null.
     */
    private String[][] parseJson(String json) {
        String[][] result = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        result = new String[2][];
        try {
            JSONArray array = new JSONArray(json);

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONArray temp = array.getJSONArray(i);
                    result[i] = new String[temp.length()];
                    for (int j = 0; j < temp.length();) {
                        result[i][j] = temp.getString(j++);
                    }
                }
            }
        } catch (JSONException e) {
            LogTools.e(e);
        }

        return result;
    }

}
