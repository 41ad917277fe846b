package huawei.w3.meapstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.meapstore.IView.IAppItemView;

/**
 * Selection box of a row in the batch-install list. It starts checked (the list starts with all
 * selected) and can be ticked only while the app can be installed or upgraded; otherwise it is
 * invisible and keeps its space.
 */
public class CheckBoxView extends CheckBox implements IAppItemView {

    public CheckBoxView(Context context) {
        super(context);
        setChecked(true);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(true);
    }

    @Override
    public void handleErrorResult(AppManagerResult result) {
        // the operate button reports errors
    }

    @Override
    public void setCreateShortCutView(AppInfo appInfo) {
        // nothing to select for a shortcut
    }

    @Override
    public void setNotInstallView() {
        setVisibility(View.VISIBLE);
        setEnabled(true);
    }

    @Override
    public void setInstallStartView() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void setUninstallStartView() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void setProgressView(int percent) {
        // progress is shown by the progress bar
    }

    @Override
    public void setNeedUpgradeView() {
        setVisibility(View.VISIBLE);
        setEnabled(true);
    }

    @Override
    public void setInstalledView() {
        setVisibility(View.INVISIBLE);
    }
}
