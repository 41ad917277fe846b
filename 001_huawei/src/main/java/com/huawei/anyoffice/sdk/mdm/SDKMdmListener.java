package com.huawei.anyoffice.sdk.mdm;

import java.util.List;

/**
 * Told when the device-policy check found violations; the list holds this batch's results.
 */
public interface SDKMdmListener {
    void onReceivedViolation(List<SDKMdmCheckResultInfo> result);
}
