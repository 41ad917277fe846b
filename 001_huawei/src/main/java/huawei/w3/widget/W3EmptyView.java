/*
 * Compound view that inflates a layout holding an image and a text into itself and, when built
 * from XML, styles them from the W3sEmptyView attributes; setters later change the image
 * background and the text.
 */
package huawei.w3.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.R;

public class W3EmptyView extends RelativeLayout {

	/**
	 * Text size in sp used when the attribute is missing; applyDimension converts it with the
	 * display's scaled density, so 15 at a scale of 2 gives 30 px.
	 */
	private static final int DEFAULT_TEXTSIZE = 15;
	private ImageView imageView;
	private TextView textView;

	public W3EmptyView(Context context) {
		super(context);
		initW3EmptyView(context);
	}

	/**
	 * Inflation must come first, since initFromAttributes writes to the views it finds.
	 */
	public W3EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initW3EmptyView(context);
		initFromAttributes(context, attrs);
	}

	public W3EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initW3EmptyView(context);
		initFromAttributes(context, attrs);
	}

	/**
	 * Attributes are read by index: 3 is the text color, falling back to black; 2 the text size; 0
	 * the image background and 1 the text, each applied only if present. The array is recycled
	 * after use.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.W3sEmptyView);
		if (a != null) {
			final ColorStateList textColor = a
					.getColorStateList(3);
			textView.setTextColor(textColor != null ? textColor : ColorStateList
					.valueOf(Color.BLACK));
			int textSize = a.getDimensionPixelSize(
					2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
							DEFAULT_TEXTSIZE, context.getResources().getDisplayMetrics()));
			// The size is already in pixels, so it is set with the pixel unit, not sp.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			final Drawable background = a
					.getDrawable(0);
			if (background != null) {
				imageView.setBackgroundDrawable(background);
			}
			CharSequence text = a
					.getText(1);
			if (text != null) {
				textView.setText(text);
			}
			a.recycle();
		}
	}

	private void initW3EmptyView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.w3s_emptyview_layout, this);
		imageView = (ImageView) findViewById(R.id.w3s_empty_img);
		textView = (TextView) findViewById(R.id.w3s_empty_content);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setEmptyBackground(int resid) {
		imageView.setBackgroundResource(resid);
	}

	public void setEmptyBackground(Drawable d) {
		imageView.setBackgroundDrawable(d);
	}

	public void setEmptyContent(String content) {
		textView.setText(content);
	}

}
