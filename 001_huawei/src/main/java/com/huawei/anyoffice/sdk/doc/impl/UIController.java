package com.huawei.anyoffice.sdk.doc.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts and closes the SDK document viewer for FileOperManager, from the context given at
 * init.
 */
public final class UIController implements FileOperManager.UICallback {
    private static UIController instance;

    private Context context;
    private Activity viewer;

    private UIController() {
    }

    public static synchronized UIController getInstance() {
        if (instance == null) {
            instance = new UIController();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** The viewer registers itself here while it is open. */
    public void setViewer(Activity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onActivityStart(Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onActivityFinish() {
        if (viewer != null) {
            viewer.finish();
            viewer = null;
        }
    }
}
