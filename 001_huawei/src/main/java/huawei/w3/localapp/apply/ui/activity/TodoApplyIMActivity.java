package huawei.w3.localapp.apply.ui.activity;

import android.os.Bundle;

import huawei.w3.chat.ui.StartChatActivity;

/**
 * "Urge" from the approval progress: opens the chat contact picker so the user can message the
 * approver, then leaves this screen.
 */
public class TodoApplyIMActivity extends TodoApplyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartChatActivity.launchOnlySingle(this);
        finish();
    }
}
