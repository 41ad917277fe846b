/*
 * Routes a scanned QR code string to a screen by its prefix. A subscription code opens the
 * public-account chat list with a W3SPubsubVO built from its fields. A person code opens the vcard
 * details for the account that follows the prefix. Empty input and unknown prefixes do nothing.
 */
package huawei.w3.contact.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import huawei.w3.common.W3SBaseAsyncTask;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.pubsub.ui.PublicNoChatListActivity;

/**
 * 
 * <p>
 * Title: 处理二维码扫描的结果
 * </p>
 *
 */
public class HandleScanResultTask extends W3SBaseAsyncTask<String, Void, Void> {

    /**
     * Both room prefixes begin with the person prefix, so doInBackground tests them first; in the
     * opposite order every room code would go to the person screen.
     */
    private static final String SCAN_RESULT_PREFIX_GROUP = "lepus_room__freedom_";
    private static final String SCAN_RESULT_PREFIX_PUBSUB = "lepus_room__subscription_";
    private static final String SCAN_RESULT_PREFIX_PERSON = "lepus_";

    /**
     * 构造函数
     * 
     * @param context
     */
    public HandleScanResultTask(Context context) {
        super(context);
    }

    /**
     * Only params[0] is read; the result is Void because the work is starting an activity.
     */
    @Override
    protected Void doInBackground(String... params) {
        String scanresult = params[0];
        if (!TextUtils.isEmpty(scanresult)) {
            if (scanresult.startsWith(SCAN_RESULT_PREFIX_GROUP)) {
                goToGroupDetails(scanresult);
            } else if(scanresult.startsWith(SCAN_RESULT_PREFIX_PUBSUB)){
                goToPubsubDetails(scanresult);
            } else if (scanresult.startsWith(SCAN_RESULT_PREFIX_PERSON)) {
                goToPersonDetails(scanresult);
            }
        }
        return null;
    }

    private void goToPubsubDetails(String scanresult) {
        // Example: "lepus_room__subscription_id1|Name|{...}" gives id "id1", name "Name" and json
        // "{...}". Fewer than three parts, counting after split drops trailing empty ones, returns
        // without opening anything. Any part after the third is ignored, including pieces of a
        // json that itself contains "|".
        int len = SCAN_RESULT_PREFIX_PUBSUB.length();
        String str = scanresult.substring(len);
        // 按字面的"|"分隔
        String[] details = str.split("\\|");
        if (details.length < 3) {
            return;
        }
        W3SPubsubVO pubsubVO = new W3SPubsubVO();
        pubsubVO.setId(details[0]);
        pubsubVO.setName(details[1]);
        pubsubVO.setJson(details[2]);
        Intent intent=new Intent(getContext(),PublicNoChatListActivity.class);
        intent.putExtra("W3SPubsubVO", pubsubVO);
        getContext().startActivity(intent);
    }

    private void goToGroupDetails(String scanresult) {
	}

	/**
     * 人员详细信息界面
     * 
     * @param scanresult
     */
    private void goToPersonDetails(String scanresult) {
        // Example: "lepus_abc" opens details for account "abc".
        int start = SCAN_RESULT_PREFIX_PERSON.length();
        String account = scanresult.substring(start);
        Intent intent = new Intent(getContext(), W3SVcardDetailsActivity.class);
        intent.putExtra("w3account", account);
        getContext().startActivity(intent);
    }
}
