package com.huawei.byod.sdk.mdm.manage;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a device-management request: a JSON object with "resultCode" (the
 * device state, e.g. 3, 5 or 8 ask for a wipe), "msgcode" (20002: report received) and "msg".
 */
public class ReponseResult {
    private int resultCode = -1;
    private String msgcode;
    private String msg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsgcode() {
        return msgcode;
    }

    public void setMsgcode(String msgcode) {
        this.msgcode = msgcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** Parses the decrypted answer; fields missing from it keep their defaults. */
    public ReponseResult getReponseResult(String json) {
        ReponseResult r = new ReponseResult();
        if (json == null) {
            return r;
        }
        try {
            JSONObject o = new JSONObject(json);
            r.resultCode = o.optInt("resultCode", -1);
            r.msgcode = o.has("msgcode") ? o.optString("msgcode") : null;
            r.msg = o.has("msg") ? o.optString("msg") : null;
        } catch (JSONException e) {
            Log.e("ReponseResult", "answer is not JSON: " + e.getMessage());
        }
        return r;
    }
}
