/*
 * Container view for a role page that shows one stage at a time: a first-time hint, a
 * waiting-for-cleanup view, a loading view, or the final channel view. Every add method except
 * addPrepareLoadView calls removeAllViews before adding its child, so the new stage replaces the
 * old one. addLoadView builds a load view and its presenter and links them to each other. It also
 * passes this container to the view and only then starts the presenter with init.
 */
package huawei.w3.container.office.rolechannel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import huawei.w3.container.magnet.R;
import huawei.w3.container.office.rolechannel.ipresenter.IRolePageLoadPresenter;
import huawei.w3.container.office.rolechannel.ipresenter.IWaitUserDeletePresenter;
import huawei.w3.container.office.rolechannel.iview.IRolePageBaseView;
import huawei.w3.container.office.rolechannel.iview.IRolePageLoadView;
import huawei.w3.container.office.rolechannel.presenter.RolePageLoadPresenter;
import huawei.w3.container.office.rolechannel.presenter.WaitUserDeletePresenter;

/**
 * 管理角色页面，包含首次提示、待清理、正在加载和加载完之后几个状态
 */

public class RolePageBaseView extends LinearLayout implements IRolePageBaseView
{

    public RolePageBaseView(Context context)
    {
        super(context);
    }

    public RolePageBaseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RolePageBaseView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * 首次加载的提示
     */
    @Override
    public void addPrepareLoadView()
    {

        // Both the layout gravity and the text gravity are centered, so the hint sits in the
        // middle of the page.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(17);
        textView.setText(R.string.first_show_init);
        // Unlike the other stages this appends without clearing, so calling it after another stage
        // stacks the views.
        this.addView(textView, layoutParams);

    }

    /**
     * 待清理状态
     * 
     * @param channelId
     * @param channelName
     */

    @Override
    public void addWaitUserDeleteView(String channelId, String channelName)
    {
        this.removeAllViews();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The view receives only the display name, while the presenter receives the channel id.
        WaitUserDeleteView waitUserDeleteView = new WaitUserDeleteView(getContext(), channelName);
        IWaitUserDeletePresenter iWaitUserDeletePresenter = new WaitUserDeletePresenter(channelId);
        waitUserDeleteView.setIWaitUserDeletePresenter(iWaitUserDeletePresenter);

        addView(waitUserDeleteView, layoutParams);

    }

    /**
     * 正在加载状态
     * 
     * @param uri
     * @param channelName
     */

    @Override
    public void addLoadView(String uri, String channelName)
    {

        this.removeAllViews();

        IRolePageLoadView iRolePageLoadView = new RolePageLoadView(getContext(), channelName);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The load view is attached before its presenter is created and linked.
        addView(iRolePageLoadView.getView(), layoutParams);

        IRolePageLoadPresenter iRolePageLoadPresenter = new RolePageLoadPresenter(uri, getContext());
        // Presenter and view hold each other, and the view also holds this container. init runs
        // last, after every link exists.
        iRolePageLoadPresenter.setIRolePageView(iRolePageLoadView);
        iRolePageLoadView.setIRolePagePresenter(iRolePageLoadPresenter);
        iRolePageLoadView.setIRolePageBaseView(this);

        iRolePageLoadPresenter.init();

    }

    /**
     * 加载完之后的状态
     * 
     * @param view
     */

    @Override
    public void addChannelView(View view)
    {
        // Drops the current stage, such as the loading view, so the supplied channel content fills
        // the whole container.
        this.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
    }

    @Override
    public View getView()
    {
        // Returns itself so callers that hold only the interface can place this container in a
        // layout.
        return this;
    }
}
