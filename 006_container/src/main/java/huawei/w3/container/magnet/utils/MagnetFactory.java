/*
 * Builds a block view for a magnet from its type string. Type "6" gets a view driven by a
 * MouldBlockPresenter, and type "7" gets one driven by a PluginBlockPresenter. Each helper creates
 * a BlockView, attaches its presenter and starts it before returning the view.
 */
package huawei.w3.container.magnet.utils;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.presenter.MouldBlockPresenter;
import huawei.w3.container.magnet.presenter.plugin.PluginBlockPresenter;
import huawei.w3.container.magnet.widget.BlockView;
import huawei.w3.container.magnet.widget.IBlockView;

public class MagnetFactory {
    private static final String TAG = MagnetFactory.class.getSimpleName();

    /**
     * For any type other than "6" or "7", the type is logged and null is returned, so callers must
     * check the result.
     */
    public static IBlockView createMagnet(Context context, MagnetInfo magnetInfo) {
        IBlockView magnetBlockView = null;

        String mType = magnetInfo.getType();
        if (mType.equals("6")) {
            magnetBlockView = getMouldMagnetView(context, magnetInfo);
        } else if (mType.equals("7")) {
            magnetBlockView = getBundleMagnetView(context, magnetInfo);
        } else {
            LogTools.e(TAG, "create MagnetBlockView failed . incorrect type=" + mType);
        }
        return magnetBlockView;
    }

    private static IBlockView getMouldMagnetView(Context context, MagnetInfo magnetInfo) {
        IBlockView blockView = new BlockView(context);
        // The presenter is started before the view is returned, so it is already working on the
        // view when the caller adds it.
        new MouldBlockPresenter(context, blockView, magnetInfo).start();
        return blockView;
    }

    private static IBlockView getBundleMagnetView(Context context, MagnetInfo magnetInfo) {
        IBlockView blockView = new BlockView(context);
        new PluginBlockPresenter(context, blockView, magnetInfo).start();
        return blockView;
    }
}
