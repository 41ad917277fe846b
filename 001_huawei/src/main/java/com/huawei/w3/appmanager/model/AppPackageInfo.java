package com.huawei.w3.appmanager.model;

/**
 * Version record of one app package (app id, package name, version id, version code), as the app
 * manager layer names it; the same record as the app core's.
 */
public class AppPackageInfo extends huawei.w3.appcore.model.AppPackageInfo {

    private static final long serialVersionUID = 1L;
}
