/*
 * Binds ItemAppInfo entries to selectable app rows, each pairing a download button, progress bar
 * and check box with a fresh AppItemPresenter keyed by the app's start package name. Per-app check
 * state lives in isCheckMap, keyed by app id, so it outlives row recycling. isInstallMap records
 * whether an automatic operate-button click is still allowed for an app. While setInstallKey(true)
 * is in effect, binding a checked row clicks its button once and marks the app used so later
 * rebinds skip it. isBusy suppresses presenter init and all check-box wiring, so rows bound while
 * busy show only static data until bound again.
 */
package huawei.w3.meapstore.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter;
import huawei.w3.meapstore.Presenter.AppItemPresenter;
import huawei.w3.meapstore.R;
import huawei.w3.meapstore.model.ItemAppInfo;
import huawei.w3.meapstore.view.CheckBoxView;
import huawei.w3.meapstore.view.CreateShortCutView;
import huawei.w3.meapstore.view.DownloadButton;
import huawei.w3.meapstore.view.MeapNumberProgressBar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppCategoryListAdapter extends BaseListAdapter<ItemAppInfo> {
    private Context context;
    private List<ItemAppInfo> mItemAppInfos;
    private OnUpdateButtonClick checkedListener;
    private boolean isCheckAll = false;
    /**
     * Written when a visible check box is bound, when the user taps it, and by selectAll; a
     * missing key means the row has never recorded a state.
     */
    private Map<String,Boolean> isCheckMap = new HashMap<>();//应用是否选中
    /**
     * A true or missing value allows one automatic click in getView, and false means it already
     * happened. Items passed to the constructor start missing, and appended ones start true.
     */
    private Map<String,Boolean> isInstallMap = new HashMap<>();
    /**
     * Set through setInstallKey and read in getView to decide whether checked rows trigger their
     * operate button.
     */
    private boolean isInstall = false;

    /**
     * Read on each getView; when true, the presenter is still created but not initialised, and the
     * whole check-box block is skipped.
     */
    public boolean isBusy = false;

    public AppCategoryListAdapter(Context context, List<ItemAppInfo> items) {
        super(context, items);
        this.context = context;
        mItemAppInfos = items;
    }

    /**
     * A duplicate id is overwritten with true, which makes that app eligible again for one
     * automatic click.
     */
    private void setInstallMap (List<ItemAppInfo> itemAppInfoses){
        for (ItemAppInfo itemAppInfo:itemAppInfoses){
            isInstallMap.put(itemAppInfo.appInfo.getAppId(),true);
        }
    }

    /**
     * Receives the check box state read right after each user tap on a row's check box.
     */
    public interface OnUpdateButtonClick {
        void onClick(boolean isChecked);
         }

    /**
     * Must be set before any check box is tapped, since the tap handler calls the listener
     * directly.
     */
    public void setOnUpdatButtonClick(OnUpdateButtonClick checkedListener){
        this.checkedListener=checkedListener;
          }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ItemAppInfo itemAppInfo = mItemAppInfos.get(position);
        final AppInfo appInfo = itemAppInfo.appInfo;
        // A new row is inflated once and its children cached in a ViewHolder tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.app_categorylist_item, null, false);
            holder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
            holder.topIconView = (ImageView)convertView.findViewById(R.id.app_top_icon);
            holder.appName = (TextView)convertView.findViewById(R.id.app_name);
            holder.appIntro = (TextView)convertView.findViewById(R.id.app_intro);
            holder.appRating = (RatingBar)convertView.findViewById(R.id.app_grade);
            holder.appDownloadCount = (TextView)convertView.findViewById(R.id.app_downloadCount);
            holder.operateBtn = (DownloadButton)convertView.findViewById(R.id.operate_btn);
            holder.createShortCur = (CreateShortCutView)convertView.findViewById(R.id.createShortCut);
            holder.numberProgressBar = (MeapNumberProgressBar)convertView.findViewById(R.id.store_download_process);
            holder.checkBox = (CheckBoxView) convertView.findViewById(R.id.cb_approval_status_Imprest);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
            // The presenter from the row's previous binding gets onDestroy before a new one is
            // attached below.
            holder.presenter.onDestroy();
        }
        Drawable placeholder = context.getResources().getDrawable(R.drawable.store_office_default);
        Glide.with(context).load(appInfo.getAppBigIconUrl()).placeholder(placeholder).error(placeholder).into(holder.iconView);
        // Only the exact string "1" shows the badge; INVISIBLE keeps the badge's space in the
        // layout.
        if(appInfo.getIsTopShow().equals("1"))
        {
            holder.topIconView.setVisibility(View.VISIBLE);
        }else {
            holder.topIconView.setVisibility(View.INVISIBLE);
        }
        String language = Commons.getLanguage();
        // "zh" or "cn" selects the Chinese name and description; any other value, including null,
        // selects English.
        if("zh".equals(language)||"cn".equals(language))
        {
            holder.appName.setText(appInfo.getAppCnName());
            holder.appIntro.setText(appInfo.getAppDescZH());
        }else {
            holder.appName.setText(appInfo.getAppEnName());
            holder.appIntro.setText(appInfo.getAppDescEN());
        }
        holder.appRating.setRating(appInfo.getAppGrade());
        holder.appDownloadCount.setText(appInfo.getAppDownloadNum());
        // A new presenter per binding, registered with the button, progress bar, the item model
        // itself and the check box.
        holder.presenter = new AppItemPresenter(appInfo.getStartPackageName());
        holder.presenter.addIStoreView(holder.operateBtn);
        holder.presenter.addIStoreView(holder.numberProgressBar);
        holder.presenter.addIStoreView(itemAppInfo);
        holder.presenter.addIStoreView(holder.checkBox);
        holder.operateBtn.setAppPresenter(appInfo,holder.presenter);
        // Codes 0 to 3 each map to a matching view method on both button and check box; any other
        // value leaves them as the previous binding set them.
        if (itemAppInfo.appState == 2) {
            holder.operateBtn.setNotInstallView();
            holder.checkBox.setNotInstallView();
        }else if(itemAppInfo.appState == 3){
            holder.operateBtn.setNeedUpgradeView();
            holder.checkBox.setNeedUpgradeView();
        }else if(itemAppInfo.appState == 1){
            holder.operateBtn.setInstalledView();
            holder.checkBox.setInstalledView();
        }else if(itemAppInfo.appState == 0){
            holder.operateBtn.setInstallStartView();
            holder.checkBox.setInstallStartView();
        }
        // Cleared so a recycled row does not keep the previous app's progress.
        holder.numberProgressBar.setProgress(0);
        if(!isBusy) {
            holder.presenter.init();
            // Read before checkState writes the map, so null still tells a first binding from a
            // stored state.
            final Boolean ischeck = isCheckMap.get(appInfo.getAppId());
            checkState(isCheckAll, holder.checkBox, appInfo, ischeck);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBoxView chebox = (CheckBoxView) v;
                    boolean isChecked = chebox.isChecked();
                    // Stores the box's current state for this app id, then notifies the listener.
                    AppCategoryListAdapter.this.isCheckMap.put(appInfo.getAppId(), isChecked);
                    checkedListener.onClick(isChecked);
                }
            });
            // A stored state overrides what the appState view method displayed; with none, the box
            // keeps that display.
            if (ischeck != null) holder.checkBox.setChecked(ischeck);
            // Example: app "a" stored as checked with isInstallMap "a" true: the entry becomes
            // false, then the button is clicked; the next binding of "a" finds false and skips the
            // click.
            if (isInstall){
                if (ischeck != null) {
                    if (ischeck&&!Boolean.FALSE.equals(isInstallMap.get(appInfo.getAppId()))) {
                        isInstallMap.put(appInfo.getAppId(),false);
                        holder.operateBtn.callOnClick();// 选中
                    }
                }else {
                    if (holder.checkBox.isChecked()&&!Boolean.FALSE.equals(isInstallMap.get(appInfo.getAppId()))){
                        isInstallMap.put(appInfo.getAppId(),false);
                        holder.operateBtn.callOnClick();// 新加入
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Records a state only when the box is VISIBLE: the stored value if present, else the box's
     * displayed state.
     */
    private void checkState(boolean isCheckSelectAll,CheckBoxView checkBox,AppInfo appInfo,Boolean ischeck){
        if (isCheckSelectAll){
            if (checkBox.getVisibility()!= View.GONE&&checkBox.getVisibility()!=View.INVISIBLE){
                isCheckMap.put(appInfo.getAppId(), ischeck == null ? checkBox.isChecked() : ischeck);
            }
        }else {
            if (checkBox.getVisibility()!= View.GONE&&checkBox.getVisibility()!=View.INVISIBLE){
                isCheckMap.put(appInfo.getAppId(),ischeck == null?checkBox.isChecked():ischeck);
            }
        }
    }

    /**
     * Adds to the list getView reads, marks the new ids eligible for an automatic click, and
     * refreshes the rows.
     */
    public void appendData(List<ItemAppInfo> itemAppInfos) {
        mItemAppInfos.addAll(itemAppInfos);
        setInstallMap(itemAppInfos);
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag that getView passes on to checkState.
     */
    public void setCheckBoxAll(boolean isCheckAll){
        this.isCheckAll = isCheckAll;
    }

    /**
     * True unless some stored value is false; an empty map gives true. Example: {a: true, b:
     * false} gives false.
     */
    public boolean isCheckAll(){
        boolean ischeck = true;
        Set<Map.Entry<String,Boolean>> entrySet = isCheckMap.entrySet();
        Iterator<Map.Entry<String,Boolean>> iterator = entrySet.iterator();
        while (iterator.hasNext()){
            Boolean isCheck = iterator.next().getValue();
            if (!isCheck){
                ischeck = false;
            }
        }
        return ischeck;
    }

    /**
     * Writes the same value for every loaded app id; rows show it only when next bound.
     */
    public void selectAll(boolean b){
        for(ItemAppInfo itemAppInfo :mItemAppInfos){
            if (b){
                isCheckMap.put(itemAppInfo.appInfo.getAppId(),true);
            }else {
                isCheckMap.put(itemAppInfo.appInfo.getAppId(),false);
            }
        }
    }

    public void setInstallKey(boolean isInstall){
        this.isInstall = isInstall;
    }

    /**
     * True as soon as any stored value is true; false when none is, including an empty map.
     */
    public boolean isCheckBox(){
        boolean ischeck = true;
        Set<Map.Entry<String,Boolean>> entrySet = isCheckMap.entrySet();
        Iterator<Map.Entry<String,Boolean>> iterator = entrySet.iterator();
        while (iterator.hasNext()){
            Boolean isCheck = iterator.next().getValue();
            if (isCheck){
                return ischeck;
            }
        }
        return !ischeck;
    }


    /**
     * Caches a row's child views plus the presenter of its current binding.
     */
    private class ViewHolder {
        ImageView iconView;
        ImageView topIconView;
        TextView appName;
        TextView appIntro;
        RatingBar appRating;
        TextView appDownloadCount;
        DownloadButton operateBtn;
        CreateShortCutView createShortCur;
        MeapNumberProgressBar numberProgressBar;
        CheckBoxView checkBox;
        AppItemPresenter presenter;
    }
}
