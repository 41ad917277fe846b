/*
 * A horizontal scrolling strip of square chips for selected entries. Each addItem variant appends
 * a 42 dp TextView tagged with the caller's key to an inner horizontal row, then scrolls to the
 * end. Tapping a chip removes it and reports its tag to OnItemRemovedListener, while removeItem
 * removes a chip by tag without notifying. The contact variant starts with a default background
 * and swaps in a bitmap once the image loader finishes.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.DisplayUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.DisplayImageOption;

import java.util.ArrayList;
import java.util.List;

/**水平方向已选子标签显示
 */
public class SelectedHScrollView extends HorizontalScrollView {
	private Context mContext;
	private LinearLayout itemLlayout;

	public SelectedHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public SelectedHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public SelectedHScrollView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		// The frame stacks a 34 dp empty TextView under the chip row, so the strip keeps at least
		// that size when it has no chips.
		FrameLayout outerFlayout = new FrameLayout(mContext);
		TextView emptyTv = new TextView(mContext);
		emptyTv.setBackgroundDrawable(null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		// The explicit width and height replace the WRAP_CONTENT and MATCH_PARENT values passed to
		// the constructor.
		layoutParams.width = DisplayUtils.dip2px(mContext, 34);
		layoutParams.height = DisplayUtils.dip2px(mContext, 34);
		outerFlayout.addView(emptyTv, layoutParams);

		itemLlayout = new LinearLayout(mContext);
		itemLlayout.setOrientation(LinearLayout.HORIZONTAL);
		itemLlayout.setGravity(Gravity.CENTER_VERTICAL);
		outerFlayout.addView(itemLlayout);
		// HorizontalScrollView takes a single direct child, so the frame wraps everything.
		addView(outerFlayout);
	}

	/**
	 * @param tag 子项标签
	 * @param name 未使用
	 * @param backgroundDrawable
	 */
	public void addItem(Object tag, String name, Drawable backgroundDrawable) {
		// Every addItem variant uses the same chip geometry: 42 dp square with an 8 dp gap on the
		// right. The name argument is not read.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = DisplayUtils.dip2px(mContext, 42);
		layoutParams.height = DisplayUtils.dip2px(mContext, 42);
		layoutParams.rightMargin = DisplayUtils.dip2px(mContext, 8);
		TextView itemTv = new TextView(mContext);
		itemTv.setBackgroundDrawable(backgroundDrawable);
		// The tag is how removeItem finds the chip and what the click listener reports.
		itemTv.setOnClickListener(itemRemovedClick);
		itemTv.setTag(tag);
		itemLlayout.addView(itemTv, layoutParams);
		smoothScrollToEnd();
	}

	/**
	 * Same chip as the drawable variant, with the default contact background.
	 */
	public void addItem(Object tag) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.width = DisplayUtils.dip2px(mContext, 42);
		layoutParams.height = DisplayUtils.dip2px(mContext, 42);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.rightMargin = DisplayUtils.dip2px(mContext, 8);
		TextView itemTv = new TextView(mContext);
		itemTv.setBackgroundResource(R.drawable.contact_list_default_bg);
		itemTv.setOnClickListener(itemRemovedClick);
		itemTv.setTag(tag);
		itemLlayout.addView(itemTv, layoutParams);
		smoothScrollToEnd();
	}

	/**
	 * @param tag
	 *            用于索引查找
	 */
	public void removeItem(Object tag) {
		// Searches the whole hierarchy by tag equality and takes the first match, so with
		// duplicate tags only one chip goes per call.
		View v = findViewWithTag(tag);
		itemLlayout.removeView(v);
		smoothScrollToEnd();
	}

	private Runnable scrollRun;

	/**
	 * Posting lets the new child be laid out before fullScroll, so the scroll reaches the real
	 * end. Removing the pending runnable first means a burst of adds or removes scrolls only once.
	 */
	private void smoothScrollToEnd() {
		if (scrollRun != null) {
			removeCallbacks(scrollRun);
		}
		scrollRun = new Runnable() {

			@Override
			public void run() {
				fullScroll(FOCUS_RIGHT);
				scrollRun = null;
			}
		};
		post(scrollRun);
	}

	View.OnClickListener itemRemovedClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Removes the chip before notifying; the listener gets the tag even though the view is
			// already detached.
			itemLlayout.removeView(v);
			if (mOnItemRemovedListener != null) {
				mOnItemRemovedListener.onItemRemoved(v.getTag());
			}
		}
	};
	/**
	 * May stay null; taps then only remove the chip.
	 */
	protected OnItemRemovedListener mOnItemRemovedListener;

	public int getItemCount() {
		return itemLlayout.getChildCount();
	}

	public List<String> getAllItemTag() {
		int count = getItemCount();
		// Chips with a null tag are skipped, so the list can be shorter than getItemCount; other
		// tags are stored as their toString.
		List<String> tags = new ArrayList<String>(count);
		for (int i = 0; i < count; i++) {
			Object tag = itemLlayout.getChildAt(i).getTag();
			if (tag != null) {
				tags.add(tag.toString());
			}
		}
		return tags;
	}

	public void setOnItemRemovedListener(
			OnItemRemovedListener onItemRemovedListener) {
		mOnItemRemovedListener = onItemRemovedListener;
	}

	public interface OnItemRemovedListener {
		void onItemRemoved(Object tag);
	}

	public void addItem(Object tag, String name,final ContactVO vo) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = DisplayUtils.dip2px(mContext, 42);
		layoutParams.height = DisplayUtils.dip2px(mContext, 42);
		layoutParams.rightMargin = DisplayUtils.dip2px(mContext, 8);
		final TextView itemTv = new TextView(mContext);
		itemTv.setBackgroundResource(R.drawable.contact_list_default_bg);
		itemTv.setOnClickListener(itemRemovedClick);
		itemTv.setTag(tag);
		// The default background is also the loader's placeholder.
		DisplayImageOptions options = DisplayImageOption.getDisplayImageOptions(
				App.getInstance().getApplicationContext(),
				R.drawable.contact_list_default_bg);		
		// Loading is asynchronous and the chip is added right away; vo must be non-null. On
		// failure or cancel the default background stays.
		ImageLoader.getInstance().loadImage(vo.getIconUrl(), options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The chip is captured here, so the bitmap is applied even if the user
						// removed the chip in the meantime.
						itemTv.setBackgroundDrawable(new BitmapDrawable(
								loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		itemLlayout.addView(itemTv, layoutParams);
		smoothScrollToEnd();
	}
}
