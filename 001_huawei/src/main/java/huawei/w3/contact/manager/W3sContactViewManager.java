/*
 * Holds a lazily created singleton that exposes, through the protected contactViewHelper field,
 * the shared contacts-view helper fetched once at construction.
 */
package huawei.w3.contact.manager;

import huawei.w3.contact.manager.dao.W3sContactViewHelper;

public class W3sContactViewManager {
	protected W3sContactViewHelper contactViewHelper = W3sContactViewHelper.getInstance();
	public static W3sContactViewManager instance;

	private W3sContactViewManager() {
		super();
	}

	public static synchronized W3sContactViewManager getInstance() {
		if (instance == null) {
			instance = new W3sContactViewManager();
		}
		return instance;
	}

	
}
