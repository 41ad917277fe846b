/*
 * View contract for the bundle load screen. The load presenter calls it to report each stage:
 * fetching info, network tips, the install and upgrade branches with pause, download error,
 * failure and success, errors found before loading, reloading and progress. The success methods
 * and loadChannelView receive the opened bundle view to show. It is wired both ways, holding the
 * page view and its presenter through the two setters.
 */
package huawei.w3.container.office.rolechannel.iview;

import android.view.View;

import huawei.w3.container.office.rolechannel.ipresenter.IRolePageLoadPresenter;

public interface IRolePageLoadView
{
    View getView();
    
    void setIRolePageBaseView(IRolePageBaseView iRolePageBaseView);
    
    void setIRolePagePresenter(IRolePageLoadPresenter iRolePagePresenter);
    
    //start run
    void startGetInfo();
    
    void getInfoFailed();
    
    void getInfoSuccess(String size, String version);
    
    void inWifiTips();
    
    void notInWifiTips();
    
    //install branch
    void waitInstall();
    
    void startInstall();
    
    void installPause();
    
    void installErrorByDownload();
    
    void installSuccess(View view);
    
    void installFailed();
    
    //upgrade branch
    void waitUpgrade();
    
    void startUpgrade();
    
    void upgradePause();
    
    void upgradeErrorByDownload();
    
    void upgradeFailed();
    
    void upgradeSuccess(View view);
    
    void loadChannelView(View view);
    
    //loaded branch
    void paramError();
    
    void bundleNotPublish();
    
    void needUpgradeW3();
    
    void bundleInvalid();
    
    void osgiError();
    
    void otherError();
    
    //re load 
    void reLoading();
    
    //progress
    void loadProgress(int progress);
    
    //Can pause load
    void canPauseLoad();
}
