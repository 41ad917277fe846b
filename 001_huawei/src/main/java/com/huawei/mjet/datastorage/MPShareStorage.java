package com.huawei.mjet.datastorage;

/**
 * 共享存储（MJet）：与当前框架的共享存储相同
 */
public class MPShareStorage extends com.huawei.w3.mobile.core.datastorage.MPShareStorage {
}
