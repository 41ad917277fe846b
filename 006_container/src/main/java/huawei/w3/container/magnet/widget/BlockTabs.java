/*
 * Manages a row of up to MAX text tabs plus an underline indicator for a block view.
 * generateMagnetTabs creates the TextViews and the indicator and adds them to the parent's view
 * group. The constructor then wires one shared click listener and selects the first tab. A click
 * recolors the tabs through setSelected, requests layout and notifies the registered listener.
 * During the parent's layout pass, layoutTabs places the tabs left to right and puts the indicator
 * under the selected tab.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.container.magnet.R;

import java.util.ArrayList;
import java.util.List;

public class BlockTabs {


    /**
     * Caps how many tabs are kept, both in the constructor and in generateMagnetTabs; any tabs
     * beyond it are ignored.
     */
    protected static int MAX = 6;
    protected static int SELECTED_COLOR = 0xff83b7e9;
    protected static int DEFAULT_COLOR = 0xff000000;

    /**
     * Selected position. It is -1 until the constructor selects tab 0, which lets setSelected(0)
     * pass its index != mIndex check.
     */
    private int mIndex = -1;


    public final List<TextView> tabs = new ArrayList<TextView>(MAX);
    /**
     * Every view this object owns, tabs first and indicator last, so a block view can remove them
     * all when the tabs are replaced.
     */
    public final List<View> allViews = new ArrayList<View>();
    private final ImageView indicate;

    protected BlockTabs(List<TextView> tabs, ImageView indicate) {
        if (tabs == null || indicate == null) {
            throw new IllegalArgumentException(" tabs or indicate must not be null ");
        }

        // All tabs share one listener, which finds the clicked tab by identity in the tabs list.
        TabClickListener tabListener = new TabClickListener();
        int mSize = tabs.size();
        if (mSize > MAX) {
            mSize = MAX;
        }
        for (int i = 0; i < mSize; i++) {
            TextView tv = tabs.get(i);
            tv.setOnClickListener(tabListener);
            this.tabs.add(tv);
            allViews.add(tv);
        }

        this.indicate = indicate;
        allViews.add(indicate);

        // Colors tab 0 as selected without notifying any listener; with no tabs at all, mIndex
        // still becomes 0.
        setSelected(0);
    }

    public static BlockTabs generateMagnetTabs(IBlockView parent, Context context, String... texts) {
        ArrayList<TextView> tvs = new ArrayList<TextView>();
        final int len ;
        // Null or empty texts yield MAX untitled tabs; otherwise there is one tab per text, capped
        // at MAX below.
        if (texts != null && texts.length > 0) {
            len = texts.length ;
            if (len > MAX) {
                Log.d("tag", " 只支持3个。。。将使用前3个 ");
            }
        } else {
            len = MAX ;
        }

        int mSize = len;
        if (mSize > MAX) {
            mSize = MAX;
        }

        for (int i = 0; i < mSize; i++) {
            TextView tv = new TextView(context);
            if (texts != null && texts.length > i) {
                tv.setText(texts[i]);
            }

            tv.setTextSize(15);
            final int padding = DisplayUtils.dip2px(context, 7);
            tv.setPadding(padding, 0, padding, 0);
            tv.setSingleLine();
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Tabs and the indicator are attached to the parent's group here, so BlockView's later
            // addChildIfNotYet finds them already attached.
            parent.getMagnetBlockView().addView(tv, param);
            tvs.add(tv);
        }

        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(R.drawable.magnet_navigation_item_bottom_line);

        // The indicator is 2dp high; its width is reset to the selected tab's measured width in
        // layoutTabs.
        RelativeLayout.LayoutParams ivParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(context, 2));
        parent.getMagnetBlockView().addView(iv, ivParam);

        return new BlockTabs(tvs, iv);

    }


    /**
     * @param totalWidth  总长度
     * @param totalHeight 总高
     */
    public void layoutTabs(int totalWidth, int totalHeight, int left, int top) {
        //先布局 tabs.
        List<TextView> tabs = getTabs();
        // Tabs are placed left to right starting at left, each centered vertically in totalHeight.
        // A tab whose right edge reaches the strip's end is clipped to left + totalWidth and ends
        // the loop, so later tabs are not laid out. Example: left=100, totalWidth=200, widths 80
        // and 150 with no margins give tab 0 at 100..180 and tab 1 at 180..300, clipped from 330.
        final int mSize = tabs.size();
        int mLeft = left;
        for (int i = 0; i < mSize; i++) {
            View tv = tabs.get(i);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tv.getLayoutParams();

            mLeft += param.leftMargin;
            int mRight = mLeft + tv.getMeasuredWidth();
            if (mRight - left >= totalWidth) {
                mRight = left + totalWidth;
            }

            // Centering example: totalHeight 43 and a 20px tab give mTop = top + 11.
            int mTop = top + (totalHeight - tv.getMeasuredHeight()) / 2;

            tv.layout(mLeft, mTop, mRight, mTop + tv.getMeasuredHeight());
            if (mIndex == i) {
                ImageView iv = indicate;
                RelativeLayout.LayoutParams param1 = ((RelativeLayout.LayoutParams) iv.getLayoutParams());
                // This width is used in the next measure pass. The layout call below already spans
                // the tab's possibly clipped edges and sits flush with the strip's bottom.
                param1.width = tv.getMeasuredWidth();
                iv.layout(mLeft, top + totalHeight - iv.getMeasuredHeight(), mRight, top + totalHeight);
            }


            if (mRight - left >= totalWidth) {
                break;
            } else {  //移到下一个 tab 的位置
                mLeft += param.rightMargin;
                mLeft += tv.getMeasuredWidth();
            }
        }

    }

    private void setSelected(int index) {
        // Negative indexes, indexes of MAX or more, and the current index are all ignored.
        if (index >= 0 && index < MAX && index != mIndex) {
            mIndex = index;
            List<TextView> tabs = getTabs();

            for (int i = 0; i < tabs.size(); i++) {
                TextView tv = tabs.get(i);
                if (i == index) {
                    tv.setTextColor(SELECTED_COLOR);
                } else {
                    tv.setTextColor(DEFAULT_COLOR);
                }
            }

            // The indicator moves only in the next layout pass, where layoutTabs reads mIndex.
            indicate.requestLayout();
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * May stay null; clicks then only change the selection.
     */
    private OnTabSelectedListener listener;

    public List<TextView> getTabs() {
        return tabs;
    }

    public List<View> getAllViews() {
        return allViews;
    }


    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            List<TextView> tabs = getTabs();
            int mSize = tabs.size();
            for (int i = 0; i < mSize; i++) {
                TextView tv = tabs.get(i);
                // Clicking the tab that is already selected neither reselects it nor notifies the
                // listener.
                if (tv == v && i != mIndex) {
                    setSelected(i);
                    if (listener != null) {
                        listener.onSelected(i, tv, BlockTabs.this);
                    }
                }
            }

        }
    }

    public interface OnTabSelectedListener {
        void onSelected(int index, TextView tab, BlockTabs tabs);
    }
}
