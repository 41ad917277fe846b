/*
 * Shows notification switches: one master switch row at the top, then a ListView of installed
 * bundle apps driven by W3sAppNotifySettingAdapter. The master switch state is kept as a Boolean
 * in the tag of its row, which setAllSwitch sets. Each tap reads that tag and saves the inverted
 * value through AppPushUtils. It then redraws the switch and passes the same value to every app
 * row through the adapter's swithAll. swithAll skips the adapter while it is still null.
 */
package huawei.w3.discover.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.appmanager.push.AppPushUtils;
import com.huawei.w3.mobile.core.activity.MPFragmentActivity;
import com.huawei.w3.mobile.core.widget.MPImageButton;

import huawei.w3.discover.R;
import huawei.w3.discover.adapter.W3sAppNotifySettingAdapter;

public class W3sAppNotifySettingActivity extends MPFragmentActivity {
    
    private RelativeLayout mTitleBar;
    
    private MPImageButton mLeftButton;
    
    private TextView mTitleText;
    
    private LinearLayout mW3SwitchRL;
    
    private TextView mW3SwitchTV;
    
    private ImageView mW3SwitchIMG;
    
    private ListView mListView;
    
    private W3sAppNotifySettingAdapter mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w3s_app_notify_setting_activity);
        setupViews();
        initTitleBar();
        setData();
    }
    
    private void setData() {
        // The adapter gets the installed bundle app list as it stands when the screen is created.
        mAdapter = new W3sAppNotifySettingAdapter(this, AppManager2.getInstalledBundleAppInfos());
        mListView.setAdapter(mAdapter);
    }
    
    private void initTitleBar() {
        mTitleBar = (RelativeLayout) this.findViewById(R.id.titleBar);
        mLeftButton = (MPImageButton) mTitleBar.findViewById(R.id.w3_left_button);
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                W3sAppNotifySettingActivity.this.onBackPressed();
            }
        });
        mTitleText = (TextView) mTitleBar.findViewById(R.id.w3_title);
        mTitleText.setText(R.string.more_set_title_notification);
    }
    
    private void setupViews() {
        mW3SwitchRL = (LinearLayout) this.findViewById(R.id.app_w3_switch);
        mW3SwitchTV = (TextView) mW3SwitchRL.findViewById(R.id.app_name);
        mW3SwitchIMG = (ImageView) mW3SwitchRL.findViewById(R.id.switch_img);
        mListView = (ListView) this.findViewById(R.id.app_list);
        mW3SwitchTV.setText(getString(R.string.w3s_setting_nofication_w3));
        // The master row reuses the app-row views but shows no icon.
        mW3SwitchRL.findViewById(R.id.app_icon).setVisibility(View.GONE);
        
        // Besides drawing the stored state, this call seeds the row tag that the tap handler
        // unboxes, so it must run before any tap can arrive.
        setAllSwitch(AppPushUtils.getAllSwitch());
        mW3SwitchIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // The state is read from the tag, not from storage. For example, a tag of true
                // makes the tap save false, show the off drawable and switch every app row off.
                boolean switchW3 = (Boolean) mW3SwitchRL.getTag();
                AppPushUtils.saveAllSwitch(!switchW3);
                setAllSwitch(!switchW3);
                swithAll(!switchW3);
            }
        });
    }
    
    private void setAllSwitch(boolean isOpen) {
        if (isOpen) {
            mW3SwitchIMG.setBackgroundResource(R.drawable.discover_switchbtn_on);
        }
        else {
            mW3SwitchIMG.setBackgroundResource(R.drawable.discover_switchbtn_off);
        }
        // The tag is the only in-memory record of the master switch state, and the tap handler
        // depends on it being a Boolean.
        mW3SwitchRL.setTag(isOpen);
    }
    
    public void swithAll(boolean isOpen) {
        if (mAdapter != null) {
            mAdapter.swithAll(isOpen);
        }
    }
}
