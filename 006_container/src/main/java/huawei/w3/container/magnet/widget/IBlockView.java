/*
 * A contract for a block card's parts: getters for the head, footer and content views, calls that
 * swap the content or tabs, access to the underlying view group, and progress control. BlockView
 * implements it, and BlockTabs uses getMagnetBlockView to attach its tab views.
 */
package huawei.w3.container.magnet.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.container.magnet.presenter.IBlockContentHandler;
import huawei.w3.container.magnet.stylemould.model.StyleData;

import java.util.List;

/**
 * 本类定义了一个BlockView的View组成部分。
 */
public interface IBlockView {


    TextView getTitle();

    BlockTabs getTabs();

    ImageView getMenu();


    /**
     * 分割线。
     */
    View getDivider();


    TextView getLeftButton();

    TextView getRightButton();

    /**
     * 卡片内部内容信息。
     */
    View getContent();


    View loadContent(int style, List<StyleData> datas);

    View loadContent(int style, List<StyleData> datas, IBlockContentHandler handler);

    View loadContent(View content);


    BlockTabs loadTabs(String... texts);


    ViewGroup getMagnetBlockView();


    /**
     * <br>开始显示 Progress.
     */
    void startProgress();

    /**
     * <br>结束显示progress
     */
    void stopProgress();



}
