/*
 * Builds a vertical column with a title and search header on top and a MagnetView below it. The
 * header is also handed to a W3NetStateTipsBar, whose receiver is registered only while this view
 * is attached to a window. Tapping the search entry opens a contact-search resource through
 * BundleManager.
 */
package huawei.w3.container.office;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.container.magnet.MagnetView;
import huawei.w3.container.magnet.R;
import huawei.w3.container.office.netbar.W3NetStateTipsBar;

import java.net.URI;
import java.net.URISyntaxException;

public class OfficeMagnetShowView extends LinearLayout {

    private W3NetStateTipsBar w3NetStateTipsBar;

    public OfficeMagnetShowView(Context context) {
        super(context);
        init();
    }

    public OfficeMagnetShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on attach and unregistering on detach keeps the receiver alive only while
        // the view is on screen. The null check covers a bar that was never created.
        super.onAttachedToWindow();
        if (w3NetStateTipsBar != null)
            w3NetStateTipsBar.registerReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (w3NetStateTipsBar != null)
            w3NetStateTipsBar.unregisterReceiver();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        // The header is inflated without a parent and gets MATCH_PARENT width and WRAP_CONTENT
        // height when it is added first, so it sits above the magnet view.
        LinearLayout headSearchView = (LinearLayout) inflate(getContext(),R.layout.office_title_search_bar, null);
        w3NetStateTipsBar = new W3NetStateTipsBar(getContext(), headSearchView);
        MagnetView magnetView = new MagnetView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        addView(headSearchView, layoutParams);
        // 设置OA磁贴的展示页面
        addView(magnetView);
        headSearchView.findViewById(R.id.office_header_search).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URI is a constant and opens with the application context. A
                // URISyntaxException is only logged, so the tap then does nothing.
                try {
                    URI uri = new URI("activity://com.huawei.it.w3m.im/contactSearchActivity");
                    BundleManager.openResource(Commons.getApplicationContext(), uri);
                } catch (URISyntaxException e) {
                    LogTools.e(e);
                }
            }
        });
    }

}
