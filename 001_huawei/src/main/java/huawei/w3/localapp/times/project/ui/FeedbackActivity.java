/*
 * Shows a feedback form with a text box, a clear icon and a live character counter, and sends the
 * text through a background FeedbackTask. onCreate sets the layout, then setupViews finds the
 * views before setListeners attaches listeners to them. The right bar button calls submitFeedback,
 * which checks the network, blank input and the 2000-character limit, cancels any earlier task and
 * starts a new one. When the task posts to the handler, success shows a toast and closes the
 * screen, while failure only shows a toast and keeps the typed text.
 */
package huawei.w3.localapp.times.project.ui;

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

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.NetworkUtils;

import huawei.w3.R;
import huawei.w3.common.BaseActivity;
import huawei.w3.localapp.times.project.http.FeedbackTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 反馈界面
 */
public class FeedbackActivity extends BaseActivity {

    /** 输入的文字部分 */
    private EditText inputView;
    
    /** 清除输入内容的部分 */
    private ImageView clearInputView;
    
    /** 输入提示文字 */
    private TextView inputNumView;
    
    /** 最大输入数目 */
    private int INPUT_MAX_NUM = 2000;
    
    /** 后台数据处理类 */
    private FeedbackTask feedbackTask = null;
    
    /** 接收后台处理结果的handler */
    private Handler handler = new Handler() {
        // Reads the result from whatever task feedbackTask holds when the message arrives; if no
        // task has been started, the message is ignored.
        public void handleMessage(Message msg) {
            if (feedbackTask != null) {
                if (feedbackTask.getRequestResult()) {
                    Toast.makeText(FeedbackActivity.this, 
                            getString(R.string.times_feedback_success), Toast.LENGTH_SHORT).show();
                    // Closing only on success leaves the text in place so the user can retry after
                    // a failure.
                    FeedbackActivity.this.finish();
                } else {
                    Toast.makeText(FeedbackActivity.this, 
                            getString(R.string.times_feedback_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarVisiable(true);
        setContentView(R.layout.times_feedback);
        setBarTitleText(getString(R.string.times_feedback));
        
        // setupViews must run first, because setListeners uses the fields it assigns.
        setupViews();
        setListeners();
    }
    
    private void setupViews() {
        inputView = (EditText)findViewById(R.id.feedback_input);
        clearInputView = (ImageView)findViewById(R.id.clear_content_icon);
        inputNumView = (TextView)findViewById(R.id.input_num);
        // Shows the empty count before any typing, for example "0/2000".
        inputNumView.setText("0/" + INPUT_MAX_NUM);
        
        showBarButtonRight(true);
        //设置头右侧按钮的文字和背景
        
        getRightBarButton().setText(getString(R.string.times_feedback_confirm));
        getRightBarButton().setBackgroundResource(R.drawable.times_nav_button_text_bg);
    }
    
    private void setListeners() {
        //点击清除输入文字的监听者
        clearInputView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                inputView.setText("");
            }
        });
        //EditText的输入监听者
        inputView.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Updates the count on every change, so typing "abc" shows "3/2000"; this
                    // listener does not cap the text, and submitFeedback rejects anything too
                    // long.
                    inputNumView.setText(s.length() + "/" + INPUT_MAX_NUM);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        //头右侧按钮监听事件
        getRightBarButton().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }
    
    /**
     * 提交发布反馈
     */
    private void submitFeedback() {
        // Returns early when the network check fails.
        if (!NetworkUtils.getAlertOfNetWork(this)) {
            return;
        }
        
        String inputStr = inputView.getText().toString();
        if (inputStr != null) {
            // Whitespace-only text counts as empty, but the length check below uses the untrimmed
            // text, so 2001 characters that include spaces are still rejected.
            if ("".equals(inputStr.trim())) {//不能为空
                Toast.makeText(this, getString(R.string.times_feedback_input_not_null), Toast.LENGTH_SHORT).show();
                return;
            } else if (inputStr.length() > INPUT_MAX_NUM) {//数量超过限制
                Toast.makeText(this, getString(R.string.times_feedback_input_too_more), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        //取消掉正在运行的线程
        Commons.cancelAsyncTask(feedbackTask);
        // The earlier task is cancelled first, then this field is replaced so the handler reads
        // the new task's result. HTTP errors go to getHttpErrorHandler and completion goes to
        // handler.
        feedbackTask = new FeedbackTask(this, getHttpErrorHandler(), handler);       
        Map<String, String> map = new HashMap<String,String>();
        // The text is read again, untrimmed, and wrapped twice: {"feedBack": text} becomes a JSON
        // string stored under the key "params".
        map.put("feedBack", inputView.getText().toString());
        JSONObject object = new JSONObject(map);
        Map<String, String> map2 = new HashMap<String,String>();
        map2.put("params", object.toString());       
        feedbackTask.execute(map2);
    }
    
}
