/*
 * Holds a reply's result field; only the exact text successed counts as success.
 */
package huawei.w3.localapp.news.bean;

/**
 * {"result":"successed"}<br>
 * <p>
 * 
 * 
 */

public class RequestState {
	public String result;
	
	public boolean isSuccessed() {
		return ("successed").equals(result);
	}
}
