/*
 * Presenter contract for a role channel page with prepare and start steps.
 */
package huawei.w3.container.office.rolechannel.ipresenter;

import huawei.w3.policy.model.RoleChannelInfo;

public interface IRolePageBasePresenter
{
    RoleChannelInfo getRoleChannelInfo();
    
    void prepare();
    
    void start();
}
