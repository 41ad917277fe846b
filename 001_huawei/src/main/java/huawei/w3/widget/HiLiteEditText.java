/*
 * Keeps a fixed prompt prefix at the start of an EditText. setHiLiteText writes the prompt in gray
 * and installs HiLiteFilter. onSelectionChanged keeps the caret and selection out of the prompt.
 * The filter caps the length at mMax and turns the prompt blue once text follows it. The filter
 * and the selection hook share mHiLiteLenght and the two span objects, so setHiLiteText must run
 * first, and setMaxCount sets the cap the filter reads.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import huawei.w3.R;

/***
 * @category控制带提示语的EditText
 */

public class HiLiteEditText extends EditText {
    private String mHiLiteText;
    private ForegroundColorSpan mBlueSpan;
    private ForegroundColorSpan mGraySpan;
    private int mHiLiteLenght;
    private int mMax;

    public HiLiteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HiLiteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiLiteEditText(Context context) {
        super(context);
    }

    public void setHiLiteText(String str) {
        this.mHiLiteText = str;
        mHiLiteLenght = str.length();
        mBlueSpan = new ForegroundColorSpan(Color.BLUE);
        this.mGraySpan = new ForegroundColorSpan(getResources().getColor(R.color.xb5b5b5));
        // Filters are cleared before setText so the prompt itself is not run through an earlier
        // HiLiteFilter; the new filter is added only after the prompt is in place.
        this.setFilters(new InputFilter[0]);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        spannableStringBuilder.setSpan(mGraySpan, 0, mHiLiteLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.setText(spannableStringBuilder);

        setFilters(new InputFilter[]{new HiLiteFilter()});
    }

    public void setMaxCount(int max) {
        this.mMax = max;
    }

    protected void onSelectionChanged(int selStart, int selEnd) {
        // Any selection touching the prompt is pushed to its end: with a 4-char prompt, (2,7)
        // becomes (4,7) and a caret at 1 becomes (4,4). If the end lies inside the prompt, the
        // text is first reset to the gray prompt alone. super runs only for selections wholly past
        // the prompt.
        if (!(selStart >= mHiLiteLenght && selEnd >= mHiLiteLenght)) {
            if (selEnd > 0 && selEnd < mHiLiteLenght && !TextUtils.isEmpty(mHiLiteText)) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mHiLiteText);
                spannableStringBuilder.setSpan(mGraySpan, 0, mHiLiteLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                HiLiteEditText.this.setText(spannableStringBuilder);
            }
            setSelection(mHiLiteLenght, selStart == selEnd ? mHiLiteLenght :
                    selEnd < mHiLiteLenght ? mHiLiteLenght : selEnd);
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    public class HiLiteFilter implements InputFilter {
        boolean isFilter = false;

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Empty text, and the nested edits made while isFilter is true, pass through
            // unchanged.
            if (dest.length() == 0 || isFilter)
                return source;
            // Room left is mMax minus the length once the replaced range is removed: with mMax 10,
            // 8 chars and 5 inserted, keep is 2 and only 2 are kept. A cut ending on a high
            // surrogate drops one more char so a pair is not split.
            int destlenght = dest.length() - (dend - dstart);
            int keep = mMax - destlenght;
            if (keep <= 0) {
                return "";
            } else if (keep < end - start) {
                keep += start;
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                source = source.subSequence(start, keep);
            }
            if (dest instanceof SpannableStringBuilder) {

                SpannableStringBuilder builder = (SpannableStringBuilder) dest;
                builder.removeSpan(mBlueSpan);
                builder.removeSpan(mGraySpan);
                boolean isDelect = "".equals(source) && dstart < dend;
                if (isDelect) {
                    int selEnd = getSelectionStart();
                    // When the text is no longer than the prompt, the deletion is refused: the
                    // prompt is recolored gray and empty is returned.
                    if (dest.length() <= mHiLiteLenght) {
                        builder.setSpan(mGraySpan, 0, mHiLiteLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        isFilter = true;
                        HiLiteEditText.this.setText(builder);
                        isFilter = false;
                        return "";
                    } else {
                        // With the caret at or before the prompt end, a one-char deletion first
                        // inserts a copy of the prompt's last char at the prompt end, guarded by
                        // isFilter, and the blue span covers one extra char.
                        if (selEnd <= mHiLiteLenght) {
                            int len = dend - dstart;
                            if (len == 1) {
                                isFilter = true;
                                builder.insert(mHiLiteLenght, String.valueOf(mHiLiteText.charAt(mHiLiteLenght - 1)));
                                isFilter = false;
                            }
                            builder.setSpan(mBlueSpan, 0, mHiLiteLenght + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            return source;

                        } else {
                            builder.setSpan(mBlueSpan, 0, mHiLiteLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else {
                    // An insertion turns the prompt blue once the text would be longer than it.
                    int len = builder.length() + 1;
                    if (len > mHiLiteLenght) {
                        builder.setSpan(mBlueSpan, 0, mHiLiteLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return source;
                    }
                }
            }
            return source;
        }
    }
}
