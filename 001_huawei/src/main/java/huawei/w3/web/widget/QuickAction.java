/*
 * Builds a popup of action items inside a horizontal track, places it above or below an anchor
 * view, and animates it in. Items collected by addActionItem become views only when show or
 * showLikeQuickAction runs. Both show paths call preShow and createActionList, then measure the
 * root to choose position, arrow and window animation. The item click listener is attached to each
 * ActionItem either when the listener is set or when a later item is added. show stores its final
 * position in x and y so showView can redisplay the window there.
 */
package huawei.w3.web.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickAction extends CustomPopupWindow {

    /**
     * Values for setAnimStyle. ANIM_AUTO picks left, center or right from where the arrow falls,
     * and the other three force one style. Any other value matches no case in setAnimationStyle,
     * so the popup keeps whatever animation style it already had.
     */
    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_AUTO = 4;

    private final View root;
    private final ImageView arrowUp;
    private final ImageView arrowDown;
    private final LayoutInflater inflater;
    private final Context context;

    /**
     * Read at the end of show to decide whether the track plays trackAnim; showLikeQuickAction
     * never reads it.
     */
    private boolean animateTrack;
    private ViewGroup track;
    private int animStyle;
    private final Animation trackAnim;

    private List<ActionItem> actionItems = new ArrayList<>();

    private OnItemClickListener onItemClickListener;
    
    /**
     * Set by addActionItem and cleared by createActionList, so the track's child views are rebuilt
     * only on the first show after items change.
     */
    private boolean isNeedRefresh=false;
    
    public QuickAction(View anchor) {
        super(anchor);
        this.context = anchor.getContext();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = (ViewGroup) inflater.inflate(
                CR.getLayoutId(context, "quickaction"), null);

        arrowDown = (ImageView) root.findViewById(CR.getIdId(context,
                "arrow_down"));
        arrowUp = (ImageView) root.findViewById(CR.getIdId(context, "arrow_up"));

        setContentView(root);

        trackAnim = AnimationUtils.loadAnimation(anchor.getContext(),
                CR.getAnimId(context, "rail"));

        // For t from 0 to 1 the curve starts at 1.2 - 1.21 = -0.01, peaks at 1.2 near t = 0.71
        // (where 1.55t = 1.1), and ends at 1.2 - 0.2025 = 0.9975. The rail therefore overshoots by
        // a fifth and settles just short of its end value.
        trackAnim.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Pushes past the target area, then snaps back into place.
                // Equation for graphing: 1.2-((x*1.55)-1.1)^2
                final float inner = (t * 1.55f) - 1.1f;

                return 1.2f - inner * inner;
            }
        });

        track = (ViewGroup) root.findViewById(CR.getIdId(context, "tracks"));

        animStyle = ANIM_AUTO;
        animateTrack = true;
    }

    /**
     * Enable/Disable track animation
     * 
     * @param animateTrack true, when enable; false, when disable
     */
    public void setAnimateTrack(boolean animateTrack) {
        this.animateTrack = animateTrack;
    }

    /**
     * Set animation style
     * 
     * @param animStyle animation style, default is set to ANIM_AUTO
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * Add action item
     * 
     * @param action {@link ActionItem}
     */
    public void addActionItem(ActionItem action) {
        if (action != null) {
            isNeedRefresh=true;
            actionItems.add(action);
            // Items added after setOnItemClickListener are wrapped here, and earlier items were
            // wrapped by that method, so every item reports to the listener whichever call came
            // first.
            if(onItemClickListener != null){
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(action, action.getIndex());
                    }
                });
            }
        }
    }

    /**
     * Show quickaction popup. Popup is automatically positioned, on top or
     * bottom of anchor view.
     * 
     */
    public void show() {
        // createActionList must run before measuring so that the measured size includes the
        // current items.
        preShow();
        createActionList();
        int xPos, yPos;

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(),
                location[1] + anchor.getHeight());

        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        root.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int rootWidth = root.getMeasuredWidth();
        int rootHeight = root.getMeasuredHeight();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();

        // Starting guess: centered horizontally and just above the anchor. The item-count switch
        // and the above/below test both overwrite it.
        xPos = (screenWidth - rootWidth) / 2;
        yPos = anchorRect.top - rootHeight;

        boolean onTop = true; 
        
        // 根据条目数量确定水平位置
        switch (getActionItems().size()) {
            case 2:
                // With exactly two items the popup is centered on a fixed 180 width from dip2px.
                // If that gives 540 on a 1080-wide screen, xPos is (1080 - 540) / 2 = 270.
                xPos = ((screenWidth - DisplayUtils.dip2px(context, 180)) / 2);
                break;
            default:
                // Any other count, including zero or one, fixes the scroll view at a 250 width and
                // centers that width the same way. The scroll view is pushed down by the up
                // arrow's measured height so it sits under that arrow.
                HorizontalScrollView scroll = (HorizontalScrollView) root
                        .findViewById(CR.getIdId(context, "scroll"));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        DisplayUtils.dip2px(context, 250),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = arrowUp.getMeasuredHeight();
                scroll.setLayoutParams(params);
                xPos = ((screenWidth - DisplayUtils.dip2px(context, 250)) / 2);
                break;
        }

        // 显示于上方还是显示于下方
        if (rootHeight > anchor.getTop()) {
            yPos = anchorRect.bottom;
            onTop = false;
        }

        if (onTop) {
            // The arrow offset passed here is a quarter of the anchor's screen center X, while
            // setAnimationStyle gets the full center X.
            showArrow(CR.getIdId(context, "arrow_down"), anchorRect.centerX() / 4);
        } else {
            showArrow(CR.getIdId(context, "arrow_up"), anchorRect.centerX() / 4);
        }
        setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

        this.x = xPos;
        this.y = yPos;
        
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        if (animateTrack) {
            track.startAnimation(trackAnim);
        }
    }
    
    
    @Override
    public void showLikeQuickAction(int x,int y) {
        // Measures like show, but shifts the centered position by the caller's x and y. It starts
        // with the center pop-up animation and switches to the pop-down one when the popup goes
        // below the anchor. It does not apply the item-count width, store the position for
        // showView, or run the track animation.
        preShow();
        createActionList();
        popupWindow
                .setAnimationStyle(CR.getStyleId(context,
                        "Animations_PopUpMenu_Center"));
        
        int xPos, yPos;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(),
                location[1] + anchor.getHeight());

        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        root.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int rootWidth = root.getMeasuredWidth();
        int rootHeight = root.getMeasuredHeight();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();

        xPos = (screenWidth - rootWidth) / 2 + x;
        yPos = anchorRect.top - rootHeight + y;
        
         if (rootHeight > anchor.getTop()) {
             showArrow(CR.getIdId(context, "arrow_up"), anchorRect.centerX() / 4);
             yPos = anchorRect.bottom + y;
             popupWindow.setAnimationStyle(CR.getStyleId(context,
                     "Animations_PopDownMenu_Center"));
         }else{
             showArrow(CR.getIdId(context, "arrow_down"), anchorRect.centerX() / 4);
         }
         popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }
    
    //记录要显示的位置，用于重显
    private int x;
    private int y;
    /**
     * A Handler created on the calling thread defers the show until that thread's looper handles
     * the posted message. Before any show call, x and y are still 0.
     */
    public void showView(){
        new Handler().post(new Runnable(){
            public void run() {
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            }
        });
    }
   

    /**
     * Set animation style
     * 
     * @param screenWidth screen width
     * @param requestedX distance from left edge
     * @param onTop flag to indicate where the popup should be displayed. if
     *            popup is showing on top of the anchor view, then it will be
     *            set to true.
     */
    private void setAnimationStyle(int screenWidth, int requestedX,
            boolean onTop) {
        // In ANIM_AUTO the arrow's left edge is compared with screen quarters. On a 1080-wide
        // screen with a 40-wide arrow and center X 300, arrowPos is 280, which lies between 270
        // and 810, so the center styles apply. A value of 270 or less gives left, and 810 or more
        // gives right.
        int arrowPos = requestedX - arrowUp.getMeasuredWidth() / 2;
        switch (animStyle) {
            case ANIM_GROW_FROM_LEFT:
                setAnimationStyle(
                        onTop,
                        CR.getStyleId(context, "Animations_PopUpMenu_Left"),
                        CR.getStyleId(context, "Animations_PopDownMenu_Left"));
                break;
            case ANIM_GROW_FROM_RIGHT:
                setAnimationStyle(
                        onTop,
                        CR.getStyleId(context, "Animations_PopUpMenu_Right"),
                        CR.getStyleId(context, "Animations_PopDownMenu_Right"));
                break;
            case ANIM_GROW_FROM_CENTER:
                setAnimationStyle(
                        onTop,
                        CR.getStyleId(context, "Animations_PopUpMenu_Center"),
                        CR.getStyleId(context, "Animations_PopDownMenu_Center"));
                break;
            case ANIM_AUTO:
                if (arrowPos <= screenWidth / 4) {
                    setAnimationStyle(
                            onTop,
                            CR.getStyleId(context, "Animations_PopUpMenu_Left"),
                            CR.getStyleId(context, "Animations_PopDownMenu_Left"));
                } else if (arrowPos > screenWidth / 4
                        && arrowPos < screenWidth / 4 * 3) {
                    setAnimationStyle(
                            onTop,
                            CR.getStyleId(context,
                                    "Animations_PopUpMenu_Center"),
                            CR.getStyleId(context,
                                    "Animations_PopDownMenu_Center"));
                } else {
                    setAnimationStyle(
                            onTop,
                            CR.getStyleId(context, "Animations_PopUpMenu_Right"),
                            CR.getStyleId(context, "Animations_PopDownMenu_Right"));
                }

                break;
        }
    }

    /**
     * Pop-up styles apply when the window sits above the anchor, pop-down styles when it sits
     * below.
     */
    private void setAnimationStyle(boolean onTop, int upAnimStyle,
            int downAnimStyle) {
        if (onTop) {
            popupWindow.setAnimationStyle(upAnimStyle);
        } else {
            popupWindow.setAnimationStyle(downAnimStyle);

        }
    }

    /**
     * Create action list
     * 
     */
    private void createActionList() {
        View view;
        String title;
        Drawable icon;
        View.OnClickListener listener;
     
        // If nothing changed since the last build, the existing track children are kept. Otherwise
        // every child is removed and one view per item is added in list order, so index always
        // equals the item's list position.
        if(isNeedRefresh){
            track.removeAllViews();
            int index = 0;
            for (int i = 0; i < actionItems.size(); i++) {
                title = actionItems.get(i).getTitle();
                icon = actionItems.get(i).getIcon();
                listener = actionItems.get(i).getListener();
                view = getActionItem(title, icon, listener, actionItems.get(i));
                view.setFocusable(true);
                view.setClickable(true);
                track.addView(view, index);
                index++;
            }
            isNeedRefresh = false;
        }
    }

    /**
     * Get action item {@link View}
     * 
     * @param title action item title
     * @param icon {@link Drawable} action item icon
     * @param listener {@link View.OnClickListener} action item listener {@link View}
     * @param actionItem {@link ActionItem} that receives the title view
     * @return action item {@link View}
     */
    private View getActionItem(String title, Drawable icon,
            View.OnClickListener listener, ActionItem actionItem) {
        
        LinearLayout container = (LinearLayout) inflater.inflate(
                CR.getLayoutId(context, "action_item"), null);
        TextView btn = (TextView) container.findViewById(CR.getIdId(context,
                "title"));
        // The icon becomes the title TextView's background, not a compound drawable, so it is
        // stretched to the TextView's bounds.
        if (icon != null) {
            btn.setBackgroundDrawable(icon);
        }

        if (title != null) {
            btn.setText(title);
        } else {
            // A null title hides the whole TextView, so an icon set on it above is hidden too.
            btn.setVisibility(View.GONE);
        }

        if (listener != null) {
            container.setOnClickListener(listener);
        }

        // Passes the newly inflated title TextView to the ActionItem on each rebuild.
        actionItem.setText(btn);
        return container;
    }

    /**
     * Show arrow
     * 
     * @param whichArrow arrow type resource id
     * @param requestedX distance from left screen
     */
    private void showArrow(int whichArrow, int requestedX) {
        // The id is compared only with the arrow_up id; any other value, including the arrow_down
        // id, selects the down arrow.
        final View showArrow = (whichArrow == CR.getIdId(context, "arrow_up")) ? arrowUp : arrowDown;
        final View hideArrow = (whichArrow == CR.getIdId(context, "arrow_up")) ? arrowDown
                : arrowUp;

        // Both arrows are offset using the up arrow's measured width. With requestedX 100 and a
        // width of 40, leftMargin becomes 80, which centers the arrow on requestedX.
        final int arrowWidth = arrowUp.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
                .getLayoutParams();

        param.leftMargin = requestedX - arrowWidth / 2;

        // INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
        hideArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the live list. Changes made through it do not set the refresh flag, so they do not
     * rebuild the track.
     */
    public List<ActionItem> getActionItems() {
        return actionItems;
    }
    
    /**
     * A null listener is ignored, so once set, the listener can be replaced but not cleared. Each
     * wrapper reads onItemClickListener at click time, so a later replacement also reaches items
     * wrapped earlier.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        if(listener != null){
            onItemClickListener = listener;
            int size = this.actionItems.size();
            for(int i=0;i<size;i++){
                final ActionItem actionItem = this.actionItems.get(i);
                actionItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(actionItem, actionItem.getIndex());
                    }
                });
            }
        }
    }

    /**
     * Listener for item click
     * 
     */
    public interface OnItemClickListener {
        public abstract void onItemClick(ActionItem item, int index);
    }
}
