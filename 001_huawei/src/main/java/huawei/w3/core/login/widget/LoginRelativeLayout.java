/*
 * Detects the soft keyboard from changes in this layout's bottom edge and shifts a login panel so
 * its input area stays visible. onLayout keeps the largest bottom seen as the full height and
 * reports INIT, SHOW or HIDE to one listener. The listener installed by the constructor moves the
 * panel given to setData up on SHOW and back on HIDE, so setData must run before the keyboard
 * first shows.
 */
package huawei.w3.core.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 此控件用来设置登陆时键盘显示状态
 */
public class LoginRelativeLayout extends RelativeLayout {
    // 键盘状态 为初始化 值为-1
    public static final int KEYBOARD_STATE_INIT = -1;

    // 键盘状态 为隐藏 值为-2
    public static final int KEYBOARD_STATE_HIDE = -2;

    // 键盘状态 为显示 值为-3
    public static final int KEYBOARD_STATE_SHOW = -3;

    private static final String TAG = LoginRelativeLayout.class.getSimpleName();
    
    /**
     * 键盘的高度 大于改值为键盘显示 否则为隐藏
     */
    public static final int CHANG_DISTANCE = 300;
    
    
    /**
     * 登陆控件界面的父类容器
     */
    private LinearLayout linearLayout;
    
    /**
     * 输入区域的容器类 记录Y坐标 用来与父类合并使用
     */
    private LinearLayout inputArea;
    
    /**
     * 屏幕高度
     */
    private int screenHeight;
    
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    
    private OnKeyboardChangeListener mListener;
    
    
    /**
     * Largest bottom coordinate seen since the first layout, taken as the bottom with no keyboard.
     */
    private int screenBottom;
    private boolean hasInit;
    /**
     * Set on SHOW so that HIDE is reported only after a keyboard was seen and the bottom is back
     * exactly at screenBottom.
     */
    private boolean hasKeyboard;
    
    public LoginRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 设置键盘状态监听
        setOnKeyboardStateListener(new OnKeyboardChangeListener() {
            
            @Override
            public void setOnKeyboardState(int state) {
                switch (state)
                {
                    case KEYBOARD_STATE_SHOW:

                        // 键盘弹出后 获取输入区域在窗口中的位置
                        int[] location = new int[2];
                        inputArea.getLocationInWindow(location);
                        // Example: if the input area's top is at window y 500, distanceToTop is
                        // 420 and the panel is laid out from -420 to screenHeight - 420, lifting
                        // it by 420 pixels.
                        int distanceToTop = location[1] - 80;
                        
                        // 移动整个面板使各个部分显示在用户可见的子面板区域
                        if (null != linearLayout)
                        {
                            linearLayout.layout(0,
                                    -distanceToTop,
                                    screenWidth,
                                    screenHeight - distanceToTop);
                        }
                        break;
                    case KEYBOARD_STATE_HIDE:
                        if (null != linearLayout)
                        {
                            linearLayout.layout(0,
                                    0,
                                    screenWidth,
                                    screenHeight);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
    
    /**
     * 设置参数
     * @param linearLayout 容器
     * @param inputArea 输入框
     * @param screenWidth 屏幕宽
     * @param screenHeight 屏幕高
     */
    public void setData(LinearLayout linearLayout, LinearLayout inputArea,
            int screenWidth, int screenHeight) {
        this.linearLayout = linearLayout;
        this.inputArea = inputArea;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
    
    /**
     * 设置监听
     * 
     * @param listener
     */
    public void setOnKeyboardStateListener(OnKeyboardChangeListener listener) {
        this.mListener = listener;
    }
    
    /**
     * 自定义回调接口 通知键盘状态变化
     */
    
    public interface OnKeyboardChangeListener {
        /**
         * 键盘状态事件回调
         * @param state 状态属性
         */
        public void setOnKeyboardState(int state);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // The first pass fixes the reference bottom; later passes only raise it, never lower it.
        if (!hasInit) {
            hasInit = true;
            screenBottom = bottom;
            if (mListener != null) {
                mListener.setOnKeyboardState(KEYBOARD_STATE_INIT);
            }
        }else {
            screenBottom = screenBottom < bottom ? bottom : screenBottom;
        }
        
        // Example: screenBottom 1800 and bottom 1000 give 800 > 300, so SHOW is sent; it is sent
        // again on every layout pass while the gap stays above 300.
        if (hasInit && screenBottom - bottom > CHANG_DISTANCE) {
            hasKeyboard = true;
            if (mListener != null) {
                mListener.setOnKeyboardState(KEYBOARD_STATE_SHOW);
            }
            Log.w(TAG, "show keyboard ...");
        }
        
        // Example: after SHOW, a pass with bottom back at 1800 clears hasKeyboard and sends HIDE
        // once; a bottom of 1700 sends neither.
        if(hasInit && hasKeyboard && screenBottom == bottom) {
            hasKeyboard = false;
            if (mListener != null) {
                mListener.setOnKeyboardState(KEYBOARD_STATE_HIDE);
            }
            Log.w(TAG, "hide keyboard ...");
        }
    }
}
