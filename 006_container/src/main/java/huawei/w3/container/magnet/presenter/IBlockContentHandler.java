package huawei.w3.container.magnet.presenter;

import android.view.View;

import huawei.w3.container.magnet.stylemould.model.StyleData;

/**
 * Passed to IBlockView.loadContent so the presenter receives page changes and item clicks.
 */
public interface IBlockContentHandler {

    /**
     * 内容滑动到某一页
     * 
     * @param contentView
     * @param page
     */
    void onPageChanged(View contentView, int page);

    /**
     * 内容被点击
     * 
     * @param contentView
     * @param data
     * @param page
     */
    void onContentClicked(View contentView, StyleData data, int page);
}
