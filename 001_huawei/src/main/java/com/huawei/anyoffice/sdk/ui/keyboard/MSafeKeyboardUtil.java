/*
 * Replaces the system input method for one password field with an in-app keyboard shown in a
 * PopupWindow at the bottom of the screen, with a letter layout, a shuffled digit layout and a
 * symbol layout. Each key press goes through mInsertText, which appends the real character to mPwd
 * but writes a run of 2 to 4 digits into the field and records that run length in pwdInputNum, so
 * deleteText can remove exactly that many characters later. Touching the field hides the system
 * keyboard and opens the popup, and ensureEditBeShow scrolls the activity content so the field
 * stays above the popup; hiding or dismissing restores the original scroll. The context must be an
 * Activity, because it is cast to reach the window and content view. Callers read the real text
 * with getPassword, and a SecEditText host calls setPwdVisible to swap the field between the fake
 * and real strings.
 */
package com.huawei.anyoffice.sdk.ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 安全键盘工具类，使用{@link MSafeKeyboardUtil}替换EditText
 */
public class MSafeKeyboardUtil implements SecEditText.SafeEditCallback {
    // 当前键盘类型
    private static final int KEY_alphabetView = 0;
    /**
     * These values record which layout is in keyboardView through mActivityView, so
     * onConfigurationChanged can re-add the same one; the value 0 is also the shift key's case
     * label in mActionListener.
     */
    private static final int KEY_symbolView = 1;
    private static final int KEY_numView = 2;
    private static final String TAG = "MSafeKeyboardUtil";
    /**
     * Read before it is flipped, both in toShiftCapitalization and when mActionListener picks the
     * shift key's background colour.
     */
    private boolean isUppercase; // 全局变量用来记录大小写状态
    // 设定键盘上的abc
    private String[] abcArray = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j",
            "k", "l", "z", "x", "c", "v", "b", "n", "m"};
    // 设定键盘上的数字
    private String[] numArray = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    // 设定键盘上的符号
    private String[] symbolArray = {"[", "]", "{", "}", "#", "%", "^", "*", "+", "=", "_", "\\", "|", "~", "<", ">",
            "$", ".", ",", "?", "!", "'", "-", "/", ":", ";", "(", ")", "&", "@", "`", "\""};
    /**
     * References are kept so shift can relabel the letter keys in place; each rebuild of a layout
     * replaces the matching array.
     */
    private Button[] alphabetBtns;// 声明数组按钮
    private Button[] numBtns;
    private Button[] symbolBtns;
    /**
     * Starts on the letter layout, matching what initKeyboard first places in keyboardView.
     */
    private int mActivityView = KEY_alphabetView; // 当前Activity页面的keyboardView
    // 设定键盘上的功能键字符
    private String[] actionArray = {"↑", "ABC", "123", "#+=", "   ", "←", "done"};
    private LinearLayout alphabetView; // 字母键盘窗口
    private LinearLayout numView; // 数字键盘窗口
    private LinearLayout symbolView; // 符号键盘窗口
    // 是否首次显示键盘
    private boolean isFirstShow = true;
    // 安全键盘
    private PopupWindow mSafeKeyboardWindow;
    private LinearLayout keyboardView;// 总键盘容器
    private Context mContext;
    /**
     * Captured once in the constructor and restored by hideKeyBoard and by the popup's dismiss
     * listener.
     */
    private int pwdEditInitYPosition; // 页面初始的滚动位置
    private int pwdEditAfterShowYPosition; // 安全键盘弹出后，使得输入框可见后的Y坐标
    private String mPwd = ""; // 要输入的密码
    /**
     * Built in the same order as mPwd, one digit run per typed character, so trimming the last run
     * keeps the two in step.
     */
    private String mFakePwd = ""; // 显示用的伪密码
    private EditText mPwdEdit; // 安全键盘输入的密码输入框
    private View mContentView; // 最顶端页面的View
    private boolean isPwdVisible = false; // 密码可见
    /**
     * One entry per key press, holding that press's fake run length; for example presses of
     * lengths 3 and 2 give [3, 2] and a 5-character mFakePwd.
     */
    private ArrayList<Integer> pwdInputNum = new ArrayList<>(); // 保存每次伪密码长度
    private int SCREEN_HEIGHT; // 屏幕高度
    private Handler mHandler = null;
    /**
     * Zero means unset; once setBottomY gives a non-zero value, ensureEditBeShow uses it instead
     * of the field's measured bottom.
     */
    private int bottomY; // edittext底部在整个页面的y坐标
    private boolean firstFocusChange = true;

    /**
     * A SecEditText wraps the real field, taken here as its child at index 1, and gets this object
     * as its callback so it can toggle visibility; any other view is cast to EditText directly.
     */
    public MSafeKeyboardUtil(Context mContext, View editText) {
        this.mContext = mContext;
        mContentView = getContentViewByContext();
        pwdEditInitYPosition = mContentView.getScrollY(); // 获得页面初始的滚动位置
        mHandler = new Handler();
        if (editText instanceof SecEditText) {
            mPwdEdit = (EditText) ((SecEditText) editText).getChildAt(1);
            ((SecEditText) editText).setCallback(this);
        }
        else {
            mPwdEdit = (EditText) editText;
        }
        // init must run after mPwdEdit and mContentView are set, because it attaches listeners to
        // the field and scrolls the content view.
        init();
    }

    /**
     * 初始化设置输入框
     */
    private void init() {
        initEdit(); // 初始化输入框
        // Listeners are attached before the keyboard is built; the back key, touch and focus
        // handlers all refer to mSafeKeyboardWindow, which initKeyboard creates.
        mPwdEdit.setOnKeyListener(mKeyListener);
        mPwdEdit.setOnTouchListener(mTouchListener);
        mPwdEdit.setOnFocusChangeListener(mFocusChangeListener);
        mContentView.scrollTo(0, pwdEditInitYPosition); // 页面滑动
        initKeyboard();
    }

    /**
     * 初始键盘.
     */
    private void initKeyboard() {
        // The letter layout is built eagerly; the digit and symbol layouts are built only when
        // first switched to.
        alphabetView = getAbcKeyboard(); // 初始化alphabetView
        keyboardView = new LinearLayout(mContext); // 总键盘容器
        keyboardView.addView(alphabetView);
        if (null == mSafeKeyboardWindow) {
            // The PopupWindow is created once and later calls only swap its content, so the
            // dismiss listener set below stays attached.
            mSafeKeyboardWindow = new PopupWindow(keyboardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        else {
            mSafeKeyboardWindow.setContentView(keyboardView);
        }
        ColorDrawable cd = new ColorDrawable(0);// 透明背景
        mSafeKeyboardWindow.setBackgroundDrawable(cd);
        // Keeping the popup unfocusable leaves focus and key events with the EditText, so
        // mKeyListener still sees the back key while the keyboard shows.
        mSafeKeyboardWindow.setFocusable(false); // 不获取焦点
        // Any dismissal, including from mKeyListener's back handling, puts the page back at its
        // initial scroll and marks the next show as a first show.
        mSafeKeyboardWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                Log.e(TAG, "SAFE_KEYBOARD -> dismiss");
                mContentView.scrollTo(0, pwdEditInitYPosition);
                isFirstShow = true;
            }
        });
    }

    /**
     * 初始化输入框
     */
    private void initEdit() {
        // 屏蔽系统键盘
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 通过反射禁止调起系统输入法
        try {
            // setShowSoftInputOnFocus is looked up by reflection so the field never asks for the
            // system keyboard when focused; if the lookup or call fails the exception is swallowed
            // and only the window's soft-input mode above still applies.
            Method setShowSoftInputOnFocus = mPwdEdit.getClass().getMethod("setShowSoftInputOnFocus",
                    boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(mPwdEdit, false);
        }
        catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
        }
    }

    private LinearLayout getAbcKeyboard() {
        LinearLayout rootLayout = SafeViewUtil.getInstance().getRootLayout(mContext);
        LinearLayout LLayout_line_1 = SafeViewUtil.getInstance().getSafeLinearLayout(mContext);
        LinearLayout LLayout_line_2 = SafeViewUtil.getInstance().getSafeLinearLayout(mContext);
        LinearLayout LLayout_line_3 = SafeViewUtil.getInstance().getSafeLinearLayout(mContext);
        LinearLayout LLayout_line_4 = SafeViewUtil.getInstance().getSafeLinearLayout(mContext);
        rootLayout.addView(LLayout_line_1); // 第一排字母键
        rootLayout.addView(LLayout_line_2); // 第二排字母键
        rootLayout.addView(LLayout_line_3); // 第三排字母键以及向上和删除键
        rootLayout.addView(LLayout_line_4); // 第四排功能键,包括数字键盘和符号键盘以及确定键

        // The 26 letters are split 10, 9 and 7 across three rows, in the order of abcArray, with
        // shift (action 0) and backspace (action 5) framing the third row.
        alphabetBtns = new Button[26];
        // 第一排字母键
        for (int i = 0; i < 10; i++) {
            alphabetBtns[i] = getValueKey(abcArray[i]);
            LLayout_line_1.addView(alphabetBtns[i]);
        }
        // 第二排字母键
        for (int i = 10; i < 19; i++) {
            alphabetBtns[i] = getValueKey(abcArray[i]);
            LLayout_line_2.addView(alphabetBtns[i]);
        }
        // 第三排字母键
        LLayout_line_3.addView(getActionKey(0));
        for (int i = 19; i < 26; i++) {
            alphabetBtns[i] = getValueKey(abcArray[i]);
            LLayout_line_3.addView(alphabetBtns[i]);
        }
        LLayout_line_3.addView(getActionKey(5));

        // 第四行功能键
        for (int i = 2; i <= 3; i++) {
            // Row four holds action keys 2 and 3, then space (action 4) at weight 3 so it is three
            // keys wide, then done (action 6).
            LLayout_line_4.addView(getActionKey(i));
        }
        LLayout_line_4.addView(getActionKey(4, 3));
        LLayout_line_4.addView(getActionKey(6));
        return rootLayout;
    }

    /**
     * 获得字符键.
     */
    private Button getValueKey(String value) {
        return getValueKey(value, 1);
    }

    /**
     * 获得指定权重的字符键.
     */
    private Button getValueKey(String value, int weight) {
        Button button = SafeViewUtil.getInstance().getSafeKeyButton(mContext, value, weight);
        // The tag, not the label, is what mNormalListener inserts; toShiftCapitalization rewrites
        // both so the case of typed letters follows the shift state.
        button.setTag(value);
        button.setAllCaps(false);
        button.setOnClickListener(mNormalListener);
        return button;
    }

    private OnClickListener mNormalListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击字符键时要保证光标在最后一位
            Selection.setSelection(mPwdEdit.getText(), mPwdEdit.getText().toString().length());
            // The cursor is moved to the end first because insertText inserts at the selection
            // start, so every character is appended.
            String value = (String) v.getTag();
            mInsertText(value);
        }
    };

    /**
     * 获得功能键
     */
    private Button getActionKey(int index) {
        return getActionKey(index, 1);
    }

    /**
     * index selects the label in actionArray and is stored as an Integer tag, which
     * mActionListener unboxes to choose the action: 0 shift, 1 letters, 2 digits, 3 symbols, 4
     * space, 5 backspace, 6 done.
     */
    private Button getActionKey(int index, int weight) {
        Button button = SafeViewUtil.getInstance().getSafeKeyButton(mContext, actionArray[index], weight);
        button.setTag(index);
        button.setOnClickListener(mActionListener); // 这些是功能键监听
        // Only backspace gets the long-click handler, which clears the whole password.
        if (index == 5) {
            button.setOnLongClickListener(mLongClickListener);
        }
        return button;
    }

    private OnClickListener mActionListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            switch (index) {
                // 大小写切换
                case KEY_alphabetView:
                    // Colour is chosen from the state before the toggle: going to uppercase greys
                    // the shift key, going back to lowercase turns it white.
                    if (isUppercase) {
                        v.setBackgroundColor(Color.WHITE);
                    }
                    else {
                        v.setBackgroundColor(Color.LTGRAY);
                    }
                    toShiftCapitalization();
                    break;
                // 切换到字母键盘
                case 1:
                    toAlphabetView();
                    break;
                // 切换到数字键盘
                case 2:
                    toNumView();
                    break;
                // 切换到符号键盘
                case 3:
                    toSymbolView();
                    break;
                // 空格
                case 4:
                    // Space goes through mInsertText like any character key, so it is added to
                    // mPwd and shown as a fake digit run.
                    Selection.setSelection(mPwdEdit.getText(), mPwdEdit.getText().toString().length());
                    mInsertText(" ");
                    break;
                // 退格
                case 5:
                    // The cursor is forced to the end because deleteText removes characters just
                    // before the cursor.
                    Selection.setSelection(mPwdEdit.getText(), mPwdEdit.getText().toString().length());
                    deleteText(mPwdEdit);
                    break;
                // 完成
                case 6:
                    // 完成隐藏键盘
                    hideKeyBoard();
                // The done case has no break and flows into default, which only breaks.
                default:
                    break;
            }
        }
    };

    /**
     * 获得数字键盘
     */
    private LinearLayout getNumKeyboard() {
        LinearLayout rootLayout = SafeViewUtil.getInstance().getRootLayout(mContext);
        LinearLayout LLayout_line_1 = SafeViewUtil.getInstance().getSafeLinearLayout(mContext);
        LinearLayout LLayout_line_2 = SafeViewUtil.getInstance().getSafeLinearLayout(mContext);
        LinearLayout LLayout_line_3 = SafeViewUtil.getInstance().getSafeLinearLayout(mContext);
        LinearLayout LLayout_line_4 = SafeViewUtil.getInstance().getSafeLinearLayout(mContext);
        rootLayout.addView(LLayout_line_1);
        rootLayout.addView(LLayout_line_2);
        rootLayout.addView(LLayout_line_3);
        rootLayout.addView(LLayout_line_4);
        numBtns = new Button[10];
        // The digits are reshuffled on every build, and since mInsertText takes fake characters
        // from numArray, the fake digits shown also change after each switch to this layout.
        numArray = getRandom();
        // 数字键盘第1排
        for (int i = 0; i < 3; i++) {
            // The first nine shuffled digits fill a 3 by 3 grid; the tenth goes in the bottom row
            // at weight 2.
            numBtns[i] = getValueKey(numArray[i]);
            LLayout_line_1.addView(numBtns[i]);
        }
        // 数字键盘第2排
        for (int i = 3; i < 6; i++) {
            numBtns[i] = getValueKey(numArray[i]);
            LLayout_line_2.addView(numBtns[i]);
        }
        // 数字键盘第3排
        for (int i = 6; i < 9; i++) {
            numBtns[i] = getValueKey(numArray[i]);
            LLayout_line_3.addView(numBtns[i]);
        }
        LLayout_line_4.addView(getActionKey(1));
        LLayout_line_4.addView(getActionKey(3));
        numBtns[9] = getValueKey(numArray[9], 2);
        LLayout_line_4.addView(numBtns[9]);
        LLayout_line_4.addView(getActionKey(5));
        LLayout_line_4.addView(getActionKey(6));
        return rootLayout;
    }

    /**
     * 获得符号键盘
     */
    private LinearLayout getSymbolKeyboard() {
        LinearLayout rootLayout = SafeViewUtil.getInstance().getRootLayout(mContext);
        LinearLayout LLayout_line_1 = SafeViewUtil.getInstance().getSafeLinearLayout(mContext);
        LinearLayout LLayout_line_2 = SafeViewUtil.getInstance().getSafeLinearLayout(mContext);
        LinearLayout LLayout_line_3 = SafeViewUtil.getInstance().getSafeLinearLayout(mContext);
        LinearLayout LLayout_line_4 = SafeViewUtil.getInstance().getSafeLinearLayout(mContext);
        rootLayout.addView(LLayout_line_1);
        rootLayout.addView(LLayout_line_2);
        rootLayout.addView(LLayout_line_3);
        rootLayout.addView(LLayout_line_4);

        symbolBtns = new Button[32];
        int line = 0;

        // 符号键盘前三排，每排10个
        for (int i = 0; i < 30; i++) {
            symbolBtns[i] = getValueKey(symbolArray[i]);
            // line rises at i = 0, 10 and 20, so indices 0 to 9 go to row one, 10 to 19 to row two
            // and 20 to 29 to row three.
            if (i % 10 == 0) {
                line++;
            }
            if (line == 1) {
                LLayout_line_1.addView(symbolBtns[i]);
            }
            else if (line == 2) {
                LLayout_line_2.addView(symbolBtns[i]);
            }
            else if (line == 3) {
                LLayout_line_3.addView(symbolBtns[i]);
            }
        }
        LLayout_line_4.addView(getActionKey(1));
        LLayout_line_4.addView(getActionKey(2));
        // The two remaining symbols, indices 30 and 31, sit in the bottom row on either side of a
        // double-width space key.
        symbolBtns[30] = getValueKey(symbolArray[30]);
        LLayout_line_4.addView(symbolBtns[30]);
        LLayout_line_4.addView(getActionKey(4, 2));
        symbolBtns[31] = getValueKey(symbolArray[31]);
        LLayout_line_4.addView(symbolBtns[31]);
        LLayout_line_4.addView(getActionKey(5));
        LLayout_line_4.addView(getActionKey(6));
        return rootLayout;
    }

    /**
     * 切换字母大小写.
     */
    private void toShiftCapitalization() {
        if (isUppercase) {
            // 这段代码将字母切换至小写
            for (int i = 0; i < alphabetBtns.length; i++) {
                // Locale.US keeps the case mapping independent of the device language, and the tag
                // is rewritten with the label.
                String text = alphabetBtns[i].getText().toString().toLowerCase(Locale.US);
                alphabetBtns[i].setText(text);
                alphabetBtns[i].setTag(text);
            }
        }
        else {
            // 这段代码将字母切换至大写
            for (int i = 0; i < alphabetBtns.length; i++) {
                String text = alphabetBtns[i].getText().toString().toUpperCase(Locale.US);
                alphabetBtns[i].setText(text);
                alphabetBtns[i].setTag(text);
            }
        }
        isUppercase = !isUppercase;
    }

    /**
     * 切换到字母键盘
     */
    private void toAlphabetView() {
        // The letter layout is reused while it exists, so its shift state and labels survive
        // switching away and back.
        if (null == alphabetView) {
            Log.e(TAG, "SAFE_KEYBOARD -> toAlphabetView alphabetView is null");
            alphabetView = getAbcKeyboard();
        }
        keyboardView.removeAllViews();
        // 添加view
        keyboardView.addView(alphabetView);
        mActivityView = KEY_alphabetView;
    }

    /**
     * 切换到数字键盘
     */
    private void toNumView() {
        // Unlike the other two layouts, the digit layout is rebuilt on every switch so the key
        // order is reshuffled each time.
        numView = getNumKeyboard();
        keyboardView.removeAllViews();
        keyboardView.addView(numView);
        mActivityView = KEY_numView;
    }

    /**
     * 切换到符号
     */
    private void toSymbolView() {
        // The symbol layout is built once and then reused.
        if (null == symbolView) {
            Log.e(TAG, "SAFE_KEYBOARD -> toSymbolView symbolView is null");
            symbolView = getSymbolKeyboard();
        }
        keyboardView.removeAllViews();
        keyboardView.addView(symbolView);
        mActivityView = KEY_symbolView;
    }

    /**
     * 弹出键盘
     */
    private void showKeyBoard() {
        if (!mSafeKeyboardWindow.isShowing()) {
            // Nothing happens if the popup is already showing, so repeated touches do not re-run
            // the scroll adjustment.
            mSafeKeyboardWindow.showAtLocation(mPwdEdit, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // 确保输入框不被键盘遮挡
            ensureEditBeShow();
        }
    }

    /**
     * 得到光标位置.
     */
    private int getEditTextCursorIndex(EditText mEditText) {
        return mEditText.getSelectionStart();
    }

    /**
     * 插入对象到光标后
     */
    private void insertText(EditText mEditText, CharSequence mText) {
        // Insertion point is the selection start; callers move it to the end first.
        mEditText.getText().insert(getEditTextCursorIndex(mEditText), mText);
        // The system keyboard is hidden again after every insert, because editing can cause the
        // focused field to request it.
        hideSystemKeyBoard(mEditText); // 隐藏系统软键盘,否则输入后EditText自动获得焦点，呼出系统软键盘
    }

    /**
     * 删除EditText中光标所在字符.
     */
    private void deleteText(EditText mEditText) {
        // 删除真实密码的最后一位
        if (!"".equals(mPwd)) {
            // The real password always loses exactly one character, whatever the fake run length.
            mPwd = mPwd.substring(0, mPwd.length() - 1);
        }
        int size = pwdInputNum.size();
        // 没有输入记录时清空输入框
        if (size == 0) {
            if (mEditText.getText().length() > 0) {
                mEditText.getText().delete(0, mEditText.getText().length());
            }
        }
        else {
            int delNum = pwdInputNum.get(size - 1);
            // 删除伪密码
            if (!"".equals(mFakePwd)) {
                // For example, with runs [3, 2] and a 5-character fake string, one backspace trims
                // the last 2 characters and leaves 3.
                mFakePwd = mFakePwd.substring(0, mFakePwd.length() - delNum);
            }
            // 明文显示时每个字符只占一位
            if (isPwdVisible) {
                // In visible mode the field shows real characters, one per press, so only one
                // character is removed from it even though the fake run is trimmed by its full
                // length.
                delNum = 1;
            }
            pwdInputNum.remove(size - 1);
            if (mEditText.getText().length() >= delNum) {
                // 判断光标前是否有足够的字符可删除
                if (getEditTextCursorIndex(mEditText) >= delNum) {
                    mEditText.getText().delete(getEditTextCursorIndex(mEditText) - delNum,
                            getEditTextCursorIndex(mEditText));
                }
                else {
                    mEditText.getText().delete(0, delNum);
                }
            }
        }
    }

    /**
     * 每次按键时显示的伪密码位数
     */
    private int getPwdRandomNum() {
        Random random = new Random();
        // nextInt(5) gives 0 to 4 and values below 2 are raised to 2, so each press shows 2, 3 or
        // 4 fake characters, with 2 chosen three times in five.
        int ranNum = random.nextInt(5); // 0-4
        if (ranNum < 2) {
            ranNum = 2;
        }
        return ranNum;
    }

    /**
     * 产生随机 0-9.
     */
    private String[] getRandom() {
        List<Integer> tmp = new ArrayList<>();
        String[] randomNum = new String[10];
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            tmp.add(i);
        }
        int randomIndex;
        for (int i = 0; i < 10; i++) {
            // Each step draws one of the digits still left in tmp, whose size is 10 - i, and
            // removes it, so every digit appears exactly once.
            randomIndex = random.nextInt(10 - i);
            // When one digit remains the bound is already 1, so nextInt returns 0 and this
            // override gives the same result.
            if (tmp.size() == 1) {
                randomIndex = 0;
            }
            randomNum[i] = tmp.get(randomIndex).toString();
            tmp.remove(randomIndex);
        }
        return randomNum;
    }

    private OnKeyListener mKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only a back press while the popup is showing is consumed; every other key is passed
            // on by returning false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (null != mSafeKeyboardWindow && mSafeKeyboardWindow.isShowing()) {
                        mSafeKeyboardWindow.dismiss();
                        return true;
                    }
                }
            }
            return false;
        }
    };

    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 延迟隐藏系统键盘并弹出安全键盘
                mHandler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                       hideSystemKeyBoard(mPwdEdit);
                       showKeyBoard();
                     }
                 }, 10);
                 // 保证在点击输入框时光标总是在最后位置
                Selection.setSelection(mPwdEdit.getText(), mPwdEdit.getText().toString().length());
            }
            // Returning false lets the EditText still process the touch, so it gains focus and
            // moves the cursor as usual.
            return false;
        }
    };

    private OnLongClickListener mLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Clears the real password, the fake string and the run history together so deleteText
            // starts from an empty record.
            if(mPwdEdit.getText().length() > 0) {
                mPwd = "";
                mFakePwd = "";
                pwdInputNum.clear();
                mPwdEdit.getText().delete(0, mPwdEdit.getText().length());
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    /**
     * 让edittext在键盘出现前可见
     */
    private void ensureEditBeShow() {
        ViewTreeObserver vto = keyboardView.getViewTreeObserver();
        vto.addOnPreDrawListener(new OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on first call, so the check runs once per show,
                // after the popup content has been measured.
                keyboardView.getViewTreeObserver().removeOnPreDrawListener(this);
                // 获得键盘高度和屏幕高度
                int mPopHeight = keyboardView.getMeasuredHeight();
                SCREEN_HEIGHT = SafeViewUtil.getInstance().getScreenHeight(mContext);
                // 键盘顶部在屏幕上的Y坐标
                int popY = SCREEN_HEIGHT - mPopHeight;
                int[] location = new int[2];
                mPwdEdit.getLocationOnScreen(location);
                int editY = location[1] + mPwdEdit.getMeasuredHeight(); // 输入框底部在屏幕上的Y坐标
                if (isFirstShow) {
                    isFirstShow = false;
                }
                // Scrolls only when the field's bottom, or the caller-given bottomY, falls below
                // the popup's top.
                if (editY > popY || bottomY > popY) { // 输入框被键盘遮挡时滚动页面
                    if (0 != bottomY) {
                        // The target scroll is the overlap plus the initial scroll plus 10 pixels
                        // of margin; for example a screen of 1920 with a 600 popup gives popY
                        // 1320, and a field bottom of 1500 with initial scroll 0 gives a target of
                        // 190.
                        pwdEditAfterShowYPosition = bottomY - popY + pwdEditInitYPosition + 10;
                    }
                    else {
                        pwdEditAfterShowYPosition = editY - popY + pwdEditInitYPosition + 10;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Sets the scroll repeatedly, sleeping 10 ms between tries, until the
                            // content view reports the target position.
                            while (mContentView.getScrollY() != pwdEditAfterShowYPosition) {
                                try {
                                    Thread.sleep(10);
                                }
                                catch (InterruptedException e) {
                                }
                                mContentView.scrollTo(0, pwdEditAfterShowYPosition);
                            }
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * 获得最顶层的内容View.
     */
    private View getContentViewByContext() {
        Activity activity = (Activity) mContext;
        // The content frame under the decor view is what gets scrolled to keep the field visible.
        View ret = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return ret;
    }

    private OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs on both gain and loss of focus so the system keyboard is dismissed either way.
            hideSystemKeyBoard(mPwdEdit); // 隐藏系统键盘
            if (hasFocus) {
                // Only the first focus gain clears the field and passwords; later gains keep what
                // was typed.
                if (firstFocusChange) {
                    mPwdEdit.setText(""); // 首次获得焦点时清空输入框和密码
                    mPwd = "";
                    mFakePwd = "";
                    firstFocusChange = false;
                }
            }
            else {
                // Losing focus closes the safe keyboard, which also restores the page scroll.
                hideKeyBoard();
            }

        }
    };

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        // Scroll is restored before dismissing; the dismiss listener then restores the same
        // position again.
        if (null != mSafeKeyboardWindow && mSafeKeyboardWindow.isShowing()) {

            // 恢复页面初始的滚动位置
            mContentView.scrollTo(0, pwdEditInitYPosition);
            mSafeKeyboardWindow.dismiss(); // 隐藏安全键盘
        }
    }

    /**
     * 禁止输入框弹出系统键盘
     */
    private void hideSystemKeyBoard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder iBinder = editText.getWindowToken();
        // The field's window token identifies which window's system keyboard to hide.
        imm.hideSoftInputFromWindow(iBinder, 0);
    }

    private void mInsertText(String value) {
        mPwd += value;

        // The run length is recorded before insertion so deleteText can later remove exactly this
        // many fake characters.
        int ranShowNum = getPwdRandomNum();
        pwdInputNum.add(ranShowNum); // 记录每次添加的伪密码位数
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < ranShowNum; i++) {
            // The fake run is the first ranShowNum entries of numArray, which hold 1 to 9 in order
            // until the digit layout shuffles them.
            buff.append(numArray[i]);
        }
        String pwd = buff.toString();
        mFakePwd += pwd; // 伪密码也是拼接在后面，所以顺序和mPwd一致
        // The field receives the real character in visible mode and the fake run otherwise, but
        // both mPwd and mFakePwd are always extended.
        if (isPwdVisible) {
            insertText(mPwdEdit, value);
        }
        else {
            insertText(mPwdEdit, pwd);
        }

    }

    /**
     * 得到密码
     */
    public String getPassword() {
        // Returns the real characters typed, never the fake digits shown in the field.
        return mPwd;
    }

    /**
     * 设置文本
     */
    public void setText(String password) {
        // A null or empty value clears the field and both password strings.
        if (password == null || password.isEmpty()) {
            mPwdEdit.setText("");
            mPwd = "";
            mFakePwd = "";
            return;
        }
        // Each character is fed through mInsertText, so it is appended to whatever mPwd already
        // holds and gets its own fake run.
        for (int i = 0; i < password.length(); i++) {
            String subStr = password.substring(i, i + 1);
            mInsertText(subStr);
        }
    }

    /**
     * 切换密码可见性
     */
    @Override
    public boolean setPwdVisible() {
        // The branch is picked from the current state: visible switches back to the fake string
        // with password masking, hidden shows the real string as plain text.
        if (isPwdVisible) {
            mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPwdEdit.setText(mFakePwd);
        }
        else {
            mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPwdEdit.setText(mPwd);
        }
        mPwdEdit.postInvalidate();
        // The flag flips after the text swap, and the new state is returned so the SecEditText
        // caller can update its own display.
        isPwdVisible = !isPwdVisible;
        // The cursor goes to the end so later inserts and deletes keep working at the end of the
        // text.
        Selection.setSelection(mPwdEdit.getText(), mPwdEdit.getText().toString().length());
        return isPwdVisible;
    }

    /**
     * 调用该函数是为了横竖屏切换时，让键盘能够正常显示不变形
     */
    public void onConfigurationChanged() {
        // Remembers whether the popup was open so it can be reopened after the layouts are rebuilt
        // for the new width.
        boolean shouldShow = false;
        if (mSafeKeyboardWindow != null && mSafeKeyboardWindow.isShowing()) {
            shouldShow = true;
        }
        hideKeyBoard();
        // 横竖屏移除所有的view , 需要重新渲染
        keyboardView.removeAllViews();
        // 宽度自适应
        symbolView = getSymbolKeyboard();
        // All three layouts are rebuilt, so the digit order is reshuffled and the letter keys come
        // back with lowercase labels.
        numView = getNumKeyboard();
        alphabetView = getAbcKeyboard();

        // The layout to show comes from mActivityView, so the user stays on the same page across
        // rotation.
        if (mActivityView == KEY_numView) {
            keyboardView.addView(numView);
        }
        else if (mActivityView == KEY_symbolView) {
            keyboardView.addView(symbolView);
        }
        else {
            keyboardView.addView(alphabetView);
        }
        // Reopening goes through showKeyBoard, which re-runs the check that keeps the field above
        // the popup.
        if (shouldShow) {
            showKeyBoard();
        }
    }

    /**
     * A non-zero value makes ensureEditBeShow use this Y position instead of the field's measured
     * bottom.
     */
    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;

    }

}
