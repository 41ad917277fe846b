/*
 * Fetches one user's profile synchronously and caches it to a per-account file, keeping the id
 * from any previously cached copy. Accounts that pass Utils.isStartWithChar and don't start with
 * kf or wx are sent as account names; all others are sent as employee numbers.
 */
package huawei.w3.discover.task;

import android.content.Context;

import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.LogTools;

import com.huawei.w3.mobile.core.utility.FileUtils;
import huawei.w3.discover.utility.Utils;
import huawei.w3.discover.vo.SelfVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 精确联系人更新
 */
public class W3sUpdateSelfRequest {

    public SelfVO execute(Context context, String account) {
        SelfVO userMsg = null;
        List<String> list = new ArrayList<String>();
        list.add(account);
        // Lower-cased with the default locale, this feeds the prefix checks and names the cache
        // file, e.g. "DiscoverSelfVO_abc" for account "ABC".
        String fileName = account.toLowerCase(Locale.getDefault());
        String params;
        if(Utils.isStartWithChar(fileName) && !fileName.startsWith("kf") && !fileName.startsWith("wx"))
        	 params = BatchUserInfoRequest.getRequestMsgParams(list);
        else {
				params = BatchUserInfoRequest.getRequestMsgParamsByEmployeeId(list);
		}
        BatchUserInfoRequest request = new BatchUserInfoRequest(params);
        // Blocks the calling thread until the response arrives; a null result or an error leaves
        // the return value null.
        MPHttpResult result = MPHttpManager.syncRequest(request);
        if (result != null) {
            if (result.getError() != null) {
                LogTools.e("UpdateUserMsgAndJidRequest", result.getError());
            } else {
                List<SelfVO> user = (List<SelfVO>) result.getEntity();
                if (user != null && !user.isEmpty()) {
                    // Only the first returned record is used.
                    userMsg = user.get(0);
                    if (context != null) {
                        SelfVO oldVo = (SelfVO) FileUtils.readObject("DiscoverSelfVO_" + fileName, context);
                        if (oldVo != null) {
                            userMsg.id = oldVo.id;
                        }
                        FileUtils.writeObject("DiscoverSelfVO_" + fileName, userMsg, context);
                    }
                }
            }
        }
        return userMsg;
    }
}
