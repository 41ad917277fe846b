/*
 * Shows the current user's portrait, name with employee ID, department and a code image built from
 * the account. onCreate inflates the layout, looks up the views in initView and then fills them in
 * setData; that order matters because setData writes into the fields that initView assigns. Every
 * value comes from the one XmppUser held by the App instance. onDestroy drops the view and user
 * references before the base teardown.
 */
package huawei.w3.self.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.utility.Utils;
import huawei.w3.widget.MultipleImageView;
import huawei.w3.xmpp.entity.XmppUser;

/**
 * 我的二维码
 */
public class MyBarcodeActivity extends W3SBaseFragmentActivity {

    private TextView namenub;
    private TextView department;
    private ImageView selfBarcode;
    private MultipleImageView selfPortrait;
    private String TAG = "MyBarcodeActivity";
    private XmppUser xmppUser;// 当前用户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_barcode);
        setBarTitleText(getString(R.string.self_barcode));
        initView();
        setData();
    }

    private void initView() {
        selfPortrait = (MultipleImageView) findViewById(R.id.self_portrait);
        selfBarcode = (ImageView) findViewById(R.id.self_barcode);
        namenub = (TextView) findViewById(R.id.namenub);
        department = (TextView) findViewById(R.id.department);
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Each shown field starts as an empty string and is replaced only when the user value is
        // non-empty and is not the text "null" in any case; for example, a department of "NULL"
        // leaves the label blank.
        String name = "";
        String employeeId = "";
        String depart = "";
        xmppUser = App.getInstance().getXmppUser();
        String oName = xmppUser.getName();
        String oIcon = xmppUser.getIconUrl();
        String oEmpId = xmppUser.getEmployeeId();
        String oDepart = xmppUser.getDepartment();
        // With no icon URL, the portrait view keeps whatever the layout gave it.
        if (!TextUtils.isEmpty(oIcon)) {
        	selfPortrait.setSingleUrl(oIcon);
        }
        if (!TextUtils.isEmpty(oName) && !"null".equalsIgnoreCase(oName)) {
            name = oName;
        }
        if (!TextUtils.isEmpty(oEmpId) && !"null".equalsIgnoreCase(oEmpId)) {
            employeeId = oEmpId;
        }
        if (!TextUtils.isEmpty(oDepart) && !"null".equalsIgnoreCase(oDepart)) {
            depart = oDepart;
        }
        // Name and ID are always joined by one space, so a user with neither shows a single space.
        namenub.setText(name + " " + employeeId);
        department.setText(depart);
        // The image is built only for a non-empty account, and encodes "lepus_" followed by the
        // account, for example "lepus_abc", at 270 dp converted to pixels for this screen.
        if (!TextUtils.isEmpty(xmppUser.getAccount())) {
            String str = String.format("lepus_%1$s", xmppUser.getAccount());
            try {
                selfBarcode.setImageBitmap(Utils.createBarCode(str, DisplayUtils.dip2px(this, 270.0F)));
            } catch (WriterException e) {
                LogTools.e(TAG, e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        namenub = null;
        xmppUser = null;
        department = null;
        selfBarcode = null;
        selfPortrait = null;
        super.onDestroy();
    }

}
