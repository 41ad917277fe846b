/*
 * Chooses what a role channel page shows. prepare puts up a placeholder, and start, run once,
 * shows one of three views: a wait-for-delete view when the channel state is "1", the bundle's own
 * view when it can be opened right away, or a load view carrying the uri and channel name. The
 * view reference may be null, in which case each call to it is skipped.
 */
package huawei.w3.container.office.rolechannel.presenter;

import android.content.Context;
import android.view.View;

import com.huawei.w3.mobile.core.utility.NetworkUtils;

import huawei.w3.appcore.BundleURIResult;
import huawei.w3.appcore.BundleURIUtility;
import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.container.office.rolechannel.ipresenter.IRolePageBasePresenter;
import huawei.w3.container.office.rolechannel.iview.IRolePageBaseView;
import huawei.w3.policy.model.RoleChannelInfo;

import java.net.URI;
import java.net.URISyntaxException;

public class RolePageBasePresenter implements IRolePageBasePresenter
{
    
    private IRolePageBaseView iRolePageBaseView;
    
    private RoleChannelInfo mRoleChannelInfo;
    
    private Context mContext;
    
    /**
     * Makes start run at most once; a second call returns without adding another view.
     */
    private boolean isStarted = false;
    
    public RolePageBasePresenter(Context context, IRolePageBaseView iRolePageBaseView,
            RoleChannelInfo channelInfo)
    {
        super();
        this.iRolePageBaseView = iRolePageBaseView;
        mRoleChannelInfo = channelInfo;
        mContext = context;
    }
    
    @Override
    public RoleChannelInfo getRoleChannelInfo()
    {
        return mRoleChannelInfo;
    }
    
    @Override
    public void start()
    {
        if (isStarted)
        {
            return;
        }
        isStarted = true;
        
        // State "1" shows the view offering user deletion instead of trying the bundle.
        if (mRoleChannelInfo.state.equals("1"))
        {
            addWaitDeletingView();
        }
        else
        {
            addBundleView();
        }
    }
    
    /**
     * Shows the bundle view directly when getBundleView opens one; otherwise passes the uri and
     * channel name to a load view.
     */
    private void addBundleView()
    {
        View view = getBundleView(mContext, mRoleChannelInfo.uri);
        if (view != null)
        {
            if (iRolePageBaseView != null)
            {
                iRolePageBaseView.addChannelView(view);
            }
        }
        else
        {
            if (iRolePageBaseView != null)
            {
                iRolePageBaseView.addLoadView(mRoleChannelInfo.uri, mRoleChannelInfo.getChannelName());
            }
        }
    }
    
    private void addWaitDeletingView()
    {
        if (iRolePageBaseView != null)
        {
            iRolePageBaseView.addWaitUserDeleteView(mRoleChannelInfo.channelId,
                    mRoleChannelInfo.getChannelName());
        }
    }
    
    @Override
    public void prepare()
    {
        if (iRolePageBaseView != null)
        {
            iRolePageBaseView.addPrepareLoadView();
        }
    }
    
    /**
     * Returns the bundle's view only when it can be opened without loading. The uri's authority is
     * the bundle name; app state 10 opens it, and state 5 opens it only when the network state is
     * 1 or the bundle's update type is "1". A bad uri, any other state or a failed open yields
     * null. Example: state 5 with another network state and update type "0" returns null, so start
     * shows the load view.
     */
    private View getBundleView(Context context, String uriStr)
    {
        View dyView = null;
        URI uri = null;
        try
        {
            uri = new URI(uriStr);
        }
        catch (URISyntaxException e)
        {
            // an invalid uri leaves uri null and no view is opened
        }
        
        if (uri != null)
        {
            String bundleName = uri.getAuthority();
            int appState = AppUtility.getAppState(bundleName);
            boolean isOpenDyResource = false;
            if (appState == 10)
            {
                isOpenDyResource = true;
            }
            else if (appState == 5)
            {
                if (NetworkUtils.getNetworkState() == 1
                        || AppUtility.getBundleUpdateType(bundleName).equals("1"))
                {
                    isOpenDyResource = true;
                }
            }
            if (isOpenDyResource)
            {
                BundleURIResult uriResult = BundleURIUtility.openResource(context, uri);
                if (uriResult.isOpenSuccess)
                {
                    dyView = (View) uriResult.returnEntity;
                }
            }
        }
        return dyView;
    }
    
}
