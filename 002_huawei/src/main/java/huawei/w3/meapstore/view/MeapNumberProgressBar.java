/*
 * Hides itself in every app state except a started install, where it shows the download
 * percentage. Each state callback sets visibility, and setProgressView changes only the value.
 */
package huawei.w3.meapstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.meapstore.IView.IAppItemView;
import huawei.w3.widget.W3NumberProgressBar;

/**
 * Download progress of one store app: shown while the app installs, gone in every other state.
 */
public class MeapNumberProgressBar extends W3NumberProgressBar implements IAppItemView {

    public MeapNumberProgressBar(Context context) {
        super(context);
    }

    public MeapNumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeapNumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void handleErrorResult(AppManagerResult result) {
        // the presenter redraws the state after an error; the operate button reports it
    }

    @Override
    public void setCreateShortCutView(AppInfo appInfo) {
        setVisibility(View.GONE);
    }

    @Override
    public void setNotInstallView() {
        setVisibility(View.GONE);
    }

    @Override
    public void setInstallStartView() {
        // A started install is the only state that shows the bar.
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setUninstallStartView() {
        setVisibility(View.GONE);
    }

    @Override
    public void setProgressView(int percent) {
        // The visibility stays as it is, so progress reported while the bar is gone is not seen
        // until setInstallStartView shows it.
        setProgress(percent);
    }

    @Override
    public void setNeedUpgradeView() {
        setVisibility(View.GONE);
    }

    @Override
    public void setInstalledView() {
        setVisibility(View.GONE);
        // Resetting to 0 as well as hiding the bar means a later install starts from an empty bar,
        // not the last percentage reached.
        setProgress(0);
    }
}
