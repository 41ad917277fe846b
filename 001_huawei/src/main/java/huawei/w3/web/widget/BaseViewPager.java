/*
 * A ViewPager that keeps its own listener installed on the superclass and forwards every event to
 * at most one standard listener and one two-argument listener, both held in fields. On each
 * selection it reports the new position together with the previously selected one, then records
 * the new position for the next call.
 */
package huawei.w3.web.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 本ViewPsger主要解决onPageSelected 获取当前position和前一个position之后
 * 再去除原有属性变成其他变量标志的问题
 *
 */
public class BaseViewPager extends ViewPager {
	
	/**
	 * Starts at 0, so the first selection reports 0 as the previous page.
	 */
	private int prePosition = 0;
	private OnPageChangeListener onPageChangeListener;
	private onPageChangeListener2 onPageChangeListener2;
	
	public BaseViewPager(Context context) {
		super(context);
		setOnPageChangeListener(defaultPageChangeListener);
	}
	
	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(defaultPageChangeListener);
	}
	
	private OnPageChangeListener defaultPageChangeListener = new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageSelected(position);
			}
			if (onPageChangeListener2 != null) {
				onPageChangeListener2.onPageChange(position, prePosition);
			}
			// Updated only after both callbacks, so they see the old value; e.g. moving from page
			// 0 to 2 calls onPageChange(2, 0), then stores 2.
			prePosition = position;
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};
	
	/**
	 * Only the internal listener reaches the superclass; any other listener, or null, replaces the
	 * stored one, so only one external listener is kept.
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		//禁止修改默认的page监听
		if (listener == defaultPageChangeListener) {
			super.setOnPageChangeListener(listener);
		}else {
			this.onPageChangeListener = listener;
		}
	}
	
	public void setOnPageChangeListener(onPageChangeListener2 listener) {
		this.onPageChangeListener2 = listener;
	}
	
	/**
	 * 此出监听方法包含2个变量，curPosition 以及 prePosition；
	 * 用于区分上一个和当前的position；
	 */
	public interface onPageChangeListener2{
		void onPageChange(int curPosition, int prePosition);
	}
	
}
