/*
 * A widget that loads apps from the local database and shows them as pages of grid cells in a
 * GridViewPager, with a row of dot indicators and a search header. loadViews reads the app list on
 * a worker thread and posts it to mHandler. On the thread that built the widget, mHandler turns
 * the list into pages, resets the pager, rebuilds the dots and restores the last saved page. While
 * the widget is attached, the broadcast receiver repeats that load whenever one of four app-change
 * actions arrives. Selecting a page updates the dots and saves its index with ContainerUtil, and
 * the next load reads it back.
 */
package huawei.w3.show.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.utility.AppBroadcastUtility;
import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.container.utils.ContainerUtil;
import huawei.w3.meapstore.R;

import java.util.ArrayList;
import java.util.List;

public class ShowInMagnet extends LinearLayout{
    
    /**
     * The what code that mHandler treats as a finished app list; it ignores other codes.
     */
    protected static final int MESSAGE_TAG = 0x01;
    private GridViewPager viewPager;
    private LinearLayout BottomNavigation;
    private RelativeLayout headSearchView;
    private Context context;
    /**
     * Written both by the loader thread and by mHandler; pages are built from the handler's copy,
     * after the icon manager entry is appended.
     */
    private List<AppInfo> installedAppInfos;
    
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //only update 
            loadViews();
        }
    };
    
    /**
     * A Handler made without a Looper binds to the looper of the thread that constructs it, so the
     * view work here runs on that thread and not on the loader thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(msg.obj == null) {
                return;
            }
            switch(msg.what) {
            case MESSAGE_TAG:{
                installedAppInfos = (List<AppInfo>) msg.obj;
                // Appending one entry means the last page always ends with the icon manager cell,
                // and the list is never empty when it is paged.
                installedAppInfos.add(AppInfoDbManager.getAppIconManagerInfo());
                final List<View> buildViews = createViews(installedAppInfos);
                viewPager.resetViews(buildViews);
                createNavigation(buildViews.size());
                // The saved index comes from onPageSelected; with a single page there are no dots,
                // and changeBottomIndexStatus loops over nothing.
                int lastPage = ContainerUtil.getNineScreenToSnap(getContext());
                viewPager.setCurrentItem(lastPage);
                changeBottomIndexStatus(lastPage);
                break;
            }
            }
        }
    };
    
    public ShowInMagnet(Context context) {
        super(context);
        this.context = context;
        initView();
        setupListener();
    }
    
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("huawei.w3.meapstore.local.appinfos.changed");
        filter.addAction("huawei.w3.meapstore.app.position.changed");
        filter.addAction("huawei.w3.meapstore.download.prepare");
        filter.addAction("huawei.w3.meapstore.uninstalled.finished");
        // Registered here and unregistered in onDetachedFromWindow, so reloads only happen while
        // the widget is attached.
        AppBroadcastUtility.registerReceiver(receiver, filter);
    }
    
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow(); 
        AppBroadcastUtility.unregisterReceiver(receiver);
    }
    
    private void initView() {
        //install show View
        LinearLayout mainView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.show_view, this);
        viewPager = (GridViewPager) mainView.findViewById(R.id.main_pager);
        BottomNavigation = (LinearLayout) mainView.findViewById(R.id.bottom_layout);
        headSearchView = (RelativeLayout) mainView.findViewById(R.id.office_header_search);
        // Sets the inflated layout to full width and to the height of the show_widget_height
        // dimension.
        final LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(
                        R.dimen.show_widget_height)
                );
        mainView.setLayoutParams(layoutParams);
        // Starts the first asynchronous load; the pager stays empty until mHandler receives the
        // result.
        loadViews();
    }
    
    private void setupListener() {
        headSearchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(AppUtility.getHostContext(), "huawei.w3.contact.ui.W3SContactSearchResultActivity");
                AppUtility.getHostContext().startActivity(intent);
            }
        });
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            public void onPageSelected(int arg0) {
                ShowInMagnet.this.changeBottomIndexStatus(arg0);
                // Saves the page index so that a later reload reopens on this page.
                ContainerUtil.setNineScreenToSnap(getContext(), arg0);
            }
            
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
    }

    private void loadViews() {
        Thread thread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                //Begin to init the data
                installedAppInfos = AppInfoDbManager.getInstance()
                        .selectAppInfosOrderByPosition(getContext());
                Message msg = Message.obtain();
                msg.obj = installedAppInfos;
                msg.what = MESSAGE_TAG;
                mHandler.sendMessage(msg);
            }
        });
        thread.start();
    }
    
    /**
     * Splits the list into pages of eight. The loop takes full pages only while more than eight
     * items remain, so the final page holds one to eight items. For example, 17 apps give pages
     * 0–7, 8–15 and 16, while 16 apps give two full pages. Pages are subList views of the given
     * list, not copies.
     */
    private List<View> createViews(final List<AppInfo> appInfos) {
        List<View> buildViews = new ArrayList<View>();
        int preIndex = 0;
        // eight cells per page
        while(appInfos.size() - preIndex > 8) {
            List<AppInfo> pageInfos = appInfos.subList(preIndex, preIndex + 8);
            View pageView = createOnePageView(pageInfos);
            if(pageView != null) {
                buildViews.add(pageView);
            }
            preIndex += 8;
        }
        List<AppInfo> pageInfos = appInfos.subList(preIndex, appInfos.size());
        View pageView = createOnePageView(pageInfos);
        if(pageView != null) {
            buildViews.add(pageView);
        }
        return buildViews;
    }
    
    private View createOnePageView(final List<AppInfo> pageInfos) {
        final GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.show_view_page, null);
        ShowInMagnetAdapter adapter = new ShowInMagnetAdapter(getContext(), pageInfos);
        gridView.setAdapter(adapter);
        return gridView;
    }
    
    private void createNavigation(int pageCount) {
        BottomNavigation.removeAllViews();
        // A single page shows no dots at all; the row was already cleared above.
        if(pageCount == 1)  return;
        for(int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            // The first dot starts disabled, which matches changeBottomIndexStatus, where the
            // disabled dot marks the current page.
            if(i == 0) {
                imageView.setEnabled(false);
            }
            else {
                imageView.setEnabled(true);
            }
            imageView.setPadding(5, 5, 5, 5);
            imageView.setImageResource(R.drawable.guide_round);
            // The tag holds the page index that changeBottomIndexStatus reads back.
            imageView.setTag(i);
            BottomNavigation.addView(imageView);
        }
    }
    
    private void changeBottomIndexStatus(int currIndex) {
        for(int i = 0; i < BottomNavigation.getChildCount(); i++) {
            View view = BottomNavigation.getChildAt(i);
            int tagIndex = (Integer) view.getTag();
            if(tagIndex == currIndex) {
                view.setEnabled(false);
            }
            else {
                view.setEnabled(true);
            }
        }
    }

}
