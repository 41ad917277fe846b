/*
 * Turns bundle events into success callbacks for subclasses. The event entry points check the
 * numeric event type, then read the bundle's headers and pass them to the matching abstract hook;
 * failures are only logged. handleExceptionEvent routes error reports by the same type codes.
 * Subclasses also supply URI parsing and receive the BundleContext.
 */
package com.huawei.w3.osgi;

import com.huawei.w3.osgi.framework.BundleImpl;
import com.huawei.w3.osgi.framework.LogUtils;

import java.net.URI;
import java.util.Dictionary;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;

public abstract class BundleStatusManager {

	
	/**
	 * Events of any other type are ignored, so a caller can pass every event to each entry point
	 * and only the matching one acts.
	 */
	public void addingBundle(BundleEvent event){
		// event type 1: install
		if (event != null && event.getType() == 1) {
			// Only a successful event that carries a bundle reaches the hook. That bundle must be
			// a BundleImpl, since the cast throws ClassCastException for any other implementation.
			if (event.isSuccess() && event.getBundle() != null) {
			    //Get the bundle headers
	            BundleImpl bundle = (BundleImpl) event.getBundle();
	            Dictionary headers = bundle.getHeaders();
	            
	            // installBundle success handle
	            installedBundle(bundle, headers);
			} else {
				LogUtils.e("BundleStatusManager", "[addingBundle] " + event.getErrorMessage() + " PcakgeName=" + event.getPackageName());
			}
		}
	}
	
	
	public void modifiedBundle(BundleEvent event){
		// event type 8: update
		if (event != null && event.getType() == 8) {
			if (event.isSuccess() && event.getBundle() != null) {
                //Get the bundle headers
                BundleImpl bundle = (BundleImpl) event.getBundle();
                Dictionary headers = bundle.getHeaders();
				
                // update bundle success handle
                updatedBundle(bundle, headers);
			} else {
				LogUtils.e("BundleStatusManager", "[modifiedBundle] " + event.getErrorMessage() + " PcakgeName=" + event.getPackageName());
			}
		}
	}
	
	
	/**
	 * Unlike install and update, this entry point makes no success or null check. It passes the
	 * origin bundle as it is to the abstract removedBundle(Bundle) overload.
	 */
	public void removedBundle(BundleEvent event){
		// event type 16: uninstall
		if (event != null && event.getType() == 16) {
			// uninstall bundle success handle
        	removedBundle(event.getOriginBundle());
        }
	}
	
	// installed bundle success handle
	public abstract void installedBundle(Bundle bundle, Dictionary headers);
	
	// update bundle success handle
	public abstract void updatedBundle (Bundle bundle, Dictionary headers);
	
	// uninstall bundle success handle
	public abstract void removedBundle(Bundle bundle);
	
	// parse schema to get BundleMessage
	public abstract BundleMessage parseUri(URI uri);
	
	// set bundle context
	public abstract void setBundleContext(BundleContext bundleContext);

	/**
	 * type uses the same codes as the event entry points, plus 256 for a failed service call. The
	 * errorCode argument is read only in the 256 case; the install case checks
	 * event.getErrorCode() instead.
	 */
	public void handleExceptionEvent(int type, int errorCode,
			BundleEvent event) {
		switch (type) {
			case 1:
				LogUtils.e("BundleStatusManager", "Install bundel[" + event.getPackageName() + "] error: " + event.getErrorMessage());
				// An install failure that carries error code 20 and an origin bundle is still
				// handed to installedBundle with that bundle's headers, so subclasses treat it
				// like a successful install.
				if(20 == event.getErrorCode() && event.getOriginBundle() != null){
					BundleImpl bundle = (BundleImpl)event.getOriginBundle();
					Dictionary<?, ?> headers = bundle.getHeaders();
    				
					// install bundle success
					installedBundle(bundle, headers);
				}
				break;
			case 8:
				LogUtils.e("BundleStatusManager", "Update bundel[" + event.getPackageName() + "] error: " + event.getErrorMessage());
				break;
			case 16:
				LogUtils.e("BundleStatusManager", "UnInstall bundel[" + event.getPackageName() + "] error: " + event.getErrorMessage());
				break;
			case 256:
                handleServiceException(event.getPackageName(), errorCode, event.getErrorMessage());
				break;
			default:
				
		}
	}
	
	/**
	 * Subclasses may override this to react to service-call failures. The default only logs the
	 * package, the code and the message.
	 */
	protected void handleServiceException(String packageName, int errorCode, String errorMessage){
		LogUtils.e("BundleStatusManager", 
				"BusAccess.getInstance().callServiceSync bundel[" + packageName + "] error: " + errorCode + " errorMessage: " + errorMessage);
	}
}
