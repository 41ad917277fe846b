/*
 * Drives the two buttons from one state field that the IAppItemView callbacks set. The click
 * listeners then choose a presenter operation from that field. setAppPresenter has to be called
 * before any click does anything. While an install or uninstall runs, the state is STATE_BUSY and
 * neither button acts.
 */
package huawei.w3.meapstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.meapstore.IView.IAppItemView;
import huawei.w3.meapstore.Presenter.AppItemPresenter;
import huawei.w3.meapstore.R;

/**
 * Bottom bar of the app detail page: a main button (install, update or open, following the app's
 * state) and, for an installed app that may be removed, an uninstall button.
 */
public class MultipleButton extends LinearLayout implements IAppItemView {
    /**
     * STATE_BUSY covers both a running install and a running uninstall, because the buttons treat
     * the two the same.
     */
    private static final int STATE_NOT_INSTALLED = 0;
    private static final int STATE_BUSY = 1;
    private static final int STATE_NEED_UPGRADE = 2;
    private static final int STATE_INSTALLED = 3;

    private Button mainButton;
    private Button uninstallButton;
    /**
     * Before any state callback arrives, a click on the main button asks for an install.
     */
    private int mState = STATE_NOT_INSTALLED;
    private AppInfo mAppInfo;
    private AppItemPresenter mPresenter;

    public MultipleButton(Context context) {
        super(context);
        init(context);
    }

    public MultipleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        mainButton = new Button(context);
        uninstallButton = new Button(context);
        uninstallButton.setText(R.string.meapstore_detail_app_uninstall);
        uninstallButton.setVisibility(View.GONE);
        // Both buttons get width 0 and weight 1, so they split the row evenly. A GONE uninstall
        // button takes no space, so the main button then fills the row.
        addView(mainButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        addView(uninstallButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setAppPresenter are dropped, not failed.
                if (mPresenter == null) {
                    return;
                }
                // STATE_BUSY matches no branch, so a click during an install does nothing even
                // though the button is also disabled.
                if (mState == STATE_NOT_INSTALLED) {
                    mPresenter.installApp(mAppInfo);
                } else if (mState == STATE_NEED_UPGRADE) {
                    mPresenter.upgradeApp();
                } else if (mState == STATE_INSTALLED) {
                    mPresenter.launchApp();
                }
            }
        });
        uninstallButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state check blocks a second uninstall, and setUninstallStartView also
                // disables the button.
                if (mPresenter != null && mState != STATE_BUSY) {
                    mPresenter.uninstallApp();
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

    private void showUninstall() {
        // A null app counts as removable. For example, setInstalledView before setAppPresenter
        // shows the uninstall button.
        boolean removable = mAppInfo == null || mAppInfo.isSupportUninstall();
        uninstallButton.setVisibility(removable ? View.VISIBLE : View.GONE);
        // This re-enables the button, because setUninstallStartView disabled it and leaves it
        // disabled.
        uninstallButton.setEnabled(true);
    }

    @Override
    public void handleErrorResult(AppManagerResult result) {
        // the operate button of the page reports errors
    }

    @Override
    public void setCreateShortCutView(AppInfo appInfo) {
        // the shortcut offer is a view of its own
    }

    @Override
    public void setNotInstallView() {
        mState = STATE_NOT_INSTALLED;
        mainButton.setEnabled(true);
        mainButton.setText(R.string.meapstore_detail_app_install);
        // An app that is not installed has nothing to remove, so the uninstall button is hidden.
        uninstallButton.setVisibility(View.GONE);
    }

    @Override
    public void setInstallStartView() {
        mState = STATE_BUSY;
        mainButton.setEnabled(false);
        mainButton.setText(R.string.store_install_wait);
        // The uninstall button stays hidden while an install runs.
        uninstallButton.setVisibility(View.GONE);
    }

    @Override
    public void setUninstallStartView() {
        // Unlike install start, this keeps the main button's text and leaves the uninstall button
        // visible but disabled until a later state callback changes them.
        mState = STATE_BUSY;
        mainButton.setEnabled(false);
        uninstallButton.setEnabled(false);
    }

    @Override
    public void setProgressView(int percent) {
        // progress is shown by the progress bar
    }

    @Override
    public void setNeedUpgradeView() {
        mState = STATE_NEED_UPGRADE;
        mainButton.setEnabled(true);
        mainButton.setText(R.string.meapstore_detail_app_update);
        // Both an app that needs an upgrade and an installed app are on the phone, so both may
        // offer uninstall if the app allows it.
        showUninstall();
    }

    @Override
    public void setInstalledView() {
        mState = STATE_INSTALLED;
        mainButton.setEnabled(true);
        // In this state, the main button's click launches the app.
        mainButton.setText(R.string.store_open_app);
        showUninstall();
    }
}
