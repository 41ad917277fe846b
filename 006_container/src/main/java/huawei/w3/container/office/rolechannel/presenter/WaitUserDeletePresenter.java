/*
 * Presenter for a channel awaiting user deletion; delete passes the stored channel id to
 * PolicyManager so that role's state is set to deleted by user.
 */
package huawei.w3.container.office.rolechannel.presenter;

import huawei.w3.container.office.rolechannel.ipresenter.IWaitUserDeletePresenter;
import huawei.w3.policy.PolicyManager;

public class WaitUserDeletePresenter implements IWaitUserDeletePresenter
{
    private String mChannelId;
    
    public WaitUserDeletePresenter(String channelId)
    {
        this.mChannelId = channelId;
    }
    
    @Override
    public void delete()
    {
        PolicyManager.setRoleStateToDeletedByUser(mChannelId);
    }
    
}
