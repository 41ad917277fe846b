/*
 * Shows a news article in a WebView and adds text-to-speech with paragraph highlighting.
 * initialization configures settings and clients, exposes this object to page script as
 * "newsDetail", and on each page load injects an asset script, resets the highlight and reapplies
 * the saved skin. setSpeakText builds a SpeechPlusParagraphTts, and the playback controls act on
 * it. Its callbacks go to the outer listener, and each paragraph change calls a page function to
 * highlight that paragraph. mCurrentParagraph carries the highlighted paragraph into the script
 * calls made after scale, text size and skin changes. Text size and skin persist through SpUtil
 * under "textsize" and "skinsid". Touch events feed a GestureDetector that reports taps, double
 * taps and horizontal flings.
 */
package huawei.w3.localapp.news.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.MPDialogFactory;

import huawei.w3.localapp.news.utility.SpUtil;
import huawei.w3.voice.tts.SpeechPlusParagraphTts;
import huawei.w3.voice.tts.base.ParagraghTtsListener;
import huawei.w3.voice.tts.model.ParagraphText;
import huawei.w3.voice.util.HtmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NewsWebView extends WebView {

	private GestureDetector mDetector;
	/**
	 * Quoted names, pasted as script string literals into the setSkin call; they must stay in the
	 * same order as the Skin enum, because both are indexed by ordinal.
	 */
	private static final String[] SkinArray = new String[]{"'white'", "'blue'", "'green'", "'black'"};

	private Context mContext;
	private SpeechPlusParagraphTts mTts;
	private ParagraghTtsListener mTtsProgressListener;
	private OnGestureActionListener mGestureActionListener;
	private OnAttachmentClickListener mAttachmentClickListener;
	private OnWebPageLoadListener mWebPageLoadListener;
	private OnBackgroundChangeListener mBackgroundChangeListener;
	/**
	 * Set on the first event with more than one pointer, and cleared on ACTION_UP.
	 */
	private boolean isMultiTouch;
	/**
	 * -1 means no paragraph is highlighted; the value is passed into the page's highlight
	 * functions.
	 */
	private int mCurrentParagraph = -1;
	
	public enum Skin {
		white, blue, green, black
	}

	public NewsWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NewsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewsWebView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		// Consumes every long click, so the view's default long-press handling does not run.
		setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	@SuppressLint("NewApi")
	public void initialization(Context context) {
		mContext = context;
		// Fully transparent, so whatever lies behind the view shows where the page paints nothing.
		setBackgroundColor(0x00000000);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBlockNetworkImage(false);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setPluginsEnabled(true);
		
		// setAllowUniversalAccessFromFileURLs exists only from API 16.
		if (Build.VERSION.SDK_INT >= 16) {
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		
		addJavascriptInterface(this, "newsDetail");
		// The saved ordinal indexes TextSize.values(), with NORMAL as the default; setTextSize
		// saves it again and re-highlights.
		setTextSize(WebSettings.TextSize.values()[SpUtil.get(mContext).getInt("textsize", WebSettings.TextSize.NORMAL.ordinal())]);
		
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Replaces the default alert with an app dialog; returning true makes the page
				// wait until its OK button calls result.confirm().
				IDialog dialog = (new MPDialogFactory()).createMJetDialog(mContext);
				dialog.setTitleText("alert");
				dialog.setBodyText(message);
				dialog.setMiddleButton("ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				dialog.show();
				return true;
			}		
		});
		
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mWebPageLoadListener != null) {
					mWebPageLoadListener.onPageLoadFinish();
				}
				
				try {
					// The asset is read fully into memory and run as a javascript: URL after every
					// load.
					InputStream in = mContext.getAssets().open("phonew3systemandroid.js");
					ByteArrayOutputStream out = new ByteArrayOutputStream();
			
					byte[] buffer = new byte[1024];
					int length;
					while ((length = in.read(buffer)) != -1) {
						out.write(buffer, 0, length);
					}
					
					view.loadUrl("javascript:" + out.toString());
				} catch (IOException e) {
				}
				
				// Each new page starts with no paragraph highlighted.
				mCurrentParagraph = -1;
				loadUrl("javascript:try{StartHighLightWithSection(" + mCurrentParagraph + ");}catch(e){}");
				// Reapplies the saved skin, defaulting to white; setSkin stores the same value
				// back.
				setSkin(Skin.values()[SpUtil.get(mContext).getInt("skinsid", Skin.white.ordinal())]);
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				// Zooming reflows the text, so the current paragraph's highlight is rebuilt.
				loadUrl("javascript:try{reInitHighLight(" + mCurrentParagraph + ");}catch(e){}");
			}
		});
	}
	
	/**
	 * Called from page script; the number is forwarded unchanged to the attachment listener.
	 */
	@JavascriptInterface
	public void openAttachment(int SequenceNumberId) {
		if (mAttachmentClickListener != null) {
			mAttachmentClickListener.onAttachmentClick(SequenceNumberId);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDetector != null) {
			// On the first multi-pointer event, the detector gets one cancelled copy so it drops
			// its pending gesture; later events skip it until ACTION_UP. super still gets every
			// event, so zoom and scroll keep working.
			if (ev.getPointerCount() > 1 || isMultiTouch) {
				if (!isMultiTouch) {
					isMultiTouch = true;
					// A copy is changed and recycled, so the original event reaches super intact.
					MotionEvent eve = MotionEvent.obtain(ev);
					eve.setAction(MotionEvent.ACTION_CANCEL);
					mDetector.onTouchEvent(eve);
					eve.recycle();
				}
			} else {
				mDetector.onTouchEvent(ev);
			}
		}
		
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			isMultiTouch = false;
		}
		
		return super.onTouchEvent(ev);
	}
	
	private void destoryTts() {
		if (mTts != null) {
			mTts.destroy();
			mTts = null;
		} 
	}
	
	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String failUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
		// Wrapped in try/catch inside the script, so a page without InitHighLight raises no script
		// error.
		loadUrl("javascript:try{InitHighLight();}catch(e){}");
	}
	
	public void setOnAttachmentClickListener(OnAttachmentClickListener l) {
		mAttachmentClickListener = l;
	}
	
	public void setOnBackgroundChangeListener(OnBackgroundChangeListener l) {
		mBackgroundChangeListener = l;
	}

	public void setOnTtsProgressListener(ParagraghTtsListener l) {
		mTtsProgressListener = l;
	}
	
	/**
	 * GestureListener calls this listener without a null check, so the detector exists only while
	 * a listener is set.
	 */
	public void setOnGestureActionListener(OnGestureActionListener l) {
		mGestureActionListener = l;
		if (l != null) {
			mDetector = new GestureDetector(mContext, new GestureListener());
		} else {
			mDetector = null;
		}
	}
	
	public void setOnWebPageLoadListener(OnWebPageLoadListener l) {
		mWebPageLoadListener = l;
	}
	
	public void setSpeakText(String htmlStr) {
		// Any previous engine is destroyed first, so only one reads at a time; the same separator
		// string is passed to both calls below.
		destoryTts();
		ParagraphText text = new ParagraphText(mContext, HtmlUtil.getHtmlParagraphText(htmlStr, 
				"\t\t\t\t"), "\t\t\t\t");
		mTts =  new SpeechPlusParagraphTts(text, mTtsListener);
	}
	
	public void preParagraph() {
		// Each playback control does nothing until setSpeakText has been called.
		if (mTts != null) {
			mTts.goToPreviousParagraph();
		}
	}

	public void nextParagraph() {
		if (mTts != null) {
			mTts.goToNextParagraph();
		}
	}

	public void startSpeak() {
		if (mTts != null) {
			mTts.start();
		}
	}
	
	public void resumeSpeak() {
		if (mTts != null) {
			mTts.resume();
		}
	}
	
	public void pauseSpeak() {
		if (mTts != null) {
			mTts.puase();
		}
	}

	public void stopSpeak() {
		if (mTts != null) {
			mTts.stop();
		}
	}

	public void seekTo(int progress) {
		if (mTts != null) {
			mTts.goToProgress(progress);
		}
	}
	
	public void onDestroy() {
		destoryTts();
	}
	
	public void setTextSize(WebSettings.TextSize size) {
		getSettings().setTextSize(size);
		SpUtil.get(mContext).sava("textsize", size.ordinal());
		// Changing the text size reflows the page, so the current highlight is rebuilt.
		loadUrl("javascript:try{reInitHighLight(" + mCurrentParagraph + ");}catch(e){}");
	}
	
	public int getTextSize() {
		return SpUtil.get(mContext).getInt("textsize", WebSettings.TextSize.NORMAL.ordinal());
	}
	
	public void setSkin(Skin skin) {
		int sid = skin.ordinal();
		// For example, green (ordinal 2) while paragraph 3 is highlighted produces a call of
		// setSkin('green', 3) in the page.
		loadUrl("javascript:try{setSkin(" + SkinArray[skin.ordinal()] + ", " + 
				mCurrentParagraph + ");}catch(e){}");	
		SpUtil.get(mContext).sava("skinsid", sid);
	}
	
	public Skin getSkin() {
		// Defaults to ordinal 0, which is white.
		return Skin.values()[SpUtil.get(mContext).getInt("skinsid", 0)];
	}
	
	/**
	 * Forwards every engine event to the outer listener when one is set; onParagraph also drives
	 * the highlight.
	 */
	private ParagraghTtsListener mTtsListener = new ParagraghTtsListener() {
		
		@Override
		public void onTime(int currentMs, int totalMs) {
			if (mTtsProgressListener != null) {
				mTtsProgressListener.onTime(currentMs, totalMs);
			}
		}
		
		@Override
		public void onStop() {
			if (mTtsProgressListener != null) {
				mTtsProgressListener.onStop();
			}
		}
		
		@Override
		public void onStart() {
			if (mTtsProgressListener != null) {
				mTtsProgressListener.onStart();
			}
		}
		
		@Override
		public void onResume() {
			if (mTtsProgressListener != null) {
				mTtsProgressListener.onResume();
			}
		}
		
		@Override
		public void onProgress(int percent) {
			if (mTtsProgressListener != null) {
				mTtsProgressListener.onProgress(percent);
			}
		}
		
		@Override
		public void onPause() {
			if (mTtsProgressListener != null) {
				mTtsProgressListener.onPause();
			}
		}
		
		@Override
		public void onParagraph(int paragraphIndex, int paragraphNumber) {
			if (mTtsProgressListener != null) {
				mTtsProgressListener.onParagraph(paragraphIndex, paragraphNumber);
			}
			
			loadUrl("javascript:try{StartHighLightWithSection(" + paragraphIndex + ");}catch(e){}");
			// Stored so later re-highlights after zoom, text size or skin changes keep this
			// paragraph.
			mCurrentParagraph = paragraphIndex;
		}
		
		@Override
		public void onComplete() {
			if (mTtsProgressListener != null) {
				mTtsProgressListener.onComplete();
			}
		}
		
		@Override
		public void onError() {
			if (mTtsProgressListener != null) {
				mTtsProgressListener.onError();
			}
		}
	};
	
	public class GestureListener extends GestureDetector.SimpleOnGestureListener { 
		/**
		 * Holds what onSimpleTabUp returned on the last press; true suppresses the double tap that
		 * follows.
		 */
		boolean handDown;
        @Override  
        public boolean onDown(MotionEvent e) {
        	handDown = mGestureActionListener.onSimpleTabUp();
            return true;   
        }       
        @Override  
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,   
                float velocityY) { 
        	// Start minus end, so a positive x means the finger moved left; for example, 300 to
        	// 100 with a y change of 20 gives x = 200, so onLeftFling runs. Mostly vertical flings
        	// report nothing.
        	float x = e1.getX() - e2.getX();   
	        float y = e1.getY() - e2.getY();   
	        if (Math.abs(x) > Math.abs(y)) {   
	            if (x > 0) {
	            	
	            	mGestureActionListener.onLeftFling();
	            } else {
	            	mGestureActionListener.onRightFling();
	            }
	        }  
        	return true;
        }
        
        @Override  
        public boolean onDoubleTap(MotionEvent e) { 
	    	if (!handDown) {
	    		mGestureActionListener.onDoubleClick();
	    	}
	        return true;
        }  
	}
	
	public interface OnGestureActionListener {
		boolean onSimpleTabUp();
		void onDoubleClick();
		void onLeftFling();
		void onRightFling();
	}
	
	public interface OnAttachmentClickListener {
		void onAttachmentClick(int SequenceNumberId);
	}

	public interface OnWebPageLoadListener {
		void onPageLoadFinish();
	}
	
	public interface OnBackgroundChangeListener {
		void onBackgroundChange(int background);
	}
}
