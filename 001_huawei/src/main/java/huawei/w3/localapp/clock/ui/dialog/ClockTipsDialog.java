/*
 * Non-cancelable message dialog with optional confirm and cancel buttons. Each button calls the
 * matching method on the listener, when one is set, and then dismisses the dialog. The licence
 * dialog uses it to show validation tips and server messages.
 */
package huawei.w3.localapp.clock.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import huawei.w3.R;

public class ClockTipsDialog extends Dialog{
    private static int default_width = 240; // 默认宽度
    private static int default_height = 200;// 默认高度

    private TextView dialogTipShowrea ;
    private TextView dailogConfirmBtn;
    private TextView dailogCancelBtn ;
    private Context context ;
    private String msg ;
    private ConfirmClickListener confirmListner ;


    /**
     * initView runs before confirmListner is assigned, but the click handlers read the field only
     * when clicked, so the listener is in place by then. Because setCancelable(false) is set, the
     * back key does not close the dialog.
     */
    public ClockTipsDialog(Context context, int layout, int style,String msg, ConfirmClickListener confirmListner) {
        this(context, default_width, default_height, layout, style);
        this.context = context ;
        this.msg = msg ;
        initView() ;
        this.confirmListner = confirmListner;
        this.setCancelable(false);
    }

    public ClockTipsDialog(Context context, int width, int height, int layout, int style) {
        super(context, style);
        // 设置布局
        setContentView(layout);

    }
    /**
     * Returns the display's density scale factor from the given context's resources.
     */
    public float getDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density ;
        return density;
    }
    public void initView() {

        this.setCanceledOnTouchOutside(false);
        dialogTipShowrea = (TextView) findViewById(R.id.dialog_tip_show_area);
        // Each view is null-checked, so a layout without the message area or either button still
        // works and that part is skipped.
        if(dialogTipShowrea != null ) {
            dialogTipShowrea.setText(msg);
        }
        dailogConfirmBtn = (TextView) findViewById(R.id.dailog_confirm_btn);
        if(dailogConfirmBtn != null ) {
            dailogConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListner != null) {
                        confirmListner.onConfirm(v);
                    }
                    dismiss();
                }
            });
        }
        dailogCancelBtn = (TextView) findViewById(R.id.dailog_cancel_btn);
        if(dailogCancelBtn != null) {
            dailogCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListner != null) {
                        confirmListner.onCancel(v);
                    }
                    dismiss();
                }
            });
        }

    }
    /**
     * Both methods run before the dialog dismisses itself, so a handler may open another dialog,
     * as the licence dialog's handlers do.
     */
    public interface ConfirmClickListener {
        public void onConfirm(View v);
        public void onCancel(View v);
    }

}
