/*
 * Backs a list of per-app notification switches built from PushAppSetting objects. getView binds
 * each row and stores its position as the row's tag; onClick reads that tag back, flips the app's
 * setting, saves it through PushLocalService and refreshes the list. The row whose appId is "0" is
 * the hidden main switch, and binding it copies its state into mainSwitch, which onClick checks
 * before an app may be turned on. swithAll sets every entry, that row included, at once.
 */
package huawei.w3.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import huawei.w3.R;
import huawei.w3.push.PushLocalService;
import huawei.w3.push.model.PushAppSetting;
import huawei.w3.utility.ToastFactory;
import huawei.w3.utility.W3SUtility;

import java.util.List;

public class W3sAppNotifySettingAdapter extends BaseAdapter implements View.OnClickListener {
    private List<PushAppSetting> apps;
    
    private Context mContext;
    
    private String lang;
    
    /**
     * Stays false until the "0" row is bound in getView or setSwitch is called, so a tap before
     * either treats the main switch as off.
     */
    private boolean mainSwitch = false;
    
    public W3sAppNotifySettingAdapter(Context context, List<PushAppSetting> apps){
        this.apps = apps;
        this.mContext = context;
        this.lang = W3SUtility.getLangage(context);
    }

    @Override
    public int getCount() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View ret = null;
        // Reuses a recycled row and its cached ViewHolder when one is available; the click
        // listener is attached only once, at inflation.
        if (convertView == null) {
            ret = LayoutInflater.from(mContext).inflate(R.layout.w3s_app_notify_setting_item,
                    null);
            holder = new ViewHolder();
            holder.appItem = (RelativeLayout) ret.findViewById(R.id.w3s_app_item);
            holder.appName = (TextView) ret.findViewById(R.id.app_name);
            holder.switchImg = (ImageView) ret.findViewById(R.id.switch_img);
            holder.appItem.setOnClickListener(this);
            ret.setTag(holder);
        } else {
            ret = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        
        if (position > -1 && position < getCount()) {
            PushAppSetting pushAppSetting = apps.get(position);
            // The row is hidden with GONE but its data is still bound below. This is the only
            // place getView updates mainSwitch.
            if("0".equals(pushAppSetting.appId)) {//主开关不显示
                mainSwitch = pushAppSetting.isNotificationSupport();
                holder.appItem.setVisibility(View.GONE);
            } else {
                holder.appItem.setVisibility(View.VISIBLE);
            }
            holder.appName.setText(pushAppSetting.getAppName(lang));
            if(pushAppSetting.isNotificationSupport()) {
                holder.switchImg.setBackgroundResource(R.drawable.switchbtn_on);
            }else {
                holder.switchImg.setBackgroundResource(R.drawable.switchbtn_off);
            }
            // Rebinding overwrites the position tag, so a recycled row reports the position it now
            // shows.
            holder.appItem.setTag(position);
            // A single row gets rounded corners on all sides; otherwise the first row gets top
            // corners, the last row bottom corners and the rest the center background.
            if(getCount() == 1) {
                holder.appItem.setBackgroundResource(R.drawable.w3s_radius_item);
            }else if(getCount() > 1) {
                if(position == 0) {
                    holder.appItem.setBackgroundResource(R.drawable.w3s_top_corners_bg_selector);
                }else if(position == getCount() - 1) {
                    holder.appItem.setBackgroundResource(R.drawable.w3s_bottom_corners_bg_selector);
                }else {
                    holder.appItem.setBackgroundResource(R.drawable.w3s_center_corners_bg_selector);
                }
            }
        }
        
        return ret;
    }
    
    private class ViewHolder {
        private RelativeLayout appItem;
        private TextView appName;
        private ImageView switchImg;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.w3s_app_item) {
            Object tag = v.getTag();
            if(tag == null) {
                return;
            }
            int position = (Integer) tag;
            if(position > -1 && position < getCount()) {
                PushAppSetting appSetting = apps.get(position);
                // Turning an app off is always allowed, but turning one on needs mainSwitch to be
                // true; otherwise only a tip toast is shown. Example: with mainSwitch false, an
                // app at 0 shows the toast, while an app at 1 flips to 0 and is saved.
                if(mainSwitch || appSetting.isNotificationSupport()) {
                    appSetting.notficationSupport = appSetting.isNotificationSupport()?0:1;
                    PushLocalService.setAppNotificationSetting(mContext, appSetting.getAppId(), appSetting.isNotificationSupport());
                    notifyDataSetChanged();
                }else {
                    ToastFactory.showToast(mContext, mContext.getString(R.string.w3s_setting_nofication_tips), Toast.LENGTH_SHORT);
                }
            }
        }
    }
    
    /**
     * 开关全部应用通知
     */
    public void swithAll(boolean isOpen) {
        // Returns early on a null list. Otherwise it sets every entry to 1 or 0 and saves once for
        // all apps. mainSwitch changes only when the "0" row is rebound or setSwitch is called.
        if(this.apps == null) {
            return;
        }
        
        for(int i = 0; i < this.apps.size(); i++) {
            PushAppSetting pushAppSetting = this.apps.get(i);
            pushAppSetting.notficationSupport = isOpen?1:0;
        }
        
        PushLocalService.setAllAppNotificationSetting(mContext, isOpen);
        notifyDataSetChanged();
    }

    public void setSwitch(boolean mainSwitch) {
        this.mainSwitch = mainSwitch;
    }
}
