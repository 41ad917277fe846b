package huawei.w3.localapp.apply.ui.widget.w3.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器接口。用来提供滚轮项的个数和View
 */
public interface WheelViewAdapter {
    /**
     * 获取滚轮项的个数
     * @return 个数。
     */
    int getItemsCount();

    /**
     *获取view
     * @param index 项的索引
     * @param convertView 被重用的View
     * @param parent 项的父View
     * @return 项View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     *获取空的View
     * @param convertView 被重用的View
     * @param parent 这个空View的父View
     * @return 空View
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     *设置监听器来监听数据的改变
     * @param observer 数据适配器监听器
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     *删除监听器
     * @param observer 数据监听器
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
