/*
 * A button that records a voice message while it is held down. A press starts a VoiceRecord
 * runnable on a new thread and shows a full-screen hint popup. Sliding the finger more than 100 px
 * above the button switches to a cancel state, and releasing the button stops the recording.
 * VoiceRecord callbacks are posted to mHandler, which switches between the popup's loading,
 * recording, cancel and too-short panels. When recording ends, the file is deleted if isCancel or
 * isStop is set; otherwise its path goes to SubmitVoiceListener.
 */
package huawei.w3.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import huawei.w3.R;
import huawei.w3.chat.voice.Common;
import huawei.w3.chat.voice.VoicePlay;
import huawei.w3.chat.voice.VoiceRecord;

import java.io.File;

public class RecordView extends Button {

    private Context context;

    private VoiceRecord voiceRecord;
    /**
     * True while the finger is in the cancel area, or after a too-short or cancel report. It
     * suppresses volume and countdown updates and makes finishRecording delete the file.
     */
    private boolean isCancel;
    // 是否停止提交发送
    private boolean isStop = false;
    private PopupWindow pwRecordHint;
    private LinearLayout llLoading;
    private LinearLayout llRecording;
    private LinearLayout llCancel;
    private LinearLayout llTooShort;
    private ImageView imgVol;
    private TextView tvWording;
    private TextView tvTooShort;
    /**
     * Bound to the looper of the thread that built the view, so every popup change posted here
     * runs on that UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Thread running the current voiceRecord; it is replaced on each start.
     */
    private Thread recordThread;

    private SubmitVoiceListener submitVoiceListener;

    public interface SubmitVoiceListener {
        void onSubmitVoice(String filePath);
    }

    public RecordView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Built in the constructor so voiceRecord exists before the first touch;
        // setSubmitVoiceListener builds a fresh one again.
        initRecord();
    }

    public void setSubmitVoiceListener(
            SubmitVoiceListener submitVoiceListener) {
        this.submitVoiceListener = submitVoiceListener;
        initRecord();
    }

    private void initRecord() {
        voiceRecord = new VoiceRecord();

        voiceRecord.setRecordListener(new VoiceRecord.RecordListener() {

            @Override
            public void startRecording() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pwRecording();
                    }
                });
            }

            @Override
            public void changeVolume(final int level) {
                // The check happens before posting, so while the cancel panel is visible, level
                // changes are dropped and the mic image stays as it was.
                if (!isCancel) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateVolume(level);
                        }
                    });
                }
            }

            @Override
            public void changeCountDown(final int seconds) {
                if (!isCancel) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateCountDown(seconds);
                        }
                    });
                }
            }

            @Override
            public void showTooShort() {
                mHandler.post(new Runnable() {
                    public void run() {
                        // On the first too-short report, marking the recording cancelled makes
                        // finishRecording delete the file. If the user was already in the cancel
                        // area, only the cancel panel is hidden.
                        if (!isCancel) {
                            isCancel = true;
                            tvTooShort.setText(R.string.record_hint_too_short);
                            pwTooShort();
                        } else {
                            llCancel.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }

            @Override
            public void finishRecording(final String path) {
                mHandler.post(new Runnable() {
                    public void run() {
                        // The popup is closed whatever the path is, including null.
                        closePopupWin();
                    }
                });
                // A null path means there is nothing to delete or submit.
                if (null != path) {
                    // Both flags are read on the calling thread at this moment, so a slide-away
                    // just before release still discards the file.
                    if (isCancel || isStop) {
                        File file = new File(path);
                        file.delete();
                    } else {
                        mHandler.post(new Runnable() {
                            public void run() {
                                // Called without a null check, so the listener must be set before
                                // any recording finishes.
                                submitVoiceListener.onSubmitVoice(path);
                            }
                        });
                    }
                }
            }

            @Override
            public void showNoPermission() {
                mHandler.post(new Runnable() {
                    public void run() {
                        // The permission message reuses the too-short panel and its text view.
                        tvTooShort.setText(R.string.no_recorde_permission);
                        pwTooShort();
                    }
                });
            }

            @Override
            public void closePopWindow() {
                mHandler.post(new Runnable() {
                    public void run() {
                        closePopupWin();
                    }
                });
            }

        });
    }

    private void pressed() {
        setBackgroundResource(R.drawable.chat_bottom_bar_input_voice_pressed);
        setText(R.string.chat_bottom_bar_pressed_record);
        setTextColor(Color.WHITE);
    }

    private void normal() {
        setBackgroundResource(R.drawable.chat_bottom_bar_input_voice);
        setText(R.string.chat_bottom_bar_record);
        setTextColor(getContext().getResources().getColor(
                R.color.w3s_blue_textcolor));
    }

    /**
     * Cleared on ACTION_DOWN and set again by the timer 800 ms later; a press inside that window
     * is consumed but starts nothing.
     */
    private boolean canStartRecord = true;

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Checked on every event; returning false here means this view receives no more events
        // from the gesture.
        if (Common.getVoiceDir() == null) { // 没有语音存储路径
            Toast.makeText(getContext(), "No SDCard and Voice Dir",
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (canStartRecord) {
                // 防止连续点击
                isCancel = false;
                pressed();
                initPWRecordHint();
                // The popup views are inflated before the recording starts, so the posted
                // startRecording callback finds llLoading and the other panels already assigned.
                startRecord();

                canStartRecord = false;
                timer.start();
                isStop = false;
            }
            return true;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Release and cancel both only stop the recording; whether the file is kept depends on
            // isCancel at that moment.
            normal();
            stopRecord();
            return true;

        case MotionEvent.ACTION_MOVE:
            boolean temp = isCancel;
            // The y value is relative to the button's top edge. For example, y = -150 enters the
            // cancel state and y = -50 returns to recording.
            if (event.getY() < -100) {
                isCancel = true;
            } else {
                isCancel = false;
            }
            // Panels are swapped only when the state flips, so ordinary moves do not reset the
            // view.
            if (temp != isCancel) {
                if (isCancel) {
                    pwCancel(); // 弹出取消提示
                } else {
                    pwRecording(); // 弹出正在提示
                }
            }
            return true;
        }
        // Any other action is consumed without calling stopRecord.
        return true;
    }

    /**
     * 800毫秒内不能再次开始录音
     */
    CountDownTimer timer = new CountDownTimer(800, 400) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Re-enables ACTION_DOWN once the 800 ms window ends; onTick does nothing.
            canStartRecord = true;
        }
    };

    private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            stopRecord();
        }
    };

    private void initPWRecordHint() {

        // The popup and its child views are created once and reused on later presses.
        if (null == pwRecordHint) {
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.record_hint_window, null, false);
            pwRecordHint = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llLoading = (LinearLayout) view.findViewById(R.id.rcd_hint_loading);
            llRecording = (LinearLayout) view.findViewById(R.id.rcd_hint_rcding);
            tvWording = (TextView) view.findViewById(R.id.rcd_normal_wording);
            llCancel = (LinearLayout) view.findViewById(R.id.rcd_hint_cancel_area);
            llTooShort = (LinearLayout) view.findViewById(R.id.rcd_hint_tooshort);
            imgVol = (ImageView) view.findViewById(R.id.rcd_hint_anim);
            tvTooShort = (TextView) view.findViewById(R.id.rcd_hint_tooshort_tv);
        }
        // Shown full-screen over the root view, starting on the loading panel until the
        // startRecording callback switches it to the recording panel.
        pwRecordHint.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        pwLoading();
    }

    private void closePopupWin() {
        // Casts context to Activity, so the view must live in an Activity. Dismissal is skipped if
        // the popup is not showing or the activity is finishing.
        if (null != pwRecordHint && pwRecordHint.isShowing() && !((Activity)context).isFinishing()) {
        	pwRecordHint.dismiss();
        }
    }

    private void pwLoading() {
        llLoading.setVisibility(View.VISIBLE);
        llRecording.setVisibility(View.GONE);
        llCancel.setVisibility(View.GONE);
        llTooShort.setVisibility(View.GONE);
        // Resets the wording so countdown text from an earlier recording does not remain.
        tvWording.setText(R.string.record_hint_cancel_record);
    }

    private void pwRecording() {
        llLoading.setVisibility(View.GONE);
        llRecording.setVisibility(View.VISIBLE);
        llCancel.setVisibility(View.GONE);
        llTooShort.setVisibility(View.GONE);
    }

    private void pwCancel() {
        llLoading.setVisibility(View.GONE);
        llRecording.setVisibility(View.GONE);
        llCancel.setVisibility(View.VISIBLE);
        llTooShort.setVisibility(View.GONE);
    }

    private void pwTooShort() {
        llLoading.setVisibility(View.GONE);
        llRecording.setVisibility(View.GONE);
        llCancel.setVisibility(View.GONE);
        llTooShort.setVisibility(View.VISIBLE);
    }

    private void updateVolume(int level) {
        // Levels 0–3 each have their own image, and the pairs 4–5, 6–7, 8–9 and 10–11 share one;
        // for example, 7 maps to mic5. Negative values or values above 11 fall back to mic0.
        switch (level) {
        case 0:
            imgVol.setImageResource(R.drawable.chat_record_mic0);
            break;
        case 1:
            imgVol.setImageResource(R.drawable.chat_record_mic1);
            break;
        case 2:
            imgVol.setImageResource(R.drawable.chat_record_mic2);
            break;
        case 3:
            imgVol.setImageResource(R.drawable.chat_record_mic3);
            break;
        case 4:
        case 5:
            imgVol.setImageResource(R.drawable.chat_record_mic4);
            break;
        case 6:
        case 7:
            imgVol.setImageResource(R.drawable.chat_record_mic5);
            break;
        case 8:
        case 9:
            imgVol.setImageResource(R.drawable.chat_record_mic6);
            break;
        case 10:
        case 11:
            imgVol.setImageResource(R.drawable.chat_record_mic7);
            break;
        default:
            imgVol.setImageResource(R.drawable.chat_record_mic0);
            break;
        }
    }

    private void updateCountDown(int seconds) {
        // The countdown string resource is used as a format with seconds as its only argument.
        tvWording.setText(String.format(
                getContext().getString(R.string.record_hint_countdown), seconds));
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        // Any playing voice is stopped before recording so the two do not overlap.
        VoicePlay.getInstance(Common.getVoiceType()).stop();
        if (null != recordThread) {
            recordThread.interrupt();
            recordThread = null;
        }
        recordThread = new Thread(voiceRecord);
        recordThread.start();
        // The recording flag is set after the thread starts; stopRecord clears the same flag.
        voiceRecord.setRecording(true);
    }

    public boolean isRecording(){
        // Returns false if no VoiceRecord has been built.
        return voiceRecord != null && voiceRecord.isRecording();
    }
    
    /**
     * 停止录音
     */
    private void stopRecord() {
        voiceRecord.setRecording(false);
    }

    /**
     * 停止并取消
     */
    public void cancleRecord() {
        // Setting both flags makes finishRecording delete the file. isStop stays true until the
        // next ACTION_DOWN resets it.
        isStop = true;
        isCancel = true;
        stopRecord();
    }

}
