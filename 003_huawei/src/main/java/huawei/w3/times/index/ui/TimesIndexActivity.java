/*
 * Home menu of the times module, with four tappable layouts and a back arrow all routed through
 * one onClick that compares view ids. The claim, approve and feedback entries start their
 * activities, and the other entry only shows a toast. The back arrow and the hardware back key
 * both go to isFinish. isFinish builds a dialog from getBaseDialog and finishes the activity only
 * when its right-hand confirm button is pressed. init must run before initListener, because the
 * listeners are set on the views that init looks up.
 */
package huawei.w3.times.index.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.w3.ui.widget.dialog.IW3Dialog;
import com.w3.ui.widget.dialog.W3DialogFactory;

import huawei.w3.times.R;
import huawei.w3.times.approve.ui.BatchApprove;
import huawei.w3.times.base.BaseFragmentActivity;
import huawei.w3.times.claim.ui.ClaimActivity;
import huawei.w3.times.project.ui.FeedbackActivity;

public class TimesIndexActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 返回按钮
     */
    private ImageView backBtn;

    private LinearLayout indexClaimLayout;

    private LinearLayout indexApproveLayout;

    private LinearLayout indexOtherLayout;

    private LinearLayout indexFeedbackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarVisiable(false);
        setContentView(R.layout.times_welcome_new);
        init();
        initListener();
    }

    /**
     * 控件初始化
     */
    private void init() {
        setNavigationBarVisiable(false);
        backBtn = (ImageView) findViewById(R.id.left_arrow);
        indexClaimLayout = (LinearLayout) findViewById(R.id.index_claim_layout);
        indexApproveLayout = (LinearLayout) findViewById(R.id.index_approve_layout);
        indexOtherLayout = (LinearLayout) findViewById(R.id.index_other_layout);
        indexFeedbackLayout = (LinearLayout) findViewById(R.id.index_feedback_layout);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        backBtn.setOnClickListener(this);
        indexClaimLayout.setOnClickListener(this);
        indexApproveLayout.setOnClickListener(this);
        indexOtherLayout.setOnClickListener(this);
        indexFeedbackLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 处理点击事件
        int id = v.getId();
        // Matching by view id lets this one listener serve all five views registered in
        // initListener; an id with no branch is ignored.
        if (id == R.id.left_arrow) {
            this.isFinish();
        } else if (id == R.id.index_claim_layout) {
            Intent claimIntent = new Intent(this, ClaimActivity.class);
            startActivity(claimIntent);
        } else if (id == R.id.index_approve_layout) {
            Intent approveIntent = new Intent(this, BatchApprove.class);
            startActivity(approveIntent);
        } else if (id == R.id.index_other_layout) {
            Toast.makeText(TimesIndexActivity.this, "coming soon!", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.index_feedback_layout) {
            Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
            startActivity(feedbackIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down event opens the dialog, so holding the key does not stack
            // repeated dialogs.
            if (event.getRepeatCount() == 0) {
                // 处理返回按钮
                this.isFinish();
            }
            // Returning true for every back event, repeats included, stops the default handling
            // from closing the activity without the confirmation.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for exit confirmation: the left button only dismisses the dialog, while the right one
     * dismisses it and also finishes this activity.
     */
    private void isFinish() {
        IW3Dialog dialog = getBaseDialog(this);
        dialog.setBodyText(this.getResources().getString(R.string.times_index_exit));

        String cancelText = this.getResources().getString(R.string.times_common_dialog_cancel);
        dialog.setLeftButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        String confirmText = this.getResources().getString(R.string.times_common_dialog_ok);
        dialog.setRightButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                TimesIndexActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Shared dialog setup: no title and a visible button bar; the back key may cancel the dialog,
     * but a touch outside it does not.
     */
    private static IW3Dialog getBaseDialog(Context context) {
        IW3Dialog dialog = W3DialogFactory.getInstance().createDialog(context);
        dialog.setTitleVisibility(View.GONE);
        dialog.setBottomVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
