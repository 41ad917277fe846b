/*
 * Letter index bar whose behaviour is entirely inherited from W3SLetterBar. It adds the three
 * standard View constructors and a LetterListener callback interface.
 */
package com.huawei.mjet.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 字母索引条（MJet）：与 {@link huawei.w3.widget.W3SLetterBar} 相同（按字母触摸回调、显示当前字母浮层）
 */
public class MPLetterView extends huawei.w3.widget.W3SLetterBar {

    /**
     * 触摸到某个字母的回调
     */
    public interface LetterListener {
        /**
         * Called with the letter at the touched position.
         */
        void onTouchPosition(String letter);
    }

    public MPLetterView(Context context) {
        super(context);
    }

    public MPLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPLetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
