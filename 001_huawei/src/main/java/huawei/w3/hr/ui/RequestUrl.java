/*
 * Builds request URLs for the HR services by prefixing the proxy returned by MPUtils.getProxy to a
 * fixed servlet path. The base-URL getters pick a release or a UAT path from Commons.getDebugMode,
 * and each returns null when given a null context. sendUrlRedirect rewrites absolute intranet
 * links in place into links through the proxy, leaving other links untouched.
 */
package huawei.w3.hr.ui;

import android.content.Context;

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.MPUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestUrl {
    private final static boolean INTERNAT_TEST = false;

    /**
     * Release paths, chosen only when the debug mode is 13.
     */
    private static String PORTAL_URL_RELEASE = "/m/Service/MEAPRESTServlet?service=hrportal&resource";
    private static String ESS_URL_RELEASE = "/m/Service/MEAPRESTServlet?service=HrPortalEss&mobile/portal";
    private static String IHRM_URL_RELEASE = "/m/Service/MEAPRESTServlet?service=hrportal_ihrm&";
    private static String DOC_URL_RELEASE = "/m/Service/MEAPRESTServlet?service=w3Info&";

    /**
     * UAT paths, used for every other debug mode. The IHRM and document paths hold the same text
     * in both sets, so only portal and ESS requests differ between modes.
     */
    private static String PORTAL_URL_UAT = "/m/Service/MEAPRESTServlet?service=hrportal_1&resource";
    private static String ESS_URL_UAT = "/m/Service/MEAPRESTServlet?service=HrPortalEss_uat&mobile/portal";
    private static String IHRM_URL_UAT = "/m/Service/MEAPRESTServlet?service=hrportal_ihrm&";
    private static String DOC_URL_UAT = "/m/Service/MEAPRESTServlet?service=w3Info&";
    /**
     * Both branches of getYellowPageUrl return this one path, so the yellow-page URL does not
     * depend on the debug mode.
     */
    private static String TRANSMIT_YELLOWPAGE_URL = "/m/Service/MEAPRESTServlet?service=w3labyellowpage&method=getStream&face";

    /**
     * 获取业务侧基准地址 : 调试模式 13 使用现网地址，其余使用测试地址
     * 
     * @param context
     * @return
     */
    public static String getBaseUrl(Context context) {
        // A null context gives null instead of a URL, so anything appending query text to the
        // result must check for null first.
        if (context != null) {
            int debugMode = Commons.getDebugMode(context);
            switch (debugMode) {
                case 13:
                    return MPUtils.getProxy(context) + PORTAL_URL_RELEASE;
                default:
                    return MPUtils.getProxy(context) + PORTAL_URL_UAT;
            }
        } else {
            return null;
        }
    }

    /**
     * Uses the same selection as getBaseUrl, over the ESS paths: mode 13 gives proxy +
     * ESS_URL_RELEASE, and any other mode, such as 0, gives proxy + ESS_URL_UAT.
     */
    public static String getBaseEssUrl(Context context) {
        if (context != null) {
            int debugMode = Commons.getDebugMode(context);
            switch (debugMode) {
                case 13:
                    return MPUtils.getProxy(context) + ESS_URL_RELEASE;
                default:
                    return MPUtils.getProxy(context) + ESS_URL_UAT;
            }
        } else {
            return null;
        }
    }

    public static String getBaseIHrmUrl(Context context) {
        if (context != null) {
            int debugMode = Commons.getDebugMode(context);
            switch (debugMode) {
                case 13:
                    return MPUtils.getProxy(context) + IHRM_URL_RELEASE;
                default:
                    return MPUtils.getProxy(context) + IHRM_URL_UAT;
            }
        } else {
            return null;
        }
    }

    public static String getBaseDocUrl(Context context) {
        if (context != null) {
            int debugMode = Commons.getDebugMode(context);
            switch (debugMode) {
                case 13:
                    return MPUtils.getProxy(context) + DOC_URL_RELEASE;
                default:
                    return MPUtils.getProxy(context) + DOC_URL_UAT;
            }
        } else {
            return null;
        }
    }

    public static String getYellowPageUrl(Context context) {
        if (context != null) {
            int debugMode = Commons.getDebugMode(context);
            switch (debugMode) {
                case 13:
                    return MPUtils.getProxy(context) + TRANSMIT_YELLOWPAGE_URL;
                default:
                    return MPUtils.getProxy(context) + TRANSMIT_YELLOWPAGE_URL;
            }
        } else {
            return null;
        }
    }

    public static String sendUrlRedirect(String url, Context mContext) {
        /**
         * 用正则表达式来拼接路径. 职责：将传过来是详情路径拼接成可访问的路径
         */
        Pattern p = null;
        Matcher m = null;
        // url must be non-null here, since Pattern.matcher throws NullPointerException on null
        // input.
        p = Pattern.compile("http://intranet-beta.example/");
        Pattern p2 = Pattern.compile("http://intranet.example/");
        Pattern p3 = Pattern.compile("http://intranet-alpha.example/");
        m = p.matcher(url);
        Matcher m2 = p2.matcher(url);
        Matcher m3 = p3.matcher(url);
        // All three searches run first, and only the first true result in the if-else order below
        // drives a replacement.
        boolean sa1 = m.find();
        boolean sa = m2.find();
        boolean sa2 = m3.find();
        if (!"".equals(url) && sa1) {
            url = url.replace("http://intranet-beta.example/", MPUtils.getProxy(mContext)
                    + "/m/uniportal/service/RESTFreeServlet?service=w3Internal&");
            // Entity stripping happens only after a prefix match, so links that were not rewritten
            // keep their "&amp;" text.
            url = url.replace("amp;", "");
        } else if (!"".equals(url) && sa) {
            url = url.replace("http://intranet.example/", MPUtils.getProxy(mContext)
                    + "/m/uniportal/service/RESTFreeServlet?service=w3Internal&");
            url = url.replace("amp;", "");
        } else if (!"".equals(url) && sa2) {
            url = url.replace("http://intranet-alpha.example/", MPUtils.getProxy(mContext)
                    + "/m/uniportal/service/RESTFreeServlet?service=w3Internal&");
            url = url.replace("amp;", "");
        }
        return url;
    }

}
