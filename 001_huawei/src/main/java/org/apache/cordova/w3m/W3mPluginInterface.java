package org.apache.cordova.w3m;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What w3mPlugin needs from the activity hosting the Cordova page: a scan screen to start, and
 * the title bar (title text and left button).
 */
public interface W3mPluginInterface {

    /**
     * The intent of the scan screen, or null when this activity does not scan. The scan result
     * comes back as the "result" extra.
     *
     * @param needResult whether the page wants the scan result
     */
    Intent startScan(int needResult);

    void setShowTitle(String title);

    View getLeftButton();

    void setLeftButtonBackground(Drawable drawable);
}
