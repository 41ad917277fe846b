/*
 * Provides the shared card frame that concrete magnets extend: a title row with a delete icon, an
 * optional tab strip, a three-button toolbar and a content area, plus a centred loading spinner.
 * The constructor adds the spinner directly to this view; getView later inflates the card layout,
 * binds its children into fields and attaches the default click handlers. Subclasses then fill the
 * card through the setters and addContentView overloads, which all work on those fields, so
 * getView must have run first or they dereference null. The middle and right toolbar buttons and
 * the delete icon get built-in actions, while the left button is left for subclasses.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.container.magnet.Magnet;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.container.magnet.utils.MagnetPopupwindow;

import java.util.List;

/**
 * Magnet基类
 */
public class MagnetBase extends Magnet {

    // Magnet 的根视图
    private View mBaseView;

    // Magnet Name
    private TextView baseName;

    // 右上角删除图标
    private ImageView baseTopMore;

    // 自定义titile 条
    private LinearLayout baseTopTap;

    /**
     * Container for the three toolbar buttons; showTopBar shows or hides them as one unit.
     */
    private LinearLayout baseTopToolBar;

    // 第一个按钮
    private MagnetButtom baseToolLeft;

    // 第2个按钮
    private MagnetButtom baseToolMiddle;

    // 第3个按钮
    private MagnetButtom baseToolRight;

    // 内容视图
    private LinearLayout baseContViewGroup;

    /**
     * Spinner image added to this view in the constructor, separate from the inflated card; it
     * starts hidden.
     */
    private ImageView loadingProgressBar;

    /**
     * The spinner's background is cast to a frame animation, so the cast fails unless the resource
     * is one; it is started and stopped together with the spinner's visibility.
     */
    private AnimationDrawable loadingProcessingAnimation;

    public MagnetBase(Context context) {
        super(context);
        addLoadingView();
    }

    private void addLoadingView() {
        loadingProgressBar = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        
        loadingProgressBar.setBackgroundResource(CR.getAnimId(getContext(), "mjet_dialog_spiner_processing"));
        loadingProcessingAnimation = (AnimationDrawable) loadingProgressBar.getBackground();
        loadingProgressBar.setVisibility(View.GONE);
        addView(loadingProgressBar,params);
    }

    @Override
    public View getView() {
        // Inflates a new card on every call and, through initView, rebinds every child field, so
        // later setter calls reach only the newest card. The margins are raw pixels, with no
        // bottom margin.
        mBaseView = inflate(getContext(), CR.getLayoutId(getContext(), "magnet_view_base"), null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        params.setMargins(20, 20, 20, 0);
        mBaseView.setLayoutParams(params);

        initView();
        return mBaseView;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    private void initView() {

        // Child ids are resolved by name at run time through CR, so renaming an id in the layout
        // breaks these lookups without any compile error.
        baseName = (TextView) mBaseView.findViewById(CR.getIdId(getContext(), "paster_base_name"));

        baseTopMore = (ImageView) mBaseView.findViewById(CR.getIdId(getContext(), "paster_base_more"));

        baseTopTap = (LinearLayout) mBaseView.findViewById(CR.getIdId(getContext(), "paster_base_tab"));

        baseTopToolBar = (LinearLayout) mBaseView.findViewById(CR.getIdId(getContext(), "paster_base_top_toolbar"));

        baseToolLeft = (MagnetButtom) mBaseView.findViewById(CR.getIdId(getContext(), "paster_base_toolbar_refresh"));

        baseToolMiddle = (MagnetButtom) mBaseView.findViewById(CR.getIdId(getContext(),
                "paster_base_toolbar_intop"));

        baseToolRight = (MagnetButtom) mBaseView.findViewById(CR.getIdId(getContext(), "paster_base_toolbar_more"));

        baseContViewGroup = (LinearLayout) mBaseView.findViewById(CR.getIdId(getContext(),
                "paster_base_contentview"));

        setUpListener();
    }

    private void setUpListener() {
        // The middle button broadcasts a refresh request carrying the code "4" and the current
        // model.
        baseToolMiddle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MagnetCommonUtils.sendRefreshBroadCast(getContext(), "4", getModel());
            }
        });

        baseToolRight.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The right button launches the magnet's own app; it does nothing while no model
                // is bound.
                MagnetInfo magnetInfo = getModel();
                if (magnetInfo != null) {
                    MagnetCommonUtils.fireMagnetApp(magnetInfo, getMagnetContext());
                }

            }
        });

        baseTopMore.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The delete icon opens the delete dialog for this card, labelled with the model's
                // display name.
                MagnetPopupwindow.showDeleteMagnetDialog(getMagnetContext(), MagnetBase.this, getModel().getName(getMagnetContext()));
            }
        });
    }

    public void setTitleName(String name) {
        baseName.setText(name);
    }

    public ImageView getTopDeleteImageView() {
        return baseTopMore;
    }

    public MagnetButtom getToolBarLeftButton() {
        return baseToolLeft;
    }

    public void setToolBarLeftText(String str) {
        baseToolLeft.setText(str);
    }

    public void setToolBarLeftImageResource(int resId) {
        Drawable leftDrawable = getResources().getDrawable(resId);// 绘制导航图标
        // The icon is squared to the button's font height so it lines up with the text;
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, needs these bounds set
        // first or the drawable has zero size.
        leftDrawable.setBounds(0, 0, baseToolLeft.getFontHeight(), baseToolLeft.getFontHeight());// 设置边界
        baseToolLeft.setCompoundDrawables(leftDrawable, null, null, null);
        baseToolLeft.invalidate();
    }

    public MagnetButtom getToolBarMiddleButton() {
        return baseToolMiddle;
    }

    public void setToolBarMiddleText(String str) {
        baseToolMiddle.setText(str);
    }

    public void setToolBarMiddleImageResource(int resId) {
        Drawable leftDrawable = getResources().getDrawable(resId);// 绘制导航图标
        // Sized by the left button's font height as well, so all three toolbar icons share one
        // size.
        leftDrawable.setBounds(0, 0, baseToolLeft.getFontHeight(), baseToolLeft.getFontHeight());// 设置边界
        baseToolMiddle.setCompoundDrawables(leftDrawable, null, null, null);
        baseToolLeft.invalidate();
    }

    public MagnetButtom getToolBarRightButton() {
        return baseToolRight;
    }

    public void setToolBarRightText(String str) {
        baseToolRight.setText(str);
    }

    public void setToolBarRightImageResource(int resId) {
        Drawable leftDrawable = getResources().getDrawable(resId);// 绘制导航图标
        leftDrawable.setBounds(0, 0, baseToolLeft.getFontHeight(), baseToolLeft.getFontHeight());// 设置边界
        baseToolRight.setCompoundDrawables(leftDrawable, null, null, null);
        baseToolLeft.invalidate();
    }

    /**
     * 二级导航条
     */
    public void addTabNavigation(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        // Made visible on first use; repeated calls append more views rather than replacing
        // earlier ones.
        baseTopTap.setVisibility(View.VISIBLE);
        baseTopTap.addView(view, params);

    }

    /**
     * 添加内容视图
     */
    public void addContentView(View view, FrameLayout.LayoutParams params) {
        // Every addContentView overload clears the content area first, so each call replaces what
        // was shown; removeContentView takes out a single view.
        baseContViewGroup.removeAllViews();
        baseContViewGroup.addView(view, params);
    }
    
    public void addContentView(List<View> views) {
        baseContViewGroup.removeAllViews();
        for(View view:views){
            baseContViewGroup.addView(view);
        }
    }
    
    public void addContentView(View view) {
        baseContViewGroup.removeAllViews();
        baseContViewGroup.addView(view);
            
    }
    
    public void removeContentView(View view){
        baseContViewGroup.removeView(view);
    }

    public void showLoadProgressBar(boolean showLoading) {
        // Does nothing while the model's refresh action type is "0", so in that state the spinner
        // is neither shown nor hidden; a bound model is required because getModel() is
        // dereferenced.
        if (!getModel().getRefreshActionType().equals("0")) {
            if (showLoading) {
                loadingProgressBar.setVisibility(View.VISIBLE);
                loadingProcessingAnimation.start();
            } else {
                loadingProgressBar.setVisibility(View.GONE);
                loadingProcessingAnimation.stop();
            }
        }
        
    }
    
    public void showTopBar(boolean show){
        if(show){
            baseTopToolBar.setVisibility(View.VISIBLE);
        }else{
            baseTopToolBar.setVisibility(View.GONE);
        }
    }
    
    public TextView getTitleView(){
        return baseName;
    }
}
