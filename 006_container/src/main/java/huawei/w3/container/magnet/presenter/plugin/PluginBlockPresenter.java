/*
 * Drives a magnet block whose content is a plugin. It shows a plugin loading view with its own
 * loading presenter and keeps the bottom buttons hidden until the plugin view arrives. If that
 * view implements OnMagnetPluginListener, it then handles the left and right buttons and chooses
 * whether they show. Loading is automatic only when the network state was 1 at construction. After
 * loading completes, it listens for an uninstall-finished broadcast and restarts the block with
 * auto-load off when the uninstalled package is this block's plugin.
 */
package huawei.w3.container.magnet.presenter.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import huawei.w3.appcore.datamanager.AppPackageInfoDbManager;
import huawei.w3.appcore.model.AppPackageInfo;
import huawei.w3.appcore.utility.AppBroadcastUtility;
import huawei.w3.container.magnet.MagnetApp;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.presenter.BlockViewPresenter;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.container.magnet.widget.IBlockView;
import huawei.w3.magnet.OnMagnetPluginListener;

/**
 * 金刚位显示控制器，运用在插件中；
 */
public class PluginBlockPresenter extends BlockViewPresenter {

    /**
     * Set only by getPluginListener, once the loaded plugin view implements the interface; while
     * null, both buttons fall back to their default actions.
     */
    private OnMagnetPluginListener mPluginListener;

    private boolean isAutoLoad = false;

    /**
     * Stays null when no package record exists for the attached app id, so no uninstall broadcast
     * can then match it.
     */
    private String mPackageName;

    public PluginBlockPresenter(Context context, IBlockView view,
            MagnetInfo mInfo) {
        super(context, view, mInfo);
        AppPackageInfo packageInfo = AppPackageInfoDbManager.getInstance()
                .selectAppPackageInfobyAppId(Commons.getApplicationContext(),
                        mInfo.getAttachedAppId());
        if (packageInfo != null) {
            mPackageName = packageInfo.getPackageName();
        }

        // 1: WIFI网络下自动加载
        if (NetworkUtils.getNetworkState() == 1) {
            isAutoLoad = true;
        }
    }

    @Override
    protected void setContent() {
        IPluginContentLoadingView iLoadingView = new PluginContentLoadingView(
                context);
        ViewGroup.LayoutParams params = iLoadingView.getView().getLayoutParams();
        // Default parameters when the loading view has none: full width, with height wrapping its
        // content.
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        iLoadingView.getView().setLayoutParams(params);
        this.view.loadContent(iLoadingView.getView());
        
        showBottomBar(false);

        IPluginContentLoadingPresenter iContentPresenter = new PluginContentLoadingPresenter(context,
                this.view, mInfo);

        // The load listener, loading view and auto-load flag are all handed over before init is
        // called. The view gets its presenter afterwards, so each side ends up referencing the
        // other.
        iContentPresenter
                .setPluginLoadListener(new PluginContentLoadingPresenter.IPluginLoadStateListener() {
                    @Override
                    public void loadSuccess(View pluginView) {
                        getPluginListener(pluginView);
                    }
                });

        iContentPresenter.setIPluginLoadingView(iLoadingView);
        iContentPresenter.setAutoLoad(isAutoLoad);
        iContentPresenter.init();
        iLoadingView.setIPluginContentPresenter(iContentPresenter);
    }

    @Override
    protected void setLeftButton() {
        view.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchLeftButton();
            }
        });
    }

    @Override
    protected void setRightButton() {
        view.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a plugin listener, the right button launches the magnet's app through
                // MagnetCommonUtils.
                if (mPluginListener == null) {
                    MagnetCommonUtils.fireMagnetApp(mInfo,
                            MagnetApp.getInstance());
                } else {
                    mPluginListener.onRightButtonClick();
                }
            }
        });
    }

    @Override
    protected void loadComplete() {
        super.loadComplete();
        IntentFilter filter = new IntentFilter();
        filter.addAction("huawei.w3.meapstore.uninstalled.finished");
        AppBroadcastUtility.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String packageName = intent.getStringExtra("packageName");
                // Auto-load is cleared before reStart, so any later setContent passes false to the
                // new loading presenter.
                if (packageName.equals(mPackageName)) {
                    isAutoLoad = false;
                    reStart();
                }
            }
        }, filter);

    }

    /**
     * 成功下载后获取插件的监听
     */
    private void getPluginListener(View pluginView) {
        // A plugin view that implements the listener decides whether the bottom bar shows; any
        // other view gets both buttons shown.
        if (pluginView instanceof OnMagnetPluginListener) {
            mPluginListener = (OnMagnetPluginListener) pluginView;
            showBottomBar(mPluginListener.isShowBottomBar());
        } else
        {
        	showBottomBar(true);
        }
        
        // The left-button action runs once right away, as if the button had been clicked.
        touchLeftButton();
    }

    private void touchLeftButton() {
        if (mPluginListener == null) {
            // With no plugin listener, a left click only clears the content view's tag.
            view.getContent().setTag(null);
        } else {
            mPluginListener.onLeftButtonClick();
        }
    }
    
    private void showBottomBar(boolean isShow){
        if (isShow) {
            view.getLeftButton().setVisibility(View.VISIBLE);
            view.getRightButton().setVisibility(View.VISIBLE);
        } else {
            view.getLeftButton().setVisibility(View.GONE);
            view.getRightButton().setVisibility(View.GONE);
        }    
    }

}
