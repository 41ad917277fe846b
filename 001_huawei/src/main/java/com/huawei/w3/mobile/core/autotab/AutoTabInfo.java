package com.huawei.w3.mobile.core.autotab;

import android.graphics.drawable.Drawable;

/**
 * A tab of the main screen as its page knows it: found by index or by the class name of its page,
 * with the count and visibility of its red point and its normal and selected icons.
 */
public class AutoTabInfo {

    private int index = -1;

    private String className;

    private int count;

    private boolean visiable;

    private Drawable normalDrawable;

    private Drawable selectedDrawable;

    public AutoTabInfo(int index) {
        this.index = index;
    }

    public AutoTabInfo(String className) {
        this.className = className;
    }

    public int getIndex() {
        return index;
    }

    public String getClassName() {
        return className;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    public Drawable getNormalDrawable() {
        return normalDrawable;
    }

    public void setNormalDrawable(Drawable normalDrawable) {
        this.normalDrawable = normalDrawable;
    }

    public Drawable getSelectedDrawable() {
        return selectedDrawable;
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
    }
}
