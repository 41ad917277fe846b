package com.huawei.mjet.utility;

/**
 * MD5 摘要工具类（MJet）：与当前框架的 MD5 工具相同
 */
public class MD5 extends com.huawei.w3.mobile.core.utility.MD5 {
}
