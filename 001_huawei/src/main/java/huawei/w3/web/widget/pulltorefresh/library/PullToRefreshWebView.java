package huawei.w3.web.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import huawei.w3.widget.NewsWebView;

/**
 * Pull-to-refresh wrapper of the web pages' NewsWebView: the page's top (pull down) and bottom
 * (pull up) start a refresh. Both directions are off until the page turns them on.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context, 0);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullDownEnable(false);
        setPullUpEnable(false);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView webView = new NewsWebView(context, attrs);
        webView.setId(android.R.id.content);
        return webView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected boolean isReadyForPullUp() {
        return refreshableView.getScrollY() + refreshableView.getHeight()
                >= (int) Math.floor(refreshableView.getContentHeight() * refreshableView.getScale()) - 1;
    }
}
