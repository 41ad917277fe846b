/*
 * Builds the magnet's default tip view by inflating the "magnet_default_show_view" layout, filling
 * the parent's width and half the screen height.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.container.magnet.Magnet;

/**
 *类说明 ：磁贴默认提示视图，高度为屏幕的一半
 */
public class MagnetTipView extends Magnet {
    public static String MAGNET_ID = "magnetTipView";

    public MagnetTipView(Context context) {
        super(context);
    }

    @Override
    public View getView() {

        WindowManager wm = (WindowManager) this.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        View view = this.inflate(this.getContext(),
                CR.getLayoutId(this.getContext(), "magnet_default_show_view"), null);
        // Height is half the display height in pixels, so a 1920-pixel-tall screen gives 960; the
        // margins after it are in pixels too.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                height / 2);
        params.setMargins(10, 0, 10, 20);
        view.setLayoutParams(params);
        return view;
    }
}
