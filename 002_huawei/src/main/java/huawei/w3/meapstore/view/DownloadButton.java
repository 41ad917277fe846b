/*
 * Keeps the app's state in mState, which the presenter sets through the IAppItemView calls, and
 * the click listener reads that state to choose install, upgrade or launch. Each state call also
 * sets whether the button is enabled, and every call except setUninstallStartView also sets its
 * label. A running install or uninstall disables the button, so a tap then does nothing. A tap
 * does nothing until setAppPresenter has bound a presenter, because the listener returns early on
 * null. Failures go to the AppManagerResult together with this button's context and presenter.
 */
package huawei.w3.meapstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.meapstore.IView.IAppItemView;
import huawei.w3.meapstore.Presenter.AppItemPresenter;
import huawei.w3.meapstore.R;

/**
 * Operate button of a store app. Its label follows the app's state (install, waiting, installing,
 * update, open) and a tap asks the presenter for the matching action. It is the view that reports
 * a failed operation.
 */
public class DownloadButton extends Button implements IAppItemView {
    /**
     * Private codes whose only job is to be distinct values for the switch in the click listener.
     */
    private static final int STATE_NOT_INSTALLED = 0;
    private static final int STATE_INSTALLING = 1;
    private static final int STATE_UNINSTALLING = 2;
    private static final int STATE_NEED_UPGRADE = 3;
    private static final int STATE_INSTALLED = 4;

    /**
     * Starts as not installed, so a tap before any state call asks the presenter to install.
     */
    private int mState = STATE_NOT_INSTALLED;
    private AppInfo mAppInfo;
    private AppItemPresenter mPresenter;

    public DownloadButton(Context context) {
        super(context);
        init();
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter == null) {
                    return;
                }
                switch (mState) {
                    case STATE_NOT_INSTALLED:
                        // Only install passes the bound app, which is null if setAppPresenter
                        // never gave one; upgrade and launch pass nothing.
                        mPresenter.installApp(mAppInfo);
                        break;
                    case STATE_NEED_UPGRADE:
                        mPresenter.upgradeApp();
                        break;
                    case STATE_INSTALLED:
                        mPresenter.launchApp();
                        break;
                    default:
                        // an install or uninstall is running
                        break;
                }
            }
        });
    }

    /**
     * Binds the app and the presenter that runs its operations.
     */
    public void setAppPresenter(AppInfo appInfo, AppItemPresenter presenter) {
        mAppInfo = appInfo;
        mPresenter = presenter;
    }

    @Override
    public void handleErrorResult(AppManagerResult result) {
        // A null result is ignored; otherwise the result does its own reporting with this context
        // and the presenter bound here.
        if (result != null) {
            result.handle(getContext(), mPresenter);
        }
    }

    @Override
    public void setCreateShortCutView(AppInfo appInfo) {
        // the shortcut offer is a view of its own
    }

    @Override
    public void setNotInstallView() {
        mState = STATE_NOT_INSTALLED;
        setEnabled(true);
        setText(R.string.store_item_install);
    }

    @Override
    public void setInstallStartView() {
        mState = STATE_INSTALLING;
        setEnabled(false);
        setText(R.string.store_install_wait);
    }

    @Override
    public void setUninstallStartView() {
        mState = STATE_UNINSTALLING;
        // Unlike the start of an install, this keeps whatever label the button already had.
        setEnabled(false);
    }

    @Override
    public void setProgressView(int percent) {
        // Switches the label from waiting to installing only during an install and only once
        // progress is above 0: percent 0 keeps the waiting label, percent 5 shows installing, and
        // calls in other states change nothing.
        if (mState == STATE_INSTALLING && percent > 0) {
            setText(R.string.store_install);
        }
    }

    @Override
    public void setNeedUpgradeView() {
        mState = STATE_NEED_UPGRADE;
        setEnabled(true);
        setText(R.string.store_update);
    }

    @Override
    public void setInstalledView() {
        mState = STATE_INSTALLED;
        setEnabled(true);
        setText(R.string.store_open_app);
    }
}
