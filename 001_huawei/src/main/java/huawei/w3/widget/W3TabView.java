package huawei.w3.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import huawei.w3.R;

public class W3TabView extends FrameLayout {
	
	//indicates the context
	private Context mContext;

	//indicates the RadioButton
	private RadioButton mTabIcon;

	//indicates the TextView
	private TextView mTabText;


	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public W3TabView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public W3TabView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	/**
	 * @param context
	 */
	public W3TabView(final Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Initialized the view.
	 * @param context
	 */
	private void initView(final Context context) {
		mContext = context;
		LayoutParams lp = new LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		lp.width = 1;
		lp.gravity = Gravity.CENTER;
		setLayoutParams(lp);
		//initial tab_radiobutton_layout
		LayoutInflater.from(mContext).inflate(R.layout.tab_radiobutton_layout, this,
				true);
		//initial tab_textview_layout
		LayoutInflater.from(mContext).inflate(R.layout.tab_textview_layout, this,
				true);
		mTabIcon = (RadioButton) findViewById(R.id.tab_icon);
		mTabText = (TextView) findViewById(R.id.tab_text);
	}

	/**
	 * Sets icon  for the tab.
	 * @param iconName
	 * 
	 */
	public void setTabIcon(String iconName) {
		if (!TextUtils.isEmpty(iconName)) {
			Drawable mIcon =  getResources().getDrawable(getDrawableId(iconName));
			setTabIcon(mIcon);
		}
	}

	/**
	 * Sets icon  for the tab.
	 * @param mIcon
	 * 
	 */
	public void setTabIcon(Drawable mIcon) {
		if (mIcon != null) {
			mIcon.setBounds(0, 0, mIcon.getMinimumWidth(), mIcon.getMinimumHeight());
			mTabIcon.setCompoundDrawables(null, mIcon, null, null);
		}
	}

	/**
	 * Sets Text  for the tab.
	 * @param tabText
	 */
	public void setTabText(String tabText) {
		if (!TextUtils.isEmpty(tabText)) {
			mTabIcon.setText(tabText);
		}
	}

	/**
	 * Sets text color  for the tab.
	 * @param tabTextColor
	 */
	public void setTabTextColor(String tabTextColor) {
		if (!TextUtils.isEmpty(tabTextColor)) {
			mTabIcon.setTextColor(Color.parseColor(tabTextColor));
		}
	}

	/**
	 * Gets the drawable's resource ID.
	 * @param name
	 * @return
	 */
	private int getDrawableId(String name) {
		return getResources().getIdentifier(name, "drawable", getContext()
				.getPackageName());
	}
	
}
