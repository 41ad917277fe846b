/*
 * Subclass of MPFrontiaApplication whose onCreate only calls the inherited onCreate.
 */
package huawei.w3.localapp.news;

import com.huawei.w3.mobile.core.app.MPFrontiaApplication;

public class NewsApp extends MPFrontiaApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
