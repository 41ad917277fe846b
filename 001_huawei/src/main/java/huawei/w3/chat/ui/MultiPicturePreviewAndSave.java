/*
 * Extends the gallery preview for images that belong to chat messages. A long press opens
 * PictureOpDialogFragment with the image's path and its message ID, taken from the same index in
 * msgIDs. onFinishDialog turns the dialog's result code into a toast. The navigation bar's right
 * button becomes a black Cancel text button that closes the screen.
 */
package huawei.w3.chat.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.R;
import huawei.w3.chat.ui.fragment.PictureOpDialogFragment;
import huawei.w3.chat.vo.Msg;

public class MultiPicturePreviewAndSave extends MultiPicturePreview {
    private Msg chatMsg = new Msg();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 弹出图片操作对话框
                int currentid = arg2;
                // msgIDs must hold a numeric ID at every index the gallery can show;
                // Long.parseLong throws NumberFormatException for non-numeric text.
                String msgidStr = msgIDs.get(currentid);
                PictureOpDialogFragment newFragement = PictureOpDialogFragment.newInstance(
                        arrlistPath.get(currentid), Long.parseLong(msgidStr));
                newFragement.show(getSupportFragmentManager(), "op");
                return true;
            }
        });
    }

    @Override
    protected void initNavigationResource(MPNavigationBar navigationBar) {
        super.initNavigationResource(navigationBar);
        showRightBarButton(true);
        // Storing the button in the inherited field lets the parent's selectHandler reach it; the
        // background drawable is cleared so only the text shows.
        rightButton = navigationBar.getRightNaviButton();
        rightButton.setBackgroundDrawable(null);
        rightButton.setText(getString(R.string.cancel));
        navigationBar.setPadding(0, 0, 20, 0);
        rightButton.setTextColor(Color.BLACK);

        setBarTitleText(getString(R.string.chat_viewphoto_title));

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Result 1 shows the saved message, -1 the failure message and 2 the already-exists message;
     * any other value shows nothing.
     */
    public void onFinishDialog(Integer myResult) {
        if (myResult == 1) {
            Toast.makeText(
                    this,
                    getString(CR.getStringsId(this, "save_succeed")),
                    Toast.LENGTH_LONG).show();
        }
        if (myResult == -1) {
            Toast.makeText(
                    this,
                    getString(CR.getStringsId(this, "save_Failure")),
                    Toast.LENGTH_LONG).show();
        }
        if (myResult == 2) {
            Toast.makeText(this, getString(CR.getStringsId(this, "file_exsit")),
                    Toast.LENGTH_LONG).show();
        }
    }

}
