/*
 * Builds a horizontal password row: an optional logo on the left, a single-line password EditText
 * in the middle and an eye icon on the right, with layout weights 1, 8 and 1. Every constructor
 * calls init, which reads colours from the asset values/color.xml and loads the icons from assets
 * through getBitmap. The password is set and read through the MSafeKeyboardUtil created at the end
 * of init, not through the EditText directly, and configuration changes are passed on to that
 * helper. Tapping the eye asks the SafeEditCallback to toggle visibility and swaps the icon
 * according to its answer.
 */
package com.huawei.anyoffice.sdk.ui.keyboard;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.anyoffice.sdk.doc.util.ReadConfigXml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SecEditText extends LinearLayout
{   
	/**
	 * Kept as a field so setTextMarginToTop and setTextMarginToBottom can change the same params
	 * object the EditText was given in init.
	 */
	private LinearLayout.LayoutParams safeEditTextParams;

	/**
	 * Paths are relative to the app's assets folder and are opened through AssetManager in
	 * getBitmap.
	 */
	private static final String rightImagePathOpenEye = "drawable/ic_open_eye.png";
	private static final String rightImagePathCloseEye = "drawable/ic_close_eye.png";
	private static final String leftImagePath = "drawable/sdk_loginauth_password.png";

	private EditText safeEditText = null;
	private ImageView rightImg = null;
	private ImageView leftImg = null;

	/**
	 * Filled in init from values/color.xml; stays null if that asset cannot be opened.
	 */
	private Properties proColors = null;

	private Context mContext;
	/**
	 * Created last in init with this view; setText, getText, setBottomY and onConfigurationChanged
	 * all go through it.
	 */
	private MSafeKeyboardUtil mUtil;
	/**
	 * Must be set through setCallback before the eye icon is tapped, because onClick calls it
	 * unconditionally.
	 */
	private SafeEditCallback callback;
	private static final String hint = "";

	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The callback's return value picks the icon: false shows the open-eye image, true the
			// closed-eye image.
			boolean ret = callback.setPwdVisible();
			if(!ret)
			{
				rightImg.setImageBitmap(getBitmap(rightImagePathOpenEye));
			}
			else
			{
				rightImg.setImageBitmap(getBitmap(rightImagePathCloseEye));
			}
		}
	};

	/**
	 * Implemented by the owner of this view to toggle how the password is displayed; its boolean
	 * result drives the eye icon.
	 */
	interface SafeEditCallback
	{
		abstract boolean setPwdVisible();
	}

	public SecEditText(Context context)
	{
		super(context);
		mContext = context;
		init();

	}

	public SecEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();

	}

	public SecEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{		
		// Configuration changes are only forwarded to mUtil; nothing else in this view reacts to
		// them.
		mUtil.onConfigurationChanged();
	}
	
	private void init()
	{  
		try
        {
			// Read before the EditText is built, because its background colour comes from
			// proColors.
			ReadConfigXml xml= new ReadConfigXml(mContext.getResources().getAssets().open("values/color.xml"));
			proColors = xml.getProp();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		setBackgroundColor(Color.rgb(255, 255, 255));
		setLayoutParams(params);

		// Width 0 plus a weight lets the row split its width by weight; the same params are reused
		// for the logo, which starts GONE until setLogoVisible(true).
		LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT,Gravity.CENTER_VERTICAL);

		leftImg = new ImageView(mContext);
		fParams.leftMargin = SafeViewUtil.getInstance().dp2px(mContext, 10);
		fParams.weight = 1;
		leftImg.setLayoutParams(fParams);
		leftImg.setImageBitmap(getBitmap(leftImagePath));
		leftImg.setVisibility(View.GONE);
		addView(leftImg);

		safeEditText = new EditText(mContext);
		safeEditTextParams = new LinearLayout.LayoutParams(0, 0|Gravity.CENTER_VERTICAL  | SafeViewUtil.getInstance().dp2px(mContext, 20));
		safeEditTextParams.weight = 8;
		safeEditTextParams.topMargin = SafeViewUtil.getInstance().dp2px(mContext, 10);
		safeEditTextParams.bottomMargin = SafeViewUtil.getInstance().dp2px(mContext, 1);
		safeEditText.setLayoutParams(safeEditTextParams);
		safeEditText.setPadding(SafeViewUtil.getInstance().dp2px(mContext, 15),0,SafeViewUtil.getInstance().dp2px(mContext, 10),0);
		// Uses pwd_background_color from the colour config, falling back to white when the key is
		// missing.
		safeEditText.setBackgroundColor(Color.parseColor(proColors.getProperty("pwd_background_color","#FFFFFF")));
		safeEditText.setTextColor(Color.BLACK);
		safeEditText.setSingleLine(true);
		safeEditText.setHint(hint);
		safeEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		safeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Together with no long click and MyCallback, this keeps the selection and copy/paste menu
		// from appearing on the password field.
		safeEditText.setTextIsSelectable(false);
		safeEditText.setCustomSelectionActionModeCallback(new MyCallback());
		safeEditText.setLongClickable(false);
		addView(safeEditText);

		rightImg = new ImageView(mContext);
		fParams = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT,Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		fParams.rightMargin = SafeViewUtil.getInstance().dp2px(mContext, 10);
		fParams.weight = 1;
		rightImg.setLayoutParams(fParams);
		rightImg.setImageBitmap(getBitmap(rightImagePathOpenEye));
		rightImg.setOnClickListener(mClickListener);
		addView(rightImg);

		mUtil = new MSafeKeyboardUtil(mContext,this);
	}
	
	/**
	 * Opens the asset, decodes it and closes the stream in finally; returns null if the asset
	 * cannot be opened or decodeStream yields no bitmap.
	 */
	private Bitmap getBitmap(String filePath)
	{
		Bitmap bitmap=null;
		InputStream in = null;
		AssetManager am = mContext.getAssets();
		try
		{
			in = am.open(filePath);
			bitmap=BitmapFactory.decodeStream(in);
		} catch (IOException e)
		{
			Log.e("SafeEditText", "SAFE_KEYBOARD -> bitmap io exception");
		} finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
				}
			}
		}
		return bitmap;
	}

	/**
	 * Only hides the eye: passing true leaves it as it is, so setEyeBottomVisible(true) is needed
	 * to show it again.
	 */
	public void setPlaintextPwdFunctionEnable(boolean isEnable){  
		
		if(!isEnable){  
			rightImg.setVisibility(View.GONE); 
		}
	}
	
	public void setLogoVisible(boolean isVisible){  
		if(isVisible){  
			leftImg.setVisibility(View.VISIBLE);
		}else{
			leftImg.setVisibility(View.GONE);
		}
	}
	
	
	public void setEyeBottomVisible(boolean isVisible){  
		if(isVisible){  
			rightImg.setVisibility(View.VISIBLE);
		}else{
			rightImg.setVisibility(View.GONE);
		}
	}
	
	public void setCallback(SafeEditCallback callback)
	{
		this.callback = callback;
	}
	
	public void setText(String password)
	{
		// Does nothing while mUtil is null; otherwise the password goes to the keyboard helper
		// rather than the EditText.
		if(mUtil != null)
		{
			mUtil.setText(password);
		}
	}
	
	public String getText()
	{
		// The password comes from mUtil, not from the text shown in safeEditText.
		return mUtil.getPassword();
	}
	
	public void setHint(CharSequence hint)
	{
		safeEditText.setHint(hint);
	}
	
	public void setTextSize(int unit,float size)
	{
		safeEditText.setTextSize(unit,size);
	}
	
	public void setTextSize(float size)
	{
		safeEditText.setTextSize(size);
	}
	
	public void setTextMarginToTop(int span)
	{
		// The span is in dp and is converted to pixels before being stored in the shared params.
		safeEditTextParams.topMargin =  SafeViewUtil.getInstance().dp2px(mContext, span);
	}
	
	public void setTextMarginToBottom(int span)
	{
		safeEditTextParams.bottomMargin =  SafeViewUtil.getInstance().dp2px(mContext, span);
	}
	
	public void setEditTextOnClickListener(View.OnClickListener l)
	{
		safeEditText.setOnClickListener(l);
	}
	
	public void setHintTextColor(ColorStateList colors)
	{
		safeEditText.setHintTextColor(colors);
	}
	
	public void addTextChangedListener(TextWatcher watcher)
	{
		safeEditText.addTextChangedListener(watcher);
	}
	
	public void setBottomY(int y)
	{
		mUtil.setBottomY(y);
	}

	/**
	 * Every method returns false, so creating the action mode is refused and no text-selection
	 * menu is shown.
	 */
	private class MyCallback implements ActionMode.Callback
	{

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode)
		{

		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			return false;
		}

	}
}
