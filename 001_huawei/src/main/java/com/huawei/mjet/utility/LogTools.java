package com.huawei.mjet.utility;

/**
 * 日志工具类（MJet）：与当前框架共用同一日志工具（级别、输出目标由其设置），
 * 另加 MJet 调用方用到的 v 与 (标签, 异常) 形式。
 */
public class LogTools extends com.huawei.w3.mobile.core.utility.LogTools {

    public static void v(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, Throwable tr) {
        d(tag, "", tr);
    }

    public static void w(String tag, Throwable tr) {
        w(tag, "", tr);
    }
}
