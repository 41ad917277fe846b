/*
 * Edits the W3 and IM proxy settings, each with an on/off entry and an address editor that is
 * visible only while its switch is on. A tap flips the in-memory flag, stores it right away
 * through W3SUtility, swaps the switch image and shows or hides the editor. The addresses
 * themselves are written only in onPause, so typed text is persisted when the screen is paused or
 * left. initView has to run before setListener and initData, which both dereference its fields.
 */
package huawei.w3.self.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.utility.W3SUtility;
import huawei.w3.widget.W3SEntryView;

public class W3sServiceConfigActivity extends W3SBaseFragmentActivity {
	private EditText w3ServerEditor;
	private W3SEntryView w3ProxyView;
	private LinearLayout w3ServerEditorLayout;

	private EditText imServerEditor;
	private W3SEntryView imProxyView;
	private LinearLayout imServerEditorLayout;

	/**
	 * These defaults are replaced by the stored values in initData.
	 */
	private boolean w3ProxySwitch = false;
	private boolean imProxySwitch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w3s_service_config_activity);
		setBarTitleText(getString(R.string.w3s_setting_server));
		initView();
		setListener();
		initData();
	}

	private void setListener() {
		w3ProxyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The switch state is persisted on each tap, independently of the address, which
				// waits for onPause.
				w3ProxySwitch = !w3ProxySwitch;
				W3SUtility.saveProxyOpenStatus(
						W3sServiceConfigActivity.this, w3ProxySwitch);
				setProxyStatusDisplay(w3ProxyView, w3ProxySwitch);
				dealW3ProxySwitch();
			}
		});
		imProxyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imProxySwitch = !imProxySwitch;
				W3SUtility.saveIMProxyStatus(W3sServiceConfigActivity.this,
						imProxySwitch);
				setProxyStatusDisplay(imProxyView, imProxySwitch);
				dealIMProxySwitch();

			}
		});
	}

	private void initView() {
		w3ServerEditor = (EditText) findViewById(R.id.w3_server_editor);
		w3ProxyView = (W3SEntryView) findViewById(R.id.w3_proxy);
		w3ServerEditorLayout = (LinearLayout) findViewById(R.id.w3ServerEditorLayout);
		imServerEditor = (EditText) findViewById(R.id.im_server_editor);
		imProxyView = (W3SEntryView) findViewById(R.id.w3s_im_proxy);
		imServerEditorLayout = (LinearLayout) findViewById(R.id.imServerEditorLayout);
	}

	private void initData() {
		w3ProxySwitch = W3SUtility.getProxyOpenStatus(this);
		imProxySwitch = W3SUtility.getIMProxyStatus(this);
		// The IM editor is filled whether or not its switch is on, unlike the W3 editor, which
		// dealW3ProxySwitch fills only when the switch is on.
		imServerEditor.setText(W3SUtility.getIMProxy(this));
		dealW3ProxySwitch();
		dealIMProxySwitch();

		setProxyStatusDisplay(w3ProxyView, w3ProxySwitch);
		setProxyStatusDisplay(imProxyView, imProxySwitch);
	}

	/**
	 * Turning the switch on refills the editor from the stored address, replacing text typed since
	 * the last onPause; the background drawable changes with the editor's visibility beneath the
	 * entry.
	 */
	private void dealW3ProxySwitch() {
		if (w3ProxySwitch) {
			w3ServerEditorLayout.setVisibility(View.VISIBLE);
			w3ServerEditor.setText(W3SUtility.getProxy(this));
			w3ProxyView.setBackgroundResource(R.drawable.w3s_top_radius_item);
		} else {
			w3ServerEditorLayout.setVisibility(View.GONE);
			w3ProxyView.setBackgroundResource(R.drawable.w3s_radius_item);
		}
	}

	private void dealIMProxySwitch() {
		if (imProxySwitch) {
			imServerEditorLayout.setVisibility(View.VISIBLE);
			imServerEditor.setText(W3SUtility.getIMProxy(this));
			imProxyView.setBackgroundResource(R.drawable.w3s_top_radius_item);
		} else {
			imServerEditorLayout.setVisibility(View.GONE);
			imProxyView.setBackgroundResource(R.drawable.w3s_radius_item);
		}
	}

	/**
	 * Only the entry's trailing view changes, showing the on or off switch image.
	 */
	private void setProxyStatusDisplay(W3SEntryView view, boolean status) {
		if (status) {
			view.getEntryNextView().setBackgroundResource(R.drawable.switchbtn_on);
		} else {
			view.getEntryNextView()
					.setBackgroundResource(R.drawable.switchbtn_off);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		saveProxyConfig();
	}

	private void saveProxyConfig() {
		// The text is trimmed, so input made only of whitespace is stored as an empty string while
		// the switch is on; switched off, the editor was never filled and the stored one stays.
		String proxy = w3ServerEditor.getText().toString().trim();
		if (!TextUtils.isEmpty(proxy)) {
			W3SUtility.saveProxy(this, proxy);
		} else if (w3ProxySwitch) {
			W3SUtility.saveProxy(this, "");
		}

		// Unlike the W3 address, an empty IM address is saved as "" whatever the switch state,
		// clearing the stored value if the user emptied the editor.
		String imProxy = imServerEditor.getText().toString().trim();
		if (!TextUtils.isEmpty(imProxy)) {
			W3SUtility.saveIMProxy(this, imProxy);
		} else {
			W3SUtility.saveIMProxy(this, "");
		}
	}
}
