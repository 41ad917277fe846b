/*
 * Popup that hosts a CommnetWidget for writing a comment on one news item, using the TOP
 * orientation. show opens the soft keyboard, gives the widget the news id set by setCommentNewsId
 * and then shows the popup; dismiss hides the keyboard first. A successful comment reports
 * onCommentOk to the listener and closes the popup. The later dismiss-complete callback is
 * forwarded as onDismissOk.
 */
package huawei.w3.localapp.news.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import huawei.w3.localapp.news.R;
import huawei.w3.localapp.news.utility.BasePopupWindow;

public class CommentController extends BasePopupWindow implements CommnetWidget.OnCommentListener {
    
    private OnCommentControllerListener mListener;
    private CommnetWidget mCommnetWidget;
    private int mNewsId;

    @Override
    public void onCommentSuccess() {
        // The listener is told before dismiss, so it sees onCommentOk before the dismiss-complete
        // callback.
        if (mListener != null) {
            mListener.onCommentOk();
        }
        dismiss();
    }
    
    public CommentController(Activity ctx, View view) {
        super(ctx, view);
        setDisplayOrientation(AnimaPopupLayout.Orientation.TOP);
        setDismissDelay(0);
    }

    @Override
    public View onCreateView(Context ctx, LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.news_toolbar_comment, null);
        contentView.setContentDescription("CommentPopup");
        
        mCommnetWidget = (CommnetWidget) contentView.findViewById(R.id.edit_layout);
        mCommnetWidget.initialization();
        // Registers this controller so onCommentSuccess above is called when a comment succeeds.
        mCommnetWidget.setOnCommentStateListener(this);
        return contentView;
    }
    
    @Override
    public void show() {
        showSoftKeyBoard();
        // Uses mNewsId as last set, which is 0 if setCommentNewsId was never called. show and
        // dismiss both rely on mCommnetWidget having been set in onCreateView.
        mCommnetWidget.show(mNewsId);
        super.show();
    }
    
    public void setCommentNewsId(int newsId) {
        mNewsId = newsId;
    }
    
    @Override
    public void dismiss() {
        hideSoftKeyBoard();
        super.dismiss();
    }
    
    public void setOnCommentControllerListener(OnCommentControllerListener l) {
        mListener = l;
    }
    
    @Override
    public void onDismissOk() {
        super.onDismissOk();
        if (mListener != null) {
            mListener.onDismissOk();
        }
    }
    
    private void showSoftKeyBoard() {
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mCommnetWidget, 0);
    }

    private void hideSoftKeyBoard() {
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                mCommnetWidget.getWindowToken(), 0);
    }

    public interface OnCommentControllerListener {
        void onDismissOk();
        void onCommentOk();
    }
}
