/*
 * Runs view commands sent from page script as JSON and hands back whatever the IViewProcess
 * returns. The work is moved onto the handler's thread, and the calling thread blocks until it
 * finishes.
 */
package huawei.w3.web.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

public class ViewJavascript {

    private IViewProcess viewProcess;
    private Handler handler;
    private Object result = null;

    public ViewJavascript(IViewProcess viewProcess, Handler handler) {
        this.viewProcess = viewProcess;
        this.handler = handler;
        Log.d("CreateButton", "ViewJavascript");
    }

    /**
     * Returns null for the three named view commands, for unparseable input, and when the post
     * fails or the wait is interrupted. Only runCmdByView results come back to script.
     */
    @JavascriptInterface
    public Object runcmd(String json) {
        final Object[] out = new Object[1];
        try {
        	final JSONObject jsonObject = new JSONObject(json);
        	runAndWait(new Runnable() {
				
				@Override
				public void run() {
					try{
					// Only the first matching key is handled, in this order. For example,
					// {"setContentView":"a","showOverlayView":"b"} only sets the content view.
					if (jsonObject.has("setContentView")) {
				        viewProcess.setContentView(jsonObject.getString("setContentView"));
				    } else if (jsonObject.has("presentModalView")) {
				        viewProcess.presentModalView(jsonObject.getString("presentModalView"));
				    }else if (jsonObject.has("showOverlayView")) {
				    	viewProcess.showOverlayView(jsonObject.getString("showOverlayView"));
				    } else {
				    	out[0] = viewProcess.runCmdByView(jsonObject);
				    }
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
        } catch (JSONException e) {
            // Text that is not a JSON object is tried as a JSON array. If both parses fail, out[0]
            // stays null.
            try {
            	final JSONArray jsonArray = new JSONArray(json);
 	            runAndWait(new Runnable() {
					
					@Override
					public void run() {
						out[0] = viewProcess.runCmdByView(jsonArray);
					}
				});
            } catch (Exception ex) {

            }
            e.printStackTrace();
        }
        return out[0];
    }

    /**
     * Runs task on the handler's looper and returns only after it has finished. The one-element
     * out array lets the task hand back a value, and the latch makes that write visible here.
     */
    private void runAndWait(final Runnable task) {
        // Already on that looper, the task runs inline: posting and then waiting would block the
        // only thread that could run it.
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        boolean posted = handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // The count goes down in finally, so a task that throws cannot leave the
                    // caller waiting forever.
                    done.countDown();
                }
            }
        });
        // A rejected post never runs the task, so waiting on the latch would never end.
        if (!posted) {
            return;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns, possibly before the task has run.
            Thread.currentThread().interrupt();
        }
    }
}
