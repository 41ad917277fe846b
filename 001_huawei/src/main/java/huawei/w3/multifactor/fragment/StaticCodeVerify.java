/*
 * Fragment screen for checking a static code. It reads the user name and auth type from its
 * arguments and builds a RequestTask for the static-code type once its view exists. When the
 * verify button is tapped, it sends the entered code. On success, it passes the two keys from the
 * callback back to the host activity and finishes it. The other-ways link opens
 * OtherVerificationActivity with the same arguments.
 */
package huawei.w3.multifactor.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import huawei.w3.R;
import huawei.w3.multifactor.OtherVerificationActivity;
import huawei.w3.multifactor.RequestTask;
import huawei.w3.multifactor.SecondFactorConstants;

/**
 * 静态码验证: the user enters a static code he already holds, so no code is sent first.
 */
public class StaticCodeVerify extends Fragment implements View.OnClickListener {

    private EditText enterCode;

    private TextView otherVf;

    private RequestTask requestTask;

    private String userName;

    public static StaticCodeVerify newInstance() {
        return new StaticCodeVerify();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not resolved
        // against container.
        View view = inflater.inflate(R.layout.verification_staticcode, null);
        ((TextView) view.findViewById(R.id.tip)).setText(R.string.verify_staticcode_tip);
        enterCode = (EditText) view.findViewById(R.id.enterPw);
        otherVf = (TextView) view.findViewById(R.id.otherBtn);
        otherVf.setText(Html.fromHtml("<u>" + getResources().getString(R.string.verify_other) + "</u>"));
        otherVf.setOnClickListener(this);
        view.findViewById(R.id.btnVerify).setOnClickListener(this);

        // Same arguments as the SMS and e-mail fragments; only auType 3 offers the other ways.
        Bundle bundle = getArguments();
        // A missing arguments bundle makes getArguments return null, and this line then throws.
        userName = bundle.getString(EmaiVerify.USRNAME);
        // An absent key reads as 0.
        int type = bundle.getInt(SecondFactorConstants.AUTYPE, 0);
        otherVf.setVisibility(type == SecondFactorConstants.TYPE_STATIC_CODE ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so userName has already been read. onClick relies on this task
        // having been created here.
        requestTask = new RequestTask(getActivity(), SecondFactorConstants.TYPE_STATIC_CODE, userName);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnVerify) {
            String code = enterCode.getText().toString();
            // Empty input stops here with a toast and no request. Whitespace-only text is not
            // empty and is sent unchanged.
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getActivity(), R.string.verify_entercode, Toast.LENGTH_SHORT).show();
                return;
            }
            requestTask.startConfirm(code, new RequestTask.VerifyFactorCallback() {
                @Override
                public void sendSuccess(String dynamicPublicRSAKey, String aesKey) {
                    // Both keys go back to the login screen with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("dynamicPublicRSAKey", dynamicPublicRSAKey);
                    intent.putExtra("aesKey", aesKey);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    // Finishing the hosting activity is what delivers the result just set to
                    // whoever started it.
                    getActivity().finish();
                }

                @Override
                public void onFailed() {
                    // RequestTask has shown the error; the code stays for the user to correct.
                }
            });
        } else if (v.getId() == R.id.otherBtn) {
            Intent intent = new Intent(getActivity(), OtherVerificationActivity.class);
            // Passes the whole arguments bundle on, so the other screen gets the same user name
            // and auth type.
            intent.putExtras(getArguments());
            // Started from the activity, not the fragment, so the result for request code 9 goes
            // to the activity's onActivityResult.
            getActivity().startActivityForResult(intent, 9);
        }
    }
}
