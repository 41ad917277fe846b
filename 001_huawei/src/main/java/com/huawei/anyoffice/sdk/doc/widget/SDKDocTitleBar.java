/*
 * Builds a fixed-height bar with a back button, a thin divider and a one-line title laid out left
 * to right, and reports upward flings on the bar to an optional listener. The constructor builds
 * the children first, then sets the bar's own size and background, and last creates a gesture
 * detector. dispatchTouchEvent feeds every touch to that detector before normal dispatch, so
 * flings are seen even when they start over a child. The back area tints itself while pressed
 * through its own touch listener. The two find methods hand the back area and title view to
 * callers.
 */
package com.huawei.anyoffice.sdk.doc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.anyoffice.sdk.doc.util.UIHelper;

/**
 * <p><b>Description: document title bar with back button and title</b></p>
 *
 */
@SuppressLint("ViewConstructor")
public class SDKDocTitleBar extends RelativeLayout
{
    /**
     * back background color normal
     */
    private static final int BACK_LAYOUT_BACKGROUND_NORMAL = 0xdff7f7f7;
    
    /**
     * back background color pressed
     */
    private static final int BACK_LAYOUT_BACKGROUND_PRESSED = 0xdf77d0ed;
    
    /**
     * divider background color
     */
    private static final int DIVIDER_BACKGROUND_COLOR = 0xff333333;
    
    /**
     * title text color
     */
    private static final int TITLE_TEXT_COLOR = 0xff333333;
    
    /**
     * back view margin
     */
    private static final float MARGIN_BACK_VIEW = 12;
    
    /**
     * dimension of back icon
     */
    private static final int DIMENSION_BACK_ICON = 24;
    
    /**
     * divider height
     */
    private static final float DIVIDER_HEIGHT = 25;
    
    /**
     * divider width
     */
    private static final float DIVIDER_WIDTH = 1;
    
    /**
     * title text max width
     */
    private static final float TITLE_TEXT_MAX_WIDTH = 300;
    
    /**
     * title text size
     */
    private static final float TITLE_TEXT_SIZE = 18;
    
    /**
     * title bar height
     */
    private static final float TITLE_BAR_HEIGHT = 48;
    
    /**
     * title margin left
     */
    private static final int TITLE_MARGIN_LEFT = 10;
    
    /**
     * title bar background color
     */
    private static final int TITLE_BAR_BACKGROUND_COLOR = 0xdff7f7f7;
    
    /**
     * width of back layout
     */
    private static final float WIDTH_BACK_LAYOUT = 45;
    
    /**
     * context
     */
    private Context context;
    
    /**
     * Single-line title added third in the horizontal row; exposed through findTitleView.
     */
    private TextView titleView;
    
    /**
     * Clickable back area holding the icon; its background colour doubles as the pressed-state
     * indicator.
     */
    private LinearLayout backLayout;
    
    /**
     * Set once a press on the back area has slid outside its bounds, so the MOVE handler resets
     * the colour only once per press; cleared on each ACTION_DOWN.
     */
    private boolean touchOutSide = false;
    
    /**
     * Created at the end of the constructor, so it is null while initChildViews runs; only
     * dispatchTouchEvent uses it.
     */
    private GestureDetector mGestureDetector;
    
    /**
     * Optional; while null, flings are detected but nobody is told.
     */
    private OnFlingListener mOnFlingListener;
    
    /**
     * fling listener
     * 
     */
    public interface OnFlingListener
    {
        /**
         * on fling up
         */
        void onUpFling();
    }
    
    /**
     * Replaces any earlier listener; passing null stops upward-fling notifications.
     */
    public void setOnFlingListener(OnFlingListener listener)
    {
        mOnFlingListener = listener;
    }
    
    /**
     * <p><b>Description: construction method</b></p>
     * 
     * @param context context
     */
    @SuppressLint("ClickableViewAccessibility")
    public SDKDocTitleBar(Context context)
    {
        super(context);
        // The field must be set before initChildViews, which builds every child from it.
        this.context = context;
        initChildViews();
        // Height is TITLE_BAR_HEIGHT in dp, which matches the back icon plus its margins: 24 + 12
        // + 12 = 48 dp.
        setLayoutParams(generateLayoutParams());
        setBackgroundColor(TITLE_BAR_BACKGROUND_COLOR);
        
        mGestureDetector = new GestureDetector(context,  
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent event) {
                        return false;
                    }
                    
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                            float velocityX, float velocityY) {
                        // Screen y grows downward, so a negative vertical velocity means the
                        // finger moved up.
                        if (velocityY < 0 && mOnFlingListener != null) {
                            mOnFlingListener.onUpFling();
                        }
                        // Returning false consumes nothing; dispatchTouchEvent ignores the
                        // detector's result anyway.
                        return false;
                    }
                    
                    @Override
                    public void onLongPress(MotionEvent event) {}
                    
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
                        return false;
                    }
                    
                    @Override
                    public void onShowPress(MotionEvent event) {}
                    
                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        return false;
                    }
        });
        
    }
    
    /**
     * <p><b>Description: init child views</b></p>
     */
    private void initChildViews()
    {
        LinearLayout mainLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Pins the row to the left edge; WRAP_CONTENT width lets the row size to its three
        // children.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        backLayout = new LinearLayout(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                UIHelper.dp2px(context, WIDTH_BACK_LAYOUT),
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Full bar height with centred contents makes the whole 45 dp strip the touch target, not
        // just the icon.
        llp.gravity = Gravity.CENTER_VERTICAL;
        // A clickable view keeps receiving MOVE and UP after DOWN, which the colour handling below
        // depends on.
        backLayout.setClickable(true);
        backLayout.setGravity(Gravity.CENTER);
        backLayout.setOnTouchListener
        (
                new OnTouchListener()
                {   
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        int action = event.getAction();
                        // Masking drops the pointer index bits so multi-touch actions still match
                        // the plain constants.
                        switch (action & MotionEvent.ACTION_MASK)
                        {
                            case MotionEvent.ACTION_DOWN:
                                touchOutSide = false;
                                backLayout.setBackgroundColor(
                                        BACK_LAYOUT_BACKGROUND_PRESSED);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // For example, a press on a 45-px-wide area that drags to x = 60
                                // exceeds the width, so the colour resets and later moves skip the
                                // bounds check.
                                if (!touchOutSide)
                                {
                                    int x = (int)event.getX();
                                    int y = (int)event.getY();
                                    if (x > v.getWidth() || x < 0 
                                            || y < 0 || y > v.getHeight())
                                    {
                                        backLayout.setBackgroundColor(
                                                BACK_LAYOUT_BACKGROUND_NORMAL);
                                        touchOutSide = true;
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            // Cancel restores the colour too, since a cancelled press never sees
                            // ACTION_UP.
                            case MotionEvent.ACTION_CANCEL:
                                backLayout.setBackgroundColor(
                                        BACK_LAYOUT_BACKGROUND_NORMAL);
                                break;
                            default:
                                break;
                        }
                        // Returning false lets the view's own onTouchEvent run, so click handling
                        // on the back area still works.
                        return false;
                    }
                }
        );
        ImageView backView = new ImageView(context);
        LinearLayout.LayoutParams backllp = new LinearLayout.LayoutParams(
                UIHelper.dp2px(context, DIMENSION_BACK_ICON),
                UIHelper.dp2px(context, DIMENSION_BACK_ICON));
        // Equal top and bottom margins centre the icon and, with its 24 dp height, fill the 48 dp
        // bar.
        backllp.topMargin = backllp.bottomMargin = UIHelper.dp2px(context,
                MARGIN_BACK_VIEW);
        backllp.gravity = Gravity.CENTER;
        backView.setImageDrawable(UIHelper.getDrawable(context,
                "back.png"));
        backLayout.addView(backView, backllp);
        // Explicit indices 0, 1 and 2 fix the left-to-right order: back area, divider, title.
        mainLayout.addView(backLayout, 0, llp);
        
        View divideView = new View(context);
        divideView.setBackgroundColor(Color.parseColor("#CCCCCC"));
        mainLayout.addView(divideView, 1, new LinearLayout.LayoutParams(
                UIHelper.dp2px(context, DIVIDER_WIDTH),
                UIHelper.dp2px(context, DIVIDER_HEIGHT)));
        
        titleView = new TextView(context);
        LinearLayout.LayoutParams titlellp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titlellp.gravity = Gravity.CENTER_VERTICAL;
        // The same margin goes on both sides, so the title sits 10 dp from the divider and 10 dp
        // from its right bound.
        titlellp.leftMargin = titlellp.rightMargin  = UIHelper.dp2px(
                context, TITLE_MARGIN_LEFT);
        // Together with setSingleLine and the max width, a long title ends with an ellipsis
        // instead of wrapping past the bar height.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setTextColor(TITLE_TEXT_COLOR);
        titleView.setTextSize(TITLE_TEXT_SIZE);
        titleView.setMaxWidth(UIHelper.dp2px(context, TITLE_TEXT_MAX_WIDTH));
        mainLayout.addView(titleView, 2, titlellp);
        
        addView(mainLayout, rlp);
    }
    
    /**
     * <p><b>Description: generate layout params</b></p>
     * 
     * @return generated params
     */
    private LinearLayout.LayoutParams generateLayoutParams()
    {
        // Returned as LinearLayout params, so the width and height apply when the bar's parent
        // reads them as such.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                UIHelper.dp2px(context, TITLE_BAR_HEIGHT));
        return llp;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The detector sees every event before the children do, so a fling that starts on the back
        // area still counts.
        mGestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        // Always claiming the event keeps the following MOVE and UP events coming to this bar even
        // when no child handles them, which fling detection needs.
        return true;
    } 
    
    /**
     * <p><b>Description: find back layout</b></p>
     * 
     * @return View back layout
     */
    public View findBackLayout()
    {
        return backLayout;
    }
    
    /**
     * <p><b>Description: find title view</b></p>
     * 
     * @return TextView title view
     */
    public TextView findTitleView()
    {
        return titleView;
    }
}
