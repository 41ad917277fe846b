package com.huawei.anyoffice.sdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.huawei.anyoffice.sdk.media.SvnMediaProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * play the multimedia file into mediacontroller view
 */
public class OpenMediaActivity extends SDKBaseActivity
{

    private static final String TAG = "SDKOpenMediaActivity";

    protected static final String ASSETS = "/android_asset/";

    /**
     * video
     */
    private VideoView videoView;
    
    /**
     * progressbar
     */
    private ProgressBar progressBar;
    
    /**
     * mediacontroller，it is used for video porcessbar
     */
    MediaController mediaController;
    
    private String filePath ;
    
    private String fileType;
    
    /**
     * Saved playback position in milliseconds, or -1 when nothing is saved; onPause and
     * suspendPlay fill it, and onResume and resumePlay consume it and reset it to -1 so a later
     * resume does not seek back again.
     */
    private int lastPos = -1;

    Activity activity = null;
    
    /**
     * Only the proxy's port is used here, to build the loopback URL that the VideoView streams
     * from.
     */
    private SvnMediaProxy proxy = SvnMediaProxy.getInstance();
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        activity = this;

        // make the activity displayed full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = this.getIntent();
        // Both extras are read before play runs; openVideoDialog compares fileType with audio
        // extensions that include the leading dot, such as ".mp3".
        filePath = intent.getStringExtra("filePath");
        fileType = intent.getStringExtra("fileType");
        
        play(activity, filePath);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Opens the player for the given file on the main thread.
     **/
    public void play(Activity context, String uri) {
    	
		// Without a context or URI nothing is built, and the activity stays on its blank
		// full-screen window.
		if(context == null || uri == null) {
			return;
		}

		String path = stripFileProtocol(uri);
		
		// Posting to the context's main looper makes the view building in openVideoDialog run on
		// the UI thread even when play is called from another thread.
		Handler mHandler = new Handler(context.getMainLooper());
		mHandler.post(new Runnable(){
			public void run() {
				openVideoDialog(context, path);
			}
		});
	
	}

    /**
     * Converts a file:// URI into a plain path; other strings are returned unchanged.
     */
    public static String stripFileProtocol(String uriString) {
        if (uriString.startsWith("file://")) {
            return Uri.parse(uriString).getPath();
        }
        return uriString;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void openVideoDialog(Activity context, String path) {

		ViewGroup root = (ViewGroup) context.findViewById(android.R.id.content);
		root.setBackgroundColor(Color.parseColor("#ffffff"));

		// The container fills the content root and gets the placeholder view first and the
		// VideoView second, so the placeholder is drawn beneath the video.
		FrameLayout main = new FrameLayout(context);
		main.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		// The listener consumes every touch delivered to the container itself.
		main.setOnTouchListener(new MyOnTouchListener());
		main.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		root.addView(main);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
		params.gravity = Gravity.CENTER;
		
		videoView = new VideoView(context);
		videoView.setLayoutParams(params);
		// Putting the video surface on top of the window keeps it above the placeholder image or
		// spinner.
		videoView.setZOrderOnTop(true);
		
		// The four audio types get a 150 dp music picture in the centre, and every other type gets
		// an 80 dp spinner.
		if (fileType.equals(".mp3") || fileType.equals(".wav") || fileType.equals(".m4a") || fileType.equals(".amr")) {

			FrameLayout.LayoutParams musicParams = new FrameLayout.LayoutParams(dip2px(context, 150), dip2px(context, 150));
			musicParams.gravity = Gravity.CENTER;

			View mp3image = new View(context);
			mp3image.setLayoutParams(musicParams);

			mp3image.setBackground(Utils.getDrawable(context, "music.png"));
			main.addView(mp3image);
			
		} else {
			
			FrameLayout.LayoutParams progbarParams = new FrameLayout.LayoutParams(dip2px(context, 80), dip2px(context, 80));
			progbarParams.gravity = Gravity.CENTER;

			progressBar = new ProgressBar(context);
			progressBar.setLayoutParams(progbarParams);
			
			main.addView(progressBar);
		}
		
		main.addView(videoView);

		// add mediacontroller
		mediaController = new MediaController(context) {
			@Override
			public void show(int timeout) {
				// Passing 0 instead of the caller's timeout keeps the controller on screen until
				// it is hidden explicitly.
				super.show(0);
				int[] location = new int[2];
				if (videoView != null) {
					videoView.getLocationOnScreen(location);
				}
			}
		};

		videoView.setMediaController(mediaController);
		
        try {
			String realUrl = URLEncoder.encode(path, "UTF-8");
			realUrl = String.format("http://127.0.0.1:%d/%s",
        			proxy.getPort(), URLEncoder.encode(realUrl, "UTF-8"));
	        realUrl = URLDecoder.decode(realUrl, "UTF-8");
			videoView.setVideoPath(realUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		main.bringChildToFront(mediaController);
		videoView.requestFocus();
		videoView.start();
	}
    
    private static class MyOnTouchListener implements android.view.View.OnTouchListener
    {
        public boolean onTouch(View v, MotionEvent event)
        {
            return true;
        } 
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        Log.i(TAG, "OpenMediaActivity --> onPause()");
        super.onPause();
        // The position is saved before suspend so that onResume can seek back to it; after the
        // back key videoView is null, and nothing is saved.
        if (videoView != null)
        {
            lastPos = videoView.getCurrentPosition();
            videoView.suspend();            
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        Log.i(TAG, "OpenMediaActivity --> onResume()");
        super.onResume();
        // A restore happens only when a position was saved; the first onResume after onCreate
        // finds lastPos at -1 and does nothing.
        if (videoView != null && lastPos >= 0)
        {
            videoView.seekTo(lastPos);
            videoView.resume();
            videoView.requestFocus();
            videoView.start();
            lastPos = -1;   
        }
        
    }

    
    /**
     * Uses the same restore sequence as onResume, callable outside the lifecycle; it does nothing
     * unless suspendPlay or onPause saved a position first.
     */
    public void resumePlay()
    {
        Log.i(TAG, "OpenMediaActivity --> resumePlay()");
        if (videoView != null && lastPos >= 0)
        {
            videoView.seekTo(lastPos);
            videoView.resume();
            videoView.requestFocus();
            videoView.start();
            lastPos = -1;   
        }
    }
    
    /**
     * Uses the same save-and-suspend sequence as onPause, for callers that stop playback without
     * pausing the activity.
     */
    public void suspendPlay()
    {
        Log.i(TAG, "OpenMediaActivity --> suspendPlay()");
        if (videoView != null)
        {
            lastPos = videoView.getCurrentPosition();
            videoView.suspend();            
        }
        
    }
    
    /**
     * listening back state
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Dropping both references before finish means the onPause that follows skips saving a
	// position; false reports the key as unhandled, yet the activity still closes.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    mediaController = null;
            videoView = null;
	    finish();
	    return false;
	}
	else
	    return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Converts dp to pixels and adds 0.5 before truncating, to round: 150 dp at density 2.0 gives
	 * 300.5, which becomes 300.
	 */
	private static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
