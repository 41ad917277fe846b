/*
 * Each method passes its message or throwable unchanged to the LogTools method of the same name.
 */
package huawei.w3.webview.util;

import com.huawei.w3.mobile.core.utility.LogTools;

// Logging shortcuts under the "local" tag.
public class L {
    public static void d(String text) {
        LogTools.d("local", text);
    }

    public static void p(String text) {
        LogTools.p("local", text);
    }

    public static void e(Throwable t) {
        LogTools.e("local", t);
    }

    public static void e(String text, Throwable t) {
        LogTools.e("local", text, t);
    }
}
