/*
 * Shows a text followed by a bracketed highlight, with a separate colour span on each part and the
 * highlight cut to 5 characters. When the view is sized too narrow for both, onSizeChanged
 * shortens the text character by character and adds "..." while keeping the highlight whole.
 * setText(String, String) sets mText and mHigle, which onSizeChanged measures, so it needs to run
 * before the view is sized.
 */
package huawei.w3.container.magnet.customview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import huawei.w3.R;

public class TitleNumberTextView extends TextView
{
    
    /**
     * Both spans are made once in init and reused for every text built here.
     */
    private ForegroundColorSpan mTxtSpan, mHigte;
    
    private String mText, mHigle;
    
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
        mTxtSpan = new ForegroundColorSpan(getResources().getColor(R.color.x888888));
        mHigte = new ForegroundColorSpan(getResources().getColor(R.color.xff8100));
    }
    
    public void setText(String txt, String higl)
    {
        // Example: a highlight of "123456" becomes "12345". A null highlight passes through and is
        // joined into the string as "null".
        if (higl != null && higl.length() > 5)
        {
            higl = higl.substring(0, 5);
        }
        mText = txt;
        mHigle = "   [" + higl + "]";
        // Example: "Tasks" and "12" give "Tasks   [12]". The first 5 characters get the text span
        // and the rest get the highlight span.
        SpannableStringBuilder sb = new SpannableStringBuilder(txt + mHigle);
        sb.setSpan(mTxtSpan, 0, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(mHigte, txt.length(), txt.length() + mHigle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.setText(sb);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        TextPaint tpText = this.getPaint();
        float txtWid = tpText.measureText(mText);
        float higlWid = tpText.measureText(mHigle);
        // shorten the text with "..." so that the highlighted part stays visible
        if (txtWid > w - this.getPaddingLeft() - this.getPaddingRight() - higlWid)
        {
            int totalWid = w - this.getPaddingLeft() - this.getPaddingRight();
            float eWidth = getPaint().measureText("...");
            // Pixels left for the text. Example: a padded width of 200, "..." at 15 and a
            // highlight at 60 leave 125.
            int newStrWidth = (int)(totalWid - eWidth - higlWid);
            int wordAdded = 0;
            float sWidth = 0;
            // Adds up per-character widths. wordAdded is the number of characters that fit before
            // the total first passes the budget.
            while (true)
            {
                String str = String.valueOf(mText.charAt(wordAdded));
                sWidth += tpText.measureText(str);
                if (sWidth > newStrWidth)
                {
                    String result = "";
                    // Keeps characters 0 to wordAdded - 1. The character that crossed the budget
                    // is dropped.
                    result += mText.subSequence(0, wordAdded);
                    result += "...";
                    String allText = result + mHigle;
                    int index1 = result.length();
                    int index2 = allText.length();
                    SpannableStringBuilder sb = new SpannableStringBuilder(allText);
                    sb.setSpan(mTxtSpan, 0, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(mHigte, index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // mText keeps the full text, so the next size change measures and truncates
                    // from the original again.
                    this.setText(sb);
                    break;
                }
                else
                {
                    wordAdded += 1;
                }
            }
        }
    }
}
