/*
 * Feeds an Android list of AppInfo rows for an app store, choosing a row layout from the adapter's
 * mode tag and binding each row in updateView. Binding merges state from running download tasks
 * that TaskManager finds for the app, and registers the row's DownloadButton and StoreProgressBar
 * as observers of those tasks. The install status then sets the button label, colour and action
 * tag, and the status and flags set the row checkbox. Checkbox changes are written back into the
 * list item at the checkbox's id and reported to checkedListener. initRequestTask builds the
 * SearchTask that loads data; setOnSelectListener has effect only once that task exists.
 */
package huawei.w3.meapstore.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.pulltorefresh.library.adapter.MPPullToRefreshListAdapter;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import huawei.w3.base.App;
import huawei.w3.meapstore.biz.AppManager;
import huawei.w3.meapstore.fragment.CategoryFragment.CategoryItem;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.request.SearchTask;
import huawei.w3.meapstore.task.Task;
import huawei.w3.meapstore.task.observe.Observer;
import huawei.w3.meapstore.utils.StoreUtility;
import huawei.w3.meapstore.utils.TaskManager;
import huawei.w3.meapstore.view.DownloadButton;
import huawei.w3.meapstore.view.StoreProgressBar;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tag given to a constructor fixes the layout mode for every row: RECOMMEND_TAG uses a special
 * first row, CATEGORY_TAG and UPDATE_TAG use the category item layout, and any other value uses
 * the plain app row.
 */
@SuppressLint("NewApi")
public class AppListAdapter extends MPPullToRefreshListAdapter<AppInfo> {

    /**
     * 安装
     */
    public static final String TAG_INSTALL = "0";

    /**
     * 启动
     */
    public static final String TAG_STARTUP = "1";
    
    /**
     * 更新
     */
    public static final String TAG_UPDATE = "10";
    
    /**
     * TAG_SWITCH_TWO doubles as the view id of a plain app row built by getConvertView;
     * TAG_SWITCH_ZERO and TAG_SWITCH_ONE are not read in this class.
     */
    public static final int TAG_SWITCH_ZERO = 0;

    public static final int TAG_SWITCH_ONE = 1;

    public static final int TAG_SWITCH_TWO = 2;

    /**
     * 未下载
     */
    public static final String TAG_NONE = "-1";

    /**
     * TAG_DOWLOAD is the view id that getView checks to tell whether a recycled view holds the
     * recommend-list first-row layout.
     */
    public static final int TAG_NOT_DOWLOAD = 0;

    public static final int TAG_DOWLOAD = 1;

    public static final int TAG_DOWLOAD_NOT = 0;

    /**
     * View id for rows built from the category item layout.
     */
    public static final int TAG_SWITCH_F = 3;

    /**
     * Handed to every row's DownloadButton in updateView; when the button reports its checkbox,
     * the current state goes to checkedListener at once. A click listener then writes later taps
     * into the list item whose index equals the checkbox id, so that id must equal the row
     * position. checkedListener must be set through setOnUpdatButtonClick before any row reports.
     */
    private DownloadButton.CheckBoxChange checkBox = new DownloadButton.CheckBoxChange()
    {
        @Override
        public void isCheck(CheckBox check)
        {
            final CheckBox view = check;
            checkedListener.onClick(view.isChecked());
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    CheckBox view = (CheckBox)v;
                    getListItems().get(view.getId()).setCheckBox(view.isChecked());
                    checkedListener.onClick(view.isChecked());

                }
            });

        }

    };

    /**
     * Static field shared by all adapter instances; it starts at TAG_SWITCH_TWO.
     */
    private static int switchStaus = TAG_SWITCH_TWO;

    private Context mContext;
    /**
     * Passed on to the SearchTask in initRequestTask and not used otherwise here.
     */
    private Handler reRequesthandler;

    public interface OnUpdateButtonClick
    {
        void onClick(boolean isChecked);
    }

    public static String RECOMMEND_TAG = "recommend";
    public static String UPDATE_TAG = "update";
    public static String CATEGORY_TAG = "category";
    public static String OTHER_TAG = "other";
    /**
     * Mode string from the constructor; getView compares it with the *_TAG constants on every
     * call, so it must not be null.
     */
    private String tag;

    public boolean isOneKEey = true;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once by initImageLoder and used only for the category tile images; row icons use the
     * application's default display options.
     */
    private DisplayImageOptions options;

    /**
     * 应用更新按钮点击监听器
     */
    private OnUpdateButtonClick checkedListener;

    private OnCategoryItemClick categoryItemClick;

    /**
     * Stays null until initRequestTask runs.
     */
    private SearchTask searchTask = null;
    private SearchTask.CheckIsAll onCheckIsAllListener;

    public SearchTask.CheckIsAll getOnCheckIsAllListener()
    {
        return onCheckIsAllListener;
    }

    public void setOnCheckIsAllListener(SearchTask.CheckIsAll onCheckIsAllListener)
    {
        this.onCheckIsAllListener = onCheckIsAllListener;
    }

    public void setOnUpdatButtonClick(OnUpdateButtonClick checkedListener)
    {
        this.checkedListener = checkedListener;
    }

    /**
     * Forwards to the SearchTask if it exists; before initRequestTask has run, the listener is
     * dropped without being stored.
     */
    public void setOnSelectListener(SearchTask.SelectOnlistener selectListener)
    {
        if (searchTask != null)
        {
            searchTask.setOnSelectListener(selectListener);
        }
    }

    /**
     * Inflates a fresh view for the requested kind and stores that kind as the view id:
     * TAG_DOWLOAD gets the classification layout, TAG_SWITCH_F the category item, and anything
     * else the plain app row. getView relies on this id to decide whether a recycled view fits a
     * position.
     */
    private View getConvertView(View convertView, int tag)
    {
        View view;
        LayoutInflater inflater;
        if (TAG_DOWLOAD == tag)
        {
            inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(CR.getLayoutId(getContext(), "app_store_main_classification"), null);
            view.setId(tag);
        }
        else if (TAG_SWITCH_F == tag)
        {
            inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(CR.getLayoutId(getContext(), "app_categorylist_item"), null);
            view.setId(tag);
        }
        else
        {
            inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(CR.getLayoutId(getContext(), "app_list_item"), null);
            view.setId(tag);
        }
        return view;
    }

    /**
     * Memory and disk caching with EXACTLY scaling and RGB_565 lowers the memory used per decoded
     * tile image.
     */
    public void initImageLoder()
    {
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
        .build();

    }

    /**
     * Looks up each child by its resource name through CR and attaches the holder to the view as
     * its tag. Views absent from a layout come back null, which is why later code tests checkBox
     * and layoutView before use.
     */
    private ViewHolder getViewHolder(View convertView)
    {
        ViewHolder holder = new ViewHolder();

        holder.iconView = (ImageView)convertView.findViewById(CR.getIdId(getContext(), "app_icon"));
        holder.topIconView = (ImageView)convertView.findViewById(CR.getIdId(getContext(), "app_top_icon"));

        // 应用名称
        holder.appName = (TextView)convertView.findViewById(CR.getIdId(getContext(), "app_name"));

        // 简介
        holder.appIntro = (TextView)convertView.findViewById(CR.getIdId(getContext(), "app_intro"));

        // 推荐应用寻找View等级ID name=app_grade
        holder.appRating = (RatingBar)convertView.findViewById(CR.getIdId(getContext(), "app_grade"));

        // 下载数量
        holder.appDownloadCount = (TextView)convertView.findViewById(CR.getIdId(getContext(), "app_downloadCount"));
        // Disabled so the rating bar only displays the grade and cannot be changed by touch.
        holder.appRating.setEnabled(false);

        holder.operateBtn = (DownloadButton)convertView.findViewById(CR.getIdId(getContext(), "operate_btn"));
        holder.storeProgressBar = (StoreProgressBar)convertView.findViewById(CR.getIdId(getContext(),
        "store_download_process"));

        holder.layoutView = (LinearLayout)convertView.findViewById(CR.getIdId(getContext(), "item_main"));

        holder.checkBox = (CheckBox)convertView.findViewById(CR.getIdId(getContext(), "cb_approval_status_Imprest"));

        // Only layouts with an item_main container carry the four category tiles, so tile views
        // are looked up only then.
        if (holder.layoutView != null)
        {
            holder.view1 = (LinearLayout)convertView.findViewById(CR.getIdId(getContext(), "view1"));
            holder.view2 = (LinearLayout)convertView.findViewById(CR.getIdId(getContext(), "view2"));
            holder.view3 = (LinearLayout)convertView.findViewById(CR.getIdId(getContext(), "view3"));
            holder.view4 = (LinearLayout)convertView.findViewById(CR.getIdId(getContext(), "view4"));
            holder.tv1 = (TextView)convertView.findViewById(CR.getIdId(getContext(), "tv1"));
            holder.tv2 = (TextView)convertView.findViewById(CR.getIdId(getContext(), "tv2"));
            holder.tv3 = (TextView)convertView.findViewById(CR.getIdId(getContext(), "tv3"));
            holder.tv4 = (TextView)convertView.findViewById(CR.getIdId(getContext(), "tv4"));
            holder.img1 = (ImageView)convertView.findViewById(CR.getIdId(getContext(), "img1"));
            holder.img2 = (ImageView)convertView.findViewById(CR.getIdId(getContext(), "img2"));
            holder.img3 = (ImageView)convertView.findViewById(CR.getIdId(getContext(), "img3"));
            holder.img4 = (ImageView)convertView.findViewById(CR.getIdId(getContext(), "img4"));

            // Giving the container a click listener makes it clickable, so taps on the tile area
            // are taken here rather than by the list row itself.
            holder.layoutView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                }
            });
        }

        convertView.setTag(holder);
        return holder;
    }

    /**
     * Caches a row's child views so a recycled row can be rebound without searching the view tree
     * again.
     */
    private class ViewHolder
    {
        ImageView topIconView;
        ImageView iconView;
        TextView appName;
        TextView appIntro;
        RatingBar appRating;
        TextView appDownloadCount;
        DownloadButton operateBtn;
        StoreProgressBar storeProgressBar;
        CheckBox checkBox;

        LinearLayout view1;
        LinearLayout view2;
        LinearLayout view3;
        LinearLayout view4;

        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;

        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;

        LinearLayout layoutView;
    }

    /**
     * Stores context, retry handler and mode, then builds the tile image options before any row is
     * bound.
     */
    @SuppressLint("UseSparseArrays")
    public AppListAdapter(Context context, List<AppInfo> appInfos, IHttpErrorHandler errorHandler,
    Handler reRequesthandler, String tag)
    {
        super(context, appInfos, errorHandler);
        this.mContext = context;
        this.reRequesthandler = reRequesthandler;
        this.tag = tag;
        initImageLoder();

    }

    /**
     * The category list stored here is replaced by each AppInfo's own list the first time
     * updateView binds a row.
     */
    @SuppressLint("UseSparseArrays")
    public AppListAdapter(Context context, List<AppInfo> appInfos, IHttpErrorHandler errorHandler,
    Handler reRequesthandler, String tag, List<CategoryItem> categorys)
    {
        super(context, appInfos, errorHandler);
        this.mContext = context;
        this.reRequesthandler = reRequesthandler;
        this.tag = tag;
        this.categoryItems = categorys;
        initImageLoder();
    }

    /**
     * Only the recommend mode reuses convertView; the other modes inflate a new row and holder on
     * every call. In recommend mode position 0 must get the classification layout. If a recycled
     * view's id does not match its position's kind, a new view is inflated. For example, the
     * first-row view arriving for position 5 is replaced by a plain row. A matching view keeps its
     * holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (tag.equals(RECOMMEND_TAG))
        {
            if (convertView == null)
            {
                if (position == 0)
                {
                    convertView = getConvertView(convertView, TAG_DOWLOAD);
                }
                else
                {
                    convertView = getConvertView(convertView, TAG_SWITCH_TWO);
                }
                holder = getViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                // A recycled first-row view cannot show an ordinary app, so a plain row is built
                // in its place.
                if (position != 0 && TAG_DOWLOAD == convertView.getId())
                {
                    convertView = getConvertView(convertView, TAG_SWITCH_TWO);
                    holder = getViewHolder(convertView);
                    convertView.setTag(holder);
                }
                else if (position == 0 && TAG_DOWLOAD != convertView.getId())
                {
                    convertView = getConvertView(convertView, TAG_DOWLOAD);
                    holder = getViewHolder(convertView);
                    convertView.setTag(holder);
                }
                else
                {
                    // 需要对复用的convertView移除观察者
                    holder = (ViewHolder)convertView.getTag();
                    AppInfo oldAppInfo = holder.storeProgressBar.getAppInfo();
                    Task task = TaskManager.getInstance().searchTaskByIdAndMode(oldAppInfo.getAppId(), TAG_STARTUP);
                    if (task == null)
                    {
                        task = TaskManager.getInstance().searchTaskByIdAndMode(oldAppInfo.getAppId(), "3");
                    }
                    if (task != null)
                    {
                        task.removeObserver(holder.operateBtn);
                        task.removeObserver(holder.storeProgressBar);
                    }
                }
            }
        }
        else if (tag.equals(CATEGORY_TAG) || tag.equals(UPDATE_TAG))
        {
            convertView = getConvertView(convertView, TAG_SWITCH_F);
            holder = getViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            convertView = getConvertView(convertView, TAG_SWITCH_TWO);
            holder = getViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Each of the three paths leaves holder set before binding.
        updateView(holder, position);

        return convertView;
    }

    /**
     * Scans the values of the application-wide update map and compares app ids instead of using
     * the map key. It returns false when the map is empty or has no match.
     */
    private boolean isUpdate(String appId)
    {
        boolean isUpdate = false;
        HashMap<String, AppInfo> updateAppInfos = ((App)App.getInstance()).getUpdateAppInfos();
        // 遍历所有的可更新的应用
        for (Map.Entry<String, AppInfo> entry : updateAppInfos.entrySet())
        {
            AppInfo appinfo = entry.getValue();
            if (appId.equals(appinfo.getAppId()))
            {
                isUpdate = true;
                break;
            }
        }
        return isUpdate;
    }

    /**
     * Item视图显示
     *
     * @param position
     */
    public void updateView(final ViewHolder holder, final int position)
    {
        AppInfo appInfo = getListItems().get(position);

        // 记录在App.d中的应用，状态重置为未下载
        if (App.d.get(appInfo.getAppName()) != null)
        {
            appInfo.setInstallStatus(TAG_NONE);
            App.d.remove(appInfo.getAppName());
        }

        Task task = TaskManager.getInstance().searchTaskByIdAndMode(appInfo.getAppId(), TAG_STARTUP);
        Task updateTask = TaskManager.getInstance().searchTaskByIdAndMode(appInfo.getAppId(), "3");
        // With no mode-"3" task, the install, download and update flags are copied from the object
        // App.getListItemObj holds for this app name, so rows show the latest state.
        if (updateTask == null)
        {
            AppInfo info = (AppInfo)App.getListItemObj(appInfo.getAppName());
            if (info != null)
            {
                if (info.isUpdates())
                {
                    appInfo.setUpdates(true);
                }
                else
                {
                    appInfo.setUpdates(false);
                }
                appInfo.setInstallStatus(info.getInstallStatus());
                appInfo.setDownloadStatus(info.getDownloadStatus());
                appInfo.setSwichDownload(info.getSwichDownload());
            }
        }
        // A running mode-"3" task takes the row's flags, and its own AppInfo replaces the list
        // item for display. That way progress updates from the task reach the same object the row
        // shows. The checkbox flag is copied only at progress 100.
        if (updateTask != null)
        {
            AppInfo tmpAppInfo = updateTask.getAppInfo();
            tmpAppInfo.setSwichDownload(appInfo.getSwichDownload());

            if (tmpAppInfo.getDownloadProgress() == 100){
                tmpAppInfo.setCheckBox(appInfo.isCheckBox());
            }
            tmpAppInfo.setUpdates(appInfo.isUpdates());
            tmpAppInfo.isCheckBoxAll(appInfo.getCheckBoxAll());
            appInfo = tmpAppInfo;
            updateTask.addObserver(holder.operateBtn);
            updateTask.addObserver(holder.storeProgressBar);
        }
        // 注册观察者
        if (task != null)
        {
            AppInfo tmpAppInfo = task.getAppInfo();
            tmpAppInfo.setSwichDownload(appInfo.getSwichDownload());
            tmpAppInfo.setCheckBox(appInfo.isCheckBox());
            tmpAppInfo.setUpdates(appInfo.isUpdates());
            tmpAppInfo.isCheckBoxAll(appInfo.getCheckBoxAll());
            appInfo = tmpAppInfo;
            task.addObserver(holder.operateBtn);
            task.addObserver(holder.storeProgressBar);
        }

        holder.iconView.setTag(appInfo.getAppBigIconUrl());
        // The placeholder is set before the asynchronous load so a recycled row does not keep
        // showing the previous app's icon while the new one loads.
        holder.iconView.setImageResource(CR.getDrawableId(getContext(), "store_office_default"));
        ImageLoader.getInstance().displayImage(appInfo.getAppBigIconUrl(), holder.iconView,
        App.getDefaultDisplayImageOptionsInstance(getContext()));
        // Only the value "1" shows the top marker; INVISIBLE keeps its space so the row layout
        // does not shift.
        if (appInfo.getIsTopShow().equals("1"))
        {
            holder.topIconView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.topIconView.setVisibility(View.INVISIBLE);
        }

        holder.operateBtn.setAppInfo(appInfo);
        holder.storeProgressBar.setAppInfo(appInfo);

        // 国际化
        String language = RLUtility.getLanguage(getContext());
        // Either "zh" or "cn" selects the Chinese name and description; every other language gets
        // the English ones.
        if ("zh".equals(language) || "cn".equals(language))
        {
            holder.appName.setText(appInfo.getAppCnName());
            holder.appIntro.setText(appInfo.getAppDescZH());
        }
        else
        {
            holder.appName.setText(appInfo.getAppEnName());
            holder.appIntro.setText(appInfo.getAppDescEN());
        }
        holder.appRating.setRating(appInfo.getAppGrade());

        String strSize = StoreUtility.w3sConvertFileSize(appInfo.getPackageSize());
        // The text is the download count, its unit, a space, the count label, "/" and the package
        // size. A size that formats as "0.00MB" is shown as "0.01KB" instead.
        if ("0.00MB".equals(strSize))
        {
            holder.appDownloadCount.setText(StoreUtility.w3sConvertDownloadCount(getContext(),
            appInfo.getAppDownloadNum())
            + getContext().getString(CR.getStringsId(getContext(), "store_item_downloadCount_unit"))
            + " "
            + getContext().getString(CR.getStringsId(getContext(), "store_item_downloadCount"))
            + "/0.01KB");
        }
        else
        {
            holder.appDownloadCount.setText(StoreUtility.w3sConvertDownloadCount(getContext(),
            appInfo.getAppDownloadNum())
            + getContext().getString(CR.getStringsId(getContext(), "store_item_downloadCount_unit"))
            + " "
            + getContext().getString(CR.getStringsId(getContext(), "store_item_downloadCount"))
            + "/"
            + strSize);
        }
        // The install status chooses the button's label, colour and tag. The tag decides what a
        // click does, and it differs from the status. Status TAG_STARTUP gives tag TAG_UPDATE when
        // an update exists, otherwise TAG_STARTUP. Status TAG_NONE gives tag TAG_INSTALL. Status
        // TAG_INSTALL, which shows the progress bar, gives tag TAG_NONE, which no click branch
        // handles.
        if (appInfo.getInstallStatus().equals(TAG_STARTUP))
        {
            if (appInfo.isUpdates())
            {
                holder.operateBtn.setText(getContext().getText(CR.getStringsId(getContext(), "store_update")));
                holder.operateBtn.setClickable(true);
                holder.operateBtn.setTag(TAG_UPDATE);
                holder.storeProgressBar.setVisibility(View.GONE);
                holder.operateBtn.setBackgroundResource(CR.getDrawableId(getContext(), "blue_btn_bg"));
                holder.operateBtn.setTextColor(getContext()
                .getResources()
                .getColorStateList(CR.getColorId(getContext(), "x007aff")));
                if (holder.checkBox != null)
                {
                    holder.checkBox.setChecked(appInfo.isCheckBox());
                    holder.checkBox.setEnabled(true);
                    holder.checkBox.setClickable(true);
                }

            }
            else
            {
                holder.operateBtn.setText(getContext().getText(CR.getStringsId(getContext(), "store_open_app")));
                holder.operateBtn.setClickable(true);
                holder.operateBtn.setTag(TAG_STARTUP);
                holder.operateBtn.setBackgroundResource(CR.getDrawableId(getContext(), "green_btn_bg"));
                holder.operateBtn.setTextColor(getContext()
                .getResources()
                .getColorStateList(CR.getColorId(getContext(), "x61b93a")));
                holder.storeProgressBar.setVisibility(View.GONE);
                if (holder.checkBox != null)
                {
                    // An installed app with no update cannot be selected, so its stored flag is
                    // cleared along with the box.
                    appInfo.setCheckBox(false);
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setEnabled(false);
                    holder.checkBox.setClickable(false);
                }
            }
        }
        else if (appInfo.getInstallStatus().equals(TAG_NONE))
        {
            holder.operateBtn.setText(getContext().getText(CR.getStringsId(getContext(), "store_download_install")));
            holder.operateBtn.setClickable(true);
            holder.operateBtn.setTag(TAG_INSTALL);
            holder.storeProgressBar.setVisibility(View.GONE);
            holder.operateBtn.setBackgroundResource(CR.getDrawableId(getContext(), "blue_btn_bg"));
            holder.operateBtn.setTextColor(getContext()
            .getResources()
            .getColorStateList(CR.getColorId(getContext(), "x007aff")));
            if (holder.checkBox != null)
            {
                holder.checkBox.setChecked(appInfo.isCheckBox());
                holder.checkBox.setEnabled(true);
                holder.checkBox.setClickable(true);
            }

        }
        else if (appInfo.getInstallStatus().equals(TAG_INSTALL))
        {
            // Progress 0 shows the waiting label; any other value shows the installing label.
            if (appInfo.getDownloadProgress() == 0)
            {
                holder.operateBtn.setText(getContext().getText(CR.getStringsId(getContext(), "store_install_wait")));
            }
            else
            {
                holder.operateBtn.setText(getContext().getText(CR.getStringsId(getContext(), "store_install")));
            }
            if (holder.checkBox != null)
            {
                // During installation the box stays checked and enabled only if the item was
                // checked and its button was pressed. The press sets isOnClick to "1". Otherwise
                // the selection is cleared and locked.
                if (appInfo.isCheckBox() && "1".equals(appInfo.getIsOnClick()))
                {
                    appInfo.setCheckBox(appInfo.isCheckBox());
                    holder.checkBox.setChecked(true);
                    holder.checkBox.setEnabled(true);
                    holder.checkBox.setClickable(true);
                }
                else
                {
                    appInfo.setCheckBox(false);
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setEnabled(false);
                    holder.checkBox.setClickable(false);
                }
            }
            holder.operateBtn.setBackgroundResource(CR.getDrawableId(getContext(), "blue_btn_bg"));
            holder.operateBtn.setTextColor(getContext()
            .getResources()
            .getColorStateList(CR.getColorId(getContext(), "x007aff")));
            holder.storeProgressBar.setVisibility(View.VISIBLE);
            holder.storeProgressBar.setProgress(appInfo.getDownloadProgress());
            holder.operateBtn.setClickable(false);
            holder.operateBtn.setTag(TAG_NONE);

        }

        // This block runs after the status branches and can override the checked state they set.
        // For a flagged item the box ends up equal to getCheckBoxAll(). For example, isCheckBox
        // true with getCheckBoxAll false shows unchecked.
        if (holder.checkBox != null)
        {
            if (appInfo.isCheckBox())
            {
                if (appInfo.getCheckBoxAll())
                {
                    holder.checkBox.setChecked(true);
                }
                else
                {
                    holder.checkBox.setChecked(appInfo.getCheckBoxAll());
                }
                holder.checkBox.setId(position);
                holder.checkBox.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        CheckBox check = (CheckBox)v;
                        getListItems().get(v.getId()).setCheckBox(check.isChecked());
                        checkedListener.onClick(check.isChecked());
                    }
                });
            }
            else if (TAG_STARTUP.equals(appInfo.getInstallStatus()) || TAG_INSTALL.equals(appInfo.getInstallStatus()))
            {
                if (TAG_STARTUP.equals(appInfo.getInstallStatus()) && appInfo.isUpdates())
                {
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setId(position);
                    holder.checkBox.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            CheckBox check = (CheckBox)v;
                            getListItems().get(v.getId()).setCheckBox(check.isChecked());
                            checkedListener.onClick(check.isChecked());
                        }
                    });
                }
            }
            else
            {
                holder.checkBox.setChecked(false);
                holder.checkBox.setId(position);
                holder.checkBox.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        CheckBox check = (CheckBox)v;
                        getListItems().get(v.getId()).setCheckBox(check.isChecked());
                        checkedListener.onClick(check.isChecked());
                    }
                });
            }

        }

        // The AppInfo is read back from the button, where it was set above, rather than captured.
        // The current label and isOnClick "1" are recorded before dispatch. The button tag chosen
        // above selects install, launch or update, and tag TAG_NONE triggers nothing.
        holder.operateBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppInfo appInfo = ((DownloadButton)view).getAppInfo();
                appInfo.setBtnName(holder.operateBtn.getText().toString());
                appInfo.setIsOnClick("1");
                List<Observer> observers = new ArrayList<Observer>();
                observers.add((DownloadButton)view);
                observers.add(holder.storeProgressBar);
                if (view.getTag().equals(TAG_INSTALL))
                {
                    AppManager.installApp(getContext(), appInfo, observers);
                }
                else if (view.getTag().equals(TAG_STARTUP))
                {
                    AppManager.FireApp(getContext(), appInfo, observers);
                }
                else if (view.getTag().equals(TAG_UPDATE))
                {
                    AppManager.updateApp(getContext(), appInfo, observers);
                }
            }
        });

        // Links the checkbox to the button and to the shared checkBox callback, with the id set to
        // the position so the callback writes into the right list item.
        if (holder.checkBox != null)
        {
            holder.checkBox.setId(position);
            holder.operateBtn.setCheckBox(holder.checkBox);
            holder.checkBox.setTag(checkBox);
            holder.operateBtn.setCheckBoxChangeListener(checkBox);
        }

        // A swichDownload value of 1 starts the download during binding, with the selection
        // cleared and locked. The flag is reset to 0 on the list item at this position so the next
        // bind does not start it again. A TAG_UPDATE button tag starts an update; any other tag
        // starts an install.
        if (1 == appInfo.getSwichDownload())
        {
            holder.checkBox.setId(position);
            List<Observer> observers = new ArrayList<Observer>();
            appInfo.setCheckBox(false);
            appInfo.setBtnName(holder.operateBtn.getText().toString());
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);
            holder.checkBox.setClickable(false);
            observers.add(holder.operateBtn);
            observers.add(holder.storeProgressBar);
            getListItems().get(position).setSwichDownload(0);
            holder.storeProgressBar.setVisibility(View.VISIBLE);

            if (holder.operateBtn.getTag().equals(TAG_UPDATE))
            {
                AppManager.updateApp(getContext(), appInfo, observers);
            }
            else
            {
                AppManager.installApp(getContext(), appInfo, observers);
            }
        }

        // The categoryItems field is overwritten with this item's categories on each bind. The
        // first four fill the four tiles and any further ones are ignored.
        categoryItems = appInfo.getCategoryItems();
        if (holder.layoutView != null && categoryItems != null)
        {
            for (int i = 0; i < categoryItems.size(); i++)
            {
                CategoryItem item = categoryItems.get(i);
                if (i == 0)
                {
                    holder.tv1.setText(item.categoryName);
                    // Each tile stores its CategoryItem as the view tag and the click handler
                    // reads it back from the view. Clicks are ignored while no categoryItemClick
                    // listener is set.
                    imageLoader.displayImage(item.recommendTitleImg, holder.img1, options);
                    holder.view1.setTag(item);
                    holder.view1.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (categoryItemClick != null)
                            {
                                categoryItemClick.onClick((CategoryItem)v.getTag());
                            }
                        }
                    });
                }
                else if (i == 1)
                {
                    holder.tv2.setText(item.categoryName);
                    imageLoader.displayImage(item.recommendTitleImg, holder.img2, options);
                    holder.view2.setTag(item);
                    holder.view2.setOnClickListener(new OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            if (categoryItemClick != null)
                            {
                                categoryItemClick.onClick((CategoryItem)v.getTag());
                            }

                        }
                    });
                }
                else if (i == 2)
                {
                    holder.tv3.setText(item.categoryName);
                    imageLoader.displayImage(item.recommendTitleImg, holder.img3, options);
                    holder.view3.setTag(item);
                    holder.view3.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (categoryItemClick != null)
                            {
                                categoryItemClick.onClick((CategoryItem)v.getTag());
                            }
                        }
                    });
                }
                else if (i == 3)
                {
                    holder.tv4.setText(item.categoryName);
                    imageLoader.displayImage(item.recommendTitleImg, holder.img4, options);
                    holder.view4.setTag(item);
                    holder.view4.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (categoryItemClick != null)
                            {
                                categoryItemClick.onClick((CategoryItem)v.getTag());
                            }
                        }
                    });
                }
            }

        }

    }

    /**
     * The listener receives the CategoryItem of a tapped tile; while it is null, tile taps do
     * nothing.
     */
    public void setCategoryItemClickListener(OnCategoryItemClick categoryItemClick)
    {
        this.categoryItemClick = categoryItemClick;
    }

    List<CategoryItem> categoryItems;

    public interface OnCategoryItemClick
    {
        void onClick(CategoryItem item);
    }

    /**
     * Creates the SearchTask with the list refresh handler and the retry handler, and keeps it so
     * setOnSelectListener can reach it. The check-all listener is copied only at this point, so
     * setOnCheckIsAllListener must be called before this runs for the task to receive it.
     */
    @Override
    protected MPPullToRefreshTask<List<AppInfo>> initRequestTask(IHttpErrorHandler httpErrorHandler)
    {
        searchTask = new SearchTask(getContext(), httpErrorHandler, getListviewRefreshHandler(), reRequesthandler);
        searchTask.setOnCheckIsAllListener(getOnCheckIsAllListener());

        return searchTask;
    }

}
