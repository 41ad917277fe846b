/*
 * Base activity that keeps the gesture-password idle lock and the screenshot policy for every
 * screen derived from it. Touches, key events and text edits store the current time under the
 * GESTURE "lockstart" key in KeySpace. On resume, a Timer runs LockTask, which compares the idle
 * time with "lockTime" and either sleeps until the limit or marks the lock and opens the gesture
 * screen. onResume also opens that screen directly when KeySpace flags or the init-lock settings
 * call for it. It then records itself as the static top activity, and the screenshot policy is
 * applied to that activity now and again whenever refreshPolicy is called.
 */
package com.huawei.anyoffice.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.SDKPolicy;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.lockscreen.AgentApplication;
import com.huawei.anyoffice.sdk.lockscreen.GestureManager;
import com.huawei.anyoffice.sdk.lockscreen.GesturePasswordActivity;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.sandbox.SDKScreenShot;
import com.huawei.shield.WedgeClass;

import java.util.Timer;
import java.util.TimerTask;

@WedgeClass("Landroid/app/Activity;")
public class SDKBaseActivity extends Activity {
    private Context  context;

    /**
     * Values for runningStatus: onPause sets BACKGROUND and onResume sets FOREGROUND.
     */
    public static final int BACKGROUND = 0;

    public static final int FOREGROUND = 1;

    static {
        // The native libraries load once, when the class is initialised; a missing library is only
        // logged and the class still loads.
        try {
            System.loadLibrary("svnapi");
            System.loadLibrary("anyofficesdk");
        } catch (UnsatisfiedLinkError e) {
            Log.e("SDKBaseActivity", "static block: java.lang.UnsatisfiedLinkError");
        }
    }

    private int runningStatus = BACKGROUND;

    public int getRunningStatus() {
        return runningStatus;
    }

    public void setRunningStatus(int runningStatus) {
        this.runningStatus = runningStatus;
    }

    /* record the running app activity */
    private static Activity mTopActivity = null;

    public static void setTopActivity(Activity activity) {
        mTopActivity = activity;
    }

    /**
     * Created by the first onCreate, on the thread running it, and shared by all instances;
     * refreshPolicy posts to it and does nothing while it is null.
     */
    private static Handler mHandle = null;

    // register this activity with the agent application
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AgentApplication.getInstance().addActivity(this);
        this.context = this;
        if (mHandle == null) {
            mHandle = new Handler();
        }
    }

    @Override
    protected void onDestroy() {
        AgentApplication.getInstance().removeActivity(this);
        // Cancelling also clears GestureManager's open-task flag, so a later onResume in another
        // activity may start a new timer.
        if (timer != null) {
            timer.cancel();
            GestureManager.setIsOpenTask(false);
        }
        super.onDestroy();
    }

    private Timer    timer;

    /**
     * Default idle limit in milliseconds, kept as a string like the KeySpace values: 180000 ms is
     * three minutes.
     */
    private static String defaultLockTime = "180000";

    /**
     * When true, onResume neither starts the idle timer nor opens the gesture screen, and a
     * LockTask that reaches the limit cancels its timer instead of locking.
     */
    private static boolean notStartTimer = false;

    @Override
    protected void onPause() {
        super.onPause();
        setRunningStatus(BACKGROUND);
        // Idle checks stop while the activity is not in front, and clearing the flag lets the next
        // onResume schedule a fresh timer.
        if (timer != null) {
            timer.cancel();
            GestureManager.setIsOpenTask(false);
        }
    }

    private View getRootView() {
        // Returns the first child of the content frame, which is the layout the activity set;
        // context is assigned in onCreate, so this must not run before it.
        return ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).getChildAt(0);
    }

    private static class BaseTextWatcher implements TextWatcher {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Each text change counts as user activity and moves the idle start to now, which is the
         * value LockTask measures from.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            KeySpace.setGroupItemPrivate("GESTURE", "lockstart", String.valueOf(System.currentTimeMillis()));
            Log.e("SDKBaseActivity", "foreach"+String.valueOf(System.currentTimeMillis()));
        }

    }

    // 递归寻找EditText并添加监听
    private void getEditText(ViewGroup viewGroup) {
        // Walks the tree depth first; nested groups are searched by recursion, and only EditTexts
        // present at the time of the call get a watcher.
        if (viewGroup == null)
            return;
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof EditText) {
                EditText et = (EditText) view;
                et.addTextChangedListener(new BaseTextWatcher());
            } else if (view instanceof ViewGroup) {
                getEditText((ViewGroup) view);
            }
        }
    }

    /**
     * One idle check per run: it reads the idle start and the limit from KeySpace, writing
     * defaults when they are missing, and then either locks and cancels the timer or sleeps for
     * the time remaining.
     */
    class LockTask extends TimerTask {
        @Override
        public void run() {
            Log.i("GestureManager", "go on task");
            GestureManager.setIsOpenTask(true);
            long lastClick = System.currentTimeMillis();
            long time;
            // A missing start time is written as now, so the first run measures zero idle time; an
            // unparsable one leaves lastClick at now.
            String lasttime = KeySpace.getGroupItemPrivate("GESTURE", "lockstart");
            if (lasttime == null) {
                KeySpace.setGroupItemPrivate("GESTURE", "lockstart", String.valueOf(lastClick));
            } else {
                try {
                    lastClick = Long.parseLong(lasttime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            time = System.currentTimeMillis() - lastClick;
            Log.i("GestureManager", "go compare time" + time);
            String locktime = KeySpace.getGroupItemPrivate("GESTURE", "lockTime");
            if (locktime == null) {
                locktime = defaultLockTime;
                KeySpace.setGroupItemPrivate("GESTURE", "lockTime", defaultLockTime);
            }
            Log.i("GestureManager", "lockTime" + locktime);
            // Example: with lockstart 200000 ms ago and lockTime "180000" the lock fires, while
            // 60000 ms ago falls to the sleep branch below.
            if (time > Long.parseLong(locktime)) {
                Log.i("GestureManager", "go set lock");
                if (!notStartTimer) {
                    if (AgentApplication.getInstance().isForeground()) {
                        // The flag is set in both branches; when the app comes back, onResume sees
                        // "1" and opens the gesture screen, unless autologin is "0".
                        KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "1");
                        GestureManager.startSetGestureActivity(SDKBaseActivity.getmTopActivity(), false, false);
                        Log.e("GestureManager", "startSetGestureActivityby timer");
                        if (timer != null) {
                            timer.cancel();
                            GestureManager.setIsOpenTask(false);
                        }
                        Log.i("GestureManager", "go timer cancel by startGestureActivity");
                    } else {
                        KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "1");
                        Log.e("GestureManager", "not startSetGestureActivityby not RunningForeground");
                        if (timer != null) {
                            timer.cancel();
                            GestureManager.setIsOpenTask(false);
                        }
                    }
                } else {
                    if (timer != null) {
                        timer.cancel();
                        GestureManager.setIsOpenTask(false);
                    }
                    Log.i("GestureManager", "go timer cancel by notStartTimer==true");
                }
            } else {
                long sleep;
                try {
                    // The sleep blocks the timer thread until the limit should be reached: 60000
                    // ms idle of 180000 sleeps 120000 ms, and the next run re-reads lockstart in
                    // case input moved it meanwhile.
                    sleep = Long.parseLong(locktime) - time;
                    Thread.sleep(sleep);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.e("GestureManager", "Task sleep failde with NumberFormatException");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e("GestureManager", "Task sleep failde with InterruptedException");
                }
            }
        }
    }

    private void checkLockScreen() {
        // If the gesture screen is already on top, it is finished and relaunched with the "cover"
        // extra set, so it comes up again in front of the activity resuming now.
        if (mTopActivity != null && mTopActivity instanceof GesturePasswordActivity) {
            mTopActivity.finish();
            Log.e("GestureManager", "GestureActivity finished by cover");
            Intent intent = new Intent();
            boolean cover = true;
            intent.putExtra("cover", cover);
            intent.setClass(this, GesturePasswordActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRunningStatus(FOREGROUND);
        boolean isOpenGesture = false;
        // Text watchers go only on the EditTexts present at this point.
        getEditText((ViewGroup) getRootView());
        String hasAppOpenLockActivityTp = KeySpace.getGroupItemPrivate("GESTURE", "hasAppOpenLockActivity");
        String isConfigGestureTp = KeySpace.getGroupItemPrivate("GESTURE", "isConfigGesture");
        Log.e("GestureManager", "SDKBaseActivity");
        Log.i("GestureManager", "hasAppOpenLockActivity" + hasAppOpenLockActivityTp);
        Log.i("GestureManager", "isConfigGesture" + isConfigGestureTp);
        Log.i("GestureManager", "notStartTimer" + notStartTimer);
        Log.i("GestureManager", "autologin" + KeySpace.getGroupItemPrivate("GESTURELOGIN", "autologin"));
        // The idle timer starts only when no lock is pending ("0"), no task runs yet, a gesture is
        // configured, either lock policy is "1" and notStartTimer is false.
        if ("0".equals(hasAppOpenLockActivityTp) && GestureManager.getIsOpenTask() == false
                && "1".equals(isConfigGestureTp)
                && ("1".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy"))
                || "1".equals(KeySpace.getGroupItemPrivate("GESTURE", "AppOpenLockScreen"))) && notStartTimer == false) {
            timer = new Timer();
            // Runs LockTask after 10 ms and then 100 ms after each run ends, so one run's sleep
            // delays the next.
            timer.schedule(new LockTask(), 10, 100);
            Log.e("GestureManager", "start Timer");
        }
        // A null autologin passes this test, because only "0" excludes it; together with a pending
        // lock set by LockTask this opens the gesture screen.
        if (!"0".equals(KeySpace.getGroupItemPrivate("GESTURELOGIN", "autologin")) && notStartTimer == false
                && "1".equals(hasAppOpenLockActivityTp)) {
            Log.e("GestureManager", "startSetGestureActivityby app");
            isOpenGesture = true;
        } else if (notStartTimer == false && SDKContext.getInstance().isLockWhenInit()) {
            if ("1".equals(isConfigGestureTp)
                    && "1".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy"))) {
                Log.e("GestureManager", "go to applock");
                long unlocktimeTp;
                // An absent unlock time counts as 0, so any positive init lock time forces the
                // gesture screen.
                if (KeySpace.getGroupItemPrivate("GESTURE", "unlocktime") != null) {
                    unlocktimeTp = Long.parseLong(KeySpace.getGroupItemPrivate("GESTURE", "unlocktime"));
                } else {
                    unlocktimeTp = 0;
                }
                if (SDKContext.getInstance().initlocktime > unlocktimeTp) {
                    Log.e("GestureManager", "go to lock init");
                    isOpenGesture = true;
                }
            }
        }
        // The timer is cancelled before the gesture screen opens, so LockTask cannot open it a
        // second time.
        if (isOpenGesture) {
            if (timer != null) {
                timer.cancel();
                GestureManager.setIsOpenTask(false);
            }
            GestureManager.startSetGestureActivity(context, false, false);
            Log.e("GestureManager", "start");
        }

        if (isOpenGesture) {
            if (timer != null) {
                timer.cancel();
                GestureManager.setIsOpenTask(false);
            }
            // Runs before mTopActivity is updated, so a gesture screen that was previously on top
            // is the one finished and relaunched.
            checkLockScreen();
        }
        mTopActivity = this;
        // The policy is applied after mTopActivity is set, so it reaches this activity.
        shouldDisableScreenShot();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A finger lift or an outside touch counts as activity unless the gesture password screen
        // is marked open, so input on the lock screen does not put off the lock.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (!"1".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenGesturePasswordActivity"))) {
                KeySpace.setGroupItemPrivate("GESTURE", "lockstart",
                        String.valueOf(System.currentTimeMillis()));
                Log.e("SDKBaseActivity", "time1"+String.valueOf(System.currentTimeMillis()));
            }
        }
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            // Exceptions from the view hierarchy are logged, and the event is reported as consumed
            // instead of ending the activity.
            Log.e("SDKBaseActivity", "View exception happened in dispatchTouchEvent, and exception message is:"
                    + e.getMessage());
            return true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key down and key up both refresh the idle start, so one key press writes it twice.
        if (event.getAction() == KeyEvent.ACTION_UP || event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!"1".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenGesturePasswordActivity"))) {
                KeySpace.setGroupItemPrivate("GESTURE", "lockstart",
                        String.valueOf(System.currentTimeMillis()));
                Log.e("SDKBaseActivity", "time2"+String.valueOf(System.currentTimeMillis()));
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Applies the current policy to the top activity; when the user is not authenticated, the
     * exception is printed and the window's screenshot setting stays as it was.
     */
    private static synchronized void shouldDisableScreenShot() {
        if (mTopActivity != null) {
            try {
                if (SDKPolicy.getInstance().shouldDisableScreenShot()) {
                    SDKScreenShot.disableScreenShot(mTopActivity);
                } else {
                    SDKScreenShot.ableScreenShot(mTopActivity);
                }
            } catch (UserNotAuthenticatedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Can be called from any thread, because the work is posted to mHandle and runs on the looper
     * of the thread that ran the first onCreate.
     */
    public static void refreshPolicy() {
        Log.i("SDK", "refresh policy");
        if (mHandle != null) {
            mHandle.post(new Runnable() {
                public void run() {
                    shouldDisableScreenShot();
                }
            });
        }
    }

    public static Activity getmTopActivity() {
        return mTopActivity;
    }

    /**
     * Read by onResume and by each LockTask run; setting it true also makes a running LockTask
     * cancel its timer once the idle limit passes.
     */
    public static void setNotStartTimer(boolean notStartTimers) {
        notStartTimer = notStartTimers;
    }
    
    public static void setmTopActivity(Activity mTopActivity) {
        SDKBaseActivity.mTopActivity = mTopActivity;
    }
}
