/*
 * Runs an MPDownloadTask download whose strategy adds a fixed Cookie property to the HTTP method
 * it builds, then hands off to the superclass.
 */
package huawei.w3.welcome.ad;

import com.huawei.mjet.download.Downloader;
import com.huawei.mjet.download.MPDownloadStrategy;
import com.huawei.mjet.download.MPDownloadTask;
import com.huawei.mjet.request.method.MPHttpMethod;

import java.util.HashMap;

public class ImageDownloadTask extends MPDownloadTask {

	@Override
	protected void executeDownload() {
		// Keeps the default HTTP method from the superclass and only attaches a fresh property map
		// holding the Cookie entry.
		MPDownloadStrategy strategy =new MPDownloadStrategy(this.getContext(),this,this.getDownloadListener(),this.getHttpErrorHandler()){
			@Override
			protected MPHttpMethod getHttpMethod(Downloader downloader) {
				MPHttpMethod httpMethod = super.getHttpMethod(downloader);
				HashMap<String, String> properties = new HashMap<String, String>();
				properties.put("Cookie", "request_test");
				httpMethod.setProperties(properties);
				return httpMethod;
			}};
		// The strategy is set before super.executeDownload so the download uses it.
		this.setDownloadStrategy(strategy);
		super.executeDownload();
	}

}
