/*
 * Forwards toolbar, overlay toolbar and quick-action calls from page script to an IToolBarProcess.
 * Each call is re-posted onto the given Handler, so the delegate runs on that handler's thread and
 * not on the thread that called the bridge. Every method returns once the work is queued, so
 * script gets no result and no error back. Calls posted one after another run in that order.
 */
package huawei.w3.web.base;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class ToolBarJavascript implements IToolBarProcess {
	protected IToolBarProcess process;
	protected Handler handler;

	/**
	 * Neither argument may be null: every bridge method posts through handler and then calls
	 * process.
	 */
	public ToolBarJavascript(IToolBarProcess process, Handler mHandler) {
		this.process = process;
		handler = mHandler;
	}

	@Override
	@JavascriptInterface
	public void showToolBar() {
		// Posting here rather than calling process directly keeps view changes on the handler's
		// thread. The call happens later, after this method has returned.
		handler.post(new Runnable() {

			@Override
			public void run() {
				process.showToolBar();
			}
		});
	}

	@Override
	@JavascriptInterface
	public void hideToolBar() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				process.hideToolBar();
			}
		});
	}

	@Override
	@JavascriptInterface
	public void addToolBarButtons(final String[] iconString, final String[] iconTitle, final String[] callback) {

		// The arrays are captured by reference and not copied, so the delegate reads them only
		// when the posted task runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.addToolBarButtons(iconString, iconTitle, callback);

			}
		});

	}

	@Override
	@JavascriptInterface
	public void showOverlayToolBar() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.showOverlayToolBar();
			}
		});

	}

	@Override
	@JavascriptInterface
	public void hideOverlayToolBar() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.hideOverlayToolBar();
			}
		});

	}

	@Override
	@JavascriptInterface
	public void addOverlayToolBar(final boolean isMove, final String[] iconTitle, final String[] callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.addOverlayToolBar(isMove, iconTitle, callback);
			}
		});

	}

	@Override
	@JavascriptInterface
	public void updateOverlayToolBar(final int index, final String iocnTitle, final String callback) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.updateOverlayToolBar(index, iocnTitle,callback);
			}
		});

	}

	@Override
	@JavascriptInterface
	public void showQuickAction(final String xOffset, final String yOffset) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showQuickAction(xOffset, yOffset);
			}
		});
		

	}

	@Override
	@JavascriptInterface
	public void hideQuickAction() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.hideQuickAction();
			}
		});
		

	}

	@Override
	@JavascriptInterface
	public void addQuickActionItems(final String[] titles, final String[] callbacks) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.addQuickActionItems(titles, callbacks);
			}
		});
		

	}

}
