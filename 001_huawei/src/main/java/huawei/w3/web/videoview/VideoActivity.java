/*
 * Plays one video full screen. It either streams the given URL or opens a locally cached copy, and
 * shows a popup control bar (play/pause button, seek bar, elapsed and total time) plus a popup
 * volume slider. UI listeners and a main-thread Handler share state through flags such as
 * isPaused, isControllerShow, isSoundShow and fromErorr. The Handler polls the player every 100 ms
 * to move the seek bar, and hides the controls TIME ms after the last interaction. If the player
 * reports an error, VideoDownLoadThread copies the video into a local file and reports the
 * buffered percentage through the seek bar's secondary progress. It then posts messages that
 * switch the player to that file, while page callbacks on the static WebView report start,
 * progress and end.
 */
package huawei.w3.web.videoview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.utility.RLUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class VideoActivity extends Activity {
    /**
     * Handler message codes 0 to 4 are distinct. handleMessage dispatches on them, and
     * cancelDelayHide removes only HIDE_CONTROLER.
     */
    private static final int HIDE_CONTROLER = 1;
    /**
     * Filled by getScreenSize in onCreate and used to size the control popup across the full
     * width.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    private View controlView = null;
    private VideoView mVideoView = null;
    private SoundView mSoundView = null;
    private ImageButton btn_sound = null;
    private ImageButton btn_play = null;
    private SeekBar mSeekBar = null;
    private RelativeLayout loadingLayout = null;
    private TextView tv_eroormessage = null;
    private ProgressBar pro_message = null;
    private TextView durationTextView = null;
    private TextView playedTextView = null;
    private PopupWindow mControler = null;
    private PopupWindow mSoundWindow = null;
    private VideoDownLoadThread downLoadThread = null;
    private AudioManager mAudioManager = null;
    private GestureDetector mGestureDetector = null;
    private File DLTempFile = null;

    private Context context;
    private int maxVolume = 0;
    private int currentVolume = 0;
    private String videoDownLoadUrl = null;
    private boolean isSilent = false;
    /**
     * Starts true, so onPrepared shows the control bar on the first preparation.
     */
    private boolean isControllerShow = true;
    private boolean isSoundShow = false;
    /**
     * Set true when playback is started and false when it is paused or completes. The play button
     * and long-press handlers read it to choose between start and pause.
     */
    private boolean isPaused = false;
    private boolean downloadOver = false;
    /**
     * Set by the error listener. While true, the progress loop stops reading the player and waits
     * for enough downloaded data to reload from DLTempFile.
     */
    private boolean fromErorr = false;
    private boolean isonline = true;
    /**
     * Set from outside this class. Every JavaScript callback checks it for null first, so the
     * player works without a page attached.
     */
    public static WebView myWebView = null;

    /**
     * One fifth of the screen height, as computed in getScreenSize.
     */
    private static int controlHeight = 0;
    private static final int PROGRESS_CHANGED = 0;
    /**
     * Delay in milliseconds before the control bar auto-hides.
     */
    private static final int TIME = 6000;
    private static final int VIDEO_READY = 2;
    private static final int VIDEO_BUFFERFULL = 3;
    private static final int ERORRTYPE_TIMEOUT = 4;

    /**
     * Runs each time a source finishes preparing, including reloads from the downloaded file.
     */
    private MediaPlayer.OnPreparedListener prepareListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            loadingLayout.setVisibility(View.GONE);
            if (isControllerShow) {
                showController();
            }

            int maxsecond = mVideoView.getDuration();
            //播放总时长初始化
            mSeekBar.setMax(100);
            // Example: a duration of 3725000 ms gives 3725 s, then minute 62, hour 1, second 5,
            // minute 2, which is shown as "01:02:05".
            maxsecond /= 1000;
            int minute = maxsecond / 60;
            int hour = minute / 60;
            int second = maxsecond % 60;
            minute %= 60;
            durationTextView.setText(String.format("%02d:%02d:%02d", hour, minute, second));

            // currentsecon keeps the last nonzero position in ms, so a reload after an error or a
            // finished download resumes where playback stopped.
            mVideoView.seekTo(currentsecon);
            mVideoView.start();
            // Marks the state as playing, so the next press of the play button pauses.
            isPaused = true;
            btn_play.setImageResource(CR.getDrawableId(context, "btn_pause"));
            hideControllerDelay();

            // Starts the self-rescheduling progress loop in handleMessage.
            myHandler.sendEmptyMessage(PROGRESS_CHANGED);
        }
    };

    /**
     * On completion the page is notified, the player is rewound to 0 and paused, and the control
     * bar stays visible because the pending auto-hide is cancelled.
     */
    private MediaPlayer.OnCompletionListener CompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (myWebView != null) {
                myWebView.loadUrl("javascript:try{PhoneW3.videoEnd();}catch(e){}");
            }
            loadingLayout.setVisibility(View.GONE);
            mSeekBar.setProgress(0);
            mVideoView.seekTo(0);
            mVideoView.pause();
            btn_play.setImageResource(CR.getDrawableId(context, "btn_paly"));

            cancelDelayHide();
            showController();
            isPaused = false;
        }
    };

    /**
     * Switches to download mode. Returning true tells MediaPlayer the error was handled, so the
     * completion listener is not called for it.
     */
    private MediaPlayer.OnErrorListener ErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            loadingLayout.setVisibility(View.VISIBLE);
            fromErorr = true;
            // Starts the download at once on Wi-Fi, or asks the user through a dialog otherwise.
            VideoLoadDown();
            mVideoView.pause();
            btn_play.setImageResource(CR.getDrawableId(context, "btn_paly"));

            cancelDelayHide();
            showController();
            return true;
        }
    };

    /**
     * Toggles the volume popup. The flag flips after the branch, and the auto-hide timer restarts
     * either way.
     */
    private View.OnClickListener soundClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelDelayHide();
            if (isSoundShow) {
                mSoundWindow.dismiss();
            } else {
                if (mSoundWindow.isShowing()) {
                    // Places the 70 by 180 popup 15 px from the right edge, vertically centred.
                    mSoundWindow.update(15, 0, 70, 180);
                } else {
                    mSoundWindow.showAtLocation(mVideoView, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 15, 0);
                    mSoundWindow.update(15, 0, 70, 180);
                }
            }
            isSoundShow = !isSoundShow;
            hideControllerDelay();
        }
    };

    /**
     * A long press toggles mute. When muting, the slider is closed and reset to 0.
     */
    private View.OnLongClickListener soundLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (isSilent) {
                btn_sound.setImageResource(CR.getDrawableId(context, "sound_on"));
            } else {
                btn_sound.setImageResource(CR.getDrawableId(context, "sound_off"));
                if (mSoundWindow.isShowing()) {
                    mSoundWindow.dismiss();
                    isSoundShow = false;
                }
                mSoundView.setIndex(0);
            }
            isSilent = !isSilent;
            // Passing currentVolume back in keeps the stored level. updateVolume writes 0 while
            // muted and restores that level on unmute.
            updateVolume(currentVolume);//更新声音
            cancelDelayHide();
            hideControllerDelay();
            return true;
        }
    };

    /**
     * Same toggle as the long press on the video. The auto-hide is rescheduled only when playback
     * starts, so a paused player keeps its controls visible.
     */
    private View.OnClickListener playClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelDelayHide();
            if (!isPaused) {
                mVideoView.start();
                btn_play.setImageResource(CR.getDrawableId(context, "btn_pause"));
                hideControllerDelay();
            } else {
                mVideoView.pause();
                btn_play.setImageResource(CR.getDrawableId(context, "btn_paly"));
            }
            isPaused = !isPaused;
        }
    };

    private boolean isExit = false;
    private boolean wasPlayed = false;
    /**
     * Last known playback position in milliseconds. It is kept by the progress loop, and
     * onPrepared seeks to it.
     */
    private int currentsecon = 0;
    /**
     * Created during construction on the main thread, so messages posted by the download thread
     * are handled on the UI thread.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_CHANGED:
                    if (!fromErorr) {
                        // A position of 0 is ignored, so a freshly loaded source does not wipe the
                        // remembered position.
                        if (mVideoView.getCurrentPosition() != 0) {
                            currentsecon = mVideoView.getCurrentPosition();
                        }
                        // The percentage is computed in integer arithmetic. Example: 30000 ms of
                        // 120000 ms gives 30000*100/120000 = 25.
                        mSeekBar.setProgress((int) (currentsecon * 100 / mVideoView.getDuration() * 1.0));
                        if (myWebView != null) {
                            myWebView.loadUrl("javascript:try{PhoneW3.videoProgress();}catch(e){}");
                        }
                        int i = currentsecon;

                        i /= 1000;
                        int minute = i / 60;
                        int hour = minute / 60;
                        int second = i % 60;
                        minute %= 60;
                        playedTextView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                    } else {
                        // In error mode, the player reloads the file only once the downloaded
                        // percentage leads the played percentage by more than 8. Example: with
                        // progress 20 and secondary progress 29, 28 < 29 holds and the reload
                        // happens.
                        if (mSeekBar.getProgress() + 8 < mSeekBar.getSecondaryProgress()) {
                            if (fromErorr) {
                                mVideoView.setVideoPath(DLTempFile.getAbsolutePath());
                                fromErorr = false;
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The loop reschedules itself on every pass. Only onDestroy removes it.
                    sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);//updata progressbar after 100 mS
                    break;
                case HIDE_CONTROLER:
                    hideController();//hide controller
                    break;
                // Posted once by the download thread when more than 8 percent is on disk. It
                // points the player at the partial file.
                case VIDEO_READY:
                    if (myWebView != null) {
                        myWebView.loadUrl("javascript:try{PhoneW3.videoStart();}catch(e){}");
                    }
                    loadingLayout.setVisibility(View.GONE);
                    mSeekBar.setProgress(0);
                    mVideoView.setVideoPath(DLTempFile.getAbsolutePath());
                    break;
                // Posted when the whole file has been downloaded. onPrepared then resumes at
                // currentsecon in the complete file.
                case VIDEO_BUFFERFULL:
                    downloadOver = true;
                    mVideoView.setVideoPath(DLTempFile.getAbsolutePath());
                    break;
                // Posted by the download thread for the two timeout exceptions it recognises. It
                // replaces the loading text and hides the spinner.
                case ERORRTYPE_TIMEOUT:
                    tv_eroormessage.setText(getString(CR.getStringsId(context, "videotimeout")));
                    pro_message.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {//create
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(CR.getLayoutId(context, "video_view"));
        Intent getinfo = getIntent();
        // A data URI on the intent takes priority over the "VideoUrl" extra.
        videoDownLoadUrl = getinfo.getStringExtra("VideoUrl");
        isonline = getinfo.getBooleanExtra("isonline", true);
        Uri uri = getinfo.getData();
        if (uri != null) {
            videoDownLoadUrl = uri.toString();
        }
        getScreenSize();
        // Must run before setSoundView and the listener setup below, which use the views it looks
        // up.
        findAllId();
        // When no cached copy passes isVideoExists, the URL is streamed directly. Otherwise the
        // cached file name from FileDownloadUtil is played.
        if (isVideoExists(videoDownLoadUrl) == false) {
            mVideoView.setVideoURI(Uri.parse(videoDownLoadUrl));
        } else {
            String VideoAesName = FileDownloadUtil.cacheFile_name;
            mVideoView.setVideoPath("/data/data/com.huawei.mobile/mobile_path/" + VideoAesName);
        }

        // The control popup needs the activity window to be attached, so it is shown from an idle
        // callback. Returning false runs the callback only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (mControler != null && mVideoView.isShown()) {
                    mControler.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
                    mControler.update(0, 0, screenWidth, controlHeight);
                }
                return false;
            }
        });

        // Reads the music stream's current and maximum volume before the slider and mute logic use
        // them.
        getSoundService();//获得音量调节
        setSoundView();//音量调节条

        btn_sound.setOnClickListener(soundClick);
        btn_sound.setOnLongClickListener(soundLongClick);
        btn_play.setOnClickListener(playClick);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // Only user drags seek. Example: with a 120000 ms duration, progress 25 seeks to
                // 120000*25/100 = 30000 ms.
                if (fromUser) {
                    mVideoView.seekTo(mVideoView.getDuration() * progress / mSeekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the seek bar cancels the auto-hide, and releasing it restarts the TIME
                // countdown.
                myHandler.removeMessages(HIDE_CONTROLER);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
            }
        });
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isControllerShow) {
                    showController();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!isControllerShow) {
                    showController();
                    hideControllerDelay();
                } else {
                    cancelDelayHide();
                    hideController();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!isPaused) {
                    mVideoView.start();
                    btn_play.setImageResource(CR.getDrawableId(context, "btn_pause"));
                    cancelDelayHide();
                    hideControllerDelay();
                } else {
                    mVideoView.pause();
                    btn_play.setImageResource(CR.getDrawableId(context, "btn_paly"));
                    cancelDelayHide();
                    showController();
                }
                isPaused = !isPaused;
            }
        });
        // Initial text of the loading overlay. The timeout message may replace it later.
        tv_eroormessage.setText(getString(CR.getStringsId(context, "videoload")));

        /**
         * 以下传递影片
         */
        mVideoView.setOnPreparedListener(prepareListener);
        // Listeners are attached after the video source is set in onCreate. Error and completion
        // handling depend on the flags initialised above.
        mVideoView.setOnCompletionListener(CompletionListener);
        mVideoView.setOnErrorListener(ErrorListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector gets the first chance at each touch. Unconsumed events fall through
        // to the default Activity handling.
        boolean result = mGestureDetector.onTouchEvent(event);
        if (!result) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
            }
            result = super.onTouchEvent(event);
        }
        return result;
    }

    private int playedTime;

    @Override
    protected void onPause() {//pause
        // Saves the last known position so onResume can seek back to it.
        playedTime = currentsecon;
        mVideoView.pause();
        btn_play.setImageResource(CR.getDrawableId(context, "btn_paly"));
        super.onPause();
    }

    @Override
    protected void onResume() {// resume
        // playedTime is 0 before the first onPause, so the first resume starts from the beginning.
        mVideoView.seekTo(playedTime);
        mVideoView.start();
        if (mVideoView.isPlaying()) {
            btn_play.setImageResource(CR.getDrawableId(context, "btn_pause"));
            hideControllerDelay();
        }
        // Forces requested orientation 0, which is SCREEN_ORIENTATION_LANDSCAPE.
        if (getRequestedOrientation() != 0) {
            setRequestedOrientation(0);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {//destroy
        if (mControler.isShowing()) {
            mControler.dismiss();
        }
        // isExit ends the download thread's read loop. The following calls stop the progress loop
        // and any pending hide.
        isExit = true;
        myHandler.removeMessages(PROGRESS_CHANGED);
        myHandler.removeMessages(HIDE_CONTROLER);
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        if (DLTempFile != null) {
            // Removes the downloaded copy when the activity is destroyed.
            DLTempFile.delete();
        }
        super.onDestroy();
    }

    /**
     * The downLoadThread null check allows at most one download per activity instance. Without
     * Wi-Fi the user decides through showdialog.
     */
    private void VideoLoadDown() {
        if (!isNetworkAvailable()) {
            showdialog();
        } else {
            if (downLoadThread == null) {
                downloadOver = false;
                downLoadThread = new VideoDownLoadThread(videoDownLoadUrl);
                downLoadThread.start();
            }
        }
    }

    private void setSoundView() {
        // controlView comes from findAllId, so this must run after it. Both popups are created
        // here but shown later.
        mControler = new PopupWindow(controlView);
        mSoundView = new SoundView(this);
        mSoundView.setOnVolumeChangeListener(new SoundView.OnVolumeChangedListener() {
            // Slider changes restart the auto-hide timer around the volume update.
            @Override
            public void setYourVolume(int index) {
                cancelDelayHide();
                updateVolume(index);
                hideControllerDelay();
            }
        });
        mSoundWindow = new PopupWindow(mSoundView);
    }

    private void getSoundService() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    }

    private void findAllId() {
        // Resource ids are resolved by name through CR. The control widgets live in the separately
        // inflated controller layout, not in the activity layout.
        mVideoView = (VideoView) findViewById(CR.getIdId(context, "vv"));

        controlView = getLayoutInflater().inflate(CR.getLayoutId(context, "video_controler"), null);
        durationTextView = (TextView) controlView.findViewById(CR.getIdId(context, "duration"));

        playedTextView = (TextView) controlView.findViewById(CR.getIdId(context, "has_played"));
        btn_play = (ImageButton) controlView.findViewById(CR.getIdId(context, "button3"));
        btn_sound = (ImageButton) controlView.findViewById(CR.getIdId(context, "button5"));
        mSeekBar = (SeekBar) controlView.findViewById(CR.getIdId(context, "seekbar"));
        loadingLayout = (RelativeLayout) findViewById(CR.getIdId(context, "load_layout"));
        tv_eroormessage = (TextView) findViewById(CR.getIdId(context, "tv_progress"));
        pro_message = (ProgressBar) findViewById(CR.getIdId(context, "progressBar1"));

    }

    private void getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        // Example: a 720 px tall screen gives a 144 px control bar.
        controlHeight = screenHeight / 5;
    }

    private void showController() {
        // The popup stays attached after the idle handler first shows it. Showing and hiding only
        // resize it between full size and 0 by 0.
        mControler.update(0, 0, screenWidth, controlHeight);
        isControllerShow = true;
    }

    private void hideControllerDelay() {
        myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
    }

    private void cancelDelayHide() {
        myHandler.removeMessages(HIDE_CONTROLER);
    }

    private void hideController() {
        // Hiding also closes the volume popup, so the two never stay open independently.
        if (mControler.isShowing()) {
            mControler.update(0, 0, 0, 0);
            isControllerShow = false;
        }
        if (mSoundWindow.isShowing()) {
            mSoundWindow.dismiss();
            isSoundShow = false;
        }

    }

    private void updateVolume(int index) {
        if (mAudioManager != null) {
            // Flag 0 changes the stream volume without system UI. currentVolume is updated even
            // while muted, so unmuting restores the chosen level.
            if (isSilent) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

            } else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            }
            currentVolume = index;
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean flag = false;
        // Only a connected Wi-Fi network counts as available here. Mobile data leads to the
        // confirmation dialog.
        if (mWifi != null && mWifi.isAvailable() && mWifi.isConnected()) {
            flag = true;
        }
        return flag;
    }

    private void showdialog() {
        new AlertDialog.Builder(this).setTitle(getString(CR.getStringsId(context, "videotips"))).setMessage(getString(CR.getStringsId(context, "videotipcontent"))).setPositiveButton(getString(CR.getStringsId(context, "videocontinue")), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Continue" starts the download despite the lack of Wi-Fi, unless a thread
                // already exists. "Quit" closes the activity.
                if (downLoadThread == null) {
                    downLoadThread = new VideoDownLoadThread(videoDownLoadUrl);
                    downLoadThread.start();
                    dialog.dismiss();
                }
            }
        }).setNegativeButton(getString(CR.getStringsId(context, "videoquit")), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    private boolean isVideoExists(String Url) {
        // The file name is derived from the URL and resolved inside the app's mobile file
        // directory. Names that resolve elsewhere, or that raise an IOException, count as not
        // cached.
        String cacheFile_name = RLUtility.parUrlName(Url);
        File dir = RLUtility.getMobileFilePath(this);
        File file = new File(dir, cacheFile_name);
        try {
            if (!isWithinDir(dir, file)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return file.exists();
    }

    /**
     * Compares canonical paths with a trailing separator on the base. For example, a file in
     * "/x/dir2" is not treated as being inside "/x/dir".
     */
    private static boolean isWithinDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Inner class, so it reads and writes the activity's fields and posts to myHandler from a
     * background thread.
     */
    public class VideoDownLoadThread extends Thread {
        private int videoSize = 0;
        /**
         * Passed as the end argument of playFromNet. Neither playFromNet argument changes what is
         * requested.
         */
        private final int UNKNOWN_LENGTH = -1;
        private String VideoName = null;
        private String VideoUrl;
        private int totalKbRead = 0;
        /**
         * Starts at 1 and is replaced by the content length of the ranged response before any
         * percentage is computed.
         */
        private int mediaLength = 1;
        private final int PER_READ = 1024;
        private double downper = 0.0;

        public VideoDownLoadThread(String Url) {
            // The constructor runs on the caller's thread, which is the UI thread in both call
            // sites, so the loading overlay can be shown here.
            loadingLayout.setVisibility(View.VISIBLE);
            VideoUrl = Url;
            VideoName = RLUtility.parUrlName(VideoUrl);
        }

        @Override
        public void run() {
            try {
                URL VideoNetUrl = new URL(VideoUrl);
                URLConnection conn = VideoNetUrl.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                // This first connection only supplies the total size used as the end of the Range
                // header. Its failures are swallowed.
                videoSize = conn.getContentLength();
                playFromNet(VideoUrl, 0, UNKNOWN_LENGTH);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
            }

        }

        /**
         * Downloads the media from the URL into DLTempFile and tells the
         * handler when enough is buffered to start playing and when the
         * download is complete.
         */
        private void playFromNet(String mediaUrl, int start, int end) {
            URL url;
            HttpURLConnection httpConnection = null;
            InputStream is = null;
            FileOutputStream outStream = null;
            int bytesRead = 0;


            try {
                url = new URL(mediaUrl);
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setConnectTimeout(5000);
                httpConnection.setReadTimeout(5000);

                File dir = RLUtility.getMobileFilePath(VideoActivity.this);
                File target = new File(dir, VideoName);
                // Rejects a name derived from the URL that would resolve outside the app directory
                // before anything is written.
                if (!isWithinDir(dir, target)) {
                    throw new IOException("Invalid file name: " + VideoName);
                }
                DLTempFile = target;

                // Deleting any old copy means available() below reports 0. Each download therefore
                // restarts at byte 0, for example "bytes=0-4096000".
                if (DLTempFile.exists()) {
                    DLTempFile.delete();
                }

                outStream = new FileOutputStream(DLTempFile, true);


                FileInputStream fis = new FileInputStream(DLTempFile);
                totalKbRead = fis.available();
                httpConnection.setRequestProperty("User-Agent", "NetFox");
                String responseRangeHeader = "bytes=" + totalKbRead + "-" + videoSize;
                httpConnection.setRequestProperty("Range", responseRangeHeader);
                is = httpConnection.getInputStream();
                mediaLength = httpConnection.getContentLength();

                if (is != null) {
                    byte[] buf = new byte[PER_READ];
                    // Reads in 1024-byte chunks until end of stream, or until onDestroy sets
                    // isExit.
                    while (bytesRead != -1 && !isExit) {
                        bytesRead = is.read(buf);

                        if (bytesRead > 0) {
                            try {
                                outStream.write(buf, 0, bytesRead);
                                totalKbRead += bytesRead;
                            } catch (Exception e2) {
                            }
                        }
                        // Example: 409600 of 4096000 bytes gives 10.0, which is drawn as the seek
                        // bar's secondary progress.
                        downper = totalKbRead * 100.0 / mediaLength * 1.0;
                        mSeekBar.setSecondaryProgress((int) downper);

                        // wasPlayed makes the first pass over 8 percent post VIDEO_READY only
                        // once, after a one-second delay.
                        if (downper > 8 && !wasPlayed) {
                            wasPlayed = true;
                            myHandler.sendEmptyMessageDelayed(VIDEO_READY, 1000);
                        }
                    }
                    // Completion is reported only if every announced byte arrived. The file is
                    // first made readable and writable through chmod 666.
                    if (totalKbRead == mediaLength) {
                        RLUtility.chmodFile("mobile_path/" + VideoName, "666");
                        myHandler.sendEmptyMessageDelayed(VIDEO_BUFFERFULL, 1000);// 文件下载完成．
                    }
                }
            } catch (MalformedURLException ex) {

            } catch (IOException e) {

                //设置下载视频的连接超时错误信息提示
                if ((e.toString().equals("java.net.SocketException: The operation timed out"))
                        || (e.toString().equals("java.net.SocketTimeoutException: Transport endpoint is not connected"))) {
                    // Only these two exact exception texts show the timeout message. Other I/O
                    // failures end the download silently.
                    myHandler.sendEmptyMessage(ERORRTYPE_TIMEOUT);
                }
            } finally {
                // Both streams are closed whether the download finished, stopped or failed.
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Releases the HTTP connection after the streams are closed.
                httpConnection.disconnect();
            }
        }
    }


}
