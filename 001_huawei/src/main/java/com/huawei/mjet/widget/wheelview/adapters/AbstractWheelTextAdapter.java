/*
 * Text wheel adapter base under the MJet package; its constructor only passes the context to the
 * w3 UI base class.
 */
package com.huawei.mjet.widget.wheelview.adapters;

import android.content.Context;

/**
 * 文字滚轮适配器基类（MJet）：与 com.w3.ui.widget.wheelview 的文字适配器相同
 */
public abstract class AbstractWheelTextAdapter extends com.w3.ui.widget.wheelview.adapters.AbstractWheelTextAdapter {

    protected AbstractWheelTextAdapter(Context context) {
        super(context);
    }
}
