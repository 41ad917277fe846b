/*
 * Binds ItemAppInfo entries to app list rows, each showing icon, top badge, localized name and
 * description, rating, download count, an operate button, a shortcut view and a progress bar.
 * Every binding creates a fresh AppItemPresenter for the app's start package name, registers the
 * button, shortcut view, progress bar and the item model with it, and hands it to the button and
 * the shortcut view. A recycled row's previous presenter gets onDestroy before its replacement is
 * attached. The item's appState picks the button's look and, with appSubState, whether the
 * shortcut view is offered. The public isBusy flag decides whether the new presenter is
 * initialised during binding.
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
import huawei.w3.meapstore.view.CreateShortCutView;
import huawei.w3.meapstore.view.DownloadButton;
import huawei.w3.meapstore.view.MeapNumberProgressBar;

import java.util.List;

public class AppListAdapter extends BaseListAdapter<ItemAppInfo> {
    private Context context;
    private List<ItemAppInfo> mItemAppInfos;
    /**
     * Read on each getView; when true the presenter is created and wired but init is not called.
     */
    public boolean isBusy = false;

    public AppListAdapter(Context context, List<ItemAppInfo> items) {
        super(context, items);
        this.context = context;
        mItemAppInfos = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ItemAppInfo itemAppInfo = mItemAppInfos.get(position);
        final AppInfo appInfo = itemAppInfo.appInfo;
        // A new row is inflated once and its children cached in the tag; later bindings reuse
        // them.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.app_list_item, null, false);
            holder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
            holder.topIconView = (ImageView)convertView.findViewById(R.id.app_top_icon);
            holder.appName = (TextView)convertView.findViewById(R.id.app_name);
            holder.appIntro = (TextView)convertView.findViewById(R.id.app_intro);
            holder.appRating = (RatingBar)convertView.findViewById(R.id.app_grade);
            holder.appDownloadCount = (TextView)convertView.findViewById(R.id.app_downloadCount);
            holder.operateBtn = (DownloadButton)convertView.findViewById(R.id.operate_btn);
            holder.createShortCut = (CreateShortCutView)convertView.findViewById(R.id.createShortCut);
            holder.numberProgressBar = (MeapNumberProgressBar) convertView.findViewById(R.id.store_download_process);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
            // Ends the presenter from this row's previous binding before a new one replaces it.
            holder.presenter.onDestroy();
        }
        Drawable placeholder = context.getResources().getDrawable(R.drawable.store_office_default);
        Glide.with(context).load(appInfo.getAppBigIconUrl()).placeholder(placeholder).error(placeholder).into(holder.iconView);
        // Only the exact string "1" shows the badge; INVISIBLE keeps its space.
        if(appInfo.getIsTopShow().equals("1"))
        {
            holder.topIconView.setVisibility(View.VISIBLE);
        }else {
            holder.topIconView.setVisibility(View.INVISIBLE);
        }
        String language = Commons.getLanguage();
        // "zh" or "cn" selects Chinese text; any other value, including null, selects English.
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
        // The presenter is rebuilt on every binding, so views are registered again each time.
        holder.presenter = new AppItemPresenter(appInfo.getStartPackageName());
        holder.presenter.addIStoreView(holder.createShortCut);
        holder.presenter.addIStoreView(holder.operateBtn);
        holder.presenter.addIStoreView(holder.numberProgressBar);
        holder.presenter.addIStoreView(itemAppInfo);
        holder.operateBtn.setAppPresenter(appInfo,holder.presenter);
        holder.createShortCut.setAppPresenter(appInfo,holder.presenter);
        // Codes 0 to 3 each set a button look; any other value leaves the button and shortcut view
        // as the previous binding left them.
        if (itemAppInfo.appState == 2) {
            holder.operateBtn.setNotInstallView();
            holder.createShortCut.setVisibility(View.GONE);
        }else if(itemAppInfo.appState == 3){
            holder.operateBtn.setNeedUpgradeView();
            holder.createShortCut.setVisibility(View.GONE);
        }else if(itemAppInfo.appState == 1){
            holder.operateBtn.setInstalledView();
            // The shortcut view is set up only when appState is 1 and appSubState is 5; every
            // other known case hides it with GONE.
            if(itemAppInfo.appSubState == 5) {
                holder.createShortCut.setCreateShortCutView(appInfo);
            }else {
                holder.createShortCut.setVisibility(View.GONE);
            }
        }else if(itemAppInfo.appState == 0){
            holder.operateBtn.setInstallStartView();
            holder.createShortCut.setVisibility(View.GONE);
        }
        // Cleared so a recycled row does not show the previous app's progress.
        holder.numberProgressBar.setProgress(0);
        if(!isBusy) {
            holder.presenter.init();
        }
        return convertView;
    }

    /**
     * Adds to the list getView reads and refreshes the rows.
     */
    public void appendData(List<ItemAppInfo> itemAppInfos) {
        mItemAppInfos.addAll(itemAppInfos);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView iconView;
        ImageView topIconView;
        TextView appName;
        TextView appIntro;
        RatingBar appRating;
        TextView appDownloadCount;
        DownloadButton operateBtn;
        CreateShortCutView createShortCut;
        MeapNumberProgressBar numberProgressBar;
        AppItemPresenter presenter;
    }
}
