/*
 * Requests the list of cards the user can add, using the language taken from the context. It turns
 * the JSON reply into MagnetInfo objects, filtered through MagnetParser by local registration
 * state and by language.
 */
package huawei.w3.container.magnet.request;

import android.content.Context;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;

import java.util.List;

import org.json.JSONObject;

public class RequestCanAddListTask extends JsonObjectRequest<List<MagnetInfo>> {
    private Context context;

    public RequestCanAddListTask(Context context) {
        super(1, null, null);
        // The context must be stored before setRequestUrl, because getRequestUrl reads it to pick
        // the language.
        this.context = context;
        setRequestUrl(getRequestUrl());
    }

    public String getRequestUrl() {
        return MPUtils.getProxy()
                + "/m/Service/MEAPRESTServlet?service=mstore&rest/card/cardList?lang=" 
                + MagnetCommonUtils.getMagnetRequestLang(getContext()) 
                + "&deviceType=3";
    }

    @Override
    public List<MagnetInfo> parseJsonObjectRequestResult(JSONObject jsonObj) {
        // A reply without a "cards" array returns null, so it is not mistaken for an empty list.
        List<MagnetInfo> canAddListBeforeHandle = MagnetParser.parseMagnetInfoList(jsonObj);
        if (canAddListBeforeHandle == null) {
            return null;
        } else {
            return MagnetParser.getValidMagnetInfoList(getContext(), canAddListBeforeHandle);
        }
    }

    private Context getContext() {
        return this.context;
    }
}
