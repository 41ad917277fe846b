package com.huawei.anyoffice.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;

import java.net.InetSocketAddress;

/**
 * The gateway settings screen: internet and intranet addresses as "host[:port]" (port 443 when
 * left out). Saving stores them in the sign-in parameters and returns RESULT_OK; at least one
 * address is needed.
 */
public class LoginConfigActivity extends Activity {
    private static final int DEFAULT_PORT = 443;

    private EditText internetEdit;
    private EditText intranetEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKStrings strings = SDKStrings.getInstance();
        LoginParam param = LoginAgent.getInstance().getLoginParam();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Utils.dip2px(this, 16);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(strings.get_anyoffice_login_setting_system_set());
        title.setTextSize(20);
        root.addView(title);

        internetEdit = field(root, strings.get_anyoffice_login_setting_internetaddr(),
                strings.get_anyoffice_login_setting_internetaddr_holder(),
                param == null ? null : param.getInternetAddress());
        intranetEdit = field(root, strings.get_anyoffice_login_setting_intranetaddr(),
                strings.get_anyoffice_login_setting_intranetaddr_holder(),
                param == null ? null : param.getIntranetAddress());

        Button save = new Button(this);
        save.setText(strings.get_anyoffice_login_setting_system_save());
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(save);
        setContentView(root);
    }

    private EditText field(LinearLayout root, String label, String hint, InetSocketAddress value) {
        TextView tv = new TextView(this);
        tv.setText(label);
        root.addView(tv);
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setSingleLine(true);
        edit.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        if (value != null && value.getHostString() != null && !value.getHostString().isEmpty()) {
            edit.setText(value.getPort() == DEFAULT_PORT ? value.getHostString()
                    : value.getHostString() + ":" + value.getPort());
        }
        root.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    /** "host[:port]" as an unresolved address; null when empty; throws when malformed. */
    static InetSocketAddress parse(String text) {
        String s = text == null ? "" : text.trim();
        if (s.isEmpty()) {
            return null;
        }
        int colon = s.lastIndexOf(':');
        String host = colon < 0 ? s : s.substring(0, colon);
        int port = colon < 0 ? DEFAULT_PORT : Integer.parseInt(s.substring(colon + 1));
        if (host.isEmpty() || port <= 0 || port > 65535) {
            throw new IllegalArgumentException(s);
        }
        return InetSocketAddress.createUnresolved(host, port);
    }

    private void save() {
        SDKStrings strings = SDKStrings.getInstance();
        InetSocketAddress internet;
        InetSocketAddress intranet;
        try {
            internet = parse(internetEdit.getText().toString());
            intranet = parse(intranetEdit.getText().toString());
        } catch (IllegalArgumentException e) {
            Utils.showToast(this, strings.get_anyoffice_setting_sys_format_error(), Toast.LENGTH_SHORT);
            return;
        }
        if (internet == null && intranet == null) {
            Utils.showToast(this, strings.get_anyoffice_login_setting_empty_alert(), Toast.LENGTH_SHORT);
            return;
        }
        LoginParam param = LoginAgent.getInstance().getLoginParam();
        if (param == null) {
            param = new LoginParam();
        }
        param.setInternetAddress(internet);
        param.setIntranetAddress(intranet);
        LoginAgent.getInstance().setLoginParam(param);
        setResult(RESULT_OK);
        finish();
    }
}
