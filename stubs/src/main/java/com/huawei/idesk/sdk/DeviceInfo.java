// Stand-in for the iDesk SDK (com.huawei.idesk.sdk device information), which no registry serves.
package com.huawei.idesk.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/** The device id the SDK reports: the platform's ANDROID_ID, or an id made once and kept. */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("idesk_device", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
