/*
 * Callbacks a clicked entry uses to show a dialog, open a child page, or refresh.
 */
package huawei.w3.localapp.apply.control.ability;

import android.content.Context;

/**
 * 条目点击回调接口
 */
public interface ClickCallbackInterface {

    void showDialog(Context context);

    void openChildPage();

    void updateView();
}
