package huawei.w3.web.base;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewJavascript {

    private IViewProcess viewProcess;
    private Handler handler;
    private Object result = null;

    public ViewJavascript(IViewProcess viewProcess, Handler handler) {
        this.viewProcess = viewProcess;
        this.handler = handler;
        Log.d("CreateButton", "ViewJavascript");
    }

    @JavascriptInterface
    public Object runcmd(String json) {
        try {
        	final JSONObject jsonObject = new JSONObject(json);
        	handler.post(new Runnable() {
				
				@Override
				public void run() {
					try{
					if (jsonObject.has("setContentView")) {
				        viewProcess.setContentView(jsonObject.getString("setContentView"));
				    } else if (jsonObject.has("presentModalView")) {
				        viewProcess.presentModalView(jsonObject.getString("presentModalView"));
				    }else if (jsonObject.has("showOverlayView")) {
				    	viewProcess.showOverlayView(jsonObject.getString("showOverlayView"));
				    } else {
				    	result = viewProcess.runCmdByView(jsonObject);
				    }
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
        } catch (JSONException e) {
            try {
            	final JSONArray jsonArray = new JSONArray(json);
 	            handler.post(new Runnable() {
					
					@Override
					public void run() {
						result = viewProcess.runCmdByView(jsonArray);
					}
				});
            } catch (Exception ex) {

            }
            e.printStackTrace();
        }
        return result;
    }
}
