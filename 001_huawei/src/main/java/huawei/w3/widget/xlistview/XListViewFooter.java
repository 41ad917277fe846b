/*
 * Wraps an inflated layout whose content view carries the footer's variable parts. setState
 * chooses between hint text and progress bar, and the content's bottom margin is the extra space
 * added by an upward pull. The content's height switches between 0 and wrap-content to hide or
 * show it. The list drives all of these.
 */
package huawei.w3.widget.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import huawei.w3.R;

/**
 * Footer of {@link XListView}: "load more" hint, or a spinner while loading. It can be hidden
 * without leaving a gap.
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private final View mContentView;
    private final View mProgressBar;
    private final TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        // Both views are hidden first so exactly one is shown afterwards; any state other than
        // ready or loading shows the normal hint.
        mHintView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        if (state == STATE_READY) {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setBottomMargin(int height) {
        // Negative values are dropped and the margin stays unchanged: a margin of 10 with a drag
        // change of -20 would give -10, so it keeps 10.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        // Casts to LinearLayout params, so the content view's parent in the inflated layout must
        // be a LinearLayout.
        return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    /** Collapses the footer to nothing. */
    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Only the height changes; the bottom margin is kept.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    /** Shows the footer again after {@link #hide()}. */
    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }
}
