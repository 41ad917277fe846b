/*
 * Root layout that infers soft-keyboard visibility from how far its bottom edge shrinks between
 * layout passes. It reports INIT, SHOW or HIDE to a listener. The default listener installed by
 * the constructor slides the layout passed to setData so the input area stays visible. setData
 * must run before the keyboard first shows, because the SHOW branch reads inputArea without a null
 * check.
 */
package com.huawei.w3.mobile.core.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MPRelativeLayout extends RelativeLayout {

    public final static int KEYBOARD_STATE_INIT = -1;   //初始状态，未弹出keyboard
    public final static int KEYBOARD_STATE_HIDE = -2;   //没有keyboard弹出
    public final static int KEYBOARD_STATE_SHOW = -3;   //有keyboard弹出
    /**
     * Minimum shrink, in layout pixels, of the bottom edge against its largest seen value before
     * the keyboard counts as shown.
     */
    public static final int CHANG_DISTANCE = 300;


    private OnKeyboardChangeListener mListener;
    private boolean hasInit;    //当前键盘是否初始化
    private boolean hasKeyboard;    //当前否有键盘弹出
    private int screenHeight;   //屏幕高度
    private int screenWidth;   // 屏幕宽度
    /**
     * Largest bottom edge seen so far. It is raised in each pass and never lowered.
     */
    private int screenBottom;   //布局底部的最大位置，用来判断键盘是否弹出
    private LinearLayout linearLayout;
    private LinearLayout inputArea;


    public MPRelativeLayout( Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnKeyboardStateListener(new OnKeyboardChangeListener() {
            @Override
            public void setOnKeyboardState(int state) {
                switch (state) {
                    case KEYBOARD_STATE_INIT:
                        break;
                    case KEYBOARD_STATE_HIDE:
                        if (linearLayout != null) {
                            linearLayout.layout(0, 0, screenWidth, screenHeight);
                        }
                        break;
                    case KEYBOARD_STATE_SHOW:
                        int[] location = new int[2];
                        inputArea.getLocationInWindow(location);
                        // The layout is shifted up so the input area sits 80 pixels below the top.
                        // For example, an input area at window y=500 gives top=420, and the layout
                        // is placed at (0,-420) to (w,h-420).
                        int top = location[1] - 80;
                        if (linearLayout != null) {
                            linearLayout.layout(0, -top, screenWidth, screenHeight - top);
                        }
                        break;

                    default:
                        break;
                }
            }

        });
    }

    public void setData(LinearLayout linearLayout, LinearLayout inputArea,int screenWidth, int screenHeight) {
        this.linearLayout = linearLayout;
        this.inputArea = inputArea;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * 自定义键盘状态监听
     *
     */
    public interface OnKeyboardChangeListener {
        void setOnKeyboardState(int state);  //对外键盘状态接口
    }

    public void setOnKeyboardStateListener(OnKeyboardChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * 布局底部相对最大底部的偏移量大于 CHANG_DISTANCE 时判断为键盘弹出，
     * 恢复到最大底部时判断为键盘收起。
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!hasInit) {
            hasInit = true;
            // The first pass only records the baseline bottom. With no earlier value, nothing can
            // be compared yet.
            screenBottom = bottom;

            if (mListener != null) {
                mListener.setOnKeyboardState(KEYBOARD_STATE_INIT);
            }
        } else {
        	screenBottom = screenBottom < bottom ? bottom : screenBottom;
        }

        // For example, screenBottom 1800 and bottom 1200 differ by 600, which is more than 300, so
        // SHOW is sent. SHOW is sent again on every pass while the layout stays shrunk.
        if (hasInit && screenBottom - bottom > CHANG_DISTANCE) {
            hasKeyboard = true;

            if (mListener != null) {
                mListener.setOnKeyboardState(KEYBOARD_STATE_SHOW);
            }
        }

        // HIDE needs the bottom to come back exactly to the maximum. A partial return keeps
        // hasKeyboard true.
        if (hasInit && hasKeyboard && screenBottom == bottom  ) {
            hasKeyboard = false;

            if (mListener != null) {
                mListener.setOnKeyboardState(KEYBOARD_STATE_HIDE);
            }
        }
    }
}
