/*
 * Lists per-app push notification settings under one master switch row. The master state is a
 * Boolean kept in that row's view tag and mirrored by its switch image. setupViews starts it on,
 * then copies the state from the setting whose appId is "0" when such a setting exists. The list
 * adapter gets the same list and the master state. A tap on the master row flips the tag, the
 * image, that setting's notficationSupport field and, through the adapter, every row together.
 */
package huawei.w3.self.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.push.PushLocalService;
import huawei.w3.push.model.PushAppSetting;
import huawei.w3.self.adapter.W3sAppNotifySettingAdapter;
import huawei.w3.utility.W3SUtility;

import java.util.List;

public class W3sAppNotifySettingActivity extends W3SBaseFragmentActivity {
    private RelativeLayout mW3SwitchRL;

    private TextView mW3SwitchTV;

    private ImageView mW3SwitchIMG;

    private PushAppSetting mW3PushSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w3s_app_notify_setting_activity);

        setupViews();
    }

    private void setupViews() {
        setBarTitleText(getString(R.string.more_set_title_notification));
        mW3SwitchRL = (RelativeLayout)findViewById(R.id.app_w3_switch);
        mW3SwitchTV = (TextView)mW3SwitchRL.findViewById(R.id.app_name);
        mW3SwitchIMG = (ImageView)mW3SwitchRL.findViewById(R.id.switch_img);
        mW3SwitchTV.setText(getString(R.string.w3s_setting_nofication_w3));
        mW3SwitchIMG.setBackgroundResource(R.drawable.switchbtn_on);
        // The tag has to be set here because the adapter setup below unboxes it. Defaulting to
        // true means the master switch shows on when no appId "0" setting is found.
        mW3SwitchRL.setTag(true);

        ListView listView = (ListView)findViewById(R.id.app_list);

        // The registered app list is requested before all settings are read.
        PushLocalService.getRegistAppList(this);

        List<PushAppSetting> list = PushLocalService.getAllAppSettings(this);
        if (list != null && list.size() > 0) {
            // Stops at the first entry with appId "0", so any later entry with the same id is
            // ignored.
            for (int i = 0; i < list.size(); i++) {
                PushAppSetting pushAppSetting = list.get(i);
                if ("0".equals(pushAppSetting.appId)) {
                    mW3PushSetting = pushAppSetting;
                    break;
                }
            }
            if (mW3PushSetting != null) {
                if (mW3PushSetting.isNotificationSupport()) {
                    mW3SwitchIMG.setBackgroundResource(R.drawable.switchbtn_on);
                    mW3SwitchRL.setTag(true);
                } else {
                    mW3SwitchIMG.setBackgroundResource(R.drawable.switchbtn_off);
                    mW3SwitchRL.setTag(false);
                }
            }
        }

        // The adapter is given the list even when it is null or empty.
        final W3sAppNotifySettingAdapter adapter = new W3sAppNotifySettingAdapter(this, list);
        listView.setAdapter(adapter);
        if ((Boolean)mW3SwitchRL.getTag()) {
            adapter.setSwitch(true);
        } else {
            adapter.setSwitch(false);
        }

        mW3SwitchRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no appId "0" setting the tap is ignored, so the master switch stays in its
                // default on state.
                if (mW3PushSetting != null) {
                    boolean switchW3 = (Boolean)mW3SwitchRL.getTag();
                    // Both branches change the tag, image, stored flag (1 on, 0 off) and both
                    // adapter calls together, so they never disagree after a tap.
                    if (switchW3) {
                        mW3SwitchRL.setTag(false);
                        mW3SwitchIMG.setBackgroundResource(R.drawable.switchbtn_off);
                        mW3PushSetting.notficationSupport = 0;
                        adapter.swithAll(false);
                        adapter.setSwitch(false);
                    } else {
                        mW3SwitchRL.setTag(true);
                        mW3SwitchIMG.setBackgroundResource(R.drawable.switchbtn_on);
                        mW3PushSetting.notficationSupport = 1;
                        adapter.swithAll(true);
                        adapter.setSwitch(true);
                    }
                }
            }
        });
    }

    /**
     * Keeps the last entry whose name in the current language equals "W3_IM", ignoring case, then
     * removes it with List.remove. Only one entry goes even if several names match, and the same
     * list object is changed and returned.
     */
    private List<PushAppSetting> hideW3IM(List<PushAppSetting> list) {
        PushAppSetting w3im = null;

        for (PushAppSetting app : list) {
            if ("W3_IM".equalsIgnoreCase(app.getAppName(W3SUtility.getLangage(this)))) {
                w3im = app;
            }
        }

        if (w3im != null) {
            list.remove(w3im);
        }
        return list;
    }
}
