/*
 * An Activity that draws a modal dialog. Its text, colors, visibility and button listeners come
 * from an IDialog stored in the application's modal dialog map under the "dialogId" intent extra.
 * onCreate builds a fullscreen, untitled window holding a RelativeLayout with three stacked
 * sections (title, body and a bottom button bar), fills each from the stored IDialog, and then
 * registers the activity in the modal activity map; onDestroy removes it again. Button clicks and
 * the back key look the IDialog up again by id and call its listeners. Replacing a section with a
 * custom view turns that section's later text and color setters into no-ops.
 */
package com.huawei.w3.mobile.core.widget.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.app.IApplication;
import com.huawei.w3.mobile.core.app.MPFrontiaApplication;
import com.huawei.w3.mobile.core.utility.DisplayUtils;

/**
 * Activity that hosts a dialog registered under a dialog id.
 * 
 */
public class MPDialog extends Activity {

    /**
     * logTag
     */
    protected final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * Root container for the title, body and bottom sections. setupDialog creates it before the
     * three setup methods add their sections to it, so it must exist before any of them run.
     */
    private RelativeLayout rootView;

    private LinearLayout titleLayout;
    private TextView titleTextView;

    private LinearLayout bodyLayout;
    private TextView bodyTextView;

    private LinearLayout bottomLayout;
    private TextView leftButton;
    private TextView middleButton;
    private TextView rightButton;

    /**
     * These flags become true once a custom view replaces a section. After that, the text and
     * color setters for that section do nothing, because their built-in text view has been
     * removed.
     */
    private boolean isTitleCustom = false;
    private boolean isBodyCustom = false;
    private boolean isBottomCustom = false;

    /**
     * These flags show whether each button has been created and added to bottomLayout. The setters
     * create a button only on their first call, and setBottomContentView clears all three flags.
     */
    private boolean showLeftButton = false;
    private boolean showMiddleButton = false;
    private boolean showRightButton = false;

    /**
     * This id is the key into both the modal dialog map and the modal activity map. Every content
     * lookup, click handler, back-key callback and onDestroy removal uses its current value.
     */
    private String dialogId;

    /**
     * Set by checkDialogExist when another activity is already registered under the same id. It
     * then makes that method dismiss the stored dialog.
     */
    private boolean isCloseDialog = false;

    /* 创建activity的时候调用 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id must be read before setupDialog, because every set*Content method looks up the
        // IDialog by it.
        setDialogId(getIntent().getStringExtra("dialogId"));

        // requestWindowFeature must come before setContentView, which setupDialog calls; calling
        // it afterwards makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Touches outside the dialog area do not finish the activity.
        this.setFinishOnTouchOutside(false);

        // The view tree is built before the registration check, so it already exists if that check
        // finishes the activity or dismisses the dialog.
        setupDialog();

        checkDialogExist();
    }

    /* Registers this activity; if one with the same id is already registered, the dialog is dismissed. */
    private void checkDialogExist() {
        // If the application is not an IApplication, nothing is registered and isCloseDialog stays
        // false, so the cast in the dismissal block is never reached.
        Application application = MPFrontiaApplication.getInstance();
        if (application instanceof IApplication) {
            // The duplicate check must come before addModalActivity, because after this activity
            // is added the key would always be present.
            if (((IApplication) application).getModalActivities().containsKey(getDialogId())) {
                setCloseDialog(true);
            }
            ((IApplication) application).addModalActivity(getDialogId(), this);
            // A dialog dismissed before this screen started is no longer registered.
            if (!((IApplication) application).getModalDialogMap().containsKey(getDialogId())) {
                // The activity finishes when no IDialog is stored under its id, even though its
                // views were already built.
                finish();
            }
        }

        if (isCloseDialog()) {
            // This block runs only when a second activity with the same id was found. It dismisses
            // the stored dialog; what dismiss does is defined by IDialog.
            IDialog dialog = ((IApplication) application).getModalDialogMap().get(getDialogId());
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /* 销毁activity的时候调用 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The entry is removed under whatever id is current at destruction time.
        Application application = MPFrontiaApplication.getInstance();
        if (application instanceof IApplication) {
            ((IApplication) application).removeModalActivity(getDialogId());
        }
    }

    /* 设置对话框界面 */
    protected void setupDialog() {
        rootView = new RelativeLayout(this);

        // Width comes from getDialogWidth, 280 dp unless a subclass overrides it, and the height
        // wraps the content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getDialogWidth(),
                getDialogHeight());
        rootView.setBackgroundDrawable(getResources().getDrawable(R.drawable.mjet_widget_rounded_border));

        // The order matters. The title sets id 100000001, which the body's BELOW rule refers to,
        // and the body sets 100000002, which the bottom bar's rule refers to.
        setupTitleView();
        setupBodyView();
        setupBottomView();

        setContentView(rootView, layoutParams);
    }

    /* 初始化标题栏 */
    protected void setupTitleView() {
        titleLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        // The body's BELOW rule uses this id, so the two values must be changed together.
        titleLayout.setId(100000001);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        titleTextView = new TextView(this);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setTextColor(getResources().getColor(R.color.mjet_x606776));

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        titleTextView.setGravity(Gravity.CENTER);
        // The title text gets 22 dp margins on both sides. Its top margin is set only when there
        // is title text.
        textParams.leftMargin = DisplayUtils.dip2px(this, 22);
        textParams.rightMargin = DisplayUtils.dip2px(this, 22);

        // Content is applied before addView, so a topMargin written into textParams by
        // setTitleContent takes effect when the params are attached.
        setTitleContent(textParams);

        titleLayout.addView(titleTextView, textParams);
        rootView.addView(titleLayout, layoutParams);
    }

    private void setTitleContent(LinearLayout.LayoutParams textParams) {
        // The instance is cast without a type check, unlike checkDialogExist.
        final IApplication application = (IApplication) MPFrontiaApplication.getInstance();

        IDialog modalDialog = application.getModalDialogMap().get(dialogId);
        if (modalDialog != null) {
            // An empty title leaves the text unset and the top margin at zero. A non-empty title
            // gets a 26 dp top margin.
            if (!TextUtils.isEmpty(modalDialog.getTitleText())) {
                setTitleText(modalDialog.getTitleText());
                textParams.topMargin = DisplayUtils.dip2px(this, 26);
            }

            // Only non-zero values are applied; 0 keeps the default color.
            if (modalDialog.getTitleTextColor() != 0) {
                setTitleTextColor(modalDialog.getTitleTextColor());
            }

            // Only positive values are applied. View.VISIBLE is 0, so the stored value can hide
            // the title (INVISIBLE 4, GONE 8) but cannot change it to visible.
            if (modalDialog.getTitleVisibility() > 0) {
                setTitleVisibility(modalDialog.getTitleVisibility());
            }
        }
    }

    /* 初始化内容框 */
    protected void setupBodyView() {
        bodyLayout = new LinearLayout(this);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // This section sits directly below the title layout, found by its id.
        layoutParams.addRule(RelativeLayout.BELOW, 100000001);
        // The bottom bar's BELOW rule refers to this id.
        bodyLayout.setId(100000002);

        bodyTextView = new TextView(this);
        bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bodyTextView.setTextColor(getResources().getColor(R.color.mjet_x606776));

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The body text gets 34 dp side margins and 26 dp margins above and below.
        textParams.leftMargin = DisplayUtils.dip2px(this, 34);
        textParams.rightMargin = DisplayUtils.dip2px(this, 34);
        textParams.topMargin = DisplayUtils.dip2px(this, 26);
        textParams.bottomMargin = DisplayUtils.dip2px(this, 26);

        View separateLine = new View(this);
        separateLine.setBackgroundColor(getResources().getColor(R.color.mjet_xcccccc));

        // The separator is 1 pixel high, not 1 dp, so its thickness does not scale with screen
        // density.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                1);

        bodyLayout.addView(bodyTextView, textParams);
        // The separator follows the text inside bodyLayout, so it sits just above the button bar.
        // A custom body view removes it too.
        bodyLayout.addView(separateLine, lineParams);

        rootView.addView(bodyLayout, layoutParams);
        // Content is applied after the view is added, which works because only text, gravity,
        // color and visibility change, not the layout params.
        setBodyContent();
    }

    private void setBodyContent() {
        final IApplication application = (IApplication) MPFrontiaApplication.getInstance();

        IDialog modalDialog = application.getModalDialogMap().get(dialogId);
        if (modalDialog != null) {
            // A null body text leaves the view empty. Unlike the title, an empty string is still
            // set.
            if (modalDialog.getBodyText() != null) {
                // A gravity of zero or less keeps the TextView's default gravity. A positive
                // value, such as Gravity.CENTER (17), goes to setGravity.
                if (modalDialog.getBodyTextGravity() <= 0) {
                    setBodyText(modalDialog.getBodyText());
                }
                else {
                    setBodyText(modalDialog.getBodyText(), modalDialog.getBodyTextGravity());
                }
            }

            if (modalDialog.getBodyTextColor() != 0) {
                setBodyTextColor(modalDialog.getBodyTextColor());
            }

            // This uses the same rule as the title: only a positive, hiding visibility value is
            // applied.
            if (modalDialog.getBodyVisibility() > 0) {
                setBodyVisibility(modalDialog.getBodyVisibility());
            }
        }
    }

    /* 初始化底部按钮框 */
    protected void setupBottomView() {
        bottomLayout = new LinearLayout(this);
        // The button bar has a fixed height of 48 dp and full width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(this, 48));
        layoutParams.addRule(RelativeLayout.BELOW, 100000002);
        bottomLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.mp_dialog_footer_bg));

        bottomLayout.setGravity(Gravity.CENTER);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootView.addView(bottomLayout, layoutParams);

        // Buttons are appended in the order they are first created: left, then middle, then right.
        // That order sets their left-to-right placement.
        setBottomContent();
    }

    private void setBottomContent() {
        final IApplication application = (IApplication) MPFrontiaApplication.getInstance();

        IDialog modalDialog = application.getModalDialogMap().get(dialogId);

        if (modalDialog != null) {
            // A button is created only when both its text and its listener are set. The click
            // handler calls the listener without a null check, so this guard is what keeps it from
            // being null.
            if (modalDialog.getLeftButtonText() != null && modalDialog.getLeftOnClickListener() != null) {
                setLeftButton(modalDialog.getLeftButtonText());
            }

            if (modalDialog.getMiddleButtonText() != null && modalDialog.getMiddleOnClickListener() != null) {
                // A middle text color of 0 keeps the default color set in initMiddleButton.
                setMiddleButton(modalDialog.getMiddleButtonText(), modalDialog.getMiddleButtonTextColor());
            }

            if (modalDialog.getRightButtonText() != null && modalDialog.getRightOnClickListener() != null) {
                setRightButton(modalDialog.getRightButtonText());
            }
        }
    }

    /**
     * 设置左侧按钮标题
     * 
     * @param text
     */
    public void setLeftButton(CharSequence text) {
        // Calls are ignored once a custom bottom view is set, or when the text is null.
        if (!isBottomCustom && text != null) {
            // The button is created and appended only on the first call; later calls reuse it and
            // only update its text and listener.
            if (!showLeftButton) {
                showLeftButton = true;

                leftButton = initLeftButton();

                bottomLayout.addView(leftButton);

            }

            leftButton.setText(text);

            // Each call replaces the previous listener.
            leftButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final IApplication application = (IApplication) MPFrontiaApplication.getInstance();
                    // The IDialog is looked up at click time, so a click does nothing once it has
                    // been removed from the map. The stored dialog must have a left listener,
                    // because it is called unguarded.
                    IDialog modalDialog = application.getModalDialogMap().get(dialogId);
                    if (modalDialog != null) {
                        // 1 marks the left button, the same index getBottomButton uses.
                        modalDialog.getLeftOnClickListener().onClick(modalDialog, 1);
                    }

                }
            });

            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化左侧按钮
     * 
     */
    protected TextView initLeftButton() {
        TextView leftButton = new TextView(this);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        leftButton.setTextColor(getResources().getColor(R.color.mjet_x606776));
        // Width MATCH_PARENT with weight 1 lets the buttons share the row until a position method
        // sets an explicit width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.weight = 1;
        leftButton.setLayoutParams(layoutParams);
        leftButton.setGravity(Gravity.CENTER);
        return leftButton;
    }

    /**
     * Sizes the left button for a two- or three-button row. For a 560 px dialog width, the
     * three-button case gives a width of (int)(560*0.27)=151 and a margin of (560-453)/6=17; the
     * two-button case gives 224 and (560-448)/4=28.
     */
    protected void setLeftButtonPosition() {
        if (showLeftButton) {
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
            if (showMiddleButton) {
                // When a middle button is shown, it is also set to the three-button width so the
                // two stay equal.
                leftParams.width = getButtonWidthOfThree();
                leftParams.leftMargin = (getDialogWidth() - getButtonWidthOfThree() * 3) / 6;
                LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleButton.getLayoutParams();
                middleParams.width = getButtonWidthOfThree();
                middleButton.setLayoutParams(middleParams);
            }
            else {
                leftParams.width = getButtonWidthOfDouble();
                leftParams.leftMargin = (getDialogWidth() - getButtonWidthOfDouble() * 2) / 4;
            }
            leftButton.setLayoutParams(leftParams);
        }
    }

    /**
     * 设置中间按钮标题
     * 
     * @param text
     * @param textColor
     */
    public void setMiddleButton(final CharSequence text, final int textColor) {
        // This method keeps the same rules as setLeftButton: it is ignored for null text or a
        // custom bottom view, and it creates the button only once.
        if (!isBottomCustom && text != null) {
            if (!showMiddleButton) {
                showMiddleButton = true;

                middleButton = initMiddleButton();

                bottomLayout.addView(middleButton);

            }

            middleButton.setText(text);

            // A textColor of 0 keeps the current color, so the color cannot be set to a fully
            // transparent 0.
            if (textColor != 0) {
                middleButton.setTextColor(textColor);
            }

            middleButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final IApplication application = (IApplication) MPFrontiaApplication.getInstance();
                    IDialog modalDialog = application.getModalDialogMap().get(dialogId);
                    if (modalDialog != null) {
                        // 2 marks the middle button. As with the left button, the stored middle
                        // listener is called unguarded.
                        modalDialog.getMiddleOnClickListener().onClick(modalDialog, 2);
                    }

                }

            });

            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化中间按钮
     * 
     */
    protected TextView initMiddleButton() {
        TextView middleButton = new TextView(this);
        middleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        middleButton.setTextColor(getResources().getColor(R.color.mjet_x2196f3));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.weight = 1;
        middleButton.setLayoutParams(layoutParams);
        middleButton.setGravity(Gravity.CENTER);
        return middleButton;
    }

    /**
     * Alone, the middle button gets 45% of the dialog width: 252 px for a 560 px dialog. Beside
     * other buttons, every shown button gets 27% (151 px), and the outer buttons get a margin of
     * 17 px on their outer side.
     */
    protected void setMiddleButtonPosition() {
        if (showMiddleButton) {
            final LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleButton.getLayoutParams();
            // The left and right fields are read only when their show flag is true, since those
            // fields stay null until the buttons are created.
            if (!showLeftButton && !showRightButton) {
                middleParams.width = getButtonWidthOfOne();
            }
            else {
                middleParams.width = getButtonWidthOfThree();
                if (showLeftButton) {
                    LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
                    leftParams.width = getButtonWidthOfThree();
                    leftParams.leftMargin = (getDialogWidth() - getButtonWidthOfThree() * 3) / 6;
                    leftButton.setLayoutParams(leftParams);
                }
                if (showRightButton) {
                    LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
                    rightParams.width = getButtonWidthOfThree();
                    rightParams.rightMargin = (getDialogWidth() - getButtonWidthOfThree() * 3) / 6;
                    rightButton.setLayoutParams(rightParams);
                }
            }
            middleButton.setLayoutParams(middleParams);
        }
    }

    /**
     * 设置右侧按钮标题
     * 
     * @param text
     */
    public void setRightButton(final CharSequence text) {
        // This method keeps the same rules as setLeftButton: it is ignored for null text or a
        // custom bottom view, and it creates the button only once.
        if (!isBottomCustom && text != null) {
            if (!showRightButton) {
                showRightButton = true;

                rightButton = initRightButton();

                bottomLayout.addView(rightButton);

            }

            rightButton.setText(text);

            rightButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final IApplication application = (IApplication) MPFrontiaApplication.getInstance();
                    IDialog modalDialog = application.getModalDialogMap().get(dialogId);
                    if (modalDialog != null) {
                        // 3 marks the right button. The stored right listener must be set, because
                        // it is called without a check.
                        modalDialog.getRightOnClickListener().onClick(modalDialog, 3);
                    }

                }
            });

            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化右侧按钮
     * 
     */
    protected TextView initRightButton() {
        TextView rightButton = new TextView(this);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightButton.setTextColor(getResources().getColor(R.color.mjet_x2196f3));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.weight = 1;
        rightButton.setLayoutParams(layoutParams);
        rightButton.setGravity(Gravity.CENTER);
        return rightButton;
    }

    /**
     * This mirrors setLeftButtonPosition, using rightMargin on the outer side: 17 px beside a
     * middle button and 28 px in a two-button row, for a 560 px width.
     */
    protected void setRightButtonPosition() {
        if (showRightButton) {
            final LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            if (showMiddleButton) {
                rightParams.width = getButtonWidthOfThree();
                rightParams.rightMargin = (getDialogWidth() - getButtonWidthOfThree() * 3) / 6;
                LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleButton.getLayoutParams();
                middleParams.width = getButtonWidthOfThree();
                middleButton.setLayoutParams(middleParams);
            }
            else {
                rightParams.width = getButtonWidthOfDouble();
                rightParams.rightMargin = (getDialogWidth() - getButtonWidthOfDouble() * 2) / 4;
            }
            rightButton.setLayoutParams(rightParams);
        }
    }
    
    /**
     * get the bottom buttons
     * 
     * @param witch 1 left, 2 middle, 3 right
     * @return the button, or null for any other value
     */
    protected TextView getBottomButton(int witch) {
        // The result is null until the matching setter first runs. After setBottomContentView it
        // is a view no longer attached to the layout.
        TextView textView;
        switch (witch) {
        case 1:
            textView = leftButton;
            break;
        case 3:
            textView = rightButton;
            break;
        case 2:
            textView = middleButton;
            break;
        default:
            textView = null;
            break;
        }

        return textView;
    }

    /**
     * get the left button TextView
     * 
     */
    public TextView getLeftButton() {
        return getBottomButton(1);
    }

    /**
     * get the right button TextView
     * 
     */
    public TextView getRightButton() {
        return getBottomButton(3);
    }

    /**
     * get the middle button TextView
     * 
     */
    public TextView getMiddleButton() {
        return getBottomButton(2);
    }

    /**
     * get the titleLayout
     * 
     */
    protected LinearLayout getTitleLayout() {
        return titleLayout;
    }

    /**
     * get the first child of the title layout, which is the title text unless a custom view was set.
     * 
     */
    public View getTitleContentView() {
        // Returns null only if the title layout has no children.
        return titleLayout.getChildAt(0);
    }

    /**
     * set the title layout
     * 
     * @param contentView
     * @param layoutParams
     */
    public void setTitleContentView(View contentView, ViewGroup.LayoutParams layoutParams) {
        if (contentView != null) {
            // This removes the built-in title text view. Setting isTitleCustom keeps setTitleText
            // and setTitleTextColor from changing that detached view. A null contentView changes
            // nothing.
            titleLayout.removeAllViews();
            if (layoutParams == null) {
                // Without params, the child gets LinearLayout's default layout params.
                titleLayout.addView(contentView);
            }
            else {
                titleLayout.addView(contentView, layoutParams);
            }
            isTitleCustom = true;
        }
    }

    /**
     * setTitleVisibility
     * 
     * @param visibility
     */
    public void setTitleVisibility(int visibility) {
        // This applies to the whole title layout, so it also hides or shows a custom title view.
        titleLayout.setVisibility(visibility);
    }

    /**
     * setTitleText
     * 
     * @param title
     */
    public void setTitleText(CharSequence title) {
        if (!isTitleCustom && title != null) {
            titleTextView.setText(title);
            // Setting text also makes the text view visible again.
            titleTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * set the title text color
     * 
     * @param color
     */
    public void setTitleTextColor(int color) {
        if (!isTitleCustom) {
            // Setting only a color also makes the text view visible.
            titleTextView.setTextColor(color);
            titleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * get the body layout
     * 
     */
    protected LinearLayout getBodyLayout() {
        return bodyLayout;
    }

    /**
     * set the body content view
     * 
     * @param contentView
     * @param layoutParams
     */
    public void setBodyContentView(View contentView, ViewGroup.LayoutParams layoutParams) {
        if (contentView != null) {
            // This removes both the body text view and the separator line. After it,
            // getBodyTextView still returns the detached text view.
            bodyLayout.removeAllViews();
            if (layoutParams == null) {
                bodyLayout.addView(contentView);
            }
            else {
                bodyLayout.addView(contentView, layoutParams);
            }
            isBodyCustom = true;
        }
    }

    /**
     * get the body TextView, which holds the text set by setBodyText
     * 
     */
    public TextView getBodyTextView() {
        return bodyTextView;
    }

    /**
     * set the body visibility
     * 
     * @param visibility
     */
    public void setBodyVisibility(int visibility) {
        // This applies to the whole body layout, including the separator or a custom view.
        bodyLayout.setVisibility(visibility);
    }

    /**
     * set body content text
     * 
     * @param text
     */
    public void setBodyText(CharSequence text) {
        if (!isBodyCustom && text != null) {
            bodyTextView.setText(text);
            bodyTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * set body content text and gravity
     * 
     * @param text
     * @param gravity
     */
    public void setBodyText(CharSequence text, int gravity) {
        if (!isBodyCustom && text != null) {
            bodyTextView.setText(text);
            bodyTextView.setVisibility(View.VISIBLE);
            // The gravity is passed straight to TextView.setGravity, with no check of its value.
            bodyTextView.setGravity(gravity);
        }
    }

    /**
     * set body text color
     * 
     * @param color
     */
    public void setBodyTextColor(int color) {
        if (!isBodyCustom) {
            // This is skipped after a custom body view, and it makes the text view visible.
            bodyTextView.setTextColor(color);
            bodyTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * get the bottom button layout
     * 
     */
    protected LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    /**
     * set the bottomLayout contentview
     * 
     * @param contentView
     * @param layoutParams
     */
    public void setBottomContentView(View contentView, ViewGroup.LayoutParams layoutParams) {
        if (contentView != null) {
            // This removes any buttons already added. The button fields still refer to those
            // detached views, so the getters keep returning them.
            bottomLayout.removeAllViews();
            if (layoutParams == null) {
                bottomLayout.addView(contentView);
            }
            else {
                bottomLayout.addView(contentView, layoutParams);
            }
            isBottomCustom = true;

            // Clearing the flags makes the position methods skip. If a later setter is called, it
            // is ignored, because isBottomCustom is now true.
            showLeftButton = false;
            showRightButton = false;
            showMiddleButton = false;
        }
    }

    /**
     * set the bottom layout visibility
     * 
     * @param visibility
     */
    public void setBottomVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
    }

    /**
     * get the root layout
     * 
     */
    protected RelativeLayout getRootView() {
        return rootView;
    }

    @Override
    public Window getWindow() {
        // This only passes the call on to Activity.getWindow.
        return super.getWindow();
    }

    /*
     * get the dialog width; subclasses may override it.
     */
    protected int getDialogWidth() {
        // Both the dialog width and every button width come from this value, so an override
        // changes them together.
        return DisplayUtils.dip2px(this, 280);
    }

    private int getDialogHeight() {
        // The dialog height always wraps its content.
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    private int getButtonWidthOfThree() {
        // 27% of the dialog width, cut to an int: 151 for a 560 px width.
        return (int) (getDialogWidth() * 0.27);
    }

    private int getButtonWidthOfDouble() {
        // 40% of the dialog width: 224 for a 560 px width.
        return (int) (getDialogWidth() * 0.40);
    }

    public int getButtonWidthOfOne() {
        // 45% of the dialog width: 252 for a 560 px width, used when the middle button is shown
        // alone.
        return (int) (getDialogWidth() * 0.45);
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        // The id is read in onCreate. Changing it later changes which IDialog the click handlers,
        // back key and onDestroy refer to.
        this.dialogId = dialogId;
    }

    public boolean isCloseDialog() {
        return isCloseDialog;
    }

    public void setCloseDialog(boolean isCloseDialog) {
        // checkDialogExist sets this when it finds an existing activity with the same id. A true
        // value makes that method dismiss the stored dialog.
        this.isCloseDialog = isCloseDialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the cancel listener is called first, and only when an IDialog and its
        // listener are both present.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final IApplication application = (IApplication) MPFrontiaApplication.getInstance();
            IDialog modalDialog = application.getModalDialogMap().get(dialogId);
            if (modalDialog != null && modalDialog.getOnCancelListener() != null) {
                modalDialog.getOnCancelListener().onCancel(modalDialog);
            }
        }
        // The event always continues to Activity's default key handling, so the cancel callback
        // does not consume it.
        return super.onKeyDown(keyCode, event);
    }

}
