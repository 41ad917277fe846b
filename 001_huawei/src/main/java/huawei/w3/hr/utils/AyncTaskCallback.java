package huawei.w3.hr.utils;

import com.huawei.mjet.request.receiver.MPHttpResult;

/**
 * Common Callback of onPreExecute and onPostExecute ;
 * 
 */
public interface AyncTaskCallback {
	/**
	 * Background task executed before
	 */
	public void onPreExecute();

	/**
	 * Background task executed after
	 */
	public void onPostExecute(MPHttpResult result);
}
