/*
 * Builds service URLs by putting the proxy address from MPUtils in front of fixed servlet paths,
 * and rewrites known intranet links so they go through that proxy. Each getBase...Url method
 * checks the context only for null, then picks a release or test path from the debug mode in
 * Commons. The proxy is read again on every call, so the current value is always used.
 * sendUrlRedirect works on the given string alone and returns it unchanged unless one of three
 * host prefixes appears in it.
 */
package huawei.w3.hr.utils;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.MPUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestUrl {
	private static final boolean INTERNAT_TEST = false;
	
	/*正式环境*/
	private static String PORTAL_URL_RELEASE = "/m/Service/MEAPRESTServlet?service=hrportal&resource";
	private static String ESS_URL_RELEASE = "/m/Service/MEAPRESTServlet?service=HrPortalEss&mobile/portal";
	/**
	 * The release and test IHRM paths are identical, as are the two DOC paths, so the debug mode
	 * changes only the portal and ESS URLs.
	 */
	private static String IHRM_URL_RELEASE = "/m/Service/MEAPRESTServlet?service=hrportal_ihrm&";
	
	private static String DOC_URL_RELEASE = "/m/Service/MEAPRESTServlet?service=w3Info&";
	
	/*测试环境*/
	private static String PORTAL_URL_UAT = "/m/Service/MEAPRESTServlet?service=hrportal_1&resource";
	private static String ESS_URL_UAT = "/m/Service/MEAPRESTServlet?service=HrPortalEss_uat&mobile/portal";
	private static String IHRM_URL_UAT = "/m/Service/MEAPRESTServlet?service=hrportal_ihrm&";
	private static String DOC_URL_UAT = "/m/Service/MEAPRESTServlet?service=w3Info&";
	
	private static String TRANSMIT_YELLOWPAGE_URL = "/m/Service/MEAPRESTServlet?service=w3labyellowpage&method=getStream&face";


	// context为null时返回null
	public static String getBaseUrl(Context context) {
		String url = null;
		if (null != context) {
			// Mode 13 selects the release path, and every other mode, including unknown values,
			// falls to the test path, so only exactly 13 gives release URLs.
			switch (Commons.getDebugMode()) {
			case 13: // 发布环境
				url = MPUtils.getProxy()+PORTAL_URL_RELEASE;
				break;
	
			default:
				url = MPUtils.getProxy()+PORTAL_URL_UAT;
				break;
			}
		}
		return url;
	}

	public static String getBaseEssUrl(Context context) {
		String url = null;
		if (null != context) {
			switch (Commons.getDebugMode()) {
			case 13: // 发布环境
				url = MPUtils.getProxy()+ESS_URL_RELEASE;
				break;
	
			default:
				url = MPUtils.getProxy()+ESS_URL_UAT;
				break;
			}
		}
		return url;
	}

	public static String getBaseIHrmUrl(Context context) {
		String url = null;
		if (null != context) {
			switch (Commons.getDebugMode()) {
			case 13: // 发布环境
				url = MPUtils.getProxy()+IHRM_URL_RELEASE;
				break;
	
			default:
				url = MPUtils.getProxy()+IHRM_URL_UAT;
				break;
			}
		}
		return url;
	}
	
    public static String getBaseDocUrl(Context context){
    String url = null;
	if (null != context) {
		switch (Commons.getDebugMode()) {
		case 13: // 发布环境
			url = MPUtils.getProxy()+DOC_URL_RELEASE;
			break;

		default:
			url = MPUtils.getProxy()+DOC_URL_UAT;
			break;
		}
	}
	return url;
}
    
	/**
	 * Unlike the other builders, both branches append the same path, so the result depends only on
	 * the proxy and on the context being non-null.
	 */
	public static String getYellowPageUrl(Context context) {
		String url = null;
		if (null != context) {
			switch (Commons.getDebugMode()) {
			case 13: // 发布环境
				url = MPUtils.getProxy()+TRANSMIT_YELLOWPAGE_URL;
				break;

			default:
				url = MPUtils.getProxy()+TRANSMIT_YELLOWPAGE_URL;
				break;
			}
		}
		return url;
	}
    

	public static String sendUrlRedirect(String spareurl, Context context){

			String redirectUrl = spareurl;
			// 定义一个正则表达式
			Pattern pattern1 = Pattern.compile("http://intranet-beta.example/");
			Pattern pattern2 = Pattern.compile("http://intranet.example/");
			Pattern pattern3 = Pattern.compile("http://intranet-alpha.example/");
			// 定义一个matcher用来做匹配
			Matcher matcher1 = pattern1.matcher(spareurl);
			Matcher matcher2 = pattern2.matcher(spareurl);
			Matcher matcher3 = pattern3.matcher(spareurl);
			// 如果找到了
			boolean result1 = matcher1.find();
			boolean result2 = matcher2.find();
			boolean result3 = matcher3.find();
			// An empty input fails every test and comes back unchanged. A matched prefix is
			// replaced wherever it occurs with the proxy servlet path ending in
			// service=w3Internal&, so the original path after the host follows as more query text.
			if (!"".equals(spareurl) && result1) {
				// Dropping every "amp;" turns escaped separators back into plain ones, so
				// "a=1&amp;b=2" becomes "a=1&b=2".
				redirectUrl = spareurl
						.replace(
								"http://intranet-beta.example/",
								MPUtils.getProxy()+"/m/uniportal/service/RESTFreeServlet?service=w3Internal&")
						.replace("amp;", "");
			} else if (!"".equals(spareurl) && result2) {
				redirectUrl = spareurl
						.replace(
								"http://intranet.example/",
								MPUtils.getProxy()+"/m/uniportal/service/RESTFreeServlet?service=w3Internal&")
						.replace("amp;", "");
			} else if (!"".equals(spareurl) && result3) {
				redirectUrl = spareurl
						.replace(
								"http://intranet-alpha.example/",
								MPUtils.getProxy()+"/m/uniportal/service/RESTFreeServlet?service=w3Internal&")
						.replace("amp;", "");
			}

			return redirectUrl;

	}


}
