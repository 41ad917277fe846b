/*
 * Lets the user rename a group chat identified by the "jid" and "name" intent extras, sending the
 * new name through RenameTask when the navigation bar's save button is pressed. The screen closes
 * on success or when the name is unchanged. It shows a toast for an empty or reserved name or a
 * failed rename, and onDestroy cancels any running task.
 */
package huawei.w3.chat.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.R;
import huawei.w3.chat.task.RenameTask;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.widget.CleanableEditText;
import huawei.w3.xmpp.util.XmppUtil;

public class RenameActivity extends W3SBaseFragmentActivity {
    private CleanableEditText cetRename;
    private String mJid;
    private String mName;

    private RenameTask renameTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_rename_activity);
        init();
        setupViews();
    }

    @Override
    protected void initNavigationResource(MPNavigationBar mNavigationBar) {
        super.initNavigationResource(mNavigationBar);
        setBarTitleText(getString(R.string.chat_multi_name));
        showRightBarButton(true);
        MPImageButton rightBtn = mNavigationBar.getRightNaviButton();
        mNavigationBar.setPadding(0, 0, 20, 0);
        rightBtn.setBackgroundDrawable(null);
        rightBtn.setText(getString(R.string.save));
        rightBtn.setTextColor(Color.BLACK);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
    }

    private void saveName() {
        String name = cetRename.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.rename_room_empty_prompt, Toast.LENGTH_SHORT).show();
            return;
        }
        // mName is never null here, because setupViews replaces a null or empty name with the
        // unrenamed placeholder. Leaving that placeholder text unchanged therefore also just
        // closes the screen.
        if (mName.equals(name)) {
            finish();
            return;
        }

        // The two reserved group names are refused: the English one in any letter case, the other
        // only as an exact match.
        if (name.equalsIgnoreCase("Temporary Group") || name.equals("临时群")) {
            Toast.makeText(this, String.format(getResources().getString(R.string.room_Name_wrong), name), Toast.LENGTH_SHORT).show();
            return;
        }

        // On success the screen closes; on failure it stays open with a toast so the user can edit
        // and retry.
        renameTask = new RenameTask(this, mJid, name, new IW3SRequestCallBack() {

            @Override
            public void onSuccess(Object object) {
                finish();
            }

            @Override
            public void onFailed(Object object) {
                Toast.makeText(RenameActivity.this, R.string.error_rename_fail, Toast.LENGTH_SHORT).show();
            }
        });
        renameTask.execute();

    }

    private void init() {
        Intent it = getIntent();
        mJid = it.getStringExtra("jid");
        mName = it.getStringExtra("name");
    }

    private void setupViews() {
        cetRename = (CleanableEditText) findViewById(R.id.cet_rename);
        
        // 如果是默认群，不显示名称
        if (TextUtils.isEmpty(mName) || XmppUtil.isDefaultRoomName(mJid, mName)){
        	mName = getString(R.string.chat_multi_unrename);
        }

        cetRename.setText(mName);
        // Places the cursor after the last character of the shown name.
        cetRename.setSelection(mName.length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a rename that is still running when the screen closes, through Commons.
        Commons.cancelAsyncTask(renameTask);
    }
}
