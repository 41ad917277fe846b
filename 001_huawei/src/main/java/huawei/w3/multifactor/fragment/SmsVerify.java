/*
 * Runs the SMS step of a second-factor check. It shows the phone number from its arguments, has
 * RequestTask send a code, and has it confirm the code typed in. onCreateView reads the user name
 * from the arguments before onViewCreated builds RequestTask with it and factor type 1. Tapping
 * send disables the button and a successful send starts a 60-second timer, while timeSeconds and
 * firstShow let onResume redraw the button when the fragment returns. A confirmed code hands the
 * two keys back as RESULT_OK and finishes the host activity.
 */
package huawei.w3.multifactor.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import huawei.w3.R;
import huawei.w3.multifactor.OtherVerificationActivity;
import huawei.w3.multifactor.RequestTask;

/**
 * 短信验证
 *
 */
public class SmsVerify extends Fragment implements View.OnClickListener {
    /**
     * Argument keys the caller must fill; USRNAME has the same value as the key in the email
     * screen.
     */
    public static final String PHONE="phone number";
    public static final String USRNAME="user name";
    private TextView phoneNm;
    private Button getCodeBtn;
    private EditText enterCode;
    private TextView otherVf;
    private Button vfBtn;
    private String userName;
    /**
     * From the "auType" argument with a default of 0; the value 4 hides the other-methods link,
     * and any other value leaves the layout's own visibility.
     */
    private int mType;
    private RequestTask requestTask;

    /**
     * Factor type given to RequestTask; the email screen uses 2.
     */
    private final int mFactorType=1;
    private boolean firstShow = false;
	/**
	 * Seconds left of the resend wait, read by onResume; set to 0 when the timer finishes.
	 */
	private int timeSeconds;


    /**
     * Sixty seconds in one-second ticks; 30999 ms left yields 30 by integer division. Both
     * callbacks skip the UI when the fragment has no activity, such as after it is detached.
     */
    private CountDownTimer mTimmer = new CountDownTimer(60000,1000){

    	@Override
    	public void onTick(long millisUntilFinished) {
    		int seconds = (int) (millisUntilFinished/1000);
    		timeSeconds = seconds;
    		if (getActivity() == null){

    		}else{
    			countdown(timeSeconds);
    		}
    	}

    	@Override
    	public void onFinish() {
    		timeSeconds = 0;
    		if (getActivity() == null){

    		}else {
    			countOver();
    		}
    	}
    };

    public static SmsVerify newInstance() {
        return new SmsVerify();
    }

    private void countdown(int time){
                getCodeBtn.setText(getActivity().getResources().getString(R.string.verify_resendcode)+"("+Integer.toString(time)+")");
                getCodeBtn.setBackgroundResource(R.drawable.getcode2);
    }

    /**
     * End of the wait: the resend text and normal background return, and the button is enabled
     * again.
     */
    private void countOver(){
        getCodeBtn.setText(R.string.verify_resendcode);
        getCodeBtn.setEnabled(true);
        getCodeBtn.setBackgroundResource(R.drawable.getcode_button_selector);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.verification_sms, null);
        firstShow = true;

        phoneNm = (TextView) view.findViewById(R.id.phoneNumb);
        getCodeBtn = (Button) view.findViewById(R.id.getCode);
        enterCode= (EditText) view.findViewById(R.id.enterPw);
        otherVf = (TextView) view.findViewById(R.id.otherBtn);
        otherVf.setText(Html.fromHtml("<u>"+getString(R.string.verify_other)+"</u>"));
        vfBtn = (Button) view.findViewById(R.id.btnVerify);
        getCodeBtn.setOnClickListener(this);
        otherVf.setOnClickListener(this);
        vfBtn.setOnClickListener(this);
       
        // Arguments are required; a null bundle makes getString throw.
        Bundle bundle=getArguments();
        phoneNm.setText(bundle.getString(PHONE));

        userName = bundle.getString(USRNAME);
        mType = bundle.getInt("auType", 0);

        if(mType == 4){
            otherVf.setVisibility(View.GONE);
        }
        enterCode.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            public void afterTextChanged(Editable s) {
                if(s.toString().trim().length() > 0){

                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Depends on userName, which onCreateView has set by the time this runs.
        requestTask = new RequestTask(getActivity(), mFactorType, userName);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.getCode){
            requestTask.startRequset(new RequestTask.GetFactorCallback() {
                @Override
                public void sendSuccess() {
                    mTimmer.start();
                }

                @Override
                public void onFailed() {
                    getCodeBtn.setEnabled(true);
                }
            });
            // Blocks further sends until onFailed or the timer's end enables the button.
            getCodeBtn.setEnabled(false);
            firstShow = false;
        }else if(v.getId()==R.id.otherBtn){

            Intent intent=new Intent(getActivity(),OtherVerificationActivity.class);
            intent.putExtras(getArguments());
            // Forwards all arguments and launches through the host activity with request code 9,
            // so onActivityResult runs on the activity.
            getActivity().startActivityForResult(intent,9);
        }else if(v.getId()==R.id.btnVerify){
            String code= enterCode.getText().toString();
            // Blank input gives a toast and sends nothing; TextUtils.isEmpty only checks for null
            // or zero length, so whitespace alone is still sent.
            if(TextUtils.isEmpty(code)){
                Toast.makeText(getActivity(),R.string.verify_entercode, Toast.LENGTH_SHORT).show();
            }else {
                requestTask.startConfirm(code,new RequestTask.VerifyFactorCallback() {
                    @Override
                    public void sendSuccess(String dynamicPublicRSAKey,String aesKey) {
                        // The keys go back in the result intent under their own names.
                        Intent intent  = new Intent();
                        intent.putExtra("dynamicPublicRSAKey", dynamicPublicRSAKey);
                        intent.putExtra("aesKey", aesKey);
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onFailed() {
                        getCodeBtn.setEnabled(true);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstShow wins over any timer state; otherwise a running countdown is redrawn, and if
        // none is running the resend label is restored.
        if (firstShow) {
            getCodeBtn.setText(getActivity().getResources().getString(R.string.verify_getcode2));
            getCodeBtn.setBackgroundResource(R.drawable.getcode1);
        } else if (timeSeconds > 0) {
            countdown(timeSeconds);
        }else{
            countOver();
        }
    }
}
