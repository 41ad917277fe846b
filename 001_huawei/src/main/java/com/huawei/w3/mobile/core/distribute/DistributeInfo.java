package com.huawei.w3.mobile.core.distribute;

import java.io.Serializable;
import java.util.Map;

/**
 * Where a launch comes from and where it goes: src is the source (201 launcher, 202 another app,
 * 203 a target request, 204 a push message), target the destination (101 the usual start,
 * 102 login, 103 an application), params its arguments (e.g. "uri", the app id). Serializable so
 * it can travel to the login screen as an extra; the params must be serializable values.
 */
public class DistributeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int src;

    private int target;

    private Map<String, Object> params;

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
