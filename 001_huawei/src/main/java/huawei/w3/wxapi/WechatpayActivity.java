/*
 * Starts a WeChat payment from a '#'-separated string in the 'wechat' extra, then finishes at
 * once, leaving the outcome to WXPayEntryActivity.
 */
package huawei.w3.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatpayActivity extends Activity{

	/**
	 * 标识是否从主界面跳转
	 */
	public static boolean isFromMain = false;
	
	private IWXAPI api = WXAPIFactory.createWXAPI(this,null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String wechatInfo = getIntent().getStringExtra("wechat");
		// Kept static so WXPayEntryActivity can read it when the response arrives.
		isFromMain = getIntent().getBooleanExtra("isFromMain",false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		payByWechat(wechatInfo);		
		finish();
	}

	private void  payByWechat(String wechat){
		// Parts are read by position, so at least six are needed, e.g. 'a#p#pp#n#t#s' gives appId
		// a and sign s.
		String[]  wpInfos = wechat.split("#");
		if(wpInfos!=null){
			PayReq req = new PayReq();
			req.appId			= wpInfos[0];
			req.partnerId		= wpInfos[1];
			req.prepayId		= wpInfos[2];
			req.packageValue	= "Sign=WXPay";
			req.nonceStr		= wpInfos[3];
			req.timeStamp		= wpInfos[4];
			req.sign			= wpInfos[5];
			LogTools.p("开始调用微信","");
			boolean re = api.sendReq(req);
			LogTools.p("微信调用结果",re + "");
		}
	}
}
