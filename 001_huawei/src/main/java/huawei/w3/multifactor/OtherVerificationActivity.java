/*
 * Shows the alternative second-factor screen, where the user verifies by an email code or a static
 * code; each method is shown as a fragment in the other_content container. onCreate reads the auth
 * type from the launching intent's extras. It builds both fragments with those same extras as
 * arguments, then wires the title bar and lets showUi pick the layout. The auth type decides which
 * choices are visible, and tapping a choice swaps the fragment. In TYPE_OTHER mode a tap also
 * moves the red marker; in the other modes it reruns showUi.
 */
package huawei.w3.multifactor;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.activity.MPFragmentActivity;

import huawei.w3.R;
import huawei.w3.multifactor.fragment.EmaiVerify;
import huawei.w3.multifactor.fragment.StaticCodeVerify;

/**
 * 双因子其余认证类型显示界面
 * 
 * 
 */
public class OtherVerificationActivity extends MPFragmentActivity
{

    private LinearLayout emailLayout;

    private LinearLayout codeLayout;

    private TextView emailRed;

    private TextView codeRed;

    private TextView codeText;

    private TextView emailText;

    private StaticCodeVerify staticCodeVerify;

    private EmaiVerify emailVerfiy;

    private int mType;

    private String mUserName;

    private String mPhoneNumber;

    private String mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The title-less feature is requested before super.onCreate and setContentView, because
        // Android rejects window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_other);
        // initData must run first: showUi, called from initView, reads mType and the two fragments
        // that initData creates.
        initData();
        initView();
    }

    private void initData()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing extra gives 0 (TYPE_UNKNOW), which matches no branch in showUi, so no
            // fragment is placed.
            mType = intent.getExtras().getInt(SecondFactorConstants.AUTYPE, 0);
        }
        
        emailVerfiy = EmaiVerify.newInstance();
        // Both fragments receive the same extras bundle that the activity was started with.
        emailVerfiy.setArguments(intent.getExtras());

        staticCodeVerify = StaticCodeVerify.newInstance();
        staticCodeVerify.setArguments(intent.getExtras());
    }

    private void initView()
    {
        TextView top_title = (TextView)findViewById(R.id.w3_title);
        top_title.setText(R.string.verify_title_other);

        emailLayout = (LinearLayout)findViewById(R.id.email_layout);
        codeLayout = (LinearLayout)findViewById(R.id.code_layout);
        ImageButton leftBtn = (ImageButton)findViewById(R.id.w3_left_button);
        leftBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });
        emailText = (TextView)findViewById(R.id.mail);
        codeText = (TextView)findViewById(R.id.staticode);
        emailRed = (TextView)findViewById(R.id.emaired);
        codeRed = (TextView)findViewById(R.id.staticodered);
        showUi();
        setListerner();
    }

    private void showUi()
    {
        // Type 7 (OTHER) shows both choices with email selected. Type 6 (CERTIFICATE) shows email
        // only. Types 5 (FINGERPRINT) and 3 (STATIC_CODE) show the static code only. Any other
        // value leaves the inflated layout as it is.
        if (mType == SecondFactorConstants.TYPE_OTHER)
        {
            showEmaiAndCode();
        }
        else if (mType == SecondFactorConstants.TYPE_CERTIFICATE)
        {
            showEmailOnly();
        }
        else if (mType == SecondFactorConstants.TYPE_FINGERPRINT)
        {
            showCodeOnly();
        }
        else if (mType == SecondFactorConstants.TYPE_STATIC_CODE)
        {
            showCodeOnly();
        }
    }

    private void setListerner()
    {
        codeText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
		        // replace removes whatever fragment occupies other_content;
		        // commitAllowingStateLoss lets a tap made after state saving go through instead of
		        // throwing.
		        if (!staticCodeVerify.isAdded())
		        {
		            transaction.hide(emailVerfiy);
		            transaction.replace(R.id.other_content, staticCodeVerify).commitAllowingStateLoss();
		        }
		        else
		        {
		            transaction.show(staticCodeVerify);
		        }
		        
		        // Only in TYPE_OTHER mode are both choices on screen, so only there does the red
		        // marker move to the tapped choice; the other modes reapply their single-choice
		        // layout.
		        if (mType == SecondFactorConstants.TYPE_OTHER)
		        {
		        	emailRed.setVisibility(View.INVISIBLE);
		        	codeRed.setVisibility(View.VISIBLE);
                }
		        else
		        {
		        	showUi();
		        }
			}
		});
        
        emailText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
		        if (!emailVerfiy.isAdded())
		        {
		            transaction.hide(staticCodeVerify);
		            transaction.replace(R.id.other_content, emailVerfiy).commitAllowingStateLoss();
		        }
		        else
		        {
		            transaction.show(emailVerfiy);
		        }
		        
		        // Mirrors the code-choice handler: the marker moves to email in TYPE_OTHER mode,
		        // otherwise showUi puts the mode's own layout back.
		        if (mType == SecondFactorConstants.TYPE_OTHER)
		        {
		        	emailRed.setVisibility(View.VISIBLE);
		        	codeRed.setVisibility(View.INVISIBLE);
                }
		        else
		        {
		        	showUi();
		        }
			}
		});
    }

    private void showEmailOnly()
    {
    	emailText.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!emailVerfiy.isAdded())
        {
            transaction.replace(R.id.other_content, emailVerfiy).commitAllowingStateLoss();
        }
        else
        {
            transaction.show(emailVerfiy);
        }
        emailRed.setVisibility(View.VISIBLE);
        // The whole code row is removed, so email is the only choice on screen.
        codeLayout.setVisibility(View.GONE);
    }

    private void showCodeOnly()
    {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!staticCodeVerify.isAdded())
        {
            transaction.hide(emailVerfiy);
            transaction.replace(R.id.other_content, staticCodeVerify).commitAllowingStateLoss();
        }
        else
        {
            transaction.show(staticCodeVerify);
        }
        // The email row is removed, leaving the static code choice alone and marked.
        emailLayout.setVisibility(View.GONE);
        codeText.setVisibility(View.VISIBLE);
        codeRed.setVisibility(View.VISIBLE);
    }

    private void showEmaiAndCode()
    {
    	emailText.setVisibility(View.VISIBLE);
        emailRed.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!emailVerfiy.isAdded())
        {
            transaction.replace(R.id.other_content, emailVerfiy).commitAllowingStateLoss();
        }
        else
        {
            transaction.show(emailVerfiy);
        }
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout stays put when
        // the selection later moves to the code choice.
        codeRed.setVisibility(View.INVISIBLE);
    }
}
