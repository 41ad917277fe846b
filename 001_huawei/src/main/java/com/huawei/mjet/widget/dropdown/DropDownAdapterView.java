/*
 * Declares the abstract drop-down view that subclasses of DropDownView must complete with list
 * behaviour: accepting a ListAdapter, an item click listener and a selected position. The
 * constructor only passes the context on to DropDownView.
 */
package com.huawei.mjet.widget.dropdown;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import huawei.w3.web.widget.dropdown.DropDownView;

/**
 * 适配器抽象类
 * 
 * 
 */
public abstract class DropDownAdapterView extends DropDownView {
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public DropDownAdapterView(Context context) {
		super(context);
	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */
	public abstract void setAdapter(ListAdapter adapter);

	/**
	 * 设置OnItemClickListener事件监听器
	 * 
	 * @param listener
	 */
	public abstract void setOnItemClickListener(
			AdapterView.OnItemClickListener listener);

	/**
	 * 设置选中的选项
	 * 
	 * @param position
	 */
	public abstract void setSelection(int position);
}
