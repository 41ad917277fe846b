/*
 * Screen where the user types feedback, sees a live character counter and sends the text with the
 * navigation bar's right button. submitFeedback checks the text, cancels any earlier request,
 * keeps the new FeedbackTask in a field and queues it with a TimesCallback that holds the handler.
 * The handler then reads that same field to choose between a success toast that closes the screen
 * and a failure toast.
 */
package huawei.w3.times.project.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.w3.mobile.core.http.MPHttpManager;

import huawei.w3.times.R;
import huawei.w3.times.base.BaseFragmentActivity;
import huawei.w3.times.base.TimesCallback;
import huawei.w3.times.base.TimesRequestManager;
import huawei.w3.times.project.http.FeedbackTask;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * ClassName:FeedbackActivity.java<br>
 * Function: 反馈页面.<br>
 */
public class FeedbackActivity extends BaseFragmentActivity {

    /**
     * Limit used both as the counter's denominator and in the length check in submitFeedback, so
     * changing it moves both.
     */
    private int INPUT_MAX_NUM = 2000;


    private EditText inputView;
    private ImageView clearInputView;
    private TextView inputNumView;

    private FeedbackTask feedbackTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarVisiable(true);
        setContentView(R.layout.times_feedback);
        setBarTitleText(getString(R.string.times_feedback));
        setupViews();
        // Must follow setupViews, because the listeners attach to the views and bar button found
        // there.
        setListeners();
    }

    private void setupViews() {
        inputView = (EditText) findViewById(R.id.feedback_input);
        clearInputView = (ImageView) findViewById(R.id.clear_content_icon);
        inputNumView = (TextView) findViewById(R.id.input_num);
        // Counter starts at zero; onTextChanged then replaces it with the current length, e.g. 15
        // typed characters show 15/2000.
        inputNumView.setText("0/" + INPUT_MAX_NUM);
        showRightBarButton(true);
        getRightBarButton().setText(getString(R.string.times_feedback_confirm));
        getRightBarButton().setBackgroundResource(R.drawable.times_nav_button_text_bg);
    }

    private void setListeners() {
        clearInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text fires onTextChanged, so the counter drops back to 0/2000.
                inputView.setText("");
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    inputNumView.setText(s.length() + "/" + INPUT_MAX_NUM);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        getRightBarButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    private void submitFeedback() {
        String writtenContent = inputView.getText().toString();

        if (writtenContent != null) {
            // Text made only of spaces or line breaks is empty after trim, so it shows a toast and
            // sends nothing.
            if ("".equals(writtenContent.trim())) {
                Toast.makeText(FeedbackActivity.this, getString(R.string.times_feedback_input_not_null), Toast.LENGTH_SHORT).show();
                return;
            }
            // Longer text, e.g. 2001 characters, is refused here; exactly 2000 passes.
            if (writtenContent.length() > INPUT_MAX_NUM) {
               Toast.makeText(FeedbackActivity.this, getString(R.string.times_feedback_input_too_more), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Cancels the earlier task before the field is replaced, so the handler below reads the
        // result of the newest one.
        MPHttpManager.cancel(feedbackTask);

        // The text is read again and wrapped twice: first as JSON under key feedBack, then as the
        // string value of key params, e.g. params -> {"feedBack":"hi"}.
        HashMap<String, String> params = new HashMap<>();
        params.put("feedBack", inputView.getText().toString());
        final JSONObject jsonObject = new JSONObject(params);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("params", jsonObject.toString());
        feedbackTask = new FeedbackTask(map);
        TimesCallback timesCallback = new TimesCallback(getApplicationContext(), handler);
        TimesRequestManager.getManager(this).asyncRequest(feedbackTask, timesCallback);
    }

    /**
     * Built during construction on the thread that creates the activity, so handleMessage runs
     * there and may show toasts and finish the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is never read; only the stored task's result decides the
            // outcome, and nothing happens before a task exists.
            if (feedbackTask != null) {
                if (feedbackTask.getRequestResult()) {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.times_feedback_success), Toast.LENGTH_SHORT).show();
                    // Only success closes the screen; on failure the typed text stays for another
                    // try.
                    FeedbackActivity.this.finish();
                } else {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.times_feedback_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
