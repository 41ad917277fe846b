/*
 * Shows the main second-factor screen, which places one verification fragment (SMS, email or
 * static code) into the content container according to the auth type. initData reads user name,
 * phone, email and type from the intent extras and begins a single fragment transaction. initView
 * copies those values into a bundle shared by all three fragments and picks the one to show. A
 * type of 0 instead raises a non-cancelable notice whose OK returns RESULT_OK. A RESULT_OK coming
 * back from a started activity is passed on to this activity's caller.
 */
package huawei.w3.multifactor;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.huawei.w3.mobile.core.activity.MPFragmentActivity;
import com.w3.ui.widget.dialog.W3Dialog;
import com.w3.ui.widget.dialog.W3DialogFactory;

import huawei.w3.R;
import huawei.w3.multifactor.fragment.EmaiVerify;
import huawei.w3.multifactor.fragment.SmsVerify;
import huawei.w3.multifactor.fragment.StaticCodeVerify;

/**
 * 短信验证码,邮箱验证码,动态验证码的显示界面
 * 
 * 
 */
public class VerificationActivity extends MPFragmentActivity
{
	 private final static String TAG = "VerificationActivity";

    private StaticCodeVerify   codeVerfy;

    private SmsVerify    smsVerify;

    private EmaiVerify   emailVerify;

    /**
     * Begun once in initData and used by whichever show method runs. mType matches at most one
     * branch in initView, so at most one commit is made on it.
     */
    private FragmentTransaction transaction;

    private String mUserName;

    private String mPhoneNumber;

    private String mEmail;

    private int mType;

    /**
     * The same Bundle instance is passed to all three fragments as their arguments.
     */
    private Bundle bundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification);

        initData();
        initView();
    }

    private void initData()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            mUserName = intent.getStringExtra(SecondFactorConstants.USER_NAME);
            mPhoneNumber = intent.getStringExtra(SecondFactorConstants.PHONE_NUMBER);
            mEmail = intent.getStringExtra(SecondFactorConstants.MAIL_ADDR);
            mType = intent.getIntExtra(SecondFactorConstants.AUTYPE, 0);
            // Type 0 means no factor is available for this user. OK is the only way out, because
            // back and outside touches are disabled below; it finishes with RESULT_OK and no data.
            if(mType == SecondFactorConstants.TYPE_UNKNOW){
            	W3Dialog dialog = (W3Dialog)W3DialogFactory.getInstance().createDialog(VerificationActivity.this);
        		dialog.setTitleText(getString(R.string.share_dialog_attention));
                dialog.setBodyText("该用户不支持双因子验证");
                dialog.setBottomVisibility(View.VISIBLE);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMiddleButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener()
    			{
    				@Override
    				public void onClick(DialogInterface dialog,  int which) {
    					dialog.dismiss();
    					setResult(RESULT_OK);
    	            	finish();
    				}
    			});
                dialog.show();
            }
        }
        // The transaction is begun even for type 0; no branch in initView then matches, so it is
        // never committed.
        transaction = getFragmentManager().beginTransaction();
    }

    private void initView()
    {
        TextView top_title = (TextView)findViewById(R.id.w3_title);
        top_title.setText(R.string.verify_title);
        ImageButton leftBtn = (ImageButton)findViewById(R.id.w3_left_button);
        leftBtn.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });
        smsVerify = SmsVerify.newInstance();
        emailVerify = EmaiVerify.newInstance();
        codeVerfy = StaticCodeVerify.newInstance();
        // The fragments get these values under space-separated keys rather than the intent extra
        // keys; only auType keeps the constant key.
        bundle.putString("phone number", mPhoneNumber);
        bundle.putString("user name", mUserName);
        bundle.putString("email address", mEmail);
        bundle.putInt(SecondFactorConstants.AUTYPE, mType);
        smsVerify.setArguments(bundle);
        emailVerify.setArguments(bundle);
        codeVerfy.setArguments(bundle);

        // Types 7, 6, 5 and 4 show the SMS fragment, types 3 and 2 show the email fragment, and
        // type 1 (TYPE_SMS) shows StaticCodeVerify. Any other value shows nothing.
        if (mType == SecondFactorConstants.TYPE_OTHER)
        {
            showSms();
        }
        if (mType == SecondFactorConstants.TYPE_CERTIFICATE)
        {
            showSms();
        }
        if (mType == SecondFactorConstants.TYPE_FINGERPRINT)
        {
            showSms();
        }
        if (mType == SecondFactorConstants.TYPE_TOKEN_CARD)
        {
            showSms();
        }
        if (mType == SecondFactorConstants.TYPE_STATIC_CODE)
        {
            showEmail();
        }
        if (mType == SecondFactorConstants.TYPE_EMAIL)
        {
            showEmail();
        }
        if (mType == SecondFactorConstants.TYPE_SMS)
        {
            showCode();
        }
    }

    private void showSms()
    {
        if (!smsVerify.isAdded())
        {
            // replace clears the content container before adding, and commitAllowingStateLoss
            // avoids an exception if state was already saved.
            transaction.replace(R.id.content, smsVerify).commitAllowingStateLoss();
        }
        else
        {
            transaction.show(smsVerify);
        }

    }

    private void showEmail()
    {
            if (!emailVerify.isAdded())
            {
                transaction.replace(R.id.content, emailVerify).commitAllowingStateLoss();
            }
            else
            {
                transaction.show(emailVerify);
            }
    }

    private void showCode()
    {
        if (!codeVerfy.isAdded())
        {
            transaction.replace(R.id.content, codeVerfy).commitAllowingStateLoss();
        }
        else
        {
            transaction.show(codeVerfy);
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2)
    {
        // arg1 is the result code. Only RESULT_OK is passed up, with arg2 as its data, before
        // finishing; any other result leaves this screen open.
        if (arg1 == RESULT_OK)
        {
            setResult(RESULT_OK, arg2);
            finish();
        }
    }
}
