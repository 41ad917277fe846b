package huawei.w3.localapp.apply.control.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.localapp.apply.common.TodoErrorHandler;
import huawei.w3.localapp.apply.model.details.TodoChangeDataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoDeptRequestTask extends MPAsyncTask<TodoChangeDataModel> {

    private TodoErrorHandler errorHandler;
    private Context context;

    public TodoDeptRequestTask(Context context, String urlProc,
    		IHttpErrorHandler errorInterFace, Handler handler) {
        super(context, urlProc, errorInterFace, handler, 0);
        this.context = context;
        errorHandler = (TodoErrorHandler) errorInterFace;

        setProgressStyle(12);
    }

    @Override
    protected TodoChangeDataModel parseRequestResult(
            MPHttpResult result, JSONObject jsonResult) {
        TodoChangeDataModel resultChangeData = null;
        try {
        	// When the handler claims the reply as an error the result is null. Binding or
        	// hiddenInfo failures are only logged, so the caller may also get null or a model
        	// without hiddenInfo.
        	if (errorHandler.handleErrorInfo(jsonResult)) {
                resultChangeData = null;
            } else {
            	resultChangeData = JsonUtils.parseJson2Object(jsonResult.toString(),
            			TodoChangeDataModel.class);
            	if (jsonResult.has("hiddenInfo")) {
                    resultChangeData.setHiddenInfo(jsonResult.getJSONObject("hiddenInfo"));
                }
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return resultChangeData;
    }
    
    /**
     * Returns true only when the reply has a "flag" whose text is not "1", after showing the
     * reply's "msg" in a one-button dialog that simply dismisses itself. A null reply is logged
     * and gives false, as does a missing flag; e.g. {"flag":"0","msg":"x"} shows "x" and returns
     * true.
     */
    private boolean dealError(JSONObject jsonResult) throws Resources.NotFoundException, JSONException {
    	boolean flag = false;
		if (jsonResult == null) {
			LogTools.e("Todo_log", "[TodoChangeDataTask] dealError jsonResult is null");
		} else {
			LogTools.d("Todo_log", "[TodoChangeDataTask] dealError jsonResult = " + jsonResult);
			if (jsonResult.has("flag") && jsonResult.get("flag") != null) {
		    	final String flagS = jsonResult.get("flag").toString();
		    	Log.v("TodoErrorHandler", "flag:" + jsonResult.get("flag"));
                if(!"1".equals(flagS)) {
                    String msg = jsonResult
                            .optString("msg");
                    if (msg != null) {
                        final IDialog dialog = new MPDialog(context);
                        dialog.setBodyText(msg);
                        if (dialog != null) {
                            dialog.setMiddleButton(context.getResources().getString(
									CR.getStringsId(context, "mjet_alert_dialog_ok")),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                            dialog.show();
                        }
                    }
                    flag = true;
                }
	        }
		}
		return flag;
    }
}
