package com.huawei.w3.mobile.core.login.mdm.request;

import java.io.Serializable;

/**
 * Answer of the MDM switch service: result "1" when MDM is enabled.
 */
public class MDMResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
