package huawei.w3.magnet;

/**
 * A interface class for MagnetPlugin listener
 * 
 */
public interface OnMagnetPluginListener
{
    /**
     * @return if show the bottom bar
     */
    boolean isShowBottomBar();

    /**
     * When the left button on the bottom bar click, then will call this method
     */
    void onLeftButtonClick();

    /**
     * When the right button on the bottom bar click, then will call this method
     */
    void onRightButtonClick();
}
