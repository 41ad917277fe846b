/*
 * Shows the reading history for the current language as a vertical list of category headers, each
 * followed by the news items read under it, with categories ordered by most recent read first.
 * onCreate loads a map from DbManager, sorts its keys, and hands both to inflaterLayout, which
 * builds the views into mContent. onClick handles two kinds of source. The navigation bar's right
 * layout, recognised by the id given to it in initNavigationResource, empties both the view list
 * and the stored history. Any other clicked view is a history row whose tag holds its NewsItem,
 * which opens NewsDetailActivity.
 */
package huawei.w3.localapp.news.winodws;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.R;
import huawei.w3.localapp.news.BaseActivity;
import huawei.w3.localapp.news.NewsDetailActivity;
import huawei.w3.localapp.news.bean.Category;
import huawei.w3.localapp.news.bean.NewsItem;
import huawei.w3.localapp.news.utility.DbManager;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mContent;
    /**
     * Id assigned to the right navigation layout so that onClick can tell the clear action apart
     * from row clicks. It must not match any id the row views carry, or a row click would clear
     * the history.
     */
    private int ID_NAV_RIGHT_BTN = 10086;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_history);
        mContent= (LinearLayout) findViewById(R.id.lv);
        // The key set decides which categories appear. Each key is later used to look up its
        // items, so every key must map to a non-null list, or the inner loop in inflaterLayout
        // throws.
        Map<Category,List<NewsItem>> map= DbManager.getInstance(this).getHistory(RLUtility.getLanguage(this));
        List<Category> l = new ArrayList<Category>();
        l.addAll(map.keySet());
        // Sorts by lastReadTime in descending order because rhs is compared to lhs. A category
        // read at time 200 sorts before one read at 100.
        Collections.sort(l, new Comparator<Category>() {
            public int compare(Category lhs, Category rhs) {
                return Long.compare(rhs.lastReadTime, lhs.lastReadTime);
            }
        });
        inflaterLayout(l,map);


    }
    @Override
    protected void initNavigationResource(MPNavigationBar navigationBar) {
        super.initNavigationResource(navigationBar);
        navigationBar.setBackgroundColor(0xffffffff);
        navigationBar.getLeftNaviButton().setBackgroundResource(R.drawable.w3s_nav_back_button_selector);
        navigationBar.getMiddleTextView().setText(getString(R.string.news_history));
        navigationBar.getMiddleTextView().setTextColor(0xff000000);

        navigationBar.getRightNaviButton().setVisibility(View.VISIBLE);
        navigationBar.getRightNaviLayout().setPadding(0, 0, DisplayUtils.dip2px(this, 12), 0);
        navigationBar.getRightNaviButton().setText(getString(R.string.poClear));
        navigationBar.getRightNaviButton().setTextSize(17);
        navigationBar.getRightNaviButton().setTextColor(getResources().getColor(R.color.x7f7f7f));
        navigationBar.getRightNaviButton().setBackgroundResource(0);
        // The button itself is made non-clickable so the tap is handled by the enclosing right
        // layout, which gets the listener and id below.
        navigationBar.getRightNaviButton().setClickable(false);

        //right navi layout clears the history
        navigationBar.getRightNaviLayout().setOnClickListener(this);
        navigationBar.getRightNaviLayout().setId(ID_NAV_RIGHT_BTN);

    }

    /**
     * For each category in the given order, appends a header with a 12 dp top margin, followed by
     * one clickable row per NewsItem in map.get(category). Each row carries its NewsItem as its
     * tag for onClick. Views are appended to mContent without clearing it first.
     */
    public void inflaterLayout(List<Category> l,Map<Category,List<NewsItem>> map){
        LayoutInflater inflater= LayoutInflater.from(this);
        int margin= DisplayUtils.dip2px(this, 12);
        for(Category category:l){
            TextView catalog= (TextView) inflater.inflate(R.layout.item_category,null);
            catalog.setText(category.name);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width and
            // is as tall as its text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,-2);
            params.topMargin=margin;
            mContent.addView(catalog,params);
                for(NewsItem item:map.get(category)){
                    TextView textView= (TextView) inflater.inflate(R.layout.item_news_history,null);
                    textView.setText(item.name);
                    textView.setTag(item);
                    textView.setOnClickListener(this);
                    mContent.addView(textView);
                }
        }
        // Only the last child gets the bottom margin, so the list ends with 12 dp of space. An
        // empty history adds no views and skips this step.
        if(mContent.getChildCount()>0){
            // Headers get explicit LinearLayout params, and rows get LinearLayout's default params
            // from addView. Both are margin params, so the cast holds whichever kind of view is
            // last.
            LinearLayout.MarginLayoutParams p= (LinearLayout.MarginLayoutParams) mContent.getChildAt(mContent.getChildCount()-1).getLayoutParams();
            p.bottomMargin=margin;
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==ID_NAV_RIGHT_BTN){
            // Clears the on-screen list and the stored history together; nothing else on the
            // screen is refreshed.
            mContent.removeAllViews();
            DbManager.getInstance(mAct).clearHistory();
        }else{
            // Any view other than the clear layout that reaches here is a history row, whose tag
            // was set to its NewsItem in inflaterLayout.
            NewsItem item= (NewsItem) v.getTag();
            Intent intent = new Intent(mAct, NewsDetailActivity.class);
            // catalogId is sent under both appId and newsIds, and canFly is fixed to false for
            // entries opened from history.
            intent.putExtra("id",item.id);
            intent.putExtra("Title",item.catalogName);
            intent.putExtra("appId", item.catalogId);
            intent.putExtra("canFly", false);
            intent.putExtra("newsIds", item.catalogId);
            intent.putExtra("newsTitle", item.name);
            startActivity(intent);

        }
    }
}
