/*
 * Declares three grid-container calls: add a view to a screen, reset rows and cells, take a view.
 */
package huawei.w3.container.appinterface;

import android.view.View;

/**
 * Nine grid where the interface
 *
 */
public interface INineView {
    void addInScreen(View document, int ocreenId);

    void resetLayout(int row, int cell);

    void setLastDownLocal(View docuemnt);
}
