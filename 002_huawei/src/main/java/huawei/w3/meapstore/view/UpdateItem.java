package huawei.w3.meapstore.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.AppTaskManager;
import huawei.w3.meapstore.IView.IUpdateItemView;
import huawei.w3.meapstore.Presenter.UpdateItemPresenter;
import huawei.w3.meapstore.R;
import huawei.w3.meapstore.utils.StoreCommons;

/**
 * One row of the update page: icon, name, new version and size of an app with a pending update,
 * and a button that starts the upgrade or, while it runs, pauses it. A finished upgrade removes the
 * row from its list. Every state change is reported to the state listener.
 */
public class UpdateItem extends LinearLayout implements IUpdateItemView {
    /** Nothing running */
    public static final int STATE_NORMAL = 0;
    /** The upgrade runs */
    public static final int STATE_UPGRADING = 1;
    /** The upgrade was paused */
    public static final int STATE_PAUSED = 2;
    /** The upgrade finished */
    public static final int STATE_FINISHED = 3;
    /** The upgrade failed */
    public static final int STATE_FAILED = 4;

    /**
     * Told about every state change of a row.
     */
    public interface UpdateItemStateChangerListener {
        void onChange(int state);
    }

    private ImageView iconView;
    private TextView appName;
    private TextView appVersion;
    private TextView appSize;
    private Button updateButton;
    private ProgressBar progressBar;

    private UpdateItemPresenter mPresenter;
    private UpdateItemStateChangerListener mStateListener;
    private int mState = STATE_NORMAL;

    public UpdateItem(Context context) {
        super(context);
        inflate(context, R.layout.app_update_list_item, this);
        iconView = (ImageView) findViewById(R.id.app_icon);
        appName = (TextView) findViewById(R.id.app_name);
        appVersion = (TextView) findViewById(R.id.app_version);
        appSize = (TextView) findViewById(R.id.app_size);
        updateButton = (Button) findViewById(R.id.update_btn);
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
        updateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == STATE_UPGRADING) {
                    if (mPresenter != null) {
                        mPresenter.cancel();
                    }
                } else {
                    upgrade();
                }
            }
        });
    }

    /**
     * Shows the app and binds the presenter that runs its upgrade. A row whose app is already
     * upgrading shows that at once.
     */
    public void init(AppInfo appInfo, UpdateItemPresenter presenter) {
        mPresenter = presenter;
        String language = Commons.getLanguage();
        if ("zh".equals(language) || "cn".equals(language)) {
            appName.setText(appInfo.getAppCnName());
        } else {
            appName.setText(appInfo.getAppEnName());
        }
        appVersion.setText(appInfo.getAppVersion());
        appSize.setText(StoreCommons.w3sConvertFileSize(appInfo.getPackageSize()));
        Drawable placeholder = getResources().getDrawable(R.drawable.store_office_default);
        Glide.with(getContext()).load(appInfo.getAppBigIconUrl()).placeholder(placeholder).error(placeholder)
                .into(iconView);

        AppTask task = AppTaskManager.getInstance().getTask(appInfo.getStartPackageName());
        if (task != null && task.getState() != AppTask.STATE_INSTALL_PAUSE && task.getState() != AppTask.STATE_DOWNLOAD_SUCCESS) {
            setUpgradeStartView();
            setProgressView(task.getProgress());
        } else {
            updateButton.setText(R.string.store_update);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setOnStateChangeListener(UpdateItemStateChangerListener listener) {
        mStateListener = listener;
    }

    /**
     * Starts (or resumes) the upgrade; the presenter ignores the call while one runs.
     */
    public void upgrade() {
        if (mPresenter != null) {
            mPresenter.upgrade();
        }
    }

    /**
     * One of the STATE_ values.
     */
    public int getState() {
        return mState;
    }

    private void changeState(int state) {
        mState = state;
        if (mStateListener != null) {
            mStateListener.onChange(state);
        }
    }

    @Override
    public void setProgressView(int percent) {
        progressBar.setProgress(percent);
    }

    @Override
    public void setUpgradeFinishedView() {
        progressBar.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        changeState(STATE_FINISHED);
    }

    @Override
    public void setUpgradeFailedView() {
        progressBar.setVisibility(View.GONE);
        updateButton.setText(R.string.store_update);
        changeState(STATE_FAILED);
    }

    @Override
    public void setUpgradeStartView() {
        progressBar.setVisibility(View.VISIBLE);
        updateButton.setText(R.string.appstore_cancel);
        changeState(STATE_UPGRADING);
    }

    @Override
    public void setUpgradePauseView() {
        updateButton.setText(R.string.store_update);
        changeState(STATE_PAUSED);
    }

    @Override
    public void handleErrorResult(AppManagerResult result) {
        if (result != null) {
            result.handle(getContext());
        }
    }
}
