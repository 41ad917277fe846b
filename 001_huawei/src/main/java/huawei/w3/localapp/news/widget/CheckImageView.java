/*
 * Makes an image button that keeps a checked flag and switches between a checked and a normal pair
 * of background and image resources. A click toggles the flag only once setOnCheckChangeListener
 * has been called, because that call also registers the click handler.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class CheckImageView extends ImageButton implements View.OnClickListener {

    private int mSrcResCheckId;

    private int mSrcResNormalId;

    private int mBackgroundResCheckId;

    private int mBackgroundResNormalId;

    private boolean mIsCheck;

    private OnCheckedChangeListener mListener;

    public CheckImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CheckImageView(Context context) {
        super(context);
        init(null);
    }

    /**
     * Only the XML android:background id is read, and it becomes the checked background; the
     * normal id stays 0 until setCheckBackgroundRes, and that is what setBackgroundCheck(false)
     * applies here.
     */
    public void init(AttributeSet attrs) {
        if (null != attrs) {
            mBackgroundResCheckId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
            setBackgroundCheck(mIsCheck);
        }
    }

    /**
     * Resets to the normal background and image without notifying the listener.
     */
    public void clear() {
        mIsCheck = false;
        setBackgroundResource(mBackgroundResNormalId);
        setImageResource(mSrcResNormalId);
    }

    public void setOnCheckChangeListener(OnCheckedChangeListener listener) {
        this.mListener = listener;
        setOnClickListener(this);
    }

    public void setCheckBackgroundRes(int resIdCheck, int resIdNormal) {
        mBackgroundResCheckId = resIdCheck;
        mBackgroundResNormalId = resIdNormal;
    }

    public void setSrcRes(int resIdCheck, int resIdNormal) {
        mSrcResCheckId = resIdCheck;
        mSrcResNormalId = resIdNormal;
    }

    /**
     * The listener is called only when the value actually changes; setSrcCheck changes the image
     * and flag with no notification.
     */
    public void setBackgroundCheck(boolean isCheck) {
        setBackgroundResource(isCheck ? mBackgroundResCheckId : mBackgroundResNormalId);
        if (null != mListener && isCheck != mIsCheck) {
            mListener.onCheckChange(this, isCheck);
        }
        this.mIsCheck = isCheck;
    }

    public void setSrcCheck(boolean isCheck) {
        mIsCheck = isCheck;
        this.setImageResource(isCheck ? mSrcResCheckId : mSrcResNormalId);
    }

    public boolean isCheck() {
        return mIsCheck;
    }

    /**
     * Toggles and notifies before changing the background; the image resource is not changed on
     * click.
     */
    @Override
    public void onClick(View v) {
        if (null != mListener) {
            mIsCheck = !mIsCheck;
            mListener.onCheckChange(this, mIsCheck);
            setBackgroundResource(mIsCheck ? mBackgroundResCheckId : mBackgroundResNormalId);
        }
    }

    public interface OnCheckedChangeListener{
        void onCheckChange(CheckImageView checkImageView, boolean isCheck);
    }
}
