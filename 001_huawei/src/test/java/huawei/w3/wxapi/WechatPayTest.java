package huawei.w3.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.modelbase.BaseResp;

import huawei.w3.HostTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The e-card's WeChat payment: the pay screen hands the order to WeChat (the stand-in answers
 * "not paid"), the answer comes back to WXPayEntryActivity, which sends the result to the e-card;
 * the e-card bundle is not installed here, so no screen opens.
 */
public class WechatPayTest extends HostTestCase {

    @Test
    public void unpaidAnswerComesBackToThePayEntry() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        Intent pay = new Intent().setClassName("huawei.w3", WechatpayActivity.class.getName())
                .putExtra("wechat", "wx0001#1900000109#wx20261215prepay#5K8264ILTKCH16CQ#1765760000#C380BEC2BFD727A4B6845133519F3AD6")
                .putExtra("isFromMain", true);
        WechatpayActivity payScreen = Robolectric.buildActivity(WechatpayActivity.class, pay).setup().get();
        assertTrue(payScreen.isFinishing());
        assertTrue(WechatpayActivity.isFromMain);

        Intent answer = nextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, answer.getIntExtra("_wxapi_baseresp_errcode", 0));
        assertEquals("wx20261215prepay", answer.getStringExtra("_wxapi_payresp_prepayid"));
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertNull(nextStartedActivity());
    }
}
