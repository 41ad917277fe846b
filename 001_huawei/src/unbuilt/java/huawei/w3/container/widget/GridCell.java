/*
 * Renders one app tile in a grid (icon, name, optional message badge, update badge) and follows
 * that app's download and install progress. newInstance() inflates the tile, binds an AppInfo
 * model and attaches a hidden progress bar below the icon. As an Observer, the notify* callbacks
 * post label and progress-bar changes to the UI thread through progressBar.post(). The status
 * fields of the shared model are changed directly on the calling thread. notifyFinished() also
 * saves the model into the "w3appinfos" cache map. The boolean flags are plain state that other
 * code sets and reads; the tile does not act on them itself.
 */
package huawei.w3.container.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.base.App;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.observe.Observer;
import huawei.w3.utility.RLCache;

import java.util.HashMap;
import java.util.Map;

public class GridCell extends RelativeLayout implements Observer {
    private LayoutInflater mInflater;
    private ProgressBar progressBar = null;
    /**
     * Alpha on a 0–255 scale, so offline icons draw at about 39% opacity.
     */
    private static final int OFFLINE_IMAGEVIEW_ALPHA = 100;
    /**
     * ARGB black with alpha 0xA0 (160 of 255), giving greyed offline text.
     */
    private static final int OFFLINE_TEXTVIEW_COLOR = 0xA0000000;
    private TextView gridcellName;
    private Context context;

    public GridCell(Context context) {
        super(context);
        init(context);
    }

    public GridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Without a model, the tile is returned unbound, and its progress bar is never attached, so
     * the notify* callbacks must only be used on tiles built with a model.
     */
    public static GridCell newInstance(Context context, AppInfo model) {

        GridCell gridcell = (GridCell) LayoutInflater.from(context).inflate(
                CR.getLayoutId(context, "gridviewcell"), null);
        if (model != null) {
            gridcell.setModel(model);
            gridcell.setTag(model.getAppId());
            ImageView imageView = (ImageView) gridcell.findViewById(CR
                    .getIdId(context, "ItemImage_grid"));

            // The placeholder "add" tile shows a fixed drawable; every other tile shows a default
            // icon first and lets ImageLoader replace it when the app's large icon has loaded.
            if (model.getAppId() == "toAddAppInfo") {
                imageView.setImageResource(CR.getDrawableId(context,
                        "w3_store_add"));
            } else {
                imageView.setImageResource(CR.getDrawableId(context,
                        "store_office_default"));
                ImageLoader.getInstance().displayImage(
                        model.getAppBigIconUrl(), imageView,
                        App.getDefaultDisplayImageOptionsInstance(context));
            }

            TextView textView = (TextView) gridcell.findViewById(CR.getIdId(
                    context, "ItemText_grid"));
            textView.setText(model.getAppName());
            gridcell.setTag(model.getAppId());
            gridcell.setModel(model);
            gridcell.initProgressBar();
        }

        return gridcell;
    }

    /**
     * Inflates the progress bar without a parent; initProgressBar() attaches it later, so each
     * constructor ends with a detached bar.
     */
    private void init(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        progressBar = (ProgressBar) mInflater.inflate(
                CR.getLayoutId(context, "progressbar_store"), null);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
    }

    @Override
    public void startAnimation(final Animation animation) {
        super.startAnimation(animation);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    @SuppressLint("HandlerLeak")
    private void initProgressBar() {
        // The parent check makes attachment happen at most once per tile.
        if (progressBar.getParent() != null) {
            return;
        }

        // gridcellName is only set here, so notifyStart() depends on this method having run.
        gridcellName = (TextView) findViewById(CR.getIdId(context,
                "ItemText_grid"));
        int progressWidth = (int) getResources().getDimension(
                CR.getDimenId(context, "app_icon_width"));
        // Height in raw pixels, not a dimension resource.
        int progressHeight = 12;
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
                progressWidth, progressHeight);

        // Needs the icon's layout height to be a fixed size, because WRAP_CONTENT and MATCH_PARENT
        // are negative constants and would break the arithmetic.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ImageView) findViewById(CR
                .getIdId(context, "ItemImage_grid"))).getLayoutParams();
        // place the bar over the lower edge of the icon
        int progressMargin_top = params.topMargin + params.height
                - progressHeight - 8;

        // Example: icon topMargin 10 and height 48 give 10 + 48 - 12 - 8 = 38, so the bar spans 38
        // to 50, ending 8 pixels above the icon's bottom at 58.
        ll.topMargin = progressMargin_top;
        ll.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, ll);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void publishProgressBar(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void saveAppInfoInCache(AppInfo model) {
        // Read-modify-write of the whole cached map: a missing map starts empty, and an existing
        // entry under the same key is replaced.
        Map<String, AppInfo> maps = RLCache.getCacheMap("w3appinfos", context);
        if (maps == null) {
            maps = new HashMap<String, AppInfo>();
        }
        // The key is the app URL up to the first underscore, so "pkg.app_2" is stored as
        // "pkg.app"; a URL without an underscore is used whole.
        maps.put(model.getAppUrl().split("_")[0], model);
        RLCache.saveCache(maps, "w3appinfos", context);

    }

    /**
     * Pins the given badge near the top-left corner; the negative top margin lifts it 2 pixels
     * above the tile's edge.
     */
    public void addUpdateView(ImageView imageView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = -2;
        params.leftMargin = 12;
        addView(imageView, params);
    }

    private boolean isUpdate;
    private boolean updateSelf;
    private boolean isAdd;
    private boolean isSynAdd;
    private boolean synAddSelf;
    private boolean firstAddSelf;
    private AppInfo model;

    public AppInfo getModel() {
        return model;
    }

    public void setModel(AppInfo model) {
        this.model = model;
    }

    public String getAppType() {
        if (model != null) {
            return model.getAppMobileType();
        }
        return null;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isUpdateSelf() {
        return updateSelf;
    }

    public void setUpdateSelf(boolean updateSelf) {
        this.updateSelf = updateSelf;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isSynAdd() {
        return isSynAdd;
    }

    public void setSynAdd(boolean isSynAdd) {
        this.isSynAdd = isSynAdd;
    }

    public boolean isSynAddSelf() {
        return synAddSelf;
    }

    public void setSynAddSelf(boolean synAddSelf) {
        this.synAddSelf = synAddSelf;
    }

    public void setFirstAddSelf(boolean firstAddSelf) {
        this.firstAddSelf = firstAddSelf;
    }

    public boolean isFirstAddSelf() {
        return firstAddSelf;
    }

    public String getAppId() {
        if (model != null) {
            return model.getAppId();
        }

        return null;
    }

    @Override
    public void notifyStart() {
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                gridcellName.setText(context.getString(CR.getStringsId(context, "store_install_wait")));
                showProgressBar();
            }
        });
        // The status is set at once on the calling thread, while the label and bar changes wait
        // for the UI thread.
        this.model.setInstallStatus("0");
    }

    @Override
    public void notifyChanged(final int progress) {
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                // A hidden bar below 90% means no start was seen, so notifyStart() is replayed;
                // that also sets the install status back to "0".
                if (!progressBar.isShown() && progress < 90) {
                    notifyStart();
                }
                TextView textView = (TextView) findViewById(CR.getIdId(context,
                        "ItemText_grid"));
                // Runs after any replayed start, so the "installing" text replaces the "waiting"
                // text within the same update.
                textView.setText(context
                        .getString(CR.getStringsId(context, "store_install")));
                publishProgressBar(progress);

                // Mobile type "5" tiles get no finish callback handling here at 100%; the bar is
                // hidden and the name restored as soon as progress reaches 100.
                if (GridCell.this.model.getAppMobileType().equals("5")
                        && progress == 100) {
                    hideProgressBar();
                    ((TextView) findViewById(CR.getIdId(context,
                            "ItemText_grid"))).setText(GridCell.this.model
                                    .getAppName());
                }
            }
        });
    }

    @Override
    public void notifyFinished() {
        // When this is called on the UI thread, the posted work runs after this method returns, so
        // the cached model already carries the status and version changes below.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(CR.getIdId(context, "ItemText_grid")))
                        .setText(GridCell.this.model.getAppName());
                hideProgressBar();
                saveAppInfoInCache(model);
            }
        });

        // 下载完毕，修改model状态
        this.model.setInstallStatus("1");
        this.model.setDownloadStatus("1");
        // Promotes the newest version, version ID and app status to the current ones, so the tile
        // now describes the installed release.
        this.model.setAppVersion(this.model.getNewestVersion());
        this.model.setAppVersionID(this.model.getNewestVersionID());
        this.model.setAppStatus(this.model.getNewAppStatus());

    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(CR.getIdId(context, "ItemText_grid")))
                        .setText(GridCell.this.model.getAppName());
                hideProgressBar();
            }
        });
        // Marks both install and download as failed with "-1"; errorCode and errorMessage are not
        // used.
        this.model.setInstallStatus("-1");
        this.model.setDownloadStatus("-1");

    }

    @Override
    public void notifyPause() {
        // Only the display is reset; the model's status fields stay as they were, unlike the
        // finish and error callbacks.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(CR.getIdId(context, "ItemText_grid")))
                        .setText(GridCell.this.model.getAppName());
                hideProgressBar();
            }
        });

    }

    /**
     * 设置离线状态显示
     * 
     * @param isOffline
     */
    public void setOffline(boolean isOffline) {
        ImageView imageView = (ImageView) findViewById(CR.getIdId(context,
                "ItemImage_grid"));
        TextView textView = (TextView) findViewById(CR.getIdId(context,
                "ItemText_grid"));
        ImageView appMsgView = (ImageView) findViewById(CR.getIdId(context,
                "app_msg_tip_icon"));

        if (isOffline) {
            textView.setTextColor(OFFLINE_TEXTVIEW_COLOR);
            appMsgView.setAlpha(OFFLINE_IMAGEVIEW_ALPHA);
            imageView.setAlpha(OFFLINE_IMAGEVIEW_ALPHA);
        } else {
            // Going back online reloads the remote icon for normal tiles, while the placeholder
            // "add" tile only has its opacity restored.
            if (model.getAppId() == "toAddAppInfo") {
                imageView.setAlpha(255);
            } else {
                imageView.setAlpha(255);
                ImageLoader.getInstance().displayImage(
                        model.getAppBigIconUrl(), imageView,
                        App.getDefaultDisplayImageOptionsInstance(context));
            }
            textView.setTextColor(0xFF000000);
            appMsgView.setAlpha(255);
        }

    }

    /**
     * 显示应用消息图标
     */
    public void showAppMsgIcon(boolean isShow) {
        // INVISIBLE rather than GONE keeps the badge's space, so the tile layout does not shift
        // when it is toggled.
        ImageView imageView = (ImageView) findViewById(CR.getIdId(context,
                "app_msg_tip_icon"));
        if (isShow) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}
