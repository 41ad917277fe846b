/*
 * Shows a list of StyleData as rows, each a small square badge with the item's index beside a
 * one-line title. setItem adds two children per item, badge then title, and onMeasure and onLayout
 * walk the children in those pairs, so the child order must stay badge, title, badge, title. The
 * height is the sum of the title rows. Clicks on a title reach the OnItemClickListener with the
 * item and its position in the list.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.stylemould.model.StyleData;

import java.util.List;

/**
 * 数字加标题样式.
 * 
 */
public class NumberTitleContent extends RelativeLayout{
	
	public NumberTitleContent(Context context) {
		this(context, null);
	}

	public NumberTitleContent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public NumberTitleContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each pass reads two children: ++i takes the title and the loop's i++ moves on to the
		// next badge. With an odd count, getChildAt returns null for the missing title, so the
		// unpaired last child is not counted.
		int count = getChildCount();
		int mHeight = 0;
		for (int i = 0; i < count; i++) {
			View mLeft = getChildAt(i);
			View mRight = getChildAt(++i);
			if (mLeft == null || mRight == null) {
				break;
			}
			RelativeLayout.LayoutParams mLp1 = (LayoutParams) mRight.getLayoutParams();
			// Only the title sets the row height, plus its top and bottom margins. Two rows with
			// 40px titles and a topMargin of 3 give 86px.
			mHeight += mRight.getMeasuredHeight() + mLp1.topMargin + mLp1.bottomMargin;
		}
		// The width follows the width spec, but the height is the summed rows whatever the height
		// spec asks.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mHeight);
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int top =0;
		int left =0;
		int count = getChildCount();
		int width;
		int height;
		for(int i = 0;i < count;i++){
			View mLeft = getChildAt(i);
			if (mLeft == null) {
				break;
			}
			View mRight = getChildAt(++i);
			if (mRight == null) {
				break;
			}
			width = mLeft.getMeasuredWidth();
			height = mLeft.getMeasuredHeight();
			int width1 = mRight.getMeasuredWidth();
			int height1 = mRight.getMeasuredHeight();
			// The badge is centred on the title. A 40px title and a 13px badge give (40-13)/2 = 13
			// by integer division.
			int heightOffset = (height1 - height)/2;
			LayoutParams mLp0 = (LayoutParams) mLeft.getLayoutParams();
			LayoutParams mLp1 = (LayoutParams) mRight.getLayoutParams();
			// Every row starts again at the badge's own left margin.
			left = mLp0.leftMargin;
			//top需要注意,右边的顶部可以多一个margin值.
			top = top + mLp1.topMargin + heightOffset;
 			mLeft.layout(left,top, left + width, top + height);
 			// height now holds the row bottom, 16+13+13 = 42. The title is laid from 3 down to it,
 			// after top is moved back by the offset.
 			height = top + height + heightOffset;
 			top = top - heightOffset;
 			left += width + mLp0.rightMargin;
 			left = left +mLp1.leftMargin;
 			mRight.layout(left, top, left + width1,  height);
 			// The next row starts below this title's bottom margin.
 			top = height + mLp1.bottomMargin;
		}
	}
	
	/**
	 * 填充数据.
	 * @param datas
	 */
	public void setItem(List<StyleData> datas){
		// Children are only appended and never cleared, so a second call adds more rows after the
		// first.
		if(datas == null || datas.size() <= 0){
			return;
		}
		
		for(int i = 0;i < datas.size();i++){
			StyleData item = datas.get(i);
			if(item == null){
				continue;
			}
			TextView tv = new TextView(getContext());
			tv.setText(String.valueOf(item.getIndex()));
			tv.setTextSize(12);
			tv.setBackgroundColor(0xAAFF9800);
			tv.setTextColor(0xffffffff);
			tv.setGravity(Gravity.CENTER);
			
			int j = DisplayUtils.dip2px(getContext(), 3);
			// j is 3dp. The badge keeps a fixed 13dp square whatever its padding.
			tv.setPadding(-j, -j, -j, -j);
			RelativeLayout.LayoutParams mLp0 = new RelativeLayout.LayoutParams(
					DisplayUtils.dip2px(getContext(), 13),
					DisplayUtils.dip2px(getContext(), 13));
			addView(tv, mLp0);
			
			TextView mtv = new SyncStateTextView(getContext());
			mtv.setText(item.getData0());
			mtv.setTextColor(Color.BLACK);
			mtv.setTextSize(15);
			mtv.setPadding(j, j * 2, j * 2, j * 2);
			mtv.setSingleLine();
			mtv.setEllipsize(TextUtils.TruncateAt.END);
			
			RelativeLayout.LayoutParams mLp1 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT);
			mLp1.topMargin = j;
			// i is the position in datas, so a null item that was skipped still uses up an index.
			mtv.setOnClickListener(new DispatchListener(this, item, i));
			addView(mtv, mLp1);
			mtv.setBackgroundResource(R.drawable.list_item_select_transparent_black);
		}
	}
	
	/**
	 * Receives the layout, the clicked title, its StyleData and its position in the list given to
	 * setItem.
	 */
	public static interface OnItemClickListener{
		void onClick(NumberTitleContent parent, View v, StyleData mData, int index);
	}

	private OnItemClickListener listener;


	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}

	/**
	 * Reads the outer listener when the click happens, so a listener set after setItem still gets
	 * clicks.
	 */
	private class DispatchListener implements OnClickListener{

		final NumberTitleContent parent;
		final StyleData mData;
		final int index;

		DispatchListener(NumberTitleContent parent, StyleData mData, int index){
			this.parent = parent;
			this.mData = mData;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onClick(parent, v, mData, index);
			}
		}


	}
	
}
