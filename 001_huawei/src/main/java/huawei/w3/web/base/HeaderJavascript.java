/*
 * Exposes header controls to script running in a WebView and forwards each call to a wrapped
 * IHeaderProcess. Every method marked @JavascriptInterface captures its arguments in a Runnable
 * and posts it to the stored Handler. The matching process method then runs later on that
 * Handler's Looper thread, not on the thread the bridge call arrived on, which for WebView script
 * calls is not the UI thread. Calls run in the order they were posted, and each bridge method
 * returns before its work is done. The class also implements IHeaderProcess itself, so it can
 * stand wherever that interface is expected.
 */
package huawei.w3.web.base;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class HeaderJavascript implements IHeaderProcess{

	/**
	 * Receiver of every posted call; it is read when the Runnable runs, not when the bridge method
	 * is called.
	 */
	protected IHeaderProcess process;
	/**
	 * Queue for all forwarded calls; the process methods run on this Handler's Looper thread, so
	 * any view changes there need it bound to the main Looper.
	 */
	protected Handler handler;
	
	/**
	 * Neither argument is checked; with a null Handler every bridge method throws
	 * NullPointerException as soon as script calls it.
	 */
	public HeaderJavascript(IHeaderProcess process,Handler mHandler ){
		this.process=process;
		this.handler=mHandler;
	}
	
	/**
	 * Returns to script at once; nothing reports back whether the header was actually shown.
	 */
	@JavascriptInterface
	public void showHeader() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showHeader();
			}
		});
	}

	@JavascriptInterface
	public void hideHeader() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.hideHeader();
			}
		});
	}

	/**
	 * Index and badge text go through untouched; any range check on index is up to the process.
	 */
	@JavascriptInterface
	public void showTopBadge(final int index, final String num) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showTopBadge(index, num);
			}
		});
	}

	@JavascriptInterface
	public void hideTopBadge(final int index) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.hideTopBadge(index);
			}
		});
	}

	@JavascriptInterface
	public void setMiddleText(final String text) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.setMiddleText(text);
			}
		});
	}

	@JavascriptInterface
	public void setMiddleText(final String text, final String options) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.setMiddleText(text,options);
			}
		});
	}

	@JavascriptInterface
	public void setHeaderMenu(final String[] titles,
			final int defaultIndex, final String title, final String callback) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.setHeaderMenu(titles,defaultIndex,title, callback);
			}
		});
	}

	@JavascriptInterface
	public void setHeaderComplexMenu(final String actionButtons,
			final String title, final String complexButtons,
			final String callback) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.setHeaderComplexMenu(actionButtons,title,complexButtons,callback);
			}
		});
	}

	/**
	 * Unlike setHeaderMenu, titles and the default index arrive as plain strings, so any parsing
	 * of them happens in the process.
	 */
	@JavascriptInterface
	public void weibosetHeaderMenu(final String titles,
			final String defaultIndex, final String title,
			final String callback) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.weibosetHeaderMenu(titles,defaultIndex,title,callback);
			}
		});
	}

	@JavascriptInterface
	public void showLeftButton(final boolean system_indicator,
			final String text, final String callbacknc) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showLeftButton(system_indicator,text,callbacknc);
			}
		});
	}

	@JavascriptInterface
	public void setLeftButtonEnabled(final boolean enabled) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.setLeftButtonEnabled(enabled);
			}
		});
	}

	/**
	 * The three arrays are handed over as references, not copied, and their lengths are not
	 * compared here; the process must cope with differing lengths.
	 */
	@JavascriptInterface
	public void showLeftButtons(final boolean[] show_indicator,
			final String[] text, final String[] callbacknc) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showLeftButtons(show_indicator,text,callbacknc);
			}
		});
	}

	@JavascriptInterface
	public void showRightButton(final boolean system_indicator,
			final String text, final String callbacknc) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showRightButton(system_indicator,text,callbacknc);
			}
		});
	}

	@JavascriptInterface
	public void setRightButtonEnabled(final boolean enabled) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.setRightButtonEnabled(enabled);
			}
		});
	}

	@JavascriptInterface
	public void showRightButtons(final boolean[] show_indicator,
			final String[] text, final String[] callbacknc) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showRightButtons(show_indicator,text,callbacknc);
			}
		});
	}

	@JavascriptInterface
	public void showTabBadge(final int index, final String num) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showTabBadge(index,num);
			}
		});
	}

	@JavascriptInterface
	public void hideTabBadge(final int index) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.hideTabBadge(index);
			}
		});
	}

	/**
	 * The JSON-string overloads from here on pass the raw text unparsed, leaving the process to
	 * decide how to read it.
	 */
	@JavascriptInterface
	public void showLeftButton(final String json) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showLeftButton(json);
			}
		});
	}

	@JavascriptInterface
	public void showLeftButtons(final String json) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showLeftButtons(json);
			}
		});
	}

	@JavascriptInterface
	public void showRightButton(final String json) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showRightButton(json);
			}
		});
	}

	@JavascriptInterface
	public void showRightButtons(final String json) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showRightButtons(json);
			}
		});
	}

	@JavascriptInterface
	public void showMiddleButton(final String json) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showMiddleButton(json);
			}
		});
	}

	@JavascriptInterface
	public void showMiddleButtons(final String json) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				process.showMiddleButtons(json);
			}
		});
	}

	

}
