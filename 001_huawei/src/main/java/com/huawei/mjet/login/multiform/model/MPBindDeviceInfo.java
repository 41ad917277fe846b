package com.huawei.mjet.login.multiform.model;

/**
 * 设备绑定结果（MJet），与当前框架的设备绑定结果相同
 */
public class MPBindDeviceInfo extends com.huawei.w3.mobile.core.login.multiform.model.MPBindDeviceInfo {
}
