/*
 * Declares view commands taking raw string arguments, plus runCmdByView for a JSON array or object
 * with an untyped result.
 */
package huawei.w3.web.base;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IViewProcess {
	
	void presentModalView(String cmdArgs);
	void showOverlayView(String cmdArgs);

	void setContentView(String cmdArgs);

	Object runCmdByView(JSONArray argusJson);

	Object runCmdByView(JSONObject argusJson);
}
