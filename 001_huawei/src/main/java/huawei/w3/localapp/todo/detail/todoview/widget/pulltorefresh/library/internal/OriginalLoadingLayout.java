package huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.library.internal;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The header (or footer) shown while the list is pulled: PullToRefreshBase drives it through the
 * states pull, release and refreshing, and LoadingLayout gives it its look.
 */
public abstract class OriginalLoadingLayout extends FrameLayout {

    public OriginalLoadingLayout(Context context) {
        super(context);
    }

    /** Back to the idle look. */
    public abstract void reset();

    /** The list has been pulled far enough: releasing it starts a refresh. */
    public abstract void releaseToRefresh();

    /** The list is pulled, but not yet far enough to refresh. */
    public abstract void pullToRefresh();

    /** A refresh is running. */
    public abstract void refreshing();

    public abstract void setPullLabel(String pullLabel);

    public abstract void setRefreshingLabel(String refreshingLabel);

    public abstract void setReleaseLabel(String releaseLabel);

    /** Second line of text under the label. */
    public abstract void setDownTextLabel(String downTextLabel);
}
