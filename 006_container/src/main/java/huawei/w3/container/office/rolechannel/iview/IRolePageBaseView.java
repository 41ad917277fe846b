/*
 * View contract for a role page, which hosts a placeholder, the channel's own view, a loader or a
 * wait-for-delete view.
 */
package huawei.w3.container.office.rolechannel.iview;

import android.view.View;

public interface IRolePageBaseView
{
    void addPrepareLoadView();
    
    void addChannelView(View v);
    
    void addLoadView(String bundleUri, String channelName);
    
    void addWaitUserDeleteView(String channelId, String channelName);
    
    public View getView();
}
