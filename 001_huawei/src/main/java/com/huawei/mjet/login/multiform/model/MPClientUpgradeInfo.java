/*
 * Adds only a serialVersionUID; all fields and behavior come from the parent class.
 */
package com.huawei.mjet.login.multiform.model;

/**
 * 客户端升级信息（MJet），与当前框架的客户端升级信息相同
 */
public class MPClientUpgradeInfo extends com.huawei.w3.mobile.core.login.multiform.model.MPClientUpgradeInfo {

    private static final long serialVersionUID = 1L;
}
