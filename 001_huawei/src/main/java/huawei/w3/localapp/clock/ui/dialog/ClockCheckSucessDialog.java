/*
 * Shows itself as soon as it is built, centred on screen, with the success title. It closes when
 * the user lifts a finger anywhere on its root view, or after three seconds, whichever comes
 * first. Both paths go through closeDialog, which cancels only while the dialog is showing.
 */
package huawei.w3.localapp.clock.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import huawei.w3.R;

/**
 * 打卡成功提示：显示成功标题，点击或三秒后自动关闭。构造即显示。locale 为请求所用语言（"cn"/"en"）。
 */
public class ClockCheckSucessDialog extends Dialog {

    /**
     * Only stored and returned by getLocale; nothing in this dialog reads it.
     */
    private String locale;

    public ClockCheckSucessDialog(Context context, int layout, int style, String locale) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        this.locale = locale;
        initView();
    }

    private void initView() {
        // The constructor shows the dialog, so callers get an already visible dialog.
        show();
        TextView title = (TextView) findViewById(R.id.clockd_sucess_dialog_title);
        if (title != null) {
            title.setText(R.string.clock_time_submit_success);
        }
        View root = findViewById(R.id.clock_submit_success_rl);
        if (root != null) {
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        closeDialog();
                    }
                    // Returning true consumes every touch, so the root's children never receive
                    // them.
                    return true;
                }
            });
        }
        // close the dialog automatically after three seconds
        new Handler().postDelayed(new Runnable() {
            // new Handler() binds to the looper of the constructing thread, so the dialog must be
            // built on a thread that has one, such as the UI thread.
            @Override
            public void run() {
                closeDialog();
            }
        }, 3000);
    }

    public String getLocale() {
        return locale;
    }

    public void closeDialog() {
        // Without this guard, the timer would cancel a second time after a tap had already closed
        // the dialog.
        if (isShowing()) {
            cancel();
        }
    }
}
