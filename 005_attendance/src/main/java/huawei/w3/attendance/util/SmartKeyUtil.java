/*
 * Turns down and up events for one key into single-click, double-click and long-press callbacks by
 * posting delayed runnables to a Handler. dispatchKeyEvent is the entry point: the first down
 * posts a 500 ms long-press check, and the matching up cancels it. The up then ends a long press
 * that has already fired, or starts a 400 ms single-click window, or reports a double click if
 * that window is still open. The isLongPress and isDoubleClick flags are shared between the key
 * handlers and the runnables, which run on the looper of the thread that built this object.
 */
package huawei.w3.attendance.util;

import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

public class SmartKeyUtil {
    private static final long SMARTKEY_LONG_PRESS_TIMEOUT = 500L;
    private static final long SMARTKEY_DOUBLE_CLICK_TIMEOUT = 400L;
    private static final String TAG = "SmartKeyUtil";

    private volatile boolean isDoubleClick = false;
    private volatile boolean isLongPress = false;

    private CheckForLongPress mPendingCheckForLongPress = null;
    private CheckForDoublePress mPendingCheckForDoublePress = null;
    private Handler mHandler = new Handler();
    private SmartKeyCallback mCallback = null;


    /**
     * Set only on the initial down (repeat count 0), so an up with no such down before it is
     * ignored and never counts as a click.
     */
    private Boolean isDownPressed = false;//记录是否被按下
    public static final int KEYCODE_SMARTKEY = 308;//SmartKey KeyEvent对应的keyCode

    public SmartKeyUtil(SmartKeyCallback callback) {
        mCallback = callback;
    }

    public void dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() == 0) {
                isDownPressed = true;
            }
            handleKeyDown(event);
        } else if (event.getAction() == KeyEvent.ACTION_UP && isDownPressed) {
            isDownPressed = false;
            handleKeyUp(event);
        }
    }

    private void removeLongPressCallback() {
        if (mPendingCheckForLongPress != null) {
            mHandler.removeCallbacks(mPendingCheckForLongPress);
        }
    }

    // On the first key down event, starts detecting a long-press action
    private void handleKeyDown(KeyEvent event) {
        int count = event.getRepeatCount();
        if (count != 0) {
            Log.i(TAG, "event.getRepeatCount() != 0 just return");
            return;
        }
        // The runnable is created once and reused, so removeLongPressCallback can cancel it by
        // reference.
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }
        mHandler.postDelayed(mPendingCheckForLongPress, SMARTKEY_LONG_PRESS_TIMEOUT);
    }

    // On key up, stops detecting a long-press action and detects a single or double click
    private void handleKeyUp(KeyEvent event) {
        removeLongPressCallback();
        // The long press already fired, so this up only ends that gesture and no click is
        // reported.
        if (isLongPress) {
            isLongPress = false;
        } else if (!isDoubleClick) {
            isDoubleClick = true;
            if (mPendingCheckForDoublePress == null) {
                mPendingCheckForDoublePress = new CheckForDoublePress();
            }
            mHandler.postDelayed(mPendingCheckForDoublePress, SMARTKEY_DOUBLE_CLICK_TIMEOUT);
        } else {
            isDoubleClick = false;
            mCallback.onSmartKeyDoubleClick();
        }
    }

    class CheckForLongPress implements Runnable {
        @Override
        public void run() {
            // Setting the flag before the callback lets the next handleKeyUp skip click detection.
            isLongPress = true;
            mCallback.onSmartKeyLongPress();
        }
    }

    class CheckForDoublePress implements Runnable {
        @Override
        public void run() {
            // Reports a single click only if no second up cleared the flag within the 400 ms
            // window; the flag is reset either way, so the next up starts a new sequence.
            if (isDoubleClick) {
                mCallback.onSmartKeySingleClick();
            }
            isDoubleClick = false;
        }
    }

    public interface SmartKeyCallback {
        public void onSmartKeySingleClick();

        public void onSmartKeyDoubleClick();

        public void onSmartKeyLongPress();
    }
}
