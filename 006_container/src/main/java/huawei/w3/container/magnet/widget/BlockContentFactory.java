/*
 * Builds the content view for a tile from a style type code and a list of StyleData rows.
 * buildContentItem switches on the type constants and picks a builder: photo galleries with page
 * dots, vertical lists of title or title-and-number rows, title-description blocks, an empty
 * placeholder, or views opened from other bundles through BundleManager. When a handler is passed,
 * it receives page changes and item clicks, with the clicked StyleData and its index; every
 * callback checks the handler for null. buildNotInstallView and buildMagnetInvalidView are also
 * public and build two-line styled prompts. A tap on them opens the store detail page or sends a
 * refresh broadcast.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.w3.appmanager.cache.AppStoreInfosCacheManager;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.container.magnet.MagnetApp;
import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.adapter.SuperBaseAdapter;
import huawei.w3.container.magnet.customview.Gallery;
import huawei.w3.container.magnet.customview.TitleNumberTextView;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.presenter.IBlockContentHandler;
import huawei.w3.container.magnet.stylemould.model.StyleData;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class BlockContentFactory {

    /**
     * Type codes 0 to 11 are the only values buildContentItem accepts; any other value makes it
     * throw.
     */
    public static final int EMPTY = 0;

    public static final int NOT_INSTALL = 1;

    public static final int TODO = 2;

    public static final int MOBILE_SIGN = 3;

    public static final int TITLE = 4;

    public static final int NUM_TITLE = 5;

    public static final int TITLE_NUM = 6;

    public static final int TITLE_DESCRIPT = 7;

    public static final int TITLE_MUTIL_DESCRIPT = 8;

    public static final int PHOTO = 9;

    public static final int PHOTO_TITLE = 10;

    public static final int PHOTO_DESCRIPT = 11;
    
    // ////////////////////////////////////////////////////////////////
    // /////////////////////组装数据//////////////////////////////////
    //////////////////////////////////////////////////////////////////
    
    public static View buildContentItem(Context context ,int type, List<StyleData> itemList) {
        // Without a handler, clicks and page changes in the built view are reported nowhere.
        return buildContentItem(context, type, itemList, null);
    }

    public static View buildContentItem(Context context ,int type, List<StyleData> itemList, IBlockContentHandler handler) {
        View view;
        switch (type) {
            case EMPTY:
                view = getEmptyView(context);
                break;
            case NOT_INSTALL:
                view  = buildNotInstallView(context, null);
                break;

            case TODO:
                view = getToDoView(context);
                break;

            case MOBILE_SIGN:
                view = getMobileSignView(context);
                break;

            case TITLE:
                view = getTitleContentView(context,itemList, handler);
                break;

            case NUM_TITLE:
                view = getNumberTitleContentView(context, itemList, handler);
                break;

            case TITLE_NUM:
                view = getTitleNumberContentView(context, itemList, handler);
                break;

            case TITLE_DESCRIPT:
                view = getTitleDescriptContentView(context,itemList, handler);
                break;
                
            case TITLE_MUTIL_DESCRIPT:
                view = getTitleMutilDescriptContentView(context,itemList, handler);
                break;
                
            case PHOTO:
                view = getPhotoContentView(context, itemList, handler);
                break;
                
            case PHOTO_TITLE:
                view = getPhotoTitleContentView(context, itemList, handler);
                break;
                
            case PHOTO_DESCRIPT:
                view = getPhotoDescriptContentView(context, itemList, handler);
                break;
                
            default:
                // An unknown code, for example 12, raises IllegalArgumentException instead of
                // falling back to the empty view.
                throw new IllegalArgumentException(" unsupported argurament ");
        }
        return view;
    }
    
    /**
     * Plain photo gallery: one dot per row, and each page change moves the dot and reports the
     * position. A click reads the gallery's current page and looks it up in the same list, so the
     * list must still hold that index when the click arrives.
     */
    private static View getPhotoContentView(Context context, final List<StyleData> datas, final IBlockContentHandler handler) {
        final PhotoContent content = (PhotoContent) View.inflate(context, R.layout.magnet_item_photo, null);
        if (datas == null || datas.isEmpty()) {
            content.showEmptyText();
        } else {
            content.setDotCount(datas.size());
            content.getGallery().setOnPagerChangeListener(new Gallery.OnPageChangeListener() {
                public void onPagerChange(int position) {
                    content.getDots().setCurrentIndex(position);
                    if (handler != null) {
                        handler.onPageChanged(content, position);
                    }
                }
            });
            
            // Rows are added in list order, so gallery page i matches datas.get(i), which the
            // click listener uses.
            GalleryAdapter adapter = new GalleryAdapter(context);
            for (StyleData data : datas) {
                adapter.addData(data);
            }
            content.setAdapter(adapter);
            content.setAllClickListener(new OnClickListener() {
                public void onClick(View v) {
                    int index = content.getGallery().getCurrent();
                    StyleData data = datas.get(index);
                    if (handler != null) {
                        handler.onContentClicked(content, data, index);
                    }
                }
            });
        }
        
        return content;
    }
    
    private static View getPhotoTitleContentView(Context context, final List<StyleData> datas, final IBlockContentHandler handler) {
        final PhotoContent content = (PhotoContent) View.inflate(context, R.layout.magnet_item_photo_title, null);
        if (datas == null || datas.isEmpty()) {
            content.showEmptyText();
        } else {
            // The title starts from the first row's data1 and is replaced with the page's data1 on
            // each page change. For example, moving to page 2 shows datas.get(2).getData1().
            StyleData firstData = datas.get(0);
            content.setTitle(firstData.getData1());
            content.setDotCount(datas.size());
            
            GalleryAdapter adapter = new GalleryAdapter(context);
            for (StyleData data : datas) {
                adapter.addData(data);
            }
            content.setAdapter(adapter);
            
            content.getGallery().setOnPagerChangeListener(new Gallery.OnPageChangeListener() {
                public void onPagerChange(int position) {
                    content.getDots().setCurrentIndex(position);
                    StyleData data = datas.get(position);
                    content.setTitle(data.getData1());
                    if (handler != null) {
                        handler.onPageChanged(content, position);
                    }
                }
            });
            content.setAllClickListener(new OnClickListener() {
                public void onClick(View v) {
                    int index = content.getGallery().getCurrent();
                    StyleData data = datas.get(index);
                    if (handler != null) {
                        handler.onContentClicked(content, data, index);
                    }
                }
            });
        }
        
        return content;
    }
    
    private static View getPhotoDescriptContentView(Context context, final List<StyleData> datas, final IBlockContentHandler handler) {
        final PhotoContent content = (PhotoContent) View.inflate(context, R.layout.magnet_item_photo_descript, null);
        if (datas == null || datas.isEmpty()) {
            content.showEmptyText();
        } else {
            // The first row fills the title (data1) and description (data2). The page listener
            // below swaps both to the row of the new page.
            StyleData firstData = datas.get(0);
            content.setTitle(firstData.getData1());
            content.setDescript(firstData.getData2());
            content.setDotCount(datas.size());
            
            content.getGallery().setOnPagerChangeListener(new Gallery.OnPageChangeListener() {
                public void onPagerChange(int position) {
                    content.getDots().setCurrentIndex(position);
                    StyleData data = datas.get(position);
                    content.setTitle(data.getData1());
                    content.setDescript(data.getData2());
                    if (handler != null) {
                        handler.onPageChanged(content, position);
                    }
                }
            });
            
            GalleryAdapter adapter = new GalleryAdapter(context);
            for (StyleData data : datas) {
                adapter.addData(data);
            }
            content.setAdapter(adapter);
            content.setAllClickListener(new OnClickListener() {
                public void onClick(View v) {
                    int index = content.getGallery().getCurrent();
                    StyleData data = datas.get(index);
                    if (handler != null) {
                        handler.onContentClicked(content, data, index);
                    }
                }
            });
        }
        
        return content;
    }
    
    /**
     * A null list returns null, while an empty list is passed on to setItem unchanged. The view
     * gets 16dp side margins. A row click is forwarded with the TitleDescriptContent as parent,
     * plus the row and its index.
     */
    private static View getTitleDescriptContentView(Context context, final List<StyleData> datas, final IBlockContentHandler handler) {
        View view = null;
        if (datas != null) {
            final TitleDescriptContent customView = new TitleDescriptContent(context);
            customView.setItem(datas);
            LayoutParams llParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llParam.leftMargin = dip2px(16);
            llParam.rightMargin = dip2px(16);
            customView.setLayoutParams(llParam);
            customView.setOnItemClickListener(new TitleDescriptContent.OnItemClickListener() {
                public void onClick(TitleDescriptContent parent, View tv, StyleData data, int index) {
                    if (handler != null) {
                        handler.onContentClicked(parent, data, index);
                    }
                }
            });
            view = customView;
        }
        return view;
    }
    
    private static View getTitleMutilDescriptContentView(Context context, final List<StyleData> datas, final IBlockContentHandler handler) {
        View view = null;
        if (datas != null) {
            final TitleDescriptContent customView = new TitleDescriptContent(context);
            // Same as the single-description builder, except the rows go to setMutilDescriptItem.
            customView.setMutilDescriptItem(datas);
            LayoutParams llParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llParam.leftMargin = dip2px(16);
            llParam.rightMargin = dip2px(16);
            customView.setLayoutParams(llParam);
            customView.setOnItemClickListener(new TitleDescriptContent.OnItemClickListener() {
                public void onClick(TitleDescriptContent parent, View tv, StyleData data, int index) {
                    if (handler != null) {
                        handler.onContentClicked(parent, data, index);
                    }
                }
            });
            view = customView;
        }
        return view;
    }
    
    /**
     * One TextView per row, showing data0 and added in list order; an empty list gives an empty
     * LinearLayout. The loop index is copied into a final local so each listener reports its own
     * row. For example, a tap on the third row reports index 2 with the LinearLayout as parent.
     */
    private static View getTitleContentView(Context context, final List<StyleData> datas, final IBlockContentHandler handler) {
        View view = null;
        if (datas != null) {
            final LinearLayout customView = new LinearLayout(context);
            customView.setOrientation(LinearLayout.VERTICAL);
            LayoutParams llParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llParam.leftMargin = dip2px(16);
            llParam.rightMargin = dip2px(16);
            customView.setLayoutParams(llParam);
            view = customView;

            for (int i = 0; i < datas.size(); i++) {
                final int index = i;
                StyleData data = datas.get(index);
                TextView tv = (TextView) View.inflate(context, R.layout.magnet_item_style_c, null);
                final StyleData son = data;
                tv.setText(son.getData0());
                customView.addView(tv);
                tv.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (handler != null) {
                            handler.onContentClicked(customView, son, index);
                        }
                    }
                });
            }
        }
        return view;
    }
    
    private static View getTitleNumberContentView(Context context, final List<StyleData> datas, final IBlockContentHandler handler) {
        View view = null;
        if (datas != null) {
            final LinearLayout customView = new LinearLayout(context);
            customView.setOrientation(LinearLayout.VERTICAL);
            LayoutParams llParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llParam.leftMargin = dip2px(16);
            llParam.rightMargin = dip2px(16);
            customView.setLayoutParams(llParam);
            view = customView;
            
            for (int i = 0; i < datas.size(); i++) {
                final int index = i;
                StyleData data = datas.get(index);
                
                // Each row is a TitleNumberTextView that receives data0 and data1 as its two
                // values. Clicks report the row and its index, as in the title list.
                TitleNumberTextView tv = (TitleNumberTextView) View.inflate(context, R.layout.magnet_item_style_a, null);
                final StyleData son = data;
                tv.setText(son.getData0(), son.getData1());
                customView.addView(tv);
                tv.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (handler != null) {
                            handler.onContentClicked(customView, son, index);
                        }
                    }
                });
            }
        }
        return view;
    }
    

    /**
     * The rows go to NumberTitleContent, which reports the clicked row back through its own
     * listener. This builder forwards that click to the handler.
     */
    private static View getNumberTitleContentView(Context context, final List<StyleData> datas, final IBlockContentHandler handler) {
        View view = null;
        if (datas != null) {
            final NumberTitleContent customView = new NumberTitleContent(context);
            customView.setItem(datas);
            LayoutParams llParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llParam.leftMargin = dip2px(16);
            llParam.rightMargin = dip2px(16);
            customView.setLayoutParams(llParam);
            customView.setOnItemClickListener(new NumberTitleContent.OnItemClickListener() {
                public void onClick(NumberTitleContent parent, View tv, StyleData data, int index) {
                    if (handler != null) {
                        handler.onContentClicked(parent, data, index);
                    }
                }
            });
            view = customView;
        }
        return view;
    }

    /**
     * 每日勤模块
     * @return
     */
    private static View getMobileSignView(Context context) {
        // BundleManager opens a view resource by URI, and the result is cast to View. It returns
        // null when BundleManager gives null or the URI fails to parse; the parse failure is
        // logged.
        try {
            URI uri = new URI("view://huawei.w3.attendance/showView");
            View view = (View) BundleManager.openResource(context, uri);
            if (view != null) {
                return view;
            }
        } catch (URISyntaxException e) {
            LogTools.e(e);
        }
        return null;
    }
    
    private static View getToDoView(Context context) {
        try {
            URI uri = new URI("view://huawei.w3.localapp.todo/showWidget");
            View view = (View) BundleManager.openResource(context, uri);
            if (view != null) {
                return view;
            }
        } catch (URISyntaxException e) {
            LogTools.e(e);
        }
        return null;
    }
    
    /**
     * 构建 捆绑应用服务未安装
     * @param context
     * @param uri
     * @return
     */
    public static View buildNotInstallView(Context context, final URI uri) {
        int status;
        String firstLine = null;
        String secondLine = null;

        // 第一步首先检查bundle服务的状态
        if (uri == null) {
            // A null URI skips the status lookup and takes the install prompt; the tap listener
            // further down is also skipped.
            status = BundleManager.BUNDLE_NOT_INSTALLED;
        } else {
            // The status is looked up by the URI authority, which the click listener later also
            // uses as the package name.
            status = BundleManager.checkBundleStatues(uri.getAuthority());
        }

        // 打印一下状态
        LogTools.p("delete", "[checkAppStatues] status = " + status);
        // Status 0 selects the install prompt strings and 4 the upgrade strings; 1, 5 and any
        // other status show only the parameter-error line and leave secondLine null.
        switch (status) {
            case BundleManager.BUNDLE_NOT_INSTALLED:
                firstLine = context.getString(R.string.app_bundle_share_view_not_installed);
                secondLine = context.getString(R.string.app_bundle_share_view_click_installed);
                break;
            case BundleManager.BUNDLE_UPGRADE_FORCE:
                firstLine = context.getString(R.string.app_bundle_share_view_need_upgrade);
                secondLine = context.getString(R.string.app_bundle_share_view_click_upgrade);
                break;
            case BundleManager.BUNDLE_INVALID:
            case BundleManager.BUNDLE_NOT_REGISTER:
            default:
                firstLine = context.getString(R.string.app_bundle_share_view_paras_error);
                break;
        }

        TextView content = null;
        
        // If firstLine resolves to an empty string, no view is built and null is returned.
        if (!TextUtils.isEmpty(firstLine)) {
            // A null second line becomes empty, so the concat below still yields firstLine plus a
            // trailing newline.
            if (secondLine == null) {
                secondLine = "";
            }

            int len = firstLine.length();
            SpannableStringBuilder sp = new SpannableStringBuilder(firstLine.concat("\n").concat(secondLine));

            // 定义一个 ForegroundColorSpan grey;
            ForegroundColorSpan grey = new ForegroundColorSpan(0xffbfbfbf);
            ForegroundColorSpan blue = new ForegroundColorSpan(0xff91c0ec);
            // The pixel size comes from 14sp and applies only to the second line; the rest of the
            // text keeps the 13sp size set on the TextView.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtils.sp2px(MagnetApp.getInstance(), 14F));

            // 设置字色
            sp.setSpan(grey, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(secondLine)) {
                // The second line starts after firstLine and the newline. Example: firstLine "Abc" (len 3)
                // and secondLine "Go" give "Abc\nGo"; grey spans 0 to 3, and blue plus the 14sp size
                // span 4 to 6.
                sp.setSpan(blue, len + 1, len + 1 + secondLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(sizeSpan, len + 1, len + 1 + secondLine.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            content = new TextView(context);
            content.setText(sp);
            content.setTextSize(13);
            // Adds 5dp of extra space between the two lines and keeps the line height multiplier
            // at 1.
            content.setLineSpacing(dip2px(5), 1);

            content.setGravity(Gravity.CENTER);

            // Fixed 90dp height and wrapped width, with the text centred inside.
            LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(MagnetApp.getInstance(), 90F));
            content.setLayoutParams(param);
            
            if (uri != null) {
                content.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // 调用商店
                        String packageName = uri.getAuthority();
                        // The app is looked up in the store info cache by the URI authority. A
                        // missing entry is only logged. Otherwise the store detail activity opens
                        // with the cached appId as the appID query parameter.
                        AppPackageInfo appPackageInfo = AppStoreInfosCacheManager
                                .getAppPackageInfo(packageName);
                        if (appPackageInfo == null) {
                            LogTools.e("delete",
                                    "[Method:gotoStoreDetailPage] appPackageInfo is null !");
                        } else {
                            URI detaliUri;
                            try {
                                detaliUri = new URI("activity://huawei.w3.meapstore/detailActivity"
                                        + "?appID=" + appPackageInfo.getAppId());
                                BundleManager.openResource(context, detaliUri);
                            } catch (URISyntaxException e) {
                                LogTools.e(e);
                            }
                        }
                    }
                });
            }
        }
        return content;
    }

    /**
     * Same two-line layout as the not-installed view, but with fixed resource strings. The span
     * named grey colours the first line role_blue, and the span named blue colours the second line
     * role_red and sizes it to 14sp. A tap sends request type "4" with the tile info.
     */
    public static View buildMagnetInvalidView(final Context context, final MagnetInfo magnetInfo) {

        String firstLine = context.getResources().getString(R.string.magnet_invalid);
        String secondLine = context.getResources().getString(R.string.magnet_touch_delete);

        int len = firstLine.length();
        SpannableStringBuilder sp = new SpannableStringBuilder(firstLine.concat("\n").concat(secondLine));

        // 定义一个 ForegroundColorSpan grey;
        ForegroundColorSpan grey = new ForegroundColorSpan(context.getResources().getColor(R.color.role_blue));
        ForegroundColorSpan blue = new ForegroundColorSpan(context.getResources().getColor(R.color.role_red));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtils.sp2px(MagnetApp.getInstance(), 14F));

        // 设置字色
        sp.setSpan(grey, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The blue and size spans start at len + 1, skipping the newline, and run to the end of
        // the text. An empty second string leaves only the first-line span.
        if (!TextUtils.isEmpty(secondLine)) {
            sp.setSpan(blue, len + 1, len + 1 + secondLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(sizeSpan, len + 1, len + 1 + secondLine.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView content = new TextView(context);
        content.setText(sp);
        content.setTextSize(13);
        content.setLineSpacing(dip2px(5), 1);

        content.setGravity(Gravity.CENTER);

        LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(MagnetApp.getInstance(), 90F));
        content.setLayoutParams(param);
        
        content.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MagnetCommonUtils.sendRefreshBroadCast(context, "4", magnetInfo);
            }
        });
        
        return content;
    }
    
    /**
     * Placeholder shown when there is nothing to display. It holds a fixed no-data string at 14sp
     * with 20dp padding above and below.
     */
    private static View getEmptyView(Context context) {
        TextView tv = new TextView(context);
        tv.setText(R.string.magnet_no_data);
        tv.setTextSize(14);
        tv.setTextColor(0xffc9c8c8);
        tv.setPadding(0, dip2px(20), 0, dip2px(20));
        tv.setGravity(Gravity.CENTER);
        LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(param);
        return tv;
    }
    
    
    /**
     * Gallery adapter that builds a fresh ImageView on every getView call, centre-cropped over a
     * default background drawable. Glide loads each row's data0 as the image source, so the
     * background shows until the load completes.
     */
    private static class GalleryAdapter extends SuperBaseAdapter<StyleData> {
        private final Context context;

        public GalleryAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setBackgroundResource(R.drawable.magnet_photo_default_bg);
            
            Glide.with(context).load(getItem(position).getData0()).into(img);
            return img;
        }
    }
    
    /**
     * Converts with the application instance rather than a caller's context, so builders can use
     * it without passing a context.
     */
    private static int dip2px(int dip) {
        return DisplayUtils.dip2px(MagnetApp.getInstance(), dip);
    }

}
