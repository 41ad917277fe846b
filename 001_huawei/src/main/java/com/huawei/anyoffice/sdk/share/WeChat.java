/*
 * Shares a web link into a WeChat chat through the Tencent WeChat SDK. shareUrl validates a
 * WeChatOption and creates and registers the IWXAPI whenever the option's appID differs from the
 * cached one. It then builds a share-page URL that carries the gateway host, the package name, the
 * encrypted target URL and the title. Finally it adds an asset thumbnail and a description chosen
 * by locale, and sends the message. The API handle, appID and context are cached on the single
 * instance and reused across calls.
 */
package com.huawei.anyoffice.sdk.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.sandbox.EncryptTool;
import com.huawei.anyoffice.sdk.ui.SDKStrings;
import com.huawei.anyoffice.sdk.ui.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class WeChat {
    private static String LOGTAG = "AnyOfficeShare2WeChat";
    /**
     * Created eagerly, so getInstance returns this same object on every call.
     */
    private static WeChat weChat = new WeChat();
    /**
     * Replaced together with mAppID and mContext only when the appID changes. A later call with
     * the same appID but a different context keeps using the earlier context for the toast, the
     * package name and the asset lookup.
     */
    private IWXAPI mapi;
    private String mAppID;
    private Context mContext;
    /**
     * Used as the message description when the default locale's language contains "zh"; the
     * English text is used otherwise.
     */
    private static final String SET_CONTENT_CN = "您有一条新的安全消息。";
    private static final String SET_CONTENT_EN = "You have got a new security message.";
    
    private WeChat() {
        
    }

    public static WeChat getInstance() {
        if (weChat == null) {
            weChat = new WeChat();
        }
        return weChat;
    }
    
    /**
     * Null-safe equality: two nulls are equal, a single null is not. mAppID starts null and
     * checkOption rejects an empty appID, so the first shareUrl call always creates the API.
     */
    private boolean stringEqual(String str1, String str2) {
        if (str1 != null && str2 != null) {
            return str1.equals(str2);
        } else {
            return str1 == null && str2 == null;
        }
    }
    
    /**
     * Returns false when the options are invalid, WeChat is not installed, no gateway host is
     * available, encoding fails or the thumbnail cannot be opened. Otherwise returns the result of
     * sendReq.
     */
    public boolean shareUrl(WeChatOption weChatOpt) {
        boolean res = false;
        
        // checkOption requires a non-empty appID, title and url and a non-null context, so the url
        // branch below is always taken after this point.
        if(weChatOpt == null || !weChatOpt.checkOption(weChatOpt)) {
            Log.e(LOGTAG, "shareUrl param err");
            return res; 
        }
       
        if (!stringEqual(weChatOpt.appID, mAppID)) {
            Log.i(LOGTAG, "shareUrl appid changed");
            this.mapi = WXAPIFactory.createWXAPI(weChatOpt.context, weChatOpt.appID, true);
            this.mapi.registerApp(weChatOpt.appID);
            mAppID = weChatOpt.appID;
            mContext = weChatOpt.context;
        }
        
        if (mapi == null) {
            Log.i(LOGTAG, "shareUrl appid changed");
            return res;
        }
        
        // The toast uses the cached mContext, not necessarily the context passed in this call.
        if(!mapi.isWXAppInstalled()) { 
            Utils.showToast(mContext, SDKStrings.getInstance().get_anyoffice_wechat_noinstall(), Toast.LENGTH_SHORT);
            Log.e(LOGTAG, "shareUrl:Failure to share to wx: wechat not install");
            return res;
        }
        
        String WXUrl = null;
        try {
            if (weChatOpt.url != null) {
                String domain = null;
                
                // The internet address is preferred; the intranet address is used only when the
                // internet host is null or empty.
                LoginParam lp = LoginAgent.getInstance().nativeGetLoginParam();
                if (lp != null && lp.getInternetAddress() != null) {
                    domain = lp.getInternetAddress().getHostString();
                } 
                
                if ((domain == null || domain.equals("")) && lp != null && lp.getIntranetAddress() != null) {
                    domain = lp.getIntranetAddress().getHostString();
                }
                
                if (domain == null) {
                    Log.e(LOGTAG, "shareUrl: no gateway address available");
                    return res;
                }
                // Drops the port when it is missing, 0 or 443. For example, "host:443" becomes
                // "host", while "host:8443" is kept whole.
                String[] array = domain.split(":");
                if (array.length <= 1 || array[1].equals("0") || array[1].equals("443")) {
                    domain = array[0];
                }
                
                // Default domain, replaced by the option's platformDomain when that is non-null
                // and non-empty.
                String platformDomain ="platform.example";
                if (weChatOpt.platformDomain != null && !weChatOpt.platformDomain.equals("")) {
                    platformDomain = weChatOpt.platformDomain;
                }
                // The target url is encrypted and encoded by EncryptTool and then URL-encoded as
                // UTF-8. The title is URL-encoded, and the domain and package name are inserted
                // unencoded.
                WXUrl = "http://" + platformDomain + "/webapp/share.jspx?domain=" + domain + "&os=android&" +
                        "id=" + mContext.getApplicationContext().getPackageName() + "&" +
                        "url=" +
                        URLEncoder.encode(
                                EncryptTool.encryptAndEncode(weChatOpt.url), "UTF-8")
                        +
                        "&title=" + URLEncoder.encode(
                                weChatOpt.innertitle, "UTF-8");

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return res;
        }
        //init WXWebpageObject and set WXUrl
        WXWebpageObject wxWebpage = new WXWebpageObject();
        wxWebpage.webpageUrl = WXUrl;
       
        //init WXMediaMessage and set Thumbnail,Title,Description
        WXMediaMessage wxMsg = new WXMediaMessage();
        try {
            // Thumbnail read from the app's assets; if the asset cannot be opened, the share is
            // aborted with false.
            Bitmap thumb = BitmapFactory.decodeStream(mContext.getResources().getAssets().open("drawable/wechat.png"));
            wxMsg.setThumbImage(thumb);
        } catch (IOException e) {
           e.printStackTrace();
           return res;
        }
        wxMsg.mediaObject = wxWebpage;
        String titleData;          
        if (Locale.getDefault().getLanguage().contains("zh")) {
            titleData = SET_CONTENT_CN;           
        } else {
            titleData = SET_CONTENT_EN;
        }         
        // The title shows the caller's title, while the description is the fixed locale-dependent
        // text rather than the link.
        wxMsg.title = weChatOpt.innertitle;
        wxMsg.description = titleData;
        
        //init SendMessageToWX.Req and Set scene
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = wxMsg;
        // Targets a WeChat chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        
        // Whatever sendReq reports is returned unchanged.
        res = mapi.sendReq(req);
        Log.i(LOGTAG, "shareUrl" + " -> " +
                "WXUrl:" + WXUrl + "+" +
                "title:" + weChatOpt.innertitle + "+" +
                "description:" + titleData);
        Log.i(LOGTAG, "shareUrl" + " -> sendReq:" + res);
        return res;
    }
    
    /**
     * Inputs for shareUrl, set through the setters and read directly as package-private fields.
     * platformDomain is optional; the other four are required by checkOption.
     */
    public static class WeChatOption {
        String url;
        String innertitle;
        String appID;
        Context context;
        String platformDomain;
        
        private boolean isStringEmpty(String str) {
            return str == null ? true : str.equals("") ? true:false;
        }
        
        /**
         * Validates the argument rather than this object; shareUrl passes the option to itself.
         */
        public boolean checkOption(WeChatOption weChatOpt) {
            return  !isStringEmpty(weChatOpt.appID) &&
                    !isStringEmpty(weChatOpt.innertitle) &&
                    !isStringEmpty(weChatOpt.url) &&
                    weChatOpt.context != null;
        }
        
        public void setAppID(String appID) {
            this.appID = appID;
        }
        
        public void setContext(Context context) {
            this.context = context;
        }
        
        public void setUrl(String url) {
            this.url = url;
        }
        
        public void setInnerTitle(String innertitle) {
            this.innertitle = innertitle;
        }
        
        public void setPlatformDomain(String platformDomain) {
            this.platformDomain = platformDomain;
        }
        
    }
}
