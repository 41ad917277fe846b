/*
 * A password field that holds either plain text or a saved RSA cipher, showing the cipher only as
 * a row of "*" as long as the original password. setRSAPassword stores the cipher, fills the mask
 * and installs a watcher. The first edit clears the cipher and keeps only the newly typed
 * characters, which turns the field back into plain input. getString returns the cipher in RSA
 * mode and the trimmed text otherwise.
 */
package com.huawei.mjet.login.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MPPwdEdit extends EditText {

    /**
     * 密码替代字符
     */
    public final static String PASSWORD_MARK = "*";

    /**
     * RSA密文，只有当isRSAPassword==true,其有效
     */
    private String rsaCipher;

    /**
     * 是否为RSA密文密码
     */
    private boolean isRSAPassword = false;

    /**
     * 密码原始长度
     */
    private int passwordLength = 0;

    /**
     * 内容个数密码改变
     */
    private TextWatcher rsaChangeTW;

    /**
     * True only while the field holds user-typed text. It becomes false after fillPassword or
     * setRSAPassword and true again after clearPassword.
     */
    private boolean passwordVisible = true;

    /**
     * <密码框构造函数>
     *
     * @param context
     * @param attrs
     */
    public MPPwdEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRSAPassword(String rsaPassword, int length) {
        rsaCipher = rsaPassword;

        isRSAPassword = true;

        passwordLength = length;

        passwordVisible = false;

        // The previous watcher is dropped, and the new one is added only after the mask is
        // written, so writing the mask does not trigger clearPassword.
        if (rsaChangeTW != null) {
            removeTextChangedListener(rsaChangeTW);
        }
        fillPasswordMark();

        rsaChangeTW = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // clearPassword removes this watcher first, so its own setText calls do not
                // re-enter. For example, if "a" is typed after a 6-character mask (start 6, count
                // 1), the field becomes "a" with the cursor at 1. A deletion (count 0) leaves the
                // field empty.
                clearPassword();

                if (count >= 1) {
                    setText(s.subSequence(start, start + count));
                    setSelection(count);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        addTextChangedListener(rsaChangeTW);
    }

    public void fillPassword(String userPassword) {
        passwordVisible = false;
        setText(userPassword);

    }

    public boolean isRSAPassword() {
        return this.isRSAPassword;
    }

    public boolean isPasswordVisible() {
        return this.passwordVisible;
    }

    /**
     * 清空密码框
     */
    private void clearPassword() {
        if (rsaChangeTW != null) {
            this.removeTextChangedListener(rsaChangeTW);

        }

        isRSAPassword = false;
        setText("");
        rsaCipher = "";

        passwordVisible = true;

    }

    /**
     * 使用*号填充
     */
    private void fillPasswordMark() {
        // The mask is written only in RSA mode with a positive length. A length of 4 gives "****".
        if (isRSAPassword && passwordLength > 0) {
            StringBuilder fillWords = new StringBuilder(passwordLength);
            int i = passwordLength;
            while (i-- > 0) {
                fillWords.append(PASSWORD_MARK);
            }
            setText(fillWords.toString());
        }
    }

    public String getString() {
        if (isRSAPassword) {
            // In RSA mode the visible mask is ignored.
            return rsaCipher.trim();
        } else {
            return super.getText().toString().trim();
        }
    }
}
