/*
 * Draws an on/off switch from three bitmaps: an "on" background, an "off" background and a knob. A
 * tap that starts inside the background flips the state when the finger lifts. The current state
 * picks the background and parks the knob at the left or right edge. `OnChangedListener` is told
 * of every flip caused by touch, but not of changes made through `setChecked`.
 */
package huawei.w3.pubsub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import huawei.w3.R;

import org.json.JSONObject;

public class SlipButton extends Button implements View.OnTouchListener {
	private boolean mNowChecked = false;
	private boolean mOnSlip = false;
	/**
	 * Touch x positions in view coordinates, recorded on down and updated on each move.
	 */
	private float mDownX, mNowX;
	private Bitmap mOnBg, mOffBg, mSlipBg;
	/**
	 * Knob rectangles: `mBtnOn` at the left edge, `mBtnOff` flush with the right edge of the off
	 * background.
	 */
	private Rect mBtnOn, mBtnOff;
	private OnChangedListener mChgLsn;
	/**
	 * Set once a listener is registered; touch flips only call the listener after that.
	 */
	private boolean isChgLsnOn = false;

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlipButton(Context context, JSONObject style, JSONObject callbacks) {
		super(context);
		init();
	}

	private void init()
	{
		mOnBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.pub_sub_switch_bg_on);
		mOffBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.pub_sub_switch_bg_off);
		mSlipBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.pub_sub_switch_btn);
		mBtnOn = new Rect(0, 0, mSlipBg.getWidth(), mSlipBg.getHeight());
		mBtnOff = new Rect(mOffBg.getWidth() - mSlipBg.getWidth(), 0,
				mOffBg.getWidth(), mSlipBg.getHeight());
		setOnTouchListener(this);
	}
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x = 0;
		if (!mNowChecked) {
			canvas.drawBitmap(mOffBg, matrix, paint);
		} else {
			canvas.drawBitmap(mOnBg, matrix, paint);
		}
		// While sliding, the knob is centred on the finger. With a 100 px background, a 40 px knob
		// and `mNowX` 70, x is 70 − 20 = 50.
		if (mOnSlip) {
			if (mNowX >= mOnBg.getWidth()){
				x = mOnBg.getWidth() - mSlipBg.getWidth() / 2;
			} else{
				x = mNowX - mSlipBg.getWidth() / 2;
			}
		} else {
			// At rest, a checked switch draws the knob at the right edge and an unchecked one at
			// the left edge.
			if (mNowChecked)
			{
				x = mBtnOff.left;
			}
			else
			{
				x = mBtnOn.left;
			}
		}
		// Keeps the knob inside the background: with the sizes above, x stays between 0 and 60.
		if (x < 0)
			x = 0;
		else if (x > mOnBg.getWidth() - mSlipBg.getWidth())
			x = mOnBg.getWidth() - mSlipBg.getWidth();
		canvas.drawBitmap(mSlipBg, x, 0, paint);
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press outside the background bitmap returns false, so the rest of that gesture is
			// ignored.
			if (event.getX() > mOnBg.getWidth()
					|| event.getY() > mOnBg.getHeight())
				return false;
			mDownX = event.getX();
			mNowX = mDownX;
			break;
		case MotionEvent.ACTION_MOVE:
			mNowX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger always flips the state, however far it moved, so the listener
			// fires on every completed tap.
			mOnSlip = false;
			boolean LastChoose = mNowChecked;
			if (mNowChecked){
			    mNowChecked = false;
			}
			else
			{
				mNowChecked = true;
			}
			if (isChgLsnOn && (LastChoose != mNowChecked))
			{
				mChgLsn.OnChanged(mNowChecked);
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Redraws only on a real change, and never calls the listener.
	 */
	public void setChecked(boolean b) {
		if (mNowChecked != b) {
			mNowChecked = b;
			invalidate();
		}
	}

	public void setOnChangedListener(OnChangedListener l)
	{
		isChgLsnOn = true;
		mChgLsn = l;
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
