/*
 * Shows and edits two proxy settings, one for W3 and one for IM, each with an on/off switch image
 * and a server text field. initData loads the stored switch states and addresses through Utils and
 * MPUtils. Tapping a switch flips its flag, saves it at once and shows or hides its editor. The
 * addresses are written back only in onPause, through saveProxyConfig. The two boolean flags are
 * state shared by the click handlers, the deal methods and saveProxyConfig.
 */
package huawei.w3.discover.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.activity.MPFragmentActivity;
import com.huawei.w3.mobile.core.utility.MPUtils;
import com.huawei.w3.mobile.core.widget.MPImageButton;

import huawei.w3.discover.R;
import huawei.w3.discover.ui.widget.W3SEntryView;
import huawei.w3.discover.utility.Utils;

public class W3sServiceConfigActivity extends MPFragmentActivity {

    private MPImageButton mLeftButton;
    private RelativeLayout mTitleBar;
    private TextView mTitleText;
    private EditText w3ServerEditor;
    private EditText imServerEditor;
    private W3SEntryView w3ProxyView;
    private W3SEntryView imProxyView;
    private ImageView w3ProxyImage;
    private ImageView imProxyImage;
    /**
     * Mirrors the stored W3 switch. initData loads it, taps flip it, and saveProxyConfig reads it.
     */
    private boolean w3ProxySwitch = false;
    private boolean imProxySwitch = false;
    private LinearLayout w3ServerEditorLayout;
    private LinearLayout imServerEditorLayout;
    /**
     * Both drawables are loaded once in initView and used by both switch images.
     */
    private Drawable icSwitchBtnOn ;
    private Drawable icSwitchBtnOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w3s_service_config_activity);
        initTitleBar();
        // initView must run before setListener and initData, because both use the views and
        // drawables it loads.
        initView();
        setListener();
        initData();
    }

    private void initTitleBar() {
        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mLeftButton = (MPImageButton) mTitleBar.findViewById(R.id.w3_left_button);
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleText = (TextView) mTitleBar.findViewById(R.id.w3_title);
        mTitleText.setText(getString(R.string.w3s_setting_server));
    }
    
    private void setListener() {
    	w3ProxyImage.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
	            // The new state is saved before the UI updates, so it is stored even if the user
	            // leaves right away.
	            w3ProxySwitch = !w3ProxySwitch;
	            Utils.saveProxyOpenStatus(W3sServiceConfigActivity.this, w3ProxySwitch);
	            setSwitchisw3ProxyBg(w3ProxyImage, w3ProxySwitch);
                dealW3ProxySwitch();
            }
		});
    	imProxyImage.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
	            imProxySwitch = !imProxySwitch;
	            Utils.saveIMProxyStatus(W3sServiceConfigActivity.this, imProxySwitch);
	            setSwitchimProxyBg(imProxyImage, imProxySwitch);
                dealIMProxySwitch();
            }
		});
    }
    
    @SuppressWarnings("deprecation")
    private void setSwitchisw3ProxyBg(ImageView w3ProxyImage, boolean w3Proxy) {
    	w3ProxyImage.setBackgroundDrawable(w3Proxy ? icSwitchBtnOn : icSwitchBtnOff);
    }
    
    @SuppressWarnings("deprecation")
    private void setSwitchimProxyBg(ImageView imProxyImage, boolean imProxy) {
    	imProxyImage.setBackgroundDrawable(imProxy ? icSwitchBtnOn : icSwitchBtnOff);
    }

    private void initView() {
        icSwitchBtnOn  = getResources().getDrawable(R.drawable.discover_switchbtn_on);
        icSwitchBtnOff = getResources().getDrawable(R.drawable.discover_switchbtn_off);
        w3ServerEditor = (EditText) findViewById(R.id.w3_server_editor);
        w3ProxyView = (W3SEntryView)findViewById(R.id.w3_proxy);
        w3ServerEditorLayout = (LinearLayout) findViewById(R.id.w3ServerEditorLayout);
        imServerEditor = (EditText) findViewById(R.id.im_server_editor);
        imProxyView = (W3SEntryView)findViewById(R.id.w3s_im_proxy);
        // Each switch image is its entry's next view, so the click listeners are attached to that
        // view.
        w3ProxyImage = w3ProxyView.getEntryNextView();
        imProxyImage = imProxyView.getEntryNextView();
        imServerEditorLayout = (LinearLayout) findViewById(R.id.imServerEditorLayout);
    }
    
    private void initData() {
    	w3ProxySwitch = Utils.getProxyOpenStatus(this);
    	imProxySwitch = Utils.getIMProxyStatus(this);
    	// The IM editor starts with the stored IM proxy; the W3 editor is filled only when its
    	// switch is on.
    	imServerEditor.setText(Utils.getIMProxy(this));
    	// When the IM switch is on, dealIMProxySwitch sets the IM text a second time. When it is
    	// off, the field is filled but hidden, and onPause saves the same value back.
    	dealW3ProxySwitch();
    	dealIMProxySwitch();
    	setSwitchisw3ProxyBg(w3ProxyImage, w3ProxySwitch);
    	setSwitchimProxyBg(imProxyImage, imProxySwitch);
    }
    
    private void dealW3ProxySwitch() {
        if(w3ProxySwitch){
            w3ServerEditorLayout.setVisibility(View.VISIBLE);
            // Turning the switch on reloads the editor from MPUtils.getProxy and overwrites
            // unsaved typing. Turning it off only hides the editor, and its text stays in place.
            w3ServerEditor.setText(MPUtils.getProxy());
        }else{
            w3ServerEditorLayout.setVisibility(View.GONE);
        }
    }

    private void dealIMProxySwitch() {
        if(imProxySwitch){
            imServerEditorLayout.setVisibility(View.VISIBLE);
            // Same rule as the W3 switch: turning it on reloads the stored IM proxy, and turning
            // it off only hides the field.
            imServerEditor.setText(Utils.getIMProxy(this));
        }else{
            imServerEditorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause covers leaving by the back key, the title-bar button or moving to
        // another app.
        saveProxyConfig();
    }

    private void saveProxyConfig(){
        // The text is saved whether or not the switch is on; blank or whitespace-only input is
        // stored as an empty string, for the W3 proxy only while its switch is on (switched off,
        // its editor was never filled).
        String proxy = w3ServerEditor.getText().toString().trim();
        // Example: the input "  host:8080 " is trimmed and saved as "host:8080". Text typed before
        // turning the switch off is still in the editor and is saved.
        if (!TextUtils.isEmpty(proxy)) {
            Utils.saveProxy(W3sServiceConfigActivity.this, proxy);
        }else if (w3ProxySwitch) {
            Utils.saveProxy(W3sServiceConfigActivity.this, "");
        }

        String imProxy = imServerEditor.getText().toString().trim();
        if (!TextUtils.isEmpty(imProxy)) {
            Utils.saveIMProxy(W3sServiceConfigActivity.this, imProxy);
        }else {
            Utils.saveIMProxy(W3sServiceConfigActivity.this, "");
        }
    }
}
