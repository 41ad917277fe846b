/*
 * A white card laid out as a vertical stack: a head row with title, tabs and menu icon over a
 * divider, then a content view, then a footer with a left and a right button, and a bottom rule.
 * Each part is created lazily by a final getter that calls an overridable generate method, so
 * subclasses can restyle a part or drop it by returning null. onMeasure sums the head, content and
 * foot heights, and onLayout positions every part by hand from those same sums. Content and tabs
 * can be replaced at runtime, and a spinning progress icon can be shown over the content from any
 * thread.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.presenter.IBlockContentHandler;
import huawei.w3.container.magnet.stylemould.model.StyleData;

import java.util.List;

public class BlockView extends RelativeLayout implements IBlockView {

    private View mDivider;
    private ImageView mMenu;
    private TextView mTitle;
    private View mProgress;
    private BlockTabs mTabs;
    private View mContent;
    private TextView mLeftButton;
    private TextView mRightButton;
    private View mBottom; //底部分割线


    public BlockView(Context context) {
        this(context, null);
    }

    public BlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.WHITE);
        setId(R.id.magnet_block_view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures every child so their measured sizes are ready. Only the height is then
        // replaced with head + foot + content, each of which includes its margins.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int mHeight = getHeadHeight() + getFootHeight() + getContentHeight();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each helper places its part from measured sizes and margins alone, not from where the
        // other parts landed.
        layoutTitle();
        layoutMenu();
        layoutTabs();
        layoutDivider();
        layoutContent();
        layoutProgress();
        layoutRefresh();
        layoutMore();

        View bottomDivider = getBottomDivider();
        if (bottomDivider != null) {
            // The bottom rule occupies the last rows of the measured height, which with the
            // default buttons falls inside the footer's bottom margin.
            int bottomTop = getHeadHeight() + getContentHeight() + getFootHeight() - bottomDivider.getMeasuredHeight();
            bottomDivider.layout(0, bottomTop, bottomDivider.getMeasuredWidth(), bottomDivider.getMeasuredHeight() + bottomTop);
        }
    }


    protected void layoutTitle() {
        TextView title = getTitle();
        if (title != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) title.getLayoutParams();
            int left = param.leftMargin;
            int top = param.topMargin;
            title.layout(left, top, left + title.getMeasuredWidth(), top + title.getMeasuredHeight());
        }
    }

    /**
     * Tabs 的高度与头部的高度相同.
     */
    protected void layoutTabs() {
        BlockTabs mt = getTabs();
        if (mt != null) {
            // Tabs take the head's full height, divider included, and fill the gap between the
            // title's right margin and the menu's left margin. Example: width 1080, a title 200
            // wide with margins 48 and 15, and a menu 126 wide with no margins give left = 263 and
            // totalWidth = 1080 - 263 - 126 = 691.
            int totalHeight = getHeadHeight();
            TextView title = getTitle();
            int left = 0;
            if (title != null) {
                RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) title.getLayoutParams();
                left += (title.getMeasuredWidth() + titleParam.leftMargin + titleParam.rightMargin);
            }

            int totalWidth = getMeasuredWidth() - left;

            ImageView menu = getMenu();

            if (menu != null) {
                RelativeLayout.LayoutParams menuParam = (RelativeLayout.LayoutParams) menu.getLayoutParams();
                totalWidth = totalWidth - menu.getMeasuredWidth() - menuParam.leftMargin - menuParam.rightMargin;
            }

            mt.layoutTabs(totalWidth, totalHeight, left, 0); //左边是紧挨着的。
        }
    }

    protected void layoutMenu() {
        ImageView menu = getMenu();
        if (menu != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) menu.getLayoutParams();
            // Right-aligned: the menu's right edge sits rightMargin in from the block's right
            // edge.
            int left = getMeasuredWidth() - param.rightMargin - menu.getMeasuredWidth();
            int top = param.topMargin;
            menu.layout(left, top, left + menu.getMeasuredWidth(), top + menu.getMeasuredHeight());
        }
    }

    protected void layoutDivider() {
        View divider = getDivider();
        if (divider != null) {
            final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            final int left = param.leftMargin;
            final int top = getHeadHeight() - divider.getMeasuredHeight() - param.bottomMargin; //根据headHeight 和 param bottom确定.
            divider.layout(left, top, left + divider.getMeasuredWidth(), top + divider.getMeasuredHeight());
        }
    }


    protected void layoutContent() {
        View content = getContent();
        if (content != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) content.getLayoutParams();
            final int left;
            // MATCH_PARENT content starts at its left margin; content of any other width is
            // centered, then shifted by leftMargin. Example: a 1080 block, 600 content and 0
            // margin give left 240.
            if (param.width == RelativeLayout.LayoutParams.MATCH_PARENT) {
                left = param.leftMargin;
            } else {
                left = param.leftMargin + (getMeasuredWidth() - content.getMeasuredWidth()) / 2;
            }

            final int top = param.topMargin + getHeadHeight();
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
    }

    protected void layoutProgress() {
        View progress = getProgress();
        if (progress != null) {
            final int mMeasuredHeight = progress.getMeasuredHeight();
            // Centers the icon in the content area. If the content is shorter than the icon, the
            // offset is 0 and the icon hangs below the content. Example: content 300 and icon 60
            // give top = head + topMargin + 120.
            final int totalHeight = Math.max(getContentHeight(), mMeasuredHeight);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) progress.getLayoutParams();
            int left = param.leftMargin + (getMeasuredWidth() - progress.getMeasuredWidth()) / 2;
            int top = param.topMargin + getHeadHeight() + (totalHeight - mMeasuredHeight) / 2;

            progress.layout(left, top, left + progress.getMeasuredWidth(), top + mMeasuredHeight);
        }
    }

    protected void layoutRefresh() {
        TextView refresh = getLeftButton();
        if (refresh != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
            final int left = param.leftMargin;
            // The footer row starts right after the content area, whose height already includes
            // the content's margins.
            final int top = param.topMargin + getHeadHeight() + getContentHeight();
            refresh.layout(left, top, left + refresh.getMeasuredWidth(), top + refresh.getMeasuredHeight());
        }
    }

    protected void layoutMore() {
        TextView more = getRightButton();
        if (more != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) more.getLayoutParams();
            // The right button mirrors the menu: it is aligned to the right edge minus its right
            // margin.
            int left = getMeasuredWidth() - param.rightMargin - more.getMeasuredWidth();

            final int top = param.topMargin + getHeadHeight() + getContentHeight();
            more.layout(left, top, left + more.getMeasuredWidth(), top + more.getMeasuredHeight());
        }
    }


    @Override
    public final TextView getTitle() {
        // If generateTitle returns null, the field stays null, so the generator runs again on
        // every call; the same holds for the other lazy getters.
        if (mTitle == null) {
            mTitle = generateTitle();
            addChildIfNotYet(mTitle);
        }
        return mTitle;
    }


    @Override
    public final BlockTabs getTabs() {
        // generateTabs returns null here, so there are no tabs until loadTabs or an override
        // supplies them. BlockTabs is not a view, so nothing is attached.
        if (mTabs == null) {
            mTabs = generateTabs();
        }
        return mTabs;
    }

    @Override
    public final ImageView getMenu() {
        if (mMenu == null) {
            mMenu = generateMenu();
            addChildIfNotYet(mMenu);
        }
        return mMenu;
    }

    @Override
    public final View getDivider() {
        if (mDivider == null) {
            mDivider = generateDivider();
            addChildIfNotYet(mDivider);
        }
        return mDivider;
    }

    /**
     * 尚未加载内容时返回默认的内容。
     */
    @Override
    public final View getContent() {
        // After loadContent(null) the field is null again, so the next call rebuilds this default
        // content.
        if (mContent == null) {
            mContent = BlockContentFactory.buildContentItem(getContext(), 0, null);
            addChildIfNotYet(mContent);
        }
        return mContent;
    }

    private View getProgress() {
        if (mProgress == null) {
            mProgress = generateProgress();
            addChildIfNotYet(mProgress);
            // The progress icon starts hidden; startProgress makes it visible.
            if (mProgress != null) {
                mProgress.setVisibility(View.INVISIBLE);
            }

        }
        return mProgress;
    }


    @Override
    public final TextView getLeftButton() {
        if (mLeftButton == null) {
            mLeftButton = generateLeftButton();
            addChildIfNotYet(mLeftButton);
        }
        return mLeftButton;
    }

    @Override
    public final TextView getRightButton() {
        if (mRightButton == null) {
            mRightButton = generateRightButton();
            addChildIfNotYet(mRightButton);
        }
        return mRightButton;
    }

    /**
     * This part is not overridable and is always created, so every block ends with a 1dp rule
     * across its full width.
     */
    private View getBottomDivider() {
        if (mBottom == null) {
            mBottom = new View(getContext());
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 1));
            mBottom.setBackgroundColor(0xcccccccc);
            addView(mBottom, param);
        }
        return mBottom;
    }

    /**
     * The generators here add their own view with explicit params. An override that returns an
     * unattached view still gets it added by the getter's addChildIfNotYet.
     */
    protected TextView generateTitle() {
        TextView title = new TextView(getContext());
        title.setId(R.id.magnet_block_title);
        title.setText("手机打卡");
        title.setTextSize(17);
        title.setTextColor(0xff333333);
        title.setGravity(Gravity.CENTER);

        // The title is 42dp high with a 16dp left margin; this height, together with the menu's,
        // sets the head height.
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(getContext(), 42));
        param.leftMargin = DisplayUtils.dip2px(getContext(), 16);

        param.rightMargin = DisplayUtils.dip2px(getContext(), 5);
        addView(title, param);
        return title;
    }

    protected BlockTabs generateTabs() {
        return null;
    }

    protected ImageView generateMenu() {
        ImageView menu = new ImageView(getContext());
        menu.setId(R.id.magnet_block_menu);
        menu.setImageResource(R.drawable.magnet_more);
        menu.setScaleType(ImageView.ScaleType.CENTER);
        menu.setPadding(DisplayUtils.dip2px(getContext(), 7), 0, 0, 0);

        LayoutParams params = new LayoutParams(DisplayUtils.dip2px(getContext(), 42), DisplayUtils.dip2px(getContext(), 42));
        addView(menu, params);
        return menu;
    }

    protected View generateDivider() {
        View divider = new View(getContext());
        // The divider is 1 raw pixel high, not 1dp.
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        param.leftMargin = DisplayUtils.dip2px(getContext(), 16);
        param.rightMargin = DisplayUtils.dip2px(getContext(), 16);
        divider.setBackgroundColor(0xffdddce1);
        addView(divider, param);
        return divider;
    }

    protected View generateProgress() {
        ImageView progress = new ImageView(getContext());
        progress.setImageResource(R.drawable.magnet_loading_refresh);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(progress, param);
        return progress;
    }

    protected TextView generateLeftButton() {

        TextView leftButton = new TextView(getContext());
        leftButton.setId(R.id.magnet_block_refresh);
        leftButton.setText(R.string.magnet_toolbar_refresh);
        leftButton.setTextSize(15);
        leftButton.setTextColor(0xff83b7e9);
        leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnet_toolbar_refresh, 0, 0, 0);
        leftButton.setCompoundDrawablePadding(DisplayUtils.dip2px(getContext(), 5));
        leftButton.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top and bottom margins count toward getFootHeight, so the footer is 4dp + button
        // height + 14dp.
        param.topMargin = DisplayUtils.dip2px(getContext(), 4);
        param.leftMargin = DisplayUtils.dip2px(getContext(), 16);

        param.bottomMargin = DisplayUtils.dip2px(getContext(), 14);
        addView(leftButton, param);
        return leftButton;
    }

    protected TextView generateRightButton() {
        TextView rightButton = new TextView(getContext());
        rightButton.setId(R.id.magnet_block_more);
        rightButton.setText(R.string.magnet_toolbar_more);
        rightButton.setTextSize(15);
        rightButton.setTextColor(0xff83b7e9);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnet_toolbar_more, 0, 0, 0);
        rightButton.setCompoundDrawablePadding(DisplayUtils.dip2px(getContext(), 5));
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.topMargin = DisplayUtils.dip2px(getContext(), 4);
        param.rightMargin = DisplayUtils.dip2px(getContext(), 16);
        param.bottomMargin = DisplayUtils.dip2px(getContext(), 14);
        addView(rightButton, param);
        return rightButton;
    }

    /**
     * Attaches a view to this block. An unattached view is added with default params. A view in
     * another group is detached first, because a view can have only one parent. A view already
     * here is left alone, and null is ignored.
     */
    private void addChildIfNotYet(View view) {
        if (view != null) {
            ViewParent mParent = view.getParent();
            if (mParent == null) {
                addView(view);
            } else if (mParent != this) {
                ViewGroup mGroup = (ViewGroup) mParent;
                mGroup.removeView(view);
                addView(view);
            }
        }
    }

    private int getHeadHeight() {
        TextView title = getTitle();
        ImageView menu = getMenu();
        View divider = getDivider();

        int titleHeight = 0;
        int menuHeight = 0;
        int dividerHeight = 0;
        if (title != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) title.getLayoutParams();
            titleHeight = param.topMargin + param.bottomMargin + title.getMeasuredHeight();
        }
        if (menu != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) menu.getLayoutParams();
            menuHeight = param.topMargin + param.bottomMargin + menu.getMeasuredHeight();
        }
        if (divider != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            dividerHeight = divider.getMeasuredHeight() + param.topMargin + param.bottomMargin;
        }

        // Title and menu share one row, so the taller of the two counts, and the divider stacks
        // below it. Example: title and menu both 42dp with no vertical margins and a 1px divider
        // give 42dp + 1px.
        return Math.max(titleHeight, menuHeight) + dividerHeight;
    }


    private int getFootHeight() {
        TextView mRefresh = getLeftButton();
        TextView mMore = getRightButton();

        int refreshHeight = 0;
        int moreHeight = 0;
        if (mRefresh != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mRefresh.getLayoutParams();
            refreshHeight = param.topMargin + param.bottomMargin + mRefresh.getMeasuredHeight();
        }
        if (mMore != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mMore.getLayoutParams();
            moreHeight = param.topMargin + param.bottomMargin + mMore.getMeasuredHeight();
        }
        // Both buttons share one footer row, so the taller one, margins included, sets the foot
        // height; it is 0 when both are null.
        return Math.max(refreshHeight, moreHeight);
    }

    private int getContentHeight() {
        View mContent = getContent();
        int i = 0;
        if (mContent != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mContent.getLayoutParams();
            i = mContent.getMeasuredHeight() + param.topMargin + param.bottomMargin;
        }
        // Includes the content's vertical margins, and is 0 when there is no content.
        return i;
    }


    @Override
    public View loadContent(int style, List<StyleData> datas) {
        return loadContent(style, datas, null);
    }

    @Override
    public View loadContent(int style, List<StyleData> datas, IBlockContentHandler handler) {
        final View content = BlockContentFactory.buildContentItem(getContext(), style, datas, handler);
        return loadContent(content);
    }

    @Override
    public View loadContent(View content) {
        // The old content is detached before the new one is attached, and the new view gets the
        // fixed content id. Passing null leaves no content until getContent builds the default
        // again.
        if (mContent != null) {
            removeView(mContent);
        }


        mContent = content;
        addChildIfNotYet(mContent);
        if (mContent != null) {
            mContent.setId(R.id.magnet_block_content);
        }

        return mContent;
    }


    @Override
    public BlockTabs loadTabs(String... texts) {
        // The new tabs are built first, which already attaches their views here. The old tab views
        // are removed next, so the loop below finds the new views already attached.
        BlockTabs tabs = BlockTabs.generateMagnetTabs(this, getContext(), texts);
        if (mTabs != null) {
            List<View> allViews = mTabs.getAllViews();
            for (View view : allViews) {
                removeView(view);
            }
        }

        mTabs = tabs;
        if (mTabs != null && mTabs.getTabs() != null && !mTabs.getTabs().isEmpty()) {
            List<View> allViews = mTabs.getAllViews();
            for (View view : allViews) {
                addChildIfNotYet(view);
            }
        }

        return mTabs;
    }

    @Override
    public ViewGroup getMagnetBlockView() {
        // BlockTabs.generateMagnetTabs attaches its tab views through this group.
        return this;
    }


    /**
     * 在UI 线程上执行，非UI 线程时投递到UI 线程
     */
    @Override
    public void startProgress() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View progress = getProgress();
                if (progress != null) {
                    // Spins around its center once every 300ms, repeating until stopProgress
                    // clears the animation.
                    RotateAnimation rotate = new RotateAnimation(0, 360
                            , RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
                    rotate.setDuration(300);
                    rotate.setRepeatCount(Animation.INFINITE);

                    progress.setVisibility(VISIBLE);
                    progress.startAnimation(rotate);
                }
            }
        });
    }

    /**
     * 在UI 线程上执行，非UI 线程时投递到UI 线程
     */
    @Override
    public void stopProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View progress = getProgress();
                if (progress != null) {
                    progress.clearAnimation();
                    progress.setVisibility(INVISIBLE);
                }
            }
        });
    }

    private void runOnUiThread(Runnable r) {
        // On the main thread the work runs at once. On any other thread it is posted to this
        // view's queue and runs later on the UI thread, so callers must not expect the change to
        // be visible when the call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }


}
