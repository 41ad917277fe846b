/*
 * Collects free-text feedback and sends it through a W3sFeedbackTask. Input is capped at 1000
 * characters, and a counter shows how many are left; the hint text held in the field counts
 * against that limit. Sending needs connectivity and rejects blank text or text equal to the hint.
 * The task posts its result to the handler under FEEDBACK_MSG_WHAT, which closes the screen on
 * "successed" and shows a failure toast otherwise. After a login succeeds the current text is sent
 * again, and any pending task is cancelled on destroy.
 */
package huawei.w3.self.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.NetworkUtils;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.self.task.W3sFeedbackTask;
import huawei.w3.utility.RLUtility;
import huawei.w3.widget.HiLiteEditText;
import huawei.w3.xmpp.util.UiUtil;

import java.util.HashMap;

public class W3sFeedBackActivity extends W3SBaseFragmentActivity {

    /**
     * The cap passed to setMaxCount, and the base of the remaining-count label.
     */
    private static final int ALL_WORD_NUM = 1000;

    private static final int FEEDBACK_MSG_WHAT = 1001;

    private HiLiteEditText inputView;

    private ImageView voiceIcon;//语音按钮
    private ImageView clearInputIcon;//清除按钮
    private TextView inputTextNumView;//可输入内容数

    /**
     * Remaining count while only the hint is present, kept as text so the clear button can reuse
     * it.
     */
    private String acquiescentWord;//可输入内容数字符串形式
    private String stationaryHead;//默认输入内容

    /**
     * Feedback 异步回调Task
     */
    public W3sFeedbackTask feedbackTask;

    /**
     * new Handler() binds to the looper of the thread that creates the activity, so task results
     * are handled on that thread; other message codes are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case FEEDBACK_MSG_WHAT:
                    handlerFeedbackMsg(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理反馈消息
     * @param msg
     */
    private void handlerFeedbackMsg(Message msg) {
        // A null obj is ignored with no toast. An empty string, or any text other than "successed"
        // (case ignored), shows the failure toast, and only success finishes the activity.
        if(msg.obj != null) {
            String result = (String) msg.obj;
            if (!TextUtils.isEmpty(result)) {
                if ("successed".equalsIgnoreCase(result)) {
                    UiUtil.showToast(W3sFeedBackActivity.this, getString(R.string.success));
                    finish();
                } else {
                    UiUtil.showToast(W3sFeedBackActivity.this, getString(R.string.factback_failed));
                }
            } else {
                UiUtil.showToast(W3sFeedBackActivity.this, getString(R.string.factback_failed));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.w3s_feedback_activity);
        initViews();
        initData();
        registerListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        inputTextNumView = (TextView)findViewById(R.id.num);
        voiceIcon = (ImageView) findViewById(R.id.feedback_img);
        inputView = (HiLiteEditText) findViewById(R.id.feedback_text);
        clearInputIcon = (ImageView) findViewById(R.id.feedback_clear);

        //英文版隐藏语音按钮
        if(RLUtility.getLanguage(this).equals("en")){
            voiceIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void initData(){
        showLeftBarButton(true);
        showRightBarButton(true);
        getRightBarButton().setText(getString(R.string.commit));
        getRightBarButton().setBackgroundDrawable(null);
        getRightBarButton().setTextColor(Color.BLACK);
        setBarTitleText(getString(R.string.more_feedback));
        stationaryHead = getString(R.string.more_feedback_input);
        // For example, with a hint of 20 characters the label starts at 980.
        acquiescentWord =ALL_WORD_NUM - stationaryHead.length() + "";

        inputTextNumView.setText(acquiescentWord);
        Editable edit = inputView.getText();
        String str  = inputView.getText().toString();
        Selection.setSelection(edit,1,str.length()-2);

        String txt = getString(R.string.more_feedback_input);
        inputView.setHiLiteText(txt);
        inputView.setMaxCount(ALL_WORD_NUM);
    }

    /**
     * 注册事件
     */
    private void registerListeners(){
        // 设置输入框的背景框的点击事件，点击后获取焦点
        findViewById(R.id.feedback_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputView.requestFocus();
                    }
                });
        // 提交按钮的点击事件
        getRightBarButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback(inputView.getText().toString());
            }
        });
        // 返回按钮的点击事件
        getLeftBarButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 清除输入按钮的点击事件
        clearInputIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing puts the hint back instead of emptying the field, moves the cursor
                // after it and resets the counter to the precomputed value.
                inputView.setHiLiteText(getString(R.string.more_feedback_input));
                inputView.setSelection(inputView.getText().length());
                inputTextNumView.setText(acquiescentWord);
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Counts the whole field, hint included; for example, a 45-character content
                // leaves 955.
                inputTextNumView.setText(ALL_WORD_NUM - inputView.getText().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 提交意见反馈
     *
     * @param feedbackContent
     */
    private void submitFeedback(String feedbackContent) {
        // With no connectivity the tap does nothing and shows no message.
        if (NetworkUtils.isConnectivityAvailable(W3sFeedBackActivity.this)) {
            // The earlier task is cancelled before the check, so even a rejected blank submit
            // stops a request that is still running.
            Commons.cancelAsyncTask(feedbackTask);
            // Trimming is only for this check; the text sent keeps its leading and trailing
            // spaces.
            if ("".equals(feedbackContent.trim())
                    || feedbackContent.trim().equals(getString(R.string.more_feedback_input))) {
                UiUtil.showToast(this, getString(R.string.feedback_null_tip));
                return;
            }
            reallyCommitFeedback(feedbackContent);
        }
    }

    /**
     * 提交反馈
     * @param feedbackContent
     */
    private void reallyCommitFeedback(String feedbackContent) {
        // The text goes both into the task constructor and into the "body" entry of the map passed
        // to execute. The handler and message code route the result back to handleMessage.
        feedbackTask = new W3sFeedbackTask(this, feedbackContent, handler, getHttpErrorHandler());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("body", feedbackContent);
        feedbackTask.setMessageWhat(FEEDBACK_MSG_WHAT);
        feedbackTask.setProgressStyle(12);
        feedbackTask.execute(map);
    }

    /**
     * Runs after a login succeeds; it resends what is in the input now, not the text of the
     * cancelled request.
     */
    @Override
    public void loginSucceed() {
        super.loginSucceed();
        Commons.cancelAsyncTask(feedbackTask);
        reallyCommitFeedback(inputView.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Commons.cancelAsyncTask(feedbackTask);
    }
}
