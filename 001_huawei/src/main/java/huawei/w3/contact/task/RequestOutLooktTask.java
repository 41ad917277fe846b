/*
 * Asynchronous request for the same findContactList endpoint, run through W3AsyncTask. execute
 * ignores its arguments and passes the JSON body from getRequestParam, getRequestUrl supplies the
 * proxy-based URL, and parseRequestResult hands back the raw response text unchanged. Turning that
 * text into ContactNewFriendVO records is left to the static parseResult, which callers run
 * separately and which needs no instance.
 */
package huawei.w3.contact.task;

import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.contact.vo.ContactNewFriendVO;
import huawei.w3.contact.vo.VoType;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：获联系人数据
 */
public class RequestOutLooktTask extends W3AsyncTask<String> {

    public RequestOutLooktTask(IHttpErrorHandler httpErrorHandler, Handler handler) {
        // No URL is passed to the parent; this class overrides getRequestUrl instead, and the
        // header properties are set once at construction.
        super(App.getAppContext(), null, httpErrorHandler, handler, 0);
        setProperties(Utils.getRequestHeaderProperties());
    }

    @Override
    public String getRequestUrl() {
        return W3SUtility.getProxy(getContext())
                + "/m/Service/MEAPRESTServlet?service=mcontact&services/userbehavior/outLookContactService/findContactList";
    }

    @Override
    protected String parseRequestResult(MPHttpResult mpResult, JSONObject jsonIN) {
        LogTools.i(LOG_TAG, mpResult.getResult());
        return mpResult.getResult();
    }

    public static List<ContactNewFriendVO> parseResult(String result) {
        ArrayList<ContactNewFriendVO> resultList = new ArrayList<ContactNewFriendVO>();
        JSONObject jsonJSONObject = null;
        int i = 0;
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray == null) {
                return resultList;
            }
            int length = jsonArray.length();
            if (length == 0) {
                return resultList;
            }

            for (i = 0; i < length; i++) {
                // 此时方向调过来
                jsonJSONObject = (JSONObject) jsonArray.get(length - i - 1);
                ContactNewFriendVO vo = ContactNewFriendVO.parseJSONObjectToVO(jsonJSONObject, App.getAppContext());
                vo.setVoType(VoType.OUTLOOK);
                resultList.add(vo);
            }
        } catch (Exception ex) {
            // Errors are only logged: records built before the failure are returned, and a string
            // that is not a JSON array yields an empty list. No origin label is set here, only the
            // OUTLOOK type.
            LogTools.e("RequestOutLooktTask", ex);
        }
        return resultList;
    }

    public String getRequestParam() {
        JSONObject params = new JSONObject();
        try {
            params.put("w3account", W3SUtility.getCurrentAcount(App.getAppContext()));
            params.put("language", W3SUtility.getLangage(App.getAppContext()));
        } catch (JSONException e) {
            LogTools.e("RequestOutLooktTask", e);
        }
        return params.toString().trim();
    }

    @Override
    public void execute(Object... params) {
        // Whatever the caller passes is discarded; the single parameter is always the freshly
        // built account and language JSON.
        super.execute(getRequestParam());
    }

}
