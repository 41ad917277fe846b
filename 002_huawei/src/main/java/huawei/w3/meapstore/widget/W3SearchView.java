package huawei.w3.meapstore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.w3.ui.widget.MPSearchView;

/**
 * The store's search box. Clearing the query with the close icon also hides the page's
 * "no result" view.
 */
public class W3SearchView extends MPSearchView {
    private View noResultView;
    private OnCloseListener onCloseListener;

    public W3SearchView(Context context) {
        super(context);
        init();
    }

    public W3SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                if (noResultView != null) {
                    noResultView.setVisibility(View.GONE);
                }
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
    }

    /**
     * The view that tells the search found nothing.
     */
    public void setNoResultView(View noResultView) {
        this.noResultView = noResultView;
    }

    @Override
    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }
}
