/*
 * Base class for presenters that fill one magnet block view from a MagnetInfo. start() runs
 * reStart() and then loadComplete(). reStart() runs parseInfo, title, menu, left button, right
 * button and content in a fixed order, so a subclass can parse data in parseInfo before the later
 * steps read it. Subclasses must supply the left button and the content; by default the title and
 * right button open the magnet app, and the menu opens a popup.
 */
package huawei.w3.container.magnet.presenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import huawei.w3.container.magnet.MagnetApp;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.container.magnet.utils.MagnetPopupwindow;
import huawei.w3.container.magnet.widget.IBlockView;

public abstract class BlockViewPresenter {

    protected final Context context;
    protected final IBlockView view;
    protected final MagnetInfo mInfo;

    public BlockViewPresenter(Context context, IBlockView view, MagnetInfo info) {
        super();

        // Any null argument throws IllegalArgumentException, so subclasses can use these fields
        // without null checks.
        if (context == null || view == null || info == null) {
            throw new IllegalArgumentException(" args must not be null when instance a" +
                    " BlockViewPresenter ");
        }
        this.context = context;
        this.view = view;
        mInfo = info;
    }

    public void start() {
        reStart();
        loadComplete();
    }

    // no final on this method, for sub class to override

    public void reStart() {
        parseInfo();
        setTitle();
        setMenu();
        setLeftButton();
        setRightButton();
        setContent();
    }

    // for sub class to override

    protected void parseInfo() {}

    protected void loadComplete() {}

    // should set click listener on RightButton()
    protected void setRightButton() {
        // setOnClickListener replaces any listener already set on the button.
        view.getRightButton().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MagnetCommonUtils.fireMagnetApp(mInfo, MagnetApp.getInstance());
            }
        });
    }

    protected abstract void setLeftButton();

    protected abstract void setContent();

    protected void setMenu() {
        view.getMenu().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                // The popup comes from a static getter; when it returns null, tapping the menu
                // does nothing.
                MagnetPopupwindow popupwindow = MagnetPopupwindow.getMagnetPopupwindow();
                if (popupwindow != null) {
                    popupwindow.create(context, view, mInfo);
                }
            }
        });
    }

    protected void setTitle() {
        // 设置title
        String title = mInfo.getName(context);
        
        TextView mTitle = view.getTitle();
        // A view without a title skips both the text and the click listener.
        if (null != mTitle) {
            mTitle.setText(title);
            mTitle.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    MagnetCommonUtils.fireMagnetApp(mInfo, MagnetApp.getInstance());
                }
            });
        }
    }

}
