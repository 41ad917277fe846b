/*
 * TextView that shows a title followed by a bracketed marker in a second color. setText(String,
 * String) builds the two-span text. onSizeChanged shortens the title with "..." when the title
 * plus the marker would not fit inside the padding. The same two span objects are applied again
 * after shortening, so both parts keep their colors.
 */
package huawei.w3.container.magnet.customview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import huawei.w3.container.magnet.R;

/**
 * 带序号的标题
 * 
 */
public class TitleNumberTextView extends TextView
{
    
    private ForegroundColorSpan mTxtSpan;
    
    private ForegroundColorSpan mHigte;
    
    private String mText;
    
    private String mHigle;
    
    public TitleNumberTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    public TitleNumberTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public TitleNumberTextView(Context context)
    {
        super(context);
        init();
    }
    
    public void init()
    {
        // Reads both colors from resources; every constructor calls this before any text is set.
        mTxtSpan = new ForegroundColorSpan(getResources().getColor(R.color.x888888));
        mHigte = new ForegroundColorSpan(getResources().getColor(R.color.xff8100));
    }
    
    public void setText(String text, String higle)
    {
        // Only the first five marker characters are kept, wrapped as three spaces, "[", the text
        // and "]". Example: "ABCDEFG" becomes "   [ABCDE]".
        if (higle != null && higle.length() > 5)
        {
            higle = higle.substring(0, 5);
        }
        mText = text;
        mHigle = "   [" + higle + "]";
        SpannableStringBuilder span = new SpannableStringBuilder(text + mHigle);
        // 设置标题文字颜色
        span.setSpan(mTxtSpan, 0, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置序号部分的高亮颜色
        span.setSpan(mHigte, mText.length(), mText.length() + mHigle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(span);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        
        TextPaint paint = getPaint();
        float length = paint.measureText(mText);
        float higleLength = paint.measureText(mHigle);
        
        // Shortening happens only here, when the view's size changes; setText(String, String) by
        // itself never shortens the title.
        if (length > w - getPaddingLeft() - getPaddingRight() - higleLength)
        {
            // Width left for title characters: the view width minus padding, minus the width of
            // "...", minus the marker width.
            int max = (int)(w - getPaddingLeft() - getPaddingRight() - getPaint().measureText("...")-higleLength);
            
            float textSize = 0;
            // Adds character widths one at a time and cuts before the first character that
            // overflows. Example: width 300, padding 10 and 10, marker 60 and "..." 15 give max
            // 205; with 20 px characters the sum passes 205 at the eleventh, so ten are kept plus
            // "...". If the sum never passes max, the text stays as it was.
            for (int i = 0; i < mText.length(); i++)
            {
                textSize += paint.measureText(String.valueOf(mText.charAt(i)));
                if (textSize > max)
                {
                    String current = (String)mText.subSequence(0, i) + "...";
                    String content = current + mHigle;
                    
                    SpannableStringBuilder span = new SpannableStringBuilder(content);
                    
                    span.setSpan(mTxtSpan, 0, current.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 设置序号部分的高亮颜色
                    span.setSpan(mHigte, current.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(span);
                    return;
                }
            }
        }
    }
    
}
