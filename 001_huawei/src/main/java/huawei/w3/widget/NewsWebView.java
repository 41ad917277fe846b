/*
 * Extends WebView to turn touch gestures into OnToggleShowListener calls and to report the soft
 * keyboard showing or hiding to an OnResizeListener. Each constructor builds a GestureDetector,
 * which onTouchEvent feeds before the WebView's own handling. It also hooks a global layout
 * listener on the activity's decor view that compares the visible frame with the root height. The
 * context must be an Activity, since setKeyboardListener casts it.
 */
package huawei.w3.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.huawei.mjet.utility.LogTools;

/**
 * webview的系列方法都是在此类实现
 */
public class NewsWebView extends WebView
{
    
    private OnToggleShowListener toggleShowListener;
    
    GestureDetector gd = null;
    
    private Context context;
    
    // the listener on the resize
    OnResizeListener mListener;
    
    private int origSize = 0;
    
    /**
     * When true, a keyboard opening is not reported; since the shown state then stays false, the
     * matching close is not reported either.
     */
    private boolean isForceHideOverlayToolBar = false;
    
    DisplayMetrics metrics;
    
    public NewsWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        gd = new GestureDetector(context, new NewsGestureListener());
        
        setKeyboardListener();
    }
    
    public NewsWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        gd = new GestureDetector(context, new NewsGestureListener());
        
        setKeyboardListener();
    }
    
    public NewsWebView(Context context)
    {
        super(context);
        this.context = context;
        gd = new GestureDetector(context, new NewsGestureListener());
        
        setKeyboardListener();
    }
    
    public void setOnToggleShowListener(OnToggleShowListener toggleShowListener)
    {
        this.toggleShowListener = toggleShowListener;
        gd = new GestureDetector(context, new NewsGestureListener());
    }
    
    public void setForceHideOverlayToolBar(boolean isForceHideOverlayToolBar)
    {
        this.isForceHideOverlayToolBar = isForceHideOverlayToolBar;
    }
    
    public boolean isForceHideOverlayToolBar()
    {
        return this.isForceHideOverlayToolBar;
    }
    
    /**
     * Also casts the context to Activity to read the display metrics.
     */
    public void setOnResizeListener(OnResizeListener l)
    {
        mListener = l;
        metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }
    
    /**
     * Last state reported to mListener, so onResize fires only when the state flips, not on every
     * layout pass.
     */
    private boolean isLastKeyboardShow = false;
    
    private void setKeyboardListener()
    {
        
        View view = ((Activity)context).getWindow().getDecorView();
        final ViewTreeObserver observer = view.getViewTreeObserver();
        if (null != observer)
        {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // 设置键盘监听
                    Rect r = new Rect();
                    // r will be populated with the coordinates of your view that
                    // area still visible.
                    getWindowVisibleDisplayFrame(r);
                    // Height hidden below the visible frame; more than a fifth of the screen
                    // height counts as the keyboard shown. E.g. on a 1920 px screen the threshold
                    // is 384, so a visible bottom of 1100 gives 820 and reports shown with y =
                    // 1100.
                    int heightDiff = getRootView().getMeasuredHeight() - r.bottom;
                    double valideHeight = getResources().getDisplayMetrics().heightPixels * 0.2;
                    // With no listener nothing is tracked, so isLastKeyboardShow stays as it was.
                    if (mListener != null)
                    {
                        if (heightDiff > valideHeight)
                        {
                            // hide overlay-windows of tool-bar when keyboard show
                            boolean isForceHide = isForceHideOverlayToolBar();
                            int y = r.bottom;
                            if (!isForceHide)
                            {
                                if (!isLastKeyboardShow)
                                {
                                    isLastKeyboardShow = true;
                                    mListener.onResize(true, y);
                                }
                            }
                        }
                        else
                        {
                            if (isLastKeyboardShow)
                            {
                                isLastKeyboardShow = false;
                                mListener.onResize(false, 0);
                            }
                        }
                    }
                }
            });
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (gd != null)
        {
            gd.onTouchEvent(ev);
        }
        // The detector's result is ignored, so gestures never stop the WebView from scrolling or
        // otherwise handling the touch.
        return super.onTouchEvent(ev);
    }
    
    public class NewsGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            if (toggleShowListener != null)
            {
                toggleShowListener.toggleShow();
            }
            return false;
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            LogTools.d("swipeLeft", "all");
            // Only the horizontal distance between the down and up points matters, 300 px or more
            // either way; velocity is not used. E.g. down at x=100 and up at x=450 gives 350,
            // which calls toRight.
            if (e2.getX() - e1.getX() >= 300)
            {
                LogTools.d("swipeLeft", "riht");
                if (toggleShowListener != null)
                {
                    toggleShowListener.toRight();
                }
            }
            else if (e1.getX() - e2.getX() >= 300)
            {
                // The page script call is wrapped in try/catch, so pages without that function do
                // nothing.
                NewsWebView.this.loadUrl("javascript:try{PhoneW3.swipeLeft();}catch(e){}");
                if (toggleShowListener != null)
                {
                    toggleShowListener.toLeft();
                }
            }
            return false;
        }
        
        @Override
        public boolean onDown(MotionEvent e)
        {
            if (toggleShowListener != null)
            {
                // Fires at the start of every touch, before any fling or double tap is recognised.
                toggleShowListener.touchWebview();
            }
            return false;
        }
    }
    
    /**
     * 监听布局的变化，从而获得键盘的出现和隐藏的状态
     */
    public interface OnResizeListener
    {
        /**
         * isShow true comes with y set to the bottom of the visible frame in pixels; false always
         * comes with y 0.
         */
        void onResize(boolean isShow, int y);
    }
}
