/*
 * Home screen of the time module that opens the claim, batch approval and feedback screens and
 * shows only a toast for the "other" entry. onCreate inflates the layout, then init looks up the
 * views and initListener registers this activity on them, so one onClick handles every tap by
 * comparing view ids. Both the on-screen back arrow and the hardware back key go through isFinish,
 * which asks for confirmation in a dialog before the activity finishes.
 */
package huawei.w3.localapp.times.index.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import huawei.w3.R;
import huawei.w3.common.BaseActivity;
import huawei.w3.times.approve.ui.BatchApprove;
import huawei.w3.localapp.times.claim.ui.ClaimActivity;
import huawei.w3.localapp.times.project.ui.FeedbackActivity;

/**
 * 
 * 时间轴首页 入口
 * 
 */
public class TimesIndexActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backBtn;//返回键
	
	private LinearLayout indexClaimLayout;//报销
	
	private LinearLayout indexApproveLayout;//审批
	
	private LinearLayout indexOtherLayout;//其他(Coming Soon)
	
	private LinearLayout indexFeedbackLayout;//反馈
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.times_welcome_new);

		init();

		// Has to run after init, because it registers listeners on the views that init stored in
		// the fields.
		initListener();
		
	}

	private void init() {
		// Hides the base activity's navigation bar; this layout carries its own left_arrow view
		// for going back.
		setNavigationBarVisiable(false);

		// 返回键
		backBtn = (ImageView) findViewById(R.id.left_arrow);
		
		// 报销模块
		indexClaimLayout = (LinearLayout) findViewById(R.id.index_claim_layout);
		
		// 审批模块
		indexApproveLayout = (LinearLayout) findViewById(R.id.index_approve_layout);

		// 其他模块
		indexOtherLayout = (LinearLayout) findViewById(R.id.index_other_layout);

		// 意见反馈
		indexFeedbackLayout = (LinearLayout) findViewById(R.id.index_feedback_layout);
	}

	private void initListener() {
		backBtn.setOnClickListener(this);

		indexClaimLayout.setOnClickListener(this);

		indexApproveLayout.setOnClickListener(this);

		indexOtherLayout.setOnClickListener(this);

		indexFeedbackLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.left_arrow) {
			isFinish();
		} else if (id == R.id.index_claim_layout) {
			Intent claimIntent = new Intent(TimesIndexActivity.this,
					ClaimActivity.class);
			startActivity(claimIntent);
		} else if (id == R.id.index_approve_layout) {
			Intent approveIntent = new Intent(TimesIndexActivity.this,
					BatchApprove.class);
			startActivity(approveIntent);
		} else if (id == R.id.index_other_layout) {
			Toast.makeText(TimesIndexActivity.this, "coming soon!",
					Toast.LENGTH_SHORT).show();
		} else if (id == R.id.index_feedback_layout) {
			Intent feedIntent = new Intent(TimesIndexActivity.this,
					FeedbackActivity.class);
			startActivity(feedIntent);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first key-down event opens the dialog; auto-repeat events from a held key
			// still reach return true, so holding back neither stacks several dialogs nor falls
			// through to the default handler that would close the activity.
			if (event.getRepeatCount() == 0) {
				isFinish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	

	private void isFinish() {
		IDialog idlg = TimesIndexActivity.getBaseDialog(TimesIndexActivity.this);
		idlg.setBodyText(getResources().getString(
				R.string.times_index_exit));

		String cancel = getResources().getString(
				R.string.times_common_dialog_cancel);
		idlg.setLeftButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		String ok = getResources().getString(
				R.string.times_common_dialog_ok);
		idlg.setRightButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The activity closes only after the right button is pressed; the left button and
				// a back press just dismiss the dialog.
				finish();
			}
		});
		idlg.show();
	}

	/**
	 * 创建无标题的基础对话框
	 * 
	 * @param context 需实现 IDialogContext
	 * @return 对话框
	 */
	private static IDialog getBaseDialog(Context context) {
		// Precondition: context must implement IDialogContext, or this cast throws
		// ClassCastException; its one caller passes this activity.
		IDialogContext dialogContext = (IDialogContext) context;
		IDialog oaDialog = dialogContext.getDialogFactory().createMJetDialog(
				context);
		oaDialog.setTitleVisibility(View.GONE);
		oaDialog.setBottomVisibility(View.VISIBLE);
		// The back key may cancel the dialog but a tap outside it may not, so a stray touch cannot
		// dismiss the exit prompt.
		oaDialog.setCancelable(true);
		oaDialog.setCanceledOnTouchOutside(false);
		return oaDialog;
	}
}
