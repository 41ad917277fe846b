/*
 * Shows the app version, a web version entry and a contact entry. Tapping the web entry opens its
 * value text in a browser. Tapping the contact entry starts an email to its value text, with an
 * empty subject and body. onCreate runs view lookup, then listener setup, then the version fill,
 * and each step depends on the one before it.
 */
package huawei.w3.self.ui;

import android.os.Bundle;
import android.view.View;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.manager.W3SVcardManager;
import huawei.w3.utility.W3SUtility;
import huawei.w3.widget.W3SEntryView;

public class W3sAboutActivity extends W3SBaseFragmentActivity implements View.OnClickListener {

    private W3SEntryView version;
    private W3SEntryView webVersion;
    private W3SEntryView contactUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w3s_about_activity);
        setBarTitleText(getString(R.string.w3s_setting_about));

        initView();
        setListeners();
        fillData();
    }

    private void initView(){
        version = (W3SEntryView)findViewById(R.id.w3s_version);
        webVersion = (W3SEntryView)findViewById(R.id.w3s_web_version);
        contactUs = (W3SEntryView)findViewById(R.id.w3s_contact_us);
    }
    private void setListeners(){
        // The version row gets a null listener, so tapping it does nothing and onClick never sees
        // its id.
        version.setOnClickListener(null);
        webVersion.setOnClickListener(this);
        contactUs.setOnClickListener(this);
    }
    private void fillData(){
        // Only the version is filled here; the other two rows show whatever value text the layout
        // gives them.
        version.setValueText(W3SUtility.getAppVersionName(this));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.w3s_web_version:
                W3SUtility.openBrowser(this, webVersion.getValueText());
                break;
            case R.id.w3s_contact_us:
                W3SVcardManager.getInstance().sendEmail(this,contactUs.getValueText(),"","");
                break;
            default:
                break;
        }
    }


}
