package huawei.w3.contact.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * 
 * 自适应宽度换行的文本控件(联系人详情)：按控件宽度将文本拆分为多行TextView显示
 * 
 */
public class W3SContactDetailTextView extends LinearLayout {
	private Paint	mPaint	= new Paint();	// 画笔
	/**
	 * -1 is also opaque white as an ARGB int, so passing that colour to setTextColor(int) counts
	 * as unset.
	 */
	private int		textColor		= -1;	// 自定义字体颜色
	/**
	 * In dp: converted to pixels for measuring, and given as-is to each line's TextView.
	 */
	private float	textSize		= 15;	// 自定义字体大小
	private boolean	isSingleLine	= false;	// 是否是单行
	private String	content;
	
	/**
	 * @param context
	 */
	public W3SContactDetailTextView(Context context) {
		super(context);
	}
	
	/**
	 * @param context
	 */
	public W3SContactDetailTextView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置文本内容 MainTextView setText
	 */
	public void setText(String str) {
		content = str;
		// 设置画笔
		reset();
	}
	
	/**
	 * MainTextView 重置
	 */
	private void reset() {
		mPaint.setAntiAlias(true);// 消除锯齿
		mPaint.setStyle(Paint.Style.STROKE);// 空心画笔,
		// 设置画笔字体大小
		mPaint.setTextSize(getRawSize(TypedValue.COMPLEX_UNIT_DIP, textSize));
		setOrientation(LinearLayout.VERTICAL);// 垂直显示
		// Every setter rebuilds the lines. While getWidth() is 0, no lines are added;
		// onSizeChanged builds them once the width is known.
		DrawTextViews();// 绘制Text
	}
	
	/**
	 * MainTextView setTextSize
	 */
	public void setTextSize(float size) {
		textSize = size;
		// 设置画笔
		reset();
	}
	
	/**
	 * MainTextView setSingleLine
	 */
	public void setSingleLine(boolean singelLine) {
		isSingleLine = singelLine;
		// 设置画笔
		reset();
	}
	
	/**
	 * MainTextView settextcolor
	 */
	public void setTextColor(int color) {
		textColor = color;
		// 设置画笔
		reset();
	}
	
	private ColorStateList	colorStateList;
	
	public void setTextColor(ColorStateList colorStateList) {
		this.colorStateList = colorStateList;
		// 设置画笔
		reset();
	}
	
	/**
	 * 宽度确定或改变后重新拆分文本; posted, as lines added during this layout pass would not be
	 * measured in it.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new Runnable() {
			@Override
			public void run() {
				DrawTextViews();
			}
		});
	}
	
	/** 绘制 TextViews **/
	protected void DrawTextViews() {
		// 首先移除所有的View
		removeAllViews();
		// 首先判断字符串是否不为空
		if (!TextUtils.isEmpty(content)) {
			// 首先判断宽度大于0
			if (getWidth() > 0) {
				// 得到自适应不同行的文本数组
				String[] testArr = autoSplit(content, mPaint, getWidth());
				for (String item : testArr) {
					// 数组中未填充的位置为null,需跳过
					if (!TextUtils.isEmpty(item)) {
						TextView textView = new TextView(getContext());
						textView.setText(item);
						textView.setTextSize(textSize);
						// -1 表示未设置自定义颜色
						if (textColor != -1) {
							// 设置自定义字体颜色
							textView.setTextColor(textColor);
						}
						// Applied after the int colour, so a colour list wins when both are set.
						if (colorStateList != null) {
							textView.setTextColor(colorStateList);
						}
						textView.setGravity(Gravity.LEFT);
						// 将TextView添加到LinearLayout的容器中
						addView(textView);
					}
				}
			}
		}
	}
	
	/**
	 * 自适应宽度换行.
	 * 
	 * @param content :内容
	 * @param p 画笔
	 * @param widthPixels 宽度
	 * @return
	 */
	private String[] autoSplit(String content, Paint p,
			float widthPixels) {
		String[] lineTexts;// 行列表
		int length = content.length();// 内容的个数
		// 首先得到item的内容的宽度
		float textwidth = p.measureText(content);
		if (textwidth <= widthPixels) {
			lineTexts = new String[1];
			lineTexts[0] = content;
			return lineTexts;
		}
		int start = 0, end = 1, i = 0;
		// 对行数初始化
		int lines = (int) Math.ceil(textwidth / widthPixels);// 向上取整
		// 行数上限
		if (lines > 100) {
			lines = 100;
		}
		// The line count is only an estimate, so extra slots are added. E.g. text width 250 in 100
		// px gives 3 lines and 8 slots, with unused slots left null. The cap keeps the first array
		// at 105 slots at most; it grows when the text needs more lines.
		lineTexts = new String[lines + 5];
		// 直到这个字符截为止
		while (start < length) {
			if (i + 1 >= lineTexts.length) {
				lineTexts = Arrays.copyOf(lineTexts, lineTexts.length * 2);
			}
			// 从start到end区间测量宽度
			if (p.measureText(content, start, end) > widthPixels) {
				String lineStr = (String) content.subSequence(start,
						end - 1);// 结束一行了
				start = end - 1;
				if (isSingleLine) {
					int lengthTemp = lineStr.length();
					// This test always holds, so single-line mode drops the last character and
					// appends "...", e.g. "abcdef" gives "abcde...".
					if (lineStr.length() > (lengthTemp - 1)) {
						lineStr = lineStr
								.substring(0, lineStr.length() - 1) + "...";
					}
				}
				// 需要判断字符是否都是不为空的
				if (!TextUtils.isEmpty(lineStr)) {
					lineTexts[i++] = lineStr;
				}
				if (isSingleLine) {
					break;
				}
			}
			
			// 已经到了内容的末尾，直接跳出
			if (end == length) {
				// Whatever remains after the last break becomes the final line.
				lineTexts[i] = (String) content.subSequence(start, end);
				break;
			}
			++end;// 往下移动一个位置
		}
		return lineTexts;
	}
	
	/**
	 * 按指定的TypedValue单位换算字体大小
	 * 
	 * @param unit TypedValue单位
	 * @param size
	 * @return
	 */
	public float getRawSize(int unit, float size) {
		Context c = getContext();// 得到上下文
		Resources r;
		if (c == null) r = Resources.getSystem();
		else r = c.getResources();
		// Converts by display density, e.g. 15 dp at density 2.0 gives 30 px.
		return TypedValue.applyDimension(unit, size,
				r.getDisplayMetrics());
	}
	
	/**
	 * 获取当前字符串内容
	 */
	public String getText() {
		return content;
	}
}
