/*
 * A base activity that keeps a self-reference for subclasses, offers a long-toast helper, and
 * applies marquee styling to the text view from getMiddleTextView after every setContentView
 * overload.
 */
package huawei.w3.localapp.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.utility.ToastFactory;

public class BaseActivity extends BaseFragmentActivity {
	protected BaseActivity mAct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mAct is set only here, so subclasses can use it only after calling super.onCreate.
		mAct = this;
	}

	public void toast(int resId) {
		ToastFactory.makeText(mAct, resId, Toast.LENGTH_LONG).show();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after the super call in each overload, so styling follows every content change.
		setTvMarquee(getMiddleTextView());
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		setTvMarquee(getMiddleTextView());
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		setTvMarquee(getMiddleTextView());
	}

	/**
	 * A null view is ignored. Marquee needs single-line text, focus and horizontal scrolling. A
	 * repeat limit of -1 repeats indefinitely, and 10 px of padding is added on the left and
	 * right.
	 */
	public static void setTvMarquee(TextView tv) {
		if (tv != null) {
			tv.setPadding(10, 0, 10, 0);
			tv.setSingleLine(true);
			tv.setFocusable(true);
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tv.setFocusableInTouchMode(true);
			tv.setHorizontallyScrolling(true);
			tv.setMarqueeRepeatLimit(-1);
		}
	}
}
