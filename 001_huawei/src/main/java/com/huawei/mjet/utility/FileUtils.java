package com.huawei.mjet.utility;

/**
 * 文件工具类（MJet）：与当前框架的文件工具相同
 */
public class FileUtils extends com.huawei.w3.mobile.core.utility.FileUtils {
}
