/*
 * Builds service request URLs by joining the proxy prefix from MPUtils.getProxy() to fixed servlet
 * paths, picking between two path sets by the value of Commons.getDebugMode(). Every getter
 * returns null for a null context, which is only checked and never otherwise used. sendUrlRedirect
 * rewrites absolute intranet links so they go through the same proxy's RESTFreeServlet endpoint.
 */
package huawei.w3.hr.utils;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.MPUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Definition of the service URLs
 */
public class RequestUrl {
    private static final boolean INTERNAT_TEST = false;

    /**
     * Paths used when the debug mode is 13; the UAT set below serves every other mode. Only the
     * portal and ESS paths differ between the sets, while the IHRM and DOC paths are the same in
     * both.
     */
    private static String PORTAL_URL_RELEASE = "/m/Service/MEAPRESTServlet?service=hrportal&resource";
    private static String ESS_URL_RELEASE = "/m/Service/MEAPRESTServlet?service=HrPortalEss&mobile/portal";
    private static String IHRM_URL_RELEASE = "/m/Service/MEAPRESTServlet?service=hrportal_ihrm&";
    private static String DOC_URL_RELEASE = "/m/Service/MEAPRESTServlet?service=w3Info&";

    private static String PORTAL_URL_UAT = "/m/Service/MEAPRESTServlet?service=hrportal_1&resource";
    private static String ESS_URL_UAT = "/m/Service/MEAPRESTServlet?service=HrPortalEss_uat&mobile/portal";
    private static String IHRM_URL_UAT = "/m/Service/MEAPRESTServlet?service=hrportal_ihrm&";
    private static String DOC_URL_UAT = "/m/Service/MEAPRESTServlet?service=w3Info&";

    private static String TRANSMIT_YELLOWPAGE_URL = "/m/Service/MEAPRESTServlet?service=w3labyellowpage&method=getStream&face";

    /**
     * @Param Context context
     * @return String baseUrl
     */
    public static String getBaseUrl(Context context) {
        // The result is proxy plus path, so a proxy of P in mode 13 gives P followed by the
        // release portal path.
        String baseUrl = null;

        if (context != null) {
            // Only mode 13 picks the release path, and any other value, including unexpected ones,
            // falls through to the UAT path.
            switch (Commons.getDebugMode()) {
                case 13:
                    baseUrl = MPUtils.getProxy() + PORTAL_URL_RELEASE;
                    break;
                default:
                    baseUrl = MPUtils.getProxy() + PORTAL_URL_UAT;
                    break;
            }
        }
        return baseUrl;
    }

    /**
     * Uses the same null-context and mode-13 rule as getBaseUrl, with the ESS paths.
     */
    public static String getBaseEssUrl(Context context) {
        String baseUrl = null;

        if (context != null) {
            switch (Commons.getDebugMode()) {
                case 13:
                    baseUrl = MPUtils.getProxy() + ESS_URL_RELEASE;
                    break;
                default:
                    baseUrl = MPUtils.getProxy() + ESS_URL_UAT;
                    break;
            }
        }
        return baseUrl;
    }

    /**
     * Uses the same rule, with the IHRM paths.
     */
    public static String getBaseIHrmUrl(Context context) {
        String baseUrl = null;

        if (context != null) {
            switch (Commons.getDebugMode()) {
                case 13:
                    baseUrl = MPUtils.getProxy() + IHRM_URL_RELEASE;
                    break;
                default:
                    baseUrl = MPUtils.getProxy() + IHRM_URL_UAT;
                    break;
            }
        }
        return baseUrl;
    }

    /**
     * Uses the same rule, with the DOC paths.
     */
    public static String getBaseDocUrl(Context context) {
        String baseUrl = null;

        if (context != null) {
            switch (Commons.getDebugMode()) {
                case 13:
                    baseUrl = MPUtils.getProxy() + DOC_URL_RELEASE;
                    break;
                default:
                    baseUrl = MPUtils.getProxy() + DOC_URL_UAT;
                    break;
            }
        }
        return baseUrl;
    }

    /**
     * One path serves both branches, so only the proxy prefix varies; a null context still yields
     * null.
     */
    public static  String getYellowPageUrl(Context context){
        String getStreamUrl = null;
        if (context != null){
            switch (Commons.getDebugMode()){
                case 13:
                    getStreamUrl = MPUtils.getProxy() + TRANSMIT_YELLOWPAGE_URL;
                    break;
                default:
                    getStreamUrl = MPUtils.getProxy() + TRANSMIT_YELLOWPAGE_URL;
                    break;
            }
        }
        return  getStreamUrl;
    }

    /**
     * 提交前转化一下请求地址
     * @param requestUrl
     * @param context
     * @return
     */
    public static String sendUrlRedirect(String requestUrl, Context context) {
        // The prefixes are tried in the order beta, production, alpha, and only the first one
        // found is replaced, so a later prefix elsewhere in the URL is kept.
        Pattern p = Pattern.compile("http://w3-beta.intranet.example/");
        Pattern p1 = Pattern.compile("http://w3.intranet.example/");
        Pattern p2 = Pattern.compile("http://w3-alpha.intranet.example/");
        Matcher m = p.matcher(requestUrl);
        Matcher m1 = p1.matcher(requestUrl);
        Matcher m2 = p2.matcher(requestUrl);
        boolean isFind = m.find();
        boolean isFind1 = m1.find();
        boolean isFind2 = m2.find();
        // Empty or unmatched input comes back unchanged.
        String newUrl = requestUrl;

        // String.replace swaps every occurrence of the prefix for the proxy and RESTFreeServlet
        // path, which ends in "&", so a tail "x?a=1&amp;b=2" becomes "...w3Internal&x?a=1&b=2"
        // once every "amp;" is stripped.
        if (!"".equals(requestUrl) && isFind){
            newUrl = requestUrl.replace("http://w3-beta.intranet.example/",
                    MPUtils.getProxy()+"/m/uniportal/service/RESTFreeServlet?service=w3Internal&").replace("amp;","");
        }
        else if (!"".equals(requestUrl) && isFind1){
            newUrl = requestUrl.replace("http://w3.intranet.example/",
                    MPUtils.getProxy()+"/m/uniportal/service/RESTFreeServlet?service=w3Internal&").replace("amp;","");
        }
        else if (!"".equals(requestUrl) && isFind2){
            newUrl = requestUrl.replace("http://w3-alpha.intranet.example/",
                    MPUtils.getProxy()+"/m/uniportal/service/RESTFreeServlet?service=w3Internal&").replace("amp;","");
        }

        return newUrl;
    }
}
