/*
 * Shows an about screen with a title bar and back button, a version entry filled from the app's
 * version name, and three tappable entries. onCreate runs its steps in a fixed order: title bar,
 * view lookup, listeners, then data. setListeners and fillData use the fields that initView
 * assigns, so initView must come first. Taps on the website, contact and privacy entries all reach
 * the single onClick. It uses the tapped view's id to open a browser, start an email, or launch
 * W3sPrivacyStatementActivity.
 */
package huawei.w3.discover.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.activity.MPFragmentActivity;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.widget.MPImageButton;

import huawei.w3.discover.R;
import huawei.w3.discover.common.W3SVcardManager;
import huawei.w3.discover.ui.widget.W3SEntryView;
import huawei.w3.discover.utility.Utils;

/**
 * About the system.
 */
public class W3sAboutActivity extends MPFragmentActivity implements View.OnClickListener {
    
    private RelativeLayout mTitleBar;
    
    private MPImageButton mLeftButton;
    
    private TextView mTitleText;
    
    /** Version. */
    private W3SEntryView version;
    
    /** Offical Web Site Link. */
    private W3SEntryView webVersion;
    
    /** Contact Us. */
    private W3SEntryView contactUs;
    
    /** PRIVACY Statement. */
    private RelativeLayout privacyStatement;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, otherwise the lookups find no
        // views.
        setContentView(R.layout.w3s_about_activity);
        
        initTitleBar();
        initView();
        setListeners();
        fillData();
    }
    
    private void initTitleBar() {
        mTitleBar = (RelativeLayout) this.findViewById(R.id.titleBar);
        mLeftButton = (MPImageButton) mTitleBar.findViewById(R.id.w3_left_button);
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                W3sAboutActivity.this.onBackPressed();
            }
        });
        mTitleText = (TextView) mTitleBar.findViewById(R.id.w3_title);
        mTitleText.setText(getString(R.string.w3s_setting_about));
    }
    
    /**
     * Initialize the View.
     */
    private void initView() {
        version = (W3SEntryView) this.findViewById(R.id.w3s_version);
        webVersion = (W3SEntryView) this.findViewById(R.id.w3s_web_version);
        contactUs = (W3SEntryView) this.findViewById(R.id.w3s_contact_us);
        privacyStatement = (RelativeLayout) this.findViewById(R.id.w3s_privacy_statement);
    }
    
    /**
     * Add listener to the View.
     */
    private void setListeners() {
        // Passing null removes any click listener, so taps on the version entry never reach
        // onClick.
        version.setOnClickListener(null);
        webVersion.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        privacyStatement.setOnClickListener(this);
    }
    
    /**
     * fill data.
     */
    private void fillData() {
        // The version name is looked up through the context from Commons.getW3Context, not through
        // this activity directly.
        version.setValueText(Utils.getAppVersionName(Commons.getW3Context(this)));
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.w3s_web_version:
                // The browser opens whatever text the entry shows as its value, so the link comes
                // from the entry, not from this class.
                Utils.openBrowser(this, webVersion.getValueText());
                break;
            
            case R.id.w3s_contact_us:
                // The contact entry's displayed value is passed as the recipient address, and the
                // two remaining arguments are left empty.
                W3SVcardManager.getInstance().sendEmail(this, contactUs.getValueText(), "", "");
                break;
            case R.id.w3s_privacy_statement:
                Intent intent = new Intent(this, W3sPrivacyStatementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    
}
