package huawei.w3.localapp.apply.common;

import android.content.Context;

public class TodoViewManager {
	private static TodoViewManager instance = null;

	private TodoViewManager(Context context) {
		if (context == null) {
			instance = null;
			throw new Error("Can't create TodoViewManager object.");
		} 
	}

	/**
	 * Lazy singleton. A null context on first creation throws Error, and later contexts are
	 * ignored.
	 */
	public synchronized static TodoViewManager getInstance(Context context) {
		if (instance == null) {
			instance = new TodoViewManager(context);
		} 
		return instance;
	}

}
