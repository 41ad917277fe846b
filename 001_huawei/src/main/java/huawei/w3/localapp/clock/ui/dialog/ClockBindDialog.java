/*
 * Shows the failure message it is given in a single-button dialog that touches outside cannot
 * close. Tapping the button cancels the dialog, so whatever OnCancelListener the caller attached
 * decides what happens next.
 */
package huawei.w3.localapp.clock.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import huawei.w3.R;

/**
 * 绑定设备失败提示：显示服务端返回的消息；确定按钮和返回键都取消对话框，由调用方的 OnCancelListener 处理后续。
 */
public class ClockBindDialog extends Dialog {

    private String msg;

    public ClockBindDialog(Context context, int layout, int style, String msg) {
        super(context, style);
        setContentView(layout);
        this.msg = msg;
        initView();
    }

    private void initView() {
        // Taps outside the dialog do not close it; only the button or the back key do.
        setCanceledOnTouchOutside(false);
        TextView tvMsg = (TextView) findViewById(R.id.dialog_tip_show_area);
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
        View confirm = findViewById(R.id.dailog_confirm_btn);
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel(), not dismiss(), so the caller's OnCancelListener is called.
                    cancel();
                }
            });
        }
    }
}
