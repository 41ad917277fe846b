package huawei.w3.meapstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.meapstore.IView.IAppItemView;
import huawei.w3.meapstore.Presenter.AppItemPresenter;
import huawei.w3.meapstore.R;

/**
 * Offer to put a just installed app on the launcher. It shows only after setCreateShortCutView
 * (the presenter calls it when an install finishes); a tap creates the shortcut and hides the
 * offer. The states of an app that is not (or no longer only) installed hide it.
 */
public class CreateShortCutView extends TextView implements IAppItemView {
    private AppInfo mAppInfo;
    private AppItemPresenter mPresenter;

    public CreateShortCutView(Context context) {
        super(context);
        init();
    }

    public CreateShortCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setText(R.string.createshortcut_tips);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null && mAppInfo != null) {
                    mPresenter.createShortCut(getContext(), mAppInfo);
                }
                setVisibility(View.GONE);
            }
        });
    }

    public void setAppPresenter(AppInfo appInfo, AppItemPresenter presenter) {
        mAppInfo = appInfo;
        mPresenter = presenter;
    }

    @Override
    public void setCreateShortCutView(AppInfo appInfo) {
        if (appInfo != null) {
            mAppInfo = appInfo;
        }
        setVisibility(View.VISIBLE);
    }

    @Override
    public void handleErrorResult(AppManagerResult result) {
        setVisibility(View.GONE);
    }

    @Override
    public void setNotInstallView() {
        setVisibility(View.GONE);
    }

    @Override
    public void setInstallStartView() {
        setVisibility(View.GONE);
    }

    @Override
    public void setUninstallStartView() {
        setVisibility(View.GONE);
    }

    @Override
    public void setProgressView(int percent) {
        // no progress shown here
    }

    @Override
    public void setNeedUpgradeView() {
        setVisibility(View.GONE);
    }

    /**
     * An installed app keeps the offer as it stands: shown after its install finished (or when
     * the row says so), hidden otherwise.
     */
    @Override
    public void setInstalledView() {
        // visibility unchanged
    }
}
