/*
 * Backs a list of apps, one row per app showing its name, icon and a push-notification on/off
 * switch. getView binds each AppInfo and stores the row's position in the switch's tag. onClick
 * reads that tag back, flips the app's pushSwitch between "1" and "0", saves it through
 * AppManager2 and redraws the list. While the global push switch is off, the per-app switches are
 * hidden, and a click that would turn an app on shows a tip instead.
 */
package huawei.w3.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.push.AppPushUtils;

import huawei.w3.discover.R;
import huawei.w3.discover.utility.ToastFactory;

import java.util.List;

public class W3sAppNotifySettingAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<AppInfo> apps;

    public W3sAppNotifySettingAdapter(Context context, List<AppInfo> lsApps) {
        super();
        this.apps = lsApps;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return (apps != null) ? apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.w3s_app_notify_setting_item, null);
            viewHolder = new ViewHolder();
            viewHolder.appName = (TextView) convertView.findViewById(R.id.app_name);
            viewHolder.switchImg = (ImageView) convertView.findViewById(R.id.switch_img);
            viewHolder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
            // This adapter is the single listener for every row's switch, including recycled ones.
            // The row is found from the tag set below, not from the view itself.
            viewHolder.switchImg.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // When position is out of range, the row keeps whatever the recycled view last showed.
        if (position > -1 && position < getCount()) {
            AppInfo app = apps.get(position);
            String name = app.getAppName();
            // An empty app name falls back to the start package name.
            if (name.equals("")) {
                name = app.getStartPackageName();
            }
            viewHolder.appName.setText(name);

            // Only the exact string "1" draws the on image; any other value draws off.
            if (app.getPushSwitch().equals("1")) {
                viewHolder.switchImg.setBackgroundResource(R.drawable.discover_switchbtn_on);
            } else {
                viewHolder.switchImg.setBackgroundResource(R.drawable.discover_switchbtn_off);
            }

            // With the global push switch off, per-app switches are removed from the layout.
            if (AppPushUtils.getAllSwitch()) {
                viewHolder.switchImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.switchImg.setVisibility(View.GONE);
            }
            
            //图标显示
            Glide.with(mContext).load(app.getAppBigIconUrl())
            .placeholder(mContext.getResources().getDrawable(R.drawable.discover_push_app_icon_default))
            .error(mContext.getResources().getDrawable(R.drawable.discover_push_app_icon_default))
            .into(viewHolder.appIcon);
            
            // Rebinding a recycled view overwrites this tag, so onClick acts on the row the view
            // currently shows.
            viewHolder.switchImg.setTag(position);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switch_img) {
            Object positionObj = v.getTag();
            if (positionObj == null) {
                return;
            }

            // The tag is the Integer position set in getView.
            int position = (Integer) positionObj;
            if (position > -1 && position < getCount()) {
                AppInfo app = apps.get(position);

                // Turning an app on while the global switch is off is refused with a tip. Turning
                // an app off is still allowed.
                if (!AppPushUtils.getAllSwitch() && app.getPushSwitch().equals("0")) {
                    ToastFactory.showToast(mContext, mContext.getString(R.string.w3s_setting_nofication_tips), Toast.LENGTH_SHORT);                    
                } else {
                    // Example: an app holding "1" becomes "0" and is saved as false. Any other
                    // value, such as "0", becomes "1" and is saved as true.
                    if (app.getPushSwitch().equals("1")) { // on变为off
                        app.setPushSwitch("0");
                        AppManager2.setBundleAppPushSwitch(app.getAppId(), false);
                    } else {
                        app.setPushSwitch("1");
                        AppManager2.setBundleAppPushSwitch(app.getAppId(), true);
                    }

                    // Redraws the rows so the switch image shows the value now held in the
                    // AppInfo.
                    notifyDataSetChanged();
                }

            }
        }
    }

    public void swithAll(boolean isOpen) {
        // Redraws every row, so each one reads AppPushUtils.getAllSwitch() again in getView.
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView appName;
        private ImageView switchImg;
        private ImageView appIcon;
    }
}
