/*
 * Password input field with two prefill modes. It can show a row of mask characters in place of a
 * stored RSA cipher, or it can show a saved plain password. In both modes a text watcher wipes the
 * prefilled value at the first edit. getString returns the cipher while the field is in RSA mode
 * and the typed text otherwise. clearPassword removes the watcher before it empties the text, so
 * emptying the field does not call the watcher again.
 */
package com.huawei.w3.mobile.core.login.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MPPwdEdit extends com.huawei.mjet.login.widget.MPPwdEdit {
    public static final String PASSWORD_MARK = "*";

    private String rsaCipher;
    private boolean isRSAPassword = false;
    private int passwordLength = 0;
    private boolean passwordVisible = true;

    private TextWatcher rsaChangeTW;


    public MPPwdEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the cipher and shows pwdLength marks. At the first change the watcher clears
     * everything and keeps only the newly typed characters. For example, with "****" shown, typing
     * "a" at the end gives start=4 and count=1, so the field becomes "a" and RSA mode ends.
     */
    public void setRSAPassword(String rsaCipher, int pwdLength) {
        this.rsaCipher = rsaCipher;
        this.isRSAPassword = true;
        this.passwordLength = pwdLength;
        this.passwordVisible = false;

        // The old watcher must come off before fillPasswordMark calls setText, or it would fire on
        // the marks and clear the state just set.
        if (rsaChangeTW != null) {
            this.removeTextChangedListener(rsaChangeTW);
        }
        fillPasswordMark();

        rsaChangeTW = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearPassword();
                // A pure deletion has count 0, so backspace leaves the field empty instead of
                // restoring anything.
                if (count >= 1) {
                    setText(s.subSequence(start, start + count));
                    // The text is now exactly the inserted characters, so count puts the cursor at
                    // the end.
                    setSelection(count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };
        this.addTextChangedListener(rsaChangeTW);
    }

    /**
     * 填充已保存的密码，内容一旦改变即清空密码
     */
    public void fillPassword(String password) {
        // The text is set before the watcher is added, so filling the field does not trigger the
        // clearing.
        passwordVisible = false;
        setText(password);

        rsaChangeTW = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearPassword();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };
        this.addTextChangedListener(rsaChangeTW);
    }
    
    public boolean isRSAPassword() {
        return isRSAPassword;
    }

    public boolean isPasswordVisible() {
    	return passwordVisible;
    }

    /**
     * 删除 PasswordMark 或 RSA 密码字符串。
     */
    private void clearPassword() {
        if (rsaChangeTW != null){
            this.removeTextChangedListener(rsaChangeTW);
        }
        isRSAPassword = false;
        this.setText("");
        rsaCipher = "";
        passwordVisible = true;
    }

    /**
     * 根据长度填充 PasswordMark
     */
    private void fillPasswordMark() {
        // For example, passwordLength 3 gives "***". Nothing is written outside RSA mode or for a
        // non-positive length.
        if (isRSAPassword && passwordLength > 0) {
            StringBuilder fillWords = new StringBuilder(passwordLength);
            for (int i = passwordLength ; i > 0; i-- ) {
                fillWords.append(PASSWORD_MARK);
            }
            this.setText(fillWords.toString());
        }
    }

    /**
     * 根据是否是 RSA 密码，返回密码字符串。
     * @return 密码字符串
     * @see #isRSAPassword()
     */
    public String getString() {
    	if (isRSAPassword) {
    		return rsaCipher.trim();
		} else { 
			return super.getText().toString().trim();
		}
    }
}
