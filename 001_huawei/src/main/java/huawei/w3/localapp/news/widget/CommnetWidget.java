/*
 * Provides a comment input bar: initialization() binds its edit text and submit view, and
 * submitting posts the typed text for the news id set through show or setCommnetNewsId. Empty text
 * only shows an error toast; otherwise requestComment cancels any running request and starts a new
 * Requester, whose result arrives in onRequestResult. On success the text is cleared and the
 * listener told; unless setCommentOkNotDismiss was called, the bar and keyboard are also hidden.
 * Either outcome shows a toast.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.StringUtils;

import huawei.w3.R;
import huawei.w3.core.request.Requester;
import huawei.w3.localapp.news.BaseActivity;
import huawei.w3.localapp.news.bean.RequestState;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 评论输入框
 *
 */
public class CommnetWidget extends RelativeLayout implements Requester.RequestListener<RequestState> {

    private EditText mEditText;

    private View mSitmit;

    private Requester<RequestState> mRequester;

    //评论成功后是否关闭输入框
    private boolean isCommentDismiss = true;

    public interface OnCommentListener {
        public void onCommentSuccess();
    }

    public OnCommentListener mListener;

    private int mCommentNewsId;

    public CommnetWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommnetWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommnetWidget(Context context) {
        super(context);
    }

    /**
     * Must run after the child views exist and before show or any submit, since both use
     * mEditText.
     */
    public void initialization(){
        mEditText = (EditText) findViewById(CR.getIdId(getContext(), "news_toolsbar_edit"));
        mSitmit = findViewById(CR.getIdId(getContext(), "news_toolsbar_btn_submit"));
        mSitmit.setOnClickListener(mClickListener);
    }

    /**
     * Makes the bar visible, stores the news id, then focuses the text and asks for the soft
     * keyboard.
     */
    public void show(int commnetId) {
        setVisibility(VISIBLE);
        mCommentNewsId = commnetId;
        showSoftKeyBoard();
    }

    /**
     * Null or empty text gives 0; anything else goes through Integer.valueOf, which throws
     * NumberFormatException on non-numeric text.
     */
    public void setCommnetNewsId(String commnetId) {
        if (StringUtils.isEmptyOrNull(commnetId)) {
            mCommentNewsId = 0;
        } else {
            mCommentNewsId = Integer.valueOf(commnetId);
        }
    }

    public void setCommentOkNotDismiss() {
        isCommentDismiss = false;
    }

    /**
     * Acts only when not already GONE, so repeated calls do not hide the keyboard again.
     */
    public void dismiss() {
        if (getVisibility() != GONE) {
            hideSoftKeyBoard();
            setVisibility(GONE);
        }
    }

    private void showSoftKeyBoard() {
        mEditText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mEditText, 0);
    }

    private void hideSoftKeyBoard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            int viewId = v.getId();
            // The submit id is looked up by name through CR, the same way initialization found the
            // view.
            if (viewId == CR.getIdId(getContext(), "news_toolsbar_btn_submit")) {
                String comment = mEditText.getText().toString();
                if (StringUtils.isEmptyOrNull(comment)) {
                    ToastFactory.makeText(getContext(), CR.getStringsId(getContext(), "commenttip_str_error"), Toast.LENGTH_SHORT).show();
                } else {
                    requestComment(comment);
                }
            }
        }
    };

    public void setOnCommentStateListener(OnCommentListener listener) {
        mListener = listener;
    }

    /**
     * For the host to call when it is torn down; cancels any request still running.
     */
    public void onDestroy() {
        Commons.cancelAsyncTask(mRequester);
    }

    private void requestComment(String comment) {
        // The previous request is cancelled first, so at most one post from this bar is running.
        // Besides id and comment, the type, grade and from parameters are fixed values.
        Commons.cancelAsyncTask(mRequester);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(mCommentNewsId));
        params.put("comment", comment);
        params.put("type", "1");
        params.put("grade", "1");
        params.put("from", "2");
        // The context is cast to BaseActivity, so this view must live inside one.
        mRequester = new Requester<RequestState>((BaseActivity) getContext(), getCommentUrl(), this, RequestState.class, 0);
        mRequester.execute(params);
    }

    /**
     * Joins the proxy base from RLUtility with a fixed servlet path and method.
     */
    private String getCommentUrl() {
        return RLUtility.getProxy(getContext()) + "/m/Service/InfoServlet?method=postcomment";
    }

    @Override
    public void onRequestResult(RequestState obj, int what) {
        // The what argument is not used; only the success flag decides the branch.
        if (obj.isSuccessed()) {
            mEditText.setText("");
            if (null != mListener) {
                mListener.onCommentSuccess();
            }
            if (isCommentDismiss) {
                dismiss();
            }
            Toast.makeText(getContext(), R.string.comment_success, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), R.string.comment_failed, Toast.LENGTH_LONG).show();
        }
    }
}
