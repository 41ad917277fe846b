/*
 * Runs the email step of a second-factor check. It shows the address passed in its arguments, asks
 * RequestTask to send a code, and then asks it to confirm the code the user types. onCreateView
 * reads the arguments and wires the views, and onViewCreated then builds the RequestTask from the
 * user name read there, so that order must hold. The send button, a 60-second timer and the fields
 * timeSeconds and firstShow share the button's state, and onResume redraws the button from them. A
 * confirmed code returns the two keys to the host activity as RESULT_OK and finishes it.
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
 * 二次认证
 *
 */
public class EmaiVerify extends Fragment implements View.OnClickListener {
    /**
     * Argument keys; the caller's bundle must hold both, and onCreateView reads them.
     */
    public static final String USRNAME="user name";
    public static final String MAIL="email address";
    private  TextView tip;
    private  TextView emailAddr;
    private  Button getCodeBtn;
    private  EditText enterCode;
    private  TextView otherVf;
    private  Button vfBtn;
    private RequestTask requestTask;
    /**
     * Seconds left on the resend timer, kept so onResume can redraw the label; it is 0 once the
     * timer ends.
     */
    private int timeSeconds;
    /**
     * Read from the "auType" argument with a default of 0; only the value 3 shows the link to
     * other verification methods.
     */
    private int mType;
    /**
     * Factor type handed to RequestTask; the SMS screen passes 1.
     */
    private final int mFactorType=2;
    /**
     * True from onCreateView until the first send tap, so onResume shows the first-send label
     * instead of the resend label.
     */
    private boolean firstShow = false;
    private String userName;
    /**
     * Counts 60000 ms in 1000 ms ticks; a tick at 59400 ms left gives 59 by integer division, so
     * the label counts 59, 58 and so on. The UI is only touched while the fragment is attached to
     * an activity.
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

    public static EmaiVerify newInstance() {
        return new EmaiVerify();
    }

    /**
     * Shows the resend text with the seconds, such as "(42)", and leaves the button disabled; only
     * countOver enables it again.
     */
    private void countdown(int time){
                getCodeBtn.setText(getActivity().getResources().getString(R.string.verify_resendcode)+"("+Integer.toString(time)+")");
                getCodeBtn.setBackgroundResource(R.drawable.getcode2);
    }

    private void countOver(){
        getCodeBtn.setText(R.string.verify_resendcode);
        getCodeBtn.setEnabled(true);
        getCodeBtn.setBackgroundResource(R.drawable.getcode_button_selector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the SMS layout; the address goes into its phoneNumb view.
        View view = inflater.inflate(R.layout.verification_sms, null);
        firstShow = true;

        tip = (TextView) view.findViewById(R.id.tip);
        tip.setText(R.string.verify_mail_tip);
        emailAddr = (TextView) view.findViewById(R.id.phoneNumb);
        getCodeBtn = (Button) view.findViewById(R.id.getCode);
        enterCode= (EditText) view.findViewById(R.id.enterPw);
        otherVf = (TextView) view.findViewById(R.id.otherBtn);
        vfBtn = (Button) view.findViewById(R.id.btnVerify);
        // Underlines the link text through HTML.
        otherVf.setText(Html.fromHtml("<u>"+getResources().getString(R.string.verify_other)+"</u>"));
        
        getCodeBtn.setOnClickListener(this);
        otherVf.setOnClickListener(this);
        vfBtn.setOnClickListener(this);
       
        // getArguments must not be null here, or the getString calls throw.
        Bundle bundle=getArguments();
        emailAddr.setText(bundle.getString(MAIL));
        userName = bundle.getString(USRNAME);
        mType = bundle.getInt("auType",0);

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

        if(mType == 3 ){
            otherVf.setVisibility(View.VISIBLE);
        }else{
            otherVf.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Built here rather than in onCreateView because userName is read there first.
        requestTask=new RequestTask(getActivity(),mFactorType,userName);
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
            firstShow = false;
            // Disabled right away so repeated taps don't start more sends; onFailed or the timer's
            // countOver enables it again.
            getCodeBtn.setEnabled(false);
        }else if(v.getId()==R.id.btnVerify){
            String code= enterCode.getText().toString();
            // An empty code only shows a toast; no request is made.
            if(TextUtils.isEmpty(code)){
                Toast.makeText(getActivity(),R.string.verify_entercode, Toast.LENGTH_SHORT).show();
            }else {
                requestTask.startConfirm(code,new RequestTask.VerifyFactorCallback() {
                    @Override
                    public void sendSuccess(String dynamicPublicRSAKey,String aesKey) {
                        Intent intent  = new Intent();
                        intent.putExtra("dynamicPublicRSAKey", dynamicPublicRSAKey);
                        intent.putExtra("aesKey", aesKey);
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onFailed() {
                        // A failed confirm makes the send button usable again so a new code can be
                        // asked for.
                        getCodeBtn.setEnabled(true);
                    }
                });
            }
        }else if(v.getId()==R.id.otherBtn){
            Intent intent=new Intent(getActivity(),OtherVerificationActivity.class);
            intent.putExtras(getArguments());
            // Passes the same arguments on and starts the other-method screen from the host
            // activity with request code 9, so the result goes to the activity rather than to this
            // fragment.
            getActivity().startActivityForResult(intent,9);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Three states: before any send, during a countdown, or after the countdown ended.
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
