/*
 * Title bar built in code as a RelativeLayout with three LinearLayout regions: a left region
 * pinned left with a back button, a right region pinned right with a button that starts hidden,
 * and a middle region centred in the parent with a single-line title. Both constructors call
 * setupViews, so a subclass override runs before the subclass's own field initializers. Either
 * button can be swapped in place with setLeftNaviButton or setRightNaviButton, which keeps its
 * position inside its region. Titles may be plain text or a JSON object of language codes resolved
 * through convertI18n.
 */
package com.huawei.mjet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MJet 导航栏：左区（返回按钮）、中区（标题）、右区（功能按钮）。
 * 左右按钮各放在一个 LinearLayout 中，可替换为其他视图。视图在 {@link #setupViews()} 中创建，子类可在其后定制。
 */
public class MPNavigationBar extends RelativeLayout {

    protected static final String LOG_TAG = MPNavigationBar.class.getSimpleName();

    /** 标题文字大小（sp） */
    private static final float MIDDLE_TEXT_SIZE = 18;

    private LinearLayout leftNaviLayout;
    private LinearLayout middleNaviLayout;
    private LinearLayout rightNaviLayout;
    private MPImageButton leftNaviButton;
    private MPImageButton rightNaviButton;
    /**
     * The left and right button fields must always point to the button currently in their region,
     * because replaceButton finds its slot by that reference.
     */
    private TextView middleTextView;

    public MPNavigationBar(Context context) {
        super(context);
        // Views are built during construction, so every getter returns non-null once the
        // constructor returns.
        setupViews();
    }

    public MPNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    /**
     * 创建左、中、右三区
     */
    protected void setupViews() {
        Context context = getContext();
        leftNaviLayout = new LinearLayout(context);
        leftNaviLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftNaviButton = new MPImageButton(context);
        // The back label is a string resource looked up by the name "navigation_back" through CR.
        leftNaviButton.setText(CR.getStringsId(context, "navigation_back"));
        leftNaviLayout.addView(leftNaviButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // MATCH_PARENT height lets the region fill the bar, and CENTER_VERTICAL gravity centres
        // the button inside it.
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftNaviLayout, leftParams);

        rightNaviLayout = new LinearLayout(context);
        rightNaviLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightNaviButton = new MPImageButton(context);
        // The right button is GONE until a caller makes it visible.
        rightNaviButton.setVisibility(View.GONE);
        rightNaviLayout.addView(rightNaviButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightNaviLayout, rightParams);

        middleNaviLayout = new LinearLayout(context);
        middleNaviLayout.setGravity(Gravity.CENTER);
        middleTextView = new TextView(context);
        middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MIDDLE_TEXT_SIZE);
        middleTextView.setSingleLine(true);
        middleNaviLayout.addView(middleTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams middleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The middle region is centred on the whole bar, not between the side regions, so a long
        // title can overlap them. It is added last, so it draws above them.
        middleParams.addRule(CENTER_IN_PARENT);
        addView(middleNaviLayout, middleParams);
    }

    public MPImageButton getLeftNaviButton() {
        return leftNaviButton;
    }

    public MPImageButton getRightNaviButton() {
        return rightNaviButton;
    }

    /**
     * 用新按钮替换左按钮
     */
    public void setLeftNaviButton(MPImageButton button) {
        // The old field value is used to find the slot before the field is overwritten.
        replaceButton(leftNaviLayout, leftNaviButton, button);
        leftNaviButton = button;
    }

    /**
     * 用新按钮替换右按钮
     */
    public void setRightNaviButton(MPImageButton button) {
        replaceButton(rightNaviLayout, rightNaviButton, button);
        rightNaviButton = button;
    }

    private static void replaceButton(LinearLayout layout, MPImageButton oldButton, MPImageButton newButton) {
        // If the old button is not in the layout, for example when it was null, the new button is
        // appended at the end.
        int index = layout.indexOfChild(oldButton);
        if (index >= 0) {
            layout.removeViewAt(index);
        } else {
            index = layout.getChildCount();
        }
        // A null button simply removes the old one and leaves the region without a button.
        if (newButton != null) {
            // A view that still has a parent would make addView throw IllegalStateException, so
            // the new button is detached first.
            if (newButton.getParent() instanceof ViewGroup) {
                ((ViewGroup) newButton.getParent()).removeView(newButton);
            }
            // Existing layout params are kept; only a button without params gets WRAP_CONTENT in
            // both directions.
            if (newButton.getLayoutParams() != null) {
                layout.addView(newButton, index);
            } else {
                layout.addView(newButton, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public LinearLayout getLeftNaviLayout() {
        return leftNaviLayout;
    }

    public LinearLayout getRightNaviLayout() {
        return rightNaviLayout;
    }

    public LinearLayout getMiddleNaviLayout() {
        return middleNaviLayout;
    }

    public TextView getMiddleTextView() {
        return middleTextView;
    }

    /**
     * 设置标题
     * @return 是否已设置
     */
    public boolean setMiddleText(String text) {
        // Always returns true; the text first goes through convertI18n.
        middleTextView.setText(convertI18n(text));
        return true;
    }

    /**
     * 设置标题及其选项（textsize、textcolor，颜色为 #RRGGBB）
     * @return 是否已设置
     */
    public boolean setMiddleText(String text, JSONObject options) {
        middleTextView.setText(convertI18n(text));
        if (options != null) {
            try {
                if (options.has("textsize")) {
                    // The text size is in sp, like MIDDLE_TEXT_SIZE.
                    middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) options.getDouble("textsize"));
                }
                if (options.has("textcolor")) {
                    // A colour that parseColor cannot read throws IllegalArgumentException, caught
                    // below. A text size applied before it stays in effect.
                    middleTextView.setTextColor(android.graphics.Color.parseColor(options.getString("textcolor")));
                }
            } catch (JSONException e) {
                // Raised for example when "textsize" is not a number; the title text is already
                // set by then.
                LogTools.e(LOG_TAG, e);
            } catch (IllegalArgumentException e) {
                LogTools.e(LOG_TAG, e);
            }
        }
        return true;
    }

    public void setLeftButtonEnabled(boolean enabled) {
        leftNaviButton.setEnabled(enabled);
    }

    public void setRightButtonEnabled(boolean enabled) {
        rightNaviButton.setEnabled(enabled);
    }

    /**
     * 多语言文字：形如 {"zh":"...","en":"..."} 的 JSON 时按当前语言取值，否则原样返回
     */
    protected String convertI18n(String text) {
        // Only text whose trimmed form starts with "{" is treated as JSON; anything else is
        // returned unchanged.
        if (text == null || !text.trim().startsWith("{")) {
            return text;
        }
        try {
            JSONObject json = new JSONObject(text);
            String language = Commons.getLanguage(getContext());
            if (language != null && json.has(language)) {
                return json.getString(language);
            }
            // Falls back to the two-letter prefix. With language "en_US" and text
            // {"zh":"...","en":"Title"}, there is no "en_US" key, so the prefix "en" yields
            // "Title". A null or one-letter language gives the prefix "", matched only by an empty
            // key.
            String prefix = language != null && language.length() >= 2 ? language.substring(0, 2) : "";
            if (json.has(prefix)) {
                return json.getString(prefix);
            }
            // With no match, the value of the key the iterator yields first is used; an empty
            // object gives "".
            return json.length() > 0 ? json.getString(json.keys().next()) : "";
        } catch (JSONException e) {
            // Text that starts with "{" but is not valid JSON is shown as is.
            return text;
        }
    }
}
