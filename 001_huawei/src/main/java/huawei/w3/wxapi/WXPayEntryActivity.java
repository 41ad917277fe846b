/*
 * Receives the WeChat SDK's payment response and opens the matching e-card screen. The SDK handler
 * is made in onCreate and fed the launching intent, and onNewIntent feeds it each later intent, so
 * onResp runs for every delivered response. The target screen depends on the static isFromMain
 * flag that WechatpayActivity set before the payment started.
 */
package huawei.w3.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URI;
import java.net.URISyntaxException;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxAPI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Stored first so getIntent returns this newest intent rather than the one that created
		// the activity.
		setIntent(intent);
        wxAPI.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq baseReq) {
		
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogTools.p("微信支付回调..", "jordan onResp");
		// Only responses of type 5 are acted on; errCode 0 counts as paid and any other value,
		// e.g. -2, as failed.
		if(baseResp.getType() == 5){
			if(baseResp.errCode == 0){
				jump2Ecard(true,WechatpayActivity.isFromMain);
			}
			else{
				jump2Ecard(false,WechatpayActivity.isFromMain);
			}
		}
	}
	
	/**
	 * 跳转充值界面
	 * @param paySuccess 充值是否成功
	 */
	private void jump2Ecard(boolean paySuccess, boolean isFromMain) {
		try {
			URI uri;
			// isFromMain picks mainActivity or chargeActivity and paySuccess picks the
			// chargeResult value; a URISyntaxException is only printed and no screen opens.
			if (isFromMain) {
				if (paySuccess) {
					uri = new URI("activity://huawei.w3.ecard/mainActivity?chargeResult=success");
				}
				else {
					uri = new URI("activity://huawei.w3.ecard/mainActivity?chargeResult=false");
				}
			}
			else {
				if (paySuccess) {
					uri = new URI("activity://huawei.w3.ecard/chargeActivity?chargeResult=success");
				}
				else {
					uri = new URI("activity://huawei.w3.ecard/chargeActivity?chargeResult=false");
				}
			}
			
			AppManager2.openResource(this, uri);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

}
