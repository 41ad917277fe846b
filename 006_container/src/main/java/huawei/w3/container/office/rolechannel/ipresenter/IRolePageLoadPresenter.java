/*
 * Presenter contract for loading a bundle: init, start, pause, reload after pause or failure, and
 * binding to a view.
 */
package huawei.w3.container.office.rolechannel.ipresenter;

import huawei.w3.container.office.rolechannel.iview.IRolePageLoadView;

public interface IRolePageLoadPresenter
{
    
    void init();
    
    void startLoad();
    
    void pauseLoad();
    
    void reLoadFromPause();
    
    void reLoadFromFailed();
    
    void setIRolePageView(IRolePageLoadView iRolePageView);
}
