/*
 * WebView subclass whose three constructors each register the view as its own long-click listener
 * through setup. Each long click is logged and consumed by returning true, so the WebView's
 * default long-press handling does not run.
 */
package com.huawei.svn.sdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

public class SDKWebview extends WebView implements View.OnLongClickListener
{
    private static final String TAG = "SDKWebview";
    protected Context     mContext;
    
    public SDKWebview(Context context)
    {
        super(context);
        mContext = context;
        setup(context);
        Log.d(TAG, "SDKWebview");
    }
    
    public SDKWebview(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        setup(context);
        Log.d(TAG, "SDKWebview");
    }

    public SDKWebview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        setup(context);
        Log.d(TAG, "SDKWebview");
    }
    
    /**
     * This runs from every constructor after mContext is set; an override that skips super drops
     * the long-click registration.
     */
    protected void setup(Context context)
    {
        setOnLongClickListener(this);
    }
    @Override
    public boolean onLongClick(View v)
    {
        Log.d(TAG, "onLongClick");
        return true;
    }
}
