/*
 * Holds tab items keyed by tag and adds each item's content view to an inner container from the
 * tabview layout. Clicks on those views become tab selections. setOnTabChangedListener attaches a
 * click handler to every tab already added. Each click calls setSelection, which notifies the
 * listener and records the current tag only when the tag changes. SimpleTabItemView is a
 * ready-made tab view whose image, text and badge children are looked up lazily from one of two
 * layouts.
 */
package huawei.w3.web.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 标签页管理视图
 *
 */
public class TabView extends LinearLayout {

    private ViewGroup mainView;
    private String currentTabTag = null;
    /**
     * Keyed by the tag each TabItem was created with. Because it is a HashMap, setTabsListeners
     * visits tabs in no fixed order.
     */
    protected HashMap<String, TabItem> tabItems;

    private OnTabChangedListener onTabChangedListener;

    public static class TabItem {
        private String tag;
        private View contentView;

        public TabItem(String tag) {
            this.tag = tag;
        }

        public void setContentView(View view) {
            this.contentView = view;
        }

        public View getContentView() {
            return contentView;
        }

        public String getTag() {
            return this.tag;
        }
    }

    public TabView(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(CR.getLayoutId(context, "tabview"), this);
        tabItems = new HashMap<String, TabView.TabItem>();
        mainView = (ViewGroup) findViewById(CR.getIdId(context,
                "tabview_main"));
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(CR.getLayoutId(context, "tabview"), this);
        tabItems = new HashMap<String, TabView.TabItem>();
        mainView = (ViewGroup) findViewById(CR.getIdId(context,
                "tabview_main"));
    }

    /**
     * Only tabs present at this moment get a click handler. Tabs added after
     * setOnTabChangedListener stay unclickable until it is called again. Every tab must already
     * have a content view, since that view is used directly.
     */
    private void setTabsListeners() {
        Iterator<Entry<String, TabItem>> iterator = tabItems.entrySet()
                .iterator();
        Entry<String, TabItem> item;
        while (iterator.hasNext()) {
            item = iterator.next();
            final String tabTag = item.getKey();
            View view = item.getValue().contentView;
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    setSelection(tabTag);
                }
            });
        }
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        this.onTabChangedListener = onTabChangedListener;
        this.setTabsListeners();
    }

    /**
     * Null or repeated tags are ignored. Without a listener the call does nothing, not even record
     * the tag, so getCurrentTabTag stays unchanged until a listener exists.
     */
    public void setSelection(String tabTag) {
        if (tabTag != null
                && (currentTabTag == null || !tabTag.equals(currentTabTag))) {
            if (onTabChangedListener != null) {
                onTabChangedListener.onTabChanged(tabTag);
                this.currentTabTag = tabTag;
            }
        }
    }

    public String getCurrentTabTag() {
        return this.currentTabTag;
    }

    public TabItem getTabItemByTag(String tabTag) {
        return tabItems.get(tabTag);
    }

    public TabItem newTabInstance(String tag) {
        return new TabItem(tag);
    }

    /**
     * Adding a second item with an existing tag replaces the map entry but still adds the new
     * view. Both views then remain in mainView.
     */
    public void addTabItem(TabItem tabItem) {
        this.tabItems.put(tabItem.getTag(), tabItem);
        this.mainView.addView(tabItem.getContentView());
    }

   

    public static class SimpleTabItemView extends RelativeLayout {

        public static final int IMAGE_ON_TOP = 0;
        public static final int TEXT_ON_TOP = 1;
        private int style;
        private ImageView imageView;
        private TextView textView;
        private ImageView tabBadge;

        /**
         * Only IMAGE_ON_TOP and TEXT_ON_TOP inflate a layout. Any other style leaves the view
         * empty, and the getters then find nothing and return null.
         */
        public SimpleTabItemView(Context context, int style) {
            super(context);
            this.style = style;
            LayoutInflater inflater = LayoutInflater.from(context);
            if (this.style == IMAGE_ON_TOP) {
                inflater.inflate((CR.getLayoutId(context, "simpletab_image_up")), this);
            } else if (this.style == TEXT_ON_TOP) {
                inflater.inflate((CR.getLayoutId(context, "simpletab_image_down")), this);
            }
        }

        /**
         * Each getter looks its child up once and caches it. A null result is looked up again on
         * the next call.
         */
        public ImageView getImageView() {
            if (imageView == null) {
                imageView = (ImageView) this.findViewById((CR.getIdId(getContext(),
                        "tab_icon")));
            }
            return imageView;
        }

        public TextView getTextView() {
            if (textView == null) {
                textView = (TextView) this.findViewById((CR.getIdId(getContext(),
                        "tab_text")));
            }
            return textView;
        }

        public ImageView getTabBadge() {
            if (tabBadge == null) {
                tabBadge = (ImageView) this.findViewById((CR.getIdId(getContext(),
                        "tab_badge")));
            }
            return tabBadge;
        }

        /**
         * The drawable is set as the image view's background, so it is stretched to the view's
         * bounds instead of following its scale type.
         */
        public void setImageDrawable(Drawable drawable) {
            getImageView().setBackgroundDrawable(drawable);
        }

        public void setText(CharSequence text) {
            getTextView().setText(text);
        }

        public void setTextColor(int color) {
            getTextView().setTextColor(color);
        }

        public void setTextSize(float size) {
            getTextView().setTextSize(size);
        }
    }

    public interface OnTabChangedListener {
        void onTabChanged(String tabTag);
    }

}
